/*
 * Connects DecoAniSubmenuController to its layout by finding the spacer and four toggle buttons by
 * id and storing them in the controller's fields. It also attaches debouncing click listeners that
 * call the matching handlers, and the done button gets a listener but no field. unbind reverses
 * all of this, clearing fields and listeners, and can run only once per binding.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;

public class DecoAniSubmenuController_ViewBinding implements Unbinder {
  private DecoAniSubmenuController target;

  /**
   * Views that carry listeners are kept so unbind can remove those listeners.
   */
  private View btnDoneView;

  private View btnFadeInView;

  private View btnFadeOutView;

  private View btnScaleUpView;

  private View btnScaleDownView;

  @UiThread
  public DecoAniSubmenuController_ViewBinding(final DecoAniSubmenuController target, View source) {
    this.target = target;

    View view;
    // Required lookups fail when the layout lacks the id, with a message naming the field and
    // method involved.
    target.mViewTopSpace = Utils.findRequiredViewAsType(source, R.id.view_top_space, "field 'mViewTopSpace'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_fade_in, "field 'mBtnFadeIn' and method 'onBtnFadeIn'");
    target.mBtnFadeIn = Utils.castView(view, R.id.btn_fade_in, "field 'mBtnFadeIn'", DRImageTextButton2.class);
    btnFadeInView = view;
    // Debouncing drops rapid repeated taps, and the clicked view is cast back to
    // DRImageTextButton2 for the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFadeIn(Utils.castParam(p0, "doClick", 0, "onBtnFadeIn", 0, DRImageTextButton2.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fade_out, "field 'mBtnFadeOut' and method 'onBtnFadeOut'");
    target.mBtnFadeOut = Utils.castView(view, R.id.btn_fade_out, "field 'mBtnFadeOut'", DRImageTextButton2.class);
    btnFadeOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFadeOut(Utils.castParam(p0, "doClick", 0, "onBtnFadeOut", 0, DRImageTextButton2.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_scale_up, "field 'mBtnScaleUp' and method 'onBtnScaleUp'");
    target.mBtnScaleUp = Utils.castView(view, R.id.btn_scale_up, "field 'mBtnScaleUp'", DRImageTextButton2.class);
    btnScaleUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnScaleUp(Utils.castParam(p0, "doClick", 0, "onBtnScaleUp", 0, DRImageTextButton2.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_scale_down, "field 'mBtnScaleDown' and method 'onBtnScaleDown'");
    target.mBtnScaleDown = Utils.castView(view, R.id.btn_scale_down, "field 'mBtnScaleDown'", DRImageTextButton2.class);
    btnScaleDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnScaleDown(Utils.castParam(p0, "doClick", 0, "onBtnScaleDown", 0, DRImageTextButton2.class));
      }
    });
    // Done has no field, only a click handler, so only its view is kept.
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DecoAniSubmenuController target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding lets go of the controller before its fields are cleared.
    this.target = null;

    target.mViewTopSpace = null;
    target.mBtnFadeIn = null;
    target.mBtnFadeOut = null;
    target.mBtnScaleUp = null;
    target.mBtnScaleDown = null;

    // Removing the listeners stops clicks from reaching the controller after unbinding.
    btnFadeInView.setOnClickListener(null);
    btnFadeInView = null;
    btnFadeOutView.setOnClickListener(null);
    btnFadeOutView = null;
    btnScaleUpView.setOnClickListener(null);
    btnScaleUpView = null;
    btnScaleDownView.setOnClickListener(null);
    btnScaleDownView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
  }
}
