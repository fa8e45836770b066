/*
 * A timeline frame for one clip, with a left handle, a right handle and a body between them. The
 * caller supplies a pan gesture recognizer for each handle, and flags choose which expand or
 * shrink icons appear. setLayoutParams places the three children again each time the size is set.
 * The edit menu methods show or hide both handles, and can fade their alpha over
 * ANIMATION_DURATION milliseconds. Hiding always ends with the handles INVISIBLE and their alpha
 * reset to 1.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.clip.timeline;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.PerformClickFrameLayout;
import com.syletia.vimoutil.event.DRPanGestureRecognizer;
import com.syletia.vimoutil.util.DpConverter;

public class ClipAdjustView extends DRFrameLayout {

    /**
     * Width of each side handle in pixels, converted once from 25 dp when the class loads;
     * setLayoutParams reserves this width at both ends.
     */
    final static public int ADJUST_BTN_WIDTH = DpConverter.dpToPx(25);
    /**
     * Fade length in milliseconds for showing and hiding the handles; it is protected and not
     * final, so a subclass can change it.
     */
    protected long ANIMATION_DURATION = 300;

    /**
     * Set by ClipAdjustView_ViewBinding, which throws if the layout lacks the id, and set back to
     * null by its unbind.
     */
    @BindView(R.id.right_container)
    protected PerformClickFrameLayout mRightContainer;

    @BindView(R.id.left_container)
    protected PerformClickFrameLayout mLeftContainer;

    @BindView(R.id.body_container)
    protected FrameLayout mBodyContainer;

    /**
     * updateUI switches the four icons only between VISIBLE and INVISIBLE, never GONE, so the
     * icons keep their layout space.
     */
    @BindView(R.id.iv_left_expand)
    protected View mIvLeftExpand;

    @BindView(R.id.iv_left_shrink)
    protected View mIvLeftShrink;

    @BindView(R.id.iv_right_expand)
    protected View mIvRightExpand;

    @BindView(R.id.iv_right_shrink)
    protected View mIvRightShrink;

    public ClipAdjustView(@NonNull Context context) {
        super(context);
    }

    public ClipAdjustView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipAdjustView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ClipAdjustView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.clip_adjust_view;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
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
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Expects the child fields to be bound already, because it moves the containers right
        // after this view takes the new params.
        super.setLayoutParams(layoutParams);

        mLeftContainer.setX(0);
        // Positions the children from the new width, which must be an exact pixel size; wrap and
        // match constants are negative. Example with ADJUST_BTN_WIDTH of 50 px and width 400:
        // right container at x 350, body at x 50 and 300 wide.
        mRightContainer.setX(layoutParams.width - ADJUST_BTN_WIDTH);
        mBodyContainer.setX(ADJUST_BTN_WIDTH);
        mBodyContainer.setLayoutParams(new LayoutParams(layoutParams.width - ADJUST_BTN_WIDTH * 2, layoutParams.height));
    }

    /**
     * Each recognizer becomes the touch listener of its own handle, so drags on the left and right
     * edges go to separate recognizers; passing null removes touch handling from that side.
     */
    public void setAdjustTouchListener(DRPanGestureRecognizer leftGesture, DRPanGestureRecognizer rightGesture) {
        mLeftContainer.setOnTouchListener(leftGesture);
        mRightContainer.setOnTouchListener(rightGesture);
    }

    /**
     * Both shrink icons share one flag, while each side has its own expand flag; for example
     * updateUI(true, false, true) shows the left expand icon and both shrink icons and hides the
     * right expand icon.
     */
    public void updateUI(boolean canExpandLeft, boolean canExpandRight, boolean shrinkable) {
        mIvLeftExpand.setVisibility(canExpandLeft ? View.VISIBLE : View.INVISIBLE);
        mIvLeftShrink.setVisibility(shrinkable ? View.VISIBLE : View.INVISIBLE);
        mIvRightExpand.setVisibility(canExpandRight ? View.VISIBLE : View.INVISIBLE);
        mIvRightShrink.setVisibility(shrinkable ? View.VISIBLE : View.INVISIBLE);
    }

    public void showEditMenuWithAnimation(boolean animation) {
        // The handles become visible before any fade, so the alpha animation can be seen.
        mLeftContainer.setVisibility(View.VISIBLE);
        mRightContainer.setVisibility(View.VISIBLE);

        if (animation) {
            // Alpha is set to 0 first, so the fade starts from transparent even if the handles
            // were already showing.
            mLeftContainer.setAlpha(0.0f);
            mRightContainer.setAlpha(0.0f);

            AnimatorSet showAnimation = new AnimatorSet();
            showAnimation.playSequentially();
            showAnimation.playTogether(ObjectAnimator.ofFloat(mLeftContainer, View.ALPHA, 1.0f)
                    , ObjectAnimator.ofFloat(mRightContainer, View.ALPHA, 1.0f));
            // The decelerate interpolator makes the fade fast at first and slow near full opacity.
            showAnimation.setInterpolator(new DecelerateInterpolator());
            showAnimation.setDuration(ANIMATION_DURATION);
            showAnimation.start();
        } else {
            // Without animation, alpha jumps straight to 1, the same end state the fade reaches.
            mLeftContainer.setAlpha(1.0f);
            mRightContainer.setAlpha(1.0f);
        }
    }

    /**
     * The handles stay VISIBLE while they fade and are made INVISIBLE only when the animation ends
     * or is cancelled.
     */
    public void hideEditMenuWithAnimation(boolean animation) {
        if (animation) {
            AnimatorSet showAnimation = new AnimatorSet();
            showAnimation.playSequentially();
            showAnimation.playTogether(ObjectAnimator.ofFloat(mLeftContainer, View.ALPHA, 0.0f)
                    , ObjectAnimator.ofFloat(mRightContainer, View.ALPHA, 0.0f));
            showAnimation.setInterpolator(new DecelerateInterpolator());
            showAnimation.setDuration(ANIMATION_DURATION);
            showAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Alpha goes back to 1 after the handles are hidden, so they are never left
                    // both invisible and transparent.
                    mLeftContainer.setVisibility(View.INVISIBLE);
                    mRightContainer.setVisibility(View.INVISIBLE);

                    mLeftContainer.setAlpha(1.0f);
                    mRightContainer.setAlpha(1.0f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled fade reaches the same hidden state as a finished one, so no
                    // handle is left half transparent.
                    mLeftContainer.setVisibility(View.INVISIBLE);
                    mRightContainer.setVisibility(View.INVISIBLE);

                    mLeftContainer.setAlpha(1.0f);
                    mRightContainer.setAlpha(1.0f);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            showAnimation.start();
        } else {
            // Without animation the hidden state is reached at once.
            mLeftContainer.setVisibility(View.INVISIBLE);
            mRightContainer.setVisibility(View.INVISIBLE);

            mLeftContainer.setAlpha(1.0f);
            mRightContainer.setAlpha(1.0f);
        }
    }
}
