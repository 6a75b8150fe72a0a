/*
 * Hosts the flashlight screen: a home fragment fills the content frame, and three buttons swap in
 * SOS, color or emergency screens pushed on the back stack so that popping returns to home. The
 * activity owns the shared FlashlightController, initializing it on resume and stopping and
 * releasing it on pause. On creation it also starts feedback sync, update checks, online config
 * and push setup. The three active flags track which mode screen was opened, and resetSelections
 * clears them all at once for both the buttons and the back key.
 */
package com.valvovo.flashlight;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valvovo.flashlight.torch.CameraException;
import com.valvovo.flashlight.torch.FlashlightController;
import com.valvovo.flashlight.ui.ColorFragment;
import com.valvovo.flashlight.ui.EmergencyFragment;
import com.valvovo.flashlight.ui.MainFragment;
import com.valvovo.flashlight.ui.ReadyCallback;
import com.valvovo.flashlight.ui.SosFragment;
import com.valvovo.xxflashlight2.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.utils.adutils.AdUtils;

public class FlashLightActivity extends FragmentActivity implements
        View.OnClickListener, ReadyCallback {
    private ImageButton emergencyButton;
    private ImageButton sosButton;
    private ImageButton colorButton;
    private RelativeLayout previewHolder;
    private FeedbackAgent feedbackAgent;
    private FlashlightController flashController;
    private MainFragment homeFragment;
    /**
     * Consumed by isReady, which returns true only while this is still true and then clears it.
     */
    private boolean firstLaunch = true;
    // whether sos is active
    private boolean sosActive;
    /**
     * Like sosActive, these are set when their screen is pushed and cleared when it is popped or
     * reset.
     */
    private boolean colorActive;
    private boolean emergencyActive;
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdUtils.showMyAds(this);
        sosButton = (ImageButton) findViewById(R.id.ib_sos);
        colorButton = (ImageButton) findViewById(R.id.ib_color);
        emergencyButton = (ImageButton) findViewById(R.id.ib_emergency);

        previewHolder = (RelativeLayout) findViewById(R.id.rl_preview_holder);

        sosButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        emergencyButton.setOnClickListener(this);

        /*
         * 实现友盟反馈功能
         */
        feedbackAgent = new FeedbackAgent(this);
        feedbackAgent.sync();

        /**
         * 友盟版本更新自动检测
         */
        UmengUpdateAgent.update(this);

        /**
         * 友盟在线参数更新
         */
        MobclickAgent.updateOnlineConfig(this);

        /**
         * baidu push 在Activity onCreate处初始化
         */
        final Resources resource = getResources();
        final String pkgName = getPackageName();
        // Push setup runs on a separate thread; the resources and package name are read here on
        // the UI thread and handed to the task.
        new Thread(new PushInitTask(this, resource, pkgName)).start();

        this.fragmentManager = this.getSupportFragmentManager();
        this.homeFragment = (MainFragment) MainFragment.newInstance();
        // The home fragment is not added to the back stack, so it stays underneath and a pop of a
        // mode screen shows it again.
        this.fragmentManager.beginTransaction()
                .replace(R.id.fl_content, this.homeFragment, MainFragment.class.getName()).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        flashController = FlashlightController.getInstance();
        try {
            // Init runs on every resume because onPause releases the controller; a CameraException
            // is only printed, and hasFlash is still queried afterwards.
            flashController.init(this, previewHolder);
        } catch (CameraException e) {
            e.printStackTrace();
        }
        if (!flashController.hasFlash()) {
            Toast.makeText(this, getText(R.string.not_support), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Effects are stopped before release so the camera is given up whenever the activity
        // leaves the foreground; release is also called again in onDestroy.
        flashController.stopAllEffects();
        flashController.release();

        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Returns true only if some mode was active, after popping the top back-stack entry and
     * restoring all three unselected button backgrounds regardless of which mode was on; returns
     * false and changes nothing otherwise.
     */
    private boolean resetSelections() {
        boolean result = false;
        if (this.sosActive || this.colorActive || this.emergencyActive) {
            this.fragmentManager.popBackStack();
            this.sosButton.setBackgroundResource(R.drawable.bk_sos);
            this.colorButton.setBackgroundResource(R.drawable.bk_color);
            this.emergencyButton.setBackgroundResource(R.drawable.bk_emergency);
            this.emergencyActive = false;
            this.colorActive = false;
            this.sosActive = false;
            result = true;
        }
        return result;
    }

    /**
     * toggles the sos, color or emergency screen for the clicked button
     * 
     * @param v
     *            the clicked view
     */
    @Override
    public void onClick(View v) {
        if (this.sosButton == v) {
            // SOS opens unless the controller reports strobing, in which case the click closes it;
            // the color and emergency buttons instead decide by whether their fragment tag is
            // present.
            if (!flashController.isStrobing()) {
                MobclickAgent.onEvent(this, "sos");
                // Resetting first pops any other open mode screen before the SOS screen is pushed
                // on top of home.
                resetSelections();
                this.sosButton.setBackgroundResource(R.drawable.bk_sos_selected);
                Toast.makeText(this, R.string.click_back_return_app_home, Toast.LENGTH_SHORT).show();
                this.fragmentManager.beginTransaction()
                        .replace(R.id.fl_content, SosFragment.newInstance(), SosFragment.class.getName())
                        .addToBackStack(SosFragment.class.getName()).commit();
                sosActive = true;
            } else {
                this.sosButton.setBackgroundResource(R.drawable.bk_sos);
                this.fragmentManager.popBackStack();
                sosActive = false;
            }
        } else if (colorButton == v) {
            // A missing tag means the color screen is not shown, so this click opens it; otherwise
            // the click pops it.
            if (fragmentManager.findFragmentByTag(ColorFragment.class.getName()) == null) {
                MobclickAgent.onEvent(this, "warning");
                resetSelections();
                colorButton.setBackgroundResource(R.drawable.bk_color_selected);
                Fragment colorFragment = ColorFragment.newInstance();
                Toast.makeText(this, R.string.click_back_return_app_home, Toast.LENGTH_SHORT).show();
                
                fragmentManager.beginTransaction().replace(R.id.fl_content, colorFragment, ColorFragment.class.getName())
                        .addToBackStack(ColorFragment.class.getName()).commit();
                colorActive = true;
            } else {
                colorButton.setBackgroundResource(R.drawable.bk_color);
                fragmentManager.popBackStack();
                colorActive = false;
            }
        } else if (emergencyButton == v) {
            // Same open-or-close test as the color button, keyed on the emergency fragment's tag.
            if (fragmentManager.findFragmentByTag(EmergencyFragment.class.getName()) == null) {

                MobclickAgent.onEvent(this, "police");
                resetSelections();

                emergencyButton.setBackgroundResource(R.drawable.bk_emergency_selected);
                Fragment emergency = EmergencyFragment.newInstance();
                Toast.makeText(this, R.string.click_back_return_app_home, Toast.LENGTH_SHORT).show();
                
                
                fragmentManager.beginTransaction()
                        .replace(R.id.fl_content, emergency, EmergencyFragment.class.getName())
                        .addToBackStack(ColorFragment.class.getName()).commit();
                emergencyActive = true;
            } else {

                emergencyButton.setBackgroundResource(R.drawable.bk_emergency);
                fragmentManager.popBackStack();
                emergencyActive = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released again here in case the activity is destroyed after a resume without a matching
        // release.
        flashController.release();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open mode screen; with none open it turns a pending light off
        // through the home fragment, and only when neither applies does the default back behaviour
        // run.
        if (!resetSelections()) {
            if (flashController.isPendingOn()) {
                this.homeFragment.setLightOn(false);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Returns true exactly once: the first call flips firstLaunch to false and returns true, a
     * second call takes the else branch and returns firstLaunch, now false, and every later call
     * is false too.
     */
    @Override
    public final boolean isReady() {
        boolean ready = false;
        if (this.firstLaunch) {
            this.firstLaunch = false;
            ready = true;
        } else {
            ready = this.firstLaunch;
        }

        return ready;
    }

}
