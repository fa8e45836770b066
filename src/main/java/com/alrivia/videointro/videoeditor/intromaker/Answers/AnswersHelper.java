/*
 * Holds string keys for event logging, grouped by screen or feature, plus helpers that gather
 * device and app details. currentContentView and share each read the installed app's version code
 * through PackageManager and the device maker and model from Build. share also reads the OS
 * release, the network country code, a language code, and the project's length, clip count,
 * overlay count and type. currentContentView catches only a failed package lookup, while share
 * catches any Exception and writes it to the debug log instead of throwing.
 */
package com.alrivia.videointro.videoeditor.intromaker.Answers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alrivia.videointro.videoeditor.intromaker.VimoApplication;
import com.alrivia.videointro.videoeditor.intromaker.utils.DarinUtil;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectKey;

import java.lang.reflect.Field;

/**
 * Has only static members, so no instance is ever needed.
 */
public class AnswersHelper {

    // 나라이름
    public static final String COUNTRY_CODE = "country code";
    // 언어코드
    public static final String LANGUAGE_CODE = "language code";

    /**
     * Keys for user-level events, separate from the per-screen section names below.
     */
    public static final String NEW_USER = "new user info";
    public static final String USER_INFO = "user info";

    //-------------Logging App Lifetime------------------------------------------

    public static String APP_SETTING = "ASetting";

    //-------------Logging Intro------------------------------------------

    public static String INTRO = "intro";

    //-------------Logging Main------------------------------------------

    public static String MAIN = "Main";

    /**
     * Values filed under the Main section.
     */
    public static String STORE = "store";
    public static String GREAT_VIDEO = "greatVideo";
    public static String PHOTO_MOTION = "photoMotion";

    //-------------Logging Project------------------------------------------

    public static String PROJECT = "Project";

    //-------------Logging Text Add------------------------------------------

     public static String TEXT_ADD = "TextAdd";

    //-------------Logging Caption------------------------------------------

    public static String CAPTION = "Caption";

    // -------------Logging Share------------------------------------------

    public static String SHARE = "Share";

    /**
     * Destination labels for the Share section; each value is the exact text a log reader sees.
     */
    public static final String SHARE_YOUTUBE = "YouTube";
    public static final String SHARE_FACEBOOK = "FaceBook";
    public static final String SHARE_INSTAGRAM = "Instagram";
    public static final String SHARE_EMAIL = "EMail";
    public static final String SHARE_CAMERAROLL = "CameraRoll";
    public static final String SHARE_OTHER = "Other";

    // -------------Logging Export------------------------------------------

    public static String EXPORT = "Export";

    // -------------Logging ProjectSetting------------------------------------------

    public static String PROJECT_SETTING = "PSetting";

    /**
     * PROJECT_TYPE_VIDEO and PROJECT_FORMAT_VIDEO hold the same text, so a logged value alone
     * cannot tell type from format. share() writes the literals "MOTION" and "VIDEO", which match
     * the type pair.
     */
    public static final String PROJECT_TYPE_MOTION = "MOTION";
    public static final String PROJECT_TYPE_VIDEO = "VIDEO";
    public static final String PROJECT_FORMAT_VIDEO = "VIDEO";
    public static final String PROJECT_FORMAT_GIF = "GIF";

    // -------------Logging ClipResize------------------------------------------

    public static String CLIP_RESIZE = "ClipResize";

    // -------------Logging sound------------------------------------------

    public static String SOUND = "Sound";

    // -------------Logging album------------------------------------------

    public static String ALBUM = "Album";

    // ------------deco----------------------------------------------------------------
    // deco name, type
    public static final String EVENT_DECO = "deco";
    /**
     * Parameter names for a deco event: which deco it was and of what type.
     */
    public static final String DECO_NAME = "name";
    public static final String DECO_TYPE = "type";

    // ------------ time----------------------------------------------------------------
    // 시간

    public static final String EVENT_TIME = "time";

    public static void currentContentView(String view) {
        try {
            // versionCode is the manifest's integer build number turned into text, so 42 becomes
            // "42".
            String appVersion = Integer.toString(VimoApplication.getAppContext().getPackageManager().getPackageInfo(VimoApplication.getAppContext().getPackageName(), 0).versionCode);
            // Joins maker and model with one space, so maker "M" and model "X1" give "M X1".
            String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void vimoActionTrackingForGoal(String open, String google_played) {
    }

    /**
     * Returns at once when project is null. Any Exception raised later is caught by the outer
     * block and logged, so it does not reach the caller.
     */
    public static void share(String type, Project project, String result) {
        if (project == null) {
            return;
        }

        try {
            String deviceInfo = Build.VERSION.RELEASE;
            String name = null;
            // Walks the public fields of Build.VERSION_CODES by reflection; name keeps only the
            // name of the last field visited.
            for (Field f : Build.VERSION_CODES.class.getFields()) {
                name = f.getName();
            }

            // Stays 0 when the package lookup below fails, so appVersionText then reads "0".
            int appVersion = 0;
            try {
                appVersion = VimoApplication.getAppContext().getPackageManager().getPackageInfo(VimoApplication.getAppContext().getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // TelephonyManager supplies the country of the mobile network the device is registered
            // on.
            TelephonyManager tm = (TelephonyManager) VimoApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            float projectDuration = project.getDuration().getSeconds(); // 프로젝트 길이 (float, 초)
            int clipCount = project.getVisualClipList().size();      // 몇 개의 클립을 가지고 있는지 (integer)
            int decoCount = project.getOverlayDecoDataList().size();        // 데코가 몇 개나 붙었는지 (integer)
            String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
            String projectType;
            // Any project type other than the motion-photo key is reported as VIDEO.
            if (project.getType() == ProjectKey.INSTANCE.getPROJECT_TYPE_MOTION_PHOTO()) {
                projectType = "MOTION";
            } else {
                projectType = "VIDEO";
            }

            String versionCode = Build.VERSION.RELEASE;
            // Two-letter ISO code of the current network's country, in lower case.
            String countryIsoCode = tm.getNetworkCountryIso();
            String languageCode = DarinUtil.getLanguageCode();
            String appVersionText = Integer.toString(appVersion);
        } catch (Exception e) {
            // Catches anything thrown above, including a failed system service or project lookup,
            // and logs only its text.
            Log.d("seoseo", "share fabric error = " + e.toString());
        }
    }
}
