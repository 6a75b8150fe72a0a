/*
 * Runnable posted by startDelayedOn; when run it turns the torch on and keeps pendingOn set,
 * without rescheduling itself.
 */
package com.valvovo.flashlight.torch;

final class AutoOffTask implements Runnable {

	final FlashlightController controller;
	
	AutoOffTask(final FlashlightController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void run() {
		this.controller.turnOn();
		this.controller.pendingOn = true;
	}
	
}
