/*
 * Models one timeline clip of video, photo or blank type, holding its source media facts, timing,
 * audio, transform, color adjustment, filter and transition settings. A clip is built either from
 * a media path, which probes the file for size and duration, or from a saved property-list
 * dictionary. In that case applyRepresentation restores each setting, and loadResourceInfo(rep)
 * reuses cached size and duration before it probes. representation writes the same keys back, and
 * copy round-trips through it. toSrcTime and toGlobalTime convert between the source range and the
 * display range on the global timeline using mSpeed. The paid-feature checks and removal look at
 * the filter, the adjustment and the end transition through the shared filter and purchase
 * managers.
 */
package com.syletia.vimomodule.clip;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumManager;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumMediaItem;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPProduct;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.clip.transition.VisualClipTransition;
import com.syletia.vimomodule.frame.FrameAdjust;
import com.syletia.vimomodule.resourceManager.AssetCommonAccess;
import com.syletia.vimomodule.resourceManager.AssetFilterManager;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.MediaUtil;
import com.syletia.vimoutil.interpolation.CGInterpolation;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.time.CMTimeRangeUtil;
import com.syletia.vimoutil.time.CMTimeUtil;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.CGUtil;

import java.util.UUID;

public class VisualClip {

    // CMTime margin to check valid clip time.
    public static final CMTime CHECK_MIN_MARGIN = CMTime.NewWithSeconds(0.01f, VimoModuleConfig.TIME_SCALE_NANO);

    /**
     * Copied in init so each clip gets its own color object rather than sharing this one.
     */
    private static final ColorInfo VisualClip_DefaultBgColor2 = (ColorInfo.BLACK());
    /**
     * Keys of the property-list dictionary read by applyRepresentation and written by
     * representation. This identifier key is written but never read back, so a reloaded clip gets
     * a fresh UUID from init.
     */
    public static final String kVISUAL_CLIP_ID         = "Identifier";
    public static final String kVISUAL_CLIP_TYPE       = "type";
    public static final String kVISUAL_CLIP_ASSET_ID   = "asset_id";
    public static final String kVISUAL_CLIP_SRC_PATH   = "sourcepath";
    public static final String kVISUAL_CLIP_SRC_TIME_RANGE = "timeRange";
    /**
     * Read only for non-video clips, where it replaces the saved range with one starting at zero.
     */
    public static final String kVISUAL_CLIP_DURATION   = "duration"; // For image clip duration.
    public static final String kVISUAL_CLIP_SPEED      = "speed";
    public static final String kVISUAL_CLIP_VOLUME     = "volume";
    public static final String kVISUAL_CLIP_MUTE       = "mute";
    public static final String kVISUAL_CLIP_AUDIO_FADE = "audiofade";
    public static final String kVISUAL_CLIP_KENBURNS   = "kenburn";
    public static final String kVISUAL_CLIP_KENBURNS_RECT = "kenburnrect";
    public static final String kVISUAL_CLIP_TRANSITION = "transition";
    public static final String kVISUAL_CLIP_REVERSE    = "reverseVideo";
    public static final String kVISUAL_CLIP_REVERSE_PATH = "reverseVideoPath";
    public static final String kVISUAL_CLIP_RECT       = "rect";
    public static final String kVISUAL_CLIP_TRANSLATE  = "translate";
    public static final String kVISUAL_CLIP_FLIP_MATRIX = "flipMatrix";
    public static final String kVISUAL_CLIP_ROTATION_MATRIX = "rotationMatrix";
    public static final String kVISUAL_CLIP_CROP_RECT  = "cropRect";
    public static final String kVISUAL_CLIP_ADJUST     = "adjustment";
    public static final String kVISUAL_CLIP_FILTER_NAME = "filterName";
    public static final String kVISUAL_CLIP_FILTER_STRENGTH = "filterStrength";
    public static final String kVISUAL_CLIP_BG_COLOR   = "bgcolor";
    public static final String kVISUAL_CLIP_TRANSFORM  = "transform";
    // Original media info.
    public static final String kVISUAL_CLIP_ORG_SIZE = "org_size";
    public static final String kVISUAL_CLIP_ORG_DURATION = "org_duration";

    /** VisualClip default blank size option. */
    public static final float VisualClip_DefaultBlankSize = 128.0f;

    /**
     * Values of mType. The isVideo, isPhoto and isBlank checks call equals on mType, so it must be
     * set before any of them runs.
     */
    public static final String VisualClipType_Blank = "blank";
    public static final String VisualClipType_Photo = "photo";
    public static final String VisualClipType_Video = "video";

    // Identifier.
    public UUID mIdentifier;

    public String mType;        // string : video, photo, blank
    /**
     * Set only by the path constructor for the video type, and carried over by copy;
     * applyRepresentation leaves it unset.
     */
    public String mVideoPath;   // Video file path; same as mSourcePath for video clips.
    public String mProjectPath;

    public Bitmap mThumbnail;
    private long mAssetID;      // long : asset ID
    public String mSourcePath;  // string : source file path
    /**
     * False when the source file is missing or its media info could not be read; blank clips skip
     * the file check.
     */
    private boolean mAvailable; // If this is available clip.

    public int mClipIndex;

