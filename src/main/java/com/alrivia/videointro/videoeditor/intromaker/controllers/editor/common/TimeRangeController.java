/*
 * Shows a time-range submenu built on TimedControllerBase. It binds a top spacer and two labelled
 * buttons, sizes the spacer from mTopSpace and refreshes through update each time it attaches.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common;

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
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;

public class TimeRangeController extends TimedControllerBase {
    /**
     * Height given to the top spacer. It is applied only in onViewBound, so it must be set before
     * the view is bound; the default 0 gives a zero-height spacer.
     */
    protected int mTopSpace = 0;

    @BindView(R.id.view_top_space) protected ViewGroup mViewTopSpace;
    @BindView(R.id.btn_from_now) protected DRImageTextButton2 mFromNowBtn;
    @BindView(R.id.btn_to_now) protected DRImageTextButton2 mUntilNowBtn;

    public TimeRangeController() {
    }
    public TimeRangeController(@Nullable Bundle args) {
        super(args);
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        mViewTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTopSpace));
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // update runs on every attach, not only the first.
        update();
    }
    @Override
    protected void onDestroyView(@NonNull View view) {
        super.onDestroyView(view);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_submenu_timerange;
    }

    /**
     * These click handlers are protected with empty bodies, so a click does nothing unless a
     * subclass overrides them.
     */
    @OnClick(R.id.btn_done)
    protected void onBtnDone() {
    }
    @OnClick(R.id.btn_from_start)
    protected void onBtnFromStart() {
    }
    @OnClick(R.id.btn_from_now)
    protected void onBtnFromNow() {
    }
    @OnClick(R.id.btn_to_end)
    protected void onBtnToEnd() {
    }
    @OnClick(R.id.btn_to_now)
    protected void onBtnToNow() {
    }
}
