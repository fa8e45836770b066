/*
 * Wires a section header view to its holder by finding the lock icon and the title text view by id
 * and storing them in the holder's fields. Both lookups are required, so a layout missing either
 * id fails here. unbind() nulls both fields and may run only once.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class DecoTextAddController$SectionViewHolder_ViewBinding implements Unbinder {
  private DecoTextAddController.SectionViewHolder target;

  @UiThread
  public DecoTextAddController$SectionViewHolder_ViewBinding(DecoTextAddController.SectionViewHolder target,
      View source) {
    this.target = target;

    target.mIvLock = Utils.findRequiredView(source, R.id.iv_lock, "field 'mIvLock'");
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_section_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DecoTextAddController.SectionViewHolder target = this.target;
    // A second unbind() finds the target already null and throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLock = null;
    target.mTvTitle = null;
  }
}
