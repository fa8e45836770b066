/*
 * Static helpers that start property animations on a View and return at once, doing nothing when
 * the view is null. Most build an AnimatorSet of ObjectAnimators that move each property from its
 * current value to the given target over one duration on a decelerating curve, and attach the
 * optional listener so callers learn when the animation ends. addStickerAnimation and
 * scaleInOutAnimation chain three scaleAnimation calls through onAnimationEnd, so each stage
 * starts only after the previous one finishes.
 */
package com.syletia.vimomodule.utils;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class AnimationHelper {

    /**
     * These are durations in milliseconds when passed as the duration argument, which setDuration
     * reads as milliseconds.
     */
    public static final int ANI_TIME_DEFAULT = 300;
    public static final int ANI_TIME_FAST = 200;
    public static final int ANI_TIME_FASTER = 100;
    public static final int ANI_TIME_SLOW = 500;

    public static final int ANI_TIME_ACTION_FRAME_BUTTON_START = 300;
    public static final int ANI_TIME_ACTION_FRAME_BUTTON_END = 200;
    /**
     * Scale factor where 1.0 is the view's unscaled size, so 1.3 enlarges it by 30 percent.
     */
    public static final float ANI_SCALE_ACTION_FRAME_BUTTON = 1.3f;


    public static void fadeOut(final View view, long duration, AnimatorListener callback) {
        if (view == null) return;
        // Alpha is reset to fully opaque first because a single-value ObjectAnimator starts from
        // the property's current value; without this reset, a half-faded view would fade from 0.5
        // rather than from 1.0.
        view.setAlpha(1.0f);
        AnimatorSet animation = new AnimatorSet();
        animation.playSequentially();
        // With only an end value given, the animator reads the start value from the view when the
        // set starts.
        animation.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 0));
        animation.setInterpolator(new DecelerateInterpolator());
        // A duration set on the AnimatorSet applies to every child animator in it.
        animation.setDuration(duration);
        // The listener is optional; with null the animation still runs, but nothing is told when
        // it ends.
        if (callback != null)
            animation.addListener(callback);
        animation.start();
    }

    /**
     * Unlike fadeOut, alpha is not reset, so the fade runs from the current alpha to 1.0; an
     * already opaque view shows no change, but the listener still receives start and end.
     */
    public static void fadeIn(final View view, long duration, AnimatorListener callback) {
        if (view == null) return;
        AnimatorSet animation = new AnimatorSet();
        animation.playSequentially();
        animation.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f));
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(duration);
        if (callback != null)
            animation.addListener(callback);
        animation.start();
    }

    /**
     * The target is on View's 0 to 1 alpha scale, for example 0.5 for half transparent, reached
     * from whatever alpha the view has now.
     */
    public static void alpha(View view, float value, long duration, AnimatorListener callback) {
        if (view == null) return;
        AnimatorSet animation = new AnimatorSet();
        animation.playSequentially();
        animation.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, value));
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(duration);
        if (callback != null)
            animation.addListener(callback);
        animation.start();
    }

    /**
     * View.Y is the view's top plus translationY, so reaching an absolute y of value pixels is
     * done by changing translationY.
     */
    public static void animationYPos(View view, int value, long duration, AnimatorListener callback) {
        if (view == null) return;
        AnimatorSet animation = new AnimatorSet();
        animation.playSequentially();
        animation.playTogether(ObjectAnimator.ofFloat(view, View.Y, value));
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(duration);
        if (callback != null)
            animation.addListener(callback);
        animation.start();
    }

    // 가로 스크롤 애니메이션
    public static void animationScrollX(View view, int value, long duration, AnimatorListener callback) {
        if (view == null) return;
        // The property name is resolved to the view's setScrollX and getScrollX, and an int
        // animator is used because scrollX is an int pixel offset.
        ObjectAnimator scrollAnimator = ObjectAnimator.ofInt(view, "scrollX", value);
        AnimatorSet animation = new AnimatorSet();
        animation.playSequentially();
        animation.setDuration(duration);
        animation.playTogether(scrollAnimator);
        animation.setInterpolator(new DecelerateInterpolator());
        if (callback != null)
            animation.addListener(callback);
        animation.start();
    }

    public static void animationXPos(View view, int value, long duration, final AnimatorListener callback) {
        if (view == null) return;
        // The view is made visible before sliding, so a GONE or INVISIBLE view appears as it
        // moves; it stays visible afterwards.
        view.setVisibility(View.VISIBLE);
        AnimatorSet animation = new AnimatorSet();
        animation.playSequentially();
        // View.X is left plus translationX, so the target is an absolute x in pixels.
        animation.playTogether(ObjectAnimator.ofFloat(view, View.X, value));
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(duration);

        if (callback != null)
            animation.addListener(callback);
        animation.start();

    }

    public static void animationRotation(View view, float value, long duration, final AnimatorListener callback) {
        if (view == null) return;

        AnimatorSet animation = new AnimatorSet();
        animation.playSequentially();
        // Rotation is an absolute target in degrees, for example 90 from 0 turns the view a
        // quarter turn clockwise.
        animation.playTogether(ObjectAnimator.ofFloat(view, View.ROTATION, value));
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(duration);

        if (callback != null)
            animation.addListener(callback);
        animation.start();

    }

    /**
     * Scale on both axes, y position and alpha all animate together with one duration and curve;
     * the view ends at alpha 0 but its visibility is not changed.
     */
    public static void animationYPosScaleFadeOut(View view, int value, float scale, long duration, AnimatorListener callback) {
        if (view == null) return;

        AnimatorSet animation = new AnimatorSet();
        animation.playSequentially();
        animation.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, scale),
                ObjectAnimator.ofFloat(view, View.Y, value),
                ObjectAnimator.ofFloat(view, View.ALPHA, 0));
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(duration);
        if (callback != null)
            animation.addListener(callback);
        animation.start();
    }

    /**
     * The counterpart of animationYPosScaleFadeOut, restoring scale 1 and alpha 1 while moving to
     * value, which undoes that animation when given the view's earlier y.
     */
    public static void showScaleFadeIn(View view, int value, long duration, AnimatorListener callback) {
        if (view == null) return;

        AnimatorSet animation = new AnimatorSet();
        animation.playSequentially();
        animation.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f),
                ObjectAnimator.ofFloat(view, View.Y, value),
                ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f)
        );
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(duration);
        if (callback != null)
            animation.addListener(callback);
        animation.start();
    }

    // 스티커 추가시 애니메이션
    public static void addStickerAnimation(final View animationView, final long animationDuration, final AnimatorListener callback) {
        // The three stages each last animationDuration, so 300 ms yields a 900 ms bounce. The
        // caller's listener sits only on the final stage, so its onAnimationStart fires when that
        // stage begins, not at the first.
        if (animationView == null) return;

        // 1.4배로 키우고
        scaleAnimation(animationView, 1.4f, animationDuration, new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Starting the next stage here means it begins from the scale this stage reached.
            @Override
            public void onAnimationEnd(Animator animation) {
                // 0.9로 줄이고
                scaleAnimation(animationView, 0.9f, animationDuration, new AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 원 비율로 커지도록
                        scaleAnimation(animationView, 1.0f, animationDuration, callback);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }

    /**
     * The same three-stage chain as addStickerAnimation, but it dips to 0.9 before overshooting to
     * 1.1. Targets are absolute scales, so a view already at scale 2.0 first shrinks to 0.9.
     */
    public static void scaleInOutAnimation(final View animationView, final long animationDuration, final AnimatorListener callback) {
        if (animationView == null) return;
        // 0.9로 줄었다가 1.1로 커진 뒤 원 비율로
        scaleAnimation(animationView, 0.9f, animationDuration, new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scaleAnimation(animationView, 1.1f, animationDuration, new AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only this final stage carries the caller's listener, so it reports the
                        // end of the whole sequence.
                        scaleAnimation(animationView, 1.0f, animationDuration, callback);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Both axes move to the same absolute scale together, keeping the view's aspect ratio.
     */
    public static void scaleAnimation(View view, float value, long duration, AnimatorListener callback) {
        if (view == null) return;
        AnimatorSet animation = new AnimatorSet();
        animation.playSequentially();
        animation.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, value),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, value)
        );
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(duration);
        if (callback != null) {
            animation.addListener(callback);
        }
        animation.start();
    }


    /**
     * A lone ObjectAnimator suffices here because only the vertical axis changes; horizontal scale
     * is left as it is.
     */
    public static void scaleYAnimation(View view, float value, long duration, AnimatorListener callback) {
        if (view == null) return;

        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.SCALE_Y, value);

        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(duration);
        if (callback != null) {
            anim.addListener(callback);
        }

        anim.start();
    }

}
