/*
 * An overlay decoration that plays an SWF animation stored in its ActorData. setDecoData drops any
 * earlier SWFView, stores the new data, builds a view bound to the data's SWFController and calls
 * update. update turns mCurrentTime into a frame number through ActorData.swfFrame and queues the
 * seek on one static draw queue that all actors share. play and stop start and stop the
 * controller, and invalidate applies the data's tint as a colour override.
 */
package com.syletia.vimomodule.deco.Overlay.Actor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.flagstone.transform.datatype.Color;
import com.telvelin.transform.renderer.ColorOverride;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimoutil.thread.DispatchQueue;
import com.syletia.vimoutil.time.CMTime;

public class Actor extends OverlayDeco {
    /**
     * Static, so every Actor posts its frame seeks to this single queue.
     */
    private static final DispatchQueue gDrawQueue = new DispatchQueue("ActorDrawQueue", null);

    public SWFView actorView;

    protected boolean mReplay;
    protected boolean mIsPlaying = false;

    public Actor(Context context) {
        super(context);

        mCurrentTime = CMTime.kCMTimeZero();
    }

    public void update() {
        super.update();

        // Hidden actors skip the frame computation and the seek.
        if (mView.getVisibility() == View.VISIBLE) {
            final int frameNo = getActorData().swfFrame(mCurrentTime);

            // Rebinds the view when the data holds a different controller than the one the view
            // was built with.
            if (getActorData().swfController.equals(actorView.getSwfController()) == false) {
                actorView.setSwfController(getActorData().swfController);
            }

            // The controller and frame are captured as finals, so the queued runnable seeks the
            // values read now, even if actorView is replaced before it runs.
            final SWFController ctrl = actorView.getSwfController();

            gDrawQueue.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ctrl.gotoFrame(frameNo);
                }
            });
        }
    }

    public ActorData getActorData() {
        return (ActorData) getDecoData();
    }

    public void setReplay(boolean _replay) {
        mReplay = _replay;
    }

    public void release() {
        removeFromSuperview();
    }

    @Override
    public void setDecoData(OverlayDecoData deco) {
        // The old view leaves its parent before the field is cleared, so a later data change never
        // stacks two views in mDecoView.
        if (actorView != null) {
            ViewGroup actorParent = (ViewGroup) actorView.getParent();
            actorParent.removeView(actorView);
            actorView.setVisibility(View.GONE);
            actorView = null;
        }

        super.setDecoData(deco);

        // Null data leaves the actor with no view, and update is not called.
        if (deco == null)
            return;

        createActorView();

        update();
    }

    public void createActorView() {
        actorView = new SWFView(VimoModuleInfo.context, getActorData().swfController);
        mDecoView.addView(actorView);
        mDecoView.setVisibility(View.VISIBLE);
    }

    public void play() {
        // Repeated play calls do nothing until stop clears the flag.
        if (mIsPlaying)
            return;

        // The flag is set even when there is no view or controller yet.
        mIsPlaying = true;

        if (actorView != null && actorView.getSwfController() != null) {
            actorView.getSwfController().start();

            showAnimation();
        }
    }

    public void stop() {
        mIsPlaying = false;

        if(actorView != null && actorView.getSwfController() != null) {
            actorView.getSwfController().stop();
        }
    }

    public void invalidate() {
        if(getActorData().getTintColor2() != null) {
            final Color overrideColor = getActorData().getTintColor2().swfColor();
            if (overrideColor != null) {
                // The override replaces every colour with the one tint, so the whole movie draws
                // in that colour.
                actorView.getSwfController().setColorOverride(new ColorOverride() {
                    @Override
                    public Color replacedColor(Color color) {
                        return super.replacedColor(overrideColor);
                    }
                });
            }
            else {
                actorView.getSwfController().setColorOverride(null);
            }
        }
        else {
            if (actorView.getSwfController() != null) {
                actorView.getSwfController().setColorOverride(null);
            }
        }
    }
}
