/*
 * Static entry point over the deco asset managers. setup collects the manager singletons into one
 * list and runs each one's setup, and assetInfoForName then asks them for an asset dictionary in
 * that same order. Most other methods either forward to one manager's singleton or read typed
 * values out of asset, keyframe, label and caption dictionaries. They mostly turn a null
 * dictionary or an absent sub-dictionary into null, false, 0, 1 or a default font size. The movie
 * getters hand a path to AssetCacheManager, and the watermark path is found by name through the
 * same lookup.
 */
package com.syletia.vimomodule.resourceManager;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.flagstone.transform.Movie;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeUtil;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.CGUtil;

import java.util.LinkedList;
import java.util.List;

public class DecoManagerFacade {

    /**
     * Only setup fills this list; before setup runs it is empty, so assetInfoForName and
     * getWatermarkInfo find nothing.
     */
    private static List<DecoManagerBase> gAssetManagers = new LinkedList<DecoManagerBase>();

    //------------------------------------------------
    // init
    //------------------------------------------------
    public synchronized static void setup() {
        // set assets managers
        gAssetManagers.add(DecoStickerManager.shared());
        gAssetManagers.add(DecoLabelManager.shared());
        gAssetManagers.add(DecoTemplateManager.shared());
        gAssetManagers.add(DecoTransitionManager.shared());
        gAssetManagers.add(DecoCaptionManager.shared());
        gAssetManagers.add(AssetFilterManager.shared());
        gAssetManagers.add(AssetTextManager.shared());
        // setup asset managers
        for (DecoManagerBase manager : gAssetManagers) {
            manager.setup();
        }
    }

    //------------------------------------------------
    // finder
    //------------------------------------------------
    public static NSDictionary assetInfoForName(String assetName) {
        // A null name returns null before any manager is asked.
        if(assetName == null)
            return null;
        
        // Managers are searched in the order setup added them, stickers first and text last. The
        // first non-null result wins, so a name known to two managers resolves to the earlier one.
        for (DecoManagerBase manager : gAssetManagers) {
            NSDictionary assetInfo = manager.assetInfoForName(assetName);
            if (assetInfo != null)
                return assetInfo;
        }
        return null;
    }

    /**
     * The Sticker_, Label_, Template_ and Caption_ methods below forward to the matching manager
     * singleton and add no checks of their own.
     */
    public static String Sticker_getTagDisplayName(String tag) {
        return DecoStickerManager.shared().getTagDisplayName(tag);
    }

    public static String[] Sticker_getTagList() {
        return DecoStickerManager.shared().stickerTags();
    }

    public static NSArray Sticker_getStickerForTag(String stickerTag ) {
        return DecoStickerManager.shared().stickersForTag(stickerTag);
    }

    public static NSArray Label_getList() {
        // Returns the same array object the label manager holds in mLabelsInfo; it is null if
        // label loading never parsed the plist.
        return DecoLabelManager.shared().getAssetList();
    }

    public static NSArray Template_getList() {
        return DecoTemplateManager.shared().getTemplateList();
    }

    public static NSDictionary Template_getAtIndex(final int index) {
        return DecoTemplateManager.shared().getTemplateAtIndex(index);
    }

    public static List<String> Caption_getPackNameList() {
        return DecoCaptionManager.shared().getPackNameList();
    }

    public static String Caption_getPackDisplayName(String packName) {
        return DecoCaptionManager.shared().getPackDisplayName(packName);
    }

    public static NSArray Caption_getAssetList(String packName) {
        return DecoCaptionManager.shared().getAssetList(packName);
    }

    public static NSDictionary Caption_getAssetInfo(String packName, final int index) {
        return DecoCaptionManager.shared().getAssetInfo(packName, index);
    }

    public static String Caption_getPackSupportType(String packName){
        // A pack's support type is taken from its first asset at index 0; if Caption_getAssetInfo
        // gives null for that index, the result is null.
        NSDictionary assetInfo = Caption_getAssetInfo(packName, 0);
        return assetInfo != null ? getAssetSupportType(assetInfo) : null;
    }

