/*
 * Holds a project's default settings and moves them between a plist dictionary, a copy and an
 * app-wide saved default. A new instance starts from the built-in values and then lays over them
 * whatever makeToDefault last stored in SharedPreferences; the dictionary constructor lays a given
 * representation over the built-ins instead. representation() and applyRepresentation use the same
 * four keys, so a dictionary written by one reads back through the other. The static helpers turn
 * an aspect ratio type into a width/height number or a display string.
 */
package com.syletia.vimomodule.project;

import android.content.Context;
import android.content.SharedPreferences;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeUtil;

import java.nio.charset.StandardCharsets;

/**
 * The default settings of a project: aspect ratio type, background colour, photo clip duration
 * and transition type. Saved inside project.plist under "Property".
 */
public class ProjectProperty {
    // aspect ratio types
    public static final int ASPECT_SQUARE = 0;
    public static final int ASPECT_WIDE = 1;
    public static final int ASPECT_PORTRAIT = 2;
    public static final int ASPECT_ORIGINAL = 3;
    public static final int ASPECT_INSTA45 = 4;
    public static final int ASPECT_CINEMA185 = 5;
    public static final int ASPECT_CINEMA2 = 6;
    public static final int ASPECT_CINEMA235 = 7;

    public static final String kPROPERTY_ASPECT_RATIO_TYPE = "AspectRatioType";
    public static final String kPROPERTY_BG_COLOR = "BGColor";
    public static final String kPROPERTY_PHOTO_DURATION = "PhotoDuration";
    /**
     * The transition key is the same constant ProjectCompat8_9 names for version 9, so both
     * classes refer to one key string.
     */
    public static final String kPROPERTY_TRANSITION_TYPE = ProjectCompat8_9.kPROPERTY_TRANSITION_TYPE_V9;

    public static final String DEFAULT_TRANSITION_TYPE = "transition_none";

    // the defaults set by makeToDefault() are kept here
    private static final String PREFS_NAME = "vimo_project";
    private static final String PREFS_KEY_DEFAULT = "defaultProperty";

    /**
     * One of the ASPECT_* values; values outside 0..7 are kept as they are, and the static helpers
     * read them as 16:9.
     */
    public int mAspectRatioType;
    public ColorInfo mBgColor;
    public CMTime mPhotoDuration;
    public String mTransitionType;

    /** The saved defaults (see makeToDefault), else the built-in ones. */
    public ProjectProperty() {
        // Built-ins are set first so any key missing from the saved default keeps its built-in
        // value; with no context or no saved default the built-ins stand.
        setBuiltInDefaults();
        NSDictionary saved = loadSavedDefault();
        if (saved != null) applyRepresentation(saved);
    }

    public ProjectProperty(ProjectProperty src) {
        mAspectRatioType = src.mAspectRatioType;
        // Colour and duration go through copy() rather than being assigned directly; the
        // transition string is immutable, so it is shared.
        mBgColor = src.mBgColor.copy();
        mPhotoDuration = src.mPhotoDuration.copy();
        mTransitionType = src.mTransitionType;
    }

    /** Keys missing from rep keep the built-in defaults. */
    public ProjectProperty(NSDictionary rep) {
        setBuiltInDefaults();
        if (rep != null) applyRepresentation(rep);
    }

    public ProjectProperty copy() {
        return new ProjectProperty(this);
    }

    private void setBuiltInDefaults() {
        mAspectRatioType = ASPECT_WIDE;
        mBgColor = ColorInfo.BLACK();
        mPhotoDuration = VimoModuleConfig.CLIP_PHOTO_DEFAULT_DURATION_CMTIME.copy();
        mTransitionType = DEFAULT_TRANSITION_TYPE;
    }

    private void applyRepresentation(NSDictionary rep) {
        // Each key is applied only when present; a present value of another type, such as a string
        // under AspectRatioType, throws ClassCastException out of the constructor.
        if (rep.containsKey(kPROPERTY_ASPECT_RATIO_TYPE))
            mAspectRatioType = ((NSNumber) rep.get(kPROPERTY_ASPECT_RATIO_TYPE)).intValue();
        if (rep.containsKey(kPROPERTY_BG_COLOR))
            mBgColor = ColorInfo.loadColorInfo(rep.get(kPROPERTY_BG_COLOR));
        if (rep.containsKey(kPROPERTY_PHOTO_DURATION))
            mPhotoDuration = CMTimeUtil.arrayToTime((NSArray) rep.get(kPROPERTY_PHOTO_DURATION));
        if (rep.containsKey(kPROPERTY_TRANSITION_TYPE))
            mTransitionType = rep.get(kPROPERTY_TRANSITION_TYPE).toString();
    }

