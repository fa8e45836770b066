/*
 * Connects a DecoMosaicSubmenuController to the views of its inflated layout and routes their
 * clicks to the controller's handler methods. The constructor finds each view by resource ID
 * inside source, stores it on the controller's fields, and attaches a debouncing click listener
 * that calls the matching on-method. unbind reverses all of this. The binding must exist before
 * the controller touches a bound field or expects a click, and unbind may run only once.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.mosaic_submenu;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;

public final class DecoMosaicSubmenuController_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private DecoMosaicSubmenuController target;

  /**
   * The views that carry listeners are kept here so unbind can detach those listeners after the
   * controller's fields are cleared.
   */
  private View btnTypeBlurView;

  private View btnTypePixelView;

  private View btnShapeRectView;

  private View btnShapeOvalView;

  private View btnDoneView;

  @UiThread
  public DecoMosaicSubmenuController_ViewBinding(final DecoMosaicSubmenuController target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the ID is not under source, so a layout missing any of these
    // views fails here rather than later on a null field.
    target.mViewTopSpace = Utils.findRequiredView(source, R.id.view_top_space, "field 'mViewTopSpace'");
    view = Utils.findRequiredView(source, R.id.btn_type_blur, "field 'mBtnTypeBlur' and method 'onBtnTypeBlur'");
    // castView throws if the found view is not a DRImageTextButton2; the quoted text is used only
    // in that error message.
    target.mBtnTypeBlur = Utils.castView(view, R.id.btn_type_blur, "field 'mBtnTypeBlur'", DRImageTextButton2.class);
    btnTypeBlurView = view;
    // The debouncing listener ignores a click that arrives right after another, so a fast double
    // tap runs onBtnTypeBlur once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnTypeBlur();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_type_pixel, "field 'mBtnTypePixel' and method 'onBtnTypePixel'");
    target.mBtnTypePixel = Utils.castView(view, R.id.btn_type_pixel, "field 'mBtnTypePixel'", DRImageTextButton2.class);
    btnTypePixelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnTypePixel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shape_rect, "field 'mBtnShapeRect' and method 'onBtnShapeRect'");
    target.mBtnShapeRect = Utils.castView(view, R.id.btn_shape_rect, "field 'mBtnShapeRect'", DRImageTextButton2.class);
    btnShapeRectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnShapeRect();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shape_oval, "field 'mBtnShapeOval' and method 'onBtnShapeOval'");
    target.mBtnShapeOval = Utils.castView(view, R.id.btn_shape_oval, "field 'mBtnShapeOval'", DRImageTextButton2.class);
    btnShapeOvalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnShapeOval();
      }
    });
    // The done button has no controller field, only a click handler, so its view is held only in
    // btnDoneView.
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
  public void unbind() {
    DecoMosaicSubmenuController target = this.target;
    // A second unbind finds target already null and throws instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTopSpace = null;
    target.mBtnTypeBlur = null;
    target.mBtnTypePixel = null;
    target.mBtnShapeRect = null;
    target.mBtnShapeOval = null;

    // Detaching the listeners stops the anonymous classes, which capture target, from keeping the
    // controller reachable through the views.
    btnTypeBlurView.setOnClickListener(null);
    btnTypeBlurView = null;
    btnTypePixelView.setOnClickListener(null);
    btnTypePixelView = null;
    btnShapeRectView.setOnClickListener(null);
    btnShapeRectView = null;
    btnShapeOvalView.setOnClickListener(null);
    btnShapeOvalView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
  }
}
