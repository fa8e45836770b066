/*
 * Finds the eight views of one project grid cell inside the cell's root view and stores them in
 * the matching fields of a ProjectListController.ProjectItemViewHolder. unbind clears those fields
 * again. The constructor has to run before the holder uses any of its views, and unbind can run
 * only once per binding.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class ProjectListController$ProjectItemViewHolder_ViewBinding implements Unbinder {
  private ProjectListController.ProjectItemViewHolder target;

  /**
   * Each lookup goes through Utils.findRequiredViewAsType, which fails with the quoted field
   * description when source lacks the id or the view has another type. A layout missing one of
   * these ids therefore fails while binding instead of leaving a half-filled holder.
   */
  @UiThread
  public ProjectListController$ProjectItemViewHolder_ViewBinding(ProjectListController.ProjectItemViewHolder target, View source) {
    this.target = target;

    target.mIvFish = Utils.findRequiredViewAsType(source, R.id.iv_fish, "field 'mIvFish'", ImageView.class);
    target.mProjectContainer = Utils.findRequiredViewAsType(source, R.id.project_container, "field 'mProjectContainer'", ViewGroup.class);
    target.mIvThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'mIvThumbnail'", ImageView.class);
    target.mIvType = Utils.findRequiredViewAsType(source, R.id.iv_project_type, "field 'mIvType'", ImageView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mTvDuration'", TextView.class);
    target.mTvDisplayName = Utils.findRequiredViewAsType(source, R.id.tv_display_name, "field 'mTvDisplayName'", TextView.class);
    target.mCheckIv = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'mCheckIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectListController.ProjectItemViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the cell's views.
    target.mIvFish = null;
    target.mProjectContainer = null;
    target.mIvThumbnail = null;
    target.mIvType = null;
    target.mTvDate = null;
    target.mTvDuration = null;
    target.mTvDisplayName = null;
    target.mCheckIv = null;
  }
}