    public NSDictionary representation() {
        NSDictionary dic = new NSDictionary();
        dic.put(kPROPERTY_ASPECT_RATIO_TYPE, mAspectRatioType);
        dic.put(kPROPERTY_BG_COLOR, mBgColor.representation());
        dic.put(kPROPERTY_PHOTO_DURATION, CMTimeUtil.timeToArray(mPhotoDuration));
        dic.put(kPROPERTY_TRANSITION_TYPE, mTransitionType);
        return dic;
    }

    /** Keeps these values as the defaults of every later new ProjectProperty(). */
    public void makeToDefault() {
        Context context = VimoModuleInfo.context;
        // Without an app context nothing is saved, and the caller gets no sign of it.
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        // Mode 0 is MODE_PRIVATE; apply() writes in the background, so a following
        // loadSavedDefault in this process sees the value at once while the disk write may still
        // be pending.
        prefs.edit().putString(PREFS_KEY_DEFAULT, representation().toXMLPropertyList()).apply();
    }

    private static NSDictionary loadSavedDefault() {
        Context context = VimoModuleInfo.context;
        if (context == null) return null;
        String xml = context.getSharedPreferences(PREFS_NAME, 0).getString(PREFS_KEY_DEFAULT, null);
        if (xml == null) return null;
        try {
            NSObject obj = PropertyListParser.parse(xml.getBytes(StandardCharsets.UTF_8));
            // A parse failure or a top-level value that is not a dictionary gives null, and the
            // constructor keeps the built-ins.
            return (obj instanceof NSDictionary) ? (NSDictionary) obj : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** width / height. Type 3 (original) is worked out by Project; 16:9 stands in for it here. */
    public static float aspectRatioValueForType(int type) {
        // Type 3 and any value outside 0..7, such as -1 or 8, reach the default branch and give
        // 16/9, about 1.778.
        switch (type) {
            case ASPECT_SQUARE: return 1.0f;
            case ASPECT_PORTRAIT: return 9.0f / 16.0f;
            case ASPECT_INSTA45: return 4.0f / 5.0f;
            case ASPECT_CINEMA185: return 1.85f;
            case ASPECT_CINEMA2: return 2.0f;
            case ASPECT_CINEMA235: return 2.35f;
            case ASPECT_WIDE:
            default: return 16.0f / 9.0f;
        }
    }

    public static String aspectRatioStringForType(int type) {
        // Matches aspectRatioValueForType case for case, so type 3 and unknown types show as
        // "16:9".
        switch (type) {
            case ASPECT_SQUARE: return "1:1";
            case ASPECT_PORTRAIT: return "9:16";
            case ASPECT_INSTA45: return "4:5";
            case ASPECT_CINEMA185: return "1.85:1";
            case ASPECT_CINEMA2: return "2:1";
            case ASPECT_CINEMA235: return "2.35:1";
            case ASPECT_WIDE:
            default: return "16:9";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProjectProperty)) return false;
        ProjectProperty p = (ProjectProperty) o;
        // Colours compare by type and ARGB, and durations by value through CMTime.Compare, so two
        // instances loaded separately from one dictionary are equal.
        return mAspectRatioType == p.mAspectRatioType
                && mBgColor.mType == p.mBgColor.mType && mBgColor.mARGB == p.mBgColor.mARGB
                && CMTime.Compare(mPhotoDuration, p.mPhotoDuration) == 0
                && mTransitionType.equals(p.mTransitionType);
    }

    @Override
    public int hashCode() {
        // Uses every field equals compares except the photo duration, so equal instances hash
        // alike; instances differing only in duration share a hash.
        return ((mAspectRatioType * 31 + mBgColor.mType) * 31 + mBgColor.mARGB) * 31 + mTransitionType.hashCode();
    }
}
