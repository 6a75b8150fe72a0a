/*
 * Builds and drives an in-app toolbox screen: a list of recommended apps and a list of
 * must-install apps, a rotating banner above them, and a "more" page with update, about and
 * feedback rows. Lists load first from serialized cache files and are then replaced by network
 * results. Each raw list goes through resetList, which marks installed and updatable items,
 * reorders them, filters them by channel and groups them into rows of three for ToolsAdapter.
 * Background tasks, download broadcasts and the banner request report back through mHandler or
 * onPostExecute, so all view updates happen on the thread that built this object. Callers must run
 * initBOX, then getToolBoxView, then load, in that order.
 */
package com.yp.ibox;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.google.gson.Gson;
import com.yp.ibox.Task.CompareToolBoxDataTask;
import com.yp.ibox.Task.RequestAppConfigTask;
import com.yp.ibox.Task.RequestAppReviewConfig;
import com.yp.ibox.Task.RequestBannerTask;
import com.yp.ibox.Task.RequestGlitterTask;
import com.yp.ibox.Task.RequestdotoolsConfigSwitchTask;
import com.yp.ibox.Task.YBOXStatisticsTask;
import com.yp.ibox.Utils.DeviceUtil;
import com.yp.ibox.Utils.ExecutorUtil;
import com.yp.ibox.Utils.FileHelper;
import com.yp.ibox.Utils.HttpUtils;
import com.yp.ibox.Utils.LayoutResIDUtils;
import com.yp.ibox.Utils.LogHelper;
import com.yp.ibox.Utils.NetworkUtils;
import com.yp.ibox.Utils.PackageUtils;
import com.yp.ibox.Utils.SerializableUtils;
import com.yp.ibox.Utils.TimeUtil;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.bean.ProConfigDiyBoxInfoVO;
import com.yp.ibox.bean.ToolBoxListVO;
import com.yp.ibox.bean.ToolBoxVO;
import com.yp.ibox.service.UpdateNotifcationReceiver;
import com.yp.ibox.statistic.StatisticPolicyManager;
import com.yp.ibox.statistic.StatisticTask;
import com.yp.ibox.toolbox.BannerAdapter;
import com.yp.ibox.toolbox.BannerAdapter.OnBannerClickDownloadListener;
import com.yp.ibox.toolbox.GlobalConfigMgr;
import com.yp.ibox.toolbox.SettingActivity;
import com.yp.ibox.toolbox.SwitchControl;
import com.yp.ibox.toolbox.ToolsAdapter;
import com.yp.ibox.toolbox.YBOXConstants;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The object is the banner adapter's click listener and owns every view field below. The views
 * exist only after getToolBoxView has run, so anything that touches them must come after that
 * call.
 */
public class DoToolsBox implements OnBannerClickDownloadListener {

	private Button mRetryBtn;
	private Button mSettingBtn;

	/** 我的应用，应用更新标志 **/
	public ToolBoxMsgChangeListener msgChangeListener;

	/**********************************
	 * APP和必备切换控件
	 ***********************************************/
	private RelativeLayout mTitleLayout;
	/**
	 * Replaced with a new adapter each time banner JSON arrives in showToolBoxBanner; it stays
	 * null until the first banner arrives, and the banner statistics read their count from it.
	 */
	private BannerAdapter mBannerAdapter;
	/**
	 * Created in getToolBoxView. Receivers and handler messages can arrive before that, which is
	 * why most of them check it for null first.
	 */
	private ToolsAdapter mToolBoxsAdapter;
	/** 视图根布局 **/
	private BoxListView view;
	/** 用于跟踪统计的统计轮播banner的新建类似表示符号，展示一次的记录一次显示之 **/
	private boolean[] statisticHelper;

	/** AutoScrollViewPager的图片控件 **/
	private AutoScrollViewPager mBannerView;
	/**
	 * Shown by handler message 3 and hidden by message 4. When it is hidden, the header row still
	 * takes list position 0.
	 */
	RelativeLayout mBannerLayout;
	/** 分页指示点的布局 **/
	private LinearLayout mPagesPointLayout;
	/** banner指示点图像数组 **/
	ImageView[] mPointImg;

	/**
	 * Called by ToolsAdapter and by changeTabListData to swap the adapter's data between the two
	 * lists. Each switch also records two statistics, one limited to once a day and one counted
	 * every time.
	 */
	ToolsAdapter.ChangeTabCallBack mCallback = new ToolsAdapter.ChangeTabCallBack() {

		@SuppressWarnings("unchecked")
		@Override
		public void changeMustInstallList() {
			if (mToolBoxsAdapter != null) {
				mToolBoxsAdapter.setmList(mMustInstallList);
				mHandler.sendEmptyMessage(1);
				new YBOXStatisticsTask(mContext.getPackageName() + "_ibox_dotools_uv", mContext, StatisticTask.TYPE_ONCE_A_DAY).start();
				new YBOXStatisticsTask(mContext.getPackageName() + "_ibox_dotools_pv", mContext).start();
			}
			
			// The must-install list is fetched again on every switch to tab 2, even when the
			// adapter does not exist yet, so the cached list can be refreshed in the background.
			new requestDiySearch().execute();
			
		}

		@Override
		public void changeAppsList() {
			// There is no null check here, unlike the other branch. This path is only reached from
			// tab clicks and changeTabListData, and both need getToolBoxView to have created the
			// adapter.
			mToolBoxsAdapter.setmList(mList);
			mHandler.sendEmptyMessage(1);
			new YBOXStatisticsTask(mContext.getPackageName() + "_ibox_apps_uv", mContext, StatisticTask.TYPE_ONCE_A_DAY).start();
			new YBOXStatisticsTask(mContext.getPackageName() + "_ibox_apps_pv", mContext).start();
		}
	};

	/** 刷新列表、提示网络错误、显示或隐藏banner **/
	Handler mHandler = new Handler() {
		// Message codes: 1 refreshes the list, 2 shows the network error toast, 3 shows and
		// rebuilds the banner, and 4 hides the banner. The Handler is created with no Looper
		// argument, so it binds to the Looper of the thread that constructs DoToolsBox.
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if(mToolBoxsAdapter!=null){
					mToolBoxsAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				Toast.makeText(
						mContext,
						mContext.getString(LayoutResIDUtils.getStringResIDByName(
								mContext, "yp_network_unusual")), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if (mBannerLayout != null) {
					mBannerLayout.setVisibility(View.VISIBLE);
				}
				// msg.obj must be the banner JSON array as a String. If it is not, the cast throws
				// here; if the JSON is malformed, showToolBoxBanner catches the error and leaves
				// the old banner as it was.
				showToolBoxBanner((String) msg.obj);
				if (mToolBoxsAdapter != null) {
					mToolBoxsAdapter.notifyDataSetChanged();
				}
				break;
			case 4:
				if (mBannerLayout != null) {
					mBannerLayout.setVisibility(View.GONE);
				}
				break;
			}
		};
	};

	/** 当前栏目标识 1:应用 2:必备 3:关于 **/
	public int mCurTABMode = 1;

	/** 数据源.TAB数据源区分开来 **/
	ArrayList<ToolBoxListVO> mList = new ArrayList<ToolBoxListVO>();
	/**
	 * load and the search tasks replace this list with a new object instead of clearing it. The
	 * adapter keeps showing the old object until setmList is given the new one.
	 */
	public ArrayList<ToolBoxListVO> mMustInstallList = new ArrayList<ToolBoxListVO>();
	/**
	 * Used by both search tasks in onPostExecute, so only the main thread touches it.
	 */
	Gson mGson = new Gson();

