/*
 * Finds the loading screen's indicator, progress bar and progress text by id and assigns them to
 * the controller; unbind nulls them, and the check before it throws if unbind has already run.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.R;

public class ProjectLoadingController_ViewBinding implements Unbinder {
  private ProjectLoadingController target;

  @UiThread
  public ProjectLoadingController_ViewBinding(ProjectLoadingController target, View source) {
    this.target = target;

    target.mViewIndicator = Utils.findRequiredViewAsType(source, R.id.view_indicator, "field 'mViewIndicator'", SWFView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'mProgressBar'", ProgressBar.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectLoadingController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated call is caught by the check above.
    this.target = null;

    target.mViewIndicator = null;
    target.mProgressBar = null;
    target.mTvProgress = null;
  }
}
