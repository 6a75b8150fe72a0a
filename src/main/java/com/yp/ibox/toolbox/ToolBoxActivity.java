/*
 * Activity for the toolbox screen. It has a banner header over a list whose rows hold up to three
 * apps each, plus three tabs tracked in mCurTabMode: 1 recommended, 2 must-install and 3
 * more/about. On creation it shows cached lists built by resetList, then starts request tasks that
 * replace mList or mMustInstallList. Those tasks push new data to the adapter only for the current
 * tab. Download broadcasts update the adapter's download state, and mHandler refreshes the UI. A
 * banner click or a "glitter_downpkg" extra locates the app's Position, switches tab and scrolls.
 * DownloadWhenAlreadyPositioned then clicks the cell, while isBannerClickHandled blocks
 * overlapping requests.
 */
package com.yp.ibox.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.gson.Gson;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.yp.ibox.DoToolsControl;
import com.yp.ibox.Task.RequestBannerTask;
import com.yp.ibox.Task.RequestGlitterTask;
import com.yp.ibox.Task.RequestdotoolsConfigSwitchTask;
import com.yp.ibox.Task.YBOXStatisticsTask;
import com.yp.ibox.Utils.ConfigsManager;
import com.yp.ibox.Utils.DeviceUtil;
import com.yp.ibox.Utils.ExecutorUtil;
import com.yp.ibox.Utils.LayoutResIDUtils;
import com.yp.ibox.Utils.LogHelper;
import com.yp.ibox.Utils.NetworkUtils;
import com.yp.ibox.Utils.PackageUtils;
import com.yp.ibox.Utils.SerializableUtils;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.bean.ToolBoxListVO;
import com.yp.ibox.bean.ToolBoxVO;
import com.yp.ibox.service.YBoxNotificationManager;
import com.yp.ibox.toolbox.BannerAdapter.OnBannerClickDownloadListener;
import com.yp.ibox.toolbox.ToolsAdapter.ChangeTabCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 工具箱页面.
 */
