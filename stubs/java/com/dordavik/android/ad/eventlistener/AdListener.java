/*
 * Stand-in for the Dordavik ad SDK's event listener; subclasses override what they need.
 */
package com.dordavik.android.ad.eventlistener;

import com.dordavik.android.ad.util.UtilTools;

public class AdListener {

	public void onAppwallLoaded(int counter) {
		UtilTools.debugLog("AdListener", "onAppwallLoaded " + counter);
	}
}
