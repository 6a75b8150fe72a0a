/*
 * Stand-in for the Dordavik ad SDK's ad interface (the methods its ads implement).
 */
package com.dordavik.android.ad;

import com.dordavik.android.ad.eventlistener.AdListener;

public interface IAd {
	boolean isNetworkAvailable();

	void loadAd(AdRequest adRequest);

	AdRequest getAdRequest();

	void SendMessage(int id);

	void SendMessageWithObj(int id, Object obj);

	void setAdListener(AdListener adListener);

	void launchBanner();

	void show();

	void hide();
}
