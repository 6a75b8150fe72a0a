/*
 * Runnable that clicks the list cell for a Position once its row is on screen, so a banner click
 * can start that app's action. ToolBoxActivity.onBannerClickDownload creates it after switching
 * tab and calling setSelection. Each run either clicks the cell and sets
 * activity.isBannerClickHandled back to true, or scrolls again and posts a fresh copy 500 ms
 * later. Those retries continue until the row becomes visible or an exception is printed.
 */
package com.yp.ibox.toolbox;

import android.os.Handler;

import com.yp.ibox.toolbox.ToolsAdapter.Holder;

class DownloadWhenAlreadyPositioned implements Runnable{
	private Position mPosition;
	final ToolBoxActivity activity;
	public DownloadWhenAlreadyPositioned(ToolBoxActivity toolBoxActivity,
			Position position) {
		activity = toolBoxActivity;
		mPosition = position;
	}

	@Override
	public void run() {
		try{
		// The row counts as visible when it lies within the visible range. For example, with first
		// visible 0 and last visible 5, row 4 passes because 4 + 1 <= 5.
		if (activity.mToolListView.getFirstVisiblePosition() <= mPosition.position && mPosition.position + 1 <= activity.mToolListView.getLastVisiblePosition()) {
			// +1 跳过列表的header
			Holder holder = (Holder) activity.mToolListView.getChildAt(mPosition.position - activity.mToolListView.getFirstVisiblePosition()+1).getTag();
			
			// innderPosition is the column inside the three-entry row. Values other than 0, 1 and
			// 2 click nothing, but the flag below is still reset.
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
			}
			// Re-enables banner clicks, which onBannerClickDownload blocked while this lookup ran.
			activity.isBannerClickHandled = true;
		}else{
			activity.mToolListView.setSelection(mPosition.position);
			// The row is not in view yet, so it scrolls again and retries with a new instance
			// after 500 ms, leaving the flag false meanwhile.
			new Handler().postDelayed(new DownloadWhenAlreadyPositioned(activity,mPosition),500);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
