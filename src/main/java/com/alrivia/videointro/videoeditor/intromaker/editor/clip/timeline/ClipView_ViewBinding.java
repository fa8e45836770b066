/*
 * Connects ClipView's fields to the child views of its inflated layout and releases them again.
 * The constructor looks up each view by id under source and casts it where the field has a
 * narrower type; the required lookups throw when an id is absent. unbind sets every field to null
 * and clears the target, so it works once, and a second call throws.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.clip.timeline;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.audio_waveform.AudioWaveformView;

public class ClipView_ViewBinding implements Unbinder {
  private ClipView target;

  @UiThread
  public ClipView_ViewBinding(ClipView target) {
    // Uses the view itself as the root for every lookup.
    this(target, target);
  }

  @UiThread
  public ClipView_ViewBinding(ClipView target, View source) {
    this.target = target;

    target.mTimelineView = Utils.findRequiredViewAsType(source, R.id.timeline_view, "field 'mTimelineView'", TimelineView.class);
    target.mViewWaveform = Utils.findRequiredViewAsType(source, R.id.view_waveform, "field 'mViewWaveform'", AudioWaveformView.class);
    target.mStartTransitionView = Utils.findRequiredViewAsType(source, R.id.start_trans_view, "field 'mStartTransitionView'", FrameLayout.class);
    target.mEndTransitionView = Utils.findRequiredViewAsType(source, R.id.end_trans_view, "field 'mEndTransitionView'", FrameLayout.class);
    target.mViewInfoAudioSet = Utils.findRequiredView(source, R.id.iv_info_audio_set, "field 'mViewInfoAudioSet'");
    target.mViewInfoMute = Utils.findRequiredView(source, R.id.iv_info_mute, "field 'mViewInfoMute'");
    target.mViewInfoSpeed = Utils.findRequiredView(source, R.id.iv_info_speed, "field 'mViewInfoSpeed'");
    target.mTextContainer = Utils.findRequiredViewAsType(source, R.id.textContainer, "field 'mTextContainer'", FrameLayout.class);
    target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'mTvDuration'", TextView.class);
    target.mRoundRectView = Utils.findRequiredViewAsType(source, R.id.round_rect_view, "field 'mRoundRectView'", FrameLayout.class);
    target.mFocusedBorder = Utils.findRequiredView(source, R.id.border_selected, "field 'mFocusedBorder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipView target = this.target;
    // The target is cleared on the first unbind, so a repeated call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // ClipView checks mViewWaveform for null because of these assignments.
    target.mTimelineView = null;
    target.mViewWaveform = null;
    target.mStartTransitionView = null;
    target.mEndTransitionView = null;
    target.mViewInfoAudioSet = null;
    target.mViewInfoMute = null;
    target.mViewInfoSpeed = null;
    target.mTextContainer = null;
    target.mTvDuration = null;
    target.mRoundRectView = null;
    target.mFocusedBorder = null;
  }
}
