/*
 * Looks up a WaitingController's indicator view and description text view in a source view tree
 * and stores them in the controller's fields, then sets both fields back to null on unbind. An
 * instance can unbind only once; a second call throws IllegalStateException.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.utils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.R;

public class WaitingController_ViewBinding implements Unbinder {
  private WaitingController target;

  @UiThread
  public WaitingController_ViewBinding(WaitingController target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // without these views fails here and not later.
    target.mViewIndicator = Utils.findRequiredViewAsType(source, R.id.view_indicator, "field 'mViewIndicator'", SWFView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitingController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewIndicator = null;
    target.mTvDesc = null;
  }
}
