package com.syletia.vimomodule.deco.Overlay.transition;

import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.frame.ActionFrameOverlay;
import com.syletia.vimomodule.resourceManager.DecoCommonDefs;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGPoint;

/**
 * Data of a graphic (SWF) transition played full-frame over the cut between two clips. Built from
 * the transition's asset info for each clip that ends with one; never saved in a project.
 */
public class TransitionActorData extends ActorData {
    public static final String TransitionActor_DefaultPosition = "CC";

    // no initialiser: the super constructor already sets it through applyRepresentation
    private String mPosition;

    public TransitionActorData(NSDictionary assetInfo) {
        super(assetInfo);
    }

    /**
     * Fits the movie to a view of the given width/height ratio, as TemplateActorData does: the
     * movie is scaled to cover the view and moved to the side its Position letters (L/R/T/B/C)
     * name.
     */
    public void updateActionFrame(float aspectRatio) {
        if (mPosition == null) return;
        CGPoint newCenter = CGPoint.CGPointMake(0.5f, 0.5f);
        float scale = 1.0f / aspectRatio;

        if (scale > 1.0f) {
            float offsetX = (scale - 1.0f) / 2.0f;
            if (mPosition.contains("L"))
                newCenter.x += offsetX;
            else if (mPosition.contains("R"))
                newCenter.x -= offsetX;
        }
        if (scale < 1.0f) {
            float offsetY = (1.0f - scale) / 2.0f;
            if (mPosition.contains("B"))
                newCenter.y -= offsetY / scale;
            else if (mPosition.contains("T"))
                newCenter.y += offsetY / scale;
        }

        ActionFrameOverlay actionFrame = (ActionFrameOverlay) firstActionFrame();
        actionFrame.mTransform.mPosition = newCenter;
        actionFrame.mTransform.mScale = Math.max(1.0f, scale);
    }

    @Override
    public String type() {
        return "transition";
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean allowOverlap() {
        return true;
    }

    @Override
    public ActionFrame defaultActionFrame() {
        return ActionFrameOverlay.newWithTime(CMTime.kCMTimeZero(), CGPoint.CGPointMake(0.5f, 0.5f), 0.0f, 1.0f, 1.0f);
    }

    @Override
    public void applyRepresentation(NSDictionary representation) {
        super.applyRepresentation(representation);

        mPosition = representation.containsKey(DecoCommonDefs.ASSET_TRANSITION_POSITION)
                ? representation.get(DecoCommonDefs.ASSET_TRANSITION_POSITION).toString()
                : TransitionActor_DefaultPosition;
    }

    @Override
    public NSDictionary representation() {
        NSDictionary rep = super.representation();
        rep.put(DecoCommonDefs.ASSET_TRANSITION_POSITION, mPosition);
        return rep;
    }

    @Override
    public DecoData copy() {
        TransitionActorData copy = new TransitionActorData(representation());
        copy.setLayerID(getLayerID());
        return copy;
    }
}
