/*
 * Connects ShareController to its inflated layout in the Butter Knife style. The constructor finds
 * the required views, assigns the share-target containers, separator lines, preview button and
 * indicator views to fields on the target, and attaches debouncing click listeners. Each listener
 * calls a no-argument handler on the controller. Views that are both a field and a click target
 * are looked up once and cast to their field type. Unbind must be called only once: it nulls every
 * target field and removes all seven listeners.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRTextView;

public class ShareController_ViewBinding implements Unbinder {
    /**
     * Non-null only while bound, and unbind uses it as its already-cleared flag.
     */
    private ShareController target;

    /**
     * Clickable views kept only so unbind can remove their listeners. The fields are named as they
     * stand.
     */
    private View view7f0b02a8;
    private View view7f0b029f;
    private View view7f0b02a3;
    private View view7f0b029c;
    private View view7f0b02af;
    private View view7f0b0064;
    private View view7f0b0298;

    @UiThread
    public ShareController_ViewBinding(final ShareController target, View source) {
        this.target = target;

        // Throws if tv_video_saved is missing from the layout or is not a DRTextView.
        target.mVideoSaveTv = Utils.findRequiredViewAsType(source, R.id.tv_video_saved, "field 'mVideoSaveTv'", DRTextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.target_instagram, "field 'mInstagramContainer' and method 'onBtnInstagram'");
        // castView reuses the view found just above and checks it is a ViewGroup, so the same view
        // becomes both a field and a click target.
        target.mInstagramContainer = Utils.castView(view, R.id.target_instagram, "field 'mInstagramContainer'", ViewGroup.class);
        view7f0b02a8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnInstagram();
            }
        });
        // Bound as a field only and gets no click listener.
        target.mInstagramLine = Utils.findRequiredViewAsType(source, R.id.sep_instagram, "field 'mInstagramLine'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.target_youtube, "field 'mYoutubeContainer' and method 'onBtnYouTube'");
        target.mYoutubeContainer = Utils.castView(view, R.id.target_youtube, "field 'mYoutubeContainer'", ViewGroup.class);
        view7f0b029f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnYouTube();
            }
        });
        target.mYoutubeLine = Utils.findRequiredViewAsType(source, R.id.sep_youtube, "field 'mYoutubeLine'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.target_facebook, "field 'mFacebookContainer' and method 'onBtnFacebook'");
        target.mFacebookContainer = Utils.castView(view, R.id.target_facebook, "field 'mFacebookContainer'", ViewGroup.class);
        view7f0b02a3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnFacebook();
            }
        });
        target.mFacebookLine = Utils.findRequiredViewAsType(source, R.id.sep_facebook, "field 'mFacebookLine'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.target_email, "field 'mEmailContainer' and method 'onBtnEmail'");
        target.mEmailContainer = Utils.castView(view, R.id.target_email, "field 'mEmailContainer'", ViewGroup.class);
        view7f0b029c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnEmail();
            }
        });
        target.mEmailLine = Utils.findRequiredViewAsType(source, R.id.sep_email, "field 'mEmailLine'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.btn_preview, "field 'mBtnPreview' and method 'onBtnPreview'");
        // Must be an ImageButton; castView throws if the layout uses another type.
        target.mBtnPreview = Utils.castView(view, R.id.btn_preview, "field 'mBtnPreview'", ImageButton.class);
        view7f0b02af = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnPreview();
            }
        });
        // Bound for the controller's use only; neither indicator view gets a listener.
        target.mIndicatorContainer = Utils.findRequiredViewAsType(source, R.id.container_indicator, "field 'mIndicatorContainer'", ViewGroup.class);
        // The indicator is bound to the SWFView type.
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.swf_indicator, "field 'mIndicator'", SWFView.class);
        // Click-only bindings: these views get no field on the target, only a listener.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnGoBack'");
        view7f0b0064 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnGoBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.target_others, "method 'onBtnOthers'");
        view7f0b0298 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnOthers();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareController target = this.target;
        // A second unbind fails here instead of clearing views twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls all twelve bound fields so the controller no longer holds views from the detached
        // layout.
        target.mVideoSaveTv = null;
        target.mInstagramContainer = null;
        target.mInstagramLine = null;
        target.mYoutubeContainer = null;
        target.mYoutubeLine = null;
        target.mFacebookContainer = null;
        target.mFacebookLine = null;
        target.mEmailContainer = null;
        target.mEmailLine = null;
        target.mBtnPreview = null;
        target.mIndicatorContainer = null;
        target.mIndicator = null;

        // Removes all seven listeners so no view still refers back to the controller.
        view7f0b02a8.setOnClickListener(null);
        view7f0b02a8 = null;
        view7f0b029f.setOnClickListener(null);
        view7f0b029f = null;
        view7f0b02a3.setOnClickListener(null);
        view7f0b02a3 = null;
        view7f0b029c.setOnClickListener(null);
        view7f0b029c = null;
        view7f0b02af.setOnClickListener(null);
        view7f0b02af = null;
        view7f0b0064.setOnClickListener(null);
        view7f0b0064 = null;
        view7f0b0298.setOnClickListener(null);
        view7f0b0298 = null;
    }
}
