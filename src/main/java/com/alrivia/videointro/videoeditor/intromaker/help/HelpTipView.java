package com.alrivia.videointro.videoeditor.intromaker.help;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.syletia.vimoutil.util.DpConverter;

/**
 * Base for help tips. It keeps the shown flag and the sideways nudge loops. Subclasses start a
 * loop from show() after super.show().
 */
public abstract class HelpTipView extends DRFrameLayout {

    //region 1. Field
    //****** Constant Fields
    public static final int WIDTH = DpConverter.dpToPx( 130 );
    /**
     * Nudge distance of 15 dp, converted to pixels once when the class loads.
     */
    private static final int Move = DpConverter.dpToPx( 15 );
    //****** Data Fields
    protected boolean mShow = false;
    // The leg that is currently running, if any.
    private ValueAnimator mAnimator;

    //****** UI Fields
    public float offset = 0;
    //endregion

    //region 2. Constructor
    //****************************************************************************************
    public
    HelpTipView(@NonNull Context context)
    {
        super( context );
    }

    public
    HelpTipView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super( context, attrs );
    }

    public
    HelpTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr );
    }

    public
    HelpTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super( context, attrs, defStyleAttr, defStyleRes );
    }
    //endregion

    //region 5. 비지니스 로직

    // 오른쪽으로 이동했다가 돌아오는 애니메이션을 mShow 동안 반복한다.
    protected void
    rightAndLeft() {

        // mShow is checked at the start of each cycle and again between legs. After stop() the
        // running leg still finishes. If it was the outward leg, the view is left at offset +
        // Move.
        if( !mShow ) return;

        ValueAnimator animator = ValueAnimator.ofFloat( 0f, Move );
        mAnimator = animator;
        // Each leg takes 500 ms, so one full cycle takes 1000 ms.
        animator.setDuration( 500 );
        animator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                // setX is absolute, so offset is the rest position. Set it before showing, because
                // every frame reads it.
                HelpTipView.this.setX(  value+ offset  );

            }
        } );

        animator.addListener( new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if( !mShow ) return;

                ValueAnimator animator1 = ValueAnimator.ofFloat( Move, 0f );
                mAnimator = animator1;
                animator1.setDuration( 500 );
                animator1.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();

                        HelpTipView.this.setX( value+ offset  );

                    }
                } );

                animator1.addListener( new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The next cycle starts from the end callback rather than by recursion on
                        // the stack. Each cycle creates new animators.
                        rightAndLeft();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                animator1.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();

    }

    // 왼쪽으로 이동했다가 돌아오는 애니메이션을 mShow 동안 반복한다.
    protected void
    leftAndRight() {

        if( !mShow ) return;

        // Mirror of rightAndLeft, moving to -Move and back.
        ValueAnimator animator = ValueAnimator.ofFloat( 0, -Move );
        mAnimator = animator;
        animator.setDuration( 500 );
        animator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                HelpTipView.this.setX( value+ offset  );

            }
        } );

        animator.addListener( new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if( !mShow ) return;

                ValueAnimator animator1 = ValueAnimator.ofFloat( -Move, 0 );
                mAnimator = animator1;
                animator1.setDuration( 500 );
                animator1.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();


                        HelpTipView.this.setX( value + offset  );


                    }
                } );

                animator1.addListener( new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The next cycle starts from the end callback. Each cycle creates new
                        // animators.
                        leftAndRight();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                animator1.start();


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();

    }


    //endregion


    public
    void show() {
        // Sets the flag and ends any loop still running; subclasses start the new loop.
        if( mAnimator != null ) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
        mShow = true;

    }

    public
    void stop() {
        // Does not cancel the running animator. The loop ends at its next mShow check.
        mShow = false;

    }
}
