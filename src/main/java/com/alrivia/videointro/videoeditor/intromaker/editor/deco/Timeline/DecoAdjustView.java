/*
 * A timeline view with a left and a right adjust handle around a body container; it inflates
 * deco_adjust_view and lets the caller attach a separate pan gesture recognizer to each handle. A
 * size set through setLayoutParams is copied onto the body container so the body follows the outer
 * view. DecoAdjustView_ViewBinding fills in the three child fields.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.PerformClickFrameLayout;
import com.syletia.vimoutil.event.DRPanGestureRecognizer;
import com.syletia.vimoutil.util.DpConverter;

public class DecoAdjustView extends DRFrameLayout {
    @BindView(R.id.left_adjust)
    protected PerformClickFrameLayout mLeftAdjustView;
    @BindView(R.id.right_adjust)
    protected PerformClickFrameLayout mRightAdjustView;

    @BindView(R.id.body_container)
    protected FrameLayout mBodyContainer;

    /**
     * Computed once, when the class loads; the field is not final, so it keeps that value unless
     * something reassigns it.
     */
    public static int ADJUST_BTN_WIDTH = DpConverter.dpToPx(45);

    public DecoAdjustView(@NonNull Context context) {
        super(context);
    }

    public DecoAdjustView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoAdjustView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DecoAdjustView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.deco_adjust_view;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    protected void getUIReferences() {

    }

    @Override
    protected void addEvent() {

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Only width and height pass to the body container, so margins or gravity in params are
        // not copied, and MATCH_PARENT or WRAP_CONTENT pass through as the same constants;
        // mBodyContainer must already be bound, since it is dereferenced here.
        mBodyContainer.setLayoutParams(new FrameLayout.LayoutParams(params.width, params.height));
    }

    public void setAdjustTouchListener(DRPanGestureRecognizer leftGesture, DRPanGestureRecognizer rightGesture) {
        mLeftAdjustView.setOnTouchListener(leftGesture);
        mRightAdjustView.setOnTouchListener(rightGesture);
    }
}
