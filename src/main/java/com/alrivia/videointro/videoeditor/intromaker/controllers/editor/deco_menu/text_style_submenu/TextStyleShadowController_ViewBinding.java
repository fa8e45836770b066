/*
 * Connects a TextStyleShadowController to its inflated layout. The constructor looks up each
 * required view by id, stores it in the controller's protected fields, and attaches click
 * listeners that call the matching tab or add-color method. unbind() reverses all of this once,
 * clearing the fields and the listeners.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.text_style_submenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.UIColorSimpleView;

public class TextStyleShadowController_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind is detected.
   */
  private TextStyleShadowController target;

  /**
   * Kept here so unbind() can remove the listeners after the controller's fields are cleared.
   */
  private View btnAngleView;
  private View btnRadiusView;
  private View btnColorView;
  private View addColorView;

  @UiThread
  public TextStyleShadowController_ViewBinding(final TextStyleShadowController target, View view
  ) {
    this.target = target;

    // Butter Knife throws at this point if a view is missing or has the wrong type, naming the
    // field in the message.
    target.mContainerAngleControl = Utils.findRequiredViewAsType(view, R.id.container_angle_control, "field 'mContainerAngleControl'", ViewGroup.class);
    target.mAngleControl = Utils.findRequiredViewAsType(view, R.id.view_angle_control, "field 'mAngleControl'", TextStyleAngleControl.class);
    target.mTvOffset = Utils.findRequiredViewAsType(view, R.id.tv_offset, "field 'mTvOffset'", TextView.class);
    target.mRulerRadius = Utils.findRequiredViewAsType(view, R.id.ruler_shadow_radius, "field 'mRulerRadius'", RulerView.class);
    target.mContainerColorPicker = Utils.findRequiredViewAsType(view, R.id.container_color_picker, "field 'mContainerColorPicker'", ViewGroup.class);
    target.mColorSimple = Utils.findRequiredViewAsType(view, R.id.view_color_simple, "field 'mColorSimple'", UIColorSimpleView.class);

    // The view is looked up once and used twice: cast for the field, and given the click listener.
    View btnAngleView = Utils.findRequiredView(view, R.id.btn_shadow_angle, "field 'mBtnAngle' and method 'onBtnAngle'");
    target.mBtnAngle = Utils.castView(btnAngleView, R.id.btn_shadow_angle, "field 'mBtnAngle'", DRImageTextButton2.class);
    this.btnAngleView = btnAngleView;
    // Butter Knife's debouncing listener ignores a click that arrives right after another, so a
    // double tap switches tabs only once.
    btnAngleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0
      ) {
        target.onBtnAngle();
      }
    });

    View btnRadiusView = Utils.findRequiredView(view, R.id.btn_shadow_radius, "field 'mBtnRadius' and method 'onBtnRadius'");
    target.mBtnRadius = Utils.castView(btnRadiusView, R.id.btn_shadow_radius, "field 'mBtnRadius'", DRImageTextButton2.class);
    this.btnRadiusView = btnRadiusView;
    btnRadiusView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0
      ) {
        target.onBtnRadius();
      }
    });

    View btnColorView = Utils.findRequiredView(view, R.id.btn_shadow_color, "field 'mBtnColor' and method 'onBtnColor'");
    target.mBtnColor = Utils.castView(btnColorView, R.id.btn_shadow_color, "field 'mBtnColor'", DRImageTextButton2.class);
    this.btnColorView = btnColorView;
    btnColorView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0
      ) {
        target.onBtnColor();
      }
    });

    // This button has no field in the controller, only a click method.
    View addColorView = Utils.findRequiredView(view, R.id.btn_add_color, "method 'onBtnAddColor'");
    this.addColorView = addColorView;
    addColorView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0
      ) {
        target.onBtnAddColor();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TextStyleShadowController target = this.target;
    // A second call fails loudly instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerAngleControl = null;
    target.mAngleControl = null;
    target.mTvOffset = null;
    target.mRulerRadius = null;
    target.mContainerColorPicker = null;
    target.mColorSimple = null;
    target.mBtnAngle = null;
    target.mBtnRadius = null;
    target.mBtnColor = null;

    // Removing the listeners stops the views from keeping the controller reachable through these
    // callbacks.
    btnAngleView.setOnClickListener(null);
    btnAngleView = null;
    btnRadiusView.setOnClickListener(null);
    btnRadiusView = null;
    btnColorView.setOnClickListener(null);
    btnColorView = null;
    addColorView.setOnClickListener(null);
    addColorView = null;
  }
}
