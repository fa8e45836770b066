/*
 * Shows one visual clip as a block on the timeline. Its width comes from the clip duration through
 * the shared time-to-pixel converter, and it holds a repeated thumbnail strip, start and end
 * transition overlays, a duration label and markers for mute, volume and speed. setVisualClip
 * stores the clip here and in the child TimelineView, starts the asynchronous waveform load for
 * video clips and fills the markers. updateLayout then sizes this view and its children and ends
 * in updateDynamicUI, which clips the waveform to the visible part. The child view fields are
 * filled by the ButterKnife binding and set to null when it is unbound, which is why the waveform
 * field is null-checked.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.clip.timeline;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.audio_waveform.AudioWaveformData;
import com.alrivia.videointro.videoeditor.intromaker.utils.audio_waveform.AudioWaveformManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.audio_waveform.AudioWaveformView;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.time.TimeConvert;
import com.syletia.vimoutil.util.DpConverter;

public class ClipView extends DRFrameLayout {

    /**
     * Waveform height while the clip is not selected; selecting the clip stretches the waveform to
     * the full height.
     */
    private static final int WAVEFORM_HEIGHT = DpConverter.dpToPx(30);

    //--------------------------------------------------------------------------------------------
    // UI
    //--------------------------------------------------------------------------------------------
    @BindView(R.id.border_selected)  protected  View mFocusedBorder;
    @BindView(R.id.view_waveform) protected  AudioWaveformView mViewWaveform;
    @BindView(R.id.end_trans_view) protected  FrameLayout mEndTransitionView;
    @BindView(R.id.start_trans_view) protected  FrameLayout mStartTransitionView;

    @BindView(R.id.timeline_view) public TimelineView mTimelineView;
    @BindView(R.id.textContainer) protected FrameLayout mTextContainer;
    @BindView(R.id.round_rect_view) protected FrameLayout mRoundRectView;
    @BindView(R.id.duration_tv) protected TextView mTvDuration;
    @BindView(R.id.iv_info_speed) protected View mViewInfoSpeed;
    @BindView(R.id.iv_info_mute) protected View mViewInfoMute;
    @BindView(R.id.iv_info_audio_set) protected View mViewInfoAudioSet;

    //--------------------------------------------------------------------------------------------
    // Param
    //--------------------------------------------------------------------------------------------
    public boolean mEnabled;
    public float mXPos = 0;
    /**
     * Backs isSelected. setSelected keeps its value here instead of in the View's own selected
     * state.
     */
    protected boolean mSelected;

    //--------------------------------------------------------------------------------------------
    // Model
    //--------------------------------------------------------------------------------------------
    protected VisualClip mVisualClip;

    //--------------------------------------------------------------------------------------------
    // Life cycle
    //--------------------------------------------------------------------------------------------
    public ClipView(@NonNull Context context) {
        super(context);
    }

    public ClipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ClipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

    }

    @Override
    protected void getUIReferences() {

    }

    @Override
    protected void addEvent() {

    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.clip_clipview;
    }

    @Override
    public void destroy() {
        mTimelineView.destroy();

        super.destroy();
    }

    //--------------------------------------------------------------------------------------------
    // Setter
    //--------------------------------------------------------------------------------------------
    public void setVisualClip(VisualClip clip) {

        mVisualClip = clip;
        // The timeline child needs the same clip before any layout params with a real size reach
        // it, because its setLayoutParams override reads the clip's original size.
        mTimelineView.mVisualClip = clip;

        if(mVisualClip.isVideo()) {
            mViewWaveform.setVisibility(VISIBLE);
            mViewWaveform.mColor = -1;
            mViewWaveform.mMode = AudioWaveformView.MODE_SYMMETRIC;

            // The waveform arrives later through this callback. By then the view may have been
            // unbound, so the field is checked again before it is used.
            AudioWaveformManager.shared().loadWaveformForClip(mVisualClip, new AudioWaveformManager.onLoadCompleteCallback() {
                @Override
                public void onLoadComplete(AudioWaveformData data) {
                    if(mViewWaveform != null) {
                        mViewWaveform.setWaveformData(data);
                        // Posted to the waveform's message queue, so the visible-rect clipping
                        // runs later on the UI thread instead of inside the callback.
                        mViewWaveform.post(() -> updateWaveform());
                    }
                }

                @Override
                public void onLoadFail() {

                }
            });
        } else {
            mViewWaveform.setVisibility(GONE);
        }

        // The duration label and markers are refreshed for video and non-video clips alike.
        updateInfo();
    }

    //--------------------------------------------------------------------------------------------
    // Getter
    //--------------------------------------------------------------------------------------------
    public VisualClip getVisualClip() { return mVisualClip; }

    public CMTimeRange getTimeRange() {
        // With no clip the result is the zero range, so getTotalWidth gives 0.
        return mVisualClip != null ? mVisualClip.mClipTimeRange : CMTimeRange.kCMTimeRangeZero();
    }

    public int getTotalWidth() {
        // Rounds the pixel length of the clip duration to the nearest int; for example 2.6 px
        // becomes 3.
        return Math.round(TimePixelConverter.shared().timeToPixel(getTimeRange().duration));
    }

    //--------------------------------------------------------------------------------------------
    // Control
    //--------------------------------------------------------------------------------------------
    @Override
    public void setSelected(boolean selected) {

        // Only this field changes; the View's built-in selected state is left as it is, and
        // isSelected reads this field.
        mSelected = selected;
        if(mViewWaveform != null) {
            ViewGroup.LayoutParams params = mViewWaveform.getLayoutParams();
            // Selected clips show the waveform over the full height; unselected clips show a 30 dp
            // strip.
            params.height = mSelected ? LayoutParams.MATCH_PARENT : WAVEFORM_HEIGHT;
            mViewWaveform.setLayoutParams(params);
            mViewWaveform.invalidate();
        }
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only records the flag. The View's own enabled state is not changed here.
        mEnabled = enabled;
    }

    public void setInFocus(boolean isInFocus) {
        // INVISIBLE rather than GONE keeps the border's space in the layout.
        mFocusedBorder.setVisibility(isInFocus ? View.VISIBLE : View.INVISIBLE);
    }

    public void reload() {
        // Layout comes first, then the texts and markers. updateLayout needs a clip and existing
        // layout params.
        updateLayout();
        updateInfo();
    }

    // include dynamic update
    public void updateLayout() {

        // Requires mVisualClip and existing layout params, which means the view must already be in
        // a parent. Both are used without a null check.
        int totalWidth = getTotalWidth();
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = totalWidth;

        setLayoutParams(params);

        FrameLayout.LayoutParams timelineViewParams = new LayoutParams(totalWidth, params.height);
        // Setting the timeline's params triggers its update, which builds or trims the thumbnail
        // strip for this width and height.
        mTimelineView.setLayoutParams(timelineViewParams);

        // Transition widths are truncated. The height below is MATCH_PARENT.
        int startTransitionWidth = (int) TimePixelConverter.shared().timeToPixel(mVisualClip.getStartTransition().uiDurationInAfterClip());
        int endTransitionWidth = (int) TimePixelConverter.shared().timeToPixel(mVisualClip.getEndTransition().uiDurationInBeforeClip());
        FrameLayout.LayoutParams startTransitionParams = new LayoutParams(startTransitionWidth, LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams endTransitionParams = new LayoutParams(endTransitionWidth, LayoutParams.MATCH_PARENT);
        mStartTransitionView.setLayoutParams(startTransitionParams);
        mEndTransitionView.setLayoutParams(endTransitionParams);
        // Right-aligns the end overlay; with a 300 px clip and a 40 px end transition it starts at
        // x 260.
        mEndTransitionView.setX(totalWidth - mEndTransitionView.getLayoutParams().width);

        updateDynamicUI();
    }

    public void updateInfo() {
        if(mVisualClip == null) {
            return;
        }

        // Speed-scaled duration in milliseconds, cast to long so fractions are dropped, then shown
        // as minutes and seconds.
        long duration = (long) mVisualClip.getSpeedScaledDuration().getMilliseconds();
        String durationText = TimeConvert.timeToStringMMSS(duration);
        mTvDuration.setText(durationText);

        // All three markers are reset first, so non-video clips show none.
        mViewInfoSpeed.setVisibility(View.GONE);
        mViewInfoAudioSet.setVisibility(View.GONE);
        mViewInfoMute.setVisibility(View.GONE);

        // show mute / volume / speed markers only when the setting differs from the default
        if(mVisualClip.isVideo()) {
            mViewInfoMute.setVisibility(mVisualClip.mAudioSettings.mMute ? View.VISIBLE : View.GONE);
            // The volume marker appears only when the clip is not muted and the volume is at most
            // 0.99 or at least 1.01. A volume of 0.5 shows it; 0.995 does not.
            mViewInfoAudioSet.setVisibility((!mVisualClip.mAudioSettings.mMute && (mVisualClip.mAudioSettings.mVolume <= 0.99f || mVisualClip.mAudioSettings.mVolume >= 1.01f)) ? View.VISIBLE : View.GONE);
            // Same band for speed: 2.0 shows the marker, 1.0 hides it.
            mViewInfoSpeed.setVisibility((mVisualClip.mSpeed <= 0.99f || mVisualClip.mSpeed >= 1.01f) ? View.VISIBLE : View.GONE);
        }
    }

    public void updateDynamicUI() {

        // Needs a clip. Non-video clips keep their waveform hidden.
        if(mVisualClip.isVideo()) {
            if(mViewWaveform != null) {
                CMTimeRange timeRange = mVisualClip.getSourceTimeRange();

                // The waveform gets the clip's source time range before it is clipped to the
                // visible area.
                mViewWaveform.setTimeRange(timeRange);
                updateWaveform();
            }
        }
    }

    //--------------------------------------------------------------------------------------------
    // Utility
    //--------------------------------------------------------------------------------------------
    private void updateWaveform() {

        if(mViewWaveform == null) {
            return;
        }

        Rect r = new Rect();
        // getLocalVisibleRect returns false when no part of this view is visible, and then nothing
        // is resized.
        if(!getLocalVisibleRect(r)) {
            return;
        }

        ViewGroup.LayoutParams params = mViewWaveform.getLayoutParams();
        // The waveform is narrowed to the on-screen part. If the visible rect spans local x 300 to
        // 700 of a 1000 px clip, the waveform becomes 400 px wide at x 300.
        params.width = r.width();
        mViewWaveform.setLayoutParams(params);
        mViewWaveform.setX(r.left);
        mViewWaveform.setVisibleRect(r);

        mViewWaveform.invalidate();
    }
}