    //------------------------------------------------
    // common asset
    //------------------------------------------------
    public static Movie getIndicatorMovie() {
        return AssetCacheManager.INSTANCE.getMovieForAssetPath(DecoCommonDefs.COMMON_INDICATOR_FILEPATH);
    }

    public static Movie getWatermarkMovie() {
        // The watermark is resolved by name across all managers and then loaded from that asset's
        // file path, so setup must have run first.
        NSDictionary watermarkInfo = getWatermarkInfo();
        String path = getAssetFilePath(watermarkInfo);
        return AssetCacheManager.INSTANCE.getMovieForAssetPath(path);
    }

    public static Movie getLogoMovie() {
        return AssetCacheManager.INSTANCE.getMovieForAssetPath(DecoCommonDefs.COMMON_LOGO_FILEPATH);
    }

    // watermark asset info
    public static NSDictionary getWatermarkInfo() {
        return assetInfoForName(DecoCommonDefs.ASSET_WATERMARK_NAME);
    }

    //------------------------------------------------
    // common asset properties
    //------------------------------------------------
    public static String getAssetName(NSDictionary assetInfo) {
        // Only a null dictionary maps to null here; for a non-null one the Name entry is expected
        // to exist, and getAssetType and getAssetPackageName below follow the same rule.
        return assetInfo!= null ? assetInfo.objectForKey(DecoCommonDefs.ASSET_COMMON_NAME).toString() : null;
    }

    /**
     * These accessors delegate to AssetCommonAccess, which decides their handling of null or
     * missing entries.
     */
    public static String getAssetDisplayName(NSDictionary assetInfo) {
        return AssetCommonAccess.getDisplayName(assetInfo);
    }

    public static String getAssetType(NSDictionary assetInfo) {
        return assetInfo != null ? assetInfo.objectForKey(DecoCommonDefs.ASSET_COMMON_TYPE).toString() : null;
    }

    public static String getAssetPackageName(NSDictionary assetInfo) {
        return assetInfo != null ? assetInfo.objectForKey(DecoCommonDefs.ASSET_COMMON_PACKAGE_NAME).toString() : null;
    }

    public static String getAssetSupportType(NSDictionary assetInfo) {
        return AssetCommonAccess.getSupportType(assetInfo);
    }

    public static String getAssetLicenseType(NSDictionary assetInfo) {
        return AssetCommonAccess.getLicenseType(assetInfo);
    }

    public static boolean assetNeedDownload(NSDictionary assetInfo) {
        return AssetCommonAccess.needDownload(assetInfo);
    }

    public static String getAssetDownloadURL(NSDictionary assetInfo) {
        return AssetCommonAccess.getDownloadURL(assetInfo);
    }

    public static boolean assetIsDeprecated(NSDictionary assetInfo) {
        return AssetCommonAccess.isDeprecated(assetInfo);
    }

    public static boolean isAssetAvailable(NSDictionary assetInfo) { return AssetCommonAccess.isAvailable(assetInfo); }

    public static void setAssetAvailable(NSDictionary assetInfo, boolean available) {
        AssetCommonAccess.setAvailable(assetInfo, available);
    }

    public static boolean getAssetIsSingleColor(NSDictionary assetInfo) {
        // A null dictionary or a missing SingleColor entry both count as false; when the entry is
        // present it must be an NSNumber.
        return (assetInfo != null && assetInfo.containsKey(DecoCommonDefs.ASSET_COMMON_SINGLE_COLOR))
                ? ((NSNumber)assetInfo.get(DecoCommonDefs.ASSET_COMMON_SINGLE_COLOR)).boolValue() : false;
    }

    public static  NSArray getAssetAnimations(final NSDictionary assetInfo) {
        // The cast of a missing Animation entry yields null, the same result as a null dictionary.
        return assetInfo != null ?
                (NSArray) assetInfo.objectForKey(DecoCommonDefs.ASSET_COMMON_ANIMATION) : null;
    }

