/*
 * Data for a caption sticker whose SWF draws one main text and, when the asset supports names, a
 * second name text. applyRepresentation clears every name field and then loads each one from the
 * representation, falling back to the asset info and then to defaults. initSWFController builds an
 * SWFControllerWithText with the main text unit at index 0 and the name unit at index 1. The name
 * setters update unit 1 and call invalidate. representation nests the name settings under a
 * "Caption" dictionary so copy and reload keep them.
 */
package com.syletia.vimomodule.deco.Overlay.caption;

import androidx.annotation.NonNull;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.flagstone.transform.Movie;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.label.LabelActorData;
import com.syletia.vimomodule.extendedSWF.SWFControllerWithText;
import com.syletia.vimomodule.extendedSWF.SWFTextUnit;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.frame.ActionFrameOverlay;
import com.syletia.vimomodule.resourceManager.AssetCacheManager;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGSize;

import java.util.ArrayList;

public class CaptionDecoData2 extends LabelActorData {
    /**
     * These indices follow the order of getSelectorItemList, with Name at 0 and Text at 1.
     */
    public static final int SELECTOR_NAME = 0;
    public static final int SELECTOR_TEXT = 1;

    /**
     * Passed to setMarginRatio as the horizontal ratio first and the vertical ratio second.
     */
    public static final float CaptionTextVerticalMarginRatio = 0.15f;
    public static final float CaptionTextHorizontalMarginRatio = 0.02f;
    public static final float CaptionNameMarginRatio = 0.02f;

    public static final ColorInfo Caption_DefaultColor = ColorInfo.WHITE();
    /**
     * Three seconds, on the nano time scale.
     */
    public static final CMTime Caption_DefaultDuration = CMTime.NewWithSeconds(3.0f, VimoModuleConfig.TIME_SCALE_NANO);

    protected int mTextMaxFontSize;

    protected boolean mSupportsName;
    protected NSArray mNameActionFrame;
    protected CGSize mNameRegionSize;
    protected int mNameMaxFontSize;
    protected String mNameText;
    protected String mNameFontName;
    protected ColorInfo mNameColor;

    public ActionFrame defaultActionFrame() {
        // Starts at time zero, centred horizontally at 70% of the height.
        return ActionFrameOverlay.newWithTime(
                CMTime.kCMTimeZero(),
                CGPoint.CGPointMake(0.5f, 0.7f),
                0.0f,
                1.0f,
                1.0f
        );
    }

    public CaptionDecoData2(NSDictionary representation) {
        super(representation);
    }

    /**
     * Null when names are unsupported, so there is nothing to choose between.
     */
    public String[] getSelectorItemList() {
        if (mSupportsName) {
            return new String[]{"Name", "Text"};
        }
        else {
            return null;
        }
    }

    public int getTextMaxFontSize() {
        return mTextMaxFontSize;
    }

    public boolean supportsName() {
        return mSupportsName;
    }

    public CGSize getNameRegionSize() {
        return mNameRegionSize;
    }

    public String getNameText() {
        return this.mNameText;
    }

    public void setNameText(String name) {
        // The field is stored even when no name unit exists, so the next initSWFController picks
        // it up.
        mNameText = name;

        // The name text unit is added after the main text unit
        SWFTextUnit nameTextUnit = getTextUnitAt(1);
        if (nameTextUnit != null) {
            nameTextUnit.setText(mNameText);
            this.invalidate();
        }
    }

    public String getNameFontName() {
        return mNameFontName;
    }

    public void setNameFontName(String fontName) {
        mNameFontName = fontName;

        SWFTextUnit textUnit = getTextUnitAt(1);
        if (textUnit != null) {
            textUnit.setFontName(fontName);
            this.invalidate();
        }
    }

    public int getNameMaxFontSize() {
        return mNameMaxFontSize;
    }

    public ColorInfo getNameColor() {
        // A copy is returned, so callers can't change the stored colour. Without name support
        // mNameColor is null, so NONE is returned instead.
        return supportsName() ? mNameColor.copy() : ColorInfo.NONE();
    }

    public void setNameColor(@NonNull ColorInfo color) {
        // A non-ARGB colour falls back to a copy of the white default.
        mNameColor = color.isARGB() ? color.copy() : Caption_DefaultColor.copy();

        SWFTextUnit nameTextUnit = getTextUnitAt(1);
        if (nameTextUnit != null) {
            nameTextUnit.setTextColor(mNameColor);
            this.invalidate();
        }
    }

    public String getDisplayName() {
        if (mSupportsName) {
            // For example, name "Ann" and text "Hi" give "Ann:Hi".
            return getNameText() + ":" + getText();
        }
        else {
            return getText();
        }
    }

    public void setupInitialActionFrameWithAspectRatio(float aspectRatio) {
        super.setupInitialActionFrameWithAspectRatio(aspectRatio);

        // The y position is 1 minus half of scale divided by the ratio, minus 0.03. Scale 0.5 and
        // ratio 2 give 1 - 0.125 - 0.03 = 0.845.
        float actorAspectRatio = aspectRatio(getTimeRange().start);

        // The first action frame is cast to ActionFrameOverlay, and its scale sets the vertical
        // offset.
        ActionFrameOverlay overlay = (ActionFrameOverlay)this.firstActionFrame();
        float scale = overlay.mTransform.mScale;

        // This overrides the x position set by the superclass, centring the caption.
        overlay.mTransform.mPosition.x = 0.5f;
        overlay.mTransform.mPosition.y = 1.0f - 0.5f * scale / actorAspectRatio - 0.03f;
    }

