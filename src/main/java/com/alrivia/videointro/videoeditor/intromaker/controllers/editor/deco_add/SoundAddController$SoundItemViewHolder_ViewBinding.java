/*
 * Looks up the seven views of one sound row in the row's inflated layout and stores them in the
 * holder's fields, then sets those fields back to null on unbind. The constructor must run on the
 * UI thread before the holder is configured, because configure writes to these fields directly.
 * Unbind may be called only once.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class SoundAddController$SoundItemViewHolder_ViewBinding implements Unbinder {
  private SoundAddController.SoundItemViewHolder target;

  @UiThread
  public SoundAddController$SoundItemViewHolder_ViewBinding(
      SoundAddController.SoundItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // class. A layout change that drops one of these ids therefore breaks row creation instead of
    // leaving a null field.
    target.mIvPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
    target.mIvDownload = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'mIvDownload'", ImageView.class);
    target.mProgressContainer = Utils.findRequiredViewAsType(source, R.id.progress_container, "field 'mProgressContainer'", FrameLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progess, "field 'mTvProgress'", TextView.class);
    target.mTvSoundName = Utils.findRequiredViewAsType(source, R.id.tv_sound_name, "field 'mTvSoundName'", TextView.class);
    target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mTvDuration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoundAddController.SoundItemViewHolder target = this.target;
    // On a second unbind the target is already null, so this throws rather than clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPlay = null;
    target.mIvDownload = null;
    target.mProgressContainer = null;
    target.mProgressBar = null;
    target.mTvProgress = null;
    target.mTvSoundName = null;
    target.mTvDuration = null;
  }
}
