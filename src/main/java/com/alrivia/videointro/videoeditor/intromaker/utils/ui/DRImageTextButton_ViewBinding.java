/*
 * Binds DRImageTextButton's icon, title and lock views by id and routes clicks on the view with id
 * button to onBtnClick, then undoes both on unbind. The ButterKnife.bind call in DRFrameLayout
 * reaches the two-argument constructor with the button as both target and source.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class DRImageTextButton_ViewBinding implements Unbinder {
    private DRImageTextButton target;

    /**
     * Kept only so that unbind can detach the click listener it installed.
     */
    private View buttonView;

    @UiThread
    public DRImageTextButton_ViewBinding(DRImageTextButton target) {
        this(target, target);
    }

    @UiThread
    public DRImageTextButton_ViewBinding(final DRImageTextButton target, View source) {
        this.target = target;

        View view;
        // Each lookup throws when the id is missing from the layout or the view has another type.
        target.mIconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'mIconIv'", ImageView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        target.mLockIcon = Utils.findRequiredViewAsType(source, R.id.lock_iv, "field 'mLockIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.button, "method 'onBtnClick'");
        buttonView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks, so onBtnClick runs once for
        // a quick burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DRImageTextButton target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIconIv = null;
        target.mTitleTv = null;
        target.mLockIcon = null;

        // Detaching the listener stops clicks from reaching a target whose view fields were just
        // cleared.
        buttonView.setOnClickListener(null);
        buttonView = null;
    }
}
