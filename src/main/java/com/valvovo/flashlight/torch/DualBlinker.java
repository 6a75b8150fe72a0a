/*
 * Drives a two-phase blink loop on the controller's dual views, reposting itself to the shared
 * handler every 100 ms until stopAnimations removes it.
 */
package com.valvovo.flashlight.torch;

import android.graphics.Color;

final class DualBlinker implements Runnable {

	final FlashlightController controller;
	
	DualBlinker(final FlashlightController controller) {
		this.controller = controller;	
	}

	@Override
	public final void run() {
		this.controller.dualBlinkStep++;
		// From the initial 0 the first run reaches 1; after 2 it wraps to 1, so the torch
		// alternates on (view 1 blue) and off (view 2 red).
		if (this.controller.dualBlinkStep > 2) {
			this.controller.dualBlinkStep = 1;
		}
		if (this.controller.dualBlinkStep == 1) {
			this.controller.turnOn();
			this.controller.dualView1.setBackgroundColor(Color.BLUE);
			this.controller.dualView2.setBackgroundColor(Color.BLACK);
		} else if (this.controller.dualBlinkStep == 2) {
			this.controller.turnOff();
			this.controller.dualView1.setBackgroundColor(Color.BLACK);
			this.controller.dualView2.setBackgroundColor(Color.RED);
		}
		FlashlightController.handler.postDelayed(this.controller.dualBlinkRunnable, 100);

	}

}
