/*
 * Upgrades one project's project.plist from format 7 to format 8 in place. convertProjectV7ToV8
 * loads the plist as a dictionary through loadProjectFileV7 and stamps version 8. It passes each
 * overlay deco whose Type is text to convertTextDeco, which rewrites that deco's keys in place,
 * and then writes the whole dictionary back. The V7 and V8 path helpers both resolve to
 * filesDir/project/<name>/project.plist, so the write replaces the file that was read. Decos of
 * other types pass through unchanged.
 */
package com.syletia.vimomodule.project;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.syletia.vimomodule.VMTextEngine.VMTextAttribute;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.FileUtil;

import java.io.File;

public class ProjectCompat7_8 {
    /**
     * Written into both the horizontal and the vertical alignment of every converted text deco;
     * the converter sets no other alignment value.
     */
    public static final int TEXT_ALIGN_CENTER_V8 = 1;

    private static final String PROJECT_ROOT_DIR = "project";

    private static final String PROJECT_INFORMATION_V7 = "project.plist";
    private static final String PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V7 = "overlay_deco_data_list";
    private static final String PROJECT_INFO_KEY_VERSION_V7 = "version";
    private static final String ASSET_COMMON_TYPE_V7 = "Type";
    private static final String TEXT_DECO_TYPE_V7 = "text";


    private static final String PROJECT_INFORMATION_V8 = "project.plist";
    private static final String PROJECT_INFO_KEY_VERSION_V8 = "version";


    // Text Deco Property Key V1
    public static final String kTEXT_TEXT_V7 = "Text";              // Text content
    public static final String kTEXT_FONT_NAME_V7 = "FontName";     // Text Font Name
    public static final String kOVERLAY_TINT_COLOR_V7 = "TintColor"; // Text Color
    public static final String kTEXT_BG_COLOR_V7 = "BgColor";         // Background color
    /**
     * Nothing here reads this key; convertTextDeco only deletes it, so a v7 text size is not
     * carried into the v8 deco.
     */
    public static final String kTEXT_SIZE_V7 = "Size";

