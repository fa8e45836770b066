package com.syletia.vimomodule.deco.Overlay.transition;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syletia.vimomodule.deco.Overlay.Actor.Actor;

/**
 * Shows a graphic transition full-frame in the player: like TemplateActor, it fits its data to
 * the parent's aspect ratio before each update.
 */
public class TransitionActor extends Actor {

    public TransitionActor(Context context) {
        super(context);
    }

    @Override
    public void update() {
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent == null) {
            mView.setVisibility(View.INVISIBLE);
            return;
        }

        if (actorView != null) actorView.setSwfDrawMode(1);
        ViewGroup.LayoutParams parentLayout = parent.getLayoutParams();
        float aspectRatio = (float) parentLayout.width / (float) parentLayout.height;
        getTransitionActorData().updateActionFrame(aspectRatio);

        super.update();
    }

    @Override
    public float getDecoScale() {
        return DecoTemplateScale;
    }

    public TransitionActorData getTransitionActorData() {
        return (TransitionActorData) getDecoData();
    }
}
