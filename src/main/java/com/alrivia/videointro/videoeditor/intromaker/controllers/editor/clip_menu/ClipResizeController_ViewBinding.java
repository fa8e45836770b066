/*
 * Connects ClipResizeController's view fields and button handlers to a bound view tree, and undoes
 * that on unbind. The constructor finds each required view by id, casts it to the field's type and
 * stores it on the controller. It gives every button a click listener that forwards to the
 * matching handler. unbind clears those fields and listeners so the controller keeps no views
 * after its layout is gone; it may run only once per binding.
 */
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
    /**
     * Controller whose fields are filled; unbind sets this to null, which is how a second unbind
     * is detected.
     */
    private ClipResizeController target;

    /**
     * Clickable views are kept so unbind can clear their listeners. Each is named for the button it
     * holds.
     */
    private View btnDoneView;
    private View btnRotateLeftView;
    private View btnRotateRightView;
    private View btnYFlipView;
    private View btnXFlipView;
    private View btnFillModeView;

    @UiThread
    public ClipResizeController_ViewBinding(final ClipResizeController target, View source) {
        this.target = target;

        View view;
        // Butter Knife's findRequiredViewAsType throws with a message naming the field when the id
        // is missing or the view has the wrong type.
        target.mContainerVideo = Utils.findRequiredViewAsType(source, R.id.container_video, "field 'mContainerVideo'", ViewGroup.class);
        target.mGestureView = Utils.findRequiredViewAsType(source, R.id.view_gesture, "field 'mGestureView'", VideoEditGestureView.class);
        // The fill-mode button is both a field and a click target, so the plain view is found
        // first and cast afterwards, and the description names both for error messages.
        view = Utils.findRequiredView(source, R.id.btn_fill_mode, "field 'mBtnFillMode' and method 'onBtnFillMode'");
        target.mBtnFillMode = Utils.castView(view, R.id.btn_fill_mode, "field 'mBtnFillMode'", ImageButton.class);
        btnFillModeView = view;
        // Butter Knife's debouncing listeners share one enabled flag, so quick taps on any of
        // these buttons dispatch only one handler until the main thread re-enables it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnFillMode();
            }
        });
        target.mContainerWait = Utils.findRequiredViewAsType(source, R.id.container_wait, "field 'mContainerWait'", FrameLayout.class);
        target.mWaitIndicator = Utils.findRequiredViewAsType(source, R.id.view_indicator, "field 'mWaitIndicator'", SWFView.class);
        // The remaining buttons have no field; their views are kept only so unbind can detach the
        // listeners.
        view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
        btnDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnDone();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_xflip, "method 'onBtnXFlip'");
        btnXFlipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnXFlip();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_yflip, "method 'onBtnYFlip'");
        btnYFlipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnYFlip();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rotate_left, "method 'onBtnRotateLeft'");
        btnRotateLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnRotateLeft();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rotate_right, "method 'onBtnRotateRight'");
        btnRotateRightView = view;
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
        // A second unbind throws instead of silently clearing nothing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainerVideo = null;
        target.mGestureView = null;
        target.mBtnFillMode = null;
        target.mContainerWait = null;
        target.mWaitIndicator = null;

        // Listeners are removed so the views no longer hold the controller through the anonymous
        // listeners.
        btnFillModeView.setOnClickListener(null);
        btnFillModeView = null;
        btnDoneView.setOnClickListener(null);
        btnDoneView = null;
        btnXFlipView.setOnClickListener(null);
        btnXFlipView = null;
        btnYFlipView.setOnClickListener(null);
        btnYFlipView = null;
        btnRotateLeftView.setOnClickListener(null);
        btnRotateLeftView = null;
        btnRotateRightView.setOnClickListener(null);
        btnRotateRightView = null;
    }
}