    /**
     * May be null; the clip start and end getters then return zero, the same value as a range that
     * really starts at zero.
     */
    public CMTimeRange mClipTimeRange;

    private boolean mKenBurn = false;
    /**
     * Stored in and restored from a dictionary only while mKenBurn is true; otherwise it keeps
     * CGRectZero from init.
     */
    private CGRect mKenBurnRect;
    private ColorInfo mBgColor;

    // Transition.
    private VisualClipTransition mStartTransition;
    /**
     * Only the end transition is saved by representation, checked for paid content and copied by
     * restoreFrom. The start transition is not in the dictionary, so a copy gets a none start
     * transition.
     */
    private VisualClipTransition mEndTransition;

    public boolean available() {
        return this.mAvailable;
    }

    public long getAssetID() {
        return this.mAssetID;
    }

    public String getSourcePath() {
        return this.mSourcePath;
    }

    public boolean isVideo() {
        return this.mType.equals(VisualClipType_Video);
    }

    public boolean isPhoto() {
        return this.mType.equals(VisualClipType_Photo);
    }

    public boolean isBlank() {
        return this.mType.equals(VisualClipType_Blank);
    }

    public boolean isKenBurnEnabled() {
        return this.mKenBurn;
    }

    public void setKenBurn(boolean enable) {
        this.mKenBurn = enable;
    }

    public CGRect getKenBurnRect() {
        return this.mKenBurnRect;
    }

    public void setKenBurnRect(CGRect rect) {
        this.mKenBurnRect = rect;
    }

    public ColorInfo getBgColor() {
        return this.mBgColor;
    }

    public void setBgColor(ColorInfo color) {
        this.mBgColor = color;
    }

    /**
     * Stores a copy, and getTransform returns a copy, so edits to a returned Transform never reach
     * the clip. Use the field setters below, which store the caller's objects by reference.
     */
    public void setTransform(Transform transform) {
        this.mTransform = transform.copy();
    }

    public Transform getTransform() {
        return this.mTransform.copy();
    }

    public void setRect(CGRect rect) {
        this.mTransform.mRect = rect;
    }

    public CGRect getRect() {
        return this.mTransform.mRect;
    }

    public void setTranslate(CGPoint translate) {
        this.mTransform.mTranslate = translate;
    }

    public CGPoint getTranslate() {
        return this.mTransform.mTranslate;
    }

    public void setFlip(Matrix flip) {
        this.mTransform.mFlip = flip;
    }

    public Matrix getFlip() {
        return this.mTransform.mFlip;
    }

    public void setRotation(Matrix rotation) {
        this.mTransform.mRotation = rotation;
    }

    public Matrix getRotation() {
        return this.mTransform.mRotation;
    }

    /**
     * Only stores the flag; mReverseVideoPath is left as it is.
     */
    public void setReverseVideo(boolean enable) {
        if (this.mReverseVideo == enable) {
            return;
        }

        this.mReverseVideo = enable;
    }

    public Bitmap getImage() {
        return this.mImage;
    }

    public void setImage(Bitmap image) {
        this.mImage = image;
    }

    public CGSize getOrgSize() {
        return this.mOrgSize;
    }

    public VisualClipTransition getStartTransition() {
        return this.mStartTransition;
    }

    public void setStartTransition(VisualClipTransition transition) {
        this.mStartTransition = transition;
    }

    public VisualClipTransition getEndTransition() {
        return this.mEndTransition;
    }

    public void setEndTransition(VisualClipTransition transition) {
        this.mEndTransition = transition;
    }

    /**
     * Returns zero when the clip is muted or the time is outside the display range, and the plain
     * volume when no fade is on. Otherwise it returns a fade factor times the volume. The fade
     * length is capped at half the display duration, so the fade-in and fade-out windows cannot
     * overlap. For a range starting at 2s and lasting 4s, the cap is the smaller of
     * SOUND_ANI_DURATION and 2s.
     */
    public float getAudioGain(CMTime globalTime) {
        if (mAudioSettings.mMute || this.mDisplayTimeRange.containsTime(globalTime) == false) {
            return 0.0f;
        }

        if (mAudioSettings.mAudioFadeIn || mAudioSettings.mAudioFadeOut) {
            // Current time.
            float sec = globalTime.getSeconds();
            // Max fade time.
            float maxFadeDuration = Math.min(VimoModuleConfig.SOUND_ANI_DURATION, this.mDisplayTimeRange.duration.getSeconds() / 2.0f);
            // Default gain.
            float gain = 1.0f;

            // Check fade in.
            float sec_start = this.mDisplayTimeRange.start.getSeconds();
            // Progress is the time since the display start, and the ramp from 0 to 1 completes at
            // start plus maxFadeDuration. For example, 1s into a 2s fade is halfway along the
            // interpolation.
            if (mAudioSettings.mAudioFadeIn && sec < sec_start + maxFadeDuration) {
                float dur = sec - sec_start;
                gain = CGInterpolation.INSTANCE.interpolate(
                        CGInterpolation.TYPE_LINEAR, CGInterpolation.EASE_IN,
                        0, 1, dur, maxFadeDuration);
            }

            // Check fade out.
            float sec_end = this.mDisplayTimeRange.getEnd().getSeconds() - maxFadeDuration;
            // sec_end here is the start of the fade-out, not the clip end. For a range ending at
            // 6s with a 2s fade it is 4s, so at 5s dur is 1s, halfway from 1 down to 0.
            if (mAudioSettings.mAudioFadeOut && sec_end < sec) {
                float dur = sec - sec_end;
                gain = CGInterpolation.INSTANCE.interpolate(
                        CGInterpolation.TYPE_LINEAR, CGInterpolation.EASE_IN,
                        1, 0, dur, maxFadeDuration);
            }

            return gain * mAudioSettings.mVolume;
        }

        return mAudioSettings.mVolume;
    }

