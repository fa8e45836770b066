/*
 * Binds eight views of a ClipTimelineController's layout to its fields by resource id, and nulls
 * them again on unbind. The constructor looks up each view under the given root and casts it to
 * the field's type. No click listeners are set, so unbind only has fields to clear. Unbind can run
 * once; a second call finds no target and throws IllegalStateException.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.PerformClickFrameLayout;

public class ClipTimelineController_ViewBinding implements Unbinder {
    private ClipTimelineController target;

    @UiThread
    public ClipTimelineController_ViewBinding(ClipTimelineController target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, when the id is missing under source or the
        // view has another type, so the layout must hold all eight ids.
        target.mContentMain = Utils.findRequiredViewAsType(source, R.id.content_main, "field 'mContentMain'", FrameLayout.class);
        target.mLeftDummy = Utils.findRequiredViewAsType(source, R.id.view_left_dummy, "field 'mLeftDummy'", FrameLayout.class);
        target.mRightDummy = Utils.findRequiredViewAsType(source, R.id.view_right_dummy, "field 'mRightDummy'", FrameLayout.class);
        target.mLeftDimView = Utils.findRequiredViewAsType(source, R.id.view_left_dim, "field 'mLeftDimView'", FrameLayout.class);
        target.mRightDimView = Utils.findRequiredViewAsType(source, R.id.view_right_dim, "field 'mRightDimView'", FrameLayout.class);
        target.mClipStackView = Utils.findRequiredViewAsType(source, R.id.container_clips, "field 'mClipStackView'", LinearLayout.class);
        target.mClipTransitionContainer = Utils.findRequiredViewAsType(source, R.id.container_transitions, "field 'mClipTransitionContainer'", FrameLayout.class);
        target.mGestureView = Utils.findRequiredViewAsType(source, R.id.view_gesture, "field 'mGestureView'", PerformClickFrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClipTimelineController target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target moves into a local and the field is nulled before the views are cleared
        // through that local, which is what makes a repeated unbind throw above.
        this.target = null;

        // Dropping these references keeps the controller from holding views after its layout is
        // gone.
        target.mContentMain = null;
        target.mLeftDummy = null;
        target.mRightDummy = null;
        target.mLeftDimView = null;
        target.mRightDimView = null;
        target.mClipStackView = null;
        target.mClipTransitionContainer = null;
        target.mGestureView = null;
    }
}
