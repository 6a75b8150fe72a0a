/*
 * Drives one ad placement for an activity. loadAd stores the request and registers a connectivity
 * receiver, whose callbacks either run AdMasterService verification or call launchBanner.
 * launchBanner binds AppwallService; once it connects and AdSDKConfig loads, the appwall resources
 * are preloaded and the onAppwallLoaded callback calls show. show either reveals the caller's
 * custom view and makes it clickable, or binds MysteriousAdService and hands it the request and
 * activity. hide undoes that binding, and isLocked, set from the service's click check, stops
 * later show calls from displaying anything.
 */
package com.dordavik.android.ad;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;

import com.dordavik.android.ad.eventlistener.AdListener;
import com.dordavik.android.ad.exception.AdMasterAuthException;
import com.dordavik.android.ad.service.AppwallService;
import com.dordavik.android.ad.service.MysteriousAdService;
import com.dordavik.android.ad.util.DeviceInfoManager;
import com.dordavik.android.ad.util.NetworkStateReceiver;
import com.dordavik.android.ad.util.UtilTools;
import com.dordavik.android.embedbrowser.EmbedBrowserActivity;

import java.io.File;

// how to use dordavik ad
// MysteriousAd.simpleShow(this, "YOUR_PUB_ID");
// MysteriousAd.simpleShow(this, "YOUR_PUB_ID", DordavikAdView);
public class MysteriousAd implements View.OnClickListener, IAd {
	private final static String LOG_TAG = MysteriousAd.class.getSimpleName();

	private int counterDiff = 0;
	private Handler mHandler;
	private Activity mActivity;
	private View mCustomMysteriousAdView;
	private AdRequest mAdRequest;
	private AdMasterService mAdMasterService;
	/**
	 * Set only while MysteriousAdService is connected through conn. show binds only when it is
	 * null, and hide clears it after unbinding so a later show can bind again.
	 */
	private MysteriousAdService.MysteriousAdServiceBinder mServiceBinder = null;
	private AppwallService.AppwallServiceBinder mAppwallLoaderBinder = null;
	private NetworkStateReceiver mNetworkStateIntentReceiver;
	/**
	 * Once true, show does nothing. hide only overwrites it while it is still false, so this class
	 * never turns it back to false.
	 */
	public boolean isLocked = false;
	/**
	 * Created only by the two-argument constructor. show runs it only when the custom view is set,
	 * which happens in that same constructor, so it is never null when used.
	 */
	private Runnable updateThread;

	private AdListener mAdListener;

