/*
 * Handles the toolbox button. It logs a "toolbox" analytics event, opens the toolbox screen,
 * clears the HasUpdate flag that BoxMsgListener sets, and restores the normal button image to
 * match the cleared flag.
 */
package com.valvovo.flashlight.ui;

import android.view.View;

import com.valvovo.xxflashlight2.R;
import com.umeng.analytics.MobclickAgent;

final class BoxClickListener implements View.OnClickListener
{

  final MainFragment owner;

  BoxClickListener(MainFragment owner)
  {
    this.owner = owner;
  }

  public final void onClick(View vButton)
  {
	MobclickAgent.onEvent(owner.getActivity(), "toolbox");
	owner.toolControl.jump2ToolBoxActivity(0);
	owner.prefs.edit().putBoolean("HasUpdate", false).commit();
	vButton.setBackgroundResource(R.drawable.bk_box_normal);
  }
}
