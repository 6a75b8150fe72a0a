/*
 * Manages a shared on-disk state that several installed apps read and write: an app list in the
 * "iboxapps" file giving each app's position and library version code, a local notification app
 * config and an ordered config, and cache files for scheduled downloads. checkAppPositionInToolBox
 * drives the main flow: it sets up the directories, prunes uninstalled apps from the list, inserts
 * or updates the current app, makes the highest version code take position 1, saves the list,
 * publishes YBOXConstants.POSTION and sends a broadcast. AppConfigNetConverLocal merges a network
 * config into the saved configs and refreshes install and update flags, using POSTION to decide a
 * reorder. The download helpers turn a map of "name,versionCode" keys into immediate Wi-Fi
 * downloads or alarm-driven delayed ones backed by ".cache" files. The rest are daily statistics,
 * intent builders, manifest meta-data readers and splash-state checks.
 */
package com.yp.ibox.Utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yp.ibox.DoToolsControl;
import com.yp.ibox.Task.YBOXStatisticsTask;
import com.yp.ibox.bean.APP;
import com.yp.ibox.bean.AutoAPP;
import com.yp.ibox.bean.GlitterDataVO;
import com.yp.ibox.bean.GlitterVO;
import com.yp.ibox.bean.NotificationAppConfigVO;
import com.yp.ibox.bean.YBOXAppsQuickVO;
import com.yp.ibox.service.AlarmReceiver;
import com.yp.ibox.service.YBoxNotificationManager;
import com.yp.ibox.statistic.StatisticTask;
import com.yp.ibox.toolbox.GlobalConfigMgr;
import com.yp.ibox.toolbox.YBOXConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 工具盒相关
 * @ClassName: ToolBoxUtils
 */
public class ToolBoxUtils {

	/**
	 * Default paths under external storage; initIBOXDIR reassigns all three, so code running
	 * before it uses these values.
	 */
	public static String IBOXDIR = Environment.getExternalStorageDirectory()
			+ File.separator + "IBOX";
	public static String ICONDIR = Environment.getExternalStorageDirectory()
			+ File.separator + "IBOX/icon/";

	public static String DOWNDIR = Environment.getExternalStorageDirectory()
			+ File.separator + "IBOX/download/";
	/**
	 * Set true by checkAppPositionInToolBox when the highest saved version code rises and
	 * notifications are enabled.
	 */
	public static boolean isNotifcationUpdate=false;
	private static String nomedia_file_name=".nomedia";
	public static boolean isAutoDonwLoading=false;
	
