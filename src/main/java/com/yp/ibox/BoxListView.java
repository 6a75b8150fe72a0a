/*
 * Builds a LinearLayout that inflates a tool-box list layout found by resource name, keeps
 * references to its tab bar, list, containers, retry button and progress bar, and hands them out
 * through getters so other code can fill and drive them. Construction also reads the host app's
 * label, icon and version name from the PackageManager, to serve as defaults for the logo and
 * about area. The style fields (colors, text sizes, image resource IDs, feedback listener, tab
 * visibility) are only stored and returned here. None of their setters touches the inflated views,
 * so they take effect only where other code reads them.
 */
package com.yp.ibox;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.yp.ibox.Utils.LayoutResIDUtils;
import com.yp.ibox.Utils.StringUtil;

/**
 * 显示app信息列表的view, 该view包含listview和logo信息显示的layout
 */
public class BoxListView extends LinearLayout {

	private LinearLayout mTabLayout; // tab view
	private ListView mToolListView; // 列表view
	private RelativeLayout mToolListLayout; // 列表父view
	private RelativeLayout mToolBoxLayout; // 列表父view
	private LinearLayout mDotoolsLogoLayout; // logo信息显示的layout
	private ProgressBar mToolBoxPro;

	private LayoutInflater mInflater;
	private Context mContext;
	
	private Button mRetryBtn; 
	
	/************用户相关属性设置**************/
	private int mToolBoxBg;
	private int listItemBg = -1;           // 列表每个item背景色
	private int listItemFontColor = Color.WHITE;  // 列表每个item字体颜色
	private int tabTitleTextNormalColor; // 显示tab title颜色
	private int tabTitleTextPressedColor; // 选中tab title颜色
	private int mLogoImg; // 用户logo图标
	private String appName; // 用户app名字
	private int infoBg = Color.parseColor("#626262"); // 列表右侧logo和关于信息的layout背景色
	private String aboutName; // 用户自定义app名字
	private String aboutInfo; // 用户app版本信息
	private int feedbackTextColor; // 用户app反馈文本颜色
	private PackageManager manager;
	private ApplicationInfo info;
	private View.OnClickListener feedbackOnClickListener; // 用户app反馈文本点击监听
	/**
	 * Stays 0 unless a caller sets resource IDs for the list's placeholder and error images.
	 */
	private int defaultImgResId = 0;
	private int errorImgResId = 0;
	/**
	 * Only stored and returned; nothing in this class shows or hides mTabLayout from it.
	 */
	private boolean isShowTabLayout = true;
	
	/**
	 * These text sizes and colors are plain stored values; setting them redraws nothing.
	 */
	private float infoTextSize = 16f;   //logo下面的那些信息字体大小
	private int infoTextColor = Color.parseColor("#aaaaaa");   //logo下面的那些信息字体颜色
	private float appNameTextSize = 23f; //logo下面的appName字体大小
	private int appNameTextColor = Color.parseColor("#a5a5a5");//logo下面的appName字体颜色

