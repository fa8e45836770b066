/*
 * Keeps one shared catalog of sounds: bundled background-music and effect packs read from plist
 * assets, plus music tracks found through MediaStore. setup must run before the getters return
 * data, and its steps run in a fixed order. It first builds the local folder paths and loads the
 * pack lists, giving each sound a SoundPath, a DisplayName and Available set to false. It then
 * adds the device tracks, copies bundled and older files into the local folders, and finally sets
 * Available from whether each file exists. mNameToSoundInfo is shared by every step and maps a
 * bundled sound's name, or a track's MediaStore id, to its info dictionary.
 */
package com.syletia.vimomodule.resourceManager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.syletia.vimomodule.project.ProjectCompat6_7;
import com.syletia.vimoutil.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DecoSoundManager2 {

    public static final String CATEGORY_SOUND_FX = "sound_fx";
    public static final String CATEGORY_SOUND_BGM = "sound_bgm";
    public static final String CATEGORY_SOUND_RECORD = "sound_record";
    private static final String USER_PACK_NAME = "USER";

    private static final String kSOUND_V2_FORMAT_APPLIED = "soundV2Applied";
    private static final String kSOUND_V2_SOUND_BGM_APPLIED = "soundV2BgmApplied";
    private static final String kSOUND_V2_SOUND_FX_APPLIED = "soundV2FxApplied";


    private static final String SOUND_BGM_PLIST_ASSET_PATH = CATEGORY_SOUND_BGM + File.separator + "sound_bgm_asset_list.plist";
    private static final String SOUND_FX_PLIST_ASSET_PATH = CATEGORY_SOUND_FX + File.separator + "sound_fx_asset_list.plist";

    private static DecoSoundManager2 gInstance = null;
    /**
     * Absolute folders under the app's files directory; constructLocalPaths sets them, and every
     * later setup step reads them.
     */
    private String mSoundBgmLocalDir, mSoundFxLocalDir;

    /**
     * Pack lists parsed from the plists; pack and sound dictionaries are changed in place, so
     * every getter shares the same objects.
     */
    private NSArray mBgmInfoList, mFxInfoList;
    private List<NSDictionary> mAvailableBgmPackList = new LinkedList<>();
    private List<NSDictionary> mAvailableFxPackList = new LinkedList<>();
    private Map<String, NSArray> mBgmPackToAssets = new HashMap<>();
    private Map<String, NSArray> mFxPackToAssets = new HashMap<>();

    /**
     * Filled by loadExternalSoundInfo; it stays null until setup reaches that step.
     */
    private List<NSDictionary> mUserSoundInfoList;
    private Map<String, NSDictionary> mTitleToUserSoundInfo = new HashMap<>();

    /**
     * Name-to-info index holding bundled sounds and user tracks; it is never cleared, so entries
     * from an earlier setup call stay.
     */
    private NSDictionary mNameToSoundInfo = new NSDictionary();

    /**
     * Lazy singleton with an unsynchronized null check.
     */
    static public DecoSoundManager2 shared() {
        if (gInstance == null) gInstance = new DecoSoundManager2();
        return gInstance;
    }

    /**
     * Each step depends on the previous one: loading needs the folder paths, copying reads
     * SoundPath and looks up names in mNameToSoundInfo, and the Available update must see the
     * copied files. One catch wraps every step, so a failure skips the remaining steps and leaves
     * the fields partly filled.
     */
    public void setup(Context context) {
        try {
            constructLocalPaths(context);
            loadInternalSoundInfo(context);
            loadExternalSoundInfo(context);
            prepareSoundFiles(context);
            updateInternalSoundInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every pack, deprecated ones included; recordings and unknown categories give null.
     */
    public NSArray getPackInfoListForCategory(String category) {
        switch (category) {
            case CATEGORY_SOUND_BGM:
                return mBgmInfoList;
            case CATEGORY_SOUND_FX:
                return mFxInfoList;
            case CATEGORY_SOUND_RECORD:
            default:
                return null;
        }
    }

    /**
     * Returns only packs not marked deprecated, as collected by updateSoundInfo.
     */
    public List<NSDictionary> getAvailablePackInfoListForCategory(String category) {
        switch (category) {
            case CATEGORY_SOUND_BGM:
                return mAvailableBgmPackList;
            case CATEGORY_SOUND_FX:
                return mAvailableFxPackList;
            case CATEGORY_SOUND_RECORD:
            default:
                return null;
        }
    }

    public List<NSDictionary> getUserSoundInfoList() {
        return mUserSoundInfoList;
    }

    /**
     * Maps a track title to its MediaStore id string; when no track has that title, it returns the
     * title unchanged. When two tracks share a title, the one read later wins.
     */
    public String findUserSoundByTitle(String title) {
        NSDictionary soundInfo = mTitleToUserSoundInfo.containsKey(title) ? mTitleToUserSoundInfo.get(title) : null;
        return soundInfo != null ? AssetCommonAccess.getName(soundInfo) : title;
    }

    /**
     * A sound needs a download only if its info says it is downloadable and its file has not yet
     * been found on disk.
     */
    public boolean needDownload(NSDictionary soundInfo) {
        return AssetCommonAccess.needDownload(soundInfo) && !AssetCommonAccess.isAvailable(soundInfo);
    }

    public boolean needPurchase(NSDictionary soundInfo) {
        // Device tracks always carry "Free", so only bundled sounds can report true here.
        return AssetCommonAccess.getSupportType(soundInfo).equals("Paid");
    }
    public NSDictionary getSoundInfoFromName(String name) {
        return mNameToSoundInfo.containsKey(name) ? (NSDictionary) mNameToSoundInfo.get(name) : null;
    }

    /**
     * Missing Duration gives 0, so callers get zero length rather than an exception.
     */
    public float getSoundDurationSec(NSDictionary soundInfo) {
        NSNumber soundDuration = (NSNumber) AssetCommonAccess.getAttribute(soundInfo, "Duration");
        return soundDuration != null ? soundDuration.floatValue() : 0.0f;
    }

    public long getSoundDurationMillis(NSDictionary soundInfo) {
        // The cast truncates: 1.2345 s becomes 1234.5 after multiplying, then 1234 ms.
        return (long) (getSoundDurationSec(soundInfo) * 1000f);
    }

    public String getSoundPath(NSDictionary soundInfo) {
        NSObject soundPath = AssetCommonAccess.getAttribute(soundInfo, "SoundPath");
        return soundPath != null ? soundPath.toString() : null;
    }


    private void constructLocalPaths(Context context) {
        String rootDir = context.getFilesDir().getAbsolutePath();
        mSoundFxLocalDir = rootDir + File.separator + CATEGORY_SOUND_FX;
        mSoundBgmLocalDir = rootDir + File.separator + CATEGORY_SOUND_BGM;
    }

    /**
     * The folders must exist before loadSoundInfoList creates the pack subfolders inside them.
     */
    private void loadInternalSoundInfo(Context context) {
        FileUtil.checkAndCreateFolder(mSoundFxLocalDir);
        FileUtil.checkAndCreateFolder(mSoundBgmLocalDir);
        mFxInfoList = loadSoundInfoList(context, SOUND_FX_PLIST_ASSET_PATH, mSoundFxLocalDir, mFxPackToAssets);
        mBgmInfoList = loadSoundInfoList(context, SOUND_BGM_PLIST_ASSET_PATH, mSoundBgmLocalDir, mBgmPackToAssets);
    }

    /**
     * For each pack it stores a DisplayName from the string resource "title_" + pack name, creates
     * the pack folder, and records the pack's asset array. For each sound it stores the target
     * file path, marks the sound unavailable and adds its display name. For example, pack "p" with
     * file "a.m4a" gets SoundPath <localDir>/p/a.m4a.
     */
    private NSArray loadSoundInfoList(Context context, String plistAssetPath, String localDirPath, Map<String, NSArray> packToSoundList) {
        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        NSArray soundInfoList = AssetPackAccess.readInfoListFromAsset(context, plistAssetPath);
        for (int p = 0; p < soundInfoList.count(); p++) {
            NSDictionary packInfo = (NSDictionary) soundInfoList.objectAtIndex(p);
            String packName = AssetPackAccess.getName(packInfo);
            NSArray assetList = AssetPackAccess.getAssetList(packInfo);

            String packDirFullPath = localDirPath + File.separator + packName;
            int displayId = resources.getIdentifier("title_" + packName, "string", packageName);
            String displayName = resources.getString(displayId);
            packInfo.put("DisplayName", displayName);

            FileUtil.checkAndCreateFolder(packDirFullPath);
            packToSoundList.put(packName, assetList);

            for (int s = 0; s < assetList.count(); s++) {
                NSDictionary soundInfo = (NSDictionary) assetList.objectAtIndex(s);
                String soundName = AssetCommonAccess.getName(soundInfo);
                String fileName = AssetCommonAccess.getFileName(soundInfo);
                String soundFullPath = packDirFullPath + File.separator + fileName;
                displayId = resources.getIdentifier("title_" + soundName, "string", packageName);
                displayName = resources.getString(displayId);
                soundInfo.put("SoundPath", soundFullPath);
                soundInfo.put("Available", false);
                soundInfo.put("DisplayName", displayName);

                // A later sound with the same name replaces the earlier entry.
                mNameToSoundInfo.put(soundName, soundInfo);
            }
        }
        return soundInfoList;
    }

    /**
     * Lists music tracks from external storage, sorted by title, and builds info dictionaries
     * under pack name USER. Each track is marked available and free and has SoundSource EXTERNAL.
     */
    protected void loadExternalSoundInfo(Context context) {

        String[] SOUND_PROJ = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.IS_MUSIC,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME};

        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, SOUND_PROJ,
                null, null, MediaStore.Audio.Media.TITLE);

        // Both collections are rebuilt on each call, but mNameToSoundInfo keeps its old track
        // entries.
        mUserSoundInfoList = new ArrayList<>();
        mTitleToUserSoundInfo = new HashMap<>();

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    int is_music = c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC));
                    // Rows whose IS_MUSIC is 0 are skipped.
                    if (is_music != 0) {
                        String sound_id = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                        long duration = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                        String title = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                        String sound_path = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                        NSDictionary soundInfo = new NSDictionary();
                        soundInfo.put("PackName", USER_PACK_NAME);
                        soundInfo.put("Name", sound_id);
                        soundInfo.put("DisplayName", title);
                        // MediaStore durations are in milliseconds; for example, 183500 is stored
                        // as 183.5 seconds.
                        soundInfo.put("Duration", duration / 1000f);
                        soundInfo.put("Available", true);
                        soundInfo.put("SupportType", "Free");
                        soundInfo.put("SoundPath", sound_path);
                        soundInfo.put("SoundSource", "EXTERNAL");

                        mUserSoundInfoList.add(soundInfo);
                        mTitleToUserSoundInfo.put(title, soundInfo);

                        mNameToSoundInfo.put(sound_id, soundInfo);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
    }

    /**
     * Migration and asset copying finish before the old sound root is removed, so its files are
     * read first.
     */
    private void prepareSoundFiles(Context context) {
        prepareSoundFxFilesV2(context);
        prepareSoundBgmFilesV2(context);
        FileUtil.removeFilePath(ProjectCompat6_7.soundLocalRootDirV6(context));
    }

    private void prepareSoundFxFilesV2(Context context) {
            copySoundAsset(context, CATEGORY_SOUND_FX, mFxInfoList);
    }

    private void prepareSoundBgmFilesV2(Context context) {
            // Old files are moved in before the bundled copy, so copySoundAsset finds them present
            // and does not overwrite them.
            copySoundFilesFromV1ToV2(context, "bgm", true);
            copySoundAsset(context, CATEGORY_SOUND_BGM, mBgmInfoList);
    }

    private void copySoundAsset(Context context, String dirName, NSArray packInfoList) {
        for (int p = 0; p < packInfoList.count(); p++) {
            NSDictionary packInfo = (NSDictionary) packInfoList.objectAtIndex(p);
            String packName = AssetPackAccess.getName(packInfo);
            String folderPath = dirName + File.separator + packName;
            NSArray assetList = AssetPackAccess.getAssetList(packInfo);
            for (int a = 0; a < assetList.count(); a++) {
                NSDictionary assetInfo = (NSDictionary) assetList.objectAtIndex(a);
                String localFilePath = assetInfo.get("SoundPath").toString();
                if (!FileUtil.checkFileExists(localFilePath) && !AssetCommonAccess.needDownload(assetInfo)) {
                    String fileName = AssetCommonAccess.getFileName(assetInfo);
                    String sndAssetPath = folderPath + File.separator + fileName;
                    FileUtil.copyAssetToLocal(context, sndAssetPath, localFilePath);
                }
            }
        }
    }

    /**
     * Copies old files to the path of their mapped new sound name. Items are skipped when the old
     * file is absent or the new name is not in mNameToSoundInfo. With forceCopy true, an existing
     * destination is overwritten.
     */
    private void copySoundFilesFromV1ToV2(Context context, String categoryName, boolean forceCopy) {
        List<ProjectCompat6_7.SoundIDMap> map = ProjectCompat6_7.getSoundMapV6ToV7(categoryName);
        for (ProjectCompat6_7.SoundIDMap item : map) {
            String srcPath = ProjectCompat6_7.getSoundLocalPathV6(context, categoryName, item);
            if (!FileUtil.checkFileExists(srcPath)) continue;
            NSDictionary sndInfo = (NSDictionary)mNameToSoundInfo.get(item.mIdV7);
            if (sndInfo == null) continue;
            String dstPath = sndInfo.get("SoundPath").toString();
            if (!forceCopy && FileUtil.checkFileExists(dstPath)) continue;
            FileUtil.copyFile(srcPath, dstPath);
        }
    }

    /**
     * Runs last, so Available reflects files just copied or migrated.
     */
    private void updateInternalSoundInfo(Context context) {
        updateSoundInfo(context, mBgmInfoList, mAvailableBgmPackList);
        updateSoundInfo(context, mFxInfoList, mAvailableFxPackList);
    }

    private void updateSoundInfo(Context context, NSArray packInfoList, List<NSDictionary> availablePackList) {
        // Clearing first keeps repeated setup calls from adding packs twice.
        availablePackList.clear();
        for (int p = 0; p < packInfoList.count(); p++) {
            NSDictionary packInfo = (NSDictionary) packInfoList.objectAtIndex(p);
            NSArray assetList = AssetPackAccess.getAssetList(packInfo);
            // Deprecated packs are left out of the available list, yet their sounds still get an
            // Available flag.
            if (!AssetPackAccess.isDeprecated(packInfo)) availablePackList.add(packInfo);
            for (int a = 0; a < assetList.count(); a++) {
                NSDictionary assetInfo = (NSDictionary) assetList.objectAtIndex(a);
                assetInfo.put("Available", FileUtil.checkFileExists(assetInfo.get("SoundPath").toString()));
            }
        }
    }
}
