/*
 * Wires the editor screen's layout to a GreatVideoEditorController. The constructor looks up each
 * required view by resource id under a root view, stores it in a controller field, and attaches
 * click and long-click listeners that forward to controller methods. unbind() later clears those
 * fields and removes every listener it attached. The binding must be built after the layout exists
 * and unbound at most once, because a second unbind throws.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.PerformClickFrameLayout;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.RoundFrameLayout;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.VLHScrollView;

/**
 * Holds the controller being bound plus every view that received a listener, so unbind() can
 * detach exactly those listeners after the controller's fields are cleared.
 */
public class GreatVideoEditorController_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and reset to null by unbind(); a null value means the bindings are
     * already cleared.
     */
    private GreatVideoEditorController target;

    /**
     * Kept only for views that get listeners; views bound purely to a controller field need no
     * entry here because nothing has to be detached from them later.
     */
    private View btnTopBackView;
    private View btnTopExportView;
    private View btnTopSettingsView;
    private View containerBtnPlayView;
    private View btnPrevClipView;
    private View btnNextClipView;
    private View btnUndoView;
    private View btnRedoView;
    private View btnClipAddView;
    private View btnBottomAudioView;
    private View btnBottomStickerView;
    private View btnBottomTextView;
    private View btnBottomPipView;
    private View btnBottomFilterView;
    private View btnEmptyCancelView;
    private View btnEmptyAddView;

    /**
     * Must run on the UI thread. Every lookup is required, so if any id is missing from source, or
     * a view has the wrong class, construction stops with ButterKnife's exception and the quoted
     * description names the field or method involved.
     */
    @UiThread
    public GreatVideoEditorController_ViewBinding(final GreatVideoEditorController target, View source) {
        this.target = target;

        // findRequiredViewAsType finds the view and casts it in one step, so a layout whose
        // main_container is not a ViewGroup fails here rather than later.
        target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mMainContainer'", ViewGroup.class);

        target.mContainerTopMenu = Utils.findRequiredViewAsType(source, R.id.container_top_menu, "field 'mContainerTopMenu'", ViewGroup.class);
        // Looks the view up once as a plain View and then casts it separately, because the same
        // object serves both as the typed mBtnExport field and as the listener holder kept for
        // unbind().
        View view = Utils.findRequiredView(source, R.id.btn_top_export, "field 'mBtnExport' and method 'onBtnExport'");
        target.mBtnExport = Utils.castView(view, R.id.btn_top_export, "field 'mBtnExport'", ImageButton.class);
        btnTopExportView = view;
        // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the main
        // thread re-enables it after an earlier click, so rapid double taps on export reach
        // onBtnExport only once.
        btnTopExportView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnExport();
            }
        });
        target.mIvExportLock = Utils.findRequiredViewAsType(source, R.id.iv_top_export_lock, "field 'mIvExportLock'", ImageView.class);

        target.mContainerVideo = Utils.findRequiredViewAsType(source, R.id.container_video, "field 'mContainerVideo'", ViewGroup.class);
        target.mContainerPlayControl = Utils.findRequiredViewAsType(source, R.id.container_play_control, "field 'mContainerPlayControl'", RoundFrameLayout.class);
        target.mIvPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
        // Forward and rewind are bound as fields only; no listener is attached to them here, so
        // any click handling for them has to be set up elsewhere.
        target.mBtnFwd = Utils.findRequiredViewAsType(source, R.id.container_btn_forward, "field 'mBtnFwd'", PerformClickFrameLayout.class);
        target.mBtnRew = Utils.findRequiredViewAsType(source, R.id.container_btn_rewind, "field 'mBtnRew'", PerformClickFrameLayout.class);

        // The previous-clip button is stored in the controller as an uncast View. It receives both
        // a click handler and a long-click handler, and both are removed in unbind().
        view = Utils.findRequiredView(source, R.id.btn_prev_clip, "field 'mBtnPrevClip', method 'onBtnPrevClip', and method 'onLongClickBtnPrevClip'");
        target.mBtnPrevClip = view;
        btnPrevClipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnPrevClip();
            }
        });
        // Returns the controller's result unchanged; under Android's rules, returning false leaves
        // the long press unconsumed, so the normal click can still fire when the finger lifts.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onLongClickBtnPrevClip();
            }
        });

        // Same pattern as the previous-clip button: an uncast field, a debounced click handler and
        // a long-click handler whose boolean decides whether the press is consumed.
        view = Utils.findRequiredView(source, R.id.btn_next_clip, "field 'mBtnNextClip', method 'onBtnNextClip', and method 'onLongClickBtnNextClip'");
        target.mBtnNextClip = view;
        btnNextClipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnNextClip();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onLongClickBtnNextClip();
            }
        });

        target.mContainerControlArea = Utils.findRequiredViewAsType(source, R.id.container_control_area, "field 'mContainerControlArea'", ViewGroup.class);
        target.mContainerTimePanel = Utils.findRequiredViewAsType(source, R.id.container_time_panel, "field 'mContainerTimePanel'", ViewGroup.class);

        // Undo and redo are cast to ImageButton for the controller, while the raw view reference
        // is kept so its listener can be cleared.
        view = Utils.findRequiredView(source, R.id.btn_undo, "field 'mBtnUndo' and method 'onBtnUndo'");
        target.mBtnUndo = Utils.castView(view, R.id.btn_undo, "field 'mBtnUndo'", ImageButton.class);
        btnUndoView = view;
        btnUndoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnUndo();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_redo, "field 'mBtnRedo' and method 'onBtnRedo'");
        target.mBtnRedo = Utils.castView(view, R.id.btn_redo, "field 'mBtnRedo'", ImageButton.class);
        btnRedoView = view;
        btnRedoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnRedo();
            }
        });

        target.mTvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_cur_time, "field 'mTvCurrentTime'", TextView.class);
        target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mTvDuration'", TextView.class);

        // This add button calls onBtnClipAdd2, whereas the empty-state add button bound later
        // calls onBtnClipAdd, so the two entry points stay distinct.
        view = Utils.findRequiredView(source, R.id.btn_clip_add, "field 'mBtnClipAdd' and method 'onBtnClipAdd2'");
        target.mBtnClipAdd = view;
        btnClipAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClipAdd2();
            }
        });
        // The timeline scroll view must be a VLHScrollView, otherwise the cast fails and
        // construction aborts.
        target.mScrollViewTimeline = Utils.findRequiredViewAsType(source, R.id.scrollview_timeline, "field 'mScrollViewTimeline'", VLHScrollView.class);
        target.mContainerClipTimeline = Utils.findRequiredViewAsType(source, R.id.container_clip_timeline, "field 'mContainerClipTimeline'", ViewGroup.class);
        target.mContainerDecoTimeline = Utils.findRequiredViewAsType(source, R.id.container_deco_timeline, "field 'mContainerDecoTimeline'", ViewGroup.class);

        target.mContainerBottomMenu = Utils.findRequiredViewAsType(source, R.id.container_bottom_menu, "field 'mContainerBottomMenu'", ViewGroup.class);

        // All five bottom-menu buttons share the single handler onBtnBottomMenu; the handler tells
        // them apart by the DRImageTextButton2 it receives.
        view = Utils.findRequiredView(source, R.id.btn_bottom_audio, "field 'mBtnBottomAudio' and method 'onBtnBottomMenu'");
        target.mBtnBottomAudio = Utils.castView(view, R.id.btn_bottom_audio, "field 'mBtnBottomAudio'", DRImageTextButton2.class);
        btnBottomAudioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam casts the clicked view to DRImageTextButton2 before the call; a view
                // of another class would throw, with the message naming doClick and
                // onBtnBottomMenu.
                target.onBtnBottomMenu(Utils.castParam(p0, "doClick", 0, "onBtnBottomMenu", 0, DRImageTextButton2.class));
            }
        });

        // Sticker button: same shared handler and casting as the audio button above.
        view = Utils.findRequiredView(source, R.id.btn_bottom_sticker, "field 'mBtnBottomSticker' and method 'onBtnBottomMenu'");
        target.mBtnBottomSticker = Utils.castView(view, R.id.btn_bottom_sticker, "field 'mBtnBottomSticker'", DRImageTextButton2.class);
        btnBottomStickerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnBottomMenu(Utils.castParam(p0, "doClick", 0, "onBtnBottomMenu", 0, DRImageTextButton2.class));
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_bottom_text, "field 'mBtnBottomText' and method 'onBtnBottomMenu'");
        target.mBtnBottomText = Utils.castView(view, R.id.btn_bottom_text, "field 'mBtnBottomText'", DRImageTextButton2.class);
        btnBottomTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnBottomMenu(Utils.castParam(p0, "doClick", 0, "onBtnBottomMenu", 0, DRImageTextButton2.class));
            }
        });

        // The PIP button is stored in the field named mBtnBottomPIP, although its view-holder
        // field is btnBottomPipView.
        view = Utils.findRequiredView(source, R.id.btn_bottom_pip, "field 'mBtnBottomPIP' and method 'onBtnBottomMenu'");
        target.mBtnBottomPIP = Utils.castView(view, R.id.btn_bottom_pip, "field 'mBtnBottomPIP'", DRImageTextButton2.class);
        btnBottomPipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnBottomMenu(Utils.castParam(p0, "doClick", 0, "onBtnBottomMenu", 0, DRImageTextButton2.class));
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_bottom_filter, "field 'mBtnBottomFilter' and method 'onBtnBottomMenu'");
        target.mBtnBottomFilter = Utils.castView(view, R.id.btn_bottom_filter, "field 'mBtnBottomFilter'", DRImageTextButton2.class);
        btnBottomFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnBottomMenu(Utils.castParam(p0, "doClick", 0, "onBtnBottomMenu", 0, DRImageTextButton2.class));
            }
        });

        target.mContainerClipMenu = Utils.findRequiredViewAsType(source, R.id.container_clip_menu, "field 'mContainerClipMenu'", ViewGroup.class);
        target.mContainerDecoMenu = Utils.findRequiredViewAsType(source, R.id.container_deco_menu, "field 'mContainerDecoMenu'", ViewGroup.class);
        target.mContainerDecoAdd = Utils.findRequiredViewAsType(source, R.id.container_deco_add, "field 'mContainerDecoAdd'", ViewGroup.class);

        target.mContainerEmptyAdd = Utils.findRequiredViewAsType(source, R.id.container_empty_add, "field 'mContainerEmptyAdd'", ViewGroup.class);
        target.mContainerWait = Utils.findRequiredViewAsType(source, R.id.container_wait, "field 'mContainerWait'", ViewGroup.class);
        // The wait indicator is an SWFView from the swfinterface library, looked up in the same
        // required, typed way as the containers.
        target.mWaitIndicator = Utils.findRequiredViewAsType(source, R.id.view_indicator, "field 'mWaitIndicator'", SWFView.class);

        // This button and the next are listener-only bindings. No controller field receives them,
        // so the only reference to each view is kept here.
        this.btnTopBackView = Utils.findRequiredView(source, R.id.btn_top_back, "method 'onBtnBack'");
        this.btnTopBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnBack();
            }
        });

        // The empty-state cancel button reuses onBtnBack, so cancelling from the empty screen
        // behaves exactly like the top back button.
        this.btnEmptyCancelView = Utils.findRequiredView(source, R.id.btn_empty_cancel, "method 'onBtnBack'");
        this.btnEmptyCancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnBack();
            }
        });

        this.btnTopSettingsView = Utils.findRequiredView(source, R.id.btn_top_settings, "method 'onBtnSettings'");
        this.btnTopSettingsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnSettings();
            }
        });

        // The play control's container, not mIvPlay itself, receives the click, so taps anywhere
        // in the container trigger onBtnPlay.
        this.containerBtnPlayView = Utils.findRequiredView(source, R.id.container_btn_play, "method 'onBtnPlay'");
        this.containerBtnPlayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnPlay();
            }
        });

        // The empty-state add button calls onBtnClipAdd, unlike the timeline add button, which
        // calls onBtnClipAdd2.
        this.btnEmptyAddView = Utils.findRequiredView(source, R.id.btn_empty_add, "method 'onBtnClipAdd'");
        this.btnEmptyAddView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClipAdd();
            }
        });

    }

    /**
     * Subclasses overriding this must call super, or the listeners and field references set up by
     * the constructor stay attached.
     */
    @CallSuper
    @Override
    public void unbind() {
        // Copies target into a local before clearing the field, so the controller's view fields
        // can still be nulled after this binding has forgotten it.
        GreatVideoEditorController target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later call fail the null check above with
        // IllegalStateException instead of repeating the cleanup.
        this.target = null;

        // Nulls every controller field assigned in the constructor, so the controller keeps no
        // reference to the view hierarchy after unbinding.
        target.mMainContainer = null;

        target.mContainerTopMenu = null;
        target.mBtnExport = null;
        target.mIvExportLock = null;

        target.mContainerVideo = null;
        target.mContainerPlayControl = null;
        target.mIvPlay = null;
        target.mBtnFwd = null;
        target.mBtnRew = null;
        target.mBtnPrevClip = null;
        target.mBtnNextClip = null;

        target.mContainerControlArea = null;
        target.mContainerTimePanel = null;
        target.mBtnUndo = null;
        target.mBtnRedo = null;

        target.mTvCurrentTime = null;
        target.mTvDuration = null;

        target.mBtnClipAdd = null;
        target.mScrollViewTimeline = null;
        target.mContainerClipTimeline = null;
        target.mContainerDecoTimeline = null;

        target.mContainerBottomMenu = null;
        target.mBtnBottomAudio = null;
        target.mBtnBottomSticker = null;
        target.mBtnBottomText = null;
        target.mBtnBottomPIP = null;
        target.mBtnBottomFilter = null;

        target.mContainerClipMenu = null;
        target.mContainerDecoMenu = null;
        target.mContainerDecoAdd = null;

        target.mContainerEmptyAdd = null;
        target.mContainerWait = null;
        target.mWaitIndicator = null;

        // Each listener-holding view has its click listener removed before the reference is
        // dropped, so the anonymous listeners, which capture the controller, are no longer
        // reachable from the views.
        this.btnTopExportView.setOnClickListener(null);
        this.btnTopExportView = null;
        // The clip navigation buttons also had long-click listeners, so both kinds are detached
        // here.
        this.btnPrevClipView.setOnClickListener(null);
        this.btnPrevClipView.setOnLongClickListener(null);
        this.btnPrevClipView = null;
        this.btnNextClipView.setOnClickListener(null);
        this.btnNextClipView.setOnLongClickListener(null);
        this.btnNextClipView = null;
        this.btnUndoView.setOnClickListener(null);
        this.btnUndoView = null;
        this.btnRedoView.setOnClickListener(null);
        this.btnRedoView = null;
        this.btnClipAddView.setOnClickListener(null);
        this.btnClipAddView = null;
        this.btnBottomAudioView.setOnClickListener(null);
        this.btnBottomAudioView = null;
        this.btnBottomStickerView.setOnClickListener(null);
        this.btnBottomStickerView = null;
        this.btnBottomTextView.setOnClickListener(null);
        this.btnBottomTextView = null;
        this.btnBottomPipView.setOnClickListener(null);
        this.btnBottomPipView = null;
        this.btnBottomFilterView.setOnClickListener(null);
        this.btnBottomFilterView = null;

        // The listener-only views are detached last; they were never stored in the controller, so
        // these fields are their only handle.
        this.btnTopBackView.setOnClickListener(null);
        this.btnTopBackView = null;

        this.btnEmptyCancelView.setOnClickListener(null);
        this.btnEmptyCancelView = null;

        this.btnTopSettingsView.setOnClickListener(null);
        this.btnTopSettingsView = null;

        this.containerBtnPlayView.setOnClickListener(null);
        this.containerBtnPlayView = null;

        // The final detach matches the last binding made in the constructor, completing the
        // cleanup of all sixteen listener-holding views.
        this.btnEmptyAddView.setOnClickListener(null);
        this.btnEmptyAddView = null;
    }
}
