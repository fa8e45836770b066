package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.video_ui.VideoEditGestureView;

public class ClipResizeController_ViewBinding implements Unbinder {
    private ClipResizeController target;

    /**
     * Clickable views are kept so unbind can clear their listeners. The names follow the resource
     * ids as they stand.
     */
    private View view7f070080;
    private View view7f0700c1;
    private View view7f0700c2;
    private View view7f0700f9;
    private View view7f0700f8;
    private View view7f07008b;

    @UiThread
    public ClipResizeController_ViewBinding(final ClipResizeController target, View source) {
        this.target = target;

        View view;
        target.mContainerVideo = Utils.findRequiredViewAsType(source, R.id.container_video, "field 'mContainerVideo'", ViewGroup.class);
        target.mGestureView = Utils.findRequiredViewAsType(source, R.id.view_gesture, "field 'mGestureView'", VideoEditGestureView.class);
        // btn_fill_mode is both a field and a click target, so one lookup serves both.
        view = Utils.findRequiredView(source, R.id.btn_fill_mode, "field 'mBtnFillMode' and method 'onBtnFillMode'");
        target.mBtnFillMode = Utils.castView(view, R.id.btn_fill_mode, "field 'mBtnFillMode'", ImageButton.class);
        view7f07008b = view;
        // DebouncingOnClickListener drops a click that follows another too quickly. This keeps a
        // fast double tap from, for example, advancing the aspect mode twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnFillMode();
            }
        });
        target.mContainerWait = Utils.findRequiredViewAsType(source, R.id.container_wait, "field 'mContainerWait'", FrameLayout.class);
        target.mWaitIndicator = Utils.findRequiredViewAsType(source, R.id.view_indicator, "field 'mWaitIndicator'", SWFView.class);
        view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
        view7f070080 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnDone();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_xflip, "method 'onBtnXFlip'");
        view7f0700f8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnXFlip();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_yflip, "method 'onBtnYFlip'");
        view7f0700f9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnYFlip();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rotate_left, "method 'onBtnRotateLeft'");
        view7f0700c1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnRotateLeft();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rotate_right, "method 'onBtnRotateRight'");
        view7f0700c2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnRotateRight();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ClipResizeController target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled so the controller holds no views after unbind. Listeners are cleared
        // so the views no longer reach the controller.
        target.mContainerVideo = null;
        target.mGestureView = null;
        target.mBtnFillMode = null;
        target.mContainerWait = null;
        target.mWaitIndicator = null;

        view7f07008b.setOnClickListener(null);
        view7f07008b = null;
        view7f070080.setOnClickListener(null);
        view7f070080 = null;
        view7f0700f8.setOnClickListener(null);
        view7f0700f8 = null;
        view7f0700f9.setOnClickListener(null);
        view7f0700f9 = null;
        view7f0700c1.setOnClickListener(null);
        view7f0700c1 = null;
        view7f0700c2.setOnClickListener(null);
        view7f0700c2 = null;
    }
}
