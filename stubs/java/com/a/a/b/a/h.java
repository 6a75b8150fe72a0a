/*
 * Stand-in for the obfuscated image loader's task order (Universal Image Loader's
 * QueueProcessingType).
 */
package com.a.a.b.a;

public enum h {
	FIFO, LIFO
}
