/*
 * Holds a text overlay as a VMAttrText rebuilt from a plist dictionary. The super constructor
 * calls applyRepresentation, which reads the text, the default and per-character attributes, the
 * alignments and the apply options into a new VMAttrText; representation() writes the same keys
 * back, and copy() round-trips through it. Size and aspect ratio are measured from mAttrText at a
 * fixed font size, so they give proportions rather than on-screen size.
 */
package com.syletia.vimomodule.deco.Overlay.text;

import androidx.annotation.NonNull;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.VMTextEngine.VMAttrTextOption;
import com.syletia.vimomodule.VMTextEngine.VMTextAttribute;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.project.ProjectCompat7_8;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Rich-text overlay deco: the text and its per-character style live in mAttrText, which is drawn
 * into a bitmap. Saved with the "Text Deco Property Key V2" keys of ProjectCompat7_8.
 */
public class TextDecoData extends OverlayDecoData {

    public interface OnTextChangedListener {
        void onTextChanged();
    }

    // font size at which the width/height ratio is measured
    private static final int MEASURE_FONT_SIZE = 100;

    // no initialisers: the super constructor already fills these through applyRepresentation
    public VMAttrText mAttrText;
    /**
     * Set by the editor; it hears of a change only when a caller invokes notifyTextChanged().
     */
    private OnTextChangedListener mTextChangedListener;

    public TextDecoData(NSDictionary representation) {
        super(representation);
    }

    public void setOnTextChangeListener(OnTextChangedListener listener) {
        mTextChangedListener = listener;
    }

    public void notifyTextChanged() {
        if (mTextChangedListener != null) mTextChangedListener.onTextChanged();
    }

    //=====================================================
    // OverlayDecoData
    //=====================================================
    @Override
    public String type() {
        return "text";
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public String getDisplayName() {
        return (mAttrText != null) ? mAttrText.getText() : "";
    }

    /** width / height of the text as drawn, margins included; 1 while it has no size. */
    @Override
    public float aspectRatio(CMTime time) {
        // The time is not used: the ratio depends on the text alone.
        CGSize size = actualSize();
        return (size.width > 0 && size.height > 0) ? size.width / size.height : 1;
    }

    @NonNull
    @Override
    public CGSize actualSize() {
        // Measured at the fixed font size with scale 1, so only the proportions matter, not the
        // absolute numbers.
        VMAttrText.MeasureMetrics metrics = mAttrText.measureLayout(MEASURE_FONT_SIZE, 1.f);
        return CGSize.CGSizeMake(metrics.mWidth, metrics.mHeight);
    }

    @Override
    public DecoData copy() {
        // Rebuilding from the dictionary gives the copy its own VMAttrText; the layer ID is set on
        // the copy separately.
        TextDecoData copy = new TextDecoData(representation());
        copy.setLayerID(getLayerID());
        return copy;
    }

    /** Rebuilds mAttrText whole; missing keys give empty text, centre alignment, all options on. */
    @Override
    public void applyRepresentation(NSDictionary rep) {
        super.applyRepresentation(rep);

        // Missing text gives an empty string, and with it no character attributes.
        String text = rep.containsKey(ProjectCompat7_8.kText_Text_V8) ? rep.get(ProjectCompat7_8.kText_Text_V8).toString() : "";

        VMTextAttribute defaultAttr = new VMTextAttribute();
        if (rep.containsKey(ProjectCompat7_8.kText_DefaultTextAttributes_V8))
            defaultAttr = new VMTextAttribute((NSDictionary) rep.get(ProjectCompat7_8.kText_DefaultTextAttributes_V8));

        // Each character starts with a fresh attribute, and archived entries replace them by their
        // own index: for "abc" with entries at indices 1 and 5, index 1 is replaced and 5 is
        // dropped; of two entries with the same index the later wins.
        List<VMTextAttribute> charAttrs = new ArrayList<>(text.length());
        for (int i = 0; i < text.length(); i++)
            charAttrs.add(new VMTextAttribute());
        if (rep.containsKey(ProjectCompat7_8.kText_CharacterAttributesList_V8)) {
            NSArray list = (NSArray) rep.get(ProjectCompat7_8.kText_CharacterAttributesList_V8);
            for (int i = 0; i < list.count(); i++) {
                VMTextAttribute attr = new VMTextAttribute((NSDictionary) list.objectAtIndex(i));
                // Archived attributes are marked active; the fresh placeholders are left as
                // constructed.
                attr.mIsActive = true;
                if (attr.mIndex >= 0 && attr.mIndex < text.length())
                    charAttrs.set(attr.mIndex, attr);
            }
        }

        mAttrText = new VMAttrText(defaultAttr);
        mAttrText.setTextWithAttrs(text, charAttrs);
        // Missing alignment keys fall back to centre on both axes.
        mAttrText.setHorizontalAlignment(intValue(rep, ProjectCompat7_8.kText_Alignment_V8, VMAttrText.VLLO_ALIGN_CENTER));
        mAttrText.setVerticalAlignment(intValue(rep, ProjectCompat7_8.kText_VAlignment_V8, VMAttrText.VLLO_ALIGN_CENTER));

        VMAttrTextOption option = new VMAttrTextOption();
        // Each option is on unless the dictionary holds a false value for it.
        option.mApplyBGColor = boolValue(rep, ProjectCompat7_8.kText_BGColorEnabled_V8);
        option.mApplyOutline = boolValue(rep, ProjectCompat7_8.kText_StrokeEnabled_V8);
        option.mApplyShadow = boolValue(rep, ProjectCompat7_8.kText_ShadowEnabled_V8);
        option.mApplyFontRatio = boolValue(rep, ProjectCompat7_8.kText_FontScaleEnabled_V8);
        mAttrText.setApplyOption(option);
    }

    @Override
    public NSDictionary representation() {
        NSDictionary dict = super.representation();
        // Writes the same keys applyRepresentation reads, so a dictionary round trip keeps text,
        // alignment, options and attributes.
        dict.put(ProjectCompat7_8.kText_Text_V8, mAttrText.getText());
        dict.put(ProjectCompat7_8.kText_Alignment_V8, mAttrText.getHorizontalAlignment());
        dict.put(ProjectCompat7_8.kText_VAlignment_V8, mAttrText.getVerticalAlignment());
        dict.put(ProjectCompat7_8.kText_BGColorEnabled_V8, mAttrText.isBGColorEnabled());
        dict.put(ProjectCompat7_8.kText_StrokeEnabled_V8, mAttrText.isOutlineEnabled());
        dict.put(ProjectCompat7_8.kText_ShadowEnabled_V8, mAttrText.isShadowEnabled());
        dict.put(ProjectCompat7_8.kText_FontScaleEnabled_V8, mAttrText.isFontRatioEnabled());
        dict.put(ProjectCompat7_8.kText_DefaultTextAttributes_V8, mAttrText.archiveDefaultAttr());
        dict.put(ProjectCompat7_8.kText_CharacterAttributesList_V8, mAttrText.archiveCharAttrs());
        return dict;
    }

    private static int intValue(NSDictionary rep, String key, int def) {
        // A value that is not an NSNumber throws ClassCastException.
        return rep.containsKey(key) ? ((NSNumber) rep.get(key)).intValue() : def;
    }

    private static boolean boolValue(NSDictionary rep, String key) {
        // A missing key counts as true.
        return !rep.containsKey(key) || ((NSNumber) rep.get(key)).boolValue();
    }
}
