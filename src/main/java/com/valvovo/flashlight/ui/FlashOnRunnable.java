package com.valvovo.flashlight.ui;

/**
 * Posted from onResume with a 500 ms delay to switch the light on; onPause removes it until the
 * next resume.
 */
final class FlashOnRunnable
  implements Runnable
{
  final MainFragment owner;

  FlashOnRunnable(MainFragment owner)
  {
    this.owner = owner;
  }

  public final void run()
  {
    this.owner.flashOn = null;
    this.owner.setLightOn(true);
  }
}
