/*
 * Holds the shared string keys, category names, fixed asset paths and default values that the deco
 * managers and DecoManagerFacade use to build and read asset dictionaries parsed from property
 * lists. The class has no behaviour of its own. Its constants matter because the same strings are
 * used when dictionaries are filled at load time and when their entries are read later. Changing a
 * value here changes which plist entry every reader and writer touches.
 */
package com.syletia.vimomodule.resourceManager;

public class DecoCommonDefs {

    // constants
    public static final String ASSET_BASE_PATH = "actor/swf";

    public static final String CATEGORY_STICKERS = "sticker";
    public static final String CATEGORY_LABELS = "label";
    public static final String CATEGORY_TEMPLATES = "template";
    public static final String CATEGORY_TRANSITIONS = "transition";
    public static final String CATEGORY_CAPTIONS = "caption";

    public static final String CATEGORY_FILTER_ADJUST = "filter_adjust";
    public static final String CATEGORY_FILTER_FX = "filter_fx";
    public static final String CATEGORY_TEXT = "text";

    /**
     * The facade passes these two paths unchanged to AssetCacheManager.getMovieForAssetPath to
     * load the indicator and logo movies, with no manager lookup involved.
     */
    public static final String COMMON_INDICATOR_FILEPATH = "indicator/indicator_switching.swf";
    public static final String COMMON_LOGO_FILEPATH = "indicator/vllo_logo.swf";

    public static final String LICENSE_TYPE_BY = "BY";
    public static final String LICENSE_TYPE_NC = "NC";
    public static final String LICENSE_TYPE_CO = "CO";

    // 미디어 추가
    public static final String CATEGORY_PIP_VIDEO = "pip_video";
    public static final String CATEGORY_PIP_IMAGE = "pip_image";
    public static final String CATEGORY_PIP_GIF = "pip_gif";
    public static final String CATEGORY_SOUND_BGM = "sound_bgm";
    public static final String CATEGORY_SOUND_FX = "sound_fx";
    public static final String CATEGORY_SOUND_RECORD = "sound_record";

    /**
     * Fallback that the facade's caption name and text font size getters return when the caption
     * sub-dictionary or its size entry is missing.
     */
    public static final int ASSET_CAPTION_MAX_FONT_SIZE_DEFAULT = 256;

    // asset info keys
    // ## general properties
    public static final String ASSET_COMMON_DISPLAY_NAME = "DisplayName";
    /**
     * DecoLabelManager registers each label under this value, so lookups by asset name match Name,
     * not DisplayName.
     */
    public static final String ASSET_COMMON_NAME = "Name";
    public static final String ASSET_COMMON_TYPE = "Type";
    /**
     * DecoLabelManager lowercases this value and uses it as the folder segment of each label's
     * file path.
     */
    public static final String ASSET_COMMON_PACKAGE_NAME = "PackName";
    public static final String ASSET_COMMON_SUPPORT_TYPE = "SupportType";
    public static final String ASSET_COMMON_NEED_DOWNLOAD = "NeedDownload";
    public static final String ASSET_COMMON_DEPRECATED = "Deprecated";
    public static final String ASSET_COMMON_AVAILABLE = "Available";
    public static final String ASSET_COMMON_DOWNLOAD_URL= "DownloadURL";
    public static final String ASSET_COMMON_LICENSE_TYPE = "LicenseType";
    public static final String ASSET_COMMON_SINGLE_COLOR = "SingleColor";
    public static final String ASSET_COMMON_ANIMATION = "Animation";
    public static final String ASSET_COMMON_ARTIST = "Artist";
    /**
     * Read as a float by getAssetDuration; ASSET_SOUND_DURATION below is the same string and so
     * names the same entry.
     */
    public static final String ASSET_COMMON_DURATION = "Duration";
    public static final String ASSET_COMMON_TAG  = "Tag";
    public static final String ASSET_COMMON_DEFAULT_DURATION = "DefaultDuration";
    /**
     * The facade adds 1 to the stored value, so a stored 0 is returned as frame 1.
     */
    public static final String ASSET_COMMON_LOOP_FRAME = "LoopFrame"; // 계속 반복되는 애니매이션의 시작 반복 프레임이 들어있습니다.(loop start frame)
    public static final String ASSET_COMMON_REFERENCE = "Reference";

    // ## package-specific properties
    public static final String ASSET_CAPTION_PACK_TITLE = "Title";
    public static final String ASSET_CAPTION_PACK_ITEMS = "CaptionList";

