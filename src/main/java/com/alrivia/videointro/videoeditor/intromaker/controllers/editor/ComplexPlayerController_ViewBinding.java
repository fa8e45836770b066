/*
 * Binds the one content FrameLayout of a ComplexPlayerController to its field when built, and
 * nulls it on unbind, which throws IllegalStateException on a second call.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class ComplexPlayerController_ViewBinding implements Unbinder {
    private ComplexPlayerController target;

    @UiThread
    public ComplexPlayerController_ViewBinding(ComplexPlayerController target, View source) {
        this.target = target;

        // The id must exist under source and be a FrameLayout, or binding fails here.
        target.mViewContent = Utils.findRequiredViewAsType(source, R.id.view_content, "field 'mViewContent'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ComplexPlayerController target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewContent = null;
    }
}
