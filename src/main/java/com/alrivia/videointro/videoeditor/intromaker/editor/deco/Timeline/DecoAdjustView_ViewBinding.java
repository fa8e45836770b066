/*
 * Looks up the two adjust handles and the body container in source and stores them in
 * DecoAdjustView's fields; unbind clears them along with the binding's target.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.PerformClickFrameLayout;

public class DecoAdjustView_ViewBinding implements Unbinder {
    private DecoAdjustView target;

    @UiThread
    public DecoAdjustView_ViewBinding(DecoAdjustView target) {
        this(target, target);
    }

    @UiThread
    public DecoAdjustView_ViewBinding(DecoAdjustView target, View source) {
        this.target = target;

        // Each lookup fails if its id is missing or the view has another type, so the layout must
        // hold all three views with these types.
        target.mLeftAdjustView = Utils.findRequiredViewAsType(source, R.id.left_adjust, "field 'mLeftAdjustView'", PerformClickFrameLayout.class);
        target.mRightAdjustView = Utils.findRequiredViewAsType(source, R.id.right_adjust, "field 'mRightAdjustView'", PerformClickFrameLayout.class);
        target.mBodyContainer = Utils.findRequiredViewAsType(source, R.id.body_container, "field 'mBodyContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DecoAdjustView target = this.target;
        // No listeners were attached here, so unbind only has to clear fields; a second call finds
        // target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLeftAdjustView = null;
        target.mRightAdjustView = null;
        target.mBodyContainer = null;
    }
}
