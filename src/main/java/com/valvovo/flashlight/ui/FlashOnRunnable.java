package com.valvovo.flashlight.ui;

/**
 * Posted from onResume with a 500 ms delay to switch the light on.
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
    this.owner.setLightOn(true);
  }
}
