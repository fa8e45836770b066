/*
 * Finds the tv_main_text and tv_sub_text TextViews under the source view and stores them in the
 * button's fields; unbind nulls both fields and throws if called twice.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class VLTextButtonWithSub_ViewBinding implements Unbinder {
  private VLTextButtonWithSub target;

  @UiThread
  public VLTextButtonWithSub_ViewBinding(VLTextButtonWithSub target) {
    // With one argument, the view itself is the root searched for both text views.
    this(target, target);
  }

  @UiThread
  public VLTextButtonWithSub_ViewBinding(VLTextButtonWithSub target, View source) {
    this.target = target;

    // Throws if either view is missing or is not a TextView, and the quoted text names the field
    // in that error.
    target.mTvMain = Utils.findRequiredViewAsType(source, R.id.tv_main_text, "field 'mTvMain'", TextView.class);
    target.mTvSub = Utils.findRequiredViewAsType(source, R.id.tv_sub_text, "field 'mTvSub'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VLTextButtonWithSub target = this.target;
    // The first unbind nulls target, so a repeated call fails here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMain = null;
    target.mTvSub = null;
  }
}
