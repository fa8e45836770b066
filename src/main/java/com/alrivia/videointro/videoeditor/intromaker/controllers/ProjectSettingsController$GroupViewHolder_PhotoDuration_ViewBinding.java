/*
 * Binds the photo-duration group row by finding its required ruler view by id and storing it in
 * the holder's mRulerPhotoDuration field. The lookup throws if the view is missing or is not a
 * RulerView, and unbind clears the field and rejects a second call with IllegalStateException.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;

public class ProjectSettingsController$GroupViewHolder_PhotoDuration_ViewBinding implements Unbinder {
  private ProjectSettingsController.GroupViewHolder_PhotoDuration target;

  @UiThread
  public ProjectSettingsController$GroupViewHolder_PhotoDuration_ViewBinding(ProjectSettingsController.GroupViewHolder_PhotoDuration target,
      View source) {
    this.target = target;

    target.mRulerPhotoDuration = Utils.findRequiredViewAsType(source, R.id.ruler_photo_duration, "field 'mRulerPhotoDuration'", RulerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectSettingsController.GroupViewHolder_PhotoDuration target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRulerPhotoDuration = null;
  }
}