    public static int getAssetLoopFrame(NSDictionary assetInfo) {
        if (assetInfo == null)
            return 1;

        NSNumber loopFrameNum = (NSNumber) assetInfo
                .objectForKey(DecoCommonDefs.ASSET_COMMON_LOOP_FRAME);

        // Default used when LoopFrame is absent. Example: a stored 0 returns 1, and a stored 24
        // returns 25.
        int loopFrame = 1;
        if (loopFrameNum != null) {
            //VLLO 의 loopFrame 값은 루프가 시작되는 프레임이기때문에 1을 더해줌. realAsset에서는 1부터 시작.
            // 다른것도 전부 1부터시작
            loopFrame = 1 + loopFrameNum.intValue();
        }

        return loopFrame;
    }

    public static float getAssetDuration(NSDictionary assetInfo) {
        if (assetInfo == null)
            return 0;

        // A null dictionary and a missing Duration entry both yield 0, so callers cannot tell an
        // absent duration from a zero one.
        float duration = 0;
        if (assetInfo.containsKey(DecoCommonDefs.ASSET_COMMON_DURATION)) {
            duration=((NSNumber) assetInfo.get(DecoCommonDefs.ASSET_COMMON_DURATION)).floatValue();
        }

        return duration;
    }

    public static String getAssetFilePath(NSDictionary assetInfo) {
        return AssetCommonAccess.getFilePath(assetInfo);
    }

    public static String getAssetThumbPath(NSDictionary assetInfo) {
        // Null when the dictionary is null or has no thumb_path entry.
        return (assetInfo != null && assetInfo.containsKey(DecoCommonDefs.ASSET_THUMB_PATH))
                ? assetInfo.objectForKey(DecoCommonDefs.ASSET_THUMB_PATH).toString() : null;
    }

    //------------------------------------------------
    // keyframe access
    //------------------------------------------------
    public static CMTime getActionFrameTime(NSDictionary keyFrameInfo) {
        // Returns null unless a time array is present. A keyframe that carries only frame gets no
        // time here, unlike in getActionFrameNo.
        if (keyFrameInfo == null) return null;
        if (keyFrameInfo.containsKey(DecoCommonDefs.ASSET_KEYFRAME_TIME)) {
            NSArray nsTime = (NSArray)keyFrameInfo.get(DecoCommonDefs.ASSET_KEYFRAME_TIME);
            return CMTimeUtil.arrayToTime(nsTime);
        }
        return null;
    }

    /**
     * Time takes precedence over frame. The time is converted to seconds, multiplied by SWF_FPS
     * and truncated toward zero: at 30 fps, 1.25 s gives 37.5, which returns 37. A null dictionary
     * or one with neither key gives 0.
     */
    public static int getActionFrameNo(NSDictionary keyFrameInfo) {
        if (keyFrameInfo == null) return 0;
        if (keyFrameInfo.containsKey(DecoCommonDefs.ASSET_KEYFRAME_TIME)) {
            NSArray nsTime = (NSArray)keyFrameInfo.get(DecoCommonDefs.ASSET_KEYFRAME_TIME);
            CMTime cmTime = CMTimeUtil.arrayToTime(nsTime);
            return (int)(cmTime.getSeconds() * VimoModuleConfig.SWF_FPS);
        } else if (keyFrameInfo.containsKey(DecoCommonDefs.ASSET_KEYFRAME_FRAME)) {
            return ((NSNumber)keyFrameInfo.get(DecoCommonDefs.ASSET_KEYFRAME_FRAME)).intValue();
        }
        return 0;
    }

    public static float getActionFrameAlpha(NSDictionary keyFrameInfo) {
        // The neutral values here and in the rotate and scale getters below (alpha 1, rotate 0,
        // scale 1) apply only to a null keyframe dictionary; a non-null one must carry the entry.
        return (keyFrameInfo != null) ? ((NSNumber)keyFrameInfo.get(DecoCommonDefs.ASSET_KEYFRAME_ALPHA)).floatValue() : 1;
    }

