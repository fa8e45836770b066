package com.syletia.vimomodule.project;

import android.content.Context;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.VimoModuleInfo;

import java.io.File;

/**
 * Brings data of older formats up to date: saved projects (through ProjectCompat6_7, 7_8 and 8_9,
 * one version step at a time), the project list, and the label/caption info of bundled assets.
 */
public class ProjectCompat {
    private static final String PROJECT_INFO_KEY_VERSION = "version";
    // a project file without a version key comes from version 6
    private static final int PROJECT_VERSION_OLDEST = 6;

    private static ProjectCompat gInstance = null;

    private Context mContext;

    public static synchronized ProjectCompat shared() {
        if (gInstance == null) {
            gInstance = new ProjectCompat();
        }
        return gInstance;
    }

    public void setup(Context context) {
        mContext = context;
    }

    private Context context() {
        return (mContext != null) ? mContext : VimoModuleInfo.context;
    }

    private String projectRootPath() {
        return context().getFilesDir().getPath() + File.separator + ProjectKey.INSTANCE.getPROJECT_ROOT_DIR();
    }

    /**
     * Makes sure the project folder exists, and finishes a list save that stopped between writing
     * the backup list and renaming it (see ProjectManager.saveSummary).
     */
    public void checkAndConvertProjectManagerInfo() {
        File root = new File(projectRootPath());
        if (!root.exists()) {
            root.mkdirs();
        }
        File list = new File(root, ProjectManager.PROJECT_LIST_PATH);
        File backup = new File(root, ProjectManager.PROJECT_LIST_PATH_BACKUP);
        if (!list.exists() && backup.exists()) {
            backup.renameTo(list);
        }
    }

    /**
     * Upgrades project/<name>/project.plist step by step to the current version.
     * @return true when the file is at the current version afterwards
     */
    public boolean checkAndConvertProjectInfo(String projectName) {
        try {
            int version = readVersion(projectName);
            if (version < 0) return false;

            if (version < 7 && !ProjectCompat6_7.convertProjectV6ToV7(projectName)) return false;
            if (version < 8 && !ProjectCompat7_8.convertProjectV7ToV8(projectName)) return false;
            if (version < 9 && !ProjectCompat8_9.convertProjectV8ToV9(projectName)) return false;

            return readVersion(projectName) == VimoModuleConfig.Project_Current_Version;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** -1 when the file is missing or unreadable. */
    private int readVersion(String projectName) {
        File f = new File(projectRootPath() + File.separator + projectName + File.separator
                + ProjectKey.INSTANCE.getPROJECT_INFORMATION_FILE());
        if (!f.exists()) return -1;
        try {
            NSDictionary root = (NSDictionary) PropertyListParser.parse(f);
            NSObject version = root.get(PROJECT_INFO_KEY_VERSION);
            return (version instanceof NSNumber) ? ((NSNumber) version).intValue() : PROJECT_VERSION_OLDEST;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The label info of the bundled assets is already in the form DecoManagerFacade reads, so it
     * is passed on as it is.
     */
    public NSDictionary convertLabelInfoV515(NSDictionary labelSubDict) {
        return labelSubDict;
    }

    /** As convertLabelInfoV515, for the caption info. */
    public NSDictionary convertCaptionInfoV515(NSDictionary captionSubDict) {
        return captionSubDict;
    }
}
