/*
 * Shows one check box tied to the notification toolbox switch. The box first takes the stored
 * state from SwitchControl, and after that each user toggle calls DoToolsControl to open or close
 * the notification.
 */
package com.yp.ibox.toolbox;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.yp.ibox.DoToolsControl;
import com.yp.ibox.Utils.LayoutResIDUtils;

/**
 * 设置页：通知栏工具箱的开关
 */
public class SettingActivity extends Activity {

	private DoToolsControl mDtControl;
	private CheckBox mNotifcationSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIDUtils.getLayoutResIDByName(this, "yp_setting_activity"));
		// Created once per activity and reused by every toggle of the listener.
		mDtControl = new DoToolsControl(this);
		mNotifcationSwitch = (CheckBox) findViewById(LayoutResIDUtils.getIdResIDByName(this,
				"yp_setting_notifcation_switch"));
		// Set before the listener, so showing the stored state changes nothing.
		mNotifcationSwitch.setChecked(SwitchControl.getNotifcationSwitch());
		mNotifcationSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Opening is passed the activity itself, while closing takes no argument.
					mDtControl.openNotifcationSwitch(SettingActivity.this);
				} else {
					mDtControl.closeNotifcation();
				}
			}
		});
	}
}
