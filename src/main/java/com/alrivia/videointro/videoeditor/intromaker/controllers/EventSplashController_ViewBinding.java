/*
 * Wires EventSplashController to its layout. The constructor fills the two SWF views, the
 * description, the start button and the action container from required lookups, and makes the
 * start button call onBtnStart through a debouncing listener. unbind clears every field and
 * removes that listener, and a second unbind throws.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.R;

public class EventSplashController_ViewBinding implements Unbinder
{
    private EventSplashController target;

    private View btnStart;

    @UiThread
    public EventSplashController_ViewBinding(final EventSplashController target, View source)
    {
        this.target = target;

        target.mLogoView = Utils.findRequiredViewAsType(source, R.id.view_logo, "field 'mLogoView'", SWFView.class);
        target.mNameChange = Utils.findRequiredViewAsType(source, R.id.view_name_change, "field 'mNameChange'", SWFView.class);
        target.mTvDesc = Utils.findRequiredView(source, R.id.tv_desc, "field 'mTvDesc'");
        // The start button serves as both a field and a click target, so one lookup feeds both
        // uses.
        View btnStartView = Utils.findRequiredView(source, R.id.btn_start, "field 'mBtnStart' and method 'onBtnStart'");
        target.mBtnStart = btnStartView;
        // A separate reference is kept so unbind can still reach the button after clearing the
        // target's field.
        btnStart = btnStartView;
        btnStartView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnStart();
            }
        });
        target.mViewAction = Utils.findRequiredView(source, R.id.view_action, "field 'mViewAction'");
    }

    @Override
    @CallSuper
    public void unbind() {
        EventSplashController target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLogoView = null;
        target.mNameChange = null;
        target.mTvDesc = null;
        target.mBtnStart = null;
        target.mViewAction = null;

        // The listener is removed after the fields are cleared, using the reference kept here
        // rather than the target's field.
        btnStart.setOnClickListener(null);
        btnStart = null;
    }
}
