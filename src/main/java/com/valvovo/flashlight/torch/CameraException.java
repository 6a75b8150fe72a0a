/*
 * Checked exception that init throws when no camera can be opened, optionally with a message.
 */
package com.valvovo.flashlight.torch;

public final class CameraException extends Exception {
	public CameraException() {
	}
	public CameraException(String msg) {
		super(msg);
	}
}
