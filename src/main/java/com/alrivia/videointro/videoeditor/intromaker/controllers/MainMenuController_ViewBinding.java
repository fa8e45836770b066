/*
 * Connects MainMenuController to its inflated layout. The constructor looks up the logo view and
 * four buttons, stores the logo in the controller's field, and sends each button's clicks to its
 * action method through a debouncing listener. Each button view is kept so that unbind can clear
 * its listener. Unbind drops every reference, and a second call throws.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.R;

public class MainMenuController_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private MainMenuController target;

  /**
   * Each of these fields holds one bound button so unbind can remove its click listener.
   */
  private View view2131165359;

  private View view2131165387;

  private View view2131165343;

  private View view2131165331;

  @UiThread
  public MainMenuController_ViewBinding(MainMenuController target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the member in that error message.
    view = Utils.findRequiredView(source, R.id.btn_projects, "field 'mBtnProject' and method 'onBtnProject'");
    view2131165359 = view;
    // ButterKnife's debouncing listener filters out rapid repeated clicks, so one tap cannot push
    // the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnProject(p0);
      }
    });
    target.mViewLogo = Utils.findRequiredViewAsType(source, R.id.view_logo, "field 'mViewLogo'", SWFView.class);
    view = Utils.findRequiredView(source, R.id.btn_settings, "method 'onBtnSettings'");
    view2131165387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSettings(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_motion_photo, "method 'onBtnNewMotionPhoto'");
    view2131165343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnNewMotionPhoto(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_great_video, "method 'onBtnNewGreatVideo'");
    view2131165331 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onBtnNewGreatVideo takes no View, so the clicked view is not passed on.
        target.onBtnNewGreatVideo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMenuController target = this.target;
    // Fails fast on a second unbind instead of dereferencing already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewLogo = null;

    view2131165359.setOnClickListener(null);
    view2131165359 = null;
    view2131165387.setOnClickListener(null);
    view2131165387 = null;
    view2131165343.setOnClickListener(null);
    view2131165343 = null;
    view2131165331.setOnClickListener(null);
    view2131165331 = null;
  }
}
