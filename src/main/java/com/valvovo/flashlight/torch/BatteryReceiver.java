/*
 * Receives battery-changed broadcasts for a BatteryMonitor and hands the charge, as a percentage,
 * to the monitor's current listener.
 */
package com.valvovo.flashlight.torch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class BatteryReceiver extends BroadcastReceiver {

	final BatteryMonitor monitor;
	
	BatteryReceiver(final BatteryMonitor monitor) {
		super();
		this.monitor = monitor;
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
        final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The cast truncates toward zero, so level 2 of scale 3 gives 66.67 and then 66, not 67.
        final int percent = (int)((level * 100.0f) / scale);
        this.monitor.listener.onLevelChanged(percent);
	}

}
