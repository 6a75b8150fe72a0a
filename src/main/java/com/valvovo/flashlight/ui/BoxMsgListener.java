/*
 * When the toolbox reports a new message, saves HasUpdate as true and switches the box button to
 * its new-message image, which MainFragment restores from prefs.
 */
package com.valvovo.flashlight.ui;

import com.valvovo.xxflashlight2.R;
import com.yp.ibox.DoToolsBox.ToolBoxMsgChangeListener;

final class BoxMsgListener implements ToolBoxMsgChangeListener {
	final MainFragment owner;

	BoxMsgListener(MainFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onNewMsg() {
		owner.prefs.edit().putBoolean("HasUpdate", true).commit();
		owner.boxButton.setBackgroundResource(R.drawable.bk_box_new);
	}
}
