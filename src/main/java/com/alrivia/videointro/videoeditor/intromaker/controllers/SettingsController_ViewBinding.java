/*
 * Connects SettingsController to its inflated layout in the Butter Knife style. The constructor
 * looks up each required view in the source and stores the version TextView on the target. It
 * gives every tappable row a DebouncingOnClickListener that calls the matching @OnClick method.
 * Each clickable view is also kept in a field of this class so unbind can detach its listener
 * later. Unbind must be called only once: it clears the target, the bound field and all nine
 * listeners, so no view still refers to the controller.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class SettingsController_ViewBinding implements Unbinder {
    /**
     * Non-null only while bound, and unbind uses it as its already-cleared flag.
     */
    private SettingsController target;

    /**
     * Keeps each clickable view so unbind can remove its listener. The fields are named as they
     * stand.
     */
    private View view7f0b0059;
    private View view7f0b032a;
    private View view7f0b0327;
    private View view7f0b0329;
    private View view7f0b0326;
    private View view7f0b032c;
    private View view7f0b032b;
    private View view7f0b0328;
    private View view7f0b0325;

    @UiThread
    public SettingsController_ViewBinding(final SettingsController target, View source) {
        this.target = target;

        // Throws if the id is missing from the layout or is not a TextView. The description string
        // is used in that error message.
        target.mTextAppVersionInfo = Utils.findRequiredViewAsType(source, R.id.text_app_version_code, "field 'mTextAppVersionInfo'", TextView.class);
        View view;
        // A single local is reused for each lookup, and each view is copied to its own field
        // before the next one.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBack'");
        view7f0b0059 = view;
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled, so a fast double tap does not run a handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnBack(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_item_store, "method 'onItemStore'");
        view7f0b032a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemStore(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_item_restore, "method 'onItemRestore'");
        view7f0b0327 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemRestore(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_item_review, "method 'onItemReview'");
        view7f0b0329 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemReview(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_item_visit_facebook, "method 'onItemVisitFacebook'");
        view7f0b0326 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemVisitFacebook(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_item_visit_insta, "method 'onItemVisitInstagram'");
        view7f0b032c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemVisitInstagram(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_item_visit_youtube, "method 'onItemVisitYouTube'");
        view7f0b032b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view p0 is dropped because onItemVisitYouTube takes no parameter.
                target.onItemVisitYouTube();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_item_send_email, "method 'onItemSendMail'");
        view7f0b0328 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemSendMail(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_item_exit, "method 'onItemAppQuit'");
        view7f0b0325 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemAppQuit(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsController target = this.target;
        // A second call fails here instead of touching views that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the controller's reference to the bound TextView.
        target.mTextAppVersionInfo = null;

        // Removing each listener breaks the path from the view, through the anonymous listener,
        // back to the target.
        view7f0b0059.setOnClickListener(null);
        view7f0b0059 = null;
        view7f0b032a.setOnClickListener(null);
        view7f0b032a = null;
        view7f0b0327.setOnClickListener(null);
        view7f0b0327 = null;
        view7f0b0329.setOnClickListener(null);
        view7f0b0329 = null;
        view7f0b0326.setOnClickListener(null);
        view7f0b0326 = null;
        view7f0b032c.setOnClickListener(null);
        view7f0b032c = null;
        view7f0b032b.setOnClickListener(null);
        view7f0b032b = null;
        view7f0b0328.setOnClickListener(null);
        view7f0b0328 = null;
        view7f0b0325.setOnClickListener(null);
        view7f0b0325 = null;
    }
}
