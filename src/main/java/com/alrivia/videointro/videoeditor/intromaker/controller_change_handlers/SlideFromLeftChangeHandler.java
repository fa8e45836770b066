/*
 * Animates a controller change as a horizontal slide. On push, the outgoing view moves one width
 * to the right while the incoming view enters from the left. On pop, the outgoing view leaves to
 * the left while the incoming view enters from the right. Each animator is added to the set
 * without ordering, so they run at once, and either view may be null.
 */
package com.alrivia.videointro.videoeditor.intromaker.controller_change_handlers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.changehandler.AnimatorChangeHandler;

public class SlideFromLeftChangeHandler extends AnimatorChangeHandler
{
    public SlideFromLeftChangeHandler()
    {
        super();
    }

    public SlideFromLeftChangeHandler(boolean removesFromViewOnPush)
    {
        super(removesFromViewOnPush);
    }

    public SlideFromLeftChangeHandler(long duration)
    {
        super(duration);
    }

    public SlideFromLeftChangeHandler(long duration, boolean removesFromViewOnPush)
    {
        super(duration, removesFromViewOnPush);
    }

    @NonNull
    @Override
    protected Animator getAnimator(@NonNull ViewGroup container, @Nullable View from, @Nullable View to, boolean isPush, boolean toAddedToContainer)
    {
        AnimatorSet animatorSet = new AnimatorSet();

        if (isPush)
        {
            if (from != null)
            {
                // With only an end value, the view animates from its current translation, for
                // example from 0 to 1080 on a 1080-pixel-wide view.
                Animator slideOutRight = ObjectAnimator.ofFloat(from, View.TRANSLATION_X, from.getWidth());
                animatorSet.play(slideOutRight);
            }

            if (to != null)
            {
                // The explicit start of minus the width puts the view fully off-screen to the left
                // before it slides to 0.
                Animator slideInRight = ObjectAnimator.ofFloat(to, View.TRANSLATION_X, -to.getWidth(), 0);
                animatorSet.play(slideInRight);
            }
        }
        else
        {
            if (from != null)
            {
                Animator slideOutLeft = ObjectAnimator.ofFloat(from, View.TRANSLATION_X, -from.getWidth());
                animatorSet.play(slideOutLeft);
            }

            if (to != null)
            {
                // Adds any offset the outgoing view still has. For example, a width of 1080 with
                // the outgoing view at 0 starts at 1080, and with no outgoing view the start is
                // exactly one width.
                float startX = from != null ? from.getTranslationX() : 0;
                Animator slideInLeft = ObjectAnimator.ofFloat(to, View.TRANSLATION_X, startX + to.getWidth(), 0);
                animatorSet.play(slideInLeft);
            }
        }

        return animatorSet;
    }

    @Override
    protected void resetFromView(@NonNull View from)
    {
        // Clears the slide offset so the outgoing view is not left off-screen if it is shown
        // again.
        from.setTranslationX(0);
    }

    @NonNull
    @Override
    public ControllerChangeHandler copy()
    {
        // Carries over the duration and the removal flag, so the copy animates the same way.
        return new SlideFromLeftChangeHandler(getAnimationDuration(), removesFromViewOnPush());
    }
}
