/*
 * Upgrades one project's project.plist from format 8 to format 9 in place by renaming transition
 * type identifiers. convertProjectV8ToV9 loads the dictionary, stamps version 9, and rewrites the
 * project-wide default transition through convertProjectProperty. It then rewrites each visual
 * clip's transition through convertTransitionInfo and writes the dictionary back. Both steps look
 * names up in the static gMapTransType8_9 table and overwrite the same key, because the V8 and V9
 * key strings are equal. The read and write paths both resolve to
 * filesDir/project/<name>/project.plist.
 */
package com.syletia.vimomodule.project;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimoutil.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ProjectCompat8_9 {
    private static final String PROJECT_ROOT_DIR = "project";

    private static final String PROJECT_INFORMATION_V8 = "project.plist";
    private static final String PROJECT_INFORMATION_V9 = "project.plist";
    private static final String PROJECT_INFO_KEY_VERSION_V8 = "version";
    private static final String PROJECT_INFO_KEY_VERSION_V9 = "version";

    // Project
    private static final String kPROJECT_VISUAL_CLIP_LIST_V8 = "visual_clip_data_list";
    private static final String kVISUAL_CLIP_TRANSITION_V8 = "transition";
    private static final String kVisualTransitionKey_Type_V8 = "Type";
    private static final String kVisualTransitionKey_Type_V9 = "Type";
    public static final String kPROPERTY_TRANSITION_TYPE_V8 = "TransitionType";
    public static final String kPROPERTY_TRANSITION_TYPE_V9 = "TransitionType";

    /**
     * Maps old transition names to new ones and is filled once in the static block. Slide and wipe
     * entries change from naming the direction of travel to naming the side of entry, so
     * Transition_SlideToLeft becomes transition_slide_from_right. Graphic entries keep their
     * number, so GraphicTransition_7 becomes transition_graphic_7.
     */
    private static Map<String, String> gMapTransType8_9 = new HashMap<>();
    static {
        gMapTransType8_9.put("Transition_None", "transition_none");
        gMapTransType8_9.put("Transition_Dissolve", "transition_dissolve");
        gMapTransType8_9.put("Transition_Fade", "transition_fade");

        gMapTransType8_9.put("Transition_SlideToLeft", "transition_slide_from_right");
        gMapTransType8_9.put("Transition_SlideToRight", "transition_slide_from_left");
        gMapTransType8_9.put("Transition_SlideUp", "transition_slide_from_bottom");
        gMapTransType8_9.put("Transition_SlideDown", "transition_slide_from_top");

        gMapTransType8_9.put("Transition_WipeToLeft", "transition_wipe_from_right");
        gMapTransType8_9.put("Transition_WipeToRight", "transition_wipe_from_left");
        gMapTransType8_9.put("Transition_WipeUp", "transition_wipe_from_bottom");
        gMapTransType8_9.put("Transition_WipeDown", "transition_wipe_from_top");

        gMapTransType8_9.put("GraphicTransition_1", "transition_graphic_1");
        gMapTransType8_9.put("GraphicTransition_2", "transition_graphic_2");
        gMapTransType8_9.put("GraphicTransition_3", "transition_graphic_3");
        gMapTransType8_9.put("GraphicTransition_4", "transition_graphic_4");
        gMapTransType8_9.put("GraphicTransition_5", "transition_graphic_5");
        gMapTransType8_9.put("GraphicTransition_6", "transition_graphic_6");
        gMapTransType8_9.put("GraphicTransition_7", "transition_graphic_7");
        gMapTransType8_9.put("GraphicTransition_8", "transition_graphic_8");
        gMapTransType8_9.put("GraphicTransition_9", "transition_graphic_9");
        gMapTransType8_9.put("GraphicTransition_10", "transition_graphic_10");
        gMapTransType8_9.put("GraphicTransition_11", "transition_graphic_11");
        gMapTransType8_9.put("GraphicTransition_12", "transition_graphic_12");
        gMapTransType8_9.put("GraphicTransition_13", "transition_graphic_13");
        gMapTransType8_9.put("GraphicTransition_14", "transition_graphic_14");
    }


    /**
     * Returns false without writing when the file is missing or cannot be parsed. Otherwise it
     * returns true, whatever the write does.
     */
    public static boolean convertProjectV8ToV9(String targetProjName) {
        NSDictionary projInfoV8 = loadProjectFileV8(projectFilePathV8(targetProjName, PROJECT_INFORMATION_V8));
        if(projInfoV8 == null) {
            return false;
        }

        // MARK: 프로젝트정보의 버전수정
        projInfoV8.put(PROJECT_INFO_KEY_VERSION_V9, 9);

        convertProjectProperty(projInfoV8);
        convertTransitionInfo(projInfoV8);

        FileUtil.writeNSObjectToFile(projInfoV8, projectFilePathV9(targetProjName, PROJECT_INFORMATION_V9));
        return true;
    }

    private static void convertProjectProperty(NSDictionary projInfoDic) {
        // Requires the project dictionary to hold the default property dictionary, and that
        // dictionary to hold a TransitionType entry.
        NSDictionary dicDefProperty = (NSDictionary) projInfoDic.get(ProjectKey.INSTANCE.getKPROJECT_DEFAULT_PROPERTY());
        String projectTransitionType = dicDefProperty.get(kPROPERTY_TRANSITION_TYPE_V8).toString();

        // The mapped name replaces the old one under the same TransitionType key, inside the
        // dictionary that is written back later.
        projectTransitionType = gMapTransType8_9.get(projectTransitionType);
        dicDefProperty.put(kPROPERTY_TRANSITION_TYPE_V9, projectTransitionType);
    }

    /**
     * Converts each visual clip's transition dictionary in place. A missing clip list ends the
     * method early, and null clips or clips without a transition entry are skipped.
     */
    private static void convertTransitionInfo(NSDictionary projInfoDic) {
        NSArray arrAsset = null;
        if(projInfoDic.containsKey(kPROJECT_VISUAL_CLIP_LIST_V8)) {
            arrAsset = (NSArray) projInfoDic.get(kPROJECT_VISUAL_CLIP_LIST_V8);
        }
        if(arrAsset == null) {
            return;
        }

        // 모든 비주얼 에샛에 대하여 처리
        int nTotalAsset = arrAsset.count();
        for(int i = 0; i < nTotalAsset; ++i) {
            NSDictionary assetInfoDic = (NSDictionary) arrAsset.objectAtIndex(i);
            if(assetInfoDic == null) {
                continue;
            }

            NSDictionary dicTransition = null;
            if(assetInfoDic.containsKey(kVISUAL_CLIP_TRANSITION_V8)) {
                dicTransition = (NSDictionary) assetInfoDic.get(kVISUAL_CLIP_TRANSITION_V8);
            }
            if(dicTransition == null) {
                continue;
            }

            // Each transition dictionary must carry a Type entry; the mapped name is written back
            // under that same key.
            String transitionType = dicTransition.get(kVisualTransitionKey_Type_V8).toString();
            transitionType = gMapTransType8_9.get(transitionType);
            dicTransition.put(kVisualTransitionKey_Type_V9, transitionType);
        }

    }

    /**
     * Returns null when the file is absent or cannot be parsed into a dictionary, including a root
     * of another type; the exception is printed, not rethrown.
     */
    private static NSDictionary loadProjectFileV8(String fileFullPath) {
        File f = new File(fileFullPath);
        if(!f.exists()) {
            return null;
        }

        try {
            return (NSDictionary) PropertyListParser.parse(f);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Requires VimoModuleInfo.context. The V8 and V9 roots below both return this directory, so a
     * project's read and write paths coincide.
     */
    private static String projectRootPath() {
        return VimoModuleInfo.context.getFilesDir().getPath() + File.separator + PROJECT_ROOT_DIR;
    }

    private static String projectRootPathV8() {
        return projectRootPath();
    }

    private static String projectRootPathV9() {
        return projectRootPath();
    }

    private static String projectPathV8(String projectName) {
        return projectRootPathV8() + File.separator + projectName;
    }

    private static String projectPathV9(String projectName) {
        return projectRootPathV9() + File.separator + projectName;
    }

    private static String projectFilePathV8(String projectName, String fileName) {
        return projectPathV8(projectName) + File.separator + fileName;
    }

    private static String projectFilePathV9(String projectName, String fileName) {
        return projectPathV9(projectName) + File.separator + fileName;
    }
}
