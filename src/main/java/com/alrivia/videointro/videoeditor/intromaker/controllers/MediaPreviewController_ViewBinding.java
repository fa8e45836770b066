/*
 * Binds MediaPreviewController's photo and video views and sends clicks on the cancel container to
 * onBtnCancel; unbind nulls both fields, clears the listener and throws if it is called twice.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class MediaPreviewController_ViewBinding implements Unbinder {
  private MediaPreviewController target;

  private View view2131165469;

  @UiThread
  public MediaPreviewController_ViewBinding(MediaPreviewController target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or is not of the requested class.
    target.mIvPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mIvPhoto'", ImageView.class);
    target.mVvVideo = Utils.findRequiredViewAsType(source, R.id.vv_video, "field 'mVvVideo'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.container_btn_cancel, "method 'onBtnCancel'");
    view2131165469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaPreviewController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPhoto = null;
    target.mVvVideo = null;

    // The listener is removed so the released view no longer calls into the controller.
    view2131165469.setOnClickListener(null);
    view2131165469 = null;
  }
}
