/*
 * Connects ActionFrameButton to its layout: it looks up the image and button views in source,
 * stores the image in mActionIv, and routes button clicks to onBtnClick; unbind undoes both.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class ActionFrameButton_ViewBinding implements Unbinder {
    private ActionFrameButton target;

    private View actionBtnView;

    @UiThread
    public ActionFrameButton_ViewBinding(ActionFrameButton target) {
        // The one-argument form uses the button itself as the view tree to search.
        this(target, target);
    }

    @UiThread
    public ActionFrameButton_ViewBinding(final ActionFrameButton target, View source) {
        this.target = target;

        target.mActionIv = Utils.findRequiredViewAsType(source, R.id.action_iv, "field 'mActionIv'", ImageView.class);

        View view;
        // findRequiredView fails when the id is absent, so the layout must contain action_btn; the
        // view is kept so unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.action_btn, "method 'onBtnClick'");
        actionBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ActionFrameButton target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionIv = null;

        actionBtnView.setOnClickListener(null);
        actionBtnView = null;
    }
}