    @Override
    public void applyRepresentation(NSDictionary representation) {
        super.applyRepresentation(representation);

        NSDictionary assetInfo = DecoManagerFacade.assetInfoForName(mAssetName);

        mSupportsName = DecoManagerFacade.getCaptionSupportsName(assetInfo);
        mTextMaxFontSize = DecoManagerFacade.getCaptionTextMaxFontSize(assetInfo);

        // Clearing first means that applying a representation for an asset without names leaves no
        // stale name data behind.
        mNameActionFrame = null;
        mNameRegionSize = null;
        mNameMaxFontSize = 0;
        mNameText = null;
        mNameFontName = null;
        mNameColor = null;

        if (mSupportsName) {
            mNameActionFrame = DecoManagerFacade.getCaptionNameActionFrameSet(assetInfo);
            mNameRegionSize = DecoManagerFacade.getCaptionNameRegionSize(assetInfo);
            mNameMaxFontSize = DecoManagerFacade.getCaptionNameMaxFontSize(assetInfo);

            mNameText = DecoManagerFacade.getCaptionNameText(representation);

            // A missing name becomes an empty string, so the name unit always gets a non-null
            // text.
            if (mNameText == null ) {
                mNameText = "";
            }

            // The font comes from the representation, then from the asset; there is no further
            // default, so it may stay null.
            mNameFontName = DecoManagerFacade.getCaptionNameFont(representation);

            if (mNameFontName == null) {
                mNameFontName = DecoManagerFacade.getCaptionNameFont(assetInfo);
            }

            // The colour comes from the representation, then the asset, then a copy of white, so
            // it is never null when names are supported.
            mNameColor = ColorInfo.loadColorInfo(DecoManagerFacade.getCaptionNameColor(representation));

            if (mNameColor == null) {
                mNameColor = ColorInfo.loadColorInfo(DecoManagerFacade.getCaptionNameColor(assetInfo));
            }

            if (mNameColor == null) {
                mNameColor = Caption_DefaultColor.copy();
            }
        }
    }

    /**
     * The main text unit must be added first and the name unit second, because the name setters
     * reach the name through getTextUnitAt(1).
     */
    protected void initSWFController() {
        if (swfController != null) {
            swfController.stop();
            swfController.destroy();
        }

        // On any exception the trace is printed, and size, aspect ratio and flip are left as they
        // were.
        try {
            Movie movie = AssetCacheManager.INSTANCE.getMovieForAssetPath(assetPath);

            ArrayList<SWFTextUnit> textUnits = new ArrayList<>();

            // The unit is built with mFontName, then setFontName switches it to getTextFontName().
            SWFTextUnit textUnit = new SWFTextUnit(mActionFrameList, mFontName, mTextRegionSize, false);
            textUnit.setTextColor(mTextColor);
            textUnit.setText(getText());
            textUnit.setFontName(getTextFontName());
            textUnit.setMarginRatio(CaptionTextHorizontalMarginRatio, CaptionTextVerticalMarginRatio);
            textUnits.add(textUnit);

            if (mSupportsName) {
                SWFTextUnit nameTextUnit = new SWFTextUnit(mNameActionFrame, mNameFontName, mNameRegionSize, false);
                nameTextUnit.setText(mNameText);
                nameTextUnit.setTextColor(mNameColor);
                nameTextUnit.setFontName(mNameFontName);
                nameTextUnit.setMarginRatio(CaptionNameMarginRatio, CaptionNameMarginRatio);
                textUnits.add(nameTextUnit);
            }

            swfController = new SWFControllerWithText(movie, textUnits, null);

            // Tint color 적용...
            setTintColor2(getTintColor2());

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Aspect ratio is width over height, as in ActorData.
        actualSize = CGSize.CGSizeMake(swfController.getFrameWidth(), swfController.getFrameHeight());
        mAspectRatio = actualSize.width / actualSize.height;
        ((SWFControllerWithText) swfController).setFlipped(isYFlip());
    }

    public NSDictionary representation() {
        NSDictionary representation = super.representation();

        // The keys are NameText, NameFontName and NameTextColor, and a null field is left out.
        // Without name support no Caption entry is written.
        if(mSupportsName) {
            NSDictionary captionRep = new NSDictionary();

            if (mNameText != null)
                captionRep.put("NameText", mNameText);
            if (mNameFontName != null)
                captionRep.put("NameFontName", mNameFontName);
            if (mNameColor != null)
                captionRep.put("NameTextColor", mNameColor.representation());

            representation.put("Caption", captionRep);
        }

        return representation;
    }

    public DecoData copy() {
        // A round trip through representation carries the name settings into the copy, and the
        // layer ID is set afterwards.
        CaptionDecoData2 copiedData = new CaptionDecoData2(this.representation());
        copiedData.setLayerID(getLayerID());
        return copiedData;
    }

    public String type() {
        return "caption";
    }
}
