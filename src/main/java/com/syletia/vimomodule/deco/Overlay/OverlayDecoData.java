/*
 * Holds an overlay decoration's settings on top of DecoData: tint and background colours, a YFlip
 * flag and a scale mode, with plist load and save. It also sets the defaults OverlayDeco relies
 * on: a centred frame at scale 0.4, aspect ratio 1, rotation and aspect resize allowed, free
 * resize not. Two setup methods write the first action frame's scale, and for watermarks its
 * position, from the viewing area's aspect ratio.
 */
package com.syletia.vimomodule.deco.Overlay;

import androidx.annotation.NonNull;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.frame.ActionFrameOverlay;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGSize;

public class OverlayDecoData extends DecoData {

    /**
     * Share of the parent a watermark takes up; in a landscape view it becomes the content's
     * height fraction.
     */
    private static final float WATERMARK_SCALE = 0.2f;
    public static final String kOVERLAY_SCALE_MODE = "ScaleMode";
    /**
     * Any mode other than ASPECT_FIT or ASPECT_FILL uses the threshold table in
     * setupInitialActionFrameWithAspectRatio.
     */
    public static final int SCALE_MODE_CENTER_HALF = 0;
    public static final int SCALE_MODE_ASPECT_FIT = 1;
    public static final int SCALE_MODE_ASPECT_FILL = 2;
    public static final int SCALE_MODE_SCALE_XY    = 3;

    public static final String OverlayDecoKey_TintColor = "TintColor";
    public static final String OverlayDecoKey_YFlip = "YFlip";
    protected boolean mYFlip;//y축 뒤집기

    protected ColorInfo mTintColor2; //엄마템플릿 이미지 색
    protected ColorInfo mBgColor2; //엄마템플릿 배경색


    protected int mScaleMode;

    public OverlayDecoData()
    {
        super();
        mTintColor2 = ColorInfo.NONE();
        mBgColor2 = ColorInfo.TRANSPARENT();
        mYFlip = false; //normal initial value is false
        mScaleMode = SCALE_MODE_CENTER_HALF;
    }

    /**
     * Unlike the no-argument constructor, only the background colour is given a value here.
     */
    public OverlayDecoData(NSDictionary plist)
    {
        super(plist);
        mBgColor2 = ColorInfo.TRANSPARENT();
    }


    /*****************************************************************************
     * override
     ***************************************************************************** */
    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public ActionFrame defaultActionFrame() {
        // Centred, unrotated and opaque; in OverlayDeco.update a scale of 0.4 makes the content
        // 0.4 of the parent width.
        CGPoint pos = CGPoint.CGPointMake(0.5f, 0.5f);
        float rotation = 0;
        float scale = 0.4f;
        float alpha = 1;
        return ActionFrameOverlay.newWithTime(CMTime.kCMTimeZero(), pos, rotation, scale, alpha);
    }

    public ColorInfo defaultTintColor() { return ColorInfo.WHITE(); }

    public ColorInfo defaultBgColor() {
        return ColorInfo.TRANSPARENT();
    }

    @NonNull
    public CGSize actualSize() {
        return CGSize.CGSizeMake(0, 0);
    }

    public float aspectRatio(CMTime time) {
        return 1;
    }

    /*****************************************************************************
     * method
     ***************************************************************************** */
    public ColorInfo getTintColor2() {
        // Colours are copied both in and out, so callers cannot change the stored colour through a
        // shared object.
        return mTintColor2.copy();
    }
    public void setTintColor2(ColorInfo tintColor) { mTintColor2 = tintColor.copy(); }

    public ColorInfo getBgColor2() {
        return mBgColor2.copy();
    }
    public void setBgColor2(ColorInfo bgColor) { mBgColor2 = bgColor.copy(); }

    public void setYFlip(boolean YFlip) { mYFlip = YFlip;}
    public boolean isYFlip() {
        return mYFlip;
    }

    public float getMaxScaleValue() {
        float maxScale = 0;
        // Returns 0 when there are no frames; every frame must be an ActionFrameOverlay or the
        // cast fails.
        for(ActionFrame actionFrame : getActionFrameContainer().getActionFrameList()) {
            ActionFrameOverlay af = (ActionFrameOverlay) actionFrame;
            maxScale = Math.max(maxScale, af.mTransform.mScale);
        }
        return maxScale;
    }

    // empty 함수를 기본 제공한다.
    // overriding 하지 않으면 아무런 일도 일어나지 않는다.
    public void removeCacheData() { }

