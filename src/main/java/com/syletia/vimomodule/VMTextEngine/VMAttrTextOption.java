package com.syletia.vimomodule.VMTextEngine;

/**
 * Which parts of the character attributes a VMAttrText applies when drawing: background colour,
 * outline, shadow and font scale. All are on by default.
 */
public class VMAttrTextOption {
    public boolean mApplyBGColor;
    public boolean mApplyOutline;
    public boolean mApplyShadow;
    public boolean mApplyFontRatio;

    public VMAttrTextOption() {
        mApplyBGColor = true;
        mApplyOutline = true;
        mApplyShadow = true;
        mApplyFontRatio = true;
    }

    public VMAttrTextOption(VMAttrTextOption src) {
        mApplyBGColor = src.mApplyBGColor;
        mApplyOutline = src.mApplyOutline;
        mApplyShadow = src.mApplyShadow;
        mApplyFontRatio = src.mApplyFontRatio;
    }
}
