/*
 * Keeps app-wide flags, fixed strings and one private SharedPreferences file.
 * collectAppConfiguration must run first (VimoApplication.onCreate calls it) to load the version
 * name and code and a per-install user ID. Until then, the getters and getAppInfoString see "" and
 * 0. The typed get and set helpers read and write any key in that same preference file.
 */
package com.alrivia.videointro.videoeditor.intromaker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.util.UUID;

public class AppConfig {

    /**
     * Has no initializer, so it starts false.
     */
    public static boolean VLLO_ENABLE_ALPHA_TEST;
    public static boolean VLLO_TRACE_USER_ACTION = true;
    public static boolean VLLO_TEST_UNLOCK_IAP = false;
    public static boolean AD_MODE_ENABLED = false;

    public static final String VLLO_EMAIL_ADDRESS = "contact@app-support.example";
    public static final String VLLO_APP_REVIEW_URI = "market://details?id=com.alrivia.videointro.videoeditor.intromaker";
    public static final String VLLO_FACEBOOK_URI = "https://www.facebook.com/examplepage";
    public static final String VLLO_INSTAGRAM_URI = "http://instagram.com/example_account";
    public static final String VLLO_YOUTUBE_URI = "https://www.youtube.com/c/ExampleChannel";
    public static final String VLLO_GALLERY_DIR = "VLLO";

    public static final int RATE_THRESHOLD = 2;

    public static final String kAppConfigNeverWarnUserNoDeleteOrgMedia = "NeverAskAgainDeleteOrgMedea";
    public static final String kAppConfigShownNameChangeEvent = "shownNameChangeEvent";
    public static final String kAPP_CONFIG_VIDEO_GEN_COUNT = "kAppConfigShareCount";
    public static final String kAPP_CONFIG_SHOW_RATE = "kAppConfigShowRate";

    /**
     * Preference file shared by collectAppConfiguration and all four typed helpers, so the user ID
     * and config values sit side by side.
     */
    private static final String kAppConfigPref = "com.syletia.vimo.appConfig";
    private static final String kAppConfigUserID = "userId";

    /**
     * Cached values, filled only by collectAppConfiguration.
     */
    private static String gAppVersionName = "";
    private static int gAppVersionCode = 0;
    private static String gUserIdentifier = "";

    public static void collectAppConfiguration(Context context)
    {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            gAppVersionCode = packageInfo.versionCode;
            gAppVersionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences sdkPref = context.getSharedPreferences(kAppConfigPref, Context.MODE_PRIVATE);
        // The ID is created once per install as a random UUID and stored. Later launches read the
        // same value back.
        if (!sdkPref.contains(kAppConfigUserID)) {
            gUserIdentifier = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sdkPref.edit();
            editor.putString(kAppConfigUserID, gUserIdentifier);
            // apply writes to disk asynchronously, but the in-memory value is readable at once.
            editor.apply();
        } else {
            gUserIdentifier = sdkPref.getString(kAppConfigUserID, "");
        }
    }

    /**
     * Returns null for a null builder. Otherwise it appends two lines, e.g. "VLLO ver: 1.2(12)"
     * then "Code: " plus the UUID, and returns the same builder for chaining.
     */
    public static StringBuilder getAppInfoString(StringBuilder stringBuilder)
    {
        if (stringBuilder == null) return null;

        stringBuilder.append("VLLO ver: ").append(getAppVersionName()).append("(").append(getAppVersionCode()).append(")");
        stringBuilder.append("\n");
        stringBuilder.append("Code: ").append(getUserIdentifier());

        return stringBuilder;
    }

    public static String getAppVersionName() {
        return gAppVersionName;
    }

    public static int getAppVersionCode() {
        return gAppVersionCode;
    }

    public static String getUserIdentifier() {
        return gUserIdentifier;
    }

    /**
     * Returns defaultValue when the key has never been written.
     */
    public static boolean getBooleanConfigValue(Context context, String key, boolean defaultValue)
    {
        SharedPreferences prefs = context.getSharedPreferences(kAppConfigPref, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Asynchronous write; a following getBooleanConfigValue in this process already sees the new
     * value.
     */
    public static void setBooleanConfigValue(Context context, String key, boolean value)
    {
        SharedPreferences prefs = context.getSharedPreferences(kAppConfigPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public static int getIntConfigValue(Context context, String key, int defaultValue)
    {
        SharedPreferences prefs = context.getSharedPreferences(kAppConfigPref, Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Stored asynchronously with apply, like the boolean setter.
     */
    public static void setIntConfigValue(Context context, String key, int value)
    {
        SharedPreferences prefs = context.getSharedPreferences(kAppConfigPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }
}
