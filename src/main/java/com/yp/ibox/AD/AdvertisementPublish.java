/*
 * Builds and shows the ad dialog from ADConstants.adVo. showAD returns unless an ad is stored with
 * result 0, then inflates the yp_ad_dialog layout looked up by name. The setters fill in the title
 * and content and wire the two buttons, each reading the same shared ad. The setters, apart from
 * setADClose, do not check adVo for null, so call them only after showAD's check.
 */
package com.yp.ibox.AD;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yp.ibox.Utils.LayoutResIDUtils;

/**
 * 请在主线程中使用此方法
 *
 */
public class AdvertisementPublish {
	public static final int MSG_SETToolBoxBanner = 0;
	/**
	 * The message code that ADTask posts once the fetch has finished.
	 */
	public static final int MSG_ADSHOW = 22;

	public static void showAD(final Context context) {
		try {
			if (ADConstants.adVo == null || ADConstants.adVo.result != 0)
				return;
			LayoutInflater inflater = LayoutInflater.from(context);
			// Resources are looked up by name, so the layout and view ids must exist under these
			// names in the host app.
			View view = inflater.inflate(LayoutResIDUtils.getLayoutResIDByName(context, "yp_ad_dialog"), null);
			AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
			setADTitle((TextView) view.findViewById(LayoutResIDUtils.getIdResIDByName(context, "yp_ad_title")));
			setADContent((TextView) view.findViewById(LayoutResIDUtils.getIdResIDByName(context, "yp_ad_content")));
			setADConfirmButton((Button) view.findViewById(LayoutResIDUtils.getIdResIDByName(context, "yp_ad_confirm")), dialog, context);
			setADClose((Button) view.findViewById(LayoutResIDUtils.getIdResIDByName(context, "yp_ad_cancel")), dialog);
			// Any failure before this point, such as a missing view id, is caught and printed, and
			// no dialog appears.
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setADClose(Button button, final AlertDialog dialog) {
		if (ADConstants.adVo != null && ADConstants.adVo.data != null
				&& ADConstants.adVo.data.setting != null) {
			// Any other value, or a missing setting, keeps the button visible; either way it
			// dismisses the dialog.
			if ("0".equals(ADConstants.adVo.data.setting.cancelButtonVisiable)) {
				button.setVisibility(View.GONE);
			}
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public static void setADConfirmButton(Button button,
			final AlertDialog dialog, final Context context) {
		// Without setting, the button keeps the text from the layout.
		if (ADConstants.adVo.data != null
				&& ADConstants.adVo.data.setting != null) {
			button.setText(ADConstants.adVo.data.setting.confirmButtonName);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are read at click time, so they follow whatever adVo holds then.
				String confirmButtonFunc = ADConstants.adVo.data != null && ADConstants.adVo.data.setting != null
						? ADConstants.adVo.data.setting.confirmButtonFunc : null;
				// Empty or "0" only closes the dialog; "1" with a non-empty confirmUrl reports the
				// click, closes the dialog and opens the URL; any other value does nothing.
				if (TextUtils.isEmpty(confirmButtonFunc)
						|| "0".equals(confirmButtonFunc)) {
					dialog.dismiss();
				} else if (!TextUtils
						.isEmpty(ADConstants.adVo.data.setting.confirmUrl)
						&& "1".equals(confirmButtonFunc)) {
					// The report runs in the background and is not awaited, so it is sent even if
					// opening the URL fails.
					new ADCallBackTask(context).execute();
					try {
						dialog.dismiss();
						Uri uri = Uri
								.parse(ADConstants.adVo.data.setting.confirmUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						// With no app to handle the URL this throws, which is caught after the
						// dialog is already dismissed.
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// 其它的暂时不接受到什么操作
				}
			}
		});
	}

	public static void setADTitle(TextView textView) {
		// With null data the view keeps its layout text.
		if (ADConstants.adVo.data != null)
			textView.setText(ADConstants.adVo.data.title);
	}

	public static void setADContent(TextView textView) {
		if (ADConstants.adVo.data != null)
			textView.setText(ADConstants.adVo.data.content);
	}
}