	/**
	 * Holds "" until initIBOXDIR picks the cache dir or external storage root, each ending with a
	 * separator.
	 */
	public static String baseDIR="";
	/**
	* @Title: AppConfigNetConverLocal 
	* @Description: 通知栏APP配置网络版更新本地版
	* @return void 
	 */
	public static void AppConfigNetConverLocal(Context context,NotificationAppConfigVO netAppConfigVO){
		//load local list
		NotificationAppConfigVO localAppConfigVO=(NotificationAppConfigVO) SerializableUtils.readSerializableFile(IBOXDIR, YBOXConstants.Serializable_Local_NotificationAppConfig_KEY);
		
		// With no saved local config the network config is used directly; refreshAppConfigLocal
		// passes null here, so both can be null and the try block below then does nothing for it.
		if(localAppConfigVO==null){
			localAppConfigVO=netAppConfigVO;
		}else{
			//同步网络数据到本地
			syncNetLocalData(netAppConfigVO,localAppConfigVO);
		}
		// The ordered config is kept separately from the local one, and each gets its own merge
		// and install check before being written back.
		NotificationAppConfigVO orderAppConfigVO=(NotificationAppConfigVO) SerializableUtils.readSerializableFile(IBOXDIR, YBOXConstants.Serializable_Setting_OrderAppConfig_KEY);
		//同步本地排序APP列表数据
		if(orderAppConfigVO!=null){
			// Matches by package name only, unlike syncNetLocalData, which also requires equal
			// code.
			syncOrderLocal(netAppConfigVO, orderAppConfigVO);
			//检查是否安装
			for(int i=0;i<orderAppConfigVO.data.size();i++){
				
				if(PackageUtils.isAppInstalled(context, orderAppConfigVO.data.get(i).packageName)){
					orderAppConfigVO.data.get(i).isInstall=true;
				}else{
					orderAppConfigVO.data.get(i).isInstall=false;
				}
			}
			SerializableUtils.inputSerializableFile(IBOXDIR, orderAppConfigVO, YBOXConstants.Serializable_Setting_OrderAppConfig_KEY);
		}
		// Install flags must be set before the reorder, since orderYBOXByInstalled reads isInstall
		// on the first entry.
		try {
			if(localAppConfigVO!=null){
				//检查是否安装
				for(int i=0;i<localAppConfigVO.data.size();i++){
					if(PackageUtils.isAppInstalled(context, localAppConfigVO.data.get(i).packageName)){
						localAppConfigVO.data.get(i).isInstall=true;
					}else{
						localAppConfigVO.data.get(i).isInstall=false;
					}
				 }
				//本地配置排序
				if(YBOXConstants.POSTION==1){
					// Only the app at position 1 reorders the local config; getCurAPPIndexByNetVO
					// returns 0 when this package is absent, which falls to the default case and
					// leaves the order as is.
					orderYBOXByInstalled(getCurAPPIndexByNetVO(context.getPackageName(), localAppConfigVO), localAppConfigVO);
				 }
				SerializableUtils.inputSerializableFile(IBOXDIR, localAppConfigVO, YBOXConstants.Serializable_Local_NotificationAppConfig_KEY);
				// Runs after the write because it re-reads the file from disk rather than using
				// localAppConfigVO.
				checkLocalDataIsUpdate(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	* @Title: checkNotificationAppInstalState 
	* @Description: 检查通知栏APP 安装状态
	* @return void 
	 */
	public static void checkNotificationAppInstalState(Context mContext,NotificationAppConfigVO netAppConfigVO){
		if(netAppConfigVO!=null){
			
		try {
			// Indexes 0 to 4 are read in turn, so a list with fewer than five entries throws on
			// the first missing index; the catch then skips the update-flag loop below.
			if(PackageUtils.isAppInstalled(mContext, netAppConfigVO.data.get(0).packageName)){
				netAppConfigVO.data.get(0).isInstall=true;
			}else{
				netAppConfigVO.data.get(0).isInstall=false;
			}
			
			if(PackageUtils.isAppInstalled(mContext, netAppConfigVO.data.get(1).packageName)){
				netAppConfigVO.data.get(1).isInstall=true;
			}else{
				netAppConfigVO.data.get(1).isInstall=false;
			}
			if(PackageUtils.isAppInstalled(mContext, netAppConfigVO.data.get(2).packageName)){
				netAppConfigVO.data.get(2).isInstall=true;
			}else{
				netAppConfigVO.data.get(2).isInstall=false;
			}
			if(PackageUtils.isAppInstalled(mContext, netAppConfigVO.data.get(3).packageName)){
				netAppConfigVO.data.get(3).isInstall=true;
			}else{
				netAppConfigVO.data.get(3).isInstall=false;
			}
			if(PackageUtils.isAppInstalled(mContext, netAppConfigVO.data.get(4).packageName)){
				netAppConfigVO.data.get(4).isInstall=true;
			}else{
				netAppConfigVO.data.get(4).isInstall=false;
			}
			
			for (APP app : netAppConfigVO.data) {
				// getVersionCode is given 0 as the default, so an app that is not installed but
				// has a positive remote versionCode is flagged as having an update; a non-numeric
				// versionCode throws and stops the loop.
				if(Integer.parseInt(app.versionCode)>PackageUtils.getVersionCode(mContext, app.packageName, 0)){
					app.isNewUpdate=true;
				}else{
					app.isNewUpdate=false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}

	
	/**
	* @Title: checkLocalDataIsUpdate 
	* @Description: 再次校验本地数据版本
	* @return void 
	 */
	public static void checkLocalDataIsUpdate(Context mContext){
		// A missing file makes the read return null, so the for loop throws and the catch leaves
		// the file as it was.
		NotificationAppConfigVO localAppConfigVO=null;
		try {
			localAppConfigVO=(NotificationAppConfigVO) SerializableUtils.readSerializableFile(IBOXDIR, YBOXConstants.Serializable_Local_NotificationAppConfig_KEY);
			
			for (APP app : localAppConfigVO.data) {
				if(Integer.parseInt(app.versionCode)>PackageUtils.getVersionCode(mContext, app.packageName, 0)){
					app.isNewUpdate=true;
				}else{
					app.isNewUpdate=false;
				}
			}
			SerializableUtils.inputSerializableFile(IBOXDIR, localAppConfigVO, YBOXConstants.Serializable_Local_NotificationAppConfig_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	* @Title: syncNetLocalData 
	* @Description: 同步网络数据到本地
	* @return void 
	 */
	public static void syncNetLocalData(NotificationAppConfigVO netAppConfigVO,NotificationAppConfigVO localAppConfigVO){
		// For each network entry, the first local entry with the same code and package name is
		// replaced by that network object; network entries with no match are not added and
		// unmatched local entries stay.
		if(netAppConfigVO!=null&&localAppConfigVO!=null){
			for(int i=0;i<netAppConfigVO.data.size();i++){
				for(int n=0;n<localAppConfigVO.data.size();n++){
					if(netAppConfigVO.data.get(i).code.equals(localAppConfigVO.data.get(n).code)&&
							netAppConfigVO.data.get(i).packageName.equals(localAppConfigVO.data.get(n).packageName)){
						localAppConfigVO.data.set(n, netAppConfigVO.data.get(i));
						// The break stops at the first match, so a duplicate local entry for the
						// same app keeps its old value.
						break;
					}
				}
			}
		}
	}
	
	/**
	* @Title: syncOrderLocal 
	* @Description: 同步本地排序APP列表数据
	* @return void 
	 */
	public static void syncOrderLocal(NotificationAppConfigVO netAppConfigVO,NotificationAppConfigVO orderAppConfigVO){
		if(netAppConfigVO!=null&&orderAppConfigVO!=null){
			for(int i=0;i<netAppConfigVO.data.size();i++){
				for(int n=0;n<orderAppConfigVO.data.size();n++){
					if(netAppConfigVO.data.get(i).packageName.equals(orderAppConfigVO.data.get(n).packageName)){
						orderAppConfigVO.data.set(n, netAppConfigVO.data.get(i));
						break;
					}
				}
			}
		}
	}
	/**
	 * 首位APP未安装时，将当前APP与首位互换
	* @Title: orderYBOXByInstalled 
	* @Description: 本地APP配置通过是否安装排序
	* @return void 
	 */
	public static void orderYBOXByInstalled(int position,NotificationAppConfigVO localAppConfigVO){
		// Swaps the current app into the first slot when the first app is not installed; position
		// is 1-based as from getCurAPPIndexByNetVO. For example, position 3 swaps data[2] and
		// data[0]; positions 0, 1 or above 5 change nothing.
		try {
			APP curApp=new APP();
			APP firstApp=new APP();
			   //已经在第一位不做修改
			   if(localAppConfigVO.data.get(0).isInstall)
				   return;
			   firstApp=localAppConfigVO.data.get(0);
				switch (position) {
				case 2:
					curApp=localAppConfigVO.data.get(1);
					localAppConfigVO.data.set(0, curApp);
					localAppConfigVO.data.set(1, firstApp);
					break;
				case 3:
					curApp=localAppConfigVO.data.get(2);
					localAppConfigVO.data.set(0, curApp);
					localAppConfigVO.data.set(2, firstApp);
					break;
				case 4:
					curApp=localAppConfigVO.data.get(3);
					localAppConfigVO.data.set(0, curApp);
					localAppConfigVO.data.set(3, firstApp);
					break;
				case 5:
					curApp=localAppConfigVO.data.get(4);
					localAppConfigVO.data.set(0, curApp);
					localAppConfigVO.data.set(4, firstApp);
					break;
				default:
					break;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 通过APP包名获取position,列表下拉的位置从1开始
	* @Title: getCurAPPIndexByNetVO 
	* @return int 
	 */
	public static int getCurAPPIndexByNetVO(String packageName,NotificationAppConfigVO localAppConfigVO){
		// Returns the 1-based index of packageName, so the first entry gives 1 and 0 means not
		// found or the list threw.
		try {
			for(int i=0;i<localAppConfigVO.data.size();i++){
				
				if(localAppConfigVO.data.get(i).packageName.equals(packageName)){
					
					return i+1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	* @Title: setAppToolBoxBanner 
	* @Description: 设置工具盒BANNER 推广
	* @return void 
	 */
	public static void setAppToolBoxBanner(NotificationAppConfigVO netAppConfigVO,Context mContext){
		try {
			// Finds the current package among the first five entries and copies that entry's
			// banner icon and URL into YBOXConstants; if it is not in those five, the constants
			// keep their earlier values.
			if(netAppConfigVO!=null&&netAppConfigVO.data!=null&&netAppConfigVO.data.get(0)!=null){
				if(netAppConfigVO.data.get(0).packageName.equals(mContext.getPackageName())){
					
					
					YBOXConstants.TOOLBOX_BANNER_ICON_URL=netAppConfigVO.data.get(0).toolbarAdvertisement.icon;
					YBOXConstants.TOOLBOX_BANNER_URL=netAppConfigVO.data.get(0).toolbarAdvertisement.url;
				}else if(netAppConfigVO.data.get(1).packageName.equals(mContext.getPackageName())){
					YBOXConstants.TOOLBOX_BANNER_ICON_URL=netAppConfigVO.data.get(1).toolbarAdvertisement.icon;
					YBOXConstants.TOOLBOX_BANNER_URL=netAppConfigVO.data.get(1).toolbarAdvertisement.url;
					
				}else if(netAppConfigVO.data.get(2).packageName.equals(mContext.getPackageName())){
					YBOXConstants.TOOLBOX_BANNER_ICON_URL=netAppConfigVO.data.get(2).toolbarAdvertisement.icon;
					YBOXConstants.TOOLBOX_BANNER_URL=netAppConfigVO.data.get(2).toolbarAdvertisement.url;
					
				}else if(netAppConfigVO.data.get(3).packageName.equals(mContext.getPackageName())){
					YBOXConstants.TOOLBOX_BANNER_ICON_URL=netAppConfigVO.data.get(3).toolbarAdvertisement.icon;
					YBOXConstants.TOOLBOX_BANNER_URL=netAppConfigVO.data.get(3).toolbarAdvertisement.url;
					
				}else if(netAppConfigVO.data.get(4).packageName.equals(mContext.getPackageName())){
					YBOXConstants.TOOLBOX_BANNER_ICON_URL=netAppConfigVO.data.get(4).toolbarAdvertisement.icon;
					YBOXConstants.TOOLBOX_BANNER_URL=netAppConfigVO.data.get(4).toolbarAdvertisement.url;
					
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	* @Title: refreshAppConfigLocal 
	* @Description: 刷新应用内通知栏推荐应用配置
	* @return void 
	 */
	public static void refreshAppConfigLocal(Context mContext){
		// Passing null skips the network merge, so only saved data is re-checked for install
		// state, reordered and re-saved.
		AppConfigNetConverLocal(mContext, null);
		
	}
	
	/**
	 * 检测自动下载缓存APP
	* @Title: autoDownLoadDelayCache 
	* @return void 
	 */
	public static void autoDownLoadDelayCache(Context mContext){
		// Scans DOWNDIR for cache files written by cacheDelayDownLoad and starts a download for
		// each whose scheduled time has passed.
		ArrayList<AutoAPP> cacheList=new ArrayList<AutoAPP>();
		
		File[] files= new File(DOWNDIR).listFiles();
		
		AutoAPP autoAPP;
		if(files!=null)
		for(int i=0;i<files.length;i++){
			
			// contains() also matches names with ".cache" in the middle, not just as a suffix.
			if(files[i].getName().contains(".cache")){
				LogHelper.d("auto download", files[i].getName());
				autoAPP=(AutoAPP) SerializableUtils.readSerializableFile(DOWNDIR, files[i].getName());
				if(autoAPP!=null){
					cacheList.add(autoAPP);
					//判断是否到达
					if(System.currentTimeMillis()>autoAPP.delayAtMillis){
						autoDownLoadThread(autoAPP.name,autoAPP.url,mContext);
					}
				}
				
			}
		}
	}
	/**
	* @Title: checkAutoDownloadDelayCache 
	* @Description: 校验APP是否存在预下载列表中.
	* @param name name包含versionCode
	* @return boolean 
	 */
	public static boolean checkAutoDownloadDelayCache(String name){
		// name must be "apkName,versionCode"; a name without a comma throws on names[1] and the
		// empty catch turns that into false.
		try {
			String[] names=name.split(",");
			String apk_name=names[0];
			String versionCode=names[1];
			//APP名称MD5* 取MD5 APK版本号
			String cahce_name=apk_name.replace(".apk", "");
			// The cache file name is the MD5 of the name without ".apk", followed by versionCode
			// and ".cache"; "game.apk,12" gives MD5("game")+"12.cache".
			cahce_name=getMD5Name(cahce_name)+versionCode+".cache";
			if(new File(DOWNDIR+cahce_name).exists()){
				LogHelper.d("auto download", cahce_name+" 预下载缓存中已存在");
				return true;
			}
		} catch (Exception e) {
			
		}
		return false;
	}
	/**
	* @Title: checkDownloaded 
	* @Description: 是否下载过.预下载只校验存在与否，不校验完整性
	* @param name
	* @return boolean 
	 */
	public static boolean checkDownloaded(String name){
		try {
			String[] names=name.split(",");
			String apk_name=names[0];
			String versionCode=names[1];
			//APP名称MD5* 取MD5 APK版本号
			apk_name=apk_name.replace(".apk", "");
			// Same naming as the download threads use, so this finds a file they have written; a
			// partly written file also counts as present.
			apk_name=getMD5APKName(apk_name, versionCode);
			if(new File(DOWNDIR+apk_name).exists()){
				LogHelper.d("auto download", apk_name+"已存在");
				return true;
			}
		} catch (Exception e) {
			
		}
		return false;
	}
	
	/**
	* @Title: autoDownLoadThreadDelay 
	* @Description: 预下载APP 时间不到的缓存至文件
	* @param map 
	* @return void 
	 */
	public static void autoDownLoadThreadDelay(HashMap<String, String> map,Context context){
		// Each map key is "name,versionCode" and each value is a URL, optionally followed by
		// AlarmReceiver.URL_SEPARATOR and an hour count. Entries with an hour count get an alarm
		// at a random time within that many hours; the rest are downloaded right away.
		HashMap<String, String> threadDownLoadMap=new HashMap<String, String>();
		Iterator iterator = map.entrySet().iterator(); 
		int requestCode=0;
		Random random=new Random();
		while (iterator.hasNext()) { 
			Map.Entry entry = (Map.Entry) iterator.next(); 
			// 键
			String key = entry.getKey().toString(); 
			// 值
			String values =  entry.getValue().toString(); 
			// Each entry gets its own request code, so the PendingIntents stay distinct and
			// FLAG_UPDATE_CURRENT does not replace one entry's extras with another's; skipped
			// entries still use up a number.
			requestCode++;
			String[] newValues=values.split(AlarmReceiver.URL_SEPARATOR);
			if(newValues.length>1){
				//如果,apk已存在、已安装不new alarm
				if(checkAutoDownloadDelayCache(key)||checkDownloaded(key)){
					continue;
				}
				// A non-numeric hour value throws NumberFormatException, which is not caught here
				// and ends the loop.
				int hour=Integer.valueOf(newValues[1]);
				//随机时间内下载
				int timeMax=hour*60*60;
				//延期下载时间秒
				long delayAt=System.currentTimeMillis()/1000+(timeMax>0 ? random.nextInt(timeMax) : 0);
				LogHelper.d("auto download",key+" 预计下载时间:"+TimeUtil.getHHmm(delayAt));
				// AlarmReceiver is expected to read the "name" and "url" extras when the alarm
				// fires.
				Intent intent=new Intent(AlarmReceiver.ACTION_DELAY_DL);
				intent.putExtra("name", key);
				intent.putExtra("url", newValues[0]);
				PendingIntent pendingIntent=PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			    AlarmManager alarmManager=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			    //毫秒
			    alarmManager.set(AlarmManager.RTC_WAKEUP,delayAt*1000, pendingIntent);
			    //缓存name,url,毫秒
			    cacheDelayDownLoad(key, newValues[0], delayAt*1000);
			}else{
				threadDownLoadMap.put(key,values);
			}
		}
		
		if(threadDownLoadMap.size()>0){
			//无延期时间的APP立即下载
			autoDownLoadThread(threadDownLoadMap, context);
		}
	}
	/**
	* @Title: cacheDelayDownLoad 
	* @Description: 预下载APP 缓存至文件
	* @param name
	* @param url
	* @param delayAtmoutMillis 
	* @return void 
	 */
	public static void cacheDelayDownLoad(String name,String url,long delayAtmoutMillis){
		
		try {
			AutoAPP autoAPP=new AutoAPP();
			String[] names=name.split(",");
			//取MD5 APK
			String cahce_name=getMD5Name(names[0].trim())+(names.length>1 ?names[1]:"");
			autoAPP.name=name;
			autoAPP.url=url;
			autoAPP.delayAtMillis=delayAtmoutMillis;
			SerializableUtils.inputSerializableFile(DOWNDIR, autoAPP,cahce_name+".cache");
		} catch (Exception e) {
			LogHelper.d("auto download", "预下载缓存失败");
		}
	}
	/**
	* @Title: delCacheDelayDownLoadByApkName 
	* @Description: 删除预下载缓存文件
	* @param apkName 
	* @return void 
	 */
	public static void delCacheDelayDownLoadByApkName(String apkName){
		// apkName must already be the MD5-plus-version base name, since only ".cache" is appended.
		SerializableUtils.delSerializableFile(DOWNDIR, apkName+".cache");
		LogHelper.d("auto download", "删除预下载缓存文件:"+apkName+".cache");
	}
	/**
	* @Title: autoDownLoadThread 
	* @return void 
	 */
	public static void autoDownLoadThread(final String name,final String url,final Context context){
		// Downloads one APK on a new thread; returns at once and gives no result to the caller.
		final DownLoadUtils dl=new DownLoadUtils();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String[] names=name.split(",");
				String package_name=names[0];
				// A name without a comma leaves versionCode null, which string concatenation
				// writes as the text null in the file name.
				String versionCode=names.length>1 ? names[1]: null;
				
				String file_path_tmp=ToolBoxUtils.DOWNDIR+ToolBoxUtils.getMD5APKName(package_name, versionCode);
				
				// Skips when the target file already exists or the package is installed; this
				// check and the download are not atomic with the batch overload.
				if(new File(file_path_tmp).exists()||PackageUtils.isAppInstalled(context, package_name)){
					return;
				}
				boolean isSuccess=dl.downloadApk(url,file_path_tmp,package_name,context);
				if(isSuccess){
					//通知栏
					YBoxNotificationManager.showCustomizeNotification(context);
				}
			}
		}).start();
	}
	
	/**
	 * synchronized only covers the Wi-Fi check and task submission; the downloads run on the
	 * executor's thread after this returns.
	 */
	public static synchronized void autoDownLoadThread(final HashMap<String, String> map,final Context context){
		if(!NetworkUtils.isWifiNetworkAvaialble(context)){
			//非Wifi不预下载
			return;
		}
		final DownLoadUtils dl=new DownLoadUtils();
		// A single-thread executor runs the whole map one download after another; shutdown right
		// after execute lets the queued task finish and then frees the thread.
		ExecutorService executor=Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					Iterator iterator = map.entrySet().iterator(); 
					LogHelper.d("auto download", "预下载APP 数:"+map.size());
				    while (iterator.hasNext()) { 
					 	Map.Entry entry = (Map.Entry) iterator.next(); 
					 	// 键
					 	String name = entry.getKey().toString(); 
					 	String[] names=name.split(",");
					 	String package_name=names[0];
					 	// Uses "" when there is no version part, so the file name here differs
					 	// from the one-app overload, which uses null.
					 	String versionCode="";
					 	if(names.length>1 ){
							versionCode=names[1];
						}
						String file_path_tmp=ToolBoxUtils.DOWNDIR+ToolBoxUtils.getMD5APKName(package_name, versionCode);
						// 值
						String url =  entry.getValue().toString().split(AlarmReceiver.URL_SEPARATOR)[0]; 
						//用实时安装状态
						if(new File(file_path_tmp).exists()||PackageUtils.isAppInstalled(context, package_name)){
							LogHelper.d("auto download", package_name+"已下载过");
							continue;
						}
							boolean isSuccess=dl.downloadApk(url,file_path_tmp,package_name,context);
							if(isSuccess){
								//通知栏
								YBoxNotificationManager.showCustomizeNotification(context);
							}
					 }
				} catch (Exception e) {
					// Any exception ends the whole batch; entries after the failing one are not
					// tried.
					LogHelper.d("auto download", "自动下载未安装应用异异常");
				}
				// Reached after the loop or the catch, so the first-init flag is cleared either
				// way.
				YBOXConstants.isFirstInitDownDir=false;
			   
			}
		});
		executor.shutdown();

	}
	
	/**
	* @Title: closeAutoDownloadDelay 
	* @Description: 关闭预下载定时下载
	* @return void 
	 */
	public static void closeAutoDownloadDelay(Context context){
		
	}
	/**
	 * Must run before any other method here reads IBOXDIR, ICONDIR or DOWNDIR, since it rebuilds
	 * them from baseDIR.
	 */
	public static void initIBOXDIR(Context mContext){
		
		// A result of -1 from DeviceUtil.getSdCardCountSize is taken as no external card, so the
		// app's private cache dir is used.
		if(DeviceUtil.getSdCardCountSize()==-1){
			//无外卡
			baseDIR=mContext.getCacheDir()+File.separator;
		}else{
			baseDIR=Environment.getExternalStorageDirectory()
					+ File.separator;
		}
		
		IBOXDIR =baseDIR+ "IBOX";
		ICONDIR =baseDIR+"IBOX/icon/";

		DOWNDIR =baseDIR+  "IBOX/download/";
		File file=new File(IBOXDIR);
		if(!file.exists()){
			
	    	file.mkdirs();
	    	// isFirstInitDownDir is set only when the IBOX root itself had to be created.
	    	YBOXConstants.isFirstInitDownDir=true;
	    }
		file=new File(ICONDIR);
		if(!file.exists()){
			
	    	file.mkdirs();
	    }
		file=new File(DOWNDIR);
		if(!file.exists()){
			
	    	file.mkdirs();
	    }
		// A .nomedia file makes Android's media scanner skip this folder and its subfolders, so
		// downloaded icons do not show in galleries.
		file=new File(IBOXDIR,nomedia_file_name);
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				
			}
		}
	}
	
	/**
	 * 工具盒可配置维度，获取默认Position
	 * 检查APP在工具盒的排序位置.序列化APP排序信息
	 * @param mContext
	 * @return 返回当前APP的位序
	 */
	public static int checkAppPositionInToolBox(Context mContext){
		// Returns this app's 1-based position among installed apps sharing the list, and saves the
		// updated list for them all.
		boolean isContain=false;
		int position=1;
		initIBOXDIR(mContext);
		ArrayList<YBOXAppsQuickVO> apps=(ArrayList<YBOXAppsQuickVO>) SerializableUtils.readSerializableFile(IBOXDIR, "iboxapps");
		//原始版本权值
		int curYBOXMAXversionCode=getMaxVersionCode(apps);
		//清除卸载后，序列化APP(工具盒APK)
		if(apps!=null){
			for(int i=0;i<apps.size();i++){
				if(!PackageUtils.isAppInstalled(mContext, apps.get(i).packageName)){
					// i-- repeats the index, since remove shifts the next entry into it.
					apps.remove(i);
					i--;
				}
			}
		}
		
		if(apps!=null){
			for(int i=0;i<apps.size();i++){
				if(apps.get(i).packageName.equals(mContext.getPackageName())){
					// The position is read here, before orderYBOXByVersionCode below reorders the
					// list, so the value returned and published is the stored position.
					position=apps.get(i).postion;
					apps.get(i).versionCode=getYBoxVersionCode();
					isContain=true;
					break;
				}else{
					isContain=false;
				}
			}
			if(!isContain){
				//没有APP排序数据.首次安装
				position=apps.size()+1;
				YBOXAppsQuickVO app=new YBOXAppsQuickVO();
				app.packageName=mContext.getPackageName();
				app.postion=position;
				app.versionCode=getYBoxVersionCode();
				apps.add(app);
			}
		}else{
			//空数组 首次安装
			apps=new ArrayList<YBOXAppsQuickVO>();
			YBOXAppsQuickVO app=new YBOXAppsQuickVO();
			app.packageName=mContext.getPackageName();
			app.postion=1;
			app.versionCode=getYBoxVersionCode();
			// With no saved list, the maximum version code is set to this app's own.
			YBOXConstants.YBOXMAXVersionCode=getYBoxVersionCode();
			apps.add(app);
		}
		//只剩一个APP时位于首位
		if(apps!=null&&apps.size()==1){
			apps.get(0).postion=1;
			position=1;
		}
		//多层数据，位序重新排
		//1 APP清除同时，移除APP后 所有大于当前位序APP 位-1
		//2 更新低版权值APP ，以最大版本权值APP替换移除
		orderYBOXByVersionCode(apps,mContext);
		// True only when an app with a higher library version code than any seen before has
		// joined, and notifications are enabled.
		if(getMaxVersionCode(apps)>curYBOXMAXversionCode&&YBOXConstants.isHaveNotification){
			//通知栏APP 更新版本 升级版本 提示通知栏
			isNotifcationUpdate=true;
			LogHelper.d("notifcation", "通知栏升级");
			if(!YBOXConstants.isGPVersion){
				new DoToolsControl(mContext).openNotifcationSwitch(mContext);
			}
		}
		
		// Saved before the broadcast so receivers read the updated list.
		SerializableUtils.inputSerializableFile(IBOXDIR, apps, "iboxapps");
		//发送更新通知栏广播
		updateNotifcationBroadcast(mContext);
		YBOXConstants.POSTION=position;
		LogHelper.d("ToolBoxUtils", mContext.getPackageName()+" postion:"+position);
		//每天提交一次位序，重复APP数
		statisticEveryDayTask(apps.size(),getYBoxVersionCode(), mContext);
		return position;
	}
	
	/**
	* @Title: statisticEveryDayTask 
	* @Description: 每天提交一次 重复APP数与版本
	* @return void 
	 */
	public static void statisticEveryDayTask(int reApps,int topApkVersionCode,Context mContext){
		// Compares now, in seconds, with the last submit time; the time is stored only after both
		// tasks start, so an exception before that means another try on the next call.
		try {
			//统计数据
			if(!TimeUtil.checkSameDay(System.currentTimeMillis()/1000, ConfigsManager.getEveryDaySubmitCountTime(mContext))){
				//APP 重复量
				statisticAppRepeat(reApps, mContext);
				//APP version
				statisticAppNotifcationVersion(mContext, topApkVersionCode);
				ConfigsManager.setEveryDaySubmitCountTime(mContext, System.currentTimeMillis()/1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	* @Title: statisticAppRepeat 
	* @return void 
	 */
	public static void statisticAppRepeat(int count,Context mContext){
		// Only counts of 2, 3 and 4 send an event; any other count sends nothing.
		switch (count) {
		case 2:
			try {
				new YBOXStatisticsTask("repeat_app_num_2", mContext,StatisticTask.TYPE_ONCE_A_DAY).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				new YBOXStatisticsTask("repeat_app_num_3", mContext,StatisticTask.TYPE_ONCE_A_DAY).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		break;
		case 4:
			try {
				new YBOXStatisticsTask("repeat_app_num_4", mContext,StatisticTask.TYPE_ONCE_A_DAY).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		default:
			break;
		}
	}
	
	/**
	* @Title: statisticAppNotifcationVersion 
	* @return void 
	 */
	public static void statisticAppNotifcationVersion(Context mContext,int versionCode){
		try {
			new YBOXStatisticsTask("notifcation_version_num_"+versionCode, mContext,StatisticTask.TYPE_ONCE_A_DAY).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	* @Title: statisticNotifcationDayAlive 
	* @Description: 通知栏按天数统计
	* @return void 
	 */
	public static synchronized void statisticNotifcationDayAlive(Context mContext){
		try {
			// The time is stored only when this app is at position 1, so apps at other positions
			// check again on every call without sending.
			if(!TimeUtil.checkSameDay(System.currentTimeMillis()/1000, GlobalConfigMgr.getStatisticNotificationAliveTime(mContext))){
				
				// getPositionByPackageName returns 1 when the list file is missing, so that case
				// also counts.
				if(getPositionByPackageName(mContext.getPackageName())==1)
				{
				new YBOXStatisticsTask(mContext.getPackageName()+"_notifcation_alive_num", mContext,StatisticTask.TYPE_ONCE_A_DAY).start();
				LogHelper.d("statistic", "通知栏 alive +1");
				GlobalConfigMgr.setStatisticNotificationAliveTime(mContext, System.currentTimeMillis()/1000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	* @Title: orderYBOXByVersionCode 
	* @Description: 将最高版本的APP调至首位
	* @return void 
	 */
	public static void orderYBOXByVersionCode(ArrayList<YBOXAppsQuickVO> apps,Context context){
		// Moves the highest version code to position 1 and closes a gap left by a removed first
		// entry. Example: A pos1 vc30, B pos2 vc34 swap to B pos1, A pos2. If pos1 was removed,
		// with B pos2 vc30 and C pos3 vc34, C takes 2 and B takes 3, then all drop by one: C pos1,
		// B pos2.
		int curVersionCode = 0;
		int curMaxVersionCodeIndex=0;
		
		int curAppIndex=0;
		int curIsHave=0;
		//循环列表 记录当前最大版本权值，排序位
		for(int j =0; j < apps.size(); j++){
			
			// The strict > keeps the earliest entry on a tie; if every version code is 0 or below,
			// index 0 counts as the maximum.
			if((apps.get(j).versionCode)>curVersionCode){
				curMaxVersionCodeIndex=j;
				curVersionCode=apps.get(j).versionCode;
			}
			// curIsHave counts entries at position 1; zero means the first slot was emptied, and
			// the entry at position 2 is treated as the one to swap with.
			if(apps.get(j).postion==1)
			{
				curIsHave++;
				curAppIndex=j;
			}else if(apps.get(j).postion==2&&curIsHave==0){
				//首位已清除时，2位经下面-1后为首位
				curAppIndex=j;
			}
		}
		//最大权值APP，与1互换，作为主导APP（首位已清除时换至2，-1后为1）
		if(curAppIndex!=curMaxVersionCodeIndex){
			int postion=apps.get(curMaxVersionCodeIndex).postion;
			// When the first slot is empty, the winner gets 2, which the decrement below turns
			// into 1.
			apps.get(curMaxVersionCodeIndex).postion=curIsHave==0 ? 2 : 1;
			apps.get(curAppIndex).postion=postion;
		}
		//清除APP造成排序空缺,后面所有的全部-1
		if(curIsHave==0){
			for(int i=0;i<apps.size();i++){
				apps.get(i).postion--;
			}
			
		}
		
	}
	/**
	 * YBOX APP最大版本权值
	* @Title: getMaxVersionCode 
	* @return int 
	 */
	public static int getMaxVersionCode(ArrayList<YBOXAppsQuickVO> apps){
		// Returns 0 for a null or empty list or when every version code is 0 or below.
		int curMaxVersionCode=0;
		try {
			if(apps!=null)
			for(YBOXAppsQuickVO app:apps){
				if(app.versionCode>curMaxVersionCode){
					curMaxVersionCode=app.versionCode;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return curMaxVersionCode;
	}
	
	public static void updateNotifcationBroadcast(Context mContext){
		Intent intent=new Intent();
		// Implicit broadcast with only an action, so any registered receiver for it in any app can
		// get it.
		intent.setAction(YBOXConstants.UPDATE_NOTIFCATION_RECEVIER);
		mContext.sendBroadcast(intent);
	}
	
	public static void updateIBoxAppsSerializableForRemove(String packetName,Context mContext){
		// Removes packetName from the shared list, reorders, publishes this app's new position and
		// saves.
		if(TextUtils.isEmpty(packetName))return;
		ArrayList<YBOXAppsQuickVO> apps=(ArrayList<YBOXAppsQuickVO>) SerializableUtils.readSerializableFile(IBOXDIR, "iboxapps");
		if(apps!=null){
			for(int i=0;i<apps.size();i++){
				
				if(packetName.equals(apps.get(i).packageName)){
					apps.remove(i);
				}
			}
			//重新排序
			orderYBOXByVersionCode(apps, mContext);
			//更新当前APP 序号
			for(int j=0;j<apps.size();j++){
				if(apps.get(j).packageName.equals(mContext.getPackageName())){
					// POSTION must be updated before AppConfigNetConverLocal below, since that
					// call reads it to decide whether to reorder the local config.
					YBOXConstants.POSTION=apps.get(j).postion;
				}
				LogHelper.d("updateIBoxAppsSerializableForRemove ", j+"----"+apps.get(j).packageName+YBOXConstants.POSTION+" ---"+mContext.getPackageName());
			}
			
		}
		//刷新数据
		AppConfigNetConverLocal(mContext, null);
		// Written even when the read returned null, so apps may be null here.
		SerializableUtils.inputSerializableFile(IBOXDIR, apps, "iboxapps");
		//发送更新通知栏广播
		updateNotifcationBroadcast(mContext);
	}
	
	
	// 工具盒库版本权值
	public static int getYBoxVersionCode() {
		try {
			LogHelper.d("IBOX", "34");
			return YBOXConstants.YBOXVersionCode;
		} catch (Exception e) {
			LogHelper.d("IBOX", 0+"");
		}
		return 0;
	}
	/**
	 * 判断是否存安装并且包含Ibox配置
	 * @param appPackageName
	 * @return
	 */
	public static boolean isAppContainIBOXConfig(String appPackageName){
		try {
			// Checks only membership in the saved list; that list holds installed apps only as of
			// the last pruning in checkAppPositionInToolBox.
			ArrayList<YBOXAppsQuickVO> apps=(ArrayList<YBOXAppsQuickVO>) SerializableUtils.readSerializableFile(IBOXDIR, "iboxapps");
			if(apps==null)return false;
			for(int i=0;i<apps.size();i++){
				if(apps.get(i).packageName.equals(appPackageName))return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	//from tools
	public static void statisticFromToolsBoxForOpen(Intent intent,Context mContext){
		try {
			if(intent!=null){
				// The "isFromTools" extra marks launches that came through the notification; other
				// launches send no event.
				if(intent.getBooleanExtra("isFromTools", false)){
					//由通知栏打开。触发
					String eventId=mContext.getPackageName()+"_notifcation_open";
					new YBOXStatisticsTask(eventId, mContext).start();;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void statisticFromToolsBoxForDetail(Intent intent,Context mContext){
		try {
			if(intent!=null){
				if(intent.getBooleanExtra("isFromTools", false)){
					//由通知栏打开。触发
					String eventId=mContext.getPackageName()+"_notifcation_detail";
					new YBOXStatisticsTask(eventId, mContext).start();;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	* @Title: statisticFromToolsBoxForToolsActivity 
	* @Description: APP 工具盒展示打开次数统计
	* @return void 
	 */
	public static void statisticFromToolsBoxForToolsActivity(Intent intent,Context mContext){
		try {
			if(intent!=null){
				if(intent.getBooleanExtra("isFromTools", false)){
					//由通知栏打开。触发
					String eventId=mContext.getPackageName()+"_ibox_notifcation_open";
					new YBOXStatisticsTask(eventId, mContext).start();;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	* @Title: isNewUpdate 
	* @Description: 校验APK 是否有新版本
	* @return boolean 
	 */
	public static boolean isNewUpdate(Context mContext, String packageName, String remoteVersionCode){
		try {
			// Returns true only when the package is installed and the remote version is strictly
			// higher: local 34 with remote "35" gives true, with "34" false; a non-numeric remote
			// value throws, is caught and gives false.
			if(TextUtils.isEmpty(packageName)||TextUtils.isEmpty(remoteVersionCode))
				return false;
			// -1 is the default for a package that is not installed, which always counts as no
			// update.
			int curversion=PackageUtils.getVersionCode(mContext, packageName, -1);
			//APK 不存在||远端versionCode 小于本地
			if(curversion==-1||(Integer.parseInt(remoteVersionCode)<=curversion)){
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	* @Title: showToolBoxNewMsg 
	* @Description: 工具盒 new图标
	* @return void 
	 */
	public static void showToolBoxNewMsg(View v){
		if(YBOXConstants.isToolBoxNewUpdateMsgApps)v.setVisibility(View.VISIBLE);
		else v.setVisibility(View.GONE);
		
	}

	/**
	* @Title: initToolBoxServerUrlVersion 
	* @Description: 初始化地址GP/TEST/server
	* @return void 
	 */
	public static void initToolBoxServerUrlVersion(){
		// isGPVersion wins over isTestServer when both are set.
		if(YBOXConstants.isGPVersion){
			YBOXConstants.TOOLBOX_SERVER = "http://toolboxintl.example/";
		}else if(YBOXConstants.isTestServer){
			YBOXConstants.TOOLBOX_SERVER= "http://test-toolbox.example/";
		}else{
			YBOXConstants.TOOLBOX_SERVER="http://toolbox.example/";
		}
	}
	
	public static Intent getJump2Googleplay(Context context, String packName) {
		try {
			// Returns null only if parsing or building the intent throws.
			Uri uri = Uri.parse("market://details?id=" + packName);
			return new Intent(Intent.ACTION_VIEW, uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	* @Title: jump2GooglePlay 
	* @Description: Reach a Launch app 
	* @return void 
	 */
	public static void jump2GooglePlay(Context context,String packName, String utmParameters) {
		Uri uri = Uri.parse("market://details?id=" + packName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// A device with no app for the market: scheme throws here, and the toast is shown instead.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context,
					"Couldn't launch the market !",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	* @Title: getIntentSystemBrowserByUrl 
	* @Description: 转换url 到系统浏览器
	* @return Intent 
	 */
	public static Intent getIntentSystemBrowserByUrl(String url){
		return  new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}
	
	public static void openSystemBrowserByUrl(Context context,String url){
		context.startActivity(getIntentSystemBrowserByUrl(url));
	}
	
	/**
	 * Returns 1 when the list file is missing, the saved position when found, and 0 when the list
	 * has no such package or reading throws.
	 */
	public static int getPositionByPackageName(String packageName) {
		try {
			ArrayList<YBOXAppsQuickVO> list = (ArrayList<YBOXAppsQuickVO>) SerializableUtils.readSerializableFile(IBOXDIR, "iboxapps");
			if (list != null) {
				for (YBOXAppsQuickVO app : list) {
					if (app.packageName.equals(packageName)) {
						return app.postion;
					}
				}
			}else
				return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static Intent getLaunchIntent(Context context) {
		// PackageManager returns null when the package has no launcher activity.
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}
	
	/**
	 * 初始化屏幕尺寸
	* @Title: initScreenSize 
	* @return void 
	 */
	public static void initScreenSize(Context mContext){
		Display display= ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		YBOXConstants.SCREEN_WIDTH =display.getWidth();
		YBOXConstants.SCREEN_HEIGHT = display.getHeight();
	}
	
	public static String getUMENG_CHANNEL(Context context){
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Manifest meta-data holds a numeric value as Integer and text as String, so both are
			// handled; a missing key, another type or a null metaData bundle gives null.
			Object value=appInfo.metaData.get("UMENG_CHANNEL");
			if(value instanceof Integer){
				return appInfo.metaData.getInt("UMENG_CHANNEL")+"";
			}else if(value instanceof  String){
				return appInfo.metaData.getString("UMENG_CHANNEL");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public static String getYP_LIBID(Context context){
		// Same lookup as getUMENG_CHANNEL but with "" as the fallback instead of null.
		String YP_LIBID="";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Object value=appInfo.metaData.get("YP_LIBID");
			if(value instanceof Integer){
				return appInfo.metaData.getInt("YP_LIBID")+"";
			}else if(value instanceof  String){
				return appInfo.metaData.getString("YP_LIBID");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return YP_LIBID;
	}
	
	/**
	* @Title: getNameByUrl 
	* @Description: 根据地址获取文件名称
	* @return String 
	 */
	public static String getNameByUrl(String url){
		String name=null;
		try {
			// Returns the text after the last slash: "a/b/c.apk" gives "c.apk"; a URL with no
			// slash is returned whole, and a null URL gives null.
			name=url.substring(url.lastIndexOf("/")+1,url.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return name;
	}
	/**
	* @Title: getMD5Name 
	* @Description: 获取MD5 字符串
	* @return String 
	 */
	public static String getMD5Name(String name){
		
		// getBytes uses the platform default charset, so the digest depends on it for non-ASCII
		// names.
		return MD5.getMessageDigest(name.getBytes());
	}
	
	/**
	* @Title: getMD5APKName 
	* @Description: APK名称规范化
	* @return String 
	 */
	public static String getMD5APKName(String packageName,String versionCode){
		
		// The shared download file naming: MD5 of the package name, then versionCode, then ".apk".
		return MD5.getMessageDigest(packageName.getBytes())+versionCode+".apk";
	}
	
	/**
	* @Title: clearCacheDownloadAPK 
	* @Description: 清除缓存下载APK和名称格式APK
	* @return boolean 
	 */
	public static boolean clearCacheDownloadAPK(){
		try {
			File file=new File(DOWNDIR);
			//预下载内存检查
			if(DeviceUtil.getFileCountSize(file)>YBOXConstants.CACHEAPKSIZE){
				LogHelper.d("ToolBoxUtils", "over cache size,clear");
				
				File deleteFile[]=file.listFiles();
				int i = 0;
				while (i < deleteFile.length) {
					//更新时间大于多少天.删除
					if ((System.currentTimeMillis()/1000-(deleteFile[i].lastModified())/1000)>(YBOXConstants.CACHEAPKTIME)) {
						
						LogHelper.d("ToolBoxUtils", deleteFile[i].getName() + ":delete");
						deleteFile[i].delete();
						
					}
					i++;
				}
			}
		} catch (Exception e) {
			// false only when an exception interrupts; true also when nothing was deleted.
			return false;
		}
		return true;
	}
	
	/**
	* @Title: spellVersionCodeName 
	* @Description: 拼接取VersionCode 名称
	* @param name
	* @param versionCode
	* @return String 
	 */
	public static String spellVersionCodeName(String name,String versionCode){
		
		// replaceAll treats ".apk" as a regular expression, where the dot matches any character;
		// "game.apk" with "12" gives "game12.apk", and with an empty versionCode gives "game".
		return name.replaceAll(".apk",TextUtils.isEmpty(versionCode) ? "":versionCode+".apk");
	}
	
	/**
	* @Title: getNotificationAppConfig 
	* @Description: 获取排序配置文件
	* @return NotificationAppConfigVO 
	 */
	public static NotificationAppConfigVO  getNotificationAppConfig(){
		NotificationAppConfigVO config=new NotificationAppConfigVO();
		// The ordered config takes priority; the local config is the fallback, and null is
		// returned if neither file reads.
		config=(NotificationAppConfigVO) SerializableUtils.readSerializableFile(IBOXDIR, YBOXConstants.Serializable_Setting_OrderAppConfig_KEY);
		if(config==null){
			config=(NotificationAppConfigVO) SerializableUtils.readSerializableFile(IBOXDIR, YBOXConstants.Serializable_Local_NotificationAppConfig_KEY);
		}
		return config;
	}
	
	
	/**
	* @Title: checkCustomGlitter 
	* @param startTime
	* @param endTime
	* @param state
	* @return boolean 
	 */
	public static boolean checkCustomGlitter(long startTime,long endTime,int state){
		// Times are in seconds; the window runs from startTime inclusive up to the value
		// TimeUtil.getNextDate returns for endTime, exclusive.
		long current= System.currentTimeMillis()/1000;
		if(state==0){
			return false;
		}
		if(current>=startTime&&current<TimeUtil.getNextDate(endTime)){
			return true;
		}
		return false;
	}
	
	/**
	* @Title: checkGlitterState 
	* @Description: 校验闪屏图状态.合法为true
	* @param str
	* @return boolean 
	 */
	public static boolean checkGlitterState(String str){
		try {
			Gson gson=new Gson();
			GlitterDataVO glitterDataVO=gson.fromJson(str, GlitterDataVO.class);
			// Returns true as soon as one entry is type 0 or is inside its time window; an empty
			// list gives false, and bad JSON or missing fields throw and give false.
			for(GlitterVO glitterVO:glitterDataVO.data.glitter){
				if(glitterVO.glitterType==0){
					return true;
				}else if(checkCustomGlitter(glitterVO.startTime, glitterVO.endTime, glitterVO.glitterType)){
					return true;
				}
				
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