    public static CGPoint getActionFramePoint(NSDictionary keyFrameInfo) {
        if (keyFrameInfo == null)
            return null;
        NSArray nsPoint = (NSArray)keyFrameInfo.get(DecoCommonDefs.ASSET_KEYFRAME_POINT);
        return CGUtil.pointFromNSArray(nsPoint);
    }

    public static float getActionFrameRotate(NSDictionary keyFrameInfo) {
        return (keyFrameInfo != null) ? ((NSNumber)keyFrameInfo.get(DecoCommonDefs.ASSET_KEYFRAME_ROTATE)).floatValue() : 0;
    }

    public static float getActionFrameScale(NSDictionary keyFrameInfo) {
        return (keyFrameInfo != null) ?
                ((NSNumber)keyFrameInfo.get(DecoCommonDefs.ASSET_KEYFRAME_SCALE)).floatValue() : 1;
    }

    //------------------------------------------------
    // label access
    //------------------------------------------------
    public static NSDictionary getLabelSubInfo(NSDictionary labelInfo) {
        // Label data lives in a nested dictionary under Label. Each label getter below goes
        // through this method, so a null label or a missing sub-dictionary becomes null or false.
        return (labelInfo!= null && labelInfo.containsKey(DecoCommonDefs.ASSET_LABEL_LABEL) )
                ? (NSDictionary)labelInfo.get(DecoCommonDefs.ASSET_LABEL_LABEL) : null;
    }

    public static String getLabelFontName(NSDictionary labelInfo) {
        NSDictionary subInfo = getLabelSubInfo(labelInfo);
        NSObject fontName = subInfo != null ? subInfo.get(DecoCommonDefs.ASSET_LABEL_FONT_NAME) : null;
        return fontName != null ? fontName.toString() : null;
    }

    public static NSArray getLabelActionFrameSet(NSDictionary labelInfo) {
        NSDictionary subInfo = getLabelSubInfo(labelInfo);
        return subInfo != null ? (NSArray)subInfo.get(DecoCommonDefs.ASSET_LABEL_TEXT_ACTION_FRAME) : null;
    }

    public static CGSize getLabelTextRegionSize(NSDictionary labelInfo) {
        NSDictionary subInfo = getLabelSubInfo(labelInfo);
        // An absent region size stays null rather than becoming a zero size, so callers must check
        // for it.
        NSArray regionSize = subInfo != null ? (NSArray)subInfo.get(DecoCommonDefs.ASSET_LABEL_TEXT_REGION_SIZE) : null;
        return regionSize != null ? CGUtil.sizeFromNSArray(regionSize) : null;
    }

    public static boolean getLabelMasked(NSDictionary labelInfo) {
        NSDictionary subInfo = getLabelSubInfo(labelInfo);
        NSNumber isMasked = subInfo != null ? (NSNumber)subInfo.get(DecoCommonDefs.ASSET_LABEL_MASKED) : null;
        // A missing Masked entry is treated as not masked.
        return isMasked != null ? isMasked.boolValue() : false;
    }

    public static NSDictionary getLabelTextColor(NSDictionary labelInfo) {
        NSDictionary subInfo = getLabelSubInfo(labelInfo);
        // The colour is returned as the raw nested dictionary; this method does not read its inner
        // layout.
        return subInfo != null ? (NSDictionary) subInfo.get(DecoCommonDefs.ASSET_LABEL_TEXT_COLOR) : null;
    }

    //------------------------------------------------
    // template access
    //------------------------------------------------
    public static String getTemplatePosition(NSDictionary templateInfo) {
        // Reads Position as a string and, like getAssetName, expects the entry to exist when the
        // dictionary is non-null; getGraphicTransitionPosition below reads the same key.
        return templateInfo!= null ? templateInfo.objectForKey(DecoCommonDefs.ASSET_TEMPLATE_POSITION).toString() : null;
    }

    //------------------------------------------------
    // transition access
    //------------------------------------------------
    public static String getGraphicTransitionPosition(NSDictionary assetInfo) {
        return assetInfo!= null ? assetInfo.objectForKey(DecoCommonDefs.ASSET_TRANSITION_POSITION).toString() : null;
    }