    @Override
    public void applyRepresentation(NSDictionary root) {
        super.applyRepresentation(root);

        // A missing key resets its field to the default, so values never carry over from an
        // earlier state.
        if (root.containsKey(OverlayDecoKey_TintColor)) {
            mTintColor2 = ColorInfo.loadColorInfo(root.get(OverlayDecoKey_TintColor));
        } else {
            mTintColor2 = ColorInfo.NONE();
        }

        if (root.containsKey("YFlip")) {
            mYFlip = ((NSNumber) root.get(OverlayDecoKey_YFlip)).boolValue();
        } else mYFlip = false;


        if (root.containsKey(kOVERLAY_SCALE_MODE)) {
            mScaleMode = ((NSNumber) root.get(kOVERLAY_SCALE_MODE)).intValue();
        } else {
            mScaleMode = SCALE_MODE_CENTER_HALF;
        }
    }

    @Override
    public NSDictionary representation() {
        NSDictionary representation = super.representation();
        // Tint is written only when set; YFlip is always written.
        if(mTintColor2 != null)
            representation.put(OverlayDecoKey_TintColor, mTintColor2.representation());
        representation.put(OverlayDecoKey_YFlip, mYFlip);

        return representation;
    }

    public String description() {
        return "OverlayDecoData description";
    }

    /*****************************************************************************
     * config method
     ***************************************************************************** */
    public boolean canRotate() {
        return true;
    }

    public boolean canResizeAspect() {
        return true;
    }

    public boolean canResizeFree() {
        return false;
    }

    /**
     * Paired tables scanned in order: the first threshold that relativeAspect reaches picks the
     * factor at the same index.
     */
    private static final float[] INITIAL_ASPECT_THRESHOLD = { 3, 1f, 0.3f, 0 };
    private static final float[] INITIAL_SCALE_FACTOR     = { 0.7f, 0.5f, 0.5f, 0.8f };

    public void setupInitialActionFrameWithAspectRatio(float viewAspectRatio) {
        float actorAspectRatio = aspectRatio(getTimeRange().start);
        // Above 1 means the viewing area is relatively wider than the content.
        float relativeAspect = viewAspectRatio / actorAspectRatio;
        float fittingRatio = 1;
        switch(mScaleMode) {
            case SCALE_MODE_ASPECT_FIT:
                // Example: relativeAspect 2 gives 0.5 in fit mode and 1 in fill; relativeAspect
                // 0.5 gives 1 in fit and 2 in fill.
                fittingRatio = (relativeAspect > 1) ? (1/relativeAspect) : 1;
                break;
            case SCALE_MODE_ASPECT_FILL:
                fittingRatio = (relativeAspect > 1) ? 1 : 1/relativeAspect;
                break;
            default:
                for(int i=0; i<INITIAL_ASPECT_THRESHOLD.length; i++) {
                    if(relativeAspect >= INITIAL_ASPECT_THRESHOLD[i]) {
                        fittingRatio = INITIAL_SCALE_FACTOR[i];
                        // Only the two widest bands are corrected: view 1.78 and actor 1 fall in
                        // [1, 3), so 0.5 / 1.78 ≈ 0.28; relative 0.5 lands in [0.3, 1) and stays
                        // 0.5; a negative value matches nothing and keeps 1.
                        if(INITIAL_ASPECT_THRESHOLD[i] >= 1) {
                            fittingRatio *= (actorAspectRatio / viewAspectRatio);
                        }
                        break;
                    }
                }

                break;
        }

        ((ActionFrameOverlay)firstActionFrame()).mTransform.mScale = fittingRatio;
    }

    public void setupWatermarkScaleFromViewRatio(float viewAspectRatio) {
        float actorAspectRatio = aspectRatio(CMTime.kCMTimeZero());
        float scaleVertical = viewAspectRatio / actorAspectRatio;
        float scaleHorizontal = actorAspectRatio / viewAspectRatio;

        float watermarkScale;
        // Example: view 1.78, actor 1 gives scaleVertical 1.78 and scale 0.2 / 1.78 ≈ 0.112, so
        // the content height is 0.112 * 1.78 = 0.2 of the parent height.
        if(viewAspectRatio > 1)
            watermarkScale = WATERMARK_SCALE / scaleVertical;
        else
            watermarkScale = WATERMARK_SCALE / scaleHorizontal;

        ActionFrameOverlay af = (ActionFrameOverlay)firstActionFrame();
        af.mTransform.mScale = watermarkScale;
        // Centre sits half the content size in from the right and bottom, so the content's corner
        // meets the parent's bottom-right; in the example x ≈ 0.944 and y = 0.9.
        af.mTransform.mPosition.x = 1.f - 0.5f * watermarkScale;
        af.mTransform.mPosition.y = 1.f - 0.5f * watermarkScale * scaleVertical;
    }

}