	/**
	 * Passes the request and activity to the service as soon as it connects, so loadAd must
	 * already have set mAdRequest.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mServiceBinder = (MysteriousAdService.MysteriousAdServiceBinder) service;
			mServiceBinder.setAdRequest(mAdRequest);
			mServiceBinder.setActivity(mActivity);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
		}
	};

	private ServiceConnection appwallConn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Nothing is preloaded when loadConfig fails, so show is never reached from this path.
			AdSDKConfig sdkConfig = AdSDKConfig.getInstance();
			sdkConfig.setAdMaster(mAdMasterService);
			if (sdkConfig.loadConfig()) {

				String directUrl = AdSDKConfig.getInstance().getConfig(
						AdSDKConfig.ConfigKey.APP_WALL_URI, "");
				String jsDataDirectUrl = AdSDKConfig.getInstance().getConfig(
						AdSDKConfig.ConfigKey.APP_WALL_DATA_URI, "");
				String jsDirectUrl = AdSDKConfig.getInstance().getConfig(
						AdSDKConfig.ConfigKey.APP_WALL_JS_URI, "");
				String cssDirectUrl = AdSDKConfig.getInstance().getConfig(
						AdSDKConfig.ConfigKey.APP_WALL_CSS_URI, "");

				String manifestAppcacheResoure = AdSDKConfig.getInstance().getConfig(AdSDKConfig.ConfigKey.APP_MANIFEST_CACHE, "");

				mAppwallLoaderBinder = (AppwallService.AppwallServiceBinder) service;
				// The listener's onAppwallLoaded is what finally calls show after preloading
				// finishes.
				mAppwallLoaderBinder.setListener(new AdListener() {
					@Override
					public void onAppwallLoaded(int counter) {
						super.onAppwallLoaded(counter);
						UtilTools.debugLog("Appwall Service Loaded");
						show();
					}
				});

				// Every URL but the CSS one gets "?pub=" plus the request's pub; for example, base
				// "base/wall" with pub "P" becomes "base/wall?pub=P". The CSS URL gets "?sdk"
				// instead.
				mAppwallLoaderBinder.preload(
				        manifestAppcacheResoure.concat("?pub=").concat(mAdRequest.getPub()),
						directUrl.concat("?pub=").concat(mAdRequest.getPub()),
						jsDataDirectUrl.concat("?pub=").concat(mAdRequest.getPub()),
						jsDirectUrl.concat("?pub=").concat(mAdRequest.getPub()),
						cssDirectUrl.concat("?sdk"));
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
		}
	};

	public MysteriousAd(Activity activity) {
		mActivity = activity;
		mAdMasterService = new AdMasterService(mActivity, this);
		// Handler() binds to the calling thread's Looper, so the constructors must run on a thread
		// that has one, such as the main thread.
		hockHandler();
	}

	public MysteriousAd(Activity activity, View mysteriousAdView) {
		mCustomMysteriousAdView = mysteriousAdView;
		updateThread = new Runnable() {
			@Override
			public void run() {
				mCustomMysteriousAdView.setVisibility(View.VISIBLE);
			}
		};
		mActivity = activity;
		mAdMasterService = new AdMasterService(mActivity, this);
		hockHandler();
	}

	private void hockHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// process incoming messages here
				switch (msg.what) {
				// Id 25 is the only message handled. Any exception from launchBanner is caught so
				// it does not escape the message loop.
				case 25: {
					try {
						launchBanner();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				}
			}
		};
	}

	@Override
	public boolean isNetworkAvailable() {
		// The receiver is only created in initNetworkListener, so calling this before loadAd
		// throws NullPointerException.
		return this.mNetworkStateIntentReceiver.hasConnection();
	}

	@Override
	public void loadAd(AdRequest adRequest) {
		this.mAdRequest = adRequest;
		initNetworkListener();
	}
	
	@Override
	public AdRequest getAdRequest() {
		return this.mAdRequest;
	}

	@Override
	public void SendMessage(int id) {
		if (mHandler != null) {
			Message m = Message.obtain(mHandler, id);
			mHandler.sendMessage(m);
		}
	}

	@Override
	public void SendMessageWithObj(int id, Object obj) {
		if (mHandler != null) {
			Message m = Message.obtain(mHandler, id, obj);
			mHandler.sendMessage(m);
		}
	}

	@Override
	public void setAdListener(AdListener adListener) {
		this.mAdListener = adListener;
	}

	@Override
	public void launchBanner() {
		AdSDKConfig sdkConfig = AdSDKConfig.getInstance();
		sdkConfig.setAdMaster(this.mAdMasterService);

		// Binding is asynchronous; the real preload work starts in appwallConn once the service
		// connects.
		Intent appwallLoader = new Intent(mActivity, AppwallService.class);
		mActivity.bindService(appwallLoader, appwallConn, Context.BIND_AUTO_CREATE);

	}

	@Override
	public void show() {
		// All four conditions must hold: the appwall is connected and loaded, no ad service is
		// bound, and the ad is not locked. Before preloading finishes, for example, this is a
		// no-op.
		if(null != mAppwallLoaderBinder && mAppwallLoaderBinder.isLoaded() && mServiceBinder == null && !isLocked) {
			if (null != mCustomMysteriousAdView) {
				mCustomMysteriousAdView.setOnClickListener(this);
				// Posting through runOnUiThread makes the visibility change happen on the UI
				// thread, whichever thread called show.
				mActivity.runOnUiThread(updateThread);
			} else {
				Intent mysterious = new Intent(mActivity, MysteriousAdService.class);
				mActivity.bindService(mysterious, conn, Context.BIND_AUTO_CREATE);
			}
		}
	}

	@Override
	public void hide() {
		if (null != mCustomMysteriousAdView) {
			mCustomMysteriousAdView.setOnClickListener(null);
		}
		// Only the service-backed mode has teardown work. A custom view just stops reacting to
		// clicks and stays visible.
		if (mServiceBinder != null) {
			if(!isLocked) {
				// A click recorded before closing locks out every later show.
				isLocked = mServiceBinder.checkIsClicked();
			}
			// Close, unbind, then stop the service, and null the binder last so show's null check
			// allows rebinding.
			mServiceBinder.close();
			mActivity.unbindService(conn);
			mActivity.stopService(new Intent(mActivity, MysteriousAdService.class));
			mServiceBinder = null;
		}
	}

	protected void initNetworkListener() {
		UtilTools.debugLog(LOG_TAG, "Init Network Listener...");
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// A new receiver is made on each call, and the connection is checked once right away
		// before it is registered.
		this.mNetworkStateIntentReceiver = new NetworkStateReceiver();
		this.mNetworkStateIntentReceiver.checkConnectionOnDemand(mActivity);
		this.mNetworkStateIntentReceiver
				.setOnNetworkAvailableListener(new NetworkStateReceiver.OnNetworkAvailableListener() {
					@Override
					public void onNetworkAvailable() {
						UtilTools.debugLog(LOG_TAG, "Network is available");

						try {

							File keyfile = mAdMasterService.checkVerifyFile();

							// Verification runs when the key file is missing or expired. Otherwise
							// the banner launches straight away.
							if (!keyfile.exists() || mAdMasterService.isExpire()) {
								mAdMasterService.verify();
							} else {
								launchBanner();
							}

							// If verify or launchBanner throws, this line is skipped and the
							// receiver stays registered.
							mNetworkStateIntentReceiver.unbind(mActivity);

						} catch (AdMasterAuthException authException) {
							adLoadFailure(1);
						} catch (Exception exception) {
							adLoadFailure(1);
						}

					}

					@Override
					public void onNetworkUnavailable() {
						UtilTools.debugLog(LOG_TAG, "Network is unavailable, Waiting...");

						try {

							File keyfile = mAdMasterService.checkVerifyFile();

							// Offline, an existing key file is enough to launch, with no expiry
							// check. The receiver stays registered, waiting for the network.
							if (keyfile.exists()) {
								launchBanner();
							}

						} catch (Exception exception) {
							adLoadFailure(1);
						}


					}
				});

		this.mNetworkStateIntentReceiver.bind(mActivity);

	}

	private void adLoadFailure(int errocode) {
	}

	/**
	 * Builds a request carrying the given pub and starts loading. The ad appears later through
	 * MysteriousAdService.
	 */
	public static MysteriousAd simpleShow(Activity activity, String publicKey) {
		AdRequest cuRequest = new AdRequest();
		cuRequest.setPub(publicKey);

		MysteriousAd myAd = new MysteriousAd(activity);

		myAd.loadAd(cuRequest);

		return myAd;
	}

	/**
	 * Same as above, but the ad is shown by making myView visible and clickable instead of binding
	 * the service.
	 */
	public static MysteriousAd simpleShow(Activity activity, String publicKey, View myView) {
		AdRequest cuRequest = new AdRequest();
		cuRequest.setPub(publicKey);

		MysteriousAd myAd = new MysteriousAd(activity, myView);

		myAd.loadAd(cuRequest);

		return myAd;
	}

	@Override
	public void onClick(View v) {
		final Context mContext = mActivity;
		// Clicks do nothing while DeviceInfoManager reports no network.
		if (DeviceInfoManager.getTheManager().isNetworkAvailable(mActivity)) {
			UtilTools.debugLog("=====MotionEvent.ACTION_CLICK=====");

			// Opens the locally stored applist_sdk.html, with "?pub=" and the pub appended, inside
			// EmbedBrowserActivity.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file://" + mContext.getFilesDir() + "/"
					+ "applist_sdk.html".concat("?pub=").concat(mAdRequest.getPub())));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(mContext, EmbedBrowserActivity.class);
			mContext.startActivity(intent);
		}
	}

}
