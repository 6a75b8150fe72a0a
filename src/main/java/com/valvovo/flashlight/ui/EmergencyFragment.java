/*
 * Presents three emergency light modes as pager pages and runs the matching animation for the
 * visible page through the shared FlashlightController. onPageSelected stops whatever is running
 * and starts the mode for its page. onResume fetches the controller and replays the last selected
 * page, and onPause stops the animations.
 */
package com.valvovo.flashlight.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvovo.flashlight.torch.FlashlightController;
import com.valvovo.flashlight.view.CirclePageIndicator;
import com.valvovo.xxflashlight2.R;

import java.util.ArrayList;
import java.util.List;

public class EmergencyFragment extends Fragment implements OnPageChangeListener{

	private FlashlightController modeController;
	private ViewPager pager;
	private CirclePageIndicator indicator;
	private List<View> pageViews;
	/**
	 * The last page passed to onPageSelected, starting at 0. onResume restarts its mode, so
	 * returning to the screen resumes the same page.
	 */
	private int currentPage = 0;
	
	public static Fragment newInstance(){
		Bundle bundle = new Bundle();
		EmergencyFragment fragment = new EmergencyFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_emergency, container, false);
		
		pager = (ViewPager) view.findViewById(R.id.vp_emergency);
		indicator = (CirclePageIndicator)view.findViewById(R.id.cpi_emergency_indicator);
		pageViews = new ArrayList<View>();
		// The order of these three layouts fixes the position checks in onPageSelected: 0
		// alternates left and right, 1 blinks the whole page, 2 alternates top and bottom.
		pageViews.add(inflater.inflate(R.layout.emergency_mode_one,container, false));
		pageViews.add(inflater.inflate(R.layout.emergency_mode_two,container, false));
		pageViews.add(inflater.inflate(R.layout.emergency_mode_three,container, false));
		pager.setAdapter(new EmergencyPagerAdapter(this,pageViews));
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(this);
		return view;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Stopping first keeps a single mode running; a position outside 0 to 2 leaves everything
		// stopped.
		modeController.stopAnimations();
		
		View view = pageViews.get(position);
		if(position == 0){
			View from = view.findViewById(R.id.emergency_left);
	        View to = view.findViewById(R.id.emergency_right);
	        modeController.startAlternating(from, to);
		}
	    else if(position == 1){
	    	modeController.startBlinkView(view);
	    }
	    else if(position == 2){
	    	View from = view.findViewById(R.id.emergency_top);
	    	View to = view.findViewById(R.id.emergency_bottom);
	    	modeController.startDualAlternate(from, to);
	    }
		
		currentPage = position;
	}
	
	@Override
	public void onResume() {
		// The controller must be set before onPageSelected runs, since that method uses it at
		// once.
		modeController = FlashlightController.getInstance();
		onPageSelected(currentPage);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		modeController.stopAnimations();
		super.onPause();
	}
	
}
