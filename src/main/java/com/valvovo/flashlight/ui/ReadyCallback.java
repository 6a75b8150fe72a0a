/*
 * Lets the hosting activity tell MainFragment whether the light may switch on automatically when
 * the fragment resumes.
 */
package com.valvovo.flashlight.ui;

public abstract interface ReadyCallback
{
  public abstract boolean isReady();
}
