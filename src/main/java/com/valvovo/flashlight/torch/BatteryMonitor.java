/*
 * Reads the battery charge as a percentage on demand, and between register and unregister forwards
 * every battery-changed broadcast to the listener through a BatteryReceiver that reads this
 * monitor's listener field, so replacing the field redirects later updates.
 */
package com.valvovo.flashlight.torch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public final class BatteryMonitor {

	BatteryListener listener;
	
    private Context context;
	
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
	
	public BatteryMonitor(final Context context, final BatteryListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
    public final int getBatteryLevel() {
	    IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	    // Passing a null receiver for this sticky broadcast returns its last Intent without
	    // subscribing to anything.
	    Intent batteryStatus = context.registerReceiver(null, ifilter);
	    int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	    int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
	    if ((level == -1) || (scale == -1)) {
	    	return -1;
	    }
	    // Scales the raw level to a percentage, e.g. level 45 of scale 50 gives 90; the -1 above
	    // means one of the extras was absent.
	    return (int)((level * 100.0f) / scale);
    }

    public final void register() {
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryReceiver, intentFilter);
    }

    public final void unregister() {
        context.unregisterReceiver(batteryReceiver);
    }
	
}
