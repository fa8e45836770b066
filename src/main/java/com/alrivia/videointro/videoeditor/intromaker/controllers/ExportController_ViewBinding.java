/*
 * Binds the views of the export-options layout to fields on an ExportController and routes their
 * clicks to the controller's handler methods. The constructor looks up every view by ID under one
 * root view. It writes the views into the controller's fields and attaches a debouncing click
 * listener to each clickable one, keeping those views in the view7f… fields. unbind reverses this:
 * it nulls the controller fields, then removes each stored listener. The two calls form a pair,
 * since unbind throws if called when no target is held.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Holds the link between one ExportController and its views from construction until unbind,
 * implementing ButterKnife's Unbinder so the owner can drop every binding with one call.
 */
public class ExportController_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until the first unbind call, which sets it to null and uses that
   * null as the marker that bindings are already cleared.
   */
  private ExportController target;

  /**
   * Each view7f… field keeps a view that received a click listener, so unbind can detach it later;
   * views that are only displayed, such as mFormatSegGroup, get no such field.
   */
  private View view7f07008f;

  private View view7f070090;

  private View view7f0702ee;

  private View view7f0701fd;

  private View view7f0701fe;

  private View view7f0701fc;

  private View view7f0701ff;

  private View view7f070200;

  private View view7f0702f8;

  private View view7f0702d3;

  private View view7f070172;

  private View view7f070173;

  private View view7f070174;

  private View view7f070175;

  private View view7f0702fb;

  private View view7f0702b9;

  private View view7f070079;

  private View view7f070088;

  private View view7f0700f7;

  private View view7f0700b7;

  private View view7f0700b8;

  private View view7f0700dd;

  private View view7f0700de;

  /**
   * Runs on the UI thread because it touches views and sets listeners; source must be a root whose
   * subtree holds every ID below. A lookup that fails or finds the wrong view type throws, so a
   * layout missing any of these IDs cannot be bound at all.
   */
  @UiThread
  public ExportController_ViewBinding(final ExportController target, View source) {
    this.target = target;

    // Reused for each clickable view, because the same found view is cast into a field, stored for
    // unbind and given a listener.
    View view;
    // findRequiredViewAsType finds and casts in one step; the quoted text is used only to name the
    // field in the error thrown when the view is absent.
    target.mFormatTitleView = Utils.findRequiredViewAsType(source, R.id.view_format_option, "field 'mFormatTitleView'", ViewGroup.class);
    target.mFormatSegGroup = Utils.findRequiredViewAsType(source, R.id.segment_format, "field 'mFormatSegGroup'", SegmentedGroup.class);
    // Clickable views use the two-step findRequiredView plus castView, because the uncast view is
    // also kept for unbind; the message names both the field and the handler so a failure points
    // at both.
    view = Utils.findRequiredView(source, R.id.btn_format_gif, "field 'mFormatGifBtn' and method 'onBtnFormatGIF'");
    target.mFormatGifBtn = Utils.castView(view, R.id.btn_format_gif, "field 'mFormatGifBtn'", RadioButton.class);
    // Stored here so unbind can clear this exact view's listener without looking it up again.
    view7f07008f = view;
    // DebouncingOnClickListener forwards a click to doClick but drops repeat clicks that arrive
    // before the main thread re-enables clicks, so a fast double tap calls onBtnFormatGIF once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The anonymous listener captures the final target parameter, so the view keeps the
        // controller reachable until unbind removes the listener.
        target.onBtnFormatGIF();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_format_video, "field 'mFormatVideoBtn' and method 'onBtnFormatVideo'");
    target.mFormatVideoBtn = Utils.castView(view, R.id.btn_format_video, "field 'mFormatVideoBtn'", RadioButton.class);
    view7f070090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnFormatVideo();
      }
    });
    // The resolution header is both a bound field and a click target, so tapping the header row
    // calls onBtnResolutionOption.
    view = Utils.findRequiredView(source, R.id.view_resolution_option, "field 'mResTitleView' and method 'onBtnResolutionOption'");
    target.mResTitleView = Utils.castView(view, R.id.view_resolution_option, "field 'mResTitleView'", ViewGroup.class);
    view7f0702ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnResolutionOption();
      }
    });
    // The icon, current-value text and detail container are display-only; the controller updates
    // them, and they get no listener.
    target.mResolutionIconIv = Utils.findRequiredViewAsType(source, R.id.iv_icon_resolution, "field 'mResolutionIconIv'", ImageView.class);
    target.mResSelectTv = Utils.findRequiredViewAsType(source, R.id.tv_current_resolution, "field 'mResSelectTv'", TextView.class);
    target.mResDetailView = Utils.findRequiredViewAsType(source, R.id.view_resolution_detail, "field 'mResDetailView'", ViewGroup.class);
    // Each resolution row is a clickable ViewGroup with its own handler, plus a title and a value
    // TextView bound right after it for the controller to fill in.
    view = Utils.findRequiredView(source, R.id.resolution_low, "field 'mResLowView' and method 'onBtnLowResolution'");
    target.mResLowView = Utils.castView(view, R.id.resolution_low, "field 'mResLowView'", ViewGroup.class);
    view7f0701fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnLowResolution();
      }
    });
    target.mTvResLowTitle = Utils.findRequiredViewAsType(source, R.id.tv_resolution_low_title, "field 'mTvResLowTitle'", TextView.class);
    target.mTvResLowValue = Utils.findRequiredViewAsType(source, R.id.tv_resolution_low_value, "field 'mTvResLowValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.resolution_medium, "field 'mResMediumView' and method 'onBtnMediumResolution'");
    target.mResMediumView = Utils.castView(view, R.id.resolution_medium, "field 'mResMediumView'", ViewGroup.class);
    view7f0701fe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnMediumResolution();
      }
    });
    target.mTvResMediumTitle = Utils.findRequiredViewAsType(source, R.id.tv_resolution_medium_title, "field 'mTvResMediumTitle'", TextView.class);
    target.mTvResMediumValue = Utils.findRequiredViewAsType(source, R.id.tv_resolution_medium_value, "field 'mTvResMediumValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.resolution_high, "field 'mResHighView' and method 'onBtnHighResolution'");
    target.mResHighView = Utils.castView(view, R.id.resolution_high, "field 'mResHighView'", ViewGroup.class);
    view7f0701fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnHighResolution();
      }
    });
    target.mTvResHighTitle = Utils.findRequiredViewAsType(source, R.id.tv_resolution_high_title, "field 'mTvResHighTitle'", TextView.class);
    target.mTvResHighValue = Utils.findRequiredViewAsType(source, R.id.tv_resolution_high_value, "field 'mTvResHighValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.resolution_qhd, "field 'mResQHDView' and method 'onBtnQHDResolution'");
    target.mResQHDView = Utils.castView(view, R.id.resolution_qhd, "field 'mResQHDView'", ViewGroup.class);
    view7f0701ff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnQHDResolution();
      }
    });
    target.mTvResQHDTitle = Utils.findRequiredViewAsType(source, R.id.tv_resolution_qhd_title, "field 'mTvResQHDTitle'", TextView.class);
    target.mTvResQHDValue = Utils.findRequiredViewAsType(source, R.id.tv_resolution_qhd_value, "field 'mTvResQHDValue'", TextView.class);
    // The view with ID resolution_uhd is bound to mResBestView and onBtnBestResolution, and its
    // texts go to the mTvRes4K fields; the IDs, not the names, decide which view each field gets.
    view = Utils.findRequiredView(source, R.id.resolution_uhd, "field 'mResBestView' and method 'onBtnBestResolution'");
    target.mResBestView = Utils.castView(view, R.id.resolution_uhd, "field 'mResBestView'", ViewGroup.class);
    view7f070200 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBestResolution();
      }
    });
    target.mTvRes4KTitle = Utils.findRequiredViewAsType(source, R.id.tv_resolution_uhd_title, "field 'mTvRes4KTitle'", TextView.class);
    target.mTvRes4KValue = Utils.findRequiredViewAsType(source, R.id.tv_resolution_uhd_value, "field 'mTvRes4KValue'", TextView.class);
    // The time header works like the resolution header: a clickable row followed by its icon and
    // current-value text.
    view = Utils.findRequiredView(source, R.id.view_time_option, "field 'mTimeTitleView' and method 'onBtnTimeOption'");
    target.mTimeTitleView = Utils.castView(view, R.id.view_time_option, "field 'mTimeTitleView'", ViewGroup.class);
    view7f0702f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTimeOption();
      }
    });
    target.mTimeIconIv = Utils.findRequiredViewAsType(source, R.id.iv_icon_time, "field 'mTimeIconIv'", ImageView.class);
    target.mTimeSelectTv = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'mTimeSelectTv'", TextView.class);
    // Must be a RulerView or castView throws; the controller reads the chosen duration from this
    // field.
    target.mRulerDuration = Utils.findRequiredViewAsType(source, R.id.ruler_duration, "field 'mRulerDuration'", RulerView.class);
    // The FPS header row opens the FPS options, with its icon, current text and detail container
    // bound as display-only fields.
    view = Utils.findRequiredView(source, R.id.view_fps_option, "field 'mFPSTitleView' and method 'onBtnFPSOption'");
    target.mFPSTitleView = Utils.castView(view, R.id.view_fps_option, "field 'mFPSTitleView'", ViewGroup.class);
    view7f0702d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnFPSOption();
      }
    });
    target.mIvFPSIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon_fps, "field 'mIvFPSIcon'", ImageView.class);
    target.mTvCurrentFPS = Utils.findRequiredViewAsType(source, R.id.tv_current_fps, "field 'mTvCurrentFPS'", TextView.class);
    target.mFPSDetailView = Utils.findRequiredViewAsType(source, R.id.view_fps_detail, "field 'mFPSDetailView'", ViewGroup.class);
    // The four FPS rows share one handler, onBtnFPSItem, and pass the clicked view v, which is the
    // row itself; the controller must compare v against mFPS18, mFPS24, mFPS25 or mFPS30 to know
    // which rate was picked.
    view = Utils.findRequiredView(source, R.id.fps_18, "field 'mFPS18' and method 'onBtnFPSItem'");
    target.mFPS18 = Utils.castView(view, R.id.fps_18, "field 'mFPS18'", ViewGroup.class);
    view7f070172 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnFPSItem(v);
      }
    });
    target.mTvFPS18Title = Utils.findRequiredViewAsType(source, R.id.tv_fps_18_title, "field 'mTvFPS18Title'", TextView.class);
    target.mTvFPS18Value = Utils.findRequiredViewAsType(source, R.id.tv_fps_18_value, "field 'mTvFPS18Value'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fps_24, "field 'mFPS24' and method 'onBtnFPSItem'");
    target.mFPS24 = Utils.castView(view, R.id.fps_24, "field 'mFPS24'", ViewGroup.class);
    view7f070173 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnFPSItem(v);
      }
    });
    target.mTvFPS24Title = Utils.findRequiredViewAsType(source, R.id.tv_fps_24_title, "field 'mTvFPS24Title'", TextView.class);
    target.mTvFPS24Value = Utils.findRequiredViewAsType(source, R.id.tv_fps_24_value, "field 'mTvFPS24Value'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fps_25, "field 'mFPS25' and method 'onBtnFPSItem'");
    target.mFPS25 = Utils.castView(view, R.id.fps_25, "field 'mFPS25'", ViewGroup.class);
    view7f070174 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnFPSItem(v);
      }
    });
    target.mTvFPS25Title = Utils.findRequiredViewAsType(source, R.id.tv_fps_25_title, "field 'mTvFPS25Title'", TextView.class);
    target.mTvFPS25Value = Utils.findRequiredViewAsType(source, R.id.tv_fps_25_value, "field 'mTvFPS25Value'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fps_30, "field 'mFPS30' and method 'onBtnFPSItem'");
    target.mFPS30 = Utils.castView(view, R.id.fps_30, "field 'mFPS30'", ViewGroup.class);
    view7f070175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnFPSItem(v);
      }
    });
    target.mTvFPS30Title = Utils.findRequiredViewAsType(source, R.id.tv_fps_30_title, "field 'mTvFPS30Title'", TextView.class);
    target.mTvFPS30Value = Utils.findRequiredViewAsType(source, R.id.tv_fps_30_value, "field 'mTvFPS30Value'", TextView.class);
    // The remove-ads container and its price text are display-only; taps reach the controller
    // through btn_remove_ads, bound further down.
    target.mRemoveAdsView = Utils.findRequiredViewAsType(source, R.id.view_remove_ads_option, "field 'mRemoveAdsView'", ViewGroup.class);
    target.mTvRemoveAdsPrice = Utils.findRequiredViewAsType(source, R.id.tv_remove_ads_price, "field 'mTvRemoveAdsPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_watermark_option, "field 'mWaterTitleView' and method 'onBtnWatermarkOption'");
    target.mWaterTitleView = Utils.castView(view, R.id.view_watermark_option, "field 'mWaterTitleView'", ViewGroup.class);
    view7f0702fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnWatermarkOption();
      }
    });
    target.mWaterSelectTv = Utils.findRequiredViewAsType(source, R.id.tv_watermark_state, "field 'mWaterSelectTv'", TextView.class);
    target.mWaterDetailView = Utils.findRequiredViewAsType(source, R.id.view_watermark_detail, "field 'mWaterDetailView'", ViewGroup.class);
    // Of the two watermark text views only the off view is clickable; the on text at
    // tv_watermark_on is display-only, and the on action is bound to a separate view with ID
    // btn_watermark_on.
    view = Utils.findRequiredView(source, R.id.tv_watermark_off, "field 'mWaterOffTv' and method 'onBtnWatermarkOff'");
    target.mWaterOffTv = Utils.castView(view, R.id.tv_watermark_off, "field 'mWaterOffTv'", TextView.class);
    view7f0702b9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnWatermarkOff();
      }
    });
    target.mWaterOnTv = Utils.findRequiredViewAsType(source, R.id.tv_watermark_on, "field 'mWaterOnTv'", TextView.class);
    // SWFView fields must really be SWFView instances in the layout, or castView throws during
    // binding.
    target.mWaterOnSwfIcon = Utils.findRequiredViewAsType(source, R.id.swf_watermark, "field 'mWaterOnSwfIcon'", SWFView.class);
    target.mWaterRemoveView = Utils.findRequiredViewAsType(source, R.id.view_remove_watermark_option, "field 'mWaterRemoveView'", ViewGroup.class);
    target.mWaterRemoveSwfIcon = Utils.findRequiredViewAsType(source, R.id.swf_remove_watermark, "field 'mWaterRemoveSwfIcon'", SWFView.class);
    target.mWaterPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_watermark_price, "field 'mWaterPriceTv'", TextView.class);
    // The wait container and its indicator are bound as display-only fields; the controller shows
    // or hides them itself.
    target.mContainerWait = Utils.findRequiredViewAsType(source, R.id.container_wait, "field 'mContainerWait'", ViewGroup.class);
    target.mWaitIndicator = Utils.findRequiredViewAsType(source, R.id.view_indicator, "field 'mWaitIndicator'", SWFView.class);
    // These bindings are method-only: the controller gets no field for the view, so the view7f…
    // field here is its only reference and exists just so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancel'");
    view7f070079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnCancel();
      }
    });
    // The export button goes through the same debouncing listener, so a double tap calls
    // onBtnExport once rather than starting two exports.
    view = Utils.findRequiredView(source, R.id.btn_export, "method 'onBtnExport'");
    view7f070088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnExport();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_watermark_on, "method 'onBtnWatermarkOn'");
    view7f0700f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnWatermarkOn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remove_ads, "method 'onBtnRemoveAds'");
    view7f0700b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnRemoveAds();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remove_watermark, "method 'onBtnRemoveWatermark'");
    view7f0700b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnRemoveWatermark();
      }
    });
    // btn_test1 and btn_test2 are required lookups like the rest, so the layout must contain both
    // IDs or the constructor throws.
    view = Utils.findRequiredView(source, R.id.btn_test1, "method 'onBtnTest1'");
    view7f0700dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTest1();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_test2, "method 'onBtnTest2'");
    view7f0700de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTest2();
      }
    });
  }

  /**
   * CallSuper means any subclass overriding unbind must call this version so the fields and
   * listeners are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    ExportController target = this.target;
    // A second call finds target already null and throws, so the owner must call unbind at most
    // once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the binding gives up its hold on the controller even
    // though the local copy is still used below.
    this.target = null;

    // Nulling the fields means controller code that reads a view after unbind sees null rather
    // than a detached view, so any late callback must check for null.
    target.mFormatTitleView = null;
    target.mFormatSegGroup = null;
    target.mFormatGifBtn = null;
    target.mFormatVideoBtn = null;
    target.mResTitleView = null;
    target.mResolutionIconIv = null;
    target.mResSelectTv = null;
    target.mResDetailView = null;
    target.mResLowView = null;
    target.mTvResLowTitle = null;
    target.mTvResLowValue = null;
    target.mResMediumView = null;
    target.mTvResMediumTitle = null;
    target.mTvResMediumValue = null;
    target.mResHighView = null;
    target.mTvResHighTitle = null;
    target.mTvResHighValue = null;
    target.mResQHDView = null;
    target.mTvResQHDTitle = null;
    target.mTvResQHDValue = null;
    target.mResBestView = null;
    target.mTvRes4KTitle = null;
    target.mTvRes4KValue = null;
    target.mTimeTitleView = null;
    target.mTimeIconIv = null;
    target.mTimeSelectTv = null;
    target.mRulerDuration = null;
    target.mFPSTitleView = null;
    target.mIvFPSIcon = null;
    target.mTvCurrentFPS = null;
    target.mFPSDetailView = null;
    target.mFPS18 = null;
    target.mTvFPS18Title = null;
    target.mTvFPS18Value = null;
    target.mFPS24 = null;
    target.mTvFPS24Title = null;
    target.mTvFPS24Value = null;
    target.mFPS25 = null;
    target.mTvFPS25Title = null;
    target.mTvFPS25Value = null;
    target.mFPS30 = null;
    target.mTvFPS30Title = null;
    target.mTvFPS30Value = null;
    target.mRemoveAdsView = null;
    target.mTvRemoveAdsPrice = null;
    target.mWaterTitleView = null;
    target.mWaterSelectTv = null;
    target.mWaterDetailView = null;
    target.mWaterOffTv = null;
    target.mWaterOnTv = null;
    target.mWaterOnSwfIcon = null;
    target.mWaterRemoveView = null;
    target.mWaterRemoveSwfIcon = null;
    target.mWaterPriceTv = null;
    target.mContainerWait = null;
    target.mWaitIndicator = null;

    // Each listener's anonymous class holds the controller, so setting it to null breaks the path
    // from view to controller; the stored reference is then dropped as well.
    view7f07008f.setOnClickListener(null);
    view7f07008f = null;
    view7f070090.setOnClickListener(null);
    view7f070090 = null;
    view7f0702ee.setOnClickListener(null);
    view7f0702ee = null;
    view7f0701fd.setOnClickListener(null);
    view7f0701fd = null;
    view7f0701fe.setOnClickListener(null);
    view7f0701fe = null;
    view7f0701fc.setOnClickListener(null);
    view7f0701fc = null;
    view7f0701ff.setOnClickListener(null);
    view7f0701ff = null;
    view7f070200.setOnClickListener(null);
    view7f070200 = null;
    view7f0702f8.setOnClickListener(null);
    view7f0702f8 = null;
    view7f0702d3.setOnClickListener(null);
    view7f0702d3 = null;
    view7f070172.setOnClickListener(null);
    view7f070172 = null;
    view7f070173.setOnClickListener(null);
    view7f070173 = null;
    view7f070174.setOnClickListener(null);
    view7f070174 = null;
    view7f070175.setOnClickListener(null);
    view7f070175 = null;
    view7f0702fb.setOnClickListener(null);
    view7f0702fb = null;
    view7f0702b9.setOnClickListener(null);
    view7f0702b9 = null;
    view7f070079.setOnClickListener(null);
    view7f070079 = null;
    view7f070088.setOnClickListener(null);
    view7f070088 = null;
    view7f0700f7.setOnClickListener(null);
    view7f0700f7 = null;
    view7f0700b7.setOnClickListener(null);
    view7f0700b7 = null;
    view7f0700b8.setOnClickListener(null);
    view7f0700b8 = null;
    view7f0700dd.setOnClickListener(null);
    view7f0700dd = null;
    view7f0700de.setOnClickListener(null);
    view7f0700de = null;
  }
}
