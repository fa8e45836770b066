/*
 * Clip submenu for a clip's audio, with mute, fade-in and fade-out toggles and a volume ruler. It
 * edits a working copy of the clip's AudioSettings rather than the clip and hands that copy to the
 * delegate after each finished change. The ruler counts in percent, 0 to 500 in steps of 2 with
 * 100 as default, while the settings hold a factor, so values are scaled by 100 both ways. Each
 * updateState refetches the copy from the clip and redraws the controls.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.syletia.vimomodule.clip.VisualClip;

public class ClipAudioSubmenuController extends TimedControllerBase implements IClipSubmenuController {

    //constant
    private static final int MIN_VOLUME = 0;
    /**
     * With the /100 scaling, 500 on the ruler is a volume factor of 5 and 100 is a factor of 1.
     */
    private static final int MAX_VOLUME = 500;
    private static final int STEP_VOLUME = 2;
    private static final int DEFAULT_VOLUME = 100;

    //interface
    public interface Delegate {
        void onClipAudio_settingChanged(ClipAudioSubmenuController controller, VisualClip.AudioSettings audioSettings);
        void onClipAudio_willChangeVolume(ClipAudioSubmenuController controller);
        void onClipAudio_finish(ClipAudioSubmenuController controller);
    }

    //member variables
    private Delegate mDelegate = null;
    /**
     * Replaced from the clip in the constructor and on every updateState, so edits the clip does
     * not yet hold are dropped then.
     */
    private VisualClip.AudioSettings mAudioSettings;

    //View binding
    @BindView(R.id.btn_mute) DRImageTextButton2 mMuteBtn;
    @BindView(R.id.btn_audio_fade_in) DRImageTextButton2 mFadeInBtn;
    @BindView(R.id.btn_audio_fade_out) DRImageTextButton2 mFadeOutBtn;
    @BindView(R.id.ruler_volume) RulerView mRulerVolume;
    @BindView(R.id.btn_reset) protected DRImageTextButton2 mBtnReset;

    protected VisualClip mVisualClip;

    public ClipAudioSubmenuController(@Nullable Bundle bundle) {
        super(bundle);
    }

    public ClipAudioSubmenuController(VisualClip clip, Delegate delegate) {
        super();
        mVisualClip = clip;
        mDelegate = delegate;

        // The first copy is taken here, before onViewBound reads its volume.
        getCurrentAudioSettings();
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        mRulerVolume.setValueRange(MIN_VOLUME, MAX_VOLUME
                , DEFAULT_VOLUME, STEP_VOLUME);
        // A factor of 0.5, for example, shows as 50.
        mRulerVolume.setCurrentValue(mAudioSettings.mVolume * 100);
        ClipAudioSubmenuController me = this;
        mRulerVolume.setDelegate(new RulerView.Delegate() {
            @Override
            public void Ruler_willChangeValue(RulerView rulerView) {
                if (mDelegate != null)
                    mDelegate.onClipAudio_willChangeVolume(me);
            }

            @Override
            public void Ruler_isChangingValue(RulerView rulerView, float value) {
                // While dragging only the copy changes; the delegate hears the final value once,
                // in Ruler_didChangeValue.
                mAudioSettings.mVolume = value / 100;
            }

            @Override
            public void Ruler_didChangeValue(RulerView rulerView, float value) {
                mAudioSettings.mVolume = value / 100;
                notifyChanged();
            }
        });
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // Redraws on attach so the controls match the clip.
        update();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        mRulerVolume.destroy();
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        mVisualClip = null;
        mDelegate = null;
        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        if (super.handleBack())
            return true;

        if (mDelegate != null)
            mDelegate.onClipAudio_finish(this);

        return true;
    }

    //tap action
    @OnClick(R.id.btn_done) protected void onBtnDone() {
        if (mDelegate != null)
            mDelegate.onClipAudio_finish(this);
    }

    @OnClick(R.id.btn_reset)
    protected void onBtnReset() {
        // Resets to factor 1, the ruler's DEFAULT_VOLUME of 100 scaled down.
        mAudioSettings.mVolume = 1;
        notifyChanged();
    }

    @OnClick(R.id.btn_mute) protected void onBtnMute() {
        // Each toggle flips one flag and reports the whole settings copy.
        mAudioSettings.mMute = !mAudioSettings.mMute;
        notifyChanged();
    }

    @OnClick(R.id.btn_audio_fade_in) protected void onBtnFadeIn() {
        mAudioSettings.mAudioFadeIn = !mAudioSettings.mAudioFadeIn;
        notifyChanged();
    }

    @OnClick(R.id.btn_audio_fade_out) protected void onBtnFadeOut() {
        mAudioSettings.mAudioFadeOut = !mAudioSettings.mAudioFadeOut;
        notifyChanged();
    }

    //set options setting
    @Override
    public void setVisualClip(VisualClip visualClip) {
        mVisualClip = visualClip;
    }
    @Override
    public VisualClip getVisualClip() {
        return mVisualClip;
    }

    //update
    @Override
    public void updateState() {
        if (isViewDestroyed())
            return;

        super.updateState();
        getCurrentAudioSettings();
        updateInternal();
    }

    private void notifyChanged() {
        // Controls are redrawn before the delegate is told, so they already show the new value
        // when it reacts.
        updateInternal();
        if (mDelegate != null)
            mDelegate.onClipAudio_settingChanged(this, mAudioSettings);
    }

    private void updateInternal() {
        // Without a view, nothing is redrawn, but notifyChanged still informs the delegate.
        if (isViewDestroyed())
            return;

        updateBtns();
        mRulerVolume.setCurrentValue(mAudioSettings.mVolume * 100);
    }

    private void updateBtns() {
        mMuteBtn.setFocus(mAudioSettings.mMute);
        mFadeInBtn.setFocus(mAudioSettings.mAudioFadeIn);
        mFadeOutBtn.setFocus(mAudioSettings.mAudioFadeOut);
        // Muting disables the fades, the ruler and reset, so they can change only while unmuted;
        // the toggles still show their stored state.
        if (mAudioSettings.mMute) {
            mFadeInBtn.setEnabled(false);
            mFadeOutBtn.setEnabled(false);
            mRulerVolume.setEnabled(false);
            mBtnReset.setEnabled(false);
        } else {
            mFadeInBtn.setEnabled(true);
            mFadeOutBtn.setEnabled(true);
            mRulerVolume.setEnabled(true);
            mBtnReset.setEnabled(true);
        }
    }

    private void getCurrentAudioSettings() {
        // With no clip, the previous copy is kept.
        if (mVisualClip == null)
            return;

        mAudioSettings = mVisualClip.mAudioSettings.copy();
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_clip_submenu_audio;
    }

}
