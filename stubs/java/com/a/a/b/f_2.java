/*
 * Stand-in for the obfuscated copy of an image loader (the image loader itself): hands on to
 * Universal Image Loader's ImageLoader.
 */
package com.a.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class f_2 {
	private static f_2 sInstance;

	public static synchronized f_2 a() {
		if (sInstance == null) {
			sInstance = new f_2();
		}
		return sInstance;
	}

	/** Initialises the loader; a second call is ignored by the loader. */
	public void a(h configuration) {
		ImageLoader.getInstance().init(configuration.configuration);
	}

	/** Loads the image at url into imageView. */
	public void a(String url, ImageView imageView, d_2 options) {
		ImageLoader.getInstance().displayImage(url, imageView, options.options);
	}
}
