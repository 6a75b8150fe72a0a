/*
 * Runs an SOS strobe while the fragment is resumed. onResume gets the shared FlashlightController
 * and starts the strobe on the view found in onCreateView, and onPause stops it, so the strobe
 * runs only while the page is visible.
 */
package com.valvovo.flashlight.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valvovo.flashlight.torch.FlashlightController;
import com.valvovo.xxflashlight2.R;

public class SosFragment extends Fragment {

    private FlashlightController controller;
	private RelativeLayout sosView;
	private static final String TAG = Fragment.class.getName(); 
	
	public static Fragment newInstance(){
		Bundle bundle = new Bundle();
		SosFragment fragment = new SosFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sos, container, false);
		
		sosView = (RelativeLayout) view.findViewById(R.id.rl_sos_view);
		Log.d(TAG, "onCreateView");
		
		return view;
	}
	
	@Override
	public void onResume() {
		controller = FlashlightController.getInstance();
        // sosView must already exist here, which holds because the fragment lifecycle runs
        // onCreateView before onResume.
        controller.startStrobe(sosView);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		controller.stopStrobe();
		super.onPause();
	}
	
}
