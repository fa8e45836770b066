/*
 * Connects a text-style submenu layout to its DecoTextStyleSubmenuController. The constructor
 * looks up each required view by id in the source view, casts it to the field's type and stores it
 * on the controller. For the buttons it also installs debouncing click listeners that forward to
 * controller methods. Views that carry a listener are also kept in this object's own fields,
 * because unbind() needs them to detach those listeners, including three buttons that have no
 * controller field at all. The constructor must run on the UI thread before unbind(), and unbind()
 * may run only once.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.text_style_submenu.TextStyleOutlineControl;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.UIColorSimpleView;

public class DecoTextStyleSubmenuController_ViewBinding implements Unbinder {
    /**
     * Controller being bound; unbind() sets it to null, which is how a second unbind() call is
     * detected.
     */
    private DecoTextStyleSubmenuController target;

    /**
     * Each of these twelve fields holds a view that received a click listener in the constructor,
     * so unbind() can remove that listener later; the controller never sees these fields.
     */
    private View mCancelAllView;
    private View mToggleMenuView;
    private View mTextColorView;
    private View mTextBgColorView;
    private View mTextOutlineView;
    private View mTextShadowsView;
    private View mTextSizeRatioView;
    private View mLockView;
    private View mDoneView;
    private View mCancelView;
    private View mAddColorView;
    private View mResetFontSizeView;

    @UiThread
    public DecoTextStyleSubmenuController_ViewBinding(final DecoTextStyleSubmenuController target,
                                                      View source) {
        this.target = target;

        View view;
        // findRequiredView throws an IllegalStateException when the id is absent from the source
        // view, and the quoted description names the field or method in that error. A layout
        // missing any of these ids therefore fails at bind time rather than later with a null
        // field.
        view = Utils.findRequiredView(source, R.id.view_top_space, "field 'mViewTopSpace'");
        // castView throws if the found view is not an instance of the given class, for example if
        // view_top_space were changed to something other than a ViewGroup in the layout.
        target.mViewTopSpace = Utils.castView(view, R.id.view_top_space, "field 'mViewTopSpace'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.container_text_selection, "field 'mLinearTextSelection'");
        target.mLinearTextSelection = Utils.castView(view, R.id.container_text_selection, "field 'mLinearTextSelection'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_purchase_text_style, "field 'mBtnPurchaseTextStyle'");
        target.mBtnPurchaseTextStyle = Utils.castView(view, R.id.btn_purchase_text_style, "field 'mBtnPurchaseTextStyle'", ImageButton.class);
        view = Utils.findRequiredView(source, R.id.btn_text_cancel_all,
                "field 'mBtnCancelAll' and method 'onBtnCancelAllText'");
        // This lookup both fills a field and backs a click handler, so the same view is cast for
        // the field and then kept in mCancelAllView for unbinding.
        target.mBtnCancelAll = Utils.castView(view, R.id.btn_text_cancel_all, "field 'mBtnCancelAll'", ImageButton.class);
        mCancelAllView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier click on any such
        // listener is still pending, so a double tap calls onBtnCancelAllText once. The anonymous
        // listener captures target, which keeps the controller reachable from the view until
        // unbind() clears it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnCancelAllText();
            }
        });
        view = Utils.findRequiredView(source, R.id.container_color_picker, "field 'mContainerColorPicker'");
        target.mContainerColorPicker = Utils.castView(view, R.id.container_color_picker, "field 'mContainerColorPicker'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.view_color_simple, "field 'mColorSimple'");
        target.mColorSimple = Utils.castView(view, R.id.view_color_simple, "field 'mColorSimple'", UIColorSimpleView.class);
        view = Utils.findRequiredView(source, R.id.view_outline_control, "field 'mOutlineControl'");
        target.mOutlineControl = Utils.castView(view, R.id.view_outline_control, "field 'mOutlineControl'", TextStyleOutlineControl.class);
        view = Utils.findRequiredView(source, R.id.view_shadow_control, "field 'mContainerShadowMenu'");
        target.mContainerShadowMenu = Utils.castView(view, R.id.view_shadow_control, "field 'mContainerShadowMenu'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.container_font_size_ratio, "field 'mContainerSizeRatio'");
        target.mContainerSizeRatio = Utils.castView(view, R.id.container_font_size_ratio, "field 'mContainerSizeRatio'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.ruler_size_ratio, "field 'mRulerSizeRatio'");
        target.mRulerSizeRatio = Utils.castView(view, R.id.ruler_size_ratio, "field 'mRulerSizeRatio'", RulerView.class);
        // mViewDisable is typed as a plain View, so the result is assigned directly with no cast
        // check.
        target.mViewDisable = Utils.findRequiredView(source, R.id.view_disable, "field 'mViewDisable'");
        view = Utils.findRequiredView(source, R.id.container_toggle_menu, "field 'mContainerToggleMenu'");
        target.mContainerToggleMenu = Utils.castView(view, R.id.container_toggle_menu, "field 'mContainerToggleMenu'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.btn_toggle_menu,
                "field 'mBtnToggleMenu' and method 'onBtnToggleMenu'");
        target.mBtnToggleMenu = Utils.castView(view, R.id.btn_toggle_menu, "field 'mBtnToggleMenu'", ToggleButton.class);
        mToggleMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnToggleMenu();
            }
        });
        // The colour, background colour, outline, shadow and size-ratio buttons all route to the
        // same onBtnMenu, which receives the clicked view so the controller can tell which of the
        // five was pressed.
        view = Utils.findRequiredView(source, R.id.btn_text_color,
                "field 'mBtnTextColor' and method 'onBtnMenu'");
        target.mBtnTextColor = Utils.castView(view, R.id.btn_text_color, "field 'mBtnTextColor'",
                DRImageTextButton2.class);
        mTextColorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnMenu(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_text_bg_color,
                "field 'mBtnTextBgColor' and method 'onBtnMenu'");
        target.mBtnTextBgColor = Utils.castView(view, R.id.btn_text_bg_color,
                "field 'mBtnTextBgColor'", DRImageTextButton2.class);
        mTextBgColorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnMenu(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_text_outline,
                "field 'mBtnTextOutline' and method 'onBtnMenu'");
        target.mBtnTextOutline = Utils.castView(view, R.id.btn_text_outline,
                "field 'mBtnTextOutline'", DRImageTextButton2.class);
        mTextOutlineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnMenu(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_text_shadows,
                "field 'mBtnTextShadows' and method 'onBtnMenu'");
        target.mBtnTextShadows = Utils.castView(view, R.id.btn_text_shadows,
                "field 'mBtnTextShadows'", DRImageTextButton2.class);
        mTextShadowsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnMenu(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_text_size_ratio,
                "field 'mBtnTextSizeRatio' and method 'onBtnMenu'");
        target.mBtnTextSizeRatio = Utils.castView(view, R.id.btn_text_size_ratio,
                "field 'mBtnTextSizeRatio'", DRImageTextButton2.class);
        mTextSizeRatioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnMenu(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_lock, "field 'mBtnLock' and method 'onBtnLock'");
        // mBtnLock is a plain View field, so unlike the other buttons it is stored without
        // castView.
        target.mBtnLock = view;
        mLockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnLock();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_done,
                "field 'mBtnDone' and method 'onBtnDone'");
        target.mBtnDone = Utils.castView(view, R.id.btn_done, "field 'mBtnDone'", ImageButton.class);
        mDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnDone();
            }
        });
        // The cancel, add-colour and reset-font-size buttons bind only a method. The controller
        // has no field for them, so the saved views below are the only references that unbind()
        // can use.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancel'");
        mCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_color, "method 'onBtnAddColor'");
        mAddColorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnAddColor();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_reset_font_size, "method 'onBtnResetFontSize'");
        mResetFontSizeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnResetFontSize();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DecoTextStyleSubmenuController target = this.target;
        // A second unbind() finds target already null and throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the rest means the binding counts as released even if a later
        // step throws.
        this.target = null;

        // Nulling the controller's fields drops its references to views of the destroyed layout.
        // The fields nulled here match those assigned in the constructor; the three method-only
        // buttons have no field to clear.
        target.mViewTopSpace = null;
        target.mLinearTextSelection = null;
        target.mBtnPurchaseTextStyle = null;
        target.mBtnCancelAll = null;
        target.mContainerColorPicker = null;
        target.mColorSimple = null;
        target.mOutlineControl = null;
        target.mContainerShadowMenu = null;
        target.mContainerSizeRatio = null;
        target.mRulerSizeRatio = null;
        target.mViewDisable = null;
        target.mContainerToggleMenu = null;
        target.mBtnToggleMenu = null;
        target.mBtnTextColor = null;
        target.mBtnTextBgColor = null;
        target.mBtnTextOutline = null;
        target.mBtnTextShadows = null;
        target.mBtnTextSizeRatio = null;
        target.mBtnLock = null;
        target.mBtnDone = null;

        // Removing each listener breaks the link from the view to the anonymous listener and from
        // it to the controller; the saved references are then cleared too.
        mCancelAllView.setOnClickListener(null);
        mCancelAllView = null;
        mToggleMenuView.setOnClickListener(null);
        mToggleMenuView = null;
        mTextColorView.setOnClickListener(null);
        mTextColorView = null;
        mTextBgColorView.setOnClickListener(null);
        mTextBgColorView = null;
        mTextOutlineView.setOnClickListener(null);
        mTextOutlineView = null;
        mTextShadowsView.setOnClickListener(null);
        mTextShadowsView = null;
        mTextSizeRatioView.setOnClickListener(null);
        mTextSizeRatioView = null;
        mLockView.setOnClickListener(null);
        mLockView = null;
        mDoneView.setOnClickListener(null);
        mDoneView = null;
        mCancelView.setOnClickListener(null);
        mCancelView = null;
        mAddColorView.setOnClickListener(null);
        mAddColorView = null;
        mResetFontSizeView.setOnClickListener(null);
        mResetFontSizeView = null;
    }
}