    //------------------------------------------------
    // caption access
    //------------------------------------------------
    public static NSDictionary getCaptionSubInfo(NSDictionary captionInfo) {
        // Caption counterpart of getLabelSubInfo: it reads the nested Caption dictionary that
        // every caption getter below shares.
        return (captionInfo!= null && captionInfo.containsKey(DecoCommonDefs.ASSET_CAPTION_CAPTION) )
                ? (NSDictionary)captionInfo.get(DecoCommonDefs.ASSET_CAPTION_CAPTION) : null;
    }

    public static boolean getCaptionSupportsName(NSDictionary captionInfo) {
        NSDictionary subInfo_ = getCaptionSubInfo(captionInfo);
        NSNumber supportsName = subInfo_ != null ? (NSNumber)subInfo_.get(DecoCommonDefs.ASSET_CAPTION_SUPPORTS_NAME) : null;
        // Captions without a SupportsName entry default to having no name field.
        return supportsName != null ? supportsName.boolValue() : false;
    }

    public static CGSize getCaptionNameRegionSize(NSDictionary captionInfo) {
        NSDictionary subInfo = getCaptionSubInfo(captionInfo);
        NSArray regionSize = subInfo != null ? (NSArray)subInfo.get(DecoCommonDefs.ASSET_CAPTION_NAME_REGION_SIZE) : null;
        return regionSize != null ? CGUtil.sizeFromNSArray(regionSize) : null;
    }

    public static String getCaptionNameText(NSDictionary captionInfo) {
        NSDictionary subInfo = getCaptionSubInfo(captionInfo);
        NSObject nameText = subInfo != null ? subInfo.get(DecoCommonDefs.ASSET_CAPTION_NAME_TEXT) : null;
        return nameText != null ? nameText.toString() : null;
    }

    public static String getCaptionNameFont(NSDictionary captionInfo) {
        NSDictionary subInfo = getCaptionSubInfo(captionInfo);
        NSObject nameFont = subInfo != null ? subInfo.get(DecoCommonDefs.ASSET_CAPTION_NAME_FONT_NAME) : null;
        return nameFont != null ? nameFont.toString() : null;
    }

    public static int getCaptionNameMaxFontSize(NSDictionary captionInfo) {
        NSDictionary subInfo = getCaptionSubInfo(captionInfo);
        NSNumber maxFontSize = subInfo != null ? (NSNumber)subInfo.get(DecoCommonDefs.ASSET_CAPTION_NAME_MAX_FONT_SIZE) : null;
        // Falls back to ASSET_CAPTION_MAX_FONT_SIZE_DEFAULT when either the sub-dictionary or
        // NameFontSize is missing; getCaptionTextMaxFontSize does the same for TextFontSize.
        return maxFontSize != null ? maxFontSize.intValue() : DecoCommonDefs.ASSET_CAPTION_MAX_FONT_SIZE_DEFAULT;
    }

    public static NSDictionary getCaptionNameColor(NSDictionary captionInfo) {
        NSDictionary subInfo = getCaptionSubInfo(captionInfo);
        return subInfo != null ? (NSDictionary)subInfo.get(DecoCommonDefs.ASSET_CAPTION_NAME_TEXT_COLOR) : null;
    }

    public static NSArray getCaptionNameActionFrameSet(NSDictionary captionInfo) {
        NSDictionary subInfo = getCaptionSubInfo(captionInfo);
        return subInfo != null ? (NSArray)subInfo.get(DecoCommonDefs.ASSET_CAPTION_NAME_TEXT_ACTION_FRAME) : null;
    }

    public static int getCaptionTextMaxFontSize(NSDictionary captionInfo) {
        NSDictionary subInfo = getCaptionSubInfo(captionInfo);
        NSNumber maxFontSize = subInfo != null ? (NSNumber)subInfo.get(DecoCommonDefs.ASSET_CAPTION_TEXT_MAX_FONT_SIZE) : null;
        return maxFontSize!=null ? maxFontSize.intValue() : DecoCommonDefs.ASSET_CAPTION_MAX_FONT_SIZE_DEFAULT;
    }
}
