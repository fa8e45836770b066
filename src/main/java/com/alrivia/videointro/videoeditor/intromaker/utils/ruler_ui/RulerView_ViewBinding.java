/*
 * Binds the RulerView's annotated view fields to child views found by id in the inflated ruler
 * layout, and clears them again on unbind. The constructor looks up all nine ids under the source
 * view and stores each result in the matching field. unbind nulls those same nine fields, so the
 * RulerView must not touch them after it.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class RulerView_ViewBinding implements Unbinder {
    private RulerView target;

    @UiThread
    public RulerView_ViewBinding(RulerView target) {
        // Uses the ruler itself as the search root, so its own inflated children supply the ids.
        this(target, target);
    }

    @UiThread
    public RulerView_ViewBinding(RulerView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, when the id is absent or the view has
        // another class, so layout ids and field types must stay in step.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvCurValue = Utils.findRequiredViewAsType(source, R.id.tv_current_value, "field 'mTvCurValue'", TextView.class);
        target.mViewCenterLine = Utils.findRequiredViewAsType(source, R.id.view_center_line, "field 'mViewCenterLine'", ViewGroup.class);
        target.mScrRuler = Utils.findRequiredViewAsType(source, R.id.hscroll_ruler, "field 'mScrRuler'", VlloHScrollView.class);
        target.mRulerContent = Utils.findRequiredViewAsType(source, R.id.ruler_content, "field 'mRulerContent'", ViewGroup.class);
        target.mLeftDummy = Utils.findRequiredView(source, R.id.view_left_dummy, "field 'mLeftDummy'");
        // The ticks view must be the nested RulerTickView class, because RulerView writes its
        // public tick fields directly.
        target.mRulerTicks = Utils.findRequiredViewAsType(source, R.id.view_ruler_ticks, "field 'mRulerTicks'", RulerView.RulerTickView.class);
        target.mRightDummy = Utils.findRequiredView(source, R.id.view_right_dummy, "field 'mRightDummy'");
        target.mViewDisabled = Utils.findRequiredView(source, R.id.view_disabled, "field 'mViewDisabled'");
    }

    @Override
    @CallSuper
    public void unbind() {
        RulerView target = this.target;
        // A second unbind throws, since the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mTvCurValue = null;
        target.mViewCenterLine = null;
        target.mScrRuler = null;
        target.mRulerContent = null;
        target.mLeftDummy = null;
        target.mRulerTicks = null;
        target.mRightDummy = null;
        target.mViewDisabled = null;
    }
}
