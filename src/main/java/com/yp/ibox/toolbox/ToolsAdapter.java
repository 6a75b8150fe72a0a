/*
 * Binds a list where each row shows up to three apps side by side from one ToolBoxListVO's data
 * list, and handles taps on them. getView inflates the row layout by resource name, keeps the
 * looked-up views in a Holder, and on every bind fills icon, name, rating, badges, download
 * progress and install button per slot. Download display depends on state the caller pushes in
 * through setters (mDownName, downAppStatus, file sizes) and on the static
 * DownLoadAPKNotifcationService.isDownLoading flag. A tap goes through downloadOrRun, which
 * records statistics keyed by mTabMode and the splash and notification flags, then opens the
 * installed app, opens Google Play, or calls downAPKByUrl. That method installs an already
 * downloaded APK, refuses while another download runs, hands off to a market app, or starts the
 * download service.
 */
package com.yp.ibox.toolbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.yp.ibox.Task.YBOXStatisticsTask;
import com.yp.ibox.Utils.HttpUtils;
import com.yp.ibox.Utils.LayoutResIDUtils;
import com.yp.ibox.Utils.LogHelper;
import com.yp.ibox.Utils.MarketUtils;
import com.yp.ibox.Utils.NetworkUtils;
import com.yp.ibox.Utils.PackageUtils;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.bean.NotificationAppConfigVO.marketPackage;
import com.yp.ibox.bean.ToolBoxListVO;
import com.yp.ibox.service.DownLoadAPKNotifcationService;

import java.io.File;
import java.util.ArrayList;

public class ToolsAdapter extends BaseAdapter {

	private ChangeTabCallBack mCallback;

	/**
	 * Starts as an empty list so getCount returns 0 before setmList is called; setmList stores the
	 * caller's list itself, so later edits to that list show up on the next bind.
	 */
	ArrayList<ToolBoxListVO> mList = new ArrayList<ToolBoxListVO>();

	private LayoutInflater mInflater;

	/**
	 * -1 means "keep the layout's own background"; any other value is a drawable resource id
	 * applied to all three slots.
	 */
	private int itemBg = -1;

	/**
	 * -1 means "keep the layout's own text color"; any other value is used as a color for the
	 * three name labels.
	 */
	private int itemFontColor = -1;

	private int defaultImgResId = 0;

	private int errorImgResId = 0;

	/**
	 * Chooses the notification variant of every statistics key and is passed to the download
	 * service as the "isFromNotifcation" extra.
	 */
	private boolean isFromNotifcation = false;

	private Shader mTabTextShader;

	private String mustAppTitleName;

	private int tabTitleTextNormalColor;
	private int tabTitleTextPressedColor;
	private int feedbackTextColor;
	private String mDownName;
	private int mDownFileSize;
	private int mDownLoadFileSize;

	/**
	 * Compared with 1 and 3 in getView; downAPKByUrl sets it to 1 when it starts the download
	 * service, and status 3 makes the matching app's button show the re-download label.
	 */
	private int downAppStatus;

	Context mContext;
	DisplayImageOptions options;
	private ImageLoader mUilImageLoader;
	private FeedbackAgent agent;

	private OnClickListener fbClickListener;
	private OnTouchListener fbTouchListener;

