/*
 * Single activity that hosts a Conductor router in the controller_container view. It also starts
 * CrashAll, adds a banner, and records device info and display metrics. System bars are hidden in
 * two steps: hide() hides the action bar, then 300 ms later the immersive flags are set.
 * delayedHide debounces this and runs 100 ms after post-create and after each resume. Back presses
 * go to the router first, and the activity finishes only when the router has nothing to pop.
 */
package com.alrivia.videointro.videoeditor.intromaker;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.introvd.base.utlisads.CrashAll;
import com.tools.ToolsUtils;
import com.tools.Utils;
import com.alrivia.videointro.videoeditor.intromaker.controllers.SplashController;
import com.alrivia.videointro.videoeditor.intromaker.manager.DeviceManager;
import com.syletia.vimoutil.util.DpConverter;

public class VimoMainActivity extends Activity {
  /**
   * Delay in milliseconds between hiding the action bar and hiding the system bars.
   */
  private static final int UI_ANIMATION_DELAY = 300;

  /**
   * Filled by ButterKnife.bind in onCreate and null before that.
   */
  @BindView(R.id.controller_container) ViewGroup mContentView;
  private Router mRouter;

  /**
   * Both hide runnables are posted here, so removeCallbacks can cancel them.
   */
  private final Handler mHideHandler = new Handler();

  /**
   * With IMMERSIVE_STICKY, bars shown by a swipe appear only briefly and then hide again.
   */
  private final Runnable mHidePart2Runnable = () -> {
    // Delayed removal of status and navigation bar

    mContentView.setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LOW_PROFILE
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_vimo_main);
    CrashAll.init(this);

    CrashAll.loadAndshow(this, "las_param");

	 //load banner-facebook
	 LinearLayout lnBannerFacebook= (LinearLayout) findViewById(ToolsUtils.findViewId(this,"adView"));
	 // The banner container's id is looked up at runtime by the name "adView", not through an R
	 // constant.
	 Utils.initBannerFacebook(this,lnBannerFacebook);
    // Must run before attachRouter, since mContentView is the router's container.
    ButterKnife.bind(this);

    // Device info and display metrics are set before the first controller is attached.
    collectDeviceInfo();

    mRouter = Conductor.attachRouter(this, mContentView, null);
    // When saved state is restored, the router keeps its stack, so the splash root is set only on
    // a fresh start.
    if (!mRouter.hasRootController()) {
      mRouter.setRoot(RouterTransaction.with(new SplashController()));
    }
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    // Trigger the initial hide() shortly after the activity has been created.
    delayedHide(100);
  }

  @Override
  protected void onResume() {
    super.onResume();

    delayedHide(100);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // handleBack returns false when the router cannot pop anything.
    if (!mRouter.handleBack()) {
      super.onBackPressed();
      System.exit(0);
    }
  }

  private void collectDeviceInfo() {
    DeviceManager.shared().setup(this);
    // Static display metrics used by DpConverter.
    DpConverter.mDisplayMetric = getResources().getDisplayMetrics();
  }

  private void hide() {
    // Hide UI first
    ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }

    // Schedule a runnable to remove the status and navigation bar after a delay
    mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
  }

  private final Runnable mHideRunnable = () -> hide();

  /**
   * Schedules a call to hide() in delay milliseconds, canceling any
   * previously scheduled calls.
   */
  private void delayedHide(int delayMillis) {
    // Removing first merges repeated calls into one hide. For example, onPostCreate and onResume
    // each ask for 100 ms, but hide runs only once.
    mHideHandler.removeCallbacks(mHideRunnable);
    mHideHandler.postDelayed(mHideRunnable, delayMillis);
  }
}
