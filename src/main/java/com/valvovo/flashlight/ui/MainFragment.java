/*
 * Main flashlight screen: a switch button that toggles the light through the shared
 * FlashlightController, a battery bar with an estimated runtime, and a toolbox entry button.
 * onResume creates a BatteryMonitor whose level callbacks update the bar and text, loads the click
 * sound, may post the automatic turn-on, and starts BatteryAnimRunnable on a new thread. onPause
 * reverses these and sets paused, which that runnable polls. Package-visible fields are shared
 * with BoxClickListener, BoxMsgListener, FlashOnRunnable and BatteryAnimRunnable.
 */
package com.valvovo.flashlight.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valvovo.flashlight.torch.BatteryListener;
import com.valvovo.flashlight.torch.BatteryMonitor;
import com.valvovo.flashlight.torch.FlashlightController;
import com.valvovo.flashlight.torch.FrameTimer;
import com.valvovo.flashlight.view.BatteryProgressBar;
import com.valvovo.xxflashlight2.R;
import com.umeng.analytics.MobclickAgent;
import com.yp.ibox.DoToolsBox;
import com.yp.ibox.DoToolsControl;
import com.yp.ibox.MarketControl;
import com.yp.ibox.toolbox.SettingActivity;
import com.yp.ibox.toolbox.YBOXConstants;

public class MainFragment extends Fragment implements View.OnClickListener,BatteryListener
{
  private FlashlightController controller;
  private ImageButton switchButton;
  /** 待机时灯亮显示的剩余可用时间 */
  private TextView batteryLifeText;
  private BatteryMonitor batteryMonitor;
  private SoundPool soundPool;
  private int soundId;
  private final Handler handler = new Handler();
  /** The pending automatic turn-on; kept until it runs, so a resume posts it again after a pause. */
  Runnable flashOn;
  /**
   * Set in onAttach only when the activity implements ReadyCallback; otherwise it stays null and
   * the light never turns on automatically.
   */
  private ReadyCallback host;
  /**
   * Written on the UI thread and polled by BatteryAnimRunnable's thread to end its loops.
   */
  boolean paused = false;
  BatteryProgressBar batteryBar;
  /**
   * The last level passed to updateBatteryLife; BatteryAnimRunnable's down-sweep stops at it.
   */
  int batteryLevel;
  ImageButton boxButton;
  DoToolsControl toolControl;
  SharedPreferences prefs;
  
  public static Fragment newInstance(){
	  Bundle bundle = new Bundle();
	  MainFragment fragment = new MainFragment();
	  fragment.setArguments(bundle);
	  return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Created once per fragment and released in onDestroy. Up to 10 streams can play at once, and
    // the click sound is loaded in each onResume and unloaded in each onPause.
    this.soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    
    //延迟检查市场
    new MarketControl(getActivity()).checkMarketDelay();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
	  // HasUpdate lives in a private preferences file named after this class; the two box
	  // listeners reach it through prefs.
	  prefs = getActivity().getSharedPreferences(MainFragment.class.getName(), Context.MODE_PRIVATE);
	  View view = inflater.inflate(R.layout.fragment_main, container, false);
	  
	  switchButton = (ImageButton)view.findViewById(R.id.ib_switch);
	  batteryBar = (BatteryProgressBar)view.findViewById(R.id.bpb_battery_indicator);
	  switchButton.setOnClickListener(this);
	  
	  batteryLifeText = (TextView)view.findViewById(R.id.tv_battery_life);
	  boxButton = (ImageButton)view.findViewById(R.id.ib_box);
	  if(prefs.getBoolean("HasUpdate", false)){
		  boxButton.setBackgroundResource(R.drawable.bk_box_new);  
	  }
	  else{
		  boxButton.setBackgroundResource(R.drawable.bk_box_normal);  
	  }
	  boxButton.setOnClickListener(new BoxClickListener(this));
	  
	  //设置盒子 按钮显示
	  setBoxView();
	  
	 // 引入toolbox-sdk
	  DoToolsBox toolBox = new DoToolsBox(getActivity());
      toolBox.initBOX();
      toolControl = new DoToolsControl(getActivity());
      toolControl.setSettingSwitchForNTBox(true);
      toolControl.setSettingIntent(new Intent(getActivity(),SettingActivity.class));
      // BoxMsgListener switches the box button to its new-message image when the toolbox reports
      // news.
      toolBox.setToolBoxMsgChangeListener(new BoxMsgListener(this));
	  return view;
  }
  
