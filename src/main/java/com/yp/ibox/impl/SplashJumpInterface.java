/*
 * Declares one callback, setSplashJumpIntent, that implementers run with no arguments.
 */
package com.yp.ibox.impl;

public interface SplashJumpInterface {
	public void setSplashJumpIntent();
}
