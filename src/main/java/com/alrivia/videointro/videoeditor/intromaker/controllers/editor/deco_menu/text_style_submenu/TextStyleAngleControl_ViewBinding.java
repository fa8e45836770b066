/*
 * Fills TextStyleAngleControl's six bound fields with views found by ID under source, checking
 * that each one exists and, where a class is given, that it has that class. unbind clears the
 * fields again.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.text_style_submenu;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class TextStyleAngleControl_ViewBinding implements Unbinder {
  private TextStyleAngleControl target;

  @UiThread
  public TextStyleAngleControl_ViewBinding(TextStyleAngleControl target) {
    // Searches the control's own view tree.
    this(target, target);
  }

  @UiThread
  public TextStyleAngleControl_ViewBinding(TextStyleAngleControl target, View source) {
    this.target = target;

    // A missing ID or a view of the wrong class throws here, while the control is being set up.
    target.mIvAngleBg = Utils.findRequiredViewAsType(source, R.id.iv_angle_control_bg, "field 'mIvAngleBg'", TextStyleAngleControl.AngleImageView.class);
    target.mIvHandle = Utils.findRequiredViewAsType(source, R.id.iv_handle, "field 'mIvHandle'", ImageView.class);
    target.mTvAngle0 = Utils.findRequiredView(source, R.id.tv_angle0, "field 'mTvAngle0'");
    target.mTvAngle90 = Utils.findRequiredView(source, R.id.tv_angle90, "field 'mTvAngle90'");
    target.mTvAngle180 = Utils.findRequiredView(source, R.id.tv_angle180, "field 'mTvAngle180'");
    target.mTvAngle270 = Utils.findRequiredView(source, R.id.tv_angle270, "field 'mTvAngle270'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TextStyleAngleControl target = this.target;
    // Unbinding twice throws because target is null after the first call; subclasses that override
    // unbind must call this one, as @CallSuper marks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAngleBg = null;
    target.mIvHandle = null;
    target.mTvAngle0 = null;
    target.mTvAngle90 = null;
    target.mTvAngle180 = null;
    target.mTvAngle270 = null;
  }
}