    /**
     * Returns the stored range object itself, not a copy.
     */
    public CMTimeRange getSourceTimeRange() {
        return this.mSourceTimeRange;
    }

    /**
     * Video clips keep the given start. Photo and blank clips always restart at zero and keep only
     * the duration, so a range starting at 2s and lasting 3s becomes one starting at 0s and
     * lasting 3s.
     */
    public void setSourceTimeRange(CMTimeRange timeRange) {
        if (isVideo()) {
            this.mSourceTimeRange = timeRange.copy();
        }
        else {
            this.mSourceTimeRange = CMTimeRange.Make(CMTime.kCMTimeZero(), timeRange.duration);
        }
    }

    public CMTimeRange getDisplayTimeRange() {
        return this.mDisplayTimeRange;
    }

    public void setDisplayTimeRange(CMTimeRange timeRange) {
        this.mDisplayTimeRange = timeRange.copy();
    }

    /**
     * Unscaled source duration; speed is not applied.
     */
    public CMTime getDuration() {
        return this.mSourceTimeRange.duration;
    }

    /**
     * Source duration divided by speed: a 10s source at speed 2 plays for 5s.
     */
    public CMTime getSpeedScaledDuration() {
        return CMTime.MulByFloat64(getDuration(), 1.0f / this.mSpeed);
    }

    /**
     * Scales by speed / mSpeed. With a 10s source and mSpeed 2, passing 1 gives 5s, the same as
     * the no-argument form, and passing 2 gives 10s.
     */
    public CMTime getSpeedScaledDuration(float speed) {
        return CMTime.MulByFloat64(getDuration(), speed / this.mSpeed);
    }

    /** Clip 전체 길이를 반환함. */
    public CMTime fullDuration() {
        // Photos and blanks report zero here even though their source range has a duration.
        if (isVideo()) {
            return this.mOrgDuration;
        }
        return CMTime.kCMTimeZero();
    }

    public boolean containsDisplayTime(CMTime globalTime) {
        return this.mDisplayTimeRange.containsTime(globalTime);
    }

    /**
     * Maps a global time to source time: the offset from the display start, times speed, plus the
     * source start. With display start 4s, source start 1s and speed 2, global 5s maps to 1s +
     * 1s*2 = 3s. No clamping is done, so times outside the display range map outside the source
     * range.
     */
    public CMTime toSrcTime(CMTime globalTime) {
        CMTime deltaTime = CMTime.Sub(globalTime, this.mDisplayTimeRange.start);
        deltaTime = CMTime.MulByFloat64(deltaTime, this.mSpeed);

        return CMTime.Add(deltaTime, this.mSourceTimeRange.start);
    }

    /**
     * Inverse of toSrcTime: with the same values, source 3s maps back to 4s + (3s - 1s)/2 = 5s.
     */
    public CMTime toGlobalTime(CMTime srcTime) {
        CMTime deltaTime = CMTime.Sub(srcTime, this.mSourceTimeRange.start);
        deltaTime = CMTime.MulByFloat64(deltaTime, 1.0f / mSpeed);

        return CMTime.Add(this.mDisplayTimeRange.start, deltaTime);
    }

    public CMTime getClipStartTime() {
        if (this.mClipTimeRange != null) {
            return this.mClipTimeRange.start;
        }

        return CMTime.kCMTimeZero();
    }

    /**
     * Shifted 0.01s later so boundary checks can stay clear of the exact start. With no range it
     * returns zero without the margin.
     */
    public CMTime getClipStartTimeWithMargin() {
        if (this.mClipTimeRange != null) {
            return CMTime.Add(this.mClipTimeRange.start, CHECK_MIN_MARGIN);
        }

        return CMTime.kCMTimeZero();
    }

    public CMTime getClipEndTime() {
        if (this.mClipTimeRange != null) {
            return this.mClipTimeRange.getEnd();
        }

        return CMTime.kCMTimeZero();
    }

    /**
     * Pulled 0.01s before the end: for a range ending at 3s this gives 2.99s.
     */
    public CMTime getClipEndTimeWithMargin() {
        if (this.mClipTimeRange != null) {
            return CMTime.Sub(this.mClipTimeRange.getEnd(), CHECK_MIN_MARGIN);
        }

        return CMTime.kCMTimeZero();
    }

