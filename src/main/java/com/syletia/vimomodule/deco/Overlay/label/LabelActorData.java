/*
 * Holds a label decoration's text, font and color, plus layout values taken from its asset, and
 * builds an SWF controller that draws them as one text unit. applyRepresentation first reads the
 * asset's frame list, text region, mask flag and font, then the saved dictionary, and fills in
 * defaults for anything missing. initSWFController builds the controller from those fields. Once
 * it exists, each setter also pushes its change into text unit 0 and redraws it. representation
 * writes back Text, FontName and TextColor, and copy rebuilds the label from that dictionary.
 */
package com.syletia.vimomodule.deco.Overlay.label;

import androidx.annotation.NonNull;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.flagstone.transform.Movie;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.extendedSWF.SWFControllerWithText;
import com.syletia.vimomodule.extendedSWF.SWFTextUnit;
import com.syletia.vimomodule.resourceManager.AssetCacheManager;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.util.CGSize;

import java.util.ArrayList;

public class LabelActorData extends ActorData {
    /**
     * Dictionary key used both when saving and when loading the label text.
     */
    public static final String LabelActorKey_Text = "Text";
    /**
     * Margin ratios handed to the text unit by setMarginRatio in initSWFController.
     */
    public static final float LabelHorizontalMarginRatio = 0.03f;
    public static final float LabelVerticalMarginRatio = 0.06f;
    /**
     * Shared default color; the code always copies it before storing, so the shared instance is
     * never handed out for change.
     */
    public static final ColorInfo LabelActor_DefaultColor = ColorInfo.WHITE();

    protected String mText;
    protected ColorInfo mTextColor;

    protected String mFontName;
    protected NSArray mActionFrameList;
    protected CGSize mTextRegionSize;
    protected boolean mIsMasked;
    /**
     * Set to true by applyRepresentation when it substitutes the placeholder string for missing
     * text.
     */
    protected boolean mIsTempText;

    public LabelActorData(NSDictionary dictionary) {
        super(dictionary);
    }

    //==============================================================================================
    //=========================================  Property  =========================================
    //==============================================================================================
    public String getTextFontName() {
        return mFontName;
    }

    public void setTextFontName(String fontName) {
        // The field is stored even without a controller, so a later initSWFController picks it up.
        mFontName = fontName;

        // This is the only text in LabelActor
        SWFTextUnit textUnit = getTextUnitAt(0);
        if (textUnit != null) {
            textUnit.setFontName(mFontName);
            invalidate();
        }
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;

        // This is the only text in LabelActor
        SWFTextUnit textUnit = getTextUnitAt(0);
        if (textUnit != null) {
            textUnit.setText(mText);
            invalidate();
        }
    }

    public CGSize getTextRegionSize() {
        return mTextRegionSize;
    }

    public boolean isMasked() {
        return mIsMasked;
    }

    /**
     * Returns a copy, so callers cannot change the stored color in place.
     */
    public ColorInfo getTextColor() { return mTextColor.copy(); }

    public void setTextColor(@NonNull ColorInfo textColor) {
        // A color that is not ARGB is stored as a copy of the white default instead.
        mTextColor = textColor.isARGB() ? textColor.copy() : LabelActor_DefaultColor.copy();

        SWFTextUnit textUnit = getTextUnitAt(0);
        if (textUnit != null) {
            textUnit.setTextColor(textColor.copy());
            invalidate();
        }
    }

    public boolean isTempText() { return mIsTempText; }

    @Override
    public String getDisplayName() {
        return getText();
    }

    @Override
    public void applyRepresentation(NSDictionary decoDataDict) {
        super.applyRepresentation(decoDataDict);

        // Asset info is looked up by mAssetName, and the label layout values below come from it
        // rather than from the saved dictionary.
        NSDictionary assetInfo = DecoManagerFacade.assetInfoForName(mAssetName);
        NSArray actionFrameSet = DecoManagerFacade.getLabelActionFrameSet(assetInfo);
        CGSize size = DecoManagerFacade.getLabelTextRegionSize(assetInfo);
        boolean isMasked = DecoManagerFacade.getLabelMasked(assetInfo);
        String assetFontName = DecoManagerFacade.getLabelFontName(assetInfo);
        mActionFrameList = actionFrameSet;
        mTextRegionSize = size;
        mIsMasked = isMasked;

        // When the key is absent, mTextColor keeps whatever value it already had.
        if (decoDataDict.containsKey("TextColor")) {
            mTextColor = ColorInfo.loadColorInfo(decoDataDict.get("TextColor"));
        }

        if (decoDataDict.containsKey(LabelActorKey_Text)) {
            // The stored plist object is turned into a String with toString.
            mText = decoDataDict.get(LabelActorKey_Text).toString();
        }

        if (decoDataDict.containsKey("FontName")) {
            // A saved FontName takes priority, and the asset's font is used only when the key is
            // absent.
            mFontName = decoDataDict.get("FontName").toString();
        } else {
            mFontName = assetFontName;
        }

        // Fall back to a placeholder text when none is stored
        if (mText == null || mText.length() == 0) {
            // Both null and "" count as missing, so a label saved with empty text reloads showing
            // the placeholder.
            mText = VimoModuleInfo.context.getResources().getString(R.string.editor_common_placeholder);
            mIsTempText = true;
        }

        // Color falls back in order: saved TextColor, then tint color 2 if set, then the state
        // color from the dictionary, then white.
        if (mTextColor == null || mTextColor.isNone()) {
            if (getTintColor2() != null && !getTintColor2().isNone()) {
                mTextColor = getTintColor2();
            }
            else {
                ColorInfo textColorForState = ColorInfo.loadColorInfo(DecoManagerFacade.getLabelTextColor(decoDataDict));
                mTextColor = textColorForState != null && !textColorForState.isNone() ? textColorForState : LabelActor_DefaultColor.copy();
            }
        }
    }

