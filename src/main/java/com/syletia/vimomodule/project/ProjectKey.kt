package com.syletia.vimomodule.project

/** 프로젝트 저장 파일 이름과 프로젝트 데이터에 쓰이는 키값들
 * 값을 임의로 바꾸지 말 것
 * */

object ProjectKey {
    // root for save project data
    val PROJECT_ROOT_DIR: String

    // preview thumbnail image file name
    val PROJECT_THUMBNAIL_FILE: String

    // save infomation of project
    val PROJECT_INFORMATION_FILE: String

    // save infomation of project
    val PROJECT_INFORMATION_FILE2: String

    //--- VimoProject ---//
    val kPROJECT_PLATFORM: String
    val kPROJECT_VERSION: String
    val kPROJECT_TYPE: String
    val kPROJECT_DURATION: String
    val kPROJECT_ASPECT_RATIO: String
    val kPROJECT_DEFAULT_PROPERTY: String
    val kPROJECT_DISPLAY_NAME: String
    val kPROJECT_VISUAL_CLIP_LIST: String
    val kPROJECT_OVERLAY_DECO_LIST: String
    val kPROJECT_SOUND_DECO_LIST: String
    val kPROJECT_FILTER_DECO_LIST: String

    //--- Project const value --//
    val PROJECT_PLATFORM_ANDROID: String
    val PROJECT_TYPE_GREAT_VIDEO: String
    val PROJECT_TYPE_MOTION_PHOTO: String
    /**
     * These two are var, unlike the rest, so they can be reassigned at runtime and readers get the
     * last value set.
     */
    var PROJECT_DEFAULT_DISPLAY_NAME: String
    var PROJECT_COPY_SUFFIX: String

    /**
     * Every val here is assigned only in this block, so each one needs a value set here.
     */
    init {
        PROJECT_ROOT_DIR = "project"
        PROJECT_THUMBNAIL_FILE = "thumbnail.jpg"
        PROJECT_INFORMATION_FILE = "project.plist"
        PROJECT_INFORMATION_FILE2 = "project.plist2"

        // VimoProject keys
        kPROJECT_PLATFORM = "platform"
        kPROJECT_VERSION = "version"
        kPROJECT_TYPE = "type"
        // Duration, AspectRatio and Property are capitalized, unlike the snake_case keys; keys
        // match exactly, so keep each spelling as written.
        kPROJECT_DURATION = "Duration"
        kPROJECT_ASPECT_RATIO = "AspectRatio"
        kPROJECT_DEFAULT_PROPERTY = "Property"
        kPROJECT_DISPLAY_NAME = "display_name"
        kPROJECT_VISUAL_CLIP_LIST = "visual_clip_data_list"
        kPROJECT_OVERLAY_DECO_LIST = "overlay_deco_data_list"
        kPROJECT_SOUND_DECO_LIST = "sound_deco_data_list"
        kPROJECT_FILTER_DECO_LIST = "filter_deco_data_list"

        // Project values
        PROJECT_PLATFORM_ANDROID = "android"
        PROJECT_TYPE_GREAT_VIDEO = "great_video"
        PROJECT_TYPE_MOTION_PHOTO = "motion_photo"
        PROJECT_DEFAULT_DISPLAY_NAME = "Untitled"
        PROJECT_COPY_SUFFIX = "copy"
    }
}
