/*
 * Wires a VideoGenerationController to its inflated layout: the constructor looks up the
 * indicator, progress bar and progress text into the target's fields and gives the cancel button a
 * debounced listener that calls onBtnCancel. unbind nulls those fields and detaches the listener,
 * and throws IllegalStateException if called again, because the first call clears target.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.R;

public class VideoGenerationController_ViewBinding implements Unbinder {
    private VideoGenerationController target;
    private View view7f070079;

    @UiThread
    public VideoGenerationController_ViewBinding(final VideoGenerationController target, View source) {
        this.target = target;

        target.mIndicatorSwf = Utils.findRequiredViewAsType(source, R.id.swf_indicator, "field 'mIndicatorSwf'", SWFView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.tv_progress_value, "field 'mProgressTv'", TextView.class);
        // The cancel button has no field on the target; its view is kept here only so unbind can
        // remove its listener.
        View view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancel'");
        this.view7f070079 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onBtnCancel();
            }
        });
    }

    @CallSuper
    public void unbind() {
        VideoGenerationController target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mIndicatorSwf = null;
            target.mProgressBar = null;
            target.mProgressTv = null;
            // Removing the listener drops the anonymous class that captures target, so the button
            // stops holding the controller.
            this.view7f070079.setOnClickListener((View.OnClickListener)null);
            this.view7f070079 = null;
        }
    }
}
