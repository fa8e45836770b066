/*
 * Converts one saved project's plist from format v6 to v7 by rewriting its dictionary in memory
 * and writing it back. The project's dictionary is loaded from
 * <filesDir>/project/<name>/project.plist and stamped with version 7. Every entry in the sound,
 * overlay and filter deco lists gets its Type renamed through a fixed table. Sound entries also
 * get a v7 SoundID and a SoundSource. The static initializers run in textual order, so the bgm and
 * effect catalogs are filled before the v6 lookup map is built from them. The file name and root
 * path are the same for v6 and v7, so the write replaces the file that was read.
 */
package com.syletia.vimomodule.project;

import android.content.Context;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.resourceManager.DecoSoundManager2;
import com.syletia.vimoutil.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProjectCompat6_7 {

    // project plist v6
    private static final String PROJECT_INFORMATION_V6 = "project.plist";

    /**
     * Keys of the three NSArray lists in the project dictionary; each list holds one NSDictionary
     * per deco entry and may be absent.
     */
    private static final String PROJECT_INFO_KEY_FILTER_DECO_LIST_V6  = "filter_deco_data_list";
    private static final String PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V6 = "overlay_deco_data_list";
    private static final String PROJECT_INFO_KEY_SOUND_DECO_LIST_V6   = "sound_deco_data_list";

    // deco sound v6
    private static final String SOUND_ROOT_V6 = "music";

    /**
     * "Type" is the same string as ASSET_COMMON_TYPE_V7, and "SoundID" matches
     * DECO_SOUND_KEY_ID_V7, so conversion overwrites these keys in place rather than adding new
     * ones.
     */
    private static final String DECO_KEY_TYPE_V6                   = "Type";
    private static final String DECO_SOUND_KEY_FILENAME_V6         = "SoundFileName";
    private static final String DECO_SOUND_KEY_DURATION_V6         = "SoundDuration";
    private static final String DECO_SOUND_KEY_START_OFFSET_TIME_V6 = "SoundStartOffsetTime";
    private static final String DECO_SOUND_KEY_ID_V6               = "SoundID";

    /**
     * Category names accepted by getSoundMapV6ToV7 and used as a folder segment in
     * getSoundLocalPathV6; they must match exactly, case included.
     */
    public final static String CATEGORY_BGM_V6 = "bgm";

    public final static String CATEGORY_EFFECT_V6 = "effect";

    // project plist v7
    private static final String PROJECT_INFORMATION_V7 = "project.plist";

    /**
     * Key that convertProjectV6ToV7 sets to 7, replacing any value already present.
     */
    private static final String PROJECT_INFO_KEY_VERSION_V7 = "version";

    // deco sound v7
    private static final String DECO_SOUND_KEY_ID_V7 = "SoundID";
    /**
     * Key added to every converted sound entry, holding either DECO_SOUND_SOURCE_INTERNAL or
     * DECO_SOUND_SOURCE_EXTERNAL.
     */
    private static final String DECO_SOUND_KEY_SOURCE_V7 = "SoundSource";
    // deco sound v7 : sound source
    // internal sound : in asset ( bgm or effect ), isInternalSound equal true
    // external sound : os music library
    private static final String DECO_SOUND_SOURCE_INTERNAL = "INTERNAL";
    private static final String DECO_SOUND_SOURCE_EXTERNAL = "EXTERNAL";

    // Deco asset Type
    private static final String ASSET_COMMON_TYPE_V7  = "Type";


    /**
     * Folder under the app's files directory that holds one subfolder per project, named by the
     * project name.
     */
    private static final String PROJECT_ROOT_DIR = "project";

    /**
     * One catalog row linking a v6 sound id, the v6 pack folder that holds its file, and the v7
     * sound id.
     */
    public static class SoundIDMap {
        /**
         * Package-private, so rows can only be created inside this package; the static blocks
         * below are the only shown callers.
         */
        SoundIDMap(String idV6, String packV6, String idV7) {
            mIdV6 = idV6;
            mPackV6 = packV6;
            mIdV7 = idV7;
        }

        public String mIdV6;
        public String mPackV6;
        public String mIdV7;
    }

    private static List<SoundIDMap> gAllIDV6ToV7 = new LinkedList<>();
    /**
     * Ordered catalogs for background music and effects. getSoundMapV6ToV7 returns these same list
     * objects, so callers that change them change the lookups too.
     */
    private static List<SoundIDMap> gBgmIDV6ToV7 = new LinkedList<>();
    private static List<SoundIDMap> gFxIDV6ToV7 = new LinkedList<>();

    // bgm
    static {
        // happy
        gBgmIDV6ToV7.add(new SoundIDMap("Happy1", "Happy", "sound_bgm_happy_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Happy2", "Happy", "sound_bgm_happy_2"));
        gBgmIDV6ToV7.add(new SoundIDMap("Happy3", "Happy", "sound_bgm_happy_3"));
        gBgmIDV6ToV7.add(new SoundIDMap("Happy4", "Happy", "sound_bgm_happy_4"));
        // funny
        gBgmIDV6ToV7.add(new SoundIDMap("Fun1", "Fun", "sound_bgm_fun_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Fun2", "Fun", "sound_bgm_fun_2"));
        gBgmIDV6ToV7.add(new SoundIDMap("Fun3", "Fun", "sound_bgm_fun_3"));
        gBgmIDV6ToV7.add(new SoundIDMap("Fun4", "Fun", "sound_bgm_fun_4"));
        gBgmIDV6ToV7.add(new SoundIDMap("Fun5", "Fun", "sound_bgm_fun_5"));
        // memory
        gBgmIDV6ToV7.add(new SoundIDMap("Memory 1", "Memory", "sound_bgm_memory_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Memory 2", "Memory", "sound_bgm_memory_2"));
        gBgmIDV6ToV7.add(new SoundIDMap("Memory 3", "Memory", "sound_bgm_memory_3"));
        gBgmIDV6ToV7.add(new SoundIDMap("Memory 4", "Memory", "sound_bgm_memory_4"));
        // kids
        gBgmIDV6ToV7.add(new SoundIDMap("Kids 1", "Kids", "sound_bgm_kids_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Kids 2", "Kids", "sound_bgm_kids_2"));
        gBgmIDV6ToV7.add(new SoundIDMap("Kids 3", "Kids", "sound_bgm_kids_3"));
        gBgmIDV6ToV7.add(new SoundIDMap("Kids 4", "Kids", "sound_bgm_kids_4"));
        gBgmIDV6ToV7.add(new SoundIDMap("Kids 5", "Kids", "sound_bgm_kids_5"));
        gBgmIDV6ToV7.add(new SoundIDMap("Kids 6", "Kids", "sound_bgm_kids_6"));
        // exciting
        gBgmIDV6ToV7.add(new SoundIDMap("Exciting1", "Exciting", "sound_bgm_exciting_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Exciting2", "Exciting", "sound_bgm_exciting_2"));
        gBgmIDV6ToV7.add(new SoundIDMap("Exciting3", "Exciting", "sound_bgm_exciting_3"));
        gBgmIDV6ToV7.add(new SoundIDMap("Exciting4", "Exciting", "sound_bgm_exciting_4"));
        gBgmIDV6ToV7.add(new SoundIDMap("Exciting5", "Exciting", "sound_bgm_exciting_5"));
        // christmas
        gBgmIDV6ToV7.add(new SoundIDMap("Christmas1", "Christmas", "sound_bgm_christmas_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Christmas2", "Christmas", "sound_bgm_christmas_2"));
        gBgmIDV6ToV7.add(new SoundIDMap("Christmas3", "Christmas", "sound_bgm_christmas_3"));
        // club
        gBgmIDV6ToV7.add(new SoundIDMap("Club 1", "Club", "sound_bgm_club_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Club 2", "Club", "sound_bgm_club_2"));
        gBgmIDV6ToV7.add(new SoundIDMap("Club 3", "Club", "sound_bgm_club_3"));
        gBgmIDV6ToV7.add(new SoundIDMap("Club 4", "Club", "sound_bgm_club_4"));
        // drama
        gBgmIDV6ToV7.add(new SoundIDMap("Drama 1", "Drama", "sound_bgm_drama_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Drama 2", "Drama", "sound_bgm_drama_2"));
        // epic cinematic
        gBgmIDV6ToV7.add(new SoundIDMap("Epic 1", "Epic", "sound_bgm_epic_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Epic 2", "Epic", "sound_bgm_epic_2"));
        // stylish
        gBgmIDV6ToV7.add(new SoundIDMap("Stylish 1", "Stylish", "sound_bgm_stylish_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Stylish 2", "Stylish", "sound_bgm_stylish_2"));
    }

    // effect
    static {
        // crowd
        gFxIDV6ToV7.add(new SoundIDMap("Crowd Applause", "Crowd", "sound_fx_crowd_applause"));
        gFxIDV6ToV7.add(new SoundIDMap("Crowd Cheer", "Crowd", "sound_fx_crowd_cheer"));
        gFxIDV6ToV7.add(new SoundIDMap("Crowd Laugh", "Crowd", "sound_fx_crowd_laugh"));
        gFxIDV6ToV7.add(new SoundIDMap("Crowd Sad", "Crowd", "sound_fx_crowd_sad"));
        // transition
        gFxIDV6ToV7.add(new SoundIDMap("Whoosh1", "Transition", "sound_fx_transition_whoosh1"));
        gFxIDV6ToV7.add(new SoundIDMap("Whoosh2", "Transition", "sound_fx_transition_whoosh2"));
        gFxIDV6ToV7.add(new SoundIDMap("Whoosh3", "Transition", "sound_fx_transition_whoosh3"));
        gFxIDV6ToV7.add(new SoundIDMap("Whoosh4", "Transition", "sound_fx_transition_whoosh4"));
        gFxIDV6ToV7.add(new SoundIDMap("Transition1", "Transition", "sound_fx_transition_transition1"));
        gFxIDV6ToV7.add(new SoundIDMap("Transition2", "Transition", "sound_fx_transition_transition2"));
        gFxIDV6ToV7.add(new SoundIDMap("Transition3", "Transition", "sound_fx_transition_transition3"));
        gFxIDV6ToV7.add(new SoundIDMap("Transition4", "Transition", "sound_fx_transition_transition4"));
        // funny
        gFxIDV6ToV7.add(new SoundIDMap("Fart", "Funny", "sound_fx_funny_fart"));
        gFxIDV6ToV7.add(new SoundIDMap("Making Fun", "Funny", "sound_fx_funny_making_fun"));
        gFxIDV6ToV7.add(new SoundIDMap("Punch", "Funny", "sound_fx_funny_punch"));
        gFxIDV6ToV7.add(new SoundIDMap("Devil Laugh", "Funny", "sound_fx_funny_devil_laugh"));
        gFxIDV6ToV7.add(new SoundIDMap("Bandit", "Funny", "sound_fx_funny_bandit"));
        // fear
        gFxIDV6ToV7.add(new SoundIDMap("Publicity Movie", "Fear", "sound_fx_fear_publicity_movie"));
        // The v6 id is the lookup key and must stay exactly as old projects stored it, even where
        // its spelling differs from the v7 id.
        gFxIDV6ToV7.add(new SoundIDMap("Lighting Thunder", "Fear", "sound_fx_fear_lightning_thunder"));
        gFxIDV6ToV7.add(new SoundIDMap("Woman Screaming", "Fear", "sound_fx_fear_woman_screaming"));
        gFxIDV6ToV7.add(new SoundIDMap("SCI-FI Sweep", "Fear", "sound_fx_fear_sci_fi_sweep"));
        gFxIDV6ToV7.add(new SoundIDMap("Dripping", "Fear", "sound_fx_fear_dripping"));
        gFxIDV6ToV7.add(new SoundIDMap("Suspense Rising", "Fear", "sound_fx_fear_suspense_rising"));
        gFxIDV6ToV7.add(new SoundIDMap("Suspense Strike", "Fear", "sound_fx_fear_suspense_strike"));
        gFxIDV6ToV7.add(new SoundIDMap("Entering1", "Fear", "sound_fx_fear_entering1"));
        gFxIDV6ToV7.add(new SoundIDMap("Entering2", "Fear", "sound_fx_fear_entering2"));
        // electoric
        gFxIDV6ToV7.add(new SoundIDMap("TV Beep", "Electoric", "sound_fx_electric_tv_beep"));
        gFxIDV6ToV7.add(new SoundIDMap("TV Noise", "Electoric", "sound_fx_electric_tv_noise"));
        gFxIDV6ToV7.add(new SoundIDMap("Error Beep", "Electoric", "sound_fx_electric_error_beep"));
        gFxIDV6ToV7.add(new SoundIDMap("Keyboard Typing", "Electoric", "sound_fx_electric_keyboard_typing"));
        gFxIDV6ToV7.add(new SoundIDMap("Cassete Rewinding", "Electoric", "sound_fx_electric_cassete_rewinding"));
        gFxIDV6ToV7.add(new SoundIDMap("Camera Shutter", "Electoric", "sound_fx_electric_camera_shutter"));
        // phone
        gFxIDV6ToV7.add(new SoundIDMap("Phone Bell", "Phone", "sound_fx_phone_bell"));
        gFxIDV6ToV7.add(new SoundIDMap("Phone Vibration", "Phone", "sound_fx_phone_vibration"));
        gFxIDV6ToV7.add(new SoundIDMap("Dial Tone", "Phone", "sound_fx_phone_dial_tone"));
        // vehicle
        gFxIDV6ToV7.add(new SoundIDMap("Car horn", "Vehicle", "sound_fx_vehicle_car_horn"));
        gFxIDV6ToV7.add(new SoundIDMap("Siren", "Vehicle", "sound_fx_vehicle_siren"));
        gFxIDV6ToV7.add(new SoundIDMap("Train", "Vehicle", "sound_fx_vehicle_train"));
        // animal
        gFxIDV6ToV7.add(new SoundIDMap("Crow cry", "Animal", "sound_fx_animal_crow_cry"));
        gFxIDV6ToV7.add(new SoundIDMap("Chicken cry", "Animal", "sound_fx_animal_chicken_cry"));
        gFxIDV6ToV7.add(new SoundIDMap("Bow wow", "Animal", "sound_fx_animal_bow_wow"));
        gFxIDV6ToV7.add(new SoundIDMap("Goat cry", "Animal", "sound_fx_animal_goat_cry"));
        // baby
        gFxIDV6ToV7.add(new SoundIDMap("Baby cry", "Baby", "sound_fx_baby_cry"));
        gFxIDV6ToV7.add(new SoundIDMap("Baby Laugh", "Baby", "sound_fx_baby_laugh"));
        // love
        gFxIDV6ToV7.add(new SoundIDMap("Kiss", "Love", "sound_fx_love_kiss"));
        gFxIDV6ToV7.add(new SoundIDMap("Heartbeat", "Love", "sound_fx_love_heartbeat"));
        // time
        gFxIDV6ToV7.add(new SoundIDMap("Clock Tick", "Time", "sound_fx_time_clock_tick"));
        gFxIDV6ToV7.add(new SoundIDMap("Countdown", "Time", "sound_fx_time_countdown"));
        // event
        gFxIDV6ToV7.add(new SoundIDMap("Expectation", "Event", "sound_fx_event_expectation"));
    }

    // lookup by V6 sound id (bgm and effect)
    private static Map<String, SoundIDMap> gMapFromV6 = new HashMap<>();

    static {
        // The bgm rows are inserted first and the effect rows second, so if one v6 id appeared in
        // both catalogs the effect row would replace the bgm row.
        for (SoundIDMap map : gBgmIDV6ToV7) {
            gMapFromV6.put(map.mIdV6, map);
        }
        for (SoundIDMap map : gFxIDV6ToV7) {
            gMapFromV6.put(map.mIdV6, map);
        }
    }

    // Deco asset Type V6 -> V7
    private static Map<String, String> gMapDecoType6_7 = new HashMap<>();

    static {
        // V6 deco type to v7 type. A v6 type missing from this table makes get return null, and
        // that null is what gets stored back as Type.
        gMapDecoType6_7.put("SoundBGM", "sound_bgm");
        gMapDecoType6_7.put("SoundEffect", "sound_fx");
        gMapDecoType6_7.put("SoundVoice", "sound_record");
        gMapDecoType6_7.put("Actor", "sticker");
        gMapDecoType6_7.put("ActorLabel", "label");
        gMapDecoType6_7.put("ActorTemplate", "template");
        gMapDecoType6_7.put("ActorCaption", "text");
        gMapDecoType6_7.put("ActorCaption2", "caption");
        gMapDecoType6_7.put("FilterFX", "filter_fx");
        gMapDecoType6_7.put("FilterAdjust", "filter_adjust");
        gMapDecoType6_7.put("ActorTransition", "transition");
    }

    /**
     * Convert project plist, asset (sound) from V6 to V7
     * @param projectName name of the project directory
     * @return false if the V6 project plist could not be loaded
     */
    public static boolean convertProjectV6ToV7(String projectName) {
        // load project plist v6
        NSDictionary projectDict = loadProjectFileV6(projectFilePathV6(projectName, PROJECT_INFORMATION_V6));
        // A missing file, or a parse that failed or yielded no dictionary, ends conversion here
        // with nothing written.
        if (projectDict == null)
            return false;

        // dd-plist wraps the int as an NSNumber; this happens before the lists are touched, so
        // every written result carries version 7.
        projectDict.put(PROJECT_INFO_KEY_VERSION_V7, 7);

        NSArray soundDecoList = null;
        // Without this key the sound step is skipped. If the value is not an NSArray, the cast
        // throws and the exception escapes to the caller.
        if (projectDict.containsKey(PROJECT_INFO_KEY_SOUND_DECO_LIST_V6)) {
            soundDecoList = (NSArray) projectDict.get(PROJECT_INFO_KEY_SOUND_DECO_LIST_V6);
        }

        if (soundDecoList != null) {
            // sound asset
            for (int i = 0; i < soundDecoList.count(); ++i) {
                NSDictionary assetDict = (NSDictionary) soundDecoList.objectAtIndex(i);
                // The SoundID value, not SoundFileName, is what drives the mapping. An entry
                // without SoundID fails on toString and aborts the whole conversion.
                String soundFileNameV6 = assetDict.objectForKey(DECO_SOUND_KEY_ID_V6).toString();

                String soundIDV7;
                String soundSource;
                // Only ids in the built-in catalog count as internal. For example, "Kiss" becomes
                // "sound_fx_love_kiss" with source INTERNAL. Any other id is treated as a
                // user-library title and resolved through DecoSoundManager2.
                if (isInternalSoundV6(soundFileNameV6)) {
                    soundIDV7 = soundIDV6ToV7(soundFileNameV6);
                    soundSource = DECO_SOUND_SOURCE_INTERNAL;
                } else {
                    soundIDV7 = DecoSoundManager2.shared().findUserSoundByTitle(soundFileNameV6);
                    soundSource = DECO_SOUND_SOURCE_EXTERNAL;
                }

                // change deco asset -> sound V6 -> V7
                // Type
                String decoTypeV6 = assetDict.objectForKey(DECO_KEY_TYPE_V6).toString();
                // For example, "SoundBGM" becomes "sound_bgm" and "SoundVoice" becomes
                // "sound_record". An entry without Type throws on toString.
                String decoTypeV7 = gMapDecoType6_7.get(decoTypeV6);
                assetDict.put(ASSET_COMMON_TYPE_V7, decoTypeV7);

                // common
                assetDict.put(DECO_SOUND_KEY_ID_V7, soundIDV7);
                assetDict.put(DECO_SOUND_KEY_SOURCE_V7, soundSource);
            }
        }

        // overlay
        NSArray overlayDecoList = null;
        if (projectDict.containsKey(PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V6)) {
            overlayDecoList = (NSArray) projectDict.get(PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V6);
        }
        if (overlayDecoList != null) {
            for (int i = 0; i < overlayDecoList.count(); ++i) {
                NSDictionary overlayDict = (NSDictionary) overlayDecoList.objectAtIndex(i);
                // Overlay entries only get their Type renamed, for example "ActorCaption2" becomes
                // "caption". DECO_KEY_TYPE_V6 holds the same "Type" string as the v7 key, so the
                // value is overwritten.
                String decoTypeV6 = overlayDict.objectForKey(DECO_KEY_TYPE_V6).toString();
                String decoTypeV7 = gMapDecoType6_7.get(decoTypeV6);

                overlayDict.put(DECO_KEY_TYPE_V6, decoTypeV7);
            }
        }

        // filter
        NSArray filterDecoList = null;
        if (projectDict.containsKey(PROJECT_INFO_KEY_FILTER_DECO_LIST_V6)) {
            filterDecoList = (NSArray) projectDict.get(PROJECT_INFO_KEY_FILTER_DECO_LIST_V6);
        }
        if (filterDecoList != null) {
            for (int i = 0; i < filterDecoList.count(); ++i) {
                // Filter entries get the same Type-only rewrite, for example "FilterAdjust"
                // becomes "filter_adjust". Other fields pass through unchanged.
                NSDictionary filterDict = (NSDictionary) filterDecoList.objectAtIndex(i);
                String decoTypeV6 = filterDict.objectForKey(DECO_KEY_TYPE_V6).toString();
                String decoTypeV7 = gMapDecoType6_7.get(decoTypeV6);

                filterDict.put(ASSET_COMMON_TYPE_V7, decoTypeV7);
            }
        }

        // write project plist v7
        FileUtil.writeNSObjectToFile(projectDict, projectFilePathV7(projectName, PROJECT_INFORMATION_V7));

        // true means only that the v6 plist was found and parsed into a dictionary; it carries no
        // result from the write.
        return true;
    }

    /**
     * Exact, case-sensitive membership in the combined bgm and effect catalog. For example, "crowd
     * applause" is not internal, but "Crowd Applause" is.
     */
    public static boolean isInternalSoundV6(String idV6) {
        return gMapFromV6.containsKey(idV6);
    }

    /**
     * An id outside the catalog is returned as given, so this is safe to call on ids that were
     * never v6 catalog ids.
     */
    public static String soundIDV6ToV7(String idV6) {
        if (gMapFromV6.containsKey(idV6)) {
            return gMapFromV6.get(idV6).mIdV7;
        } else {
            return idV6;
        }
    }

    /**
     * Returns the shared catalog list itself, not a copy. Any category other than "bgm" or
     * "effect" gives null, and a null category makes the string switch throw NullPointerException.
     */
    public static List<SoundIDMap> getSoundMapV6ToV7(String category) {
        switch (category) {
            case CATEGORY_BGM_V6:       return gBgmIDV6ToV7;
            case CATEGORY_EFFECT_V6:    return gFxIDV6ToV7;
        }

        return null;
    }

    /**
     * For example, <filesDir>/music, built from the absolute path of the context's files
     * directory.
     */
    public static String soundLocalRootDirV6(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + SOUND_ROOT_V6;
    }

    /**
     * Returns local path ( <sound root directory> / <sound category> / <pack> / <id>.mp3 ),
     * lower-cased and without blanks
     * @param category  bgm or effect
     * @param mapping   provides mPackV6 and mIdV6
     * @return local path of the V6 sound file
     */
    public static String getSoundLocalPathV6(Context context, String category, SoundIDMap mapping)
    {
        // For example, category "effect" with row ("Crowd Applause", "Crowd") first builds
        // .../music/effect/Crowd/Crowd Applause.mp3 and then becomes
        // .../music/effect/crowd/crowdapplause.mp3. Lowercasing and space removal apply to the
        // whole string, files directory included.
        String soundLocalPath = soundLocalRootDirV6(context)
                + File.separator + category
                + File.separator + mapping.mPackV6
                + File.separator + mapping.mIdV6 + ".mp3";

        // lower case
        soundLocalPath = soundLocalPath.toLowerCase();
        // remove blank
        soundLocalPath = soundLocalPath.replace(" ", "");

        return soundLocalPath;
    }

    //==============================================================================================
    private static NSDictionary loadProjectFileV6(String projectFilePath) {
        File projFile = new File(projectFilePath);
        // A nonexistent path returns null without calling the parser.
        if (!projFile.exists()) return null;

        NSDictionary rv = null;
        try {
            // Any parse error, or a root that is not a dictionary (ClassCastException), is caught
            // and printed, leaving rv null.
            rv = (NSDictionary) PropertyListParser.parse(projFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rv;
    }

    private static String projectRootPath() {
        // Reads the static VimoModuleInfo.context, which must be set before any conversion runs;
        // otherwise this throws NullPointerException.
        return VimoModuleInfo.context.getFilesDir().getPath() + File.separator + PROJECT_ROOT_DIR;
    }

    /**
     * The v6 and v7 roots resolve to the same folder, which is why the converted plist lands on
     * top of the original.
     */
    private static String projectRootPathV6() {
        return projectRootPath();
    }

    private static String projectRootPathV7() {
        return projectRootPath();
    }

    private static String projectPathV6(String projectName) {
        return projectRootPathV6() + File.separator + projectName;
    }

    private static String projectPathV7(String projectName) {
        return projectRootPathV7() + File.separator + projectName;
    }

    private static String projectFilePathV6(String projectName, String fileName)
    {
        // For example, project "trip" gives <filesDir>/project/trip/project.plist.
        return projectPathV6(projectName) + File.separator + fileName;
    }

    private static String projectFilePathV7(String projectName, String fileName)
    {
        return projectPathV7(projectName) + File.separator + fileName;
    }
}
