/*
 * Butter Knife binding for UIColorCell: the constructor finds view_color and tv_desc under source
 * and writes them into the cell's fields, and unbind sets those fields to null.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.color_picker;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class UIColorCell_ViewBinding implements Unbinder {
  private UIColorCell target;

  @UiThread
  public UIColorCell_ViewBinding(UIColorCell target) {
    // Uses the cell itself as the root to search for the views.
    this(target, target);
  }

  @UiThread
  public UIColorCell_ViewBinding(UIColorCell target, View source) {
    this.target = target;

    target.mViewColor = Utils.findRequiredView(source, R.id.view_color, "field 'mViewColor'");
    // Butter Knife throws if either id is missing or tv_desc is not a TextView.
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UIColorCell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind throws instead of running twice.
    this.target = null;

    target.mViewColor = null;
    target.mTvDesc = null;
  }
}
