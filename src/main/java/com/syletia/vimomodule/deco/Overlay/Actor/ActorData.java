/*
 * Data for an SWF sticker. applyRepresentation reads the loop frame from the plist and gets the
 * asset's file path and single-colour flag from DecoManagerFacade. postInit builds the
 * SWFController from the cached Movie, records its frame size and aspect ratio, and applies the
 * tint again. swfFrame maps time since the start of the time range to a 1-based frame at 24 fps,
 * and after the last frame it keeps looping from loopFrame. representation writes loopFrame back,
 * and copy rebuilds the object from that dictionary.
 */
package com.syletia.vimomodule.deco.Overlay.Actor;

import com.selvatix.swfinterface.SWFController;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.flagstone.transform.Movie;
import com.flagstone.transform.datatype.Color;
import com.telvelin.transform.renderer.ColorOverride;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.resourceManager.AssetCacheManager;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGSize;

public class ActorData extends OverlayDecoData {
    /**
     * Milliseconds per second.
     */
    private static final int MSTOS = 1000;
    public static final int ActorFPS = 24;
    public static final String ActorKey_LoopFrame = "LoopFrame";

    public String assetPath;
    public SWFController swfController;
    public int loopFrame;

    protected float mAspectRatio;
    protected CGSize actualSize;
    protected boolean mIsSingleColor;

    public ActorData(NSDictionary representation) {
        super(representation);
    }

    @Override
    protected void postInit() {
        super.postInit();

        // initSWFController loads the movie from assetPath, which applyRepresentation sets.
        initSWFController();

        // Setting the tint again once the controller exists puts the override on it, because
        // setTintColor2 returns early while swfController is null.
        if (getTintColor2() != null) {
            setTintColor2(getTintColor2());
        }
    }

    public float aspectRatio(CMTime currentTime) {
        return mAspectRatio;
    }

    public CGSize actualSize() {
        return actualSize;
    }

    public String description() {
        return super.description();
    }

    public void setTintColor2(ColorInfo color) {
        super.setTintColor2(color);

        if (swfController == null)
            return;

        // Only an ARGB colour installs an override; a null or non-ARGB colour clears it.
        if (color != null && color.isARGB()) {
            final Color overrideColor = getTintColor2().swfColor();
            if (overrideColor != null) {
                swfController.setColorOverride(new ColorOverride() {
                    @Override
                    public Color replacedColor(Color color) {
                        return super.replacedColor(overrideColor);
                    }
                });
            }
        } else {
            swfController.setColorOverride(null);
        }
    }

    public CMTime defaultAnimationDuration() {
        return CMTime.NewWithSeconds(VimoModuleConfig.ACTOR_ANI_DURATION, VimoModuleConfig.TIME_SCALE_NANO);
    }

    public boolean isSingleColor() {
        return mIsSingleColor;
    }

    /**
     * Example with 48 frames and loopFrame 24: 2.5 s gives frame 61, which wraps to 24 + (37 % 24)
     * + 1 = 38. Frame 48 itself wraps to 25. Smaller frames pass through unchanged.
     */
    public int swfFrame(CMTime currentTime) {
        CMTime deltaTime = CMTime.Sub(currentTime, getTimeRange().start);

        int frame = (int) TimeToFrame((long) (deltaTime.getSeconds() * MSTOS));

        // A movie with one frame or none always shows frame 1.
        if(swfController.getFrameCount() <= 1) {
            frame = 1;
        }
        else {
            if (frame >= swfController.getFrameCount()) {
                frame = loopFrame + ((frame - loopFrame) % (swfController.getFrameCount() - loopFrame)) + 1;
            }
        }

        return frame;
    }

    /**
     * One pass through all frames at 24 fps, so 48 frames last 2 s. With no controller the
     * duration is zero.
     */
    public CMTime oneLoopDuration() {
        if(swfController != null)
            return CMTime.New(swfController.getFrameCount(), ActorFPS);

        return CMTime.kCMTimeZero();
    }

    public SWFController getSwfController() {
        return swfController;
    }

    public void removeCacheData() {
    }

    public void gotoEnd() {
        if (swfController != null) {
            swfController.gotoFrame(swfController.getFrameCount());
        }
    }

    public void gotoFrame(int frameNum) {
        // A frame number above the frame count is ignored.
        if (swfController != null && frameNum <= swfController.getFrameCount()) {
            swfController.gotoFrame(frameNum);
        }
    }

    @Override
    public void applyRepresentation(NSDictionary representation) {
        super.applyRepresentation(representation);

        // With no LoopFrame key, loopFrame is 0 and the loop runs from frame 1.
        if(representation.containsKey(ActorKey_LoopFrame)) {
            loopFrame = ((NSNumber) representation.get(ActorKey_LoopFrame)).intValue();
        }
        else {
            loopFrame = 0;
        }

        NSDictionary assetInfo = DecoManagerFacade.assetInfoForName(mAssetName);
        assetPath = DecoManagerFacade.getAssetFilePath(assetInfo);
        mIsSingleColor = DecoManagerFacade.getAssetIsSingleColor(assetInfo);
    }

    protected void initSWFController() {
        // The old controller is stopped and destroyed before it is replaced.
        if (swfController != null) {
            swfController.stop();
            swfController.destroy();
        }

        Movie movie = AssetCacheManager.INSTANCE.getMovieForAssetPath(assetPath);
        swfController = new SWFController(movie, null);

        actualSize = CGSize.CGSizeMake(swfController.getFrameWidth(), swfController.getFrameHeight());
        // Width over height, so a 400×200 frame gives 2.
        mAspectRatio = actualSize.width / actualSize.height;
    }

    public NSDictionary representation() {
        NSDictionary representation = super.representation();

        representation.put(ActorKey_LoopFrame, loopFrame);

        return representation;
    }

    public DecoData copy() {
        // The copy is rebuilt from the representation, and the layer ID is set on it separately.
        ActorData copiedData = new ActorData(this.representation());
        copiedData.setLayerID(getLayerID());
        return copiedData;
    }

    /**
     * Frames are 1-based and truncated: 0 ms gives 1, 1000 ms gives 25, 1020 ms gives 1.02 × 24 =
     * 24.48, truncated to 24, plus 1 = 25.
     */
    public long TimeToFrame(long msec) {
        return (long) (msec / (double) MSTOS * ActorFPS) + 1;
    }

    public boolean isEditable() {
        return true;
    }

    public String type() {
        return "sticker";
    }
}
