/*
 * ViewPager adapter over a JSON array of banners. instantiateItem reuses the view for a position,
 * loads its image if allowed, records its open_url, and attaches a click that calls openUrl.
 * openUrl records a click statistic and routes by prefix: market links go to MarketUtils, http
 * links open WebViewActivity, and download links go to the registered listener.
 */
package com.yp.ibox.toolbox;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.yp.ibox.Task.YBOXStatisticsTask;
import com.yp.ibox.Utils.LayoutResIDUtils;
import com.yp.ibox.Utils.MarketUtils;
import com.yp.ibox.statistic.StatisticDatasourceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ImageView per banner entry, created in the constructor and by setBannerObj for added
 * entries. Also a statistics source that maps positions to their open_url.
 */
public class BannerAdapter extends PagerAdapter implements
		StatisticDatasourceProvider {

	JSONArray mBannerArray;

	private DisplayImageOptions options;

	private ArrayList<View> mViews = new ArrayList<View>();

	private ImageLoader mImageLoader;

	private Context context;

	private int defaultImgResId = 0;

	private int errorImgResId = 0;

	private OnBannerClickDownloadListener onBannerClickDownloadListener;

	public BannerAdapter(JSONArray bannerObj, Context context) {
		this.mBannerArray = bannerObj;
		this.context = context;
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.build();
		this.mImageLoader = ImageLoader.getInstance();
		// One view per entry; a later setBannerObj adds views for any entries beyond these.
		setBannerObj(bannerObj);
		// The null initializer at the field declaration runs before this constructor body, so this
		// map is the one in use.
		statisticInfos = new HashMap<Integer, String>();
	}

	public void setBannerObj(JSONArray bannerObj) {
		if (mBannerArray == null) {
			mBannerArray = bannerObj;
		} else {
			this.mBannerArray = bannerObj;
		}
		// Starts at the current view count, so views are only ever added. For example, 3 views and
		// a 5-entry array add two. A shorter array leaves the extra views while getCount shrinks.
		for (int i = mViews.size(); bannerObj != null && i < bannerObj.length(); i++) {
			ImageView view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			mViews.add(view);
		}
	}

	@Override
	public int getCount() {
		// 返回数量
		return mBannerArray != null ? mBannerArray.length() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged destroy and rebuild every visible page with the
		// current array.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the ImageView itself, because instantiateItem returns the view.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 从当前container中删除指定位置（position）的View
		container.removeView(mViews.get(position));
	}

	// 这个方法用来实例化页卡
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		// The position must be below mViews.size(); setBannerObj makes one view for every array
		// entry.
		final View view = mViews.get(position);
		try {
			if (mBannerArray != null && mBannerArray.length() > 0) {
				// The image loads only when is_open is 1 and the package filter passes; otherwise
				// the view stays blank but is still added and clickable.
				if (mBannerArray.getJSONObject(position).optInt("is_open") == 1
						&& isShowImage(mBannerArray.getJSONObject(position)
								.optJSONObject("app_packge"))) {
					mImageLoader.displayImage(mBannerArray.getJSONObject(position)
									.optString("banner"),
							(ImageView) view,
							options);
				}
				// Only non-empty urls are stored, so getPackageNameByPosition gives null for pages
				// that have none or have not been created yet.
				if(!TextUtils.isEmpty(mBannerArray.getJSONObject(position).optString("open_url"))){
					statisticInfos.put(position, mBannerArray.getJSONObject(position).optString("open_url"));
				}
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// The url is read when clicked, from the current array, so replacing
							// the array changes where this page leads.
							openUrl(mBannerArray.getJSONObject(position)
									.optString("open_url"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			// A malformed entry is logged, and its view is still added so the pager has a page.
			e.printStackTrace();
		}

		container.addView(view);

		return view;
	}

	public void openUrl(String url) {

		if (!TextUtils.isEmpty(url)) {
			// The statistic key is the host package name, then "_ibox_scroll_banner_click_", then
			// the full url.
			YBOXStatisticsTask	mStatisticsTask = new YBOXStatisticsTask(
					new StringBuilder(context.getPackageName())
							.append("_ibox_scroll_banner_click_")
							.append(url).toString(), context);
			mStatisticsTask.start();
			if (url.indexOf("market") == 0) { // open app market
				MarketUtils.appRank(context, url
						.replaceAll("market://", ""));
			} else if (url.indexOf("http://") == 0) { // open web url
				context.startActivity(new Intent(context,
						WebViewActivity.class).putExtra("url",
						url));
			} else if (url.indexOf("download://") == 0) { // open download url
				// With no listener registered, a download link does nothing.
				if (onBannerClickDownloadListener != null) {
					onBannerClickDownloadListener
							.onBannerClickDownload(url.replaceAll("download://",
									""));
				}

			}
		}

	}

	// 没有包名限制时显示；否则仅限 "All" 或当前应用包名
	public boolean isShowImage(JSONObject app_packge) {
		// The caller passes the entry's app_packge object, and the name is read one level deeper
		// at app_packge.app_packge.name. "All" shows the image in every app, and the host package
		// name shows it only there. A missing inner object hides the image.
		if (app_packge == null) {
			return true;
		} else {
			return app_packge.optJSONObject("app_packge") != null
					&& (app_packge.optJSONObject("app_packge").optString("name")
							.equals("All")
					|| app_packge.optJSONObject("app_packge").optString("name")
							.equals(context.getPackageName()));
		}
	}

	public int getDefaultImgResId() {
		// Looked up by resource name the first time and cached; 0 means not yet resolved.
		if (defaultImgResId == 0) {
			defaultImgResId = LayoutResIDUtils
					.getDrawableResIDByName(context, "banner_default");
		}
		return defaultImgResId;
	}

	public void setErrorImgResId(int errorImgResId) {
		this.errorImgResId = errorImgResId;
	}

	public int getErrorImgResId() {
		// Unless setErrorImgResId gave a value, this falls back to the same banner_default
		// drawable.
		if (errorImgResId == 0) {
			errorImgResId = LayoutResIDUtils
					.getDrawableResIDByName(context, "banner_default");
		}
		return errorImgResId;
	}

	public void setOnBannerClickListener(
			OnBannerClickDownloadListener onBannerClickDownloadListener) {
		this.onBannerClickDownloadListener = onBannerClickDownloadListener;
	}
    
	private Map<Integer, String> statisticInfos = null;
	@Override
	public int getDataCount() {
		// Equals the banner array length, including entries with no stored url.
		return getCount();
	}

	@Override
	public String getPackageNameByPosition(int position) {
		// Returns the open_url stored for that position, not a package name.
		return statisticInfos.get(position);
	}

	public interface OnBannerClickDownloadListener {

		public void onBannerClickDownload(String downloadUrl);
	}
}