	/**
	 * The adapter's download status is set to 3 for the error action, 2 for the cancel action and
	 * 1 for a progress update. Each change queues message 1 so the row redraws.
	 */
	public BroadcastReceiver errordownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mToolBoxsAdapter != null) {
				mToolBoxsAdapter.setDownAppStatus(3);
				mHandler.sendEmptyMessage(1);
			}
		}
	};

	public BroadcastReceiver stopdownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mToolBoxsAdapter != null) {
				mToolBoxsAdapter.setDownAppStatus(2);
				mHandler.sendEmptyMessage(1);
			}
		}
	};

	public BroadcastReceiver downReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing size extras read as 0. The adapter keeps the name and sizes of one download
			// at a time, so each broadcast overwrites the previous values.
			String apkName = intent.getStringExtra("apkName");
			// fileSize总的fileSize
			int fileSize = intent.getIntExtra("fileSize", 0);
			// downLoadSize已下载的fileSize
			int downLoadSize = intent.getIntExtra("downLoadFileSize", 0);
			if (mToolBoxsAdapter != null) {
				mToolBoxsAdapter.setmDownName(apkName);
				mToolBoxsAdapter.setmDownFileSize(fileSize);
				mToolBoxsAdapter.setmDownLoadFileSize(downLoadSize);
				mToolBoxsAdapter.setDownAppStatus(1);
				mHandler.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * 推广设置通知栏对话框
	 */

	AlertDialog.Builder mNotiDialog;
	
	/**
	 * Assigned in initBOX and used by getHeadView, so initBOX must run before getToolBoxView.
	 */
	private LayoutInflater mInflater;
	LinearLayout mDotoolsLogoLayout;
	private RelativeLayout mToolListLayout;
	ListView mToolListView;
	/** 加载进度显示 **/
	ProgressBar mToolBoxPro;
	/** APP 文字 **/
	TextView app_txt;
	/** 应用必备文字 **/
	TextView must_app_txt;
	// 我的应用布局
	private LinearLayout app_layout;
	private ImageView app_icon_img;
	// 应用必备布局
	private LinearLayout must_app_layout;
	private ImageView must_app_icon_img;
	// 反馈布局
	private LinearLayout feedback_layout;
	private TextView fb_txt;
	private ImageView feedback_icon_img;

	// 更多内容布局
	private LinearLayout more_layout;
	private RelativeLayout mToolBoxLayout;
	private TextView more_name_text;
	private ImageView more_app_icon;
	// 关于DOTOOLS背景
	private LinearLayout more_info_ly;
	// 更新
	private RelativeLayout updata_ry;
	// 关于
	private RelativeLayout info_ry;
	// 反馈
	private RelativeLayout fb_ry;

	private TextView aboutName;
	private TextView aboutInfo;
	private TextView updataName;
	private TextView fbName;

	/**
	 * Must be called on a thread with a Looper, normally the main thread, because mHandler and the
	 * AsyncTasks deliver their results to it.
	 */
	public DoToolsBox(Context context) {
		this.mContext = context;
		mDtcontrol = new DoToolsControl(mContext);
	}
	/**
	 * This context is used to show an AlertDialog and to start activities without
	 * FLAG_ACTIVITY_NEW_TASK, so it should be an Activity.
	 */
	Context mContext;
	/*****************
	 * 
	 * 功能构造区域
	 **********************************************************/
	DoToolsControl mDtcontrol;

	/**
	 * Sets up the shared image loader and the global constants that later code reads, then starts
	 * the config requests, the statistics alarm and either the notification dialog or the rating
	 * check. It also creates mInflater, which getToolBoxView needs.
	 */
	public void initBOX() {
		initImageLoader(mContext);// 初始化ImageLoader
		ToolBoxUtils.checkAppPositionInToolBox(mContext);
		ToolBoxUtils.initToolBoxServerUrlVersion();
		YBOXConstants.UMENG_CHANNEL=ToolBoxUtils.getUMENG_CHANNEL(mContext);
		YBOXConstants.YP_LIBID=ToolBoxUtils.getYP_LIBID(mContext);
		YBOXConstants.CACHEAPKSIZE = GlobalConfigMgr
				.getCacheAPKDirSize(mContext);
		YBOXConstants.CACHEAPKTIME = GlobalConfigMgr
				.getCacheAPKTime(mContext);
		// executeOnExecutor exists from API 11 (HONEYCOMB). Before that, execute() is the only
		// option; the same split is repeated for every task in this class.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			new RequestdotoolsConfigSwitchTask(mContext).executeOnExecutor(ExecutorUtil.THREAD_POOL_EXECUTOR);
			new RequestAppConfigTask(mContext, null).executeOnExecutor(ExecutorUtil.THREAD_POOL_EXECUTOR);
		}else{
			new RequestdotoolsConfigSwitchTask(mContext).execute();
			new RequestAppConfigTask(mContext, null).execute();
		}
		ToolBoxUtils.initScreenSize(mContext);
		mInflater = LayoutInflater.from(mContext);
		startStatisticTimerAlarm();//启动统计定时器
		
		// If the notification dialog was shown on this run, the rating request is skipped, so the
		// user never sees both prompts at once.
		if(!showSetNotiDialog()){
			requestRankForMarket();
		}
		
		new RequestGlitterTask(mContext).start();
	}
	/**
	 * Stores the listener and at once starts a comparison task that is given the same listener.
	 * Each call starts one more task.
	 */
	public void setToolBoxMsgChangeListener(ToolBoxMsgChangeListener listener) {
		msgChangeListener = listener;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new CompareToolBoxDataTask(mContext,msgChangeListener)
					.executeOnExecutor(ExecutorUtil.THREAD_POOL_EXECUTOR);
		else
			new CompareToolBoxDataTask(mContext,msgChangeListener).execute();
	}

	/**
	 * The task receives mHandler, whose messages 3 and 4 show or hide the banner. load calls this
	 * at its end, so the banner request always runs after the list requests have started.
	 */
	public void initBannerData() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new RequestBannerTask(mContext, mHandler).executeOnExecutor(ExecutorUtil.THREAD_POOL_EXECUTOR);
		} else {
			new RequestBannerTask(mContext, mHandler).execute();
		}
	}
	
	/**
	 * Shows the dialog only when all of these hold: notifications exist, the notification switch
	 * is off, this is the GP version, and either the alert has never been shown or an update flag
	 * asks for it again. Returns true only when the dialog was shown.
	 */
	public boolean showSetNotiDialog(){
		boolean isShow=false;
		/**
		 * 弹出通知栏开关提示对话框
		 */
		if (YBOXConstants.isHaveNotification
				&& SwitchControl.getNotifcationSwitch() == false
				&& YBOXConstants.isGPVersion
				&& (GlobalConfigMgr.getNotifcationSwitchDialogAlert(mContext) == false
						|| ToolBoxUtils.isNotifcationUpdate == true)) {
			mNotiDialog = new AlertDialog.Builder(mContext);
			mNotiDialog
					.setTitle(LayoutResIDUtils.getStringResIDByName(
							mContext,"yp_alert"));
			mNotiDialog.setMessage(LayoutResIDUtils.getStringResIDByName(
					mContext,"yp_notifcation_switch_msg"));
			mNotiDialog.setPositiveButton(LayoutResIDUtils.getStringResIDByName(
					mContext,"yp_ok"),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mDtcontrol.openNotifcationSwitch(mContext);
						}
					});
			mNotiDialog.setNegativeButton(LayoutResIDUtils.getStringResIDByName(
					mContext,"yp_cannel"),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			mNotiDialog.create().show();
			// Both markers are written right after showing, so the next run skips the dialog
			// unless the update flag is set again, whichever button the user picks.
			GlobalConfigMgr.setNotifcationSwitchDialogAlert(mContext,true);
			ToolBoxUtils.isNotifcationUpdate = false;
			isShow=true;
		}
		return isShow;
	}


	
	/**
	 * 开启统计警告统计发送时间间隔
	 */
	public void startStatisticTimerAlarm(){
		try {
			// The interval is read from stored config, so a new value takes effect the next time
			// this method runs.
			StatisticPolicyManager.STATISTIC_INTERVAL_TIME = GlobalConfigMgr
					.getStatisticIntervalTime(mContext);
			AlarmManager alarmManager = (AlarmManager) mContext
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(mContext, UpdateNotifcationReceiver.class);
			intent.putExtra("type", 1);
			// The request code is 0 and there are no flags, so every call returns a PendingIntent
			// that matches the earlier one. setRepeating then replaces the existing alarm instead
			// of adding a second one.
			PendingIntent pi = PendingIntent.getBroadcast(mContext, 0,
					intent, 0);
	
			// The first broadcast fires 30 seconds from now (30 * 1000 ms) and then repeats every
			// STATISTIC_INTERVAL_TIME milliseconds. RTC_WAKEUP wakes the device if it is asleep.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + 30 * 1000,
					StatisticPolicyManager.STATISTIC_INTERVAL_TIME, pi);
			LogHelper.d("statistic", "exec startTimerAlarm");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private String TAG="DoToolsBox";

	/**
	 * 初始化ImageLoader
	 */
	public static void initImageLoader(Context context) {
		// Thread priority is NORM_PRIORITY - 2 (5 - 2 = 3). The disk cache is 50 * 1024 * 1024
		// bytes (50 MB) with MD5 file names. LIFO order loads the most recently requested images
		// first, and the memory cache holds one size per image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 得到视图
	 * 
	 * @return
	 */
	public BoxListView getToolBoxView() {
		// Each call builds a new BoxListView and rebinds every view field to it, so listeners and
		// adapters from an earlier call no longer drive the fields.
		view = new BoxListView(mContext);
		mToolListLayout = view.getmToolListLayout();
		mToolListView = view.getmToolListView();
		mToolBoxLayout = view.getmToolBoxLayout();
		// toolBoxBg must already be set through setToolBoxBg. A value of 0 removes the background.
		mToolBoxLayout.setBackgroundResource(toolBoxBg);
		mDotoolsLogoLayout = view.getmDotoolsLogoLayout();
		mTitleLayout = (RelativeLayout) view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"title_layout"));
		mSettingBtn = (Button)view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "setting_btn"));
		// The title bar shows only while the notification switch is off.
		showTitle(mTitleLayout);
		this.mRetryBtn = view.getmRetryBtn();
		this.mToolBoxPro = view.getmToolBoxPro();

		/** 加头部布局 **/
		mToolListView
				.addHeaderView(getHeadView());
		// The banner header was added just above, before setAdapter, because older ListView
		// versions accept headers only before an adapter is set. The header also moves every
		// adapter row down by one list position.
		mToolBoxsAdapter = new ToolsAdapter(mContext,mInflater);
		mToolBoxsAdapter.setmCallback(mCallback);
		mToolListView.setAdapter(mToolBoxsAdapter);
		
		// Retry runs the whole load sequence again: the cache reads, both network requests and the
		// banner request.
		mRetryBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果为点击该按钮
				load();
			}
		});
		mSettingBtn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,SettingActivity.class));
			}
		});

		/**
		 * 初始化更多内容
		 */
		more_layout = (LinearLayout) view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"yp_toolbox_info"));
		more_name_text = (TextView) view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"more_name"));
		more_app_icon = (ImageView) view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"more_icon"));
		LinearLayout.LayoutParams lp_more_app_icon = (android.widget.LinearLayout.LayoutParams) more_app_icon
				.getLayoutParams();
		// A square icon one eighth of the screen height, using integer division; for example 1280
		// / 8 gives 160 px.
		lp_more_app_icon.height = lp_more_app_icon.width = YBOXConstants.SCREEN_HEIGHT / 8;
		more_app_icon.setLayoutParams(lp_more_app_icon);
		more_app_icon.postInvalidate();

		more_info_ly = (LinearLayout) view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"more_info"));
		LinearLayout.LayoutParams lp_more = (android.widget.LinearLayout.LayoutParams) more_info_ly
				.getLayoutParams();
		// The info block is a quarter of the screen height; for example 1280 / 4 gives 320 px.
		lp_more.height = YBOXConstants.SCREEN_HEIGHT / 4;
		more_info_ly.setLayoutParams(lp_more);
		more_info_ly.postInvalidate();
		updata_ry = (RelativeLayout) view
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_updata_ry"));
		info_ry = (RelativeLayout) view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"more_info_about_ry"));
		fb_ry = (RelativeLayout) view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"more_info_fb_ry"));
		aboutName = (TextView) view
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_about_name"));
		aboutInfo = (TextView) view
				.findViewById(LayoutResIDUtils
						.getIdResIDByName(mContext, "more_info_about_info_text"));
		updataName = (TextView) view
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_updata_name"));
		fbName = (TextView) view
				.findViewById(LayoutResIDUtils
						.getIdResIDByName(mContext, "more_info_fb_name"));

		updata_ry.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isNetworkAvaialble(mContext)) {
					inflaterToast(
							mContext,
							mContext.getString(LayoutResIDUtils
									.getStringResIDByName(mContext,
											"yp_network_unusual")));
				} else {
					// Set only for this user-started check, so the toast listener below reacts to
					// this result and not to update checks started elsewhere.
					isCheckUpdata = true;
					UmengUpdateAgent.forceUpdate(mContext);
					UmengUpdateAgent
							.setUpdateListener(new UmengUpdateListener() {

								@Override
								public void onUpdateReturned(int status,
										UpdateResponse updateInfo) {
									// Only status 1 (no update) and status 3 (timeout) show a
									// toast here; other statuses are left to the update library.
									if (isCheckUpdata) {
										switch (status) {
										case 1: // has no update
											inflaterToast(
													mContext,
													mContext.getString(LayoutResIDUtils
															.getStringResIDByName(
																	mContext,
																	"yp_last_version")));
											break;
										case 3: // time out
											inflaterToast(
													mContext,
													mContext.getString(LayoutResIDUtils
															.getStringResIDByName(
																	mContext,
																	"yp_netwrok_error")));
											break;
										}
										// Cleared for every status, so a second tap is needed to
										// check again.
										isCheckUpdata = false;
									}
								}
							});
				}
			}
		});
		info_ry.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		fb_ry.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new FeedbackAgent(mContext).startFeedbackActivity();
			}
		});

		fb_txt = (TextView) view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"fb_txt"));
		feedback_layout = (LinearLayout) view
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"feedback_layout"));
		feedback_icon_img = (ImageView) view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"feedback_icon"));

		app_txt = (TextView) view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"app_txt"));
		app_layout = (LinearLayout) view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"app_layout"));
		app_icon_img = (ImageView) view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"app_icon"));
		must_app_txt = (TextView) view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"must_app_txt"));
		must_app_layout = (LinearLayout) view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"must_app_layout"));
		must_app_icon_img = (ImageView) view
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "must_app_icon"));
		//带来TAB的背景图为相应的设配宽度
		android.view.ViewGroup.LayoutParams lp_tab_app = app_layout
				.getLayoutParams();
		// The three tabs each take a third of the width, using integer division; for example 1080
		// / 3 gives 360 px. The layout params are changed in place, before the first layout pass.
		lp_tab_app.width = YBOXConstants.SCREEN_WIDTH / 3;

		android.view.ViewGroup.LayoutParams lp_tab_must_app = must_app_layout
				.getLayoutParams();
		lp_tab_must_app.width = YBOXConstants.SCREEN_WIDTH / 3;

		android.view.ViewGroup.LayoutParams lp_tab_feedback = feedback_layout
				.getLayoutParams();
		lp_tab_feedback.width = YBOXConstants.SCREEN_WIDTH / 3;

		/********************************************************** 设置抬头语言 *****************************************************************************/
		if (DeviceUtil.getLocalLanguage().contains("zh")) {
			app_txt.setText(GlobalConfigMgr.getAppTitleNameCN(mContext));
			must_app_txt
					.setText(GlobalConfigMgr.getMustAppTitleNameCN(mContext));
		} else {
			app_txt.setText(GlobalConfigMgr.getAppTitleNameEN(mContext));
			must_app_txt
					.setText(GlobalConfigMgr.getMustAppTitleNameEN(mContext));
		}
		/** 如果反馈隐藏 则意见反馈栏也要隐藏掉 **/
		if (YBOXConstants.isShowFbBtn == false) {
			feedback_layout.setVisibility(View.GONE);
		} else {
			feedback_layout.setVisibility(View.VISIBLE);
		}
		feedback_layout.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeTabBtnState(3);
			}
		});

		// load uses the same flag to skip fetching the must-install list, so a hidden tab never
		// gets network data.
		if (YBOXConstants.isShowDotoolsSwitch) {
			must_app_layout.setVisibility(View.VISIBLE);
		} else {
			must_app_layout.setVisibility(View.GONE);
		}

		/* APP应用 必备下载 FEEDBACK反馈 三分天下*/
		app_layout.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab click updates the highlight state first and then the list data. The
				// feedback tab only calls changeTabBtnState, because it has no list.
				changeTabBtnState(1);
				changeTabListData(1);
			}
		});
		must_app_layout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTabBtnState(2);
				changeTabListData(2);
			}
		});
		return view;
	}

	/**
	 * Any exception from reading the switch is printed and ignored, and the visibility stays as it
	 * was.
	 */
	private void showTitle(View view) {
		try {
			if (!SwitchControl.getNotifcationSwitch()) {
				view.setVisibility(View.VISIBLE);
			}else{
				view.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private int toolBoxBg;
	/**
	 * Must be called before getToolBoxView, which reads this value once.
	 */
	public void setToolBoxBg(int bg){
		
		toolBoxBg=bg;
	}

	/**
	 * 获取抬头
	 * 
	 * @return
	 */
	private View getHeadView() {
		// The banner fills the screen width with a 4.5:1 ratio; for example a width of 1080 gives
		// a height of (int)(1080 / 4.5) = 240 px.
		View view = mInflater.inflate(
				LayoutResIDUtils.getLayoutResIDByName(mContext,
						"yp_toolbox_banner"), null);
		mBannerView = (AutoScrollViewPager) view
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"banner"));
		mBannerView.getLayoutParams().width = YBOXConstants.SCREEN_WIDTH;
		mBannerView.getLayoutParams().height = (int) (YBOXConstants.SCREEN_WIDTH / 4.5f);
		mBannerLayout = (RelativeLayout) view
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"banner_layout"));
		mPagesPointLayout = (LinearLayout) view
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"pages_point_layout"));
		return view;
	}

	/**
	 * 底部菜单按钮状态设置
	 * 
	 * @param index
	 *            第几个按钮 (1 2 3) 对应 应用 必备 反馈
	 */
	final void changeTabBtnState(int index) {
		// Case 3 hides the list and shows the "more" page; cases 1 and 2 do the opposite. Every
		// case sets all three tab backgrounds so that only one tab looks pressed. Any other index
		// leaves everything unchanged.
		switch (index) {
		case 1:
			mCurTABMode = 1;
			mToolListLayout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.GONE);

			app_layout
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_top_banner_pressed"));
			app_icon_img
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_recommend_app_pressed"));

			must_app_layout
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_top_banner_normal"));
			must_app_icon_img
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_installed_necessary_normal"));

			feedback_layout
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_top_banner_normal"));
			feedback_icon_img
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_feedback_normal"));
			break;
		case 2:
			mCurTABMode = 2;
			mToolListLayout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.GONE);

			app_layout
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_top_banner_normal"));
			app_icon_img
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_recommend_app_normal"));

			must_app_layout
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_top_banner_pressed"));
			must_app_icon_img
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_installed_necessary_pressed"));

			feedback_layout
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_top_banner_normal"));
			feedback_icon_img
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_feedback_normal"));
			break;
		case 3:
			mCurTABMode = 3;
			mToolListLayout.setVisibility(View.GONE);
			more_layout.setVisibility(View.VISIBLE);

			feedback_layout
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_top_banner_pressed"));
			feedback_icon_img
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_feedback_pressed"));

			// 变色逻辑
			app_layout
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_top_banner_normal"));
			app_icon_img
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_recommend_app_normal"));

			must_app_layout
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_top_banner_normal"));
			must_app_icon_img
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_installed_necessary_normal"));
			break;
		}
	}

	@SuppressWarnings("unchecked")
	final void changeTabListData(int index) {
		switch (index) {
		case 1:
			mToolBoxsAdapter
					.changeTabAppsTitle(1);
			mCallback.changeAppsList();
			break;
		case 2:
			mToolBoxsAdapter
					.changeTabAppsTitle(2);
			
			mCallback.changeMustInstallList();

			/************************************* 选择高亮背景 *****************************************************/
			app_layout
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_top_banner_normal"));
			app_icon_img
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_recommend_app_normal"));

			must_app_layout
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_top_banner_pressed"));
			must_app_icon_img
					.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_installed_necessary_pressed"));

			break;
		}
	}

	/**************************************************************************************************************************************************************
	 * banner
	 * 统计-----------------------------------------------------------------
	 *
	 *******************/
	/** 重置统计banner的标识类似 **/
	public void resetStatisticBannerHelper() {
		// An empty banner leaves the previous flag array in place; statisticsBannerShow then sizes
		// a new one only if the array is null.
		if (mBannerAdapter != null && mBannerAdapter.getDataCount() > 0) {
			statisticHelper = new boolean[mBannerAdapter.getDataCount()];
		}
	}

	/**
	 * 统计banner
	 * 
	 * @param position
	 *            展示的banner位置
	 */
	public synchronized void statisticsBannerShow(int position) {
		// This is allocated lazily and sized to the banner count at first use, and sized again
		// by resetStatisticBannerHelper for each new banner. onPageScrolled fires many times per
		// swipe, so the flags make each position count only once.
		if (statisticHelper == null) {
			statisticHelper = new boolean[mBannerAdapter.getDataCount()];
		}
		if (!statisticHelper[position]) {
			statisticHelper[position] = true;
			// The event name is the host package, the fixed suffix and the banner app's package.
			// Each banner is therefore recorded once until resetStatisticBannerHelper runs for the
			// next banner JSON.
			new YBOXStatisticsTask(
					mContext.getPackageName() + "_ibox_scroll_banner_show_" + mBannerAdapter.getPackageNameByPosition(position),mContext).start();
		}
	}
	
	/****************************************************************************************
	 * banner-----------------------------------------------
	 ************************/

	/**
	 * 得到横幅
	 * 
	 * @param json
	 */
	final void showToolBoxBanner(String json) {
		// Banner JSON that arrives before getToolBoxView has created the view is dropped, and the
		// next load requests it again.
		if (view != null) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				// The dot array must exist before initPointView, because addPagePoints stores each
				// new dot into it by index.
				mPointImg = new ImageView[jsonArray.length()];
				initPointView(jsonArray.length());
				mBannerView.setVisibility(View.VISIBLE);
				mBannerAdapter = new BannerAdapter(
						jsonArray, mContext);
				resetStatisticBannerHelper();
				mBannerAdapter.setOnBannerClickListener(this);
				mBannerView.setAdapter(mBannerAdapter);
				// Pages change every 3000 ms, the last page wraps to the first, and auto-scroll
				// pauses while the user touches the banner.
				mBannerView.setInterval(3000);
				mBannerView.setCycle(true);
				mBannerView.setStopScrollWhenTouch(true);
				mBannerView.startAutoScroll();
				/** 轮播图片改变事件 **/
				mBannerView
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageSelected(int position) {
								// Every dot is first set to selected and then all except the
								// current page are reset, so only dot position ends up selected.
								for (int i = 0; i < mPointImg.length; i++) {
									mPointImg[i]
											.setBackgroundResource(LayoutResIDUtils
													.getDrawableResIDByName(
															mContext,
															"point_selected"));
									if (position != i) {
										mPointImg[i]
												.setBackgroundResource(LayoutResIDUtils
														.getDrawableResIDByName(
																mContext,
																"point_normal"));
									}

								}
							}

							@Override
							public void onPageScrolled(int position, float positionOffset,
									int positionOffsetPixels) {
								// 展示就统计
								statisticsBannerShow(position);

							}

							@Override
							public void onPageScrollStateChanged(int state) {

							}
						});

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/** 初始化点视图 **/
	private void initPointView(int length) {
		// Old dots are removed first, so rebuilding the banner never leaves stale dots from a
		// longer previous list.
		clearPagesPoint();
		for (int i = 0; i < length; i++) {
			addPagePoints(i, new ImageView(mContext));
		}
	}

	/** 添加页卡上得分页小圆点 **/
	private void addPagePoints(int position, ImageView img) {
		try {
			ImageView point = new ImageView(mContext);
			// Dot 0 starts selected to match the first page, before any onPageSelected call.
			if (position == 0) {
				point.setBackgroundResource(LayoutResIDUtils
						.getDrawableResIDByName(mContext, "point_selected"));
			} else {
				point.setBackgroundResource(LayoutResIDUtils
						.getDrawableResIDByName(mContext, "point_normal"));
			}
			mPagesPointLayout.addView(point);
			mPointImg[position] = point;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearPagesPoint() {
		if (mPagesPointLayout != null) {
			mPagesPointLayout.removeAllViews();
		}
	}

	/**
	 * 加载 程序 必备 
	 */
	public void load() {
		//负责显示ListView
		mToolListView.setVisibility(View.VISIBLE);
		// The tab bar follows the BoxListView setting each time load runs.
		if(view.getIsShowTabLayout()){
			view.getTabLayout().setVisibility(View.VISIBLE);
		}else{
			view.getTabLayout().setVisibility(View.GONE);
		}
		//重置两个集合
		mList = new ArrayList<ToolBoxListVO>();
		// New list objects are assigned here, so the adapter keeps showing the old data until
		// setmList below or a task result replaces it.
		mMustInstallList = new ArrayList<ToolBoxListVO>();
		ToolBoxListVO voList = null;
		try {
			// The cache is shown first so the screen is filled before the network answers. A
			// failed or missing cache read leaves voList null.
			voList = (ToolBoxListVO) SerializableUtils.readSerializableFile("toolSearch", mContext);
			if (voList != null) {
				mList.addAll(resetList(voList));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ToolBoxListVO diyList = (ToolBoxListVO) SerializableUtils.readSerializableFile("diySearch", mContext);
		
		
		if(diyList != null){
			mMustInstallList.addAll(resetList(diyList));
		}
		
		/**联网拉去工具 **/
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			// The results arrive later in onPostExecute and replace the cached lists; the code
			// that follows only shows what the cache had.
			new requestToolSearchTask().executeOnExecutor(ExecutorUtil.THREAD_POOL_EXECUTOR);
		}else{
			new requestToolSearchTask().execute();
		}
		//对于不显示dotools的则不联网拉去dotools数据
		if(YBOXConstants.isShowDotoolsSwitch){
			// The must-install request is also started on every switch to tab 2 in mCallback, so
			// this covers only the first display.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				new requestDiySearch().executeOnExecutor(ExecutorUtil.THREAD_POOL_EXECUTOR);
			}else{
				new requestDiySearch().execute();
			}
		}
		/**在未访问网络接口前 片刻时间是dotools加载的显示时间 **/
		if (voList == null && diyList == null) {
			// With no cache at all, the logo placeholder stays until a network result for the
			// current tab hides it.
			mDotoolsLogoLayout.setVisibility(View.VISIBLE);
		}

		/******************** 我的应用 必备下载 切换 **************************************************************/
		/** 有数据才显示数据 如果均为空显示 **/
		if ((mList != null && mList.size() > 0)
				|| (mMustInstallList != null && mMustInstallList.size() > 0)) {
			// In mode 3 (the "more" page) the adapter's list is left unchanged.
			switch (mCurTABMode) {
			case 1:
				mToolBoxsAdapter.setmList(mList);
				mToolBoxsAdapter.changeTabAppsTitle(1);
				break;
			case 2:
				mToolBoxsAdapter.setmList(mMustInstallList);
				mToolBoxsAdapter
						.changeTabAppsTitle(2);
				break;
			}
			mDotoolsLogoLayout.setVisibility(View.GONE);
		} else {
			// 显示DOTOOLS图标
			mDotoolsLogoLayout.setVisibility(View.VISIBLE);
			mRetryBtn.setVisibility(View.VISIBLE);
		}
		/**************************************************** 更新视图 ******************************************************************************************************/
		/** 列表数据样式 **/
		mToolBoxsAdapter.setItemBg(view.getListItemBg());
		// The style values come from BoxListView and are copied into the adapter on every load
		// before it redraws.
		mToolBoxsAdapter.setItemFontColor(view.getListItemFontColor());
		mToolBoxsAdapter
				.setTabTitleTextNormalColor(view.getTabTitleTextNormalColor());
		mToolBoxsAdapter
				.setTabTitleTextPressedColor(view.getTabTitleTextPressedColor());
		mToolBoxsAdapter.setFeedbackTextColor(view.getFeedbackTextColor());
		mToolBoxsAdapter.setFbClickListener(view.getFeedbackOnClickListener());

		/** 默认图片 ，加载图片 **/
		mToolBoxsAdapter.setDefaultImgResId(view.getDefaultImgResId());
		mToolBoxsAdapter.setErrorImgResId(view.getErrorImgResId());
		if (mToolBoxsAdapter != null) {
			mToolBoxsAdapter.notifyDataSetChanged();
		}

		/** 更多内容 **/
		/** 应用名称、字体颜色、大小、图标、背景颜色 **/
		more_name_text.setText(view.getAppName());
		// The "more" page texts and colors are copied from BoxListView on every load, so changes
		// to those values show after the next load.
		more_name_text.setTextColor(view.getAppNameTextColor());
		more_name_text.setTextSize(view.getAppNameTextSize());
		more_app_icon.setImageResource(view.getLogoImg());
		updata_ry.setBackgroundColor(view.getInfoBg());
		info_ry.setBackgroundColor(view.getInfoBg());
		fb_ry.setBackgroundColor(view.getInfoBg());
		aboutName.setText(mContext
				.getString(LayoutResIDUtils.getStringResIDByName(mContext,
						"yp_versionname")));
		aboutInfo.setText(view.getAboutInfo());
		aboutName.setTextColor(view.getInfoTextColor());
		updataName.setTextColor(view.getInfoTextColor());
		fbName.setTextColor(view.getInfoTextColor());
		aboutInfo.setTextColor(view.getInfoTextColor());
		aboutName.setTextSize(view.getInfoTextSize());
		updataName.setTextSize(view.getInfoTextSize());
		fbName.setTextSize(view.getInfoTextSize());
		aboutInfo.setTextSize(view.getInfoTextSize());
		// 获得banner
		initBannerData();

	}

	/**
	 * 逻辑判断只有在listview不为空的时候才出现listview
	 */
	public void logicListViewVisible() {
		// This only hides the list when the current tab's list is empty; it never shows it again.
		// load is what makes the list visible again.
		switch (mCurTABMode) {
		case 1:
			if (mList == null || mList.size() == 0) {
				mToolListView.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (mMustInstallList == null || mMustInstallList.size() == 0) {
				mToolListView.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * 按当前栏目重新读取缓存数据并刷新列表
	 */
	public void adapterNotifyForInstall() {
		// Reads the current tab's cache file again and rebuilds it, so resetList rechecks which
		// apps are installed and updatable. In mode 3 nothing is read and the list stays as it is.
		if (mToolBoxsAdapter != null) {
			ArrayList<ToolBoxListVO> list = new ArrayList<ToolBoxListVO>();
			ToolBoxListVO voList = null;
			try {
				switch (mCurTABMode) {
				case 1:
					voList = (ToolBoxListVO) SerializableUtils.readSerializableFile("toolSearch", mContext);
					break;
				case 2:
					voList = (ToolBoxListVO) SerializableUtils.readSerializableFile("diySearch", mContext);
					break;
				}
				if (voList != null) {
					list.addAll(resetList(voList));
					if (mCurTABMode == 2) {
						mMustInstallList = list;
					} else {
						mList = list;
					}
					mToolBoxsAdapter.setmList(list);
					mHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	boolean isCheckUpdata;

	/**
	 * 数据解析：标记安装和更新状态，已安装可更新的排前、已安装的排后，按渠道过滤，再按每行三个分组
	 * 
	 * @param voList
	 * @return
	 */
	final ArrayList<ToolBoxListVO> resetList(
			ToolBoxListVO voList) {
		// Changes the given voList.data in place: it sets flags, reorders and removes items. It
		// returns null when voList or its data is null, and an empty list when no item is left
		// after filtering.
		ArrayList<ToolBoxListVO> list = null;
		if (voList != null
				&& voList.data != null) {
			list = new ArrayList<ToolBoxListVO>();
			ToolBoxListVO item=new ToolBoxListVO();
			item.data = new ArrayList<ToolBoxVO>();
			try {
				for(int i=0;i<voList.data.size();i++){
	
					// The install and update flags are computed again on every call, so the same
					// cached object gives fresh results after an app is installed.
					if(PackageUtils.isAppInstalled(mContext, voList.data.get(i).packageName)){
						voList.data.get(i).isInstall=true;
					}else{
						voList.data.get(i).isInstall=false;
					}
					if(ToolBoxUtils.isNewUpdate(mContext, voList.data.get(i).packageName, voList.data.get(i).versionCode)){
						voList.data.get(i).isUpdate=true;
					}else{
						voList.data.get(i).isUpdate=false;
					}
				}
				// Installed items that have an update go to installIsUpdate and are put at the
				// front. Installed items without an update go to installIsNoUpdate and are put at
				// the end. Items that are not installed keep their relative order in between.
				ArrayList<ToolBoxVO> installIsUpdate=new ArrayList<ToolBoxVO>();
				ArrayList<ToolBoxVO> installIsNoUpdate=new ArrayList<ToolBoxVO>();
				// Removing at index i and then decrementing i stops the next element from being
				// skipped. For example, with [A, B] both installed, A is removed at 0, i goes to
				// -1 and then back to 0, so B is checked next.
				for(int j=0;j<voList.data.size();j++){
					if(j<=voList.data.size()-1){
						for(int i=0;i<voList.data.size();i++){
							if(voList.data.get(i).isInstall){
								if(voList.data.get(i).isUpdate){
									installIsUpdate.add(voList.data.get(i));
								}else{
									installIsNoUpdate.add(voList.data.get(i));
								}
								voList.data.remove(voList.data.get(i));
								i--;
							}else{
								continue;
							}
						}
					}
					
				}
				// For example, [A not installed, B installed with update, C installed, D not
				// installed] becomes [B, A, D, C].
				if(installIsUpdate.size()>0){
					voList.data.addAll(0, installIsUpdate);
				}
				if(installIsNoUpdate.size()>0){
					voList.data.addAll(installIsNoUpdate);
				}
				
				/**
				 * 区分渠道添加进列表项目
				 */
				ArrayList<ToolBoxVO> deList = new ArrayList<ToolBoxVO>();
				
				// This filter only applies when UMENG_CHANNEL and the item's extInfo1 are both
				// non-empty. With extInfo1_extField1 == 0, extInfo1 works as an allow list and
				// items that do not contain the channel are removed; otherwise it works as a block
				// list and items that contain it are removed. For example, with channel "c1" and
				// extInfo1 "c1,c2", the item is kept in the first case and removed in the second.
				for (int i = 0; i < voList.data.size(); i++) {
					//渠道区分
					if(voList.data.get(i).extInfo3!=null&&voList.data.get(i).extInfo3.extInfo1_extField1==0){
						if (!TextUtils.isEmpty(YBOXConstants.UMENG_CHANNEL)) {
							if (!TextUtils.isEmpty(voList.data.get(i).extInfo1)) {
								if (!voList.data.get(i).extInfo1
										.contains(YBOXConstants.UMENG_CHANNEL)) {
									deList.add(voList.data.get(i));
								}
							}
						}
					}else{
						if (!TextUtils.isEmpty(YBOXConstants.UMENG_CHANNEL)) {
							if (!TextUtils.isEmpty(voList.data.get(i).extInfo1)) {
								if (voList.data.get(i).extInfo1
										.contains(YBOXConstants.UMENG_CHANNEL)) {
									deList.add(voList.data.get(i));
								}
							}
						}
					}
				}
				
				//数据过滤
				voList.data.removeAll(deList);
				
				/**
				 * 区分渠道结束
				 */
				for (int i = 0; i < voList.data.size(); i++) {
					// Items are grouped into rows of three. For example, 7 items become rows
					// [0,1,2], [3,4,5] and [6]. The row is added at i = 2 and i = 5, and the last
					// row is added when i reaches the final index.
					item.data.add(voList.data.get(i));
					if((i+1)%3==0&&i!=0){
						list.add(item);
						item = new ToolBoxListVO();
						item.data = new ArrayList<ToolBoxVO>();
					}
					if(i==voList.data.size()-1){
						list.add(item);
					}
				}
				// 去掉末尾的空行
				if(list.size()>0){
					// When the count is a multiple of three, the last index closes a full row and
					// then also adds the new empty row. For example, 6 items leave an empty third
					// row, and this step removes it.
					if(list.get(list.size()-1).data!=null){
						if (list.get(list.size()-1).data.size() == 0) {
							list.remove(list.size()-1);
						}	
				    }
				}

			} catch (Exception e) {
				// Any exception is printed and the rows built so far are returned, so a failure
				// can give a shortened list.
				e.printStackTrace();
			}
		}
		return list;
	}

	final String getIconNameByUrl(String url) {
		// Returns the text after the last slash; for example ".../img/a.png" gives "a.png". A
		// string with no slash is returned whole, because lastIndexOf gives -1.
		return url.substring(url.lastIndexOf("/") + 1, url.length());
	}

	public void registerDownLoadReceiver() {
		// The three actions drive the adapter's download status values 1, 2 and 3. Each
		// registration must be matched by unRegisterDownLoadReceiver on the same context.
		mContext.registerReceiver(downReceiver, new IntentFilter(
				"com.notifcation.action.download"));
		mContext.registerReceiver(stopdownReceiver, new IntentFilter(
				"com.notifcation.action.cancel"));
		mContext.registerReceiver(errordownReceiver, new IntentFilter(
				"com.notifcation.action.error"));
	}

	public void unRegisterDownLoadReceiver() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this must follow registerDownLoadReceiver exactly once.
		mContext.unregisterReceiver(downReceiver);
		mContext.unregisterReceiver(stopdownReceiver);
		mContext.unregisterReceiver(errordownReceiver);
	}

	/**
	 * 通用toast
	 * 
	 * @param txt
	 */
	final void inflaterToast(Context context, String txt) {
		Toast.makeText(context, txt, Toast.LENGTH_LONG).show();
	}

	/**
	 * 评分
	 */
	public void requestRankForMarket(){
		// The last alert time is compared in seconds (currentTimeMillis / 1000), so the stored
		// value must also be in seconds. The request is skipped after the user has rated or when
		// an alert was already shown today.
		if ( !GlobalConfigMgr.getIsRank(mContext)
				&& !TimeUtil.checkSameDay(
						GlobalConfigMgr.getLastRankAlertTime(mContext),
						System.currentTimeMillis() / 1000)) {
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				new RequestAppReviewConfig(mContext).executeOnExecutor(ExecutorUtil.THREAD_POOL_EXECUTOR);
			}else{
				new RequestAppReviewConfig(mContext).execute();
			}
		}
	}
	
	/**
	 * 点击banner上的应用时，定位到列表中对应位置并触发下载
	 */
	boolean isBannerClickHandled=true;
	@Override
	public void onBannerClickDownload(String packageName) {
		// This works as a gate. Further banner clicks are ignored until
		// DownloadWhenAlreadyPositioned has clicked the target cell, or the package is in neither
		// list.
		if(isBannerClickHandled){
			isBannerClickHandled=false;
			Position position;
			//1：应用 0:必备
			int type=1;
			// The recommended list is searched first, so a package that is in both lists opens the
			// recommended tab.
			position=getPositionByPackageName(mList, packageName);
			if(position==null){
				type=0;
				position=getPositionByPackageName(mMustInstallList, packageName);
			}
			if(position==null){
				LogHelper.e(TAG, "banner上的应用不存在于当前的推荐列表中或者必备列表中");
				isBannerClickHandled=true;
			}else{
				//type等于0时说明banner上的应用位于必备列表中
				if(type==1){
					// performClick runs the tab's listener right away, which switches the adapter
					// to the matching list before setSelection runs.
					app_layout.performClick();
				}else{
					must_app_layout.performClick();
				}
				Toast.makeText(mContext, mContext.getString(LayoutResIDUtils
						.getStringResIDByName(mContext, "yp_wait_for_init")), Toast.LENGTH_SHORT).show();
				// setSelection counts the header row, so the target row ends up just below the
				// top. DownloadWhenAlreadyPositioned then waits 500 ms for the layout to finish.
				mToolListView.setSelection(position.position);
				new Handler().postDelayed(new DownloadWhenAlreadyPositioned(position),500);
			}
		}
	}
	
	/**
	 * 根据包名拿到应用所在的列表的第几个位置
	 * @param list
	 * @param packageName
	 */
	public Position getPositionByPackageName(ArrayList<ToolBoxListVO> list,String packageName){
		// Returns the row index and the column (0 to 2) of the first match, or null. For example,
		// the fifth item (index 4) is Position(1, 1). Each item's packageName must be non-null,
		// because equals is called on it.
		for(int i=0;i<list.size();i++){
			ToolBoxListVO toolBoxListVO=list.get(i);
			for(int j=0;j<toolBoxListVO.data.size();j++){
				if(toolBoxListVO.data.get(j).packageName.equals(packageName)){
					return new Position(i, j);
				}
			}
		}
		return null;
	}

	/**
	 * Passed to CompareToolBoxDataTask by setToolBoxMsgChangeListener.
	 */
	public interface ToolBoxMsgChangeListener {

		public abstract void onNewMsg();
	}

	/**
	 * 下载的应用在应用列表中的第几个位置
	 *
	 */
	static class Position{
		/**
		 * position is the row index in the adapter's list, and innderPosition is the column inside
		 * that row.
		 */
		public Position(int position,int innderPosition) {
			super();
			this.position = position;
			this.innderPosition = innderPosition;
		}
		/**最外层折第几个列表**/
		int position;
		/**最里层的视图的第几个位置上**/
		int innderPosition;
	}

	/**
	 * banner上的应用定位到视图后回调该接口
	 *
	 */
	class DownloadWhenAlreadyPositioned implements Runnable{
		/**
		 * The same Position is carried through every retry.
		 */
		private Position mPosition;

		public DownloadWhenAlreadyPositioned(
				Position position) {
			super();
			this.mPosition = position;
		}

		@Override
		public void run() {
			//应用筛选的条目在视图加载的范围内
			if(mToolListView.getFirstVisiblePosition()<=mPosition.position&&mPosition.position+1<=mToolListView.getLastVisiblePosition()){
				// Adapter row p sits at list position p + 1 because of the banner header, so its
				// child index is p + 1 - firstVisible. The check above keeps that index inside the
				// visible children.
				ToolsAdapter.Holder holder=(ToolsAdapter.Holder) mToolListView.getChildAt(mPosition.position-mToolListView.getFirstVisiblePosition()+1).getTag();
				// A column outside 0 to 2 clicks nothing, but the gate below still reopens.
				switch(mPosition.innderPosition){
				case 0:
					holder.layout_1.performClick();
					break;
				case 1:
					holder.layout_2.performClick();
					break;
				case 2:
					holder.layout_3.performClick(); 
					break;
				default:
					break;
				}
				isBannerClickHandled=true;
			}else{
				// The row is not on screen yet, so the list scrolls to it again and checks after
				// another 500 ms. This repeats until the row is visible, and banner clicks stay
				// blocked until then.
				mToolListView.setSelection(mPosition.position);
				new Handler().postDelayed(new DownloadWhenAlreadyPositioned(mPosition),500);
			}
		}
		
	}

	/**
	 * 更新DOTOOLS抬头
	 * 
	 * 
	 */
	class RequestProConfigDiyBoxInfoTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Fetches the toolbox titles and icon for this package, sets the global title constants,
		 * downloads the icon when it is missing, and writes the whole response to the cache.
		 */
		protected Void doInBackground(Void... params) {
			try {
				String url = YBOXConstants.TOOLBOX_SERVER
						+ "service/proConfig.do?code=DIYBOX_INFO&pkg="
						+ mContext.getPackageName();
				String result = HttpUtils.commonGet(mContext, url);
				
				ProConfigDiyBoxInfoVO vo=mGson.fromJson(result, ProConfigDiyBoxInfoVO.class);
				
				if(vo!=null){
					
					YBOXConstants.TOOLBOX_chTitle=vo.data.DIYBOX_INFO.chTitle;
					YBOXConstants.TOOLBOX_enTitle=vo.data.DIYBOX_INFO.enTitle;
					YBOXConstants.TOOLBOX_subChTitle=vo.data.DIYBOX_INFO.subChTitle;
					YBOXConstants.TOOLBOX_subEnTitle=vo.data.DIYBOX_INFO.subEnTitle;
					
					File file=new File(ToolBoxUtils.ICONDIR + getIconNameByUrl(vo.data.DIYBOX_INFO.icon));

					// The icon file is named from the last part of its URL, so a new URL with the
					// same file name is not downloaded again.
					if(!file.exists()&&!TextUtils.isEmpty(vo.data.DIYBOX_INFO.icon)){
						FileHelper.downFile(vo.data.DIYBOX_INFO.icon, ToolBoxUtils.ICONDIR, getIconNameByUrl(vo.data.DIYBOX_INFO.icon));
					}
					SerializableUtils.inputSerializableFile(ToolBoxUtils.IBOXDIR, vo, "proconfigdiyboxinfo");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// This runs even when the request failed, in which case it shows and stores whatever
			// the title constants already held.
			if(DoToolsBox.this.mToolBoxsAdapter!= null) {
				if (DeviceUtil.getLocalLanguage().contains("zh")) {
					app_txt.setText(YBOXConstants.TOOLBOX_chTitle);
					must_app_txt.setText(YBOXConstants.TOOLBOX_subChTitle);
					GlobalConfigMgr.setAppTitleNameCN(DoToolsBox.this.mContext, YBOXConstants.TOOLBOX_chTitle);
					GlobalConfigMgr.setMustAppTitleNameCN(DoToolsBox.this.mContext, YBOXConstants.TOOLBOX_subChTitle);
				} else {
					app_txt.setText(YBOXConstants.TOOLBOX_enTitle);
					must_app_txt.setText(YBOXConstants.TOOLBOX_subEnTitle);
					GlobalConfigMgr.setAppTitleNameEN(DoToolsBox.this.mContext, YBOXConstants.TOOLBOX_enTitle);
					GlobalConfigMgr.setMustAppTitleNameEN(DoToolsBox.this.mContext, YBOXConstants.TOOLBOX_subEnTitle);
				}
				DoToolsBox.this.mToolBoxsAdapter.notifyDataSetChanged();
			}
		}
		/**
		 * This separate Gson instance is used by doInBackground on the worker thread.
		 */
		private Gson mGson = new Gson();
	}

	/**
	 * 请求点点推荐必备数据 更新必备数据
	 * 
	 * 
	 */
	class requestDiySearch extends AsyncTask<Void, Void, String> {

		/**
		 * Returns null for an empty body or any exception; onPostExecute then finds nothing to
		 * apply.
		 */
		protected String doInBackground(Void... params) {
			try {
				String url = YBOXConstants.TOOLBOX_SERVER
						+ "service/diySearch.do?pkg="
						+ mContext.getPackageName();
				String result = HttpUtils.commonGet(mContext, url);
				if (!TextUtils.isEmpty(result)) {
					return result;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Each must-install result also starts a title refresh, including when the result
				// is null.
				new RequestProConfigDiyBoxInfoTask().execute();
				// Gson returns null for a null string, so a failed request skips the block below.
				ToolBoxListVO vo = mGson.fromJson(result, ToolBoxListVO.class);
				if (vo != null && vo.data != null) {
					SerializableUtils.inputSerializableFile(vo, "diySearch", mContext);
					DoToolsBox.this.mMustInstallList = new ArrayList<ToolBoxListVO>();
					DoToolsBox.this.mMustInstallList.addAll(DoToolsBox.this.resetList(vo));
					// When another tab is active, the new list is only stored, and the next switch
					// to tab 2 shows it.
					if (mCurTABMode == 2) {
						mToolBoxsAdapter.setmList(DoToolsBox.this.mMustInstallList);
						mToolBoxsAdapter.notifyDataSetChanged();
						mDotoolsLogoLayout.setVisibility(View.GONE);
					}
				}
				if (mCurTABMode == 2) {
					DoToolsBox.this.logicListViewVisible();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 请求点点推荐数据 更新应用数据
	 * 
	 * 
	 */
	class requestToolSearchTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				String url = YBOXConstants.TOOLBOX_SERVER
						+ "service/toolSearch.do?pkg="
						+ mContext.getPackageName();
				String result = HttpUtils.commonGet(mContext, url);
				if (!TextUtils.isEmpty(result)) {
					return result;
				}
			} catch (Exception e) {
				// A failure sends message 2, which shows the network error toast, and the task
				// returns null.
				DoToolsBox.this.mHandler.sendEmptyMessage(2);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The progress bar shown in onPreExecute is hidden for both success and failure.
				mToolBoxPro.setVisibility(View.GONE);

				ToolBoxListVO vo = mGson.fromJson(result, ToolBoxListVO.class);
				if (vo != null && vo.data != null) {
					SerializableUtils.inputSerializableFile(vo, "toolSearch", mContext);
					DoToolsBox.this.mList = new ArrayList<ToolBoxListVO>();
					DoToolsBox.this.mList.addAll(DoToolsBox.this.resetList(vo));
					// The adapter gets the new list only while tab 1 is active; otherwise the list
					// is stored for the next switch.
					if (mCurTABMode == 1) {
						if(YBOXConstants.isToolBoxNewUpdateMsgApps||!YBOXConstants.isToolBoxNewUpdateMsgApps){
							mToolBoxsAdapter.setmList(mList);
							mToolBoxsAdapter.notifyDataSetChanged();
						}
						mDotoolsLogoLayout.setVisibility(View.GONE);
					}
				}
				if (mCurTABMode == 1)
					logicListViewVisible();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			// The progress bar is shown on the main thread before the request starts.
			mToolBoxPro.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
	}
	
}
