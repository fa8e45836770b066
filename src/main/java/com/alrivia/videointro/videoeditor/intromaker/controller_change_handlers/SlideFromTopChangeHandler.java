/*
 * Animates a controller change vertically and moves only one view per direction. On push, the
 * incoming view drops in from one height above its place, and on pop, the outgoing view rises one
 * height out of sight. The other view stays still, and if the view to move is null the returned
 * set holds no animators.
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

import java.util.ArrayList;
import java.util.List;

public class SlideFromTopChangeHandler extends AnimatorChangeHandler
{
    public SlideFromTopChangeHandler()
    {
        super();
    }

    public SlideFromTopChangeHandler(boolean removesFromViewOnPush)
    {
        super(removesFromViewOnPush);
    }

    public SlideFromTopChangeHandler(long duration)
    {
        super(duration);
    }

    public SlideFromTopChangeHandler(long duration, boolean removesFromViewOnPush)
    {
        super(duration, removesFromViewOnPush);
    }

    @NonNull
    @Override
    protected Animator getAnimator(@NonNull ViewGroup container, @Nullable View from, @Nullable View to, boolean isPush, boolean toAddedToContainer)
    {
        AnimatorSet animatorSet = new AnimatorSet();

        // Capacity 1 matches the single animator that either branch can add.
        List<Animator> animatorList = new ArrayList<>(1);

        if (isPush)
        {
            if (to != null)
            {
                // For example, an 800-pixel-high view runs from -800 to 0.
                animatorList.add(ObjectAnimator.ofFloat(to, View.TRANSLATION_Y, -to.getHeight(), 0));
            }
        }
        else
        {
            if (from != null)
            {
                // Only the end value is given, so the view rises from its current offset to minus
                // its height.
                animatorList.add(ObjectAnimator.ofFloat(from, View.TRANSLATION_Y, -from.getHeight()));
            }
        }

        animatorSet.playTogether(animatorList);

        return animatorSet;
    }

    @Override
    protected void resetFromView(@NonNull View from)
    {
        // no-op
    }

    @NonNull
    @Override
    public ControllerChangeHandler copy()
    {
        return new SlideFromTopChangeHandler(getAnimationDuration(), removesFromViewOnPush());
    }
}
