/*
 * Stand-in for the obfuscated image loader's display-options builder: hands on to Universal Image
 * Loader's DisplayImageOptions.Builder.
 */
package com.a.a.b;

import com.a.a.b.c.b;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class e_2 {
	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	/** The image shown while loading, for an empty URL and on failure. */
	public e_2 a(int stubImage) {
		builder.showImageOnLoading(stubImage).showImageForEmptyUri(stubImage).showImageOnFail(stubImage);
		return this;
	}

	public e_2 a() {
		builder.cacheInMemory(true);
		return this;
	}

	public e_2 b() {
		builder.cacheOnDisk(true);
		return this;
	}

	public e_2 c() {
		builder.considerExifParams(true);
		return this;
	}

	public e_2 a(b displayer) {
		builder.displayer(displayer);
		return this;
	}

	public d_2 e() {
		return new d_2(builder.build());
	}
}
