/*
 * Stand-in for the obfuscated image loader's configuration builder: hands on to Universal Image
 * Loader's ImageLoaderConfiguration.Builder.
 */
package com.a.a.b;

import android.content.Context;

import com.a.a.a.a.b.c;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class j {
	private final ImageLoaderConfiguration.Builder builder;

	public j(Context context) {
		builder = new ImageLoaderConfiguration.Builder(context);
	}

	/** Loader threads run below normal priority. */
	public j a() {
		builder.threadPriority(Thread.NORM_PRIORITY - 2);
		return this;
	}

	/** Keeps one size of each image in the memory cache. */
	public j b() {
		builder.denyCacheImageMultipleSizesInMemory();
		return this;
	}

	/** A 50 MB disk cache. */
	public j c() {
		builder.diskCacheSize(50 * 1024 * 1024);
		return this;
	}

	public j a(c fileNameGenerator) {
		builder.diskCacheFileNameGenerator(fileNameGenerator);
		return this;
	}

	public j a(com.a.a.b.a.h order) {
		builder.tasksProcessingOrder(order == com.a.a.b.a.h.LIFO ? QueueProcessingType.LIFO
				: QueueProcessingType.FIFO);
		return this;
	}

	public h d() {
		return new h(builder.build());
	}
}
