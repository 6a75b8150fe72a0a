/*
 * Chooses a splash image from glitter records that an earlier launch cached on disk, shows it, and
 * after its dwell time opens ToolBoxActivity with the incoming jumpType. Meanwhile a background
 * thread fetches the current glitter list from the server. It saves the default record and any
 * in-date custom record as serialized files and downloads their images, so a new image appears
 * only on a later launch. A click on the image can open a web page or hand a package to the
 * toolbox, and the close button skips ahead at once.
 */
package com.yp.ibox.toolbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.yp.ibox.Utils.FileHelper;
import com.yp.ibox.Utils.HttpUtils;
import com.yp.ibox.Utils.LayoutResIDUtils;
import com.yp.ibox.Utils.LogHelper;
import com.yp.ibox.Utils.SerializableUtils;
import com.yp.ibox.Utils.TimeUtil;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.bean.GlitterVO;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Splash screen shown before ToolBoxActivity. It shows a cached custom or default glitter image,
 * or the default layout if neither can be shown. It moves on after delayTime seconds unless a
 * click has already moved on or the screen is finishing (e.g. after back).
 */
public class SplashActivity extends Activity{
	public static final int ACTION_NORMAL_URL = 1;
	public static final int ACTION_GAMEINFO_URL = 2;
	public static final int ACTION_DOWNLOAD_URL = 3;
	private RelativeLayout mDefaultLayout,mGlitterLayout;
	private ImageView mWelcomeImg,mClose;
	/**
	 * Replaced by the dwellTime of whichever glitter image is actually decoded, and left at 3 when
	 * the default layout is shown.
	 */
	private int delayTime = 3 ; // seconds before jumping to main
	/**
	 * Both records are replaced in initGlitterImg by what is read from disk, so either may become
	 * null.
	 */
	private GlitterVO mDefaultGlitter = new GlitterVO();
	private GlitterVO mCustomGlitter = new GlitterVO();
	/**
	 * Set by each click path that has already started the next screen, so the delayed jump in
	 * jumpMainDelay does not start it a second time.
	 */
	boolean isGlitterPause = false;
	/**
	 * Taken from the incoming intent and handed on unchanged to ToolBoxActivity, or 0 when the
	 * extra is absent.
	 */
	private int jumpType = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIDUtils.getLayoutResIDByName(this, "yp_splash_activity"));
		mWelcomeImg = (ImageView)findViewById(LayoutResIDUtils.getIdResIDByName(this, "welcome"));
		mGlitterLayout = (RelativeLayout)findViewById(LayoutResIDUtils.getIdResIDByName(this, "glitter_layout"));
		mDefaultLayout = (RelativeLayout)findViewById(LayoutResIDUtils.getIdResIDByName(this, "default_layout"));
		mClose = (ImageView)findViewById(LayoutResIDUtils.getIdResIDByName(this, "close"));
		mClose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Marks the screen as left before the timer fires, so the pending jump is skipped.
				isGlitterPause = true;
				startActivity(getJumpIntent());
				overridePendingTransition(android.R.anim.fade_in , android.R.anim.fade_out);
				finish();
				
			}});
		isGlitterPause = false;
		ToolBoxUtils.initScreenSize(this);
		ToolBoxUtils.initToolBoxServerUrlVersion();
		if(getIntent() != null){
			jumpType = getIntent().getIntExtra("jumpType", 0);
		}
		// initGlitterImg must run before jumpMainDelay because it sets delayTime from the cached
		// record; requestGlitter only refreshes the cache and never changes the current screen.
		initGlitterImg();
		requestGlitter();
		jumpMainDelay();
	}
	
	public Intent getJumpIntent(){
		Intent intent = new Intent(this,ToolBoxActivity.class);
		intent.putExtra("jumpType", jumpType);
		return intent;
	}
	
	public void jumpAction(){}
	
	/**
	 * Attaches the click handler for the glitter button to the whole glitter layout; types 1 and 2
	 * share the web-page handler, and any other action leaves the layout without a listener.
	 */
	public void BtnAction(int action,final String url,final Context context){
		try {
			switch (action) {
			case ACTION_NORMAL_URL:
			case ACTION_GAMEINFO_URL:
				mGlitterLayout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						ActionNormalAndGameInfo(url);
					}});
				break;
			case ACTION_DOWNLOAD_URL:
				mGlitterLayout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						ActionDownLoadUrl(url,context);
					}});
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts ToolBoxActivity first and WebViewActivity on top of it, so leaving the web page lands
	 * in the toolbox rather than the finished splash.
	 */
	public void ActionNormalAndGameInfo(String url){
		isGlitterPause = true;
		startActivity(getJumpIntent());
		Intent  intent = new Intent(this,WebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
		finish();
	}
	
	
	/**
	 * Acts only on URLs that start with the download scheme; any other URL does nothing, and the
	 * splash stays until the timer fires.
	 */
	public void ActionDownLoadUrl(String url,Context context){
		if (url.indexOf("download://") == 0) {
			LogHelper.d("Statistics", "glitter_apps_download");	
			MobclickAgent.onEvent(context,"glitter_apps_download");
			isGlitterPause = true;
			Intent intent = getJumpIntent();
			intent.putExtra("glitter_downpkg", url.replaceAll("download://", ""));
			this.startActivity(intent);
			this.finish();
		}
	}
	
	private void requestGlitter(){
		//获得开机启动画面
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					StringBuilder serverUrl = new StringBuilder();
					serverUrl.append(YBOXConstants.TOOLBOX_SERVER).append("service/game/glitter.do");
	                String jsonStr = HttpUtils.commonGet(SplashActivity.this, serverUrl.toString());
					if(!TextUtils.isEmpty(jsonStr)){
						parseGlitter(jsonStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}}).start();
	}
	
	private void jumpMainDelay(){
		//跳转到主页
		Handler han = new Handler();
		// The Handler is created on the main thread, so the jump runs there; delayTime is in
		// seconds, so a dwellTime of 5 waits 5000 ms and a missing dwellTime (parsed as 0) jumps
		// at once.
		han.postDelayed(new Runnable(){
			@Override
			public void run() {
				if(!isGlitterPause && !isFinishing()){
					startActivity(getJumpIntent());
					overridePendingTransition(android.R.anim.fade_in , android.R.anim.fade_out);
					finish();
				}
			}},delayTime*1000);
	}
	
	private void initGlitterImg(){
		//有自定义的则加载自定义，没有自定义则加载默认
		Bitmap bitmap = null;
		// A custom record is used only while checkCustomGlitter still finds it in date, so an
		// out-of-date cached file is simply ignored.
		mCustomGlitter = (GlitterVO)SerializableUtils.readSerializableFile(ToolBoxUtils.IBOXDIR, "cutomglitter");
		if(mCustomGlitter != null && checkCustomGlitter(mCustomGlitter.startTime,mCustomGlitter.endTime,mCustomGlitter.glitterType)){
			String iconName = getFileNameByUrl(mCustomGlitter.highPic);
			File file = new File(ToolBoxUtils.ICONDIR+iconName);
			if(file.exists()){
				bitmap = BitmapFactory.decodeFile(ToolBoxUtils.ICONDIR+iconName);
				mWelcomeImg.setImageBitmap(bitmap);
				// decodeFile returns null for an unreadable image; delayTime and the button are
				// then left alone, and the default record is tried.
				if(null != bitmap){
					delayTime = mCustomGlitter.dwellTime;
					setGlitterBtn(mCustomGlitter.buttonType,mCustomGlitter.buttonUrl,mCustomGlitter.buttonName);
				}
			}
		}
		if(bitmap == null){
			mDefaultGlitter = (GlitterVO)SerializableUtils.readSerializableFile(ToolBoxUtils.IBOXDIR, "defaultglitter");
			if(mDefaultGlitter != null){
				String  iconName = getFileNameByUrl(mDefaultGlitter.highPic);
				File file = new File(ToolBoxUtils.ICONDIR+iconName);
				if(file.exists()){
					bitmap = BitmapFactory.decodeFile(ToolBoxUtils.ICONDIR+iconName);
					mWelcomeImg.setImageBitmap(bitmap);
					if(null != bitmap){
						delayTime = mDefaultGlitter.dwellTime;
						setGlitterBtn(mDefaultGlitter.buttonType,mDefaultGlitter.buttonUrl,mDefaultGlitter.buttonName);
					}
				}
			}
		}
		// The two layouts are mutually exclusive: the glitter layout shows only when some image
		// was decoded.
		if(bitmap == null){
			mDefaultLayout.setVisibility(View.VISIBLE);
			mGlitterLayout.setVisibility(View.GONE);
		}else{
			mDefaultLayout.setVisibility(View.GONE);
			mGlitterLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Button types other than 1, 2 and 3, including 0 from a missing key, attach no click action.
	 */
	private void setGlitterBtn(int buttonType,String buttonUrl,String buttonName){
		switch (buttonType) {
		case ACTION_NORMAL_URL:
			BtnAction(ACTION_NORMAL_URL, buttonUrl,this);
			break;
		case ACTION_GAMEINFO_URL:
			BtnAction(ACTION_GAMEINFO_URL, buttonUrl,this);
			break;
		case ACTION_DOWNLOAD_URL:
			BtnAction(ACTION_DOWNLOAD_URL, buttonUrl,this);
			break;
		}
	}
	
	public String getFileNameByUrl(String url){
		return TextUtils.isEmpty(url) ? "" : url.substring(url.lastIndexOf("/") + 1, url.length());
	}
	
	/**
	 * Times are in seconds. A record counts as custom and active only when its type is non-zero,
	 * now is at or after startTime, and now is before the bound TimeUtil.getNextDate derives from
	 * endTime.
	 */
	private boolean checkCustomGlitter(long startTime,long endTime,int glitterType){
		boolean flag = false;
		long nowTime = System.currentTimeMillis()/1000;
		if(glitterType != 0 && nowTime>=startTime && nowTime<TimeUtil.getNextDate(endTime)){
			flag = true;
		}
		return flag;
		
	}
	
	/**
	 * Saves the record under "defaultglitter" and fetches its image into ICONDIR on another thread
	 * when it is not already there. The file name matches getFileNameByUrl, so initGlitterImg
	 * finds it later.
	 */
	private void defaultGlitter(GlitterVO glitter){
		try {
			if(glitter != null){
				SerializableUtils.inputSerializableFile(ToolBoxUtils.IBOXDIR,glitter,"defaultglitter");
				if(!TextUtils.isEmpty(glitter.highPic)){
					final String imgUrl = glitter.highPic;
					final String imageName = imgUrl.substring(imgUrl.lastIndexOf("/")+1, imgUrl.length());
					File file = new File(ToolBoxUtils.ICONDIR+imageName);
					if(!file.exists()){
						//没有就下载
						new Thread(new Runnable() {
							@Override
							public void run() {
								FileHelper.downFile(imgUrl, ToolBoxUtils.ICONDIR, imageName);
							}}).start();
					}	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as defaultGlitter but saved under "cutomglitter", the name initGlitterImg reads.
	 */
	private void customGlitter(GlitterVO glitter){
		try {
			if(glitter != null){
				SerializableUtils.inputSerializableFile(ToolBoxUtils.IBOXDIR,glitter,"cutomglitter");
				if(!TextUtils.isEmpty(glitter.highPic)){
					final String imgUrl = glitter.highPic;
					final String imageName = imgUrl.substring(imgUrl.lastIndexOf("/")+1, imgUrl.length());
					File file = new File(ToolBoxUtils.ICONDIR+imageName);
					if(!file.exists()){
						//没有就下载
						new Thread(new Runnable() {
							@Override
							public void run() {
								FileHelper.downFile(imgUrl, ToolBoxUtils.ICONDIR, imageName);
							}}).start();
					}	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * optString and optInt/optLong give "" and 0 for missing keys, so absent fields read as type
	 * 0, dwell 0 and no image.
	 */
	private GlitterVO parseJSONOBJ2Glitter(JSONObject obj){
		if(null == obj){
			return null;
		}
		GlitterVO result = new GlitterVO();
		result.buttonName=obj.optString("buttonName");
		result.buttonType=obj.optInt("buttonType");
		result.buttonUrl=obj.optString("buttonUrl");
		result.createDate=obj.optLong("createDate");
		result.dwellTime=obj.optInt("dwellTime");
		result.endTime=obj.optLong("endTime");
		result.glitterType=obj.optInt("glitterType");
		result.highPic=obj.optString("highPic");
		result.id=obj.optInt("id");
		result.startTime=obj.optLong("startTime");
		result.useType=obj.optInt("useType");
		result.widthPic=obj.optString("widthPic");
		return result;
	}
	
	/**
	 * Expects {"data":{"glitter":[...]}}. When several entries qualify, each saved one overwrites
	 * the last, so the last default and the last active custom entry win. Any exception is printed
	 * and ends the rest of the loop.
	 */
	final void parseGlitter(String result){
		try {	
			int defaultGlitterCount = 0;
			JSONObject json= new JSONObject(result);
			JSONObject map=json.optJSONObject("data");
			JSONArray json_array= map.optJSONArray("glitter");
			for (int i = 0; i < json_array.length(); i++) {
				JSONObject obj = json_array.optJSONObject(i);
				GlitterVO glitter = parseJSONOBJ2Glitter(obj);
				// Type 0 marks a default record; checkCustomGlitter rejects type 0, so a record
				// never counts as both.
				if(glitter.glitterType == 0){
					defaultGlitter(glitter);
					defaultGlitterCount++;
				}
				if(checkCustomGlitter(glitter.startTime,glitter.endTime,glitter.glitterType)){
					customGlitter(glitter);
				}
			}	
			// Removes a cached default the server no longer lists, so the next launch falls back
			// to the default layout; the custom file is kept, since initGlitterImg rechecks its
			// dates.
			if(defaultGlitterCount == 0){
				SerializableUtils.delSerializableFile(ToolBoxUtils.IBOXDIR,"defaultglitter");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Hands the URL to whichever app handles ACTION_VIEW; failures such as no matching app are
	 * only printed.
	 */
	public void openSystemBrowserByUrl(Context context, String url) {
		try {
			Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
