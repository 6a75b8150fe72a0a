/*
 * Acts as a single entry object for tool-box settings: setters write static fields in
 * YBOXConstants and persisted values through GlobalConfigMgr. Most getters read the persisted
 * value, and the cache getters also copy it back into the static field. The class also opens,
 * refreshes and closes the custom notification through YBoxNotificationManager. It builds the
 * Intent that starts either the splash screen or the main tool-box screen, based on the stored
 * glitter state.
 */
package com.yp.ibox;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yp.ibox.Task.YBOXStatisticsTask;
import com.yp.ibox.Utils.LogHelper;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.service.YBoxNotificationManager;
import com.yp.ibox.statistic.StatisticTask;
import com.yp.ibox.toolbox.GlobalConfigMgr;
import com.yp.ibox.toolbox.SplashActivity;
import com.yp.ibox.toolbox.SwitchControl;
import com.yp.ibox.toolbox.ToolBoxActivity;
import com.yp.ibox.toolbox.YBOXConstants;

public class DoToolsControl {


	/**
	 * Time of the last notification refresh, in seconds since the epoch; being static, the
	 * 10-second limit is shared by all instances, and the initial 0 lets the first call through.
	 */
	public static long refreshNotiTime = 0;
    /**
     * Values for the jumpType extra that getNormalToolBoxIntent and getSplashIntent put on the
     * Intent.
     */
    public static final int JUMP_FROM_NOTIFCATION = 1;
    public static final int JUMP_INNER_APP = 0;
	private Context mContext;
	
	public DoToolsControl(Context context) {
		mContext = context;
	}

	/**
	 * 设置通知栏工具箱里的设置开关
	 * @param isSettingSwitchInNotifcationToolBox true开启,false关闭
	 */
	public void setSettingSwitchForNTBox(boolean isSettingSwitchInNotifcationToolBox){
		YBOXConstants.isSettingSwitchInNotifcationToolBox = isSettingSwitchInNotifcationToolBox;
		GlobalConfigMgr.setSettingSwitchForNTBox(mContext, YBOXConstants.isSettingSwitchInNotifcationToolBox);
	}
	
	/**
	 * 获取通知栏工具箱里的设置开关
	 */
	public boolean getSettingSwitchForNTBox(){
		return GlobalConfigMgr.getSettingSwitchForNTBox(mContext);		
	}
	
	/**
	 * 打开通知栏
	 * @param context   用于显示通知的context
	 */
	public void openNotifcationSwitch(Context context) {
		// Turns the switch on before showing the notification, then sends the update broadcast
		// with the constructor's Context rather than the argument.
		setNotifcationSwitch(true);
		YBoxNotificationManager.showCustomizeNotification(context);
		ToolBoxUtils.updateNotifcationBroadcast(mContext);
	}

	/**
	 * 设置通知栏开关
	 * @param switchFlag   true 打开; false 关闭
	 */
	public void setNotifcationSwitch(boolean switchFlag) {
		SwitchControl.setNotifcationSwitch(switchFlag);
	}
	
	/**
	 * 设置文件缓存时长
	 * <br/>参数大于0时才会更新内存中的值
	 */
	public void setCacheAPKTime(long cacheTime) {
		// Only a positive time replaces the in-memory value, but the argument is persisted even
		// when it is 0 or negative.
		if(cacheTime>0){
			YBOXConstants.CACHEAPKTIME = cacheTime;
		}
		GlobalConfigMgr.setCacheAPKTime(mContext, cacheTime);
	}

	/**
	 * 获得文件缓存时长
	 */
	public long getCacheAPKTime(){
		// Reloads the stored value and overwrites the static field, so any in-memory value not
		// persisted is replaced.
		YBOXConstants.CACHEAPKTIME = GlobalConfigMgr.getCacheAPKTime(mContext);
		return YBOXConstants.CACHEAPKTIME;
	}
	
