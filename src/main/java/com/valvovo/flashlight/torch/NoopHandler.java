/*
 * Handler that ignores messages; it is used only to run posted and delayed Runnables.
 */
package com.valvovo.flashlight.torch;

import android.os.Handler;
import android.os.Message;

final class NoopHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
	}
}
