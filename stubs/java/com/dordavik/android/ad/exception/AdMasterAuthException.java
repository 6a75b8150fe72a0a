/*
 * Stand-in for the Dordavik ad SDK's refused-key exception.
 */
package com.dordavik.android.ad.exception;

public class AdMasterAuthException extends Exception {

	public AdMasterAuthException(String message) {
		super(message);
	}
}