	/**
	 * 设置APK文件缓存大小,参数大于0时才生效
	 */
	public void setCacheAPKDirSize(long cacheSize){
		// Unlike setCacheAPKTime, a size of 0 or less is neither kept in memory nor persisted.
		if (cacheSize > 0) {
			YBOXConstants.CACHEAPKSIZE =  cacheSize;
			GlobalConfigMgr.setCacheAPKDirSize(mContext, cacheSize);
		}
	}

	/**
	 * 获得APK文件缓存大小
	 */
	public long getCacheAPKDirSize(){
		YBOXConstants.CACHEAPKSIZE = GlobalConfigMgr.getCacheAPKDirSize(mContext);
		return YBOXConstants.CACHEAPKSIZE;
	}
	
	public void setSettingIntent(Intent intent){
		try {
			if(intent != null){
				// Serializes the Intent to a URI string with flags 0; a null Intent or an empty
				// string leaves the stored URI unchanged, and any exception is only printed.
				String u = intent.toUri(0);
				if(!TextUtils.isEmpty(u)){
					GlobalConfigMgr.setSettingIntentUri(mContext, u);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	public void setSettingDefaultIntent(){
		try {
			GlobalConfigMgr.setSettingIntentUri(mContext, "");
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取通知栏启动状态
	 */
	public boolean getNotifcationState() {
		return YBoxNotificationManager.isRunning;
	}

	/**
	 * 关闭通知栏
	 */
	public void closeNotifcation() {
		// Turns the switch off first, then removes the notification and starts a once-a-day
		// statistics task.
		setNotifcationSwitch(false);
		YBoxNotificationManager.closeNotifcation(mContext);
		//统计
		new YBOXStatisticsTask("notification_manual_close_uv", mContext, StatisticTask.TYPE_ONCE_A_DAY).start();
	}

	/**
	 * 刷新通知栏,10秒内只刷新一次
	 */
	public synchronized void wakeUpToolBoxNotifcation(Context context) {
		try {
			// Compares whole seconds: with refreshNotiTime at 1000, a call at 1010 gives 10 and is
			// skipped, while one at 1011 refreshes; the time is recorded only after the show call
			// returns, so a throwing show allows an immediate retry.
			if (System.currentTimeMillis() / 1000 - refreshNotiTime > 10) {
				YBoxNotificationManager.showCustomizeNotification(context);
				refreshNotiTime = System.currentTimeMillis() / 1000;
				LogHelper.d("application", "application 刷新通知栏!!");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 *   构建跳转到ToolBox页面的Intent，添加NEW_TASK标记并启动
     * @param jumpType  传入是否是从notification跳转还是从内部app跳转
	 */

	public void jump2ToolBoxActivity(int jumpType) {
		Intent intent = getToolBoxIntent(jumpType);
		// NEW_TASK lets startActivity run when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	
	/**
	 * 获取toolbox入口的Intent
	 */
	public Intent getToolBoxIntent(int jumpType) {
		Intent intent;
		// The splash Intent is chosen only when the glitter flag is set and the stored JSON is
		// non-empty and passes checkGlitterState; otherwise the flag is written back as false, so
		// later calls go straight to the normal screen until something sets it again.
		if (GlobalConfigMgr.getGlitterState(mContext)) {
			String jsonStr = GlobalConfigMgr.getGlitterJson(mContext);
			if ((!TextUtils.isEmpty(jsonStr)) && ToolBoxUtils.checkGlitterState(jsonStr)) {
				GlobalConfigMgr.setGlitterState(mContext, true);
				intent = getSplashIntent(jumpType);
			} else {
				GlobalConfigMgr.setGlitterState(mContext, false);
				intent = getNormalToolBoxIntent(jumpType);
			}
		} else {
			GlobalConfigMgr.setGlitterState(mContext, false);
			intent = getNormalToolBoxIntent(jumpType);
		}
		return intent;
	}
	
 
	public Intent getNormalToolBoxIntent(int jumpType){
		Intent intent = new Intent(mContext, ToolBoxActivity.class);
		intent.putExtra("jumpType", jumpType);
		return intent;
	}
	
	public Intent getSplashIntent(int jumpType){
		Intent intent=new Intent(mContext, SplashActivity.class);
		intent.putExtra("jumpType",jumpType);
		return intent;
	}
}
