/*
 * Callback that receives each battery level change as a whole-number percentage.
 */
package com.valvovo.flashlight.torch;

public interface BatteryListener {
	void onLevelChanged(int percent);
}
