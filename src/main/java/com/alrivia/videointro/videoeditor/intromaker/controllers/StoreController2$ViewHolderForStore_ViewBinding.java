/*
 * Fills a store grid cell holder's background layout, icon and title fields from the inflated
 * cell, and clears them again on unbind.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class StoreController2$ViewHolderForStore_ViewBinding implements Unbinder {
  private StoreController2.ViewHolderForStore target;

  @UiThread
  public StoreController2$ViewHolderForStore_ViewBinding(StoreController2.ViewHolderForStore target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the cell layout or the view has another type,
    // so a layout that drops one of these ids fails as soon as a holder is created.
    target.mLinearForBackground = Utils.findRequiredViewAsType(source, R.id.ll_background_in_rv, "field 'mLinearForBackground'", LinearLayout.class);
    target.mIvForIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon_in_rv, "field 'mIvForIcon'", ImageView.class);
    target.mTvForText = Utils.findRequiredViewAsType(source, R.id.tv_txt_in_rv, "field 'mTvForText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreController2.ViewHolderForStore target = this.target;
    // The target is dropped first, so a second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearForBackground = null;
    target.mIvForIcon = null;
    target.mTvForText = null;
  }
}