    // Text Deco Property Key V2
    public static final String kText_Text_V8 = "Text";
    public static final String kText_Alignment_V8 = "Alignment";
    public static final String kText_VAlignment_V8 = "VerticalAlignment";
    public static final String kText_BGColorEnabled_V8 = "BGColorEnabled";
    public static final String kText_StrokeEnabled_V8 = "StrokeEnabled";
    public static final String kText_ShadowEnabled_V8 = "ShadowEnabled";
    public static final String kText_FontScaleEnabled_V8 = "FontScaleEnabled";
    public static final String kText_CharacterAttributesList_V8 = "CharacterAttributesList";
    public static final String kText_DefaultTextAttributes_V8 = "DefaultTextAttribute";


    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 7 -> 8 project info 변환
    // Text Overlay Deco Property 변환
    public static boolean convertProjectV7ToV8(String targetProjName) {
        // If the file is missing or cannot be parsed as a dictionary, this returns false before
        // anything is changed or written.
        NSDictionary projInfoV7 = loadProjectFileV7(projectFilePathV7(targetProjName, PROJECT_INFORMATION_V7));
        if(projInfoV7 == null) {
            return false;
        }

        // MARK: 프로젝트정보의 버전수정
        projInfoV7.put(PROJECT_INFO_KEY_VERSION_V8, 8);

        // With no deco list the loop is skipped, and the project is still written back with only
        // its version changed.
        NSArray arrOverlayDeco = null;
        if(projInfoV7.containsKey(PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V7)) {
            arrOverlayDeco = (NSArray) projInfoV7.get(PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V7);
        }
        if(arrOverlayDeco != null) {
            // 각각의 데코에 대하여 처리
            for(int i = 0; i < arrOverlayDeco.count(); ++i) {
                NSDictionary assetInfo = (NSDictionary) arrOverlayDeco.objectAtIndex(i);
                // Every deco must carry a Type entry, because toString is called on it directly.
                // Decos are edited in place, so the changes reach the dictionary written below.
                String assetType = assetInfo.get(ASSET_COMMON_TYPE_V7).toString();

                if(assetType.equals(TEXT_DECO_TYPE_V7)) {
                    // TEXT타입 데코는 변환작업을 실시한다.
                    convertTextDeco(assetInfo);
                }
            }
        }

        // Once the file has been read and converted the result is true; the outcome of this write
        // does not affect it.
        FileUtil.writeNSObjectToFile(projInfoV7, projectFilePathV8(targetProjName, PROJECT_INFORMATION_V8));
        return true;
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 7 -> 8 text deco 변환
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Text Overlay Deco Property 변환
    private static void convertTextDeco(NSDictionary assetInfoDic) {
        // Missing v7 values fall back to defaults: empty text and font name, transparent
        // background and white tint. For example, a deco holding only Text "Hi" keeps "Hi" with a
        // white-on-transparent default attribute.
        String text = "";
        if(assetInfoDic.containsKey(kTEXT_TEXT_V7)) {
            text = assetInfoDic.get(kTEXT_TEXT_V7).toString();
        }
        String fontName = "";
        if(assetInfoDic.containsKey(kTEXT_FONT_NAME_V7)) {
            fontName = assetInfoDic.get(kTEXT_FONT_NAME_V7).toString();
        }
        ColorInfo bgColor = ColorInfo.TRANSPARENT();
        if(assetInfoDic.containsKey(kTEXT_BG_COLOR_V7)) {
            bgColor = ColorInfo.loadColorInfo(assetInfoDic.get(kTEXT_BG_COLOR_V7));
        }
        ColorInfo tint = ColorInfo.WHITE();
        if(assetInfoDic.containsKey(kOVERLAY_TINT_COLOR_V7)) {
            tint = ColorInfo.loadColorInfo(assetInfoDic.get(kOVERLAY_TINT_COLOR_V7));
        }

        // 유효하지 않은 키값들은 삭제한다.
        assetInfoDic.remove(kTEXT_TEXT_V7);
        assetInfoDic.remove(kTEXT_FONT_NAME_V7);
        assetInfoDic.remove(kTEXT_BG_COLOR_V7);
        assetInfoDic.remove(kTEXT_SIZE_V7);

        // Font, text colour and background colour are packed into one default attribute, stored as
        // its own dictionary under DefaultTextAttribute; no per-character attribute list is
        // written.
        VMTextAttribute txtAttrib = new VMTextAttribute();
        txtAttrib.mFontName = fontName;
        txtAttrib.mTextColor = tint;
        txtAttrib.mBGColor = bgColor;

        // Both versions use the key "Text", so removing it above and putting it back here keeps
        // the same entry with the string read earlier. TintColor is read but not removed, so it
        // stays beside the new keys.
        assetInfoDic.put(kText_Text_V8, text);
        // Horizontal and vertical alignment both get centre (TEXT_ALIGN_CENTER_V8, VMAttrText's CENTER).
        assetInfoDic.put(kText_Alignment_V8, TEXT_ALIGN_CENTER_V8);
        assetInfoDic.put(kText_VAlignment_V8, TEXT_ALIGN_CENTER_V8);
        // All four feature flags are switched on for every converted deco, whatever the v7 entry
        // held.
        assetInfoDic.put(kText_BGColorEnabled_V8, true);
        assetInfoDic.put(kText_StrokeEnabled_V8, true);
        assetInfoDic.put(kText_ShadowEnabled_V8, true);
        assetInfoDic.put(kText_FontScaleEnabled_V8, true);
        assetInfoDic.put(kText_DefaultTextAttributes_V8, txtAttrib.representation());
    }

    /**
     * Returns null when the file is absent, when parsing fails, or when the root is not a
     * dictionary (the cast failure is caught too). The stack trace is printed and nothing is
     * rethrown.
     */
    private static NSDictionary loadProjectFileV7(String fileFullPath) {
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
     * Built under the app's private files directory from VimoModuleInfo.context, which must be set
     * before a conversion runs. The V7 and V8 roots below both return this path, so the two
     * versions' file paths are identical.
     */
    private static String projectRootPath() {
        return VimoModuleInfo.context.getFilesDir().getPath() + File.separator + PROJECT_ROOT_DIR;
    }

    private static String projectRootPathV7() {
        return projectRootPath();
    }

    private static String projectRootPathV8() {
        return projectRootPath();
    }

    private static String projectPathV7(String projectName) {
        return projectRootPathV7() + File.separator + projectName;
    }

    private static String projectPathV8(String projectName) {
        return projectRootPathV8() + File.separator + projectName;
    }

    private static String projectFilePathV7(String projectName, String fileName) {
        return projectPathV7(projectName) + File.separator + fileName;
    }

    private static String projectFilePathV8(String projectName, String fileName) {
        return projectPathV8(projectName) + File.separator + fileName;
    }
}
