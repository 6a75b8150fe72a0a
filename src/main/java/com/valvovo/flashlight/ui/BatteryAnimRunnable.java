/*
 * Runs on a thread started by each MainFragment.onResume. After 500 ms it sweeps the battery bar
 * from 0 up to 100 and back down to the current level, checking owner.paused at each step so that
 * a pause ends it early.
 */
package com.valvovo.flashlight.ui;

import com.valvovo.flashlight.torch.FrameTimer;

final class BatteryAnimRunnable
  implements Runnable
{
  final MainFragment owner;
  private int pulseDelay;

  BatteryAnimRunnable(MainFragment owner)
  {
    this.owner = owner;
    this.pulseDelay = 80;
  }

  public final void run() {
	FrameTimer.sleep(500L);
	if((owner.paused))
	return;
	owner.batteryBar.setAnimating(true);
	int i = 0;
	// 26 steps (0 to 100 by 4); the delay drops by 2 before each sleep, from 78 to 28 ms, so the
	// fill speeds up.
	while ((i <= 100) && (!owner.paused)){
		owner.batteryBar.setLevel(i);
		i+=4;
		pulseDelay -= 2;
		FrameTimer.sleep(this.pulseDelay);
	}
	i = 100;
	
	while((i>= owner.batteryLevel) && (!owner.paused)){
		owner.batteryBar.setLevel(i);
		i-=4;
		// After a full up-sweep the down-sweep waits 26 ms per step; level 50, for example, draws
		// 100, 96, ..., 52.
		FrameTimer.sleep(-2 + this.pulseDelay);
	}
	
	if (owner.paused)
	{
		owner.batteryBar.setAnimating(false);
		return;
	}
    // Lands exactly on the current level, since the 4-step sweep can stop above it.
    owner.batteryBar.setLevel(owner.batteryLevel);
  }
}
