/*
 * Binds DRImageTextButton2's four view fields by id from a source view and clears them again on
 * unbind. The ButterKnife.bind(this, this) call in DRFrameLayout reaches the two-argument
 * constructor with the button as both target and source.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class DRImageTextButton2_ViewBinding implements Unbinder {
    private DRImageTextButton2 target;

    @UiThread
    public DRImageTextButton2_ViewBinding(DRImageTextButton2 target) {
        this(target, target);
    }

    @UiThread
    public DRImageTextButton2_ViewBinding(DRImageTextButton2 target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the inflated layout or the view has another
        // type, so the layout must keep all four ids.
        target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
        target.mIvMarkIcon = Utils.findRequiredViewAsType(source, R.id.iv_mark_icon, "field 'mIvMarkIcon'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DRImageTextButton2 target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields releases the target's view references; any later call that uses them
        // will hit null.
        target.mIvBg = null;
        target.mIvIcon = null;
        target.mIvMarkIcon = null;
        target.mTvTitle = null;
    }
}