    // ## keyframe properties
    public static final String ASSET_KEYFRAME_ALPHA = "alpha";
    public static final String ASSET_KEYFRAME_SCALE = "scale";
    public static final String ASSET_KEYFRAME_ROTATE = "rotate";
    public static final String ASSET_KEYFRAME_POINT = "point";
    /**
     * When a keyframe has both time and frame, getActionFrameNo uses time and ignores frame.
     */
    public static final String ASSET_KEYFRAME_TIME = "time";
    public static final String ASSET_KEYFRAME_FRAME = "frame";

    // ## sound asset properties
    public static final String ASSET_SOUND_SOURCE= "SoundSource";
    public static final String ASSET_SOUND_SOURCE_INTERNAL= "INTERNAL";
    public static final String ASSET_SOUND_SOURCE_EXTERNAL= "EXTERNAL";
    /**
     * Same string as ASSET_COMMON_DURATION, so both constants address one dictionary entry.
     */
    public static final String ASSET_SOUND_DURATION = "Duration";
    public static final String ASSET_SOUND_PATH = "SoundPath";

    // ## label asset properties
    public static final String ASSET_LABEL_TEXT_COLOR = "TextColor";
    /**
     * Key of the nested label sub-dictionary. DecoLabelManager replaces its value with the result
     * of convertLabelInfoV515 at load, and all of the facade's label getters read through it.
     */
    public static final String ASSET_LABEL_LABEL  = "Label";
    public static final String ASSET_LABEL_FONT_NAME = "FontName";
    public static final String ASSET_LABEL_TEXT_REGION_SIZE = "TextRegionSize";
    public static final String ASSET_LABEL_MASKED = "Masked";
    public static final String ASSET_LABEL_TEXT_ACTION_FRAME = "TextActionFrame";
    // ## caption asset properties
    public static final String ASSET_CAPTION_CAPTION= "Caption";
    public static final String ASSET_CAPTION_SUPPORTS_NAME = "SupportsName";
    public static final String ASSET_CAPTION_NAME_REGION_SIZE = "NameRegionSize";
    public static final String ASSET_CAPTION_NAME_TEXT = "NameText";
    public static final String ASSET_CAPTION_NAME_FONT_NAME = "NameFontName";
    public static final String ASSET_CAPTION_NAME_MAX_FONT_SIZE  = "NameFontSize";
    public static final String ASSET_CAPTION_NAME_TEXT_COLOR = "NameTextColor";
    public static final String ASSET_CAPTION_NAME_TEXT_ACTION_FRAME = "NameTextActionFrame";
    public static final String ASSET_CAPTION_TEXT_MAX_FONT_SIZE  = "TextFontSize";
    // ## common resource asset info dictionary properties
    public static final String ASSET_COMMON_FILE_PATH = "file_path";
    public static final String ASSET_THUMB_PATH = "thumb_path";
    public static final String ASSET_COMMON_FILE_NAME = "FileName"; // 진짜 File name 입니다.
    // ## positional asset (placement, alignment, template) properties
    public static final String ASSET_TEMPLATE_POSITION = "Position";
    // ## transition asset properties
    public static final String ASSET_TRANSITION_POSITION = "Position";
    // ## watermark asset properties
    public static final String ASSET_WATERMARK_NAME = "watermark_1";


    // pack-level properties
    public static final String PACK_COMMON_NAME = "PackName";
    public static final String PACK_COMMON_DISPLAY_NAME = "DisplayName";
    public static final String PACK_COMMON_ASSET_LIST = "AssetList";
    public static final String PACK_COMMON_NEED_DOWNLOAD = "NeedDownload";
    public static final String PACK_COMMON_DOWNLOAD_URL = "DownloadURL";
    public static final String PACK_COMMON_SUPPORT_TYPE = "SupportType";
    public static final String PACK_COMMON_LICENSE_TYPE = "SupportType";
    public static final String PACK_COMMON_DEPRECATED = "Deprecated";

    public static final String ASSET_SUPPORT_TYPE_FREE = "Free";
    public static final String ASSET_SUPPORT_TYPE_INSTAGRAM = "Instagram";
    public static final String ASSET_SUPPORT_TYPE_PAID = "Paid";
    public static final String ASSET_SUPPORT_TYPE_REVIEW = "Review";

    public static final String ASSET_COMMON_EXTRA_DOWNLOAD_URL = "ExtraDownloadURL";
}
