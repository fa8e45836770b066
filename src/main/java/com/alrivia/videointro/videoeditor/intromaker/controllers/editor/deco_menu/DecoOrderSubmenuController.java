/*
 * A submenu for changing z-order: four buttons each send one ZORDER constant to the Delegate
 * through changeZOrder. Both the done button and the back key report completion through onFinish.
 * The spacer at the top takes its height from topSpace when the view is bound. The delegate is
 * dropped in onDestroy, and after that clicks and back reach no one.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;

public class DecoOrderSubmenuController extends TimedControllerBase {

    /**
     * Passed as dir to Delegate.changeZOrder; the values only need to be distinct, and the
     * receiver decides what each one does.
     */
    public static final int ZORDER_TOP      = 0;
    public static final int ZORDER_BOTTOM   = 1;
    public static final int ZORDER_UP       = 2;
    public static final int ZORDER_DOWN     = 3;

    /**
     * Implemented by the owner of this submenu; each call passes this controller so one delegate
     * can tell apart several instances.
     */
    public interface Delegate {
        void onFinish(DecoOrderSubmenuController controller);
        void changeZOrder(DecoOrderSubmenuController controller, int dir);
    }

    // ** member variables
    private int mTopSpace = 0;
    private Delegate mDelegate = null;

    // ** UI binding
    @BindView(R.id.view_top_space) ViewGroup mViewTopSpace;

    public DecoOrderSubmenuController(int topSpace, Delegate delegate) {
        super();
        this.mTopSpace = topSpace;
        this.mDelegate = delegate;
    }

    /**
     * With this constructor mTopSpace stays 0 and mDelegate stays null. The spacer then has zero
     * height, and the buttons and back key notify no delegate.
     */
    public DecoOrderSubmenuController(@Nullable Bundle args) {
        super(args);
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        // LinearLayout.LayoutParams takes the height in pixels, so topSpace = 120 gives a
        // 120-pixel spacer across the full width. The spacer's parent must be a LinearLayout for
        // these params to apply.
        mViewTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTopSpace));
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, so no delegate callback can come from this controller
        // during or after its teardown.
        mDelegate = null;
        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        // The base class gets the first chance at the back key. Otherwise the submenu finishes
        // through its delegate and always returns true, so back is consumed even when mDelegate is
        // null.
        if (super.handleBack()) return true;

        if (mDelegate != null) {
            mDelegate.onFinish(this);
        }
        return true;
    }

    @OnClick(R.id.btn_done)
    protected void onBtnDone() {
        if (mDelegate != null) {
            mDelegate.onFinish(this);
        }
    }

    /**
     * Sends ZORDER_TOP; the button id btn_bring_to_front differs from the method name.
     */
    @OnClick(R.id.btn_bring_to_front)
    protected void onBtnBringToTop() {
        if (mDelegate != null) {
            mDelegate.changeZOrder(this, DecoOrderSubmenuController.ZORDER_TOP);
        }

    }

    @OnClick(R.id.btn_bring_up)
    protected void onBtnBringUp() {
        if (mDelegate != null) {
            mDelegate.changeZOrder(this, DecoOrderSubmenuController.ZORDER_UP);
        }
    }

    @OnClick(R.id.btn_push_down)
    protected void onBtnPushDown() {
        if (mDelegate != null) {
            mDelegate.changeZOrder(this, DecoOrderSubmenuController.ZORDER_DOWN);
        }
    }

    /**
     * The id btn_push_to_last sends ZORDER_BOTTOM.
     */
    @OnClick(R.id.btn_push_to_last)
    protected void onBtnPushToBottom() {
        if (mDelegate != null) {
            mDelegate.changeZOrder(this, DecoOrderSubmenuController.ZORDER_BOTTOM);
        }
    }

    /**
     * This layout must contain view_top_space and the five button ids bound above.
     */
    @Override
    protected int layoutResID() {
        return R.layout.controller_deco_submenu_order;
    }
}
