/*
 * Stand-in for the Airpush ad SDK's listener interface (names as the SDK spells them).
 */
package com.teyxb.uodyi186615;

import com.teyxb.uodyi186615.AdConfig.AdType;

public interface AdListener {
	void onAdCached(AdType adType);

	void onIntegrationError(String errorMessage);

	void onAdError(String errorMessage);

	void noAdListener();

	void onAdShowing();

	void onAdClosed();

	void onAdLoadingListener();

	void onAdLoadedListener();

	void onCloseListener();

	void onAdExpandedListner();

	void onAdClickedListener();
}