public class ToolBoxActivity extends FragmentActivity implements
		OnClickListener, OnBannerClickDownloadListener {

	/**
	 * Set only by checkUpdateByUmeng and cleared on the first listener callback, so a result toast
	 * follows only a check the user started here.
	 */
	boolean isCheckUpdata;

	/**
	 * The activity itself; request tasks use it for the package name in their URLs.
	 */
	Context mContext;

	/**
	 * Shared with RequestDiySearchTask and RequestToolSearchTask for parsing list responses.
	 */
	Gson mGson = new Gson();

	private PackageManager mPkgManager;

	private ApplicationInfo mAppInfo;

	/**
	 * Rows of up to three entries for tab 2, rebuilt by initToolsBoxValues and
	 * RequestDiySearchTask.
	 */
	public ArrayList<ToolBoxListVO> mMustInstallList = new ArrayList<ToolBoxListVO>();

	// 0: 从工具箱自身进入, 1: 从通知栏进入
	int mJumpType = 0;

	/**
	 * Built in initSettingBtn from the stored URI; the click handler replaces it with an explicit
	 * SettingActivity intent when it names no component.
	 */
	Intent mSettingIntent = null;
/*
 * Tab切换按钮的回调函数
 */
	ChangeTabCallBack mCallback = new ChangeTabCallBack() {
		// Shows the must-install rows and records uv/pv statistics for the entry route. It then
		// always starts a fresh RequestDiySearchTask, even when the adapter is null, and that task
		// also refreshes the tab titles.
		@Override
		public void changeMustInstallList() {
			if (mToolBoxsAdapter != null) {
				mToolBoxsAdapter.setmList(mMustInstallList);
				// Posting through runOnUiThread runs the notify at once when already on the UI
				// thread and queues it otherwise.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mToolBoxsAdapter.notifyDataSetChanged();
					}
				});
				switch (mJumpType) {
				case DoToolsControl.JUMP_INNER_APP:
					// 从工具箱自身进入点击“必备”选项卡
					new YBOXStatisticsTask(
							"ibox_dotools_uv",
							mContext, 1).start();
					new YBOXStatisticsTask(
							"ibox_dotools_pv",
							mContext).start();
					break;
				case DoToolsControl.JUMP_FROM_NOTIFCATION:
					// 从工具箱通知栏进入点击“必备”选项卡
					new YBOXStatisticsTask(
							"notifcation_dotools_uv",
							mContext, 1).start();
					new YBOXStatisticsTask(
							"notifcation_dotools_pv",
							mContext).start();
					break;
				}
			}
			new RequestDiySearchTask(ToolBoxActivity.this).execute();
		}

		// Shows mList and records the matching statistics. Unlike the must-install tab this starts
		// no request, so mList only changes through RequestToolSearchTask, initToolsBoxValues or
		// checkIsInstall.
		@Override
		public void changeAppsList() {
			mToolBoxsAdapter.setmList(mList);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mToolBoxsAdapter.notifyDataSetChanged();
				}
			});
			switch (mJumpType) {
			case DoToolsControl.JUMP_INNER_APP:
				// 从工具箱自身进入点击“推荐”选项卡
				new YBOXStatisticsTask(
						"ibox_apps_uv",
						mContext, 1).start();
				new YBOXStatisticsTask(
						"ibox_apps_pv",
						mContext).start();
				break;
			case DoToolsControl.JUMP_FROM_NOTIFCATION:
				// 从工具箱通知栏进入点击“推荐”选项卡
				new YBOXStatisticsTask(
						"notifcation_apps_uv",
						mContext, 1).start();
				new YBOXStatisticsTask(
						"notifcation_apps_pv",
						mContext).start();
				break;
			}
		}
	};

	private LinearLayout mPagesPointLayout;

	TextView app_txt;

	LinearLayout app_layout;

	ImageView app_icon_img;

	TextView must_app_txt;

	LinearLayout must_app_layout;

	ImageView must_app_icon_img;

	public static boolean sIsFromSplashClick = false;

	RelativeLayout mBannerLayout;

	private LinearLayout more_layout;
	private TextView more_name_text;

	private ImageView more_app_icon;

	private LinearLayout more_info_ly;

	private RelativeLayout updata_ry;

	ListView mToolListView;

	ToolsAdapter mToolBoxsAdapter;

	private TextView fb_txt;

	/**
	 * One indicator per banner page, filled by addPagePoints, with index equal to page position.
	 */
	ImageView[] mPointImg;

	private RelativeLayout info_ry;

	private RelativeLayout fb_ry;

	private TextView aboutName;

	private TextView aboutInfo;

	private AutoScrollViewPager mBannerView;

	private BannerAdapter mBannerAdapter;

	private String appTitleName;

	private LinearLayout feedback_layout;

	private ImageView feedback_icon_img;

	private RelativeLayout mToolListLayout;
	ProgressBar mToolBoxPro;
	ArrayList<ToolBoxListVO> mList = new ArrayList<ToolBoxListVO>();
	// 1: 推荐, 2: 必备, 3: 更多
	int mCurTabMode = 1;

	/**
	 * Message codes: 1 refreshes the adapter after download broadcasts; 2 is the network-error
	 * toast from RequestToolSearchTask. Codes 3 and 4 show and hide the banner; this handler is
	 * passed to RequestBannerTask in initBannerData.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				// 刷新下载状态
				if (mToolBoxsAdapter != null) {
					mToolBoxsAdapter.notifyDataSetChanged();
				}

				break;
			case 2:
				Toast.makeText(
						mContext,
						LayoutResIDUtils.getStringResIDByName(mContext,
								"yp_netwrok_error"), Toast.LENGTH_SHORT)
						.show();

				break;
			case 3:
				if (mBannerLayout != null) {
					mBannerLayout.setVisibility(View.VISIBLE);
				}
				// msg.obj must be a JSON array string; a parse failure is printed inside
				// showToolBoxBanner, and the banner layout stays visible.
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
			default:
				break;
			}
		}

	};
	/**
	 * Download progress: missing extras default to 0. It marks status 1 and refreshes through
	 * mHandler, so notifyDataSetChanged runs on the UI thread.
	 */
	public BroadcastReceiver downReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String downName = intent.getStringExtra("apkName");
			int downFileSize = intent.getIntExtra("fileSize", 0);
			int downLoadFileSize = intent.getIntExtra("downLoadFileSize", 0);

			if (mToolBoxsAdapter != null) {

				mToolBoxsAdapter.setmDownName(downName);
				mToolBoxsAdapter.setmDownFileSize(downFileSize);
				mToolBoxsAdapter.setmDownLoadFileSize(downLoadFileSize);
				// 下载中
				mToolBoxsAdapter.setDownAppStatus(1);
				mHandler.sendEmptyMessage(1);
			}

		}
	};

	/**
	 * Download cancelled: status 2, refreshed via runOnUiThread.
	 */
	public BroadcastReceiver stopdownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (mToolBoxsAdapter != null) {
				// 下载已取消
				mToolBoxsAdapter.setDownAppStatus(2);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mToolBoxsAdapter.notifyDataSetChanged();
					}
				});

			}

		}
	};

	/**
	 * Download error: status 3, refreshed through handler message 1.
	 */
	public BroadcastReceiver errordownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (mToolBoxsAdapter != null) {
				// 下载出错
				mToolBoxsAdapter.setDownAppStatus(3);

				mHandler.sendEmptyMessage(1);
			}

		}
	};

	private Button mRetryBtn;

	/**
	 * One flag per banner page, so each page's show statistic is sent once per banner adapter.
	 */
	private boolean[] statisticHelper;

	private Button mSettingBtn;
	private Button mPreviousBtn;
	LinearLayout mDotoolsLogoLayout;

	/**
	 * True when no banner-driven scroll is pending; onBannerClickDownload clears it, and
	 * DownloadWhenAlreadyPositioned or a failed lookup sets it again.
	 */
	boolean isBannerClickHandled = true;

	/**
	 * The order matters: screen size, mJumpType and the dotools switch are read before initView,
	 * which sizes the tabs and picks labels from them. The lists are loaded from cache before
	 * checkFromGlitterDownload looks up a package in them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIDUtils.getLayoutResIDByName(this,
				"yp_toolbox_layout"));
		mContext = this;
		mPkgManager = mContext.getPackageManager();
		mAppInfo = getApplicationInfo();
		// initView sizes the tabs and the banner from YBOXConstants.SCREEN_WIDTH, so this setup
		// comes before it.
		ToolBoxUtils.initScreenSize(ToolBoxActivity.this);
		ToolBoxUtils.initToolBoxServerUrlVersion();
		if (getIntent() != null) {
			// Without the extra, mJumpType falls back to 0; initView and the statistics switches
			// branch on this value.
			mJumpType = getIntent().getIntExtra("jumpType", 0);
		}
		YBOXConstants.UMENG_CHANNEL = ToolBoxUtils.getUMENG_CHANNEL(this);
		YBOXConstants.isSettingSwitchInNotifcationToolBox = GlobalConfigMgr
				.getSettingSwitchForNTBox(this);

		YBOXConstants.isShowDotoolsSwitch = ConfigsManager
				.getDoToolsSwitch(this);
		initView();

		new RequestdotoolsConfigSwitchTask(this).execute();

		// Fills both lists from cache and starts the network refreshes.
		initToolsBoxValues();
		ToolBoxUtils.statisticFromToolsBoxForToolsActivity(getIntent(), this);
		switch (mJumpType) {
		case DoToolsControl.JUMP_INNER_APP:
			// 从工具箱进入
			new YBOXStatisticsTask("apps_ibox_uv", this, 1).start();
			new YBOXStatisticsTask("apps_ibox_pv", this)
					.start();
			break;
		case DoToolsControl.JUMP_FROM_NOTIFCATION:
			// 从通知管理栏进入
			new YBOXStatisticsTask(
					"notifcation_ibox_uv", this, 1).start();
			new YBOXStatisticsTask(
					"notifcation_ibox_pv", this).start();
			break;
		}

		// The notification, banner request and glitter check run after the list exists, because
		// the banner click path reads mList and mToolListView.
		YBoxNotificationManager.showCustomizeNotification(mContext);
		initBannerData();
		checkFromGlitterDownload();
		new RequestGlitterTask(mContext).start();
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	/**
	 * Looks up views by resource name through LayoutResIDUtils, configures the adapter, wires the
	 * tab clicks, and fills the "more" panel according to mJumpType.
	 */
	private void initView() {
		mToolBoxPro = (ProgressBar) findViewById(LayoutResIDUtils
				.getIdResIDByName(this, "toolbox_progress"));
		mDotoolsLogoLayout = (LinearLayout) findViewById(LayoutResIDUtils
				.getIdResIDByName(this, "dotools_logo_layout"));
		mRetryBtn = (Button) findViewById(LayoutResIDUtils.getIdResIDByName(
				this, "retry_btn"));
		mToolListLayout = (RelativeLayout) findViewById(LayoutResIDUtils
				.getIdResIDByName(this, "toolbox_layout_list"));
		mToolListView = (ListView) findViewById(LayoutResIDUtils
				.getIdResIDByName(this, "listview"));
		mSettingBtn = (Button) findViewById(LayoutResIDUtils.getIdResIDByName(
				this, "setting_btn"));
		// The banner header is added before setAdapter. As a result, list child indexes are
		// shifted by one, which DownloadWhenAlreadyPositioned adds back.
		mToolListView.addHeaderView(getHeadView());
		mToolBoxsAdapter = new ToolsAdapter(this, getLayoutInflater());
		mToolBoxsAdapter.setFromNotifcation(mJumpType == DoToolsControl.JUMP_FROM_NOTIFCATION);
		mToolBoxsAdapter.setmCallback(mCallback);
		mToolBoxsAdapter.setFeedbackTextColor(Color.parseColor("#D2D2D2"));
		mToolBoxsAdapter.setTabTitleTextNormalColor(Color.parseColor("#D6D6D6"));
		mToolBoxsAdapter.setTabTitleTextPressedColor(Color.parseColor("#ffffff"));

		mToolBoxsAdapter.setItemBg(LayoutResIDUtils.getDrawableResIDByName(
				mContext, "yp_corners"));
		mToolBoxsAdapter.setFbClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		initSettingBtn();

		mToolListView.setAdapter(mToolBoxsAdapter);

		mPreviousBtn = (Button) findViewById(LayoutResIDUtils.getIdResIDByName(
				this, "previousBtn"));
		mPreviousBtn.setOnClickListener(this);

		mRetryBtn.setOnClickListener(this);

		more_layout = (LinearLayout) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "yp_toolbox_info"));

		more_name_text = (TextView) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "more_name"));

		more_app_icon = (ImageView) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "more_icon"));

		more_info_ly = (LinearLayout) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "more_info"));
		updata_ry = (RelativeLayout) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "more_info_updata_ry"));
		info_ry = (RelativeLayout) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "more_info_about_ry"));
		fb_ry = (RelativeLayout) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "more_info_fb_ry"));
		aboutName = (TextView) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "more_info_about_name"));
		aboutInfo = (TextView) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "more_info_about_info_text"));
		// Jump types other than these two leave the "more" texts and icon as laid out.
		switch (mJumpType) {
		case DoToolsControl.JUMP_INNER_APP:
			// 从工具箱进入

			more_name_text.setText(mPkgManager.getApplicationLabel(mAppInfo));

			aboutInfo.setText(DeviceUtil.getLocalVersion(getPackageName(),
					mContext).versionName);
			more_app_icon.setBackgroundResource(mAppInfo.icon);
			aboutName.setText(LayoutResIDUtils.getStringResIDByName(mContext,
					"yp_versionname"));
			break;
		case DoToolsControl.JUMP_FROM_NOTIFCATION:
			// 从通知管理栏进入
			more_name_text.setText(LayoutResIDUtils.getStringResIDByName(
					mContext, "yp_dotools_name"));
			aboutInfo.setText("34");
			more_app_icon.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "yp_luncher_icon"));
			aboutName.setText(LayoutResIDUtils.getStringResIDByName(mContext,
					"yp_about_name"));
			break;
		}
		updata_ry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				checkUpdate();
			}
		});
		info_ry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		fb_ry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new FeedbackAgent(mContext).startFeedbackActivity();
			}
		});
		fb_txt = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(
				mContext, "fb_txt"));
		feedback_layout = (LinearLayout) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "feedback_layout"));
		feedback_icon_img = (ImageView) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "feedback_icon"));

		app_txt = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(
				mContext, "app_txt"));

		app_layout = (LinearLayout) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "app_layout"));
		app_icon_img = (ImageView) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "app_icon"));
		must_app_txt = (TextView) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "must_app_txt"));

		must_app_layout = (LinearLayout) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "must_app_layout"));
		must_app_icon_img = (ImageView) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "must_app_icon"));

		/**
		 * 初始化tab按钮宽度
		 */
		app_layout.getLayoutParams().width = YBOXConstants.SCREEN_WIDTH / 3;
		// Each tab takes a third of the screen width, e.g. 1080 px gives 360 px, even when another
		// tab is hidden.
		must_app_layout.getLayoutParams().width = YBOXConstants.SCREEN_WIDTH / 3;
		feedback_layout.getLayoutParams().width = YBOXConstants.SCREEN_WIDTH / 3;

		// Titles come from values persisted by RequestProConfigDiyBoxInfoTask on an earlier run.
		if (DeviceUtil.getLocalLanguage().contains("zh")) {
			app_txt.setText(GlobalConfigMgr.getAppTitleNameCN(mContext));
			must_app_txt.setText(GlobalConfigMgr.getMustAppTitleNameCN(mContext));
		} else {
			app_txt.setText(GlobalConfigMgr.getAppTitleNameEN(mContext));
			must_app_txt.setText(GlobalConfigMgr.getMustAppTitleNameEN(mContext));
		}
		if (!YBOXConstants.isShowFbBtn) {
			feedback_layout.setVisibility(View.GONE);
		} else {
			feedback_layout.setVisibility(View.VISIBLE);
		}

		feedback_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeTabBtnState(3);
			}
		});

		// Hiding the must-install tab here matches initToolsBoxValues, which also skips the diy
		// request when this switch is off.
		if (YBOXConstants.isShowDotoolsSwitch) {
			must_app_layout.setVisibility(View.VISIBLE);
		} else {
			must_app_layout.setVisibility(View.GONE);
		}

		// Tab switch order: tab state first (sets mCurTabMode), then adapter title, then list swap
		// and statistics.
		app_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					changeTabBtnState(1);
					mToolBoxsAdapter.changeTabAppsTitle(1);
					mCallback.changeAppsList();
			}
		});

		must_app_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					changeTabBtnState(2);
					mToolBoxsAdapter.changeTabAppsTitle(2);
					mCallback.changeMustInstallList();
					app_layout
							.setBackgroundResource(LayoutResIDUtils
									.getDrawableResIDByName(mContext,
											"yp_top_banner_normal"));
					app_icon_img
							.setBackgroundResource(LayoutResIDUtils
									.getDrawableResIDByName(mContext,
											"yp_recommend_app_normal"));
					must_app_layout
							.setBackgroundResource(LayoutResIDUtils
									.getDrawableResIDByName(mContext,
											"yp_top_banner_pressed"));
					must_app_icon_img
							.setBackgroundResource(LayoutResIDUtils
									.getDrawableResIDByName(mContext,
											"yp_installed_necessary_pressed"));
			}
		});

	}

	/**
	 * Shows a network-error toast and returns when offline. Only the in-app entry asks Umeng; the
	 * notification entry always shows the "last version" toast without checking.
	 */
	public void checkUpdate() {
		if (!NetworkUtils.isNetworkAvaialble(mContext)) {
			inflaterToast(
					mContext,
					mContext.getString(LayoutResIDUtils.getStringResIDByName(
							mContext, "yp_netwrok_error")));
			return;
		}

		switch (mJumpType) {
		case DoToolsControl.JUMP_INNER_APP:
			// 从工具箱进入
			checkUpdateByUmeng();
			break;
		case DoToolsControl.JUMP_FROM_NOTIFCATION:
			// 从通知管理栏进入
			inflaterToast(
					mContext,
					mContext.getString(LayoutResIDUtils.getStringResIDByName(
							mContext, "yp_last_version")));
			break;
		}

	}

	public void checkUpdateByUmeng() {
		// Set before forceUpdate so the listener reacts to this check's result.
		isCheckUpdata = true;
		UmengUpdateAgent.forceUpdate(mContext);
		// Status 1 and 3 show toasts; any other status shows nothing but still clears the flag.
		UmengUpdateAgent
				.setUpdateListener(new UmengUpdateListener() {

					@Override
					public void onUpdateReturned(int status,
							UpdateResponse response) {
						if (isCheckUpdata) {
							switch (status) {
							case 1: // has no update版本无更新
								inflaterToast(
										mContext,
										mContext.getString(LayoutResIDUtils
												.getStringResIDByName(mContext,
														"yp_last_version")));
								break;
							case 3: // time out
								inflaterToast(
										mContext,
										mContext.getString(LayoutResIDUtils
												.getStringResIDByName(mContext,
														"yp_netwrok_error")));
								break;
							}
							isCheckUpdata = false;
						}
					}
				});

	}

	/**
	 * Shows the button according to the stored switch. If the stored URI fails to parse, the catch
	 * leaves the button without a click listener.
	 */
	private void initSettingBtn() {
		try {
			if (GlobalConfigMgr.getSettingSwitchForNTBox(mContext)) {
				mSettingBtn.setVisibility(View.VISIBLE);
			} else {
				mSettingBtn.setVisibility(View.GONE);
			}
			mSettingIntent = Intent.parseUri(
					GlobalConfigMgr.getSettingIntentUri(mContext), 0);
			mSettingBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An intent without a component is replaced by the explicit settings activity
					// before starting.
					if (mSettingIntent.getComponent() == null) {
						mSettingIntent = new Intent(mContext,
								SettingActivity.class);
					}
					startActivity(mSettingIntent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 当前选项卡的列表为空时，隐藏listview
	public void logicListViewVisible() {
		// Only hides the list for an empty current tab, never shows it; initToolsBoxValues is what
		// sets it visible again. Tab 3 changes nothing.
		switch (mCurTabMode) {
		case 1:
			if (mList != null && mList.size() != 0) {

			} else {
				mToolListView.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (mMustInstallList != null && mMustInstallList.size() != 0) {

			} else {
				mToolListView.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Turns a flat server list into rows of up to three entries. It marks installed and updatable
	 * entries, moves installed ones with updates to the front and installed ones without updates
	 * to the end, and drops entries by channel. voList.data is changed in place. The method
	 * returns null when the input or its data is null, and after a caught exception it returns the
	 * rows built so far.
	 */
	final ArrayList<ToolBoxListVO> resetList(ToolBoxListVO voList) {
		ArrayList<ToolBoxListVO> list = null;
		if (voList != null && voList.data != null) {
			list = new ArrayList<ToolBoxListVO>();
			ToolBoxListVO vo = new ToolBoxListVO();
			vo.data = new ArrayList<ToolBoxVO>();
			try {
				// 判断是否已经安装
				for (int i = 0; i < voList.data.size(); i++) {
					// Install and update flags are stored on the entries themselves, so the cached
					// object carries them too.
					if (PackageUtils.isAppInstalled(mContext,
							voList.data.get(i).packageName)) {
						voList.data.get(i).isInstall = true;
					} else {
						voList.data.get(i).isInstall = false;
					}

					// 判断是否是最新的版本
					if (ToolBoxUtils.isNewUpdate(mContext,
							voList.data.get(i).packageName,
							voList.data.get(i).versionCode)) {
						voList.data.get(i).isUpdate = true;
					} else {
						voList.data.get(i).isUpdate = false;
					}
				}
				// 已安装的应用按是否有更新分组
				ArrayList<ToolBoxVO> installIsUpdate = new ArrayList<ToolBoxVO>();

				// The first outer pass moves every installed entry out of voList.data; later
				// passes find none left and add nothing.
				ArrayList<ToolBoxVO> installIsNoUpdate = new ArrayList<ToolBoxVO>();
				for (int i = 0; i < voList.data.size(); i++) {

					if (i <= voList.data.size() - 1) {

						for (int j = 0; j < voList.data.size(); j++) {
							if (voList.data.get(j).isInstall) {
								if (voList.data.get(j).isUpdate) {
									installIsUpdate.add(voList.data.get(j));
								} else {
									installIsNoUpdate.add(voList.data.get(j));
								}

								// Removing shifts the next entry into index j, so j is stepped
								// back to examine it.
								voList.data.remove(voList.data.get(j));
								j--;
							}
						}
					}

				}
				// 把已安装并且有最新版本的放在顶部
				if (installIsUpdate.size() > 0) {
					// Example: [A installed+update, B, C installed, D] becomes [A, B, D, C].
					voList.data.addAll(0, installIsUpdate);
				}
				// 把已安装并且无最新版本的放在数据结尾
				if (installIsNoUpdate.size() > 0) {
					voList.data.addAll(installIsNoUpdate);
				}

				// 按渠道过滤：extField1为0时只在所列渠道显示，否则在所列渠道中不显示
				ArrayList<ToolBoxVO> deList = new ArrayList<ToolBoxVO>();
				// When extField1 is 0, the entry is kept only if extInfo1 contains the channel;
				// otherwise it is dropped if extInfo1 contains it. The match is by substring, and
				// an empty channel or extInfo1 keeps the entry either way.
				for (int a = 0; a < voList.data.size(); a++) {
					if (voList.data.get(a).extInfo3 != null
							&& voList.data.get(a).extInfo3.extInfo1_extField1 == 0) {
						if (!TextUtils.isEmpty(YBOXConstants.UMENG_CHANNEL)
								&& !TextUtils
										.isEmpty(voList.data.get(a).extInfo1)) {
							if (!voList.data.get(a).extInfo1
									.contains(YBOXConstants.UMENG_CHANNEL)) {
								deList.add(voList.data.get(a));
							}
						}
					} else {
						if (!TextUtils.isEmpty(YBOXConstants.UMENG_CHANNEL)
								&& !TextUtils
										.isEmpty(voList.data.get(a).extInfo1)) {
							if (voList.data.get(a).extInfo1
									.contains(YBOXConstants.UMENG_CHANNEL)) {
								deList.add(voList.data.get(a));
							}
						}
					}
				}

				// 把过滤出的应用从voList.data集合中移除
				voList.data.removeAll(deList);
				// 每3个存入新的集合

				for (int i = 0; i < voList.data.size(); i++) {
					// Example: 7 entries give rows of 3, 3 and 1. With 6 entries, i = 5 closes a
					// row and also adds the fresh empty one, which the check below removes.
					vo.data.add(voList.data.get(i));
					// 3个一组
					if ((i + 1) % 3 == 0 && i != 0) {
						list.add(vo);
						vo = new ToolBoxListVO();
						vo.data = new ArrayList<ToolBoxVO>();
					}
					// 最后一条，不足3个，也要加到集合里
					if (i == voList.data.size() - 1) {
						list.add(vo);
					}
				}
				if (list.size() > 0) {
					if (list.get(list.size() - 1).data != null) {
						if (list.get(list.size() - 1).data.size() == 0) {
							list.remove(list.size() - 1);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Builds the banner header; its height is width / 4.5, e.g. 1080 px wide gives 240 px.
	 */
	private View getHeadView() {
		View ret = getLayoutInflater().inflate(
				LayoutResIDUtils.getLayoutResIDByName(mContext,
						"yp_toolbox_banner"), null);
		mBannerView = (AutoScrollViewPager) ret
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"banner"));
		mBannerView.getLayoutParams().width = YBOXConstants.SCREEN_WIDTH;
		mBannerView.getLayoutParams().height = (int) (YBOXConstants.SCREEN_WIDTH / 4.5f);
		mBannerLayout = (RelativeLayout) ret
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"banner_layout"));
		mPagesPointLayout = (LinearLayout) ret
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"pages_point_layout"));
		return ret;
	}

	/**
	 * 对各个tab的按钮进行状态设置
	 * 
	 * @param mode 1: 推荐, 2: 必备, 3: 更多
	 */
	final void changeTabBtnState(int mode) {
		// Modes 1 and 2 show the list and 3 shows the "more" panel; any other value changes
		// nothing, including mCurTabMode.
		switch (mode) {
		case 1:
			mCurTabMode = 1;

			mToolListLayout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.GONE);
			app_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "yp_top_banner_pressed"));
			app_icon_img
					.setBackgroundResource(LayoutResIDUtils
							.getDrawableResIDByName(mContext,
									"yp_recommend_app_pressed"));
			must_app_layout
					.setBackgroundResource(LayoutResIDUtils
							.getDrawableResIDByName(mContext,
									"yp_top_banner_normal"));
			must_app_icon_img
					.setBackgroundResource(LayoutResIDUtils
							.getDrawableResIDByName(mContext,
									"yp_installed_necessary_normal"));
			feedback_layout
					.setBackgroundResource(LayoutResIDUtils
							.getDrawableResIDByName(mContext,
									"yp_top_banner_normal"));
			feedback_icon_img
					.setBackgroundResource(LayoutResIDUtils
							.getDrawableResIDByName(mContext,
									"yp_feedback_normal"));

			break;
		case 2:
			mCurTabMode = 2;
			mToolListLayout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.GONE);
			app_layout
					.setBackgroundResource(LayoutResIDUtils
							.getDrawableResIDByName(mContext,
									"yp_top_banner_normal"));
			app_icon_img
					.setBackgroundResource(LayoutResIDUtils
							.getDrawableResIDByName(mContext,
									"yp_recommend_app_normal"));
			must_app_layout
					.setBackgroundResource(LayoutResIDUtils
							.getDrawableResIDByName(mContext,
									"yp_top_banner_pressed"));
			must_app_icon_img
					.setBackgroundResource(LayoutResIDUtils
							.getDrawableResIDByName(mContext,
									"yp_installed_necessary_pressed"));
			feedback_layout
					.setBackgroundResource(LayoutResIDUtils
							.getDrawableResIDByName(mContext,
									"yp_top_banner_normal"));
			feedback_icon_img
					.setBackgroundResource(LayoutResIDUtils
							.getDrawableResIDByName(mContext,
									"yp_feedback_normal"));

			break;
		case 3:
			mCurTabMode = 3;
			mToolListLayout.setVisibility(View.GONE);
			more_layout.setVisibility(View.VISIBLE);
			feedback_layout
					.setBackgroundResource(LayoutResIDUtils
							.getDrawableResIDByName(mContext,
									"yp_top_banner_pressed"));
			feedback_icon_img
					.setBackgroundResource(LayoutResIDUtils
							.getDrawableResIDByName(mContext,
									"yp_feedback_pressed"));
			app_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "yp_top_banner_normal"));
			app_icon_img
					.setBackgroundResource(LayoutResIDUtils
							.getDrawableResIDByName(mContext,
									"yp_recommend_app_normal"));
			must_app_layout
					.setBackgroundResource(LayoutResIDUtils
							.getDrawableResIDByName(mContext,
									"yp_top_banner_normal"));
			must_app_icon_img
					.setBackgroundResource(LayoutResIDUtils
							.getDrawableResIDByName(mContext,
									"yp_installed_necessary_normal"));
			break;
		}
	}

	/**
	 * Creates fresh flags only when the adapter has data; otherwise the old flags remain.
	 */
	public void resetStatisticBannerHelper() {
		if (mBannerAdapter != null && mBannerAdapter.getDataCount() > 0) {
			statisticHelper = new boolean[mBannerAdapter.getDataCount()];
		}
	}

	/**
	 * Called from onPageScrolled, which fires repeatedly during a scroll, so the flag limits each
	 * page to one statistic. An out-of-range position throws and is caught.
	 */
	public synchronized void statisticsBannerShow(int position) {
		try {
			// Lazy creation covers calls that arrive when resetStatisticBannerHelper found no
			// data.
			if (statisticHelper == null) {
				statisticHelper = new boolean[mBannerAdapter.getDataCount()];
			}

			if (!statisticHelper[position]) {
				statisticHelper[position] = true;
				// 广告Banner显示统计，每个位置只统计一次
				new YBOXStatisticsTask(mContext.getPackageName()
						+ "_ibox_scroll_banner_show_"
						+ mBannerAdapter.getPackageNameByPosition(position),
						mContext).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 工具箱顶部banner显示
	 * 
	 * @param result
	 */
	final void showToolBoxBanner(String result) {
		// Parses the banner JSON, builds one indicator per entry, and resets the show statistics.
		// It then starts auto-scroll every 3000 ms, cycling and pausing on touch.
		try {
			JSONArray jsonArray = new JSONArray(result);
			mPointImg = new ImageView[jsonArray.length()];
			initPointView(jsonArray.length());

			mBannerView.setVisibility(View.VISIBLE);
			mBannerAdapter = new BannerAdapter(jsonArray, mContext);
			resetStatisticBannerHelper();
			mBannerAdapter.setOnBannerClickListener(this);
			mBannerView.setAdapter(mBannerAdapter);

			mBannerView.setInterval(3000);
			mBannerView.setCycle(true);
			mBannerView.setStopScrollWhenTouch(true);
			mBannerView.startAutoScroll();
			mBannerView.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {

					// Every dot is first set to selected, then each non-matching one back to
					// normal; e.g. 3 pages at position 1 give normal, selected, normal.
					for (int j = 0; j < mPointImg.length; j++) {
						mPointImg[j]
								.setBackgroundResource(LayoutResIDUtils
										.getDrawableResIDByName(mContext,
												"point_selected"));
						if (position != j) {
							mPointImg[j]
									.setBackgroundResource(LayoutResIDUtils
											.getDrawableResIDByName(mContext,
													"point_normal"));
						}
					}

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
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

	/**
	 * Clears old dots before adding new ones, so repeated banner loads do not stack them.
	 */
	private void initPointView(int size) {
		clearPagesPoint();
		for (int i = 0; i < size; i++) {
			addPagePoints(i, new ImageView(mContext));
		}
	}

	private void clearPagesPoint() {
		if (mPagesPointLayout != null) {
			mPagesPointLayout.removeAllViews();
		}
	}

	/**
	 * The first dot starts selected. mPointImg must already be sized to the page count before this
	 * runs.
	 */
	private void addPagePoints(int position, ImageView imageView) {
		ImageView view = new ImageView(mContext);
		if (position == 0) {
			view.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(
					mContext, "point_selected"));
		} else {
			view.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(
					mContext, "point_normal"));
		}
		mPagesPointLayout.addView(view);
		mPointImg[position] = view;
	}

	/**
	 * 应用评论
	 * 
	 * @param context
	 */
	public void appRank(Context context) {
		// Opens the store page for the given context's package; when no app handles market URIs,
		// startActivity throws and a toast is shown.
		final Uri uri = Uri.parse("market://details?id="
				+ context.getPackageName());// 应用商店上详细页面的地址，当前页面的包名
		final Intent it = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(it);
		} catch (Exception e) {
			Toast.makeText(context, "Couldn't launch the market !",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads both lists from the serialized cache, starts network refreshes, and shows the cached
	 * data or the logo with the retry button. The retry button calls this again, which makes the
	 * list visible and starts new requests.
	 */
	private void initToolsBoxValues() {
		mToolListView.setVisibility(View.VISIBLE);
		// 先获取缓存中的数据

		mList = new ArrayList<ToolBoxListVO>();
		mMustInstallList = new ArrayList<ToolBoxListVO>();
		ToolBoxListVO voList = (ToolBoxListVO) SerializableUtils
				.readSerializableFile("toolSearch", this);

		if (voList != null) {
			mList.addAll(resetList(voList));
		}

		ToolBoxListVO diyList = (ToolBoxListVO) SerializableUtils
				.readSerializableFile("diySearch", this);
		if (diyList != null) {
			mMustInstallList.addAll(resetList(diyList));
		}
		// 异步请求最新数据
		new RequestToolSearchTask(ToolBoxActivity.this).execute();

		// The must-install list is fetched only when its tab is enabled.
		if (YBOXConstants.isShowDotoolsSwitch) {
			new RequestDiySearchTask(ToolBoxActivity.this).execute();
		}

		// Cached data in either list is enough to hide the logo. Tab 3 leaves the adapter's list
		// as it was.
		if ((mList != null && mList.size() > 0)
				|| (mMustInstallList != null && mMustInstallList.size() > 0)) {
			switch (mCurTabMode) {
			case 1:
				mToolBoxsAdapter.setmList(mList);
				mToolBoxsAdapter.changeTabAppsTitle(1);
				break;

			case 2:
				mToolBoxsAdapter.setmList(mMustInstallList);
				mToolBoxsAdapter.changeTabAppsTitle(2);
				break;

			case 3:

				break;
			}
			mDotoolsLogoLayout.setVisibility(View.GONE);
		} else {
			mDotoolsLogoLayout.setVisibility(View.VISIBLE);
			// No cache yet, so retry is offered; the requests started above may still fill the
			// list.
			mRetryBtn.setVisibility(View.VISIBLE);
		}

		if (mToolBoxsAdapter != null) {
			mToolBoxsAdapter.notifyDataSetChanged();
		}
		// 不显示红点
		GlobalConfigMgr.changeToolBox(this, false);
	}

	@Override
	public void onClick(View v) {
		if (v == mPreviousBtn) {
			// 点击返回
			backActivity();
		} else if (v == mRetryBtn) {
			// 点击重试
			initToolsBoxValues();
		}
	}

	private void backActivity() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Refreshes install state of recommended entries so rows reflect apps installed or
			// removed while the activity was not in front; mMustInstallList is not rechecked.
			if (mToolBoxsAdapter != null && mList != null) {
				checkIsInstall();
				mToolBoxsAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * toast统一调用此函数.
	 * 
	 * @param context
	 * @param msg
	 */
	final void inflaterToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

	}

	public void initBannerData() {
		// On Honeycomb and later, a plain execute runs AsyncTasks one at a time, so the banner
		// request goes to a thread pool instead of waiting behind other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new RequestBannerTask(mContext, mHandler).executeOnExecutor(
					ExecutorUtil.THREAD_POOL_EXECUTOR);
		} else {
			new RequestBannerTask(mContext, mHandler).execute();
		}
	}

	/**
	 * Updates only the isInstall flags; rows keep their order, and isUpdate is not recomputed.
	 */
	private void checkIsInstall() {
		try {
			for (int i = 0; i < mList.size(); i++) {
				for (int j = 0; j < mList.get(i).data.size(); j++) {
					if (PackageUtils.isAppInstalled(this,
							mList.get(i).data.get(j).packageName)) {
						mList.get(i).data.get(j).isInstall = true;
					} else {
						mList.get(i).data.get(j).isInstall = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Receivers are registered here and unregistered in onDestroy.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(downReceiver, new IntentFilter(
				"com.notifcation.action.download"));
		registerReceiver(stopdownReceiver, new IntentFilter(
				"com.notifcation.action.cancel"));
		registerReceiver(errordownReceiver, new IntentFilter(
				"com.notifcation.action.error"));

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The catch covers unregistering a receiver that is not registered; cached APK files are
	 * cleared after unregistering.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(downReceiver);
			unregisterReceiver(stopdownReceiver);
			unregisterReceiver(errordownReceiver);
			new ClearCacheApkFilesThread(ToolBoxActivity.this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private String TAG = "DoToolsBox";

	@Override
	public void onBannerClickDownload(final String packageName) {
		// Ignores clicks while a previous banner request is still scrolling.
		if (!isBannerClickHandled) {
			return;
		}
		isBannerClickHandled = false;
		// subListIndex stays 1 for a match in mList and becomes 0 when the search falls back to
		// mMustInstallList.
		int subListIndex = 1;
		Position position = getPositionByPackageName(mList, packageName);
		if (position == null) {
			position = getPositionByPackageName(mMustInstallList, packageName);
			subListIndex = 0;
		}
		if (position == null) {
			LogHelper.e(TAG, "banner上的应用不存在于当前的推荐列表中或者必备列表中");
			isBannerClickHandled = true;
			return;
		} else {
			// Clicking the tab makes the adapter show the list that holds the package before
			// scrolling.
			if (subListIndex != 0) {
				app_layout.performClick();
			}else{
				must_app_layout.performClick();
			}
			Toast.makeText(mContext,
					LayoutResIDUtils.getStringResIDByName(mContext, "yp_wait_for_exec"), Toast.LENGTH_SHORT).show();
		}

		// Scrolls toward the row, then DownloadWhenAlreadyPositioned checks after 500 ms and
		// retries until the row is visible.
		mToolListView.setSelection(position.position);
		new Handler().postDelayed(new DownloadWhenAlreadyPositioned(this,
				position), 500);

	}

	/**
	 * Returns the first match as row and column. For example, a package in the third slot of row 2
	 * gives Position(2, 2), and no match gives null.
	 */
	public Position getPositionByPackageName(ArrayList<ToolBoxListVO> list,
			String packageName) {
		int i = 0;
		int j = 0;
		for (i = 0; i < list.size(); i++) {
			ToolBoxListVO toolBoxListVO = list.get(i);
			for (j = 0; j < toolBoxListVO.data.size(); j++) {
				if (toolBoxListVO.data.get(j).packageName.equals(packageName)) {
					return new Position(i, j);
				}
			}
		}
		return null;
	}

	/**
	 * Handles a package passed in the "glitter_downpkg" extra like a banner click.
	 */
	public void checkFromGlitterDownload() {
		try {
			if (getIntent() != null) {
				final String packageName = getIntent().getStringExtra(
						"glitter_downpkg");
				if (!TextUtils.isEmpty(packageName)) {
					// Posted to the list view so it runs after the list is attached.
					mToolListView.post(new Runnable() {

						@Override
						public void run() {
							onBannerClickDownload(packageName);
							sIsFromSplashClick = true;
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
