/*
 * Binds a pack section header the same way the sound rows are bound: four header views are found
 * in the header layout when the holder is built, and released on unbind.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class SoundAddController$SoundSectionViewHolder_ViewBinding implements Unbinder {
  private SoundAddController.SoundSectionViewHolder target;

  @UiThread
  public SoundAddController$SoundSectionViewHolder_ViewBinding(
      SoundAddController.SoundSectionViewHolder target, View source) {
    this.target = target;

    target.mPackName = Utils.findRequiredViewAsType(source, R.id.tv_pack_name, "field 'mPackName'", TextView.class);
    // The license button is typed as a plain ViewGroup because configure only toggles its
    // visibility and click listener. Its label text goes to the separate TextView bound below.
    target.mBtnLicense = Utils.findRequiredViewAsType(source, R.id.btn_license, "field 'mBtnLicense'", ViewGroup.class);
    target.mTVLicense = Utils.findRequiredViewAsType(source, R.id.tv_license, "field 'mTVLicense'", TextView.class);
    target.mLockContainer = Utils.findRequiredViewAsType(source, R.id.lock_container, "field 'mLockContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoundAddController.SoundSectionViewHolder target = this.target;
    // Calling unbind twice throws here instead of clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPackName = null;
    target.mBtnLicense = null;
    target.mTVLicense = null;
    target.mLockContainer = null;
  }
}
