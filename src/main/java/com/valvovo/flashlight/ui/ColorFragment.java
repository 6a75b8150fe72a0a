/*
 * Shows swipeable solid-color pages. onCreateView builds one plain View per entry in colors and
 * hands the list to ColorPagerAdapter. It then links a CirclePageIndicator to the pager and gives
 * the indicator the same colors array.
 */
package com.valvovo.flashlight.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvovo.flashlight.view.CirclePageIndicator;
import com.valvovo.xxflashlight2.R;

import java.util.ArrayList;
import java.util.List;

public class ColorFragment extends Fragment{

	/**
	 * White plus five tints. Both the page count and the page order come from this array, so
	 * adding a color adds a page.
	 */
	private int [] colors = {Color.WHITE,Color.parseColor("#FC95CB"),Color.parseColor("#FD5A60"),Color.parseColor("#3DF2FD"),Color.parseColor("#FD8C32"),Color.parseColor("#FEE614")};
    private List<View> pageViews;
	boolean dirty = false;
	int position = 0;

	public static Fragment newInstance(){
		Bundle bundle = new Bundle();
		ColorFragment fragment = new ColorFragment();
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_color, container, false);
		
		// Page views are rebuilt on each onCreateView, so the adapter holds views made for the
		// current activity.
		pageViews = new ArrayList<View>();
		for(int i=0;i<colors.length;i++){
			View pageView = new View(getActivity());
			pageView.setBackgroundColor(colors[i]);
			pageViews.add(pageView);
		}
		
		CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.cpi_color_indicator);
		ViewPager pager = (ViewPager)view.findViewById(R.id.vp_color);
        pager.setAdapter(new ColorPagerAdapter(this,pageViews));
        indicator.setViewPager(pager);
        indicator.setColors(colors);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
}