    /**
     * Round-trips through representation, so the new clip gets a fresh identifier from init,
     * re-checks its file and re-reads every saved setting. Fields the dictionary does not carry
     * are set afterward. The display range, clip index, clip range and start transition are not
     * copied and keep their defaults.
     */
    public VisualClip copy() {
        VisualClip another = new VisualClip(this.representation());
        another.mVideoPath = this.mVideoPath;
        another.mOrgSize = (this.mOrgSize == null ? null : this.mOrgSize.copy());
        // The rect is copied again after the round trip so the new clip owns a separate object
        // with this clip's rect.
        another.mTransform.mRect = this.mTransform.mRect.copy();
        another.mProjectPath = this.mProjectPath;

        // Only photo and blank clips share this clip's image; a video copy leaves mImage null. The
        // thumbnail below is shared by reference for every type.
        if (!another.isVideo()) {
            another.mImage = this.mImage;
        }

        another.mThumbnail = this.mThumbnail;
        return another;
    }

    /**
     * Deep-copies the editable settings from another clip so later edits on either clip stay
     * separate. Type, paths, identifier, display range, Ken Burns state and start transition stay
     * unchanged.
     */
    public void restoreFrom(VisualClip clip) {
        this.mSourceTimeRange = clip.mSourceTimeRange.copy();
        this.mSpeed = clip.mSpeed;
        this.mAudioSettings = clip.mAudioSettings.copy();
        this.mEndTransition = clip.mEndTransition.copy();
        this.mBgColor = clip.mBgColor.copy();
        this.mTransform = clip.mTransform.copy();
        this.mCropRect = clip.mCropRect.copy();
        this.mAdjust = (FrameAdjust) clip.mAdjust.copy();
        this.mFilterName = clip.mFilterName;
        this.mFilterStrength = clip.mFilterStrength;
    }

    /**
     * Reports true as soon as the filter, the adjustment or the end transition needs a product
     * that is not available; removePaidItems resets exactly these three.
     */
    public boolean containsPaidItems() {
        if (isFilterAvailable() == false) {
            // Filter paid item detected.
            return true;
        }

        if (isAdjustmentAvailable() == false) {
            // Adjustment paid item detected.
            return true;
        }

        if (this.mEndTransition.isAvailable() == false) {
            // End transition paid item detected.
            return true;
        }

        return false;
    }

    public boolean isFilterAvailable() {
        // Names that checkFilterName rejects are treated as no filter and allowed.
        if (AssetFilterManager.shared().checkFilterName(this.mFilterName) == false) {
            // No filter.
            return true;
        }

        String supportType = AssetCommonAccess.getSupportType(AssetFilterManager.shared().assetInfoForName(this.mFilterName));
        // Only a support type of Paid is gated, and a Paid filter is still allowed once the
        // product checked here is available.
        if (supportType.equals("Paid") && IAPProduct.shared().isProductAvailable("com.alrivia.videointro.videoeditor.intromaker.allfeatures") == false) {
            // Paid item is disabled now.
            return false;
        }

        return true;
    }

    public boolean isAdjustmentAvailable() {
        // Any non-identity adjustment counts as paid and is allowed only when the product is
        // available.
        if (this.mAdjust.isIdentity() || IAPProduct.shared().isProductAvailable("com.alrivia.videointro.videoeditor.intromaker.allfeatures")) {
            return true;
        }

        return false;
    }

    /**
     * Each reset mirrors one check in containsPaidItems. The filter becomes none at full strength,
     * the adjustment is reset, and the end transition becomes transition_none with zero duration.
     */
    public void removePaidItems() {
        if (isFilterAvailable() == false) {
            this.mFilterName = "none";
            this.mFilterStrength = 1.0f;
        }

        if (isAdjustmentAvailable() == false) {
            this.mAdjust.reset();
        }

        if (this.mEndTransition.isAvailable() == false) {
            this.mEndTransition.setType("transition_none");
            this.mEndTransition.setDuration(CMTime.kCMTimeZero());
        }
    }

    /** Constructor with representation. */
    public VisualClip(NSDictionary rep) {
        // init runs first so every field has a default before applyRepresentation overwrites the
        // values present in the dictionary.
        init();

        // Initialize with representation dictionary.
        applyRepresentation(rep);
    }

    /** Constructor with asset ID, file path and type. */
    public VisualClip(long assetID, String filePath, @NonNull String type) {
        init();

        this.mAssetID = assetID;
        // The type must be set before isBlank and loadResourceInfo, which both compare mType.
        this.mType = type;

        // Check Blank.
        if (isBlank() || FileUtil.checkFileExists(filePath)) {
            this.mSourcePath = filePath;
            if (type.equals(VisualClipType_Video)) {
                this.mVideoPath = this.mSourcePath;
            }
            // Probes the file, or fills blank defaults, to set the original size, duration and
            // source range.
            this.mAvailable = loadResourceInfo();
        }
        else {
            // With a missing file, mSourcePath stays null and the rect keeps its empty default.
            this.mAvailable = false;
            return;
        }

        // After a failed probe the rect is not updated and stays empty.
        if (this.mAvailable == false) {
            // Resource info not loaded.
            return;
        }

        // Update rect with original rect.
        this.mTransform.mRect = new CGRect(CGPoint.CGPointZero(), this.mOrgSize);
    }