    //==============================================================================================
    //==================================  Overriding methods of ActorData  =========================
    //==============================================================================================
    @Override
    protected void initSWFController() {
        if (swfController != null) {
            // The old controller is stopped and destroyed before a new one is built.
            swfController.stop();
            swfController.destroy();
        }

        try {
            // On any exception the method returns early, leaving actualSize and mAspectRatio at
            // their previous values.
            Movie movie = AssetCacheManager.INSTANCE.getMovieForAssetPath(assetPath);
            SWFTextUnit textUnit = new SWFTextUnit(mActionFrameList, mFontName, mTextRegionSize, mIsMasked);
            // Color, text and font are set again through the setters after the constructor, with
            // text and font read through the getters.
            textUnit.setTextColor(mTextColor);
            textUnit.setText(getText());
            textUnit.setFontName(getTextFontName());
            textUnit.setMarginRatio(LabelHorizontalMarginRatio, LabelVerticalMarginRatio);

            ArrayList<SWFTextUnit> textUnitList = new ArrayList<SWFTextUnit>();
            // The list has exactly one unit, which is why getTextUnitAt(0) is the label's text
            // everywhere else.
            textUnitList.add(textUnit);

            swfController = new SWFControllerWithText(movie, textUnitList, null);

            // The current tint color 2 is passed back through its setter once the new controller
            // exists.
            setTintColor2(getTintColor2());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        actualSize = CGSize.CGSizeMake(swfController.getFrameWidth(), swfController.getFrameHeight());
        // The aspect ratio is width over height of the SWF frame; for example, 640 by 360 gives
        // about 1.78.
        mAspectRatio = actualSize.width / actualSize.height;
        ((SWFControllerWithText) swfController).setFlipped(isYFlip());
    }

    @Override
    public NSDictionary representation() {
        NSDictionary dict = super.representation();
        // Null text and font are saved as empty strings so the keys are always present.
        dict.put(LabelActorKey_Text, mText != null ? mText : "");
        dict.put("FontName", mFontName != null ? mFontName : "");
        if (mTextColor != null) {
            dict.put("TextColor", mTextColor.representation());
        }
        return dict;
    }

    @Override
    public boolean isYFlip() {
        return super.isYFlip();
    }

    @Override
    public void setYFlip(boolean flip) {
        super.setYFlip(flip);

        SWFControllerWithText sWFControllerWithText = getSWFControllerWithText();
        if (sWFControllerWithText != null)
            sWFControllerWithText.setFlipped(isYFlip());
    }

    public void invalidate() {
        SWFControllerWithText swfControllerWithText = getSWFControllerWithText();
        if (swfControllerWithText != null)
            swfControllerWithText.invalidate();
    }

    @Override
    public DecoData copy() {
        // The copy goes through representation and applyRepresentation, and its layer ID is set on
        // it explicitly.
        LabelActorData copy = new LabelActorData(representation());
        copy.setLayerID(getLayerID());
        return copy;
    }

    @Override
    public String type() {
        return "label";
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    //==============================================================================================
    //====================================  Utilities  =============================================
    //==============================================================================================
    protected SWFControllerWithText getSWFControllerWithText() {
        // Returns null when there is no controller or when it is not a SWFControllerWithText.
        return swfController != null && (swfController instanceof SWFControllerWithText) ? (SWFControllerWithText) swfController : null;
    }

    protected SWFTextUnit getTextUnitAt(int index) {
        SWFControllerWithText sWFControllerWithText = getSWFControllerWithText();
        if (sWFControllerWithText != null) {
            return sWFControllerWithText.getTextUnitAt(index);
        }
        return null;
    }
}
