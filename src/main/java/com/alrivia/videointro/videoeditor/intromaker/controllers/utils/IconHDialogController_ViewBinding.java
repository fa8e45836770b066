/*
 * Wires an IconHDialogController to its inflated layout. Each view is looked up by ID and written
 * into the controller's fields, and the two buttons get click listeners that forward to onBtnFirst
 * and onBtnSecond. unbind clears those fields and listeners and may run only once.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class IconHDialogController_ViewBinding implements Unbinder {
  private IconHDialogController target;

  private View btnFirstView;

  private View btnSecondView;

  @UiThread
  public IconHDialogController_ViewBinding(final IconHDialogController target, View source) {
    this.target = target;

    View view;
    // A missing ID or a view of the wrong type throws here, and the message names the field.
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_first, "field 'mBtnFirst' and method 'onBtnFirst'");
    target.mBtnFirst = Utils.castView(view, R.id.btn_first, "field 'mBtnFirst'", Button.class);
    btnFirstView = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself on the main
    // thread, so a rapid double tap calls onBtnFirst only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFirst();
      }
    });
    // The separator is cast to ViewGroup, so the view with that ID in the layout must be a
    // ViewGroup.
    target.mSeparator = Utils.findRequiredViewAsType(source, R.id.separator, "field 'mSeparator'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_second, "field 'mBtnSecond' and method 'onBtnSecond'");
    target.mBtnSecond = Utils.castView(view, R.id.btn_second, "field 'mBtnSecond'", Button.class);
    btnSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSecond();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IconHDialogController target = this.target;
    // target also serves as the bound flag; a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTvTitle = null;
    target.mTvDesc = null;
    target.mBtnFirst = null;
    target.mSeparator = null;
    target.mBtnSecond = null;

    // Detaching the listeners breaks the reference from the buttons back to the controller.
    btnFirstView.setOnClickListener(null);
    btnFirstView = null;
    btnSecondView.setOnClickListener(null);
    btnSecondView = null;
  }
}