	/**
	 * Both constructors must assign mInflater and mContext before initView, because initView uses
	 * each of them.
	 */
	public BoxListView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		initView();
	}

	public BoxListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		mInflater=LayoutInflater.from(context);
		initView();
	}
	
	/**设置是否显示tabLayout**/
	public void setIsShowTabLayout(boolean isShow){
		isShowTabLayout=isShow;
	}
	
	/**获取是否显示tabLayout**/
	public boolean getIsShowTabLayout(){
		return isShowTabLayout;
	}
	
	/**获取info下面的文字大小**/
	public float getInfoTextSize() {
		return infoTextSize;
	}
	/**设置info下面的文字大小**/
	public void setInfoTextSize(float infoTextSize) {
		this.infoTextSize = infoTextSize;
	}
	public float getAppNameTextSize() {
		return appNameTextSize;
	}
	public void setAppNameTextSize(float appNameTextSize) {
		this.appNameTextSize = appNameTextSize;
	}
	public int getInfoTextColor() {
		return infoTextColor;
	}
	/**设置info下面的字体颜色**/
	public void setInfoTextColor(int infoTextColor) {
		this.infoTextColor = infoTextColor;
	}
	public int getAppNameTextColor() {
		return appNameTextColor;
	}
	/**设置app名字的字体颜色**/
	public void setAppNameTextColor(int appNameTextColor) {
		this.appNameTextColor = appNameTextColor;
	}
	
	/**
	 * 初始化view
	 */
	private void initView() {
		// Inflated with no parent and attached by addView at the end of initView; the layout named
		// yp_toolbox_list must contain every ID looked up below, since each lookup is by resource
		// name at run time through LayoutResIDUtils.
		View view = mInflater.inflate(LayoutResIDUtils.getLayoutResIDByName(getContext(), "yp_toolbox_list"), null);
		mTabLayout = (LinearLayout) view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "tab_layout"));
		mToolListView = (ListView) view.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(),"listview"));
		mToolListLayout = (RelativeLayout) view.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(), "toolbox_layout_list"));
		mToolBoxLayout = (RelativeLayout) view.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(), "toolbox_layout"));
		mRetryBtn = (Button) view.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(),"retry_btn"));
		// No method in this class assigns mToolBoxBg, so here it holds the int default 0, which
		// Android's setBackgroundResource treats as no background.
		mToolBoxLayout.setBackgroundResource(mToolBoxBg);
		
		mDotoolsLogoLayout = (LinearLayout) view.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(),"dotools_logo_layout"));
		mToolBoxPro = (ProgressBar) view.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(),"toolbox_progress"));
		
		// The host app's label, icon and version are read here, so the about area has values
		// without any setup by the caller.
		manager = mContext.getPackageManager();
		info = mContext.getApplicationInfo();
		appName = (String) manager.getApplicationLabel(info);
		mLogoImg = info.icon;
		
		// If the package lookup fails, aboutInfo stays null; getAboutInfo repeats the lookup on a
		// later call.
		try {
			aboutInfo = manager.getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// Added last, so every reference above is set before the inflated tree becomes a child of
		// this view.
		this.addView(view);
	}

	public LinearLayout getTabLayout() {
		return mTabLayout;
	}

	/**
	 * These getters return the live child views, and callers change them directly; this class does
	 * not track those changes.
	 */
	public ListView getmToolListView() {
		return mToolListView;
	}

	public RelativeLayout getmToolBoxLayout() {
		return mToolBoxLayout;
	}
	
	public RelativeLayout getmToolListLayout() {
		return mToolListLayout;
	}

	public int getmToolBoxBg() {
		return mToolBoxBg;
	}
	
	public LinearLayout getmDotoolsLogoLayout() {
		return mDotoolsLogoLayout;
	}
	
	public Button getmRetryBtn(){
		return mRetryBtn;
	}

	public ProgressBar getmToolBoxPro() {
		return mToolBoxPro;
	}

	public int getListItemBg() {
		return listItemBg;
	}

	public void setListItemBg(int listItemBg) {
		this.listItemBg = listItemBg;
	}

	public int getListItemFontColor() {
		return listItemFontColor;
	}

	public void setListItemFontColor(int listItemFontColor) {
		this.listItemFontColor = listItemFontColor;
	}

	public int getTabTitleTextNormalColor() {
		return tabTitleTextNormalColor;
	}

	public void setTabTitleTextNormalColor(int tabTitleTextNormalColor) {
		this.tabTitleTextNormalColor = tabTitleTextNormalColor;
	}

	public int getTabTitleTextPressedColor() {
		return tabTitleTextPressedColor;
	}

	public void setTabTitleTextPressedColor(int tabTitleTextPressedColor) {
		this.tabTitleTextPressedColor = tabTitleTextPressedColor;
	}

	/**
	 * Icon resource ID of the host application, taken from ApplicationInfo in initView; no setter
	 * replaces it.
	 */
	public int getLogoImg() {
		return mLogoImg;
	}

	/**
	 * 获取用户app名字，这里用于显示用户的应用名字
	 */
	public String getAppName() {
		// Reads the label again when StringUtil reports appName empty, so the result falls back to
		// the PackageManager label.
		if(StringUtil.isEmpty(appName)){
			appName = (String) manager.getApplicationLabel(info);
		}
		return appName;
	}

	public int getInfoBg() {
		return infoBg;
	}

	public void setInfoBg(int infoBg) {
		this.infoBg = infoBg;
	}

	public String getAboutName() {
		return aboutName;
	}

	public void setAboutName(String aboutName) {
		this.aboutName = aboutName;
	}

	/**
	 * 获取用户app版本号
	 */
	public String getAboutInfo() {
		// Repeats the versionName lookup while aboutInfo is empty, for example after a failed
		// lookup in initView; if it fails again, the current value, possibly null, is returned.
		if(StringUtil.isEmpty(aboutInfo)){
			try {
				aboutInfo = manager.getPackageInfo(mContext.getPackageName(), 0).versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return aboutInfo;
	}

	public int getFeedbackTextColor() {
		return feedbackTextColor;
	}

	public void setFeedbackTextColor(int feedbackTextColor) {
		this.feedbackTextColor = feedbackTextColor;
	}

	public void setFeedbackOnClickListener(View.OnClickListener onClickListener) {
		this.feedbackOnClickListener = onClickListener;
	}

	public OnClickListener getFeedbackOnClickListener() {
		return feedbackOnClickListener;
	}
	
	/**
	 * 获取ListView默认图片资源ID
	 */
	public int getDefaultImgResId() {
		return defaultImgResId;
	}
	
	/**
	 * 设置加载ListView默认图片资源ID
	 */
	public void setDefaultImgResId(int defaultImgResId) {
		this.defaultImgResId = defaultImgResId;
	}
	
	/**
	 * 获取ListView加载图片错误资源ID
	 */
	public int getErrorImgResId() {
		return errorImgResId;
	}
	
	/**
	 * 设置加载ListView错误图片资源ID
	 */
	public void setErrorImgResId(int errorImgResId) {
		this.errorImgResId = errorImgResId;
	}
}
