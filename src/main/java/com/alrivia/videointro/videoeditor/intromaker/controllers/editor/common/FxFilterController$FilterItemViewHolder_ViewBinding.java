/*
 * Connects a filter list cell's views to its holder. The constructor looks up the image, lock icon
 * and name label by id in the cell view and stores them in the holder's fields, and unbind clears
 * them. No click handlers are wired here, because the holder sets its own.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class FxFilterController$FilterItemViewHolder_ViewBinding implements Unbinder {
  private FxFilterController.FilterItemViewHolder target;

  @UiThread
  public FxFilterController$FilterItemViewHolder_ViewBinding(
      FxFilterController.FilterItemViewHolder target, View source) {
    this.target = target;

    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
    target.mIvLock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'mIvLock'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FxFilterController.FilterItemViewHolder target = this.target;
    // A second unbind finds the target already cleared and fails instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImage = null;
    target.mIvLock = null;
    target.mTvName = null;
  }
}
