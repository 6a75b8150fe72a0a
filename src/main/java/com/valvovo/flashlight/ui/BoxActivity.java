/*
 * Hosts the toolbox list screen. onCreate creates and initializes the toolbox and its control
 * object, sets cache limits and colors, loads the list and adds its view to the holder layout.
 * onStart and onStop tie the toolbox's download receiver to the visible lifetime, and onResume and
 * onPause report the session to analytics.
 */
package com.valvovo.flashlight.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.valvovo.xxflashlight2.R;
import com.umeng.analytics.MobclickAgent;
import com.yp.ibox.BoxListView;
import com.yp.ibox.DoToolsBox;
import com.yp.ibox.DoToolsControl;
import com.yp.ibox.toolbox.SettingActivity;

public class BoxActivity extends Activity {
	private DoToolsBox toolBox;
    private DoToolsControl toolControl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box);
		
		LinearLayout holderLayout = (LinearLayout)findViewById(R.id.ll_box_holder);
		
		toolBox = new DoToolsBox(this);
		// The control object gets a 512000-byte (500 * 1024) APK cache limit and a 2592000-second
		// (30-day) age limit below.
		toolControl = new DoToolsControl(this);
		//初始化ToolBox
		toolBox.initBOX();
		
		//设置SettingActivity的Intent
		toolControl.setSettingIntent(new Intent(this,SettingActivity.class));
		
		//设置APK文件存储时占用的最大空间(字节)
        toolControl.setCacheAPKDirSize(500 * 1024);
        //设置APK文件存储时的最大时间(秒)
        toolControl.setCacheAPKTime(30 *24 * 60 * 60);  //一个月
		
		BoxListView toolBoxView = toolBox.getToolBoxView();
		toolBoxView.setBackgroundColor(Color.parseColor("#eeeeee"));
        toolBoxView.setListItemBg(R.drawable.bk_box_listitem);
        toolBoxView.setListItemFontColor(Color.parseColor("#000000"));
        toolBoxView.setTabTitleTextNormalColor(Color.parseColor("#7C7C7C"));
        toolBoxView.setTabTitleTextPressedColor(Color.parseColor("#5B5C61"));
        toolBoxView.setDefaultImgResId(0);
        toolBoxView.setErrorImgResId(0);
        toolBoxView.setInfoBg(Color.parseColor("#ffffff"));
        toolBoxView.setInfoTextColor(Color.parseColor("#555555"));
        toolBoxView.setAppNameTextColor(Color.parseColor("#555555"));
        // The list is loaded only after all styling calls, and the view is attached to
        // ll_box_holder last.
        toolBox.load();
		holderLayout.addView(toolBoxView);
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
    protected void onStart(){
        super.onStart();
        // Registered here and unregistered in onStop, so the download receiver is active only
        // while the activity is visible.
        if(toolBox!=null){
        	toolBox.registerDownLoadReceiver(); //注册下载广播
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        if(toolBox!=null){
        	toolBox.unRegisterDownLoadReceiver();//取消注册下载广播
        }
    }
}
