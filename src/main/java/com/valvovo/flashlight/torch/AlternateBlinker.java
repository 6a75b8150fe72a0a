/*
 * Drives a two-phase blink loop on the controller's alternate views, posting itself back to the
 * shared handler every 100 ms until stopAnimations removes it.
 */
package com.valvovo.flashlight.torch;

import android.graphics.Color;

final class AlternateBlinker implements Runnable {

	final FlashlightController controller;
	
	AlternateBlinker(final FlashlightController controller) {
		this.controller = controller;	
	}
	
	@Override
	public final void run() {
		this.controller.alternateStep++;
		// Counting starts at 0, so the first run lands on 1; after 2 it wraps back to 1, flipping
		// the torch on (view 1 blue) and off (view 2 red) in turn.
		if (this.controller.alternateStep > 2) {
			this.controller.alternateStep = 1;
		}

		if (this.controller.alternateStep == 1) {
			this.controller.turnOn();
			this.controller.alternateView1.setBackgroundColor(Color.BLUE);
			this.controller.alternateView2.setBackgroundColor(Color.BLACK);
		} else if (this.controller.alternateStep == 2) {
			this.controller.turnOff();
			this.controller.alternateView1.setBackgroundColor(Color.BLACK);
			this.controller.alternateView2.setBackgroundColor(Color.RED);
		}
		FlashlightController.handler.postDelayed(this.controller.alternateRunnable, 100);

	}

}
