/*
 * Plays a 12-step strobe from the controller's shared strobeStep: three on/off pulses with 500 ms
 * phases, then three with 250 ms phases. Each run turns the torch on or off, paints strobeView
 * white or black, and reposts itself with that phase's delay until stopStrobe removes it.
 */
package com.valvovo.flashlight.torch;

import android.graphics.Color;
import android.util.Log;

final class StrobeTask implements Runnable {

	final FlashlightController controller;
	
	public StrobeTask(final FlashlightController controller) {
		this.controller = controller;
		Log.d(FlashlightController.logTag, "new");
	}
	
	@Override
	public final void run() {
		this.controller.strobeStep++;
		// Wrapping after 12 makes one full cycle 6 x 500 + 6 x 250 = 4500 ms, not counting time
		// spent inside turnOn and turnOff.
		if (this.controller.strobeStep > 12) {
			this.controller.strobeStep = 1;
		}
		switch (this.controller.strobeStep) {
			case 1:
			case 3:
			case 5: {
				this.controller.turnOn();
				this.controller.strobeView.setBackgroundColor(Color.WHITE);
				FlashlightController.handler.postDelayed(this.controller.strobeRunnable, 500);
				break;
			}
			case 2:
			case 4:
			case 6: {
				this.controller.turnOff();
				this.controller.strobeView.setBackgroundColor(Color.BLACK);
				FlashlightController.handler.postDelayed(this.controller.strobeRunnable, 500);
				break;
			}
			case 7:
			case 9:
			case 11: {
				this.controller.turnOn();
				this.controller.strobeView.setBackgroundColor(Color.WHITE);
				FlashlightController.handler.postDelayed(this.controller.strobeRunnable, 250);
				break;
			}
			case 8:
			case 10:
			case 12: {
				this.controller.turnOff();
				this.controller.strobeView.setBackgroundColor(Color.BLACK);
				FlashlightController.handler.postDelayed(this.controller.strobeRunnable, 250);
				break;
			}
		}
	}
}
