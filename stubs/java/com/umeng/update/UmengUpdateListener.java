/*
 * Stand-in for the Umeng update SDK's listener: status 1 is no update, 3 a time out.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int status, UpdateResponse response);
}