    /**
     * Order matters here. The source path is resolved first, from the dictionary or by asset ID
     * through the album, because loadResourceInfo(rep) checks that path. The saved timeRange is
     * read after that call and overrides the range it set. Keys not guarded by containsKey are
     * read unguarded and must be present with the type they are cast to.
     */
    protected void applyRepresentation(@NonNull NSDictionary rep) {
        /* common */
        this.mType = rep.get(kVISUAL_CLIP_TYPE).toString();

        if (rep.containsKey(kVISUAL_CLIP_SRC_PATH)) {
            this.mSourcePath = rep.get(kVISUAL_CLIP_SRC_PATH).toString();
        }
        else {
            this.mSourcePath = null;
        }

        // Asset ID
        if (!mType.equals(VisualClipType_Blank) && rep.containsKey(kVISUAL_CLIP_ASSET_ID)) {
            this.mAssetID = ((NSNumber)rep.get(kVISUAL_CLIP_ASSET_ID)).longValue();
        }
        else {
            // Blank clips, and dictionaries without an asset ID, use -1, which the album lookup
            // below skips because it needs an ID above zero.
            this.mAssetID = -1;
        }

        // Check resource availability.
        boolean available = false;
        if (this.mSourcePath != null && FileUtil.checkFileExists(this.mSourcePath)) {
            available = true;
        }

        // Recover the source path from the album by asset ID.
        if (available == false && this.mAssetID > 0) {
            // Reached only when the saved path is absent or its file is gone. An ID the album
            // cannot find leaves the path null, so a video or photo clip loads as unavailable.
            AlbumMediaItem item = AlbumManager.findMediaItemByID(VimoModuleInfo.context, this.mAssetID);
            if (item != null) {
                this.mSourcePath = item.path;
            }
            else {
                this.mSourcePath = null;
            }
        }

        // Sets mOrgSize, mOrgDuration and a provisional source range; the range is replaced just
        // below.
        this.mAvailable = loadResourceInfo(rep);

        // Get original source time range.
        this.mSourceTimeRange = CMTimeRangeUtil.arrayToTimeRange((NSArray)rep.get(kVISUAL_CLIP_SRC_TIME_RANGE));

        // Photo and blank clips saved with a duration key get a range of that length from zero
        // instead of the saved timeRange.
        if (!mType.equals(VisualClipType_Video) && rep.containsKey(kVISUAL_CLIP_DURATION)) {
            CMTime duration = CMTimeUtil.arrayToTime((NSArray)rep.get(kVISUAL_CLIP_DURATION));
            this.mSourceTimeRange = CMTimeRange.Make(CMTime.kCMTimeZero(), duration);
        }

        /* non-blank */
        this.mSpeed = ((NSNumber)rep.get(kVISUAL_CLIP_SPEED)).floatValue();
        // Speed, volume and mute are required keys with numeric values.
        this.mAudioSettings.mVolume = ((NSNumber)rep.get(kVISUAL_CLIP_VOLUME)).floatValue();
        this.mAudioSettings.mMute = ((NSNumber)rep.get(kVISUAL_CLIP_MUTE)).boolValue();

        // The fade array must hold at least two entries: index 0 is fade-in and index 1 is
        // fade-out.
        boolean[] fades = CGUtil.boolsFromNSArray((NSArray)rep.get(kVISUAL_CLIP_AUDIO_FADE));
        this.mAudioSettings.mAudioFadeIn = fades[0];
        this.mAudioSettings.mAudioFadeOut = fades[1];

        this.mKenBurn = ((NSNumber)rep.get(kVISUAL_CLIP_KENBURNS)).boolValue();
        if (this.mKenBurn) {
            this.mKenBurnRect = CGUtil.rectFromNSArray((NSArray)rep.get(kVISUAL_CLIP_KENBURNS_RECT));
        }

        // The saved transition restores the end transition only.
        this.mEndTransition = VisualClipTransition.createWithRepresentation((NSDictionary)rep.get(kVISUAL_CLIP_TRANSITION));

        this.mReverseVideo = ((NSNumber)rep.get(kVISUAL_CLIP_REVERSE)).boolValue();
        // The reverse path is read only while reversing is on; otherwise mReverseVideoPath keeps
        // the null from init.
        if (this.mReverseVideo && rep.containsKey(kVISUAL_CLIP_REVERSE_PATH)) {
            this.mReverseVideoPath = rep.get(kVISUAL_CLIP_REVERSE_PATH).toString();
        }

        this.mTransform.mRect = CGUtil.rectFromNSArray((NSArray)rep.get(kVISUAL_CLIP_RECT));
        this.mTransform.mTranslate = CGUtil.pointFromNSArray((NSArray)rep.get(kVISUAL_CLIP_TRANSLATE));
        // Both matrix arrays must hold the nine values Matrix.setValues reads, the form
        // representation writes.
        float[] flipArray = CGUtil.floatsFromNSArray((NSArray)rep.get(kVISUAL_CLIP_FLIP_MATRIX));
        this.mTransform.mFlip = new Matrix();
        this.mTransform.mFlip.setValues(flipArray);
        float[] rotArray = CGUtil.floatsFromNSArray((NSArray)rep.get(kVISUAL_CLIP_ROTATION_MATRIX));
        this.mTransform.mRotation = new Matrix();
        this.mTransform.mRotation.setValues(rotArray);

        // Crop rect.
        if (rep.containsKey(kVISUAL_CLIP_CROP_RECT)) {
            this.mCropRect = CGUtil.rectFromNSArray((NSArray)rep.get(kVISUAL_CLIP_CROP_RECT));
        }
        else {
            // Without a saved crop, the default (0,0,1,1) rect from init is set again.
            this.mCropRect = CGRect.New(0.0f, 0.0f, 1.0f, 1.0f);
        }

        if (rep.containsKey(kVISUAL_CLIP_ADJUST)) {
            // Missing adjustment data falls back to a default FrameAdjust.
            this.mAdjust = new FrameAdjust((NSDictionary)rep.get(kVISUAL_CLIP_ADJUST));
        }
        else {
            // No saved data, use default.
            this.mAdjust = new FrameAdjust();
        }

        if (rep.containsKey(kVISUAL_CLIP_FILTER_NAME)) {
            this.mFilterName = rep.get(kVISUAL_CLIP_FILTER_NAME).toString();
        }
        else {
            // A missing filter name becomes the empty string and a missing strength becomes 1.0,
            // matching init.
            this.mFilterName = "";
        }
        if (rep.containsKey(kVISUAL_CLIP_FILTER_STRENGTH)) {
            this.mFilterStrength = ((NSNumber)rep.get(kVISUAL_CLIP_FILTER_STRENGTH)).floatValue();
        }
        else {
            this.mFilterStrength = 1.0f;
        }

        // The bgcolor value is passed on without a presence check.
        this.mBgColor = ColorInfo.loadColorInfo(rep.get(kVISUAL_CLIP_BG_COLOR));
    }

