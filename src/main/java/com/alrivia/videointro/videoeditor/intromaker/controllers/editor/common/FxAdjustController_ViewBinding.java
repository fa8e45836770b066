/*
 * Butter Knife binding for FxAdjustController: the constructor finds each required view by id in
 * the inflated layout, casts it to the field's type, stores it into the controller, and attaches
 * debouncing click listeners that forward to the controller's handler methods. The views that have
 * listeners are also kept here, so unbind can detach them after clearing the controller's view
 * fields. A binding can be unbound only once.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.VLTextButtonWithSub;

public class FxAdjustController_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the binding as already cleared.
   */
  private FxAdjustController target;

  /**
   * These views are kept only so unbind can remove their click listeners. Cancel and lock have no
   * field in the controller, so this is their only reference.
   */
  private View btnResetView;

  private View btnApplyRatioView;

  private View btnBrightnessView;

  private View btnContrastView;

  private View btnSaturationView;

  private View btnHueView;

  private View btnHighlightView;

  private View btnShadowsView;

  private View btnVibranceView;

  private View btnTemperatureView;

  private View btnTintView;

  private View btnDoneView;

  private View btnCancelView;

  private View btnLockView;

  @UiThread
  public FxAdjustController_ViewBinding(FxAdjustController target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted text names the field in that error.
    target.mViewTopSpace = Utils.findRequiredViewAsType(source, R.id.view_top_space, "field 'mViewTopSpace'", ViewGroup.class);
    target.mRulerAdjust = Utils.findRequiredViewAsType(source, R.id.ruler_adjust_option, "field 'mRulerAdjust'", RulerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset' and method 'onBtnReset'");
    target.mBtnReset = Utils.castView(view, R.id.btn_reset, "field 'mBtnReset'", DRImageTextButton2.class);
    btnResetView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession before it
    // re-enables, so a double tap runs onBtnReset once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnReset();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_apply_ratio, "field 'mBtnApplyRatio' and method 'onBtnAdjustOption'");
    target.mBtnApplyRatio = Utils.castView(view, R.id.btn_apply_ratio, "field 'mBtnApplyRatio'", VLTextButtonWithSub.class);
    btnApplyRatioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so onBtnAdjustOption can read its tag and pick the option.
        // Every option button shares this handler.
        target.onBtnAdjustOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_brightness, "field 'mBtnBrightness' and method 'onBtnAdjustOption'");
    target.mBtnBrightness = Utils.castView(view, R.id.btn_brightness, "field 'mBtnBrightness'", VLTextButtonWithSub.class);
    btnBrightnessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdjustOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_contrast, "field 'mBtnContrast' and method 'onBtnAdjustOption'");
    target.mBtnContrast = Utils.castView(view, R.id.btn_contrast, "field 'mBtnContrast'", VLTextButtonWithSub.class);
    btnContrastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdjustOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_saturation, "field 'mBtnSaturation' and method 'onBtnAdjustOption'");
    target.mBtnSaturation = Utils.castView(view, R.id.btn_saturation, "field 'mBtnSaturation'", VLTextButtonWithSub.class);
    btnSaturationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdjustOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hue, "field 'mBtnHue' and method 'onBtnAdjustOption'");
    target.mBtnHue = Utils.castView(view, R.id.btn_hue, "field 'mBtnHue'", VLTextButtonWithSub.class);
    btnHueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdjustOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_highlight, "field 'mBtnHighlight' and method 'onBtnAdjustOption'");
    target.mBtnHighlight = Utils.castView(view, R.id.btn_highlight, "field 'mBtnHighlight'", VLTextButtonWithSub.class);
    btnHighlightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdjustOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shadows, "field 'mBtnShadows' and method 'onBtnAdjustOption'");
    target.mBtnShadows = Utils.castView(view, R.id.btn_shadows, "field 'mBtnShadows'", VLTextButtonWithSub.class);
    btnShadowsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdjustOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vibrance, "field 'mBtnVibrance' and method 'onBtnAdjustOption'");
    target.mBtnVibrance = Utils.castView(view, R.id.btn_vibrance, "field 'mBtnVibrance'", VLTextButtonWithSub.class);
    btnVibranceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdjustOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_temperature, "field 'mBtnTemperature' and method 'onBtnAdjustOption'");
    target.mBtnTemperature = Utils.castView(view, R.id.btn_temperature, "field 'mBtnTemperature'", VLTextButtonWithSub.class);
    btnTemperatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdjustOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tint, "field 'mBtnTint' and method 'onBtnAdjustOption'");
    target.mBtnTint = Utils.castView(view, R.id.btn_tint, "field 'mBtnTint'", VLTextButtonWithSub.class);
    btnTintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdjustOption(p0);
      }
    });
    // The lock container is only looked up and stored; it gets no click listener. Its visibility
    // is handled in updateLockedUI.
    target.mLockContainer = Utils.findRequiredViewAsType(source, R.id.container_lock_menu, "field 'mLockContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDone'");
    target.mBtnDone = Utils.castView(view, R.id.btn_done, "field 'mBtnDone'", Button.class);
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    // Cancel is required to exist but is never stored on the controller; only its listener is
    // wired.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancel'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
    // Like cancel, the lock button is looked up only to attach its listener to onBtnLock.
    view = Utils.findRequiredView(source, R.id.btn_lock, "method 'onBtnLock'");
    btnLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLock();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is captured and the field cleared first, so a second unbind call hits the null
    // check and throws instead of clearing twice.
    FxAdjustController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the controller's fields stops it from holding views after unbinding. Any controller
    // code that reads them after this sees null.
    target.mViewTopSpace = null;
    target.mRulerAdjust = null;
    target.mBtnReset = null;
    target.mBtnApplyRatio = null;
    target.mBtnBrightness = null;
    target.mBtnContrast = null;
    target.mBtnSaturation = null;
    target.mBtnHue = null;
    target.mBtnHighlight = null;
    target.mBtnShadows = null;
    target.mBtnVibrance = null;
    target.mBtnTemperature = null;
    target.mBtnTint = null;
    target.mLockContainer = null;
    target.mBtnDone = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // listeners that call into the target.
    btnResetView.setOnClickListener(null);
    btnResetView = null;
    btnApplyRatioView.setOnClickListener(null);
    btnApplyRatioView = null;
    btnBrightnessView.setOnClickListener(null);
    btnBrightnessView = null;
    btnContrastView.setOnClickListener(null);
    btnContrastView = null;
    btnSaturationView.setOnClickListener(null);
    btnSaturationView = null;
    btnHueView.setOnClickListener(null);
    btnHueView = null;
    btnHighlightView.setOnClickListener(null);
    btnHighlightView = null;
    btnShadowsView.setOnClickListener(null);
    btnShadowsView = null;
    btnVibranceView.setOnClickListener(null);
    btnVibranceView = null;
    btnTemperatureView.setOnClickListener(null);
    btnTemperatureView = null;
    btnTintView.setOnClickListener(null);
    btnTintView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnLockView.setOnClickListener(null);
    btnLockView = null;
  }
}
