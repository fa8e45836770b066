/*
 * Connects the four views of a font section header to a
 * FontSelectionController2.SectionViewHolder, and clears them on unbind. Every lookup is required,
 * so a layout without one of these ids fails at construction. No tap handlers are wired, so unbind
 * only nulls the holder's fields, and a second call throws.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class FontSelectionController2$SectionViewHolder_ViewBinding implements Unbinder {
  private FontSelectionController2.SectionViewHolder target;

  @UiThread
  public FontSelectionController2$SectionViewHolder_ViewBinding(
      FontSelectionController2.SectionViewHolder target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_section_title, "field 'mTvTitle'", TextView.class);
    target.mContainerBtnLicense = Utils.findRequiredViewAsType(source, R.id.container_btn_license, "field 'mContainerBtnLicense'", ViewGroup.class);
    target.mTvLicense = Utils.findRequiredViewAsType(source, R.id.tv_license, "field 'mTvLicense'", TextView.class);
    target.mIBtnLock = Utils.findRequiredViewAsType(source, R.id.ibtn_lock, "field 'mIBtnLock'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FontSelectionController2.SectionViewHolder target = this.target;
    // A null target means unbind already ran; throwing makes a double unbind an explicit error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mContainerBtnLicense = null;
    target.mTvLicense = null;
    target.mIBtnLock = null;
  }
}
