/*
 * A frame-layout button that holds a time value and a highlight state, shows one of two images for
 * that state, and passes taps to a single callback. Taps reach onBtnClick through the listener
 * that ActionFrameButton_ViewBinding attaches, and mActionIv is also set there, so setHighlight
 * needs those bindings in place. Turning the highlight on swaps the image and plays a short
 * grow-then-shrink animation.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.syletia.vimomodule.utils.AnimationHelper;
import com.syletia.vimoutil.time.CMTime;

public class ActionFrameButton extends DRFrameLayout {
    public interface OnCallback {
        void OnActionFrameButtonClick(ActionFrameButton view);
    }

    @BindView(R.id.action_iv)
    protected ImageView mActionIv;

    protected CMTime mTime;

    /**
     * Starts false, so a first setHighlight(false) changes nothing, not even the image.
     */
    protected boolean mHighlight = false;

    protected OnCallback mListener = null;

    public ActionFrameButton(@NonNull Context context) {
        super(context);
    }

    public ActionFrameButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionFrameButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActionFrameButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.action_frame_button;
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

    @OnClick(R.id.action_btn)
    protected void onBtnClick() {
        if (mListener != null)
            mListener.OnActionFrameButtonClick(this);
    }

    /**
     * Only one callback is kept; setting a new one replaces the previous one, and null turns off
     * tap reporting.
     */
    public void setOnCallback(OnCallback delegate) {
        mListener = delegate;
    }

    public boolean isHighlight() {
        return mHighlight;
    }

    public void setHighlight(boolean highlight) {
        // Returning early on an unchanged state keeps repeated calls from restarting the focus
        // animation or resetting the image.
        if (mHighlight == highlight) return;

        mHighlight = highlight;

        if (mHighlight) {
            mActionIv.setImageResource(R.drawable.action_frame_enable);
            focusAnimation();
        }
        else {
            mActionIv.setImageResource(R.drawable.action_frame_dim);
        }
    }

    /**
     * Stores the reference given; getTime hands back that same object, and null is accepted.
     */
    public void setTime(CMTime time) {
        mTime = time;
    }

    public CMTime getTime() {
        return mTime;
    }

    /**
     * Scales the view up to 1.3 with 300 as the duration argument, then back to 1.0 with 200; the
     * second step starts only from onAnimationEnd.
     */
    protected void focusAnimation() {
        AnimationHelper.scaleAnimation(this, 1.3f, 300, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                AnimationHelper.scaleAnimation(ActionFrameButton.this, 1.0f, 200, null);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }
}
