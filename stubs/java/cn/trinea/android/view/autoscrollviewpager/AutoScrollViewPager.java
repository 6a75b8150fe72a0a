/*
 * Replacement for the trinea auto-scroll view pager (its library is not served): a ViewPager that
 * turns to the next page every interval once auto scroll is started.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {
	private static final long DEFAULT_INTERVAL = 1500;
	private static final long BANNER_INTERVAL = 3000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mInterval = DEFAULT_INTERVAL;
	private boolean mCycle;
	private boolean mStopScrollWhenTouch;
	private boolean mAutoScroll;
	private boolean mStoppedByTouch;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the banner's interval between pages. */
	public void a() {
		mInterval = BANNER_INTERVAL;
	}

	/** Pauses auto scroll while the pager is touched. */
	public void b() {
		mStopScrollWhenTouch = true;
	}

	/** Starts auto scroll. */
	public void d() {
		mAutoScroll = true;
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, mInterval);
	}

	/** Turns cycling on: after the last page comes the first. */
	public void e() {
		mCycle = true;
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= adapter.getCount()) {
			if (!mCycle) {
				return;
			}
			next = 0;
		}
		setCurrentItem(next, true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mStopScrollWhenTouch) {
			int action = ev.getAction() & MotionEvent.ACTION_MASK;
			if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
				mStoppedByTouch = true;
				mAutoScroll = false;
				mHandler.removeCallbacks(mScrollTask);
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
					&& mStoppedByTouch) {
				mStoppedByTouch = false;
				d();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
