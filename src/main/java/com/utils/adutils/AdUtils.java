/*
 * Static helpers that start two ad SDKs from an activity context. showDordavik starts AdSdk with a
 * fixed pub. showAirpush configures AdConfig, creates a Main, shows a banner, then schedules a
 * series of interstitials on a background thread. The static context and main fields are set in
 * showAirpush and read later by the listener and startad, so showAirpush must run before either is
 * used. Listener callbacks only toast when showToastTips is true, except onAdCached, which always
 * tries to show the cached ad.
 */
package com.utils.adutils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.iinmobi.adsdk.AdSdk;
import com.teyxb.uodyi186615.AdConfig;
import com.teyxb.uodyi186615.AdConfig.AdType;
import com.teyxb.uodyi186615.AdListener;
import com.teyxb.uodyi186615.Main;
import com.umeng.analytics.MobclickAgent;

public class AdUtils {

    private static final int AirpushAppId = 0; // your app id here
    private static final String AirpushApiKey = "YOUR_AIRPUSH_API_KEY";// your api key  here
    private static Context context;
    private static final String DordavikKey = "YOUR_DORDAVIK_PUB";
    private static Main main;
    /**
     * When false, every toast is suppressed, including the error toast in showCacheAd.
     */
    private static boolean showToastTips = false;//正式开启open冲量
    /**
     * Only gates the Log.d debug lines.
     */
    private static boolean localDebug = true;//公布时，设置为false
    /**
     * In seconds; showOtherAds multiplies it by 1000 for Thread.sleep, so 60 gives 60000 ms before
     * each interstitial.
     */
    private static final int adInterval = 60;//ad interval

    /**
     * Both paths cast the context to Activity, so a non-Activity context throws
     * ClassCastException.
     */
    public static void showMyAds(Context context) {
        showDordavik(context);
        showAirpush(context);
    }
    public static void showDordavik(Context context) {
        AdSdk.getInstance().start(context);
        AdSdk.getInstance().setPub(DordavikKey);
        AdSdk.getInstance().setLocationQuantity(7);
        AdSdk.getInstance().activityStart((Activity) context);//call activityStart method for current activity to show Floatting Smart Wall.
    }
    public static void showAirpush(Context context) {
        // Kept for the listener's toasts; it holds the last context passed in.
        AdUtils.context = context;
        MobclickAgent.updateOnlineConfig(context);
        AdConfig.setAppId(AirpushAppId);
        AdConfig.setApiKey(AirpushApiKey);
        AdConfig.setAdListener(adListener);

        AdConfig.setCachingEnabled(true);
        AdConfig.setPlacementId(0);
        // main must exist before showBanner360Ad and the delayed startad calls, which dereference
        // it.
        main = new Main((Activity) context);
        showBanner360Ad(context);
        showOtherAds();
    }


    private static void showBanner360Ad(Context context) {
        if (main != null) {
            if(localDebug)Log.d("wocao", "show Banner360 ad");
            main.start360BannerAd((Activity) context);
        }
    }

    private static AdListener adListener = new AdListener() {
        @Override
        public void onAdCached(AdType adType) {//调用了cache后，回调
            if (showToastTips) {
                showToast("Ad cached: " + adType);
            }

            // Runs whatever showToastTips is, so each ad type is displayed as soon as it is
            // cached.
            showCacheAd(adType);

        }

        @Override
        public void onIntegrationError(String errorMessage) {
            if (showToastTips) {
                showToast("Integration Error: " + errorMessage);
            }
        }

        @Override
        public void onAdError(String errorMessage) {
            if (showToastTips) {
                showToast("Ad error: " + errorMessage);
            }
        }

        @Override
        public void noAdListener() {
            if (showToastTips) {
                showToast("No ad received");
            }
        }

        @Override
        public void onAdShowing() {
            if (showToastTips) {
                showToast("Showing SmartWall ad");
            }
        }

        @Override
        public void onAdClosed() {
            if (showToastTips) {
                showToast("Ad closed");
            }
        }

        private void showToast(String showText) {
            // Uses the static context, which is null until showAirpush has run.
            Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAdLoadingListener() {
            if (showToastTips) {
                showToast("Ad is loaading");
            }
        }

        @Override
        public void onAdLoadedListener() {
            if (showToastTips) {
                showToast("Ad  is loaded");
            }
        }

        @Override
        public void onCloseListener() {
            if (showToastTips) {
                showToast("Ad closed");
            }
        }

        @Override
        public void onAdExpandedListner() {
            if (showToastTips) {
                showToast("Ad onAdExpandedListner");
            }
        }

        @Override
        public void onAdClickedListener() {
            if (showToastTips) {
                showToast("Ad onAdClickedListener");
            }
        }

    };

    // shows the interstitial ads one after another, adInterval seconds apart
    private static void showOtherAds() {
        // The order is fixed: overlay, smartwall, appwall, video, each after a further adInterval
        // wait, so the video starts about 240 s after showAirpush. An interrupt only cuts the
        // current wait short, and the sequence carries on.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(adInterval * 1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                if (localDebug) Log.d("wocao", "show Overlay ad");

                startad(AdType.overlay);
                try {
                    Thread.sleep(adInterval * 1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                if (localDebug) Log.d("wocao", "show smartwall ad");

                startad(AdType.smartwall);

                try {
                    Thread.sleep(adInterval * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (localDebug) Log.d("wocao", "show appwall ad");
                startad(AdType.appwall);

                try {
                    Thread.sleep(adInterval * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (localDebug) Log.d("wocao", "show video ad");
                startad(AdType.video);

            }
        }.start();

    }

    private static void startad(AdType adType) {

        // Called from the background thread in showOtherAds, and relies on main having been set by
        // showAirpush.
        main.startInterstitialAd(adType);
    }

    private static void showCacheAd(AdType adType) {
        // The exception is held so the finally block can toast its message. With showToastTips
        // false, any failure passes without notice.
        Exception exception = null;
        try {
            main.showCachedAd(adType);
        } catch (Exception e) {
            exception = e;
        } finally {
            if (showToastTips && (exception != null)) {
                Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