  /**
   * 设置盒子 按钮显示
   */
  private void setBoxView(){
	  // When YBOXConstants.isSDKCloseByMarket is true, the button is removed from the layout
	  // (GONE); otherwise it is shown.
	  if(YBOXConstants.isSDKCloseByMarket){
		  boxButton.setVisibility(View.GONE);
	  }
	  else{
		  boxButton.setVisibility(View.VISIBLE);
	  }
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    if (activity instanceof ReadyCallback)
    {
      this.host = ((ReadyCallback)activity);
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // A fresh monitor is made on each resume and unregistered in onPause. The current level is
    // shown before callbacks start.
    this.batteryMonitor = new BatteryMonitor(getActivity(), this);
    updateBatteryLife(this.batteryMonitor.getBatteryLevel());
    this.batteryMonitor.register();
    this.soundId = this.soundPool.load(getActivity(), R.raw.click, 1);
    // The screen always resumes in the off state; the light comes on only through the automatic
    // post or a tap.
    switchButton.setBackgroundResource(R.drawable.bk_switch_off);
    // The runtime text keeps its space but shows only while the light is on.
    batteryLifeText.setVisibility(View.INVISIBLE);
    this.controller = FlashlightController.getInstance();
    // Without a flash the switch is disabled, and the check below creates no automatic turn-on.
    if (!this.controller.hasFlash())
    {
      this.switchButton.setEnabled(false);
      this.batteryLifeText.setVisibility(View.INVISIBLE);
    }
    if ((this.host != null) && (this.host.isReady()) && (this.controller.hasFlash()))
    {
      this.flashOn = new FlashOnRunnable(this);
    }
    // Also posts a turn-on left over from an earlier resume that never ran, for example after a
    // pause inside its 500 ms delay.
    if (this.flashOn != null)
    {
      this.handler.postDelayed(this.flashOn, 500L);
    }
    // Cleared before the thread starts, so the animation's first paused check sees false.
    this.paused = false;
    new Thread(new BatteryAnimRunnable(this)).start();
  }

  @Override
  public void onPause()
  {
	// Cancels a pending delayed turn-on and the automatic one. Setting paused also ends the battery
	// animation loops.
	this.controller.cancelDelayedOn();
	this.handler.removeCallbacks(this.flashOn);
    super.onPause();
    // Once set, BatteryAnimRunnable exits at its next check and, if it is mid-sweep, clears the
    // bar's animating state.
    this.paused = true;
    // Also resets the button image and hides the runtime text.
    setLightOn(false);
    this.batteryMonitor.unregister();
    this.soundPool.unload(this.soundId);
  }

  @Override
  public void onDestroy()
  {
    // Frees the sound pool created in onCreate.
    this.soundPool.release();
    super.onDestroy();
  }
  
  public void onClick(View view){
	  if(view == switchButton){
		  // The direction comes from the controller's pending state, not from the button image.
		  // Both directions play the click sound, but only turning on logs the analytics event.
		  if (!this.controller.isPendingOn()){
			  MobclickAgent.onEvent(getActivity(), "flashlight");
			  this.soundPool.play(this.soundId, 1.0F, 1.0F, 1, 0, 1.0F);
			  setLightOn(true);  
		}
		else
		{
		  this.soundPool.play(this.soundId, 1.0F, 1.0F, 1, 0, 1.0F);
		  setLightOn(false);
		}
	  }
  }
  
  /**
   * Keeps the button image and the runtime text visibility in step with the controller.
   */
  public final void setLightOn(boolean lighton){
	  if (lighton){
		  this.controller.startDelayedOn();
		  switchButton.setBackgroundResource(R.drawable.bk_switch_on);
		  batteryLifeText.setVisibility(View.VISIBLE);
		}
		else{
			this.controller.cancelDelayedOn();
			switchButton.setBackgroundResource(R.drawable.bk_switch_off);
			batteryLifeText.setVisibility(View.INVISIBLE);
		}
  }
  

@Override
public final void onLevelChanged(int level) {
	updateBatteryLife(level);
}

  /**
   * 更新电量读数
   * 
   * @param level
   */
  private void updateBatteryLife(int level){
	batteryLevel = level;
	batteryBar.setLevel(level);
	String txt;
	try{
		// Runtime shrinks by 30 s per percent for each year between the build time and now. One
		// year later gives 60 s per percent, so level 50 shows 50 min; three years give 0 s.
		int buildYear = Integer.valueOf(FrameTimer.formatYear(Build.TIME));
		int currentYear = Integer.valueOf(FrameTimer.formatYear(System.currentTimeMillis()));
		// Seconds per percent of battery. For example, if both years are equal, tsec is
		// 90, and level 50 gives 4500 s, shown as 1 h 15 min.
		int tsec = 90 - (currentYear - buildYear) *30;
		long totalsec = (long) tsec * level;
		long hour = totalsec / 60 / 60;
		long min = (totalsec / 60) %60;
		
		if(hour == 0){
			txt = getString(R.string.remaining_battery_can_time_M, String.valueOf(min));
		}
		else{
			txt = getString(R.string.remaining_battery_can_time_HM, String.valueOf(hour),String.valueOf(min));
		}
		batteryLifeText.setText(txt);
	}catch(Exception e){
		e.printStackTrace();
	}
  }
}
