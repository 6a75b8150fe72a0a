/*
 * Drives a three-phase blink on one view, advancing singleBlinkStep through 1, 2 and 3 and
 * reposting itself every 100 ms until stopAnimations removes it.
 */
package com.valvovo.flashlight.torch;

import android.graphics.Color;

final class SingleBlinker implements Runnable {

	final FlashlightController controller;
	
	SingleBlinker(final FlashlightController controller) {
		this.controller = controller;	
	}
	
	@Override
	public final void run() {
		this.controller.singleBlinkStep++;
		if (this.controller.singleBlinkStep > 3) {
			this.controller.singleBlinkStep = 1;
		}

		// Phases 3 and 1 are both on, so each 300 ms cycle keeps the torch lit for about 200 ms
		// and off for 100.
		if (this.controller.singleBlinkStep == 1) {
			this.controller.turnOn();
			this.controller.blinkView.setBackgroundColor(Color.BLUE);
		} else if (this.controller.singleBlinkStep == 2) {
			this.controller.turnOff();
			this.controller.blinkView.setBackgroundColor(Color.RED);
		} else if (this.controller.singleBlinkStep == 3) {
			this.controller.turnOn();
			this.controller.blinkView.setBackgroundColor(Color.WHITE);
		}
		FlashlightController.handler.postDelayed(this.controller.singleBlinkRunnable, 100);

	}

}