	/**
	 * The LayoutInflater is used for every row, and mContext is used for resource lookups by name,
	 * statistics and starting services and activities.
	 */
	public ToolsAdapter(Context context, LayoutInflater inflater) {
		this.mContext = context;
		this.mInflater = inflater;
		// A Throwable from FeedbackAgent is only printed, so the adapter is still built if that
		// library fails.
		try {
			agent = new FeedbackAgent(mContext);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		int defaultIcon = LayoutResIDUtils.getDrawableResIDByName(mContext,
				"default_small_app_icon");
		// The default small icon is shown while loading, for an empty URI and on failure, and
		// images are cached in memory and on disk, so rows never show an empty icon slot.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultIcon).showImageForEmptyUri(defaultIcon)
				.showImageOnFail(defaultIcon).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
		// Configures the shared singleton with a default configuration for this context before any
		// displayImage call in getView.
		mUilImageLoader = ImageLoader.getInstance();
		mUilImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	public void setDefaultImgResId(int defaultImgResId) {
		this.defaultImgResId = defaultImgResId;
	}

	/**
	 * Resolves the default icon by name on first use when no id was set, and keeps it for later
	 * calls.
	 */
	public int getDefaultImgResId() {
		if (defaultImgResId == 0) {
			defaultImgResId = LayoutResIDUtils.getDrawableResIDByName(mContext,
					"default_small_app_icon");
		}
		return defaultImgResId;
	}

	public void setErrorImgResId(int errorImgResId) {
		this.errorImgResId = errorImgResId;
	}

	public void setFromNotifcation(boolean isFromNotifcation) {
		this.isFromNotifcation = isFromNotifcation;
	}

	public void setTabTextShader(Shader tabTextShader) {
		mTabTextShader = tabTextShader;
	}

	public void setItemBg(int itemBg) {
		this.itemBg = itemBg;
	}

	public void setMustAppTitleName(String mustAppTitleName) {
		this.mustAppTitleName = mustAppTitleName;
	}

	public void setTabTitleTextNormalColor(int tabTitleTextNormalColor) {
		this.tabTitleTextNormalColor = tabTitleTextNormalColor;
	}

	public void setTabTitleTextPressedColor(int tabTitleTextPressedColor) {
		this.tabTitleTextPressedColor = tabTitleTextPressedColor;
	}

	public void setFeedbackTextColor(int feedbackTextColor) {
		this.feedbackTextColor = feedbackTextColor;
	}

	public void setmCallback(ChangeTabCallBack mCallback) {
		this.mCallback = mCallback;
	}

	public void setmDownName(String mDownName) {
		this.mDownName = mDownName;
	}

	public void setmDownFileSize(int mDownFileSize) {
		this.mDownFileSize = mDownFileSize;
	}

	public void setmDownLoadFileSize(int mDownLoadFileSize) {
		this.mDownLoadFileSize = mDownLoadFileSize;
	}

	public void setDownAppStatus(int downAppStatus) {
		this.downAppStatus = downAppStatus;
	}

	public void setmList(ArrayList<ToolBoxListVO> mList) {
		this.mList = mList;
	}

	public void setItemFontColor(int itemFontColor) {
		this.itemFontColor = itemFontColor;
	}

	public void setFbClickListener(OnClickListener fbClickListener) {
		this.fbClickListener = fbClickListener;
	}

	public void setFbTouchListener(OnTouchListener fbTouchListener) {
		this.fbTouchListener = fbTouchListener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// A new row view is inflated only when the list has none to recycle; otherwise the Holder
		// saved in the view's tag is reused, so the findViewById lookups run once per view.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(LayoutResIDUtils.getLayoutResIDByName(mContext,"yp_app_list_item"), null);
			holder.layout_1 = (LinearLayout) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"layout_1"));
			holder.nameTxt_1 = (TextView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"name_1"));
			holder.imageView_1 = (ImageView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"imageview_1"));
			holder.rank_1 = (RatingBar) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"rating_1"));
			holder.install_1_btn = (Button) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"install_1_btn"));
			holder.newLogo_1 = (TextView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"new_logo_txt_1"));
			holder.progress_1 = (ProgressBar) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"progress_1"));
			holder.download_success_1 = (TextView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"download_success_txt_1"));
			holder.hot_1 = (ImageView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"hot_1"));

			holder.layout_2 = (LinearLayout) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"layout_2"));
			holder.nameTxt_2 = (TextView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"name_2"));
			holder.imageView_2 = (ImageView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"imageview_2"));
			holder.rank_2 = (RatingBar) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"rating_2"));
			holder.install_2_btn = (Button) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"install_2_btn"));
			holder.newLogo_2 = (TextView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"new_logo_txt_2"));
			holder.progress_2 = (ProgressBar) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"progress_2"));
			holder.download_success_2 = (TextView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"download_success_txt_2"));
			holder.hot_2 = (ImageView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"hot_2"));

			holder.layout_3 = (LinearLayout) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"layout_3"));
			holder.nameTxt_3 = (TextView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"name_3"));
			holder.imageView_3 = (ImageView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"imageview_3"));
			holder.rank_3 = (RatingBar) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"rating_3"));
			holder.install_3_btn = (Button) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"install_3_btn"));
			holder.newLogo_3 = (TextView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"new_logo_txt_3"));
			holder.progress_3 = (ProgressBar) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"progress_3"));
			holder.download_success_3 = (TextView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"download_success_txt_3"));
			holder.hot_3 = (ImageView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"hot_3"));

			// Background and font color are applied only when a view is first inflated, so values
			// set after that do not reach recycled views.
			if (itemBg != -1) {
				holder.layout_1.setBackgroundResource(itemBg);
				holder.layout_2.setBackgroundResource(itemBg);
				holder.layout_3.setBackgroundResource(itemBg);
			}

			if (itemFontColor != -1) {
				holder.nameTxt_1.setTextColor(itemFontColor);
				holder.nameTxt_2.setTextColor(itemFontColor);
				holder.nameTxt_3.setTextColor(itemFontColor);
			}

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Recomputed on every bind so each slot takes a third of the screen minus 32 pixels; with
		// SCREEN_WIDTH 1080 each slot is (1080 - 32) / 3 = 349 pixels wide, integer division
		// dropping the remainder.
		holder.layout_1.getLayoutParams().width = (YBOXConstants.SCREEN_WIDTH - 32) / 3 ;
		holder.layout_2.getLayoutParams().width = (YBOXConstants.SCREEN_WIDTH - 32) / 3 ;
		holder.layout_3.getLayoutParams().width = (YBOXConstants.SCREEN_WIDTH - 32) / 3 ;
		
		// When data is null none of the binding below runs, and the view is returned as inflated
		// or as last bound.
		if (null != mList.get(position).data) {
			// 第一个APP 必须有数据
			holder.layout_1.setVisibility(View.VISIBLE);
			// Slot 1 is filled unconditionally, so this assumes data holds at least one app;
			// get(0) on an empty list throws here.
			mUilImageLoader.displayImage(mList.get(position).data.get(0).icon, holder.imageView_1, options);
			if (mList.get(position).data.get(0).extInfo3 != null
					&& mList.get(position).data.get(0).extInfo3.downloadRecommend == 1) {
				holder.hot_1.setVisibility(View.VISIBLE);
			} else {
				holder.hot_1.setVisibility(View.GONE);
			}
			holder.nameTxt_1.setText(mList.get(position).data.get(0).name);
			// Ratings are halved for the RatingBar, so a rate of 7 shows 3.5 stars.
			holder.rank_1.setRating(mList.get(position).data.get(0).rate / 2.0F);
			holder.newLogo_1.setVisibility(mList.get(position).data.get(0).isUpdate ? View.VISIBLE : View.GONE);

			// Each slot's download state sits in its own try block with its own size guard (more
			// than 0, 1 or 2 apps), so a failure in one slot does not stop the others from being
			// updated.
			try {
				if (mList != null && mList.get(position) != null && mList.get(position).data != null
						&& mList.get(position).data.size() > 0) {
					// An app is matched to the current download by name equality with mDownName,
					// and only while downAppStatus is 1 or 3. With no download running and status
					// 1, the success text replaces the rating. With status 3, or while a download
					// runs, the progress bar shows mDownLoadFileSize out of mDownFileSize; for
					// example 512 of 2048 fills a quarter of the bar.
					if (mList.get(position).data.get(0).name.equals(mDownName)
							&& (downAppStatus == 1 || downAppStatus == 3)) {
						holder.rank_1.setVisibility(View.GONE);
						if (!DownLoadAPKNotifcationService.isDownLoading && downAppStatus != 3) {
							holder.download_success_1.setVisibility(View.VISIBLE);
							holder.progress_1.setVisibility(View.GONE);
						} else {
							holder.progress_1.setVisibility(View.VISIBLE);
							holder.progress_1.setMax(mDownFileSize);
							// 启动此条应用下载进度显示
							holder.progress_1.setProgress(mDownLoadFileSize);
							holder.download_success_1.setVisibility(View.GONE);
						}
					} else {
						// Non-matching slots are reset to show the rating, because a recycled view
						// may still carry progress or success state from another row.
						holder.rank_1.setVisibility(View.VISIBLE);
						holder.progress_1.setVisibility(View.GONE);
						holder.download_success_1.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (mList != null && mList.get(position) != null && mList.get(position).data != null
						&& mList.get(position).data.size() > 1) {
					if (mList.get(position).data.get(1).name.equals(mDownName)
							&& (downAppStatus == 1 || downAppStatus == 3)) {
						holder.rank_2.setVisibility(View.GONE);
						if (!DownLoadAPKNotifcationService.isDownLoading && downAppStatus != 3) {
							holder.download_success_2.setVisibility(View.VISIBLE);
							holder.progress_2.setVisibility(View.GONE);
						} else {
							holder.progress_2.setVisibility(View.VISIBLE);
							holder.progress_2.setMax(mDownFileSize);
							// 启动此条应用下载进度显示
							holder.progress_2.setProgress(mDownLoadFileSize);
							holder.download_success_2.setVisibility(View.GONE);
						}
					} else {
						holder.rank_2.setVisibility(View.VISIBLE);
						holder.progress_2.setVisibility(View.GONE);
						holder.download_success_2.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (mList != null && mList.get(position) != null && mList.get(position).data != null
						&& mList.get(position).data.size() > 2) {
					if (mList.get(position).data.get(2).name.equals(mDownName)
							&& (downAppStatus == 1 || downAppStatus == 3)) {
						holder.rank_3.setVisibility(View.GONE);
						if (!DownLoadAPKNotifcationService.isDownLoading && downAppStatus != 3) {
							holder.download_success_3.setVisibility(View.VISIBLE);
							holder.progress_3.setVisibility(View.GONE);
						} else {
							holder.progress_3.setVisibility(View.VISIBLE);
							holder.progress_3.setMax(mDownFileSize);
							// 启动此条应用下载进度显示
							holder.progress_3.setProgress(mDownLoadFileSize);
							holder.download_success_3.setVisibility(View.GONE);
						}
					} else {
						holder.rank_3.setVisibility(View.VISIBLE);
						holder.progress_3.setVisibility(View.GONE);
						holder.download_success_3.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The listener captures the final position and holder but reads mList when it is
			// clicked, so it acts on whatever list is set at tap time.
			holder.layout_1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					downloadOrRun(mList.get(position).data.get(0).isInstall, mList.get(position).data
							.get(0).packageName, mList.get(position).data.get(0).name,
							mList.get(position).data.get(0).downloadUrl, mList.get(position).data.get(0).versionCode,
							mList.get(position).data.get(0).updateDate, mList.get(position).data.get(0).icon,
							mList.get(position).data.get(0).extInfo3 != null ? mList.get(position).data.get(0).extInfo3.marketPackage : null);
					// The progress bar is shown right after downloadOrRun only for an app that is
					// not installed, outside the GP version, whose success text is not showing and
					// which has no extInfo3. showProcess then applies its own checks for a running
					// download and for the network.
					if (!mList.get(position).data.get(0).isInstall && !YBOXConstants.isGPVersion && !holder.download_success_1.isShown()
							&& mList.get(position).data.get(0).extInfo3 == null) {
						showProcess(holder.progress_1, holder.rank_1);
					}
				}
			});

			holder.layout_2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					downloadOrRun(mList.get(position).data.get(1).isInstall, mList.get(position).data
							.get(1).packageName, mList.get(position).data.get(1).name, mList.get(position).data
							.get(1).downloadUrl, mList.get(position).data.get(1).versionCode, mList.get(position).data
							.get(1).updateDate, mList.get(position).data.get(1).icon,
							mList.get(position).data.get(1).extInfo3 != null ? mList.get(position).data.get(1).extInfo3.marketPackage : null);
					if (!mList.get(position).data.get(1).isInstall && !YBOXConstants.isGPVersion && !holder.download_success_2.isShown()
							&& mList.get(position).data.get(1).extInfo3 == null) {
						showProcess(holder.progress_2, holder.rank_2);
					}
				}
			});

			holder.layout_3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					downloadOrRun(mList.get(position).data.get(2).isInstall, mList.get(position).data
							.get(2).packageName, mList.get(position).data.get(2).name, mList.get(position).data
							.get(2).downloadUrl, mList.get(position).data.get(2).versionCode, mList.get(position).data
							.get(2).updateDate, mList.get(position).data.get(2).icon,
							mList.get(position).data.get(2).extInfo3 != null ? mList.get(position).data.get(2).extInfo3.marketPackage : null);
					if (!mList.get(position).data.get(2).isInstall && !YBOXConstants.isGPVersion && !holder.download_success_3.isShown()
							&& mList.get(position).data.get(2).extInfo3 == null) {
						showProcess(holder.progress_3, holder.rank_3);
					}
				}
			});

			// Exactly three apps fill slots 2 and 3; slot 1 is already bound above.
			if (mList.get(position).data.size() == 3) {
				holder.layout_2.setVisibility(View.VISIBLE);
				holder.layout_3.setVisibility(View.VISIBLE);
				mUilImageLoader.displayImage(mList.get(position).data.get(1).icon, holder.imageView_2,
						options);
				if (mList.get(position).data.get(1).extInfo3 != null
						&& mList.get(position).data.get(1).extInfo3.downloadRecommend == 1) {
					holder.hot_2.setVisibility(View.VISIBLE);
				} else {
					holder.hot_2.setVisibility(View.GONE);
				}
				holder.nameTxt_2.setText(mList.get(position).data.get(1).name);
				holder.rank_2.setRating(mList.get(position).data.get(1).rate / 2.0F);
				holder.newLogo_2.setVisibility(mList.get(position).data.get(1).isUpdate ? View.VISIBLE : View.GONE);

				mUilImageLoader.displayImage(mList.get(position).data.get(2).icon, holder.imageView_3,
						options);
				if (mList.get(position).data.get(2).extInfo3 != null
						&& mList.get(position).data.get(2).extInfo3.downloadRecommend == 1) {
					holder.hot_3.setVisibility(View.VISIBLE);
				} else {
					holder.hot_3.setVisibility(View.GONE);
				}
				holder.nameTxt_3.setText(mList.get(position).data.get(2).name);
				holder.rank_3.setRating(mList.get(position).data.get(2).rate / 2.0F);
				holder.newLogo_3.setVisibility(mList.get(position).data.get(2).isUpdate ? View.VISIBLE : View.GONE);

			} else if (mList.get(position).data.size() == 2) {
				holder.layout_1.setVisibility(View.VISIBLE);
				holder.layout_2.setVisibility(View.VISIBLE);
				holder.layout_3.setVisibility(View.INVISIBLE);
				mUilImageLoader.displayImage(mList.get(position).data.get(0).icon, holder.imageView_1,
						options);
				if (mList.get(position).data.get(0).extInfo3 != null
						&& mList.get(position).data.get(0).extInfo3.downloadRecommend == 1) {
					holder.hot_1.setVisibility(View.VISIBLE);
				} else {
					holder.hot_1.setVisibility(View.GONE);
				}
				holder.nameTxt_1.setText(mList.get(position).data.get(0).name);
				holder.rank_1.setRating(mList.get(position).data.get(0).rate / 2.0F);

				mUilImageLoader.displayImage(mList.get(position).data.get(1).icon, holder.imageView_2,
						options);
				if (mList.get(position).data.get(1).extInfo3 != null
						&& mList.get(position).data.get(1).extInfo3.downloadRecommend == 1) {
					holder.hot_2.setVisibility(View.VISIBLE);
				} else {
					holder.hot_2.setVisibility(View.GONE);
				}
				holder.nameTxt_2.setText(mList.get(position).data.get(1).name);
				holder.rank_2.setRating(mList.get(position).data.get(1).rate / 2.0F);
				holder.newLogo_2.setVisibility(mList.get(position).data.get(1).isUpdate ? View.VISIBLE : View.GONE);

			} else {
				// Any other size, for example one app, hides slots 2 and 3 the same way, and only
				// slot 1 stays visible.
				holder.layout_2.setVisibility(View.INVISIBLE);
				holder.layout_3.setVisibility(View.INVISIBLE);
			}

			// Install buttons: an installed app gets the installed background and an update or
			// open label depending on isUpdate. Otherwise it gets the install background and the
			// re-download label when it matches mDownName with status 3. The catch is empty, so an
			// exception in any slot, such as index 2 when data holds only two apps, ends the block
			// silently and leaves the later buttons as they were.
			try {
				if (mList.get(position).data.get(0) != null && mList.get(position).data.get(0).isInstall) {
					holder.install_1_btn.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,"yp_btn_installed"));
					holder.install_1_btn.setText(mList.get(position).data.get(0).isUpdate ? mContext
							.getString(LayoutResIDUtils.getStringResIDByName(mContext, "yp_update"))
							: mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "yp_open")));
				} else {
					holder.install_1_btn.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_btn_install"));
					if (mList.get(position).data.get(0).name.equals(mDownName) && downAppStatus == 3) {
						holder.install_1_btn.setText(mContext
								.getString(LayoutResIDUtils.getStringResIDByName(mContext, "yp_re_download")));
					} else {
						holder.install_1_btn.setText(LayoutResIDUtils.getStringResIDByName(mContext,"yp_install"));
					}
				}

				if (mList.get(position).data.get(1) != null && mList.get(position).data.get(1).isInstall) {
					holder.install_2_btn.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,"yp_btn_installed"));
					holder.install_2_btn.setText(mList.get(position).data.get(1).isUpdate ? mContext
							.getString(LayoutResIDUtils.getStringResIDByName(mContext, "yp_update"))
							: mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "yp_open")));
				} else {
					holder.install_2_btn.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_btn_install"));
					if (mList.get(position).data.get(1).name.equals(mDownName) && downAppStatus == 3) {
						holder.install_2_btn.setText(mContext
								.getString(LayoutResIDUtils.getStringResIDByName(mContext, "yp_re_download")));
					} else {
						holder.install_2_btn.setText(LayoutResIDUtils.getStringResIDByName(mContext, "yp_install"));
					}
				}

				if (mList.get(position).data.get(2) != null && mList.get(position).data.get(2).isInstall) {
					holder.install_3_btn.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,"yp_btn_installed"));
					holder.install_3_btn.setText(mList.get(position).data.get(2).isUpdate ? mContext
							.getString(LayoutResIDUtils.getStringResIDByName(mContext, "yp_update"))
							: mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "yp_open")));
				} else {
					holder.install_3_btn.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "yp_btn_install"));
					if (mList.get(position).data.get(2).name.equals(mDownName) && downAppStatus == 3) {
						holder.install_3_btn.setText(mContext
								.getString(LayoutResIDUtils.getStringResIDByName(mContext, "yp_re_download")));
					} else {
						holder.install_3_btn.setText(LayoutResIDUtils.getStringResIDByName(mContext, "yp_install"));
					}
				}
			} catch (Exception e) {

			}

		}
		return convertView;
	}
	
	/**
	 * Entry point for a slot tap; it is always called before showProcess in the click listeners.
	 */
	final void downloadOrRun(boolean isInstall, final String packageName,final String name,
			String downloadUrl, String versionCode, String updateDate, String icon,
			com.yp.ibox.bean.NotificationAppConfigVO.marketPackage marketPackage) {
		// The splash flag is read and then cleared, so it affects only the first tap after it is
		// set; that tap skips the page-view statistic and uses the splash analytics events
		// instead.
		boolean isFromSplashClick = ToolBoxActivity.sIsFromSplashClick;
		if(ToolBoxActivity.sIsFromSplashClick){
			ToolBoxActivity.sIsFromSplashClick = false;
		}
		if (!isFromSplashClick) {
			// The page-view key is packageName, the host package and a suffix joined by
			// underscores, for example "com.example.app_com.host_ibox_apps_item_pv" in mode 1
			// outside the notification flow. Mode 2 uses the dotools suffix, and any other mode
			// records nothing.
			switch (mTabMode) {
			case 1:
				new YBOXStatisticsTask(packageName + "_" + mContext.getPackageName() + "_"
						+ (isFromNotifcation ? "notifcation_apps_item_pv" : "ibox_apps_item_pv"), mContext).start();
				break;
			case 2:
				new YBOXStatisticsTask(packageName + "_" + mContext.getPackageName() + "_"
						+ (isFromNotifcation ? "notifcation_dotools_item_pv" : "ibox_dotools_item_pv"), mContext).start();
				break;
			default:
				break;
			}
		}
		// The app is launched only when it is installed and ToolBoxUtils.isNewUpdate reports no
		// newer version for versionCode; if an update exists, the code takes the download path
		// instead.
		if (isInstall && !ToolBoxUtils.isNewUpdate(mContext, packageName, versionCode)) {
			PackageUtils.startupApp(mContext, packageName);
			if(isFromSplashClick){
				LogHelper.d("Statistics", "glitter_apps_open");
				MobclickAgent.onEvent(mContext, "glitter_apps_open");
			}else if (isFromNotifcation) {
				new YBOXStatisticsTask(packageName + "_" + mContext.getPackageName() + "_toolbox_from_notifcation_listitem_open", mContext).start();
			} else {
				new YBOXStatisticsTask(packageName + "_" + mContext.getPackageName() + "_toolbox_from_apps_listitem_open", mContext).start();
			}
		} else {
			// The GP version sends the user to Google Play and also requests downloadUrl in the
			// background through addDownCountTask; other builds download the APK directly.
			if (YBOXConstants.isGPVersion) {// 如果是GP版，跳转googlePlay
				ToolBoxUtils.jump2GooglePlay(mContext, packageName, downloadUrl);
				new addDownCountTask(ToolsAdapter.this, downloadUrl).execute();
			} else {
				downAPKByUrl(downloadUrl, name, updateDate, icon, packageName, versionCode, marketPackage, isFromNotifcation, isFromSplashClick);
			}
		}
	}

	/**
	 * Static nested task that holds the adapter explicitly and uses it only for its context.
	 */
	static class addDownCountTask extends AsyncTask<Void, Void, Void> {
		private final ToolsAdapter adapter;
		String downloadUrl = "";

		public addDownCountTask(ToolsAdapter toolsAdapter, String downloadUrl) {
			adapter = toolsAdapter;
			this.downloadUrl = downloadUrl;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpUtils.commonGet(adapter.mContext, downloadUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Shows a fresh 0 of 100 progress bar in place of the rating, but only when no download is
	 * running. Without a network it shows a toast and leaves the slot unchanged, so the rating
	 * stays visible.
	 */
	final void showProcess(final ProgressBar progress, final View rat) {
		if (!DownLoadAPKNotifcationService.isDownLoading) {
			if (!NetworkUtils.isNetworkAvaialble(mContext)) {
				Toast.makeText(mContext,
						mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "yp_network_unusual")),
						Toast.LENGTH_SHORT).show();
			} else {
				progress.setVisibility(View.VISIBLE);
				progress.setMax(100);
				progress.setProgress(0);
				rat.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * One instance per inflated row, stored as the view's tag; fields with suffixes 1, 2 and 3
	 * belong to the left, middle and right slots.
	 */
	public static class Holder {
		public LinearLayout layout_1;
		TextView nameTxt_1;
		ImageView imageView_1;
		RatingBar rank_1;
		Button install_1_btn;
		TextView newLogo_1;
		ProgressBar progress_1;
		TextView download_success_1;
		ImageView hot_1;

		public LinearLayout layout_2;
		TextView nameTxt_2;
		ImageView imageView_2;
		RatingBar rank_2;
		Button install_2_btn;
		TextView newLogo_2;
		ProgressBar progress_2;
		TextView download_success_2;
		ImageView hot_2;

		public LinearLayout layout_3;
		TextView nameTxt_3;
		ImageView imageView_3;
		RatingBar rank_3;
		Button install_3_btn;
		TextView newLogo_3;
		ProgressBar progress_3;
		TextView download_success_3;
		ImageView hot_3;

		@SuppressWarnings("unused")
		private Button setting_btn;
	}

	/**
	 * Selects the statistics suffix in downloadOrRun and adds the isMustApp extra in downAPKByUrl
	 * when it is 2.
	 */
	private int mTabMode = 1;

	/**
	 * Only 1 and 2 are accepted; any other value leaves the previous mode in place.
	 */
	public void changeTabAppsTitle(int tabModel) {
		switch (tabModel) {
		case 1:
			mTabMode = 1;
			break;
		case 2:
			mTabMode = 2;
			break;

		default:
			break;
		}
	}

	public interface ChangeTabCallBack {
		public void changeAppsList();

		public void changeMustInstallList();
	}

	// ---------以下代码是关于下载的实现----------

	private void downAPKByUrl(String downURL, String appName, String updateDate, String icon, String defaultPackageName, String versionCode,
			marketPackage marketPackage, boolean isFromNotifcation, boolean isFromSplashClick) {
		// The target file name comes from the package name and version code, so the same package
		// and version always map to the same path under ToolBoxUtils.DOWNDIR, and a finished
		// download is found again on the next tap.
		String path = ToolBoxUtils.DOWNDIR + ToolBoxUtils.getMD5APKName(defaultPackageName, versionCode);
		boolean isExists = new File(path).exists();
		// The branch order matters. An existing file is installed only when no download is
		// running; any running download, including while the file exists, shows the "one loading"
		// toast. The market branch runs only when the market app is installed and jumpMarket
		// returns true. Everything else falls through to a direct download.
		if (isExists && !DownLoadAPKNotifcationService.isDownLoading) {// 如果已存在并且没有正在下载的任务
			installAPK(path, mContext);
			if(isFromSplashClick){
				LogHelper.d("Statistics", "glitter_apps_install");
				MobclickAgent.onEvent(mContext, "glitter_apps_install");
			}else if (isFromNotifcation) {
				new YBOXStatisticsTask(defaultPackageName + "_" + mContext.getPackageName() + "_toolbox_from_notifcation_listitem_install", mContext).start();
			} else {
				new YBOXStatisticsTask(defaultPackageName + "_" + mContext.getPackageName() + "_toolbox_from_apps_listitem_install", mContext).start();
			}
		} else if (DownLoadAPKNotifcationService.isDownLoading) {
			Toast.makeText(mContext, LayoutResIDUtils.getStringResIDByName(mContext, "yp_alert_have_one_loading"), Toast.LENGTH_LONG).show();
		} else if (marketPackage != null && !TextUtils.isEmpty(marketPackage.packageName)
				&& PackageUtils.isAppInstalled(mContext, marketPackage.packageName)
				&& MarketUtils.jumpMarket(marketPackage.packageName, marketPackage.searchViewName, defaultPackageName, mContext)) {
			// Market hand-offs record the market statistic, or the splash analytics event for a
			// splash tap.
			if(isFromSplashClick){
				LogHelper.d("Statistics", "glitter_apps_market");
				MobclickAgent.onEvent(mContext, "glitter_apps_market");
			}else if (isFromNotifcation) {
				new YBOXStatisticsTask(defaultPackageName + "_" + mContext.getPackageName() + "_toolbox_from_notifcation_listitem_market", mContext).start();
			} else {
				new YBOXStatisticsTask(defaultPackageName + "_" + mContext.getPackageName() + "_toolbox_from_apps_listitem_market", mContext).start();
			}
		} else {
			try {
				// The download statistic is skipped for a splash tap, though the service still
				// receives isFromSplashClick.
				if(!isFromSplashClick){
					if (isFromNotifcation) {
						new YBOXStatisticsTask(defaultPackageName + "_" + mContext.getPackageName() + "_toolbox_from_notifcation_listitem_download", mContext).start();
					} else {
						new YBOXStatisticsTask(defaultPackageName + "_" + mContext.getPackageName() + "_toolbox_from_apps_listitem_download", mContext).start();
					}
				}
				// 执行下载任务
				Intent service = new Intent(mContext, DownLoadAPKNotifcationService.class);
				service.putExtra("url", downURL);
				service.putExtra("path", path);
				service.putExtra("apkName", appName);
				service.putExtra("icon", icon);
				service.putExtra("pkg", defaultPackageName);
				service.putExtra("versionCode", versionCode);
				service.putExtra("isFromNotifcation", isFromNotifcation);
				service.putExtra("isFromSplashClick", isFromSplashClick);
				// The must-app extra is added only in tab mode 2; in other modes the service gets
				// no isMustApp key at all.
				if (mTabMode == 2) {
					service.putExtra("isMustApp", true);
				}
				// Set before the service starts so the next getView treats the app named by
				// mDownName as downloading; the caller still has to set mDownName and the sizes
				// for the progress bar to match.
				downAppStatus = 1;
				mContext.startService(service);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Opens the system installer for the APK at apkPath through an ACTION_VIEW intent with a file
	 * URI and the package-archive MIME type.
	 */
	private void installAPK(String apkPath, Context context) {
		Intent i = new Intent();
		i.setAction(android.content.Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkPath),
				"application/vnd.android.package-archive");
		// Needed because the context may not be an Activity, and starting an activity from a
		// non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

}