    /**
     * Writes every setting applyRepresentation reads, plus the identifier and the cached original
     * size and duration, so a later load can skip probing. Source path, Ken Burns rect, reverse
     * path, original size and original duration are written only when set.
     */
    public NSDictionary representation() {
        NSDictionary rep = new NSDictionary();

        /* common */
        rep.put(kVISUAL_CLIP_ID, this.mIdentifier.toString());
        rep.put(kVISUAL_CLIP_TYPE, this.mType);
        // The asset ID is written even when it is -1; applyRepresentation ignores it for blank
        // clips.
        rep.put(kVISUAL_CLIP_ASSET_ID, Long.valueOf(this.mAssetID));
        if (this.mSourcePath != null) {
            rep.put(kVISUAL_CLIP_SRC_PATH, this.mSourcePath);
        }
        rep.put(kVISUAL_CLIP_SRC_TIME_RANGE, CMTimeRangeUtil.timeRangeToArray(this.mSourceTimeRange));

        /* non-blank */
        rep.put(kVISUAL_CLIP_SPEED, Float.valueOf(this.mSpeed));
        rep.put(kVISUAL_CLIP_VOLUME, Float.valueOf(this.mAudioSettings.mVolume));
        rep.put(kVISUAL_CLIP_MUTE, Boolean.valueOf(this.mAudioSettings.mMute));
        rep.put(kVISUAL_CLIP_AUDIO_FADE, CGUtil.boolsToNSArray(new boolean[] { this.mAudioSettings.mAudioFadeIn, this.mAudioSettings.mAudioFadeOut}));
        rep.put(kVISUAL_CLIP_KENBURNS, Boolean.valueOf(this.mKenBurn));
        if (this.mKenBurn) {
            rep.put(kVISUAL_CLIP_KENBURNS_RECT, CGUtil.rectToNSArray(this.mKenBurnRect));
        }
        rep.put(kVISUAL_CLIP_TRANSITION, this.mEndTransition.representation());

        rep.put(kVISUAL_CLIP_REVERSE, Boolean.valueOf(this.mReverseVideo));
        if (this.mReverseVideo && this.mReverseVideoPath != null) {
            rep.put(kVISUAL_CLIP_REVERSE_PATH, this.mReverseVideoPath);
        }

        rep.put(kVISUAL_CLIP_RECT, CGUtil.rectToNSArray(this.mTransform.mRect));
        rep.put(kVISUAL_CLIP_TRANSLATE, CGUtil.pointToNSArray(this.mTransform.mTranslate));
        // Matrix.getValues fills a nine-element array, which applyRepresentation reads back with
        // setValues.
        float[] flipArray = new float[9];
        this.mTransform.mFlip.getValues(flipArray);
        rep.put(kVISUAL_CLIP_FLIP_MATRIX, CGUtil.floatsToNSArray(flipArray));
        float[] rotArray = new float[9];
        this.mTransform.mRotation.getValues(rotArray);
        rep.put(kVISUAL_CLIP_ROTATION_MATRIX, CGUtil.floatsToNSArray(rotArray));

        // Crop rect.
        rep.put(kVISUAL_CLIP_CROP_RECT, CGUtil.rectToNSArray(this.mCropRect));

        // Adjustment.
        rep.put(kVISUAL_CLIP_ADJUST, this.mAdjust.archive());
        // A null filter name is saved as an empty string so it reloads as no filter.
        rep.put(kVISUAL_CLIP_FILTER_NAME, (this.mFilterName == null ? "" : this.mFilterName));
        rep.put(kVISUAL_CLIP_FILTER_STRENGTH, Float.valueOf(this.mFilterStrength));

        // Background color.
        rep.put(kVISUAL_CLIP_BG_COLOR, this.mBgColor.representation());

        // Original media info.
        if (this.mOrgSize != null) {
            rep.put(kVISUAL_CLIP_ORG_SIZE, CGUtil.sizeToNSArray(this.mOrgSize));
        }

        if (isVideo() && this.mOrgDuration != null) {
            rep.put(kVISUAL_CLIP_ORG_DURATION, CMTimeUtil.timeToArray(this.mOrgDuration));
        }

        return rep;
    }

