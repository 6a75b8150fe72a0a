/*
 * Declares a single callback, boxClose, that implementers supply with no arguments.
 */
package com.yp.ibox.impl;

public interface MarketImpl {
	public void boxClose();
}
