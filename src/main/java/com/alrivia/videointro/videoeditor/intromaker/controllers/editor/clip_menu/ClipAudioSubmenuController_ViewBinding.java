/*
 * Wires a ClipAudioSubmenuController to its layout. It binds the mute, fade-in, fade-out and reset
 * buttons and the volume ruler to their fields, and hooks those four buttons plus the done button
 * to their handlers through debouncing click listeners. unbind nulls the fields, detaches every
 * listener and drops the held views, and it throws if run a second time.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;

/**
 * Each clickable view is kept in its own field so unbind() can detach its listener.
 */
public class ClipAudioSubmenuController_ViewBinding implements Unbinder {
    private ClipAudioSubmenuController target;

    private View muteBtnView;
    private View fadeInBtnView;
    private View fadeOutBtnView;
    private View resetBtnView;
    private View doneBtnView;

    @UiThread
    public ClipAudioSubmenuController_ViewBinding(ClipAudioSubmenuController target, View source) {
        this.target = target;

        // One local is reused for each clickable view: it is found, cast into its field, kept for
        // unbind, then given its listener.
        View view;
        view = Utils.findRequiredView(source, R.id.btn_mute, "field 'mMuteBtn' and method 'onBtnMute'");
        target.mMuteBtn = Utils.castView(view, R.id.btn_mute, "field 'mMuteBtn'", DRImageTextButton2.class);
        muteBtnView = view;
        // The debouncing listener passes on one click and ignores others that follow right after
        // it, so a quick double tap should not flip the mute flag twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // target here is the constructor parameter, not the field, so it stays the
                // controller after unbind nulls the field; only the listener removal in unbind
                // stops these calls.
                target.onBtnMute();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_audio_fade_in, "field 'mFadeInBtn' and method 'onBtnFadeIn'");
        target.mFadeInBtn = Utils.castView(view, R.id.btn_audio_fade_in, "field 'mFadeInBtn'", DRImageTextButton2.class);
        fadeInBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnFadeIn();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_audio_fade_out, "field 'mFadeOutBtn' and method 'onBtnFadeOut'");
        target.mFadeOutBtn = Utils.castView(view, R.id.btn_audio_fade_out, "field 'mFadeOutBtn'", DRImageTextButton2.class);
        fadeOutBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnFadeOut();
            }
        });
        // The ruler has no click handler, so it gets no such field.
        target.mRulerVolume = Utils.findRequiredViewAsType(source, R.id.ruler_volume, "field 'mRulerVolume'", RulerView.class);
        view = Utils.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset' and method 'onBtnReset'");
        target.mBtnReset = Utils.castView(view, R.id.btn_reset, "field 'mBtnReset'", DRImageTextButton2.class);
        resetBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnReset();
            }
        });
        // Done has a handler but no field in the controller, so it is found with findRequiredView
        // alone and its view is kept only for unbind.
        view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
        doneBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnDone();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ClipAudioSubmenuController target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the five fields set above are cleared; done has no field.
        target.mMuteBtn = null;
        target.mFadeInBtn = null;
        target.mFadeOutBtn = null;
        target.mRulerVolume = null;
        target.mBtnReset = null;

        // Each listener is removed before its view reference is dropped; otherwise the views would
        // keep calling into the controller.
        muteBtnView.setOnClickListener(null);
        muteBtnView = null;
        fadeInBtnView.setOnClickListener(null);
        fadeInBtnView = null;
        fadeOutBtnView.setOnClickListener(null);
        fadeOutBtnView = null;
        resetBtnView.setOnClickListener(null);
        resetBtnView = null;
        doneBtnView.setOnClickListener(null);
        doneBtnView = null;
    }
}