    /**
     * Multiplies source offsets in toSrcTime and divides durations and offsets elsewhere, so it
     * must not be zero.
     */
    public float mSpeed;

    // Source time range of the clip.
    private CMTimeRange mSourceTimeRange;

    // Display time range on the global timeline.
    public CMTimeRange mDisplayTimeRange;

    // No transition time range.
    public CMTimeRange mNoTransitionTimeRange;

    // Original media duration and size.
    public CMTime mOrgDuration;
    /**
     * Null until resource info loads; info and representation check for null before using it.
     */
    public CGSize mOrgSize;

    private Bitmap mImage;

    /**
     * restoreFrom replaces this with a copy rather than sharing the other clip's settings.
     */
    public AudioSettings mAudioSettings;
    public FrameAdjust mAdjust;

    private Transform mTransform;
    /**
     * Defaults to the rect (0,0,1,1), both in init and when no crop is saved.
     */
    public CGRect mCropRect;

    public String mFilterName;

    public float mFilterStrength;

    private boolean mReverseVideo;
    private String mReverseVideoPath;

    /**
     * Defaults are full volume, unmuted, with no fades. copy returns an independent object that
     * restoreFrom relies on.
     */
    public static class AudioSettings {
        public float mVolume;
        public boolean mMute;
        public boolean mAudioFadeIn;
        public boolean mAudioFadeOut;

        public AudioSettings() {
            this.mVolume = 1.0f;
            this.mMute = false;
            this.mAudioFadeIn = false;
            this.mAudioFadeOut = false;
        }

        public AudioSettings copy() {
            AudioSettings clone = new AudioSettings();
            clone.mVolume = this.mVolume;
            clone.mMute = this.mMute;
            clone.mAudioFadeIn = this.mAudioFadeIn;
            clone.mAudioFadeOut = this.mAudioFadeOut;

            return clone;
        }
    }

    public static class Transform {
        public CGRect mRect;
        public Matrix mFlip;
        public CGPoint mTranslate;
        public Matrix mRotation;

        /**
         * new Matrix() is the identity, so a fresh transform has an empty rect, no flip, no
         * rotation and zero translation.
         */
        public Transform() {
            this.mRect = new CGRect();
            this.mFlip = new Matrix();
            this.mRotation = new Matrix();
            this.mTranslate = CGPoint.CGPointZero();
        }

        /**
         * Deep-copies all four parts, which setTransform and getTransform rely on to keep the
         * clip's transform separate from callers.
         */
        public Transform copy() {
            Transform clone = new Transform();
            clone.mRect = this.mRect.copy();
            clone.mFlip = new Matrix(this.mFlip);
            clone.mRotation = new Matrix(this.mRotation);
            clone.mTranslate = this.mTranslate.copy();
            return clone;
        }
    }

    // Default init method.
    private void init() {
        // A new random UUID per instance, including copies made through representation.
        this.mIdentifier = UUID.randomUUID();
        this.mAssetID = -1;
        this.mSpeed = 1.0f; // speed : Normal : 1, Fast : 2 ...
        this.mAudioSettings = new AudioSettings();
        this.mOrgDuration = CMTime.kCMTimeZero();
        this.mSourcePath = null;
        this.mSourceTimeRange = CMTimeRange.kCMTimeRangeZero();
        this.mKenBurn = false;
        this.mKenBurnRect = CGRect.CGRectZero();
        // Both transitions start as none; only the end one may be replaced from a dictionary.
        this.mStartTransition = VisualClipTransition.createTransitionNone();
        this.mEndTransition = VisualClipTransition.createTransitionNone();

        this.mReverseVideo = false;
        this.mReverseVideoPath = null;

        this.mBgColor = VisualClip.VisualClip_DefaultBgColor2.copy();
        this.mCropRect = CGRect.New(0.0f, 0.0f, 1.0f, 1.0f);
        this.mTransform = new Transform();

        // The display range starts as the zero range until setDisplayTimeRange places the clip on
        // the timeline.
        this.mDisplayTimeRange = CMTimeRange.kCMTimeRangeZero();
        this.mAdjust = new FrameAdjust();
        this.mFilterName = "";

        this.mFilterStrength = 1.0f;

        this.mThumbnail = null;
    }

