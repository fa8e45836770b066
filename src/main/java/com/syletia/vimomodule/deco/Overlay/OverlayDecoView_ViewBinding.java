/*
 * Assigns OverlayDecoView's six public child fields by looking each id up in a source view, and
 * clears them again on unbind. The one-argument constructor uses the target itself as the source.
 * Each lookup is required, so a layout missing one of these ids fails at construction with the
 * field name in the message.
 */
package com.syletia.vimomodule.deco.Overlay;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class OverlayDecoView_ViewBinding implements Unbinder {
    private OverlayDecoView target;

    @UiThread
    public OverlayDecoView_ViewBinding(OverlayDecoView target) {
        this(target, target);
    }

    @UiThread
    public OverlayDecoView_ViewBinding(OverlayDecoView target, View source) {
        this.target = target;

        // Only the container is type-checked as FrameLayout; the others stay plain View.
        target.mContainerDeco = Utils.findRequiredViewAsType(source, R.id.container_deco_content, "field 'mContainerDeco'", FrameLayout.class);
        target.mViewBorder = Utils.findRequiredView(source, R.id.view_border, "field 'mViewBorder'");
        target.mBtnDelete = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete'");
        target.mBtnRotate = Utils.findRequiredView(source, R.id.btn_rotate, "field 'mBtnRotate'");
        target.mBtnResizeAspect = Utils.findRequiredView(source, R.id.btn_resize_aspect, "field 'mBtnResizeAspect'");
        target.mBtnResizeFree = Utils.findRequiredView(source, R.id.btn_resize_free, "field 'mBtnResizeFree'");
    }

    @Override
    @CallSuper
    public void unbind() {
        OverlayDecoView target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling drops the target's references to its child views.
        target.mContainerDeco = null;
        target.mViewBorder = null;
        target.mBtnDelete = null;
        target.mBtnRotate = null;
        target.mBtnResizeAspect = null;
        target.mBtnResizeFree = null;
    }
}
