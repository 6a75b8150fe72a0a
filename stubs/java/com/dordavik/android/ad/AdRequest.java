/*
 * Stand-in for the Dordavik ad SDK's request: holds the publisher id.
 */
package com.dordavik.android.ad;

public class AdRequest {
	private String mPub;

	public void setPub(String pub) {
		mPub = pub;
	}

	public String getPub() {
		return mPub;
	}
}
