/*
 * Tracks which one-time help hints still need showing. On creation it marks each of three hint
 * keys as pending unless the preferences file already has that key. removeHelp clears the pending
 * flag in memory and records the key in preferences, so the hint stays hidden after restarts.
 */
package com.alrivia.videointro.videoeditor.intromaker.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrivia.videointro.videoeditor.intromaker.VimoApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 도움말 표시할 것을 관리하자.
 */
public class HelpManager {

    private static HelpManager gInstance = null;
    private static final String Help_Preferences = "helpmanager";

    public static final String HelpKey_AddDeco = "Help : Add Deco";
    public static final String HelpKey_TapTheClip = "Help : Tap the Clip";
    public static final String HelpKey_PinchTimeline = "Help : Pinch Timeline";


    /**
     * Only key presence matters; every value stored is true.
     */
    private Map<String, Boolean> mHelpList = new HashMap<String, Boolean>();

    public static HelpManager shared() {
        if(gInstance == null) {
            gInstance = new HelpManager();
        }
        return gInstance;
    }

    public HelpManager() {
        Context context = VimoApplication.getAppContext();

        SharedPreferences prefs = context.getSharedPreferences(Help_Preferences, Context.MODE_PRIVATE);

        if(!prefs.contains(HelpKey_AddDeco)) {
            mHelpList.put(HelpKey_AddDeco, true);
        }

        if(!prefs.contains(HelpKey_TapTheClip)) {
            mHelpList.put(HelpKey_TapTheClip, true);
        }

        if(!prefs.contains(HelpKey_PinchTimeline)) {
            mHelpList.put(HelpKey_PinchTimeline, true);
        }
    }

    /**
     * True while the key is pending; keys never added report false.
     */
    public static boolean isNeedHelp(String key) {
        return HelpManager.shared().mHelpList.containsKey(key);
    }

    public static void removeHelp(String key) {
        HelpManager.shared().mHelpList.remove(key);

        Context context = VimoApplication.getAppContext();
        SharedPreferences prefs = context.getSharedPreferences(Help_Preferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Only the key's presence is checked on the next start, so the stored value does not
        // matter; apply() writes asynchronously.
        editor.putBoolean(key, true).apply();
    }
}