    /**
     * The do/while(false) blocks only let break leave early when the file is missing. Video needs
     * both cached keys to skip probing, while photo needs only the size key. Blank clips get fixed
     * values and are available with no file.
     */
    private boolean loadResourceInfo(@NonNull NSDictionary rep) {
        boolean available = false;

        if (isVideo()) {
            do {
                if (this.mSourcePath == null || FileUtil.checkFileExists(this.mSourcePath) == false) {
                    // File not exists.
                    available = false;
                    break;
                }

                if (rep.containsKey(kVISUAL_CLIP_ORG_DURATION) && rep.containsKey(kVISUAL_CLIP_ORG_SIZE)) {
                    // Get original size and duration info.
                    this.mOrgSize = CGUtil.sizeFromNSArray((NSArray)rep.get(kVISUAL_CLIP_ORG_SIZE));
                    this.mOrgDuration = CMTimeUtil.arrayToTime((NSArray)rep.get(kVISUAL_CLIP_ORG_DURATION));

                    // The range spans the whole video; applyRepresentation then replaces it with
                    // the saved timeRange.
                    this.mSourceTimeRange = CMTimeRange.Make(CMTime.kCMTimeZero(), this.mOrgDuration);
                    available = true;
                }
                else {
                    // Try to load with source path.
                    available = loadVideoInfoFromPath(this.mSourcePath);
                }
            } while (false);
        }
        else if (isPhoto()) {
            do {
                if (this.mSourcePath == null || FileUtil.checkFileExists(this.mSourcePath) == false) {
                    // File not exists.
                    available = false;
                    break;
                }

                if (rep.containsKey(kVISUAL_CLIP_ORG_SIZE) == false) {
                    available = loadPhotoInfoFromPath(this.mSourcePath);
                }
                else {
                    // Get original size info.
                    this.mOrgSize = CGUtil.sizeFromNSArray((NSArray)rep.get(kVISUAL_CLIP_ORG_SIZE));
                    this.mOrgDuration = CMTime.kCMTimeZero();

                    // Default photo source range.
                    this.mSourceTimeRange = VimoModuleConfig.PhotoBlankSourceRange;
                    available = true;
                }
            } while (false);
        }
        else {
            // Blank.
            this.mOrgSize = CGSize.CGSizeMake(VisualClip_DefaultBlankSize, VisualClip_DefaultBlankSize);
            this.mOrgDuration = CMTime.kCMTimeZero();
            this.mSourceTimeRange = VimoModuleConfig.PhotoBlankSourceRange;
            available = true;
        }

        return available;
    }

    /**
     * Used by the path constructor, which has already checked that the file exists for non-blank
     * types, so this goes straight to probing. The blank branch leaves mOrgDuration at the zero
     * set in init.
     */
    private boolean loadResourceInfo() {
        boolean available = false;
        if (isVideo()) {
            available = loadVideoInfoFromPath(this.mSourcePath);
        }
        else if (isPhoto()) {
            available = loadPhotoInfoFromPath(this.mSourcePath);
        }
        else {
            // Blank.
            this.mOrgSize = CGSize.CGSizeMake(VisualClip_DefaultBlankSize, VisualClip_DefaultBlankSize);

            // Default blank source range.
            this.mSourceTimeRange = VimoModuleConfig.PhotoBlankSourceRange;

            available = true;
        }

        return available;
    }

    /**
     * Returns false and leaves the fields untouched when MediaUtil gives null or an unavailable
     * result. Otherwise the photo gets zero duration and the PhotoBlankSourceRange object itself,
     * not a copy.
     */
    private boolean loadPhotoInfoFromPath(String sourcePath) {
        boolean available = false;
        MediaUtil.MediaInfo mediaInfo = MediaUtil.getPhotoInfo(sourcePath);
        if (mediaInfo != null && mediaInfo.mAvailable) {
            available = true;
            this.mOrgSize = mediaInfo.mSize;
            this.mOrgDuration = CMTime.kCMTimeZero();

            // Default photo source range.
            this.mSourceTimeRange = VimoModuleConfig.PhotoBlankSourceRange;
        }

        return available;
    }

    /**
     * The probed duration in seconds is stored at microsecond time scale, and the source range
     * covers the full video from zero.
     */
    private boolean loadVideoInfoFromPath(String sourcePath) {
        boolean available = false;
        MediaUtil.MediaInfo mediaInfo = MediaUtil.getVideoInfo(sourcePath);
        if (mediaInfo != null && mediaInfo.mAvailable) {
            available = true;
            this.mOrgDuration = CMTime.NewWithSeconds(mediaInfo.mDuration, VimoModuleConfig.TIME_SCALE_MICRO);

            this.mSourceTimeRange = CMTimeRange.Make(CMTime.kCMTimeZero(), this.mOrgDuration);
            this.mOrgSize = mediaInfo.mSize;
        }

        return available;
    }

    /**
     * Builds a multi-line text summary. The Range line prints the start followed by the duration,
     * not the end, so a range from 1s lasting 4s prints 1.0s - 4.0s. The path line appears only
     * for video and photo.
     */
    public String info() {
        StringBuilder builder = new StringBuilder();
        builder.append("Type: ").append(this.mType).append("\n");
        if (this.mOrgSize != null) {
            builder.append("Size: ").append(this.mOrgSize.width).append("x").append(this.mOrgSize.height).append("\n");
        }
        builder.append("Duration: ").append(this.mOrgDuration.getSeconds()).append("s\n");
        if (this.mType.equals(VisualClipType_Video)) {
            builder.append("Range: ").append(this.mSourceTimeRange.start.getSeconds()).append("s - ").append(this.mSourceTimeRange.duration.getSeconds()).append("s\n");
        }
        if (this.mType.equals(VisualClipType_Video) || this.mType.equals(VisualClipType_Photo)) {
            builder.append("Path: ").append(this.mSourcePath).append("\n");
        }
        return builder.toString();
    }
}
