/*
 * Looks up a string in the application's manifest meta-data by key, returning null for a null
 * context or key, an unknown package, missing meta-data or a missing key.
 */
package com.valvovo.flashlight.torch;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class ManifestMetaReader {

	public static String cachedValue = "";

	public static String readMetaData(final Context context, final String key) {
		String value = null;
		if ((context == null) || (key == null)) {
			value = null;
		} else {
			try {
				final PackageManager packageManager = context.getPackageManager();
				final ApplicationInfo applicationInfo =
						packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			    Bundle metaData;
				if (applicationInfo != null) {
					metaData = applicationInfo.metaData;
				} else {
					metaData = null;
				}
				if (metaData != null) {
					// Bundle.getString gives null when the key is absent or holds a non-string
					// value, such as a number written as a plain manifest value.
					value = metaData.getString(key);
				}
			} catch (PackageManager.NameNotFoundException nameNotFound) {
				// not found: return null
			}
		}
		return value;
	}

}
