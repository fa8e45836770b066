/*
 * ButterKnife binding that fills VimoMainActivity.mContentView with the controller_container view
 * and fails, naming the field, if that view is missing. The one-argument constructor searches the
 * window's decor view.
 */
package com.alrivia.videointro.videoeditor.intromaker;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VimoMainActivity_ViewBinding implements Unbinder {
  private VimoMainActivity target;

  @UiThread
  public VimoMainActivity_ViewBinding(VimoMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VimoMainActivity_ViewBinding(VimoMainActivity target, View source) {
    this.target = target;

    target.mContentView = Utils.findRequiredViewAsType(source, R.id.controller_container, "field 'mContentView'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VimoMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
  }
}
