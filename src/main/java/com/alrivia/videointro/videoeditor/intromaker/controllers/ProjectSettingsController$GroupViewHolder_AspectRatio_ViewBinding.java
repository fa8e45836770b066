/*
 * Binds the aspect-ratio group row by finding its required current-ratio label by id and storing
 * it in the holder's mTvCurrentAspectRatio field. The lookup throws if the view is missing or is
 * not a TextView, and unbind clears the field and rejects a second call.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class ProjectSettingsController$GroupViewHolder_AspectRatio_ViewBinding implements Unbinder {
  private ProjectSettingsController.GroupViewHolder_AspectRatio target;

  @UiThread
  public ProjectSettingsController$GroupViewHolder_AspectRatio_ViewBinding(ProjectSettingsController.GroupViewHolder_AspectRatio target,
      View source) {
    this.target = target;

    target.mTvCurrentAspectRatio = Utils.findRequiredViewAsType(source, R.id.tv_current_aspect_ratio, "field 'mTvCurrentAspectRatio'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectSettingsController.GroupViewHolder_AspectRatio target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCurrentAspectRatio = null;
  }
}
