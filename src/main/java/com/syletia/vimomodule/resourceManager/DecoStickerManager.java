/*
 * Loads the sticker catalog from three plist assets once setup runs: the full sticker list, a
 * tag-to-sticker-names table and the ordered tag list. Each sticker gets a file_path and is
 * registered in the inherited mNameToAssetInfo before the tag table is resolved, because
 * remapTagTable turns names into entries through assetInfoForName. stickerTags and stickersForTag
 * then serve screens that browse stickers by tag.
 */
package com.syletia.vimomodule.resourceManager;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.alrivia.videointro.videoeditor.intromaker.VimoApplication;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DecoStickerManager extends DecoManagerBase {

    public static final String CATEGORY_STICKER = "sticker";

    private static DecoStickerManager gInstance = null;
    private static final String STICKER_PLIST_ASSET_PATH = CATEGORY_STICKER + File.separator + "finalActorListNoTag.plist";
    private static final String STICKER_TAG_LIST_ASSET_PATH = CATEGORY_STICKER + File.separator + "finalTagList.plist";
    private static final String STICKER_TAG_TO_NAME_ASSET_PATH = CATEGORY_STICKER + File.separator + "finalTagToActorNames.plist";
    private NSArray mStickersInfo = null;
    /**
     * Built-in tag order, used until loadResources replaces it with the list from
     * finalTagList.plist; if loading throws before that step, this list stays.
     */
    private String[] mTagListV1 = new String[]{"All", "New", "Border", "VLog", "Lovely", "Love", "Happy", "Angry", "Baby", "Animal",
            "Effect", "Music", "Beauty", "Party", "Nature", "Weather", "Message", "Cooking", "Tasty", "Sea",
            "Vacation", "Mask", "Mosaic", "Sleep", "Princess", "Halloween", "Christmas", "Cute", "Exciting", "Surprised",
            "Curious", "Embarrassed", "Sad", "Funny"};
    private Map<String, NSArray> mTagToStickerList = new HashMap<>();

    static public DecoStickerManager shared() {
        if (gInstance == null) gInstance = new DecoStickerManager();
        return gInstance;
    }

    @Override
    public void setup() {
        loadResources();
    }

    /**
     * Looks up the string resource "sticker_tag_" plus the lowercased tag; for example, "VLog"
     * becomes sticker_tag_vlog. If no resource exists, the tag itself is returned.
     */
    public String getTagDisplayName(String tag) {
        Context context = VimoApplication.getAppContext();
        String keyName = "sticker_tag_" + tag.toLowerCase();
        int id = context.getResources().getIdentifier(keyName, "string", context.getPackageName());
        return (id != 0) ? context.getResources().getString(id) : tag;
    }

    public String[] stickerTags() { return mTagListV1; }

    public NSArray stickersForTag(String tag) {
        // A null tag, or the first tag in the current list, means the whole catalog; other tags
        // come from the remapped table, and an unknown tag gives null.
        if (tag == null || tag.equals(mTagListV1[0])) return mStickersInfo;
        return mTagToStickerList.get(tag);
    }

    /**
     * Returns false and keeps whatever was already assigned when any read or cast fails.
     */
    protected boolean loadResources () {
        try {
            Context context = VimoApplication.getAppContext();
            InputStream plistStream = context.getAssets().open(STICKER_PLIST_ASSET_PATH, AssetManager.ACCESS_BUFFER);
            mStickersInfo = (NSArray) PropertyListParser.parse(plistStream);
            plistStream.close();
            processAssetInfo(mStickersInfo);

            plistStream = context.getAssets().open(STICKER_TAG_TO_NAME_ASSET_PATH, AssetManager.ACCESS_BUFFER);
            NSDictionary dic = (NSDictionary) PropertyListParser.parse(plistStream);
            plistStream.close();
            mTagToStickerList = remapTagTable(dic);

            plistStream = context.getAssets().open(STICKER_TAG_LIST_ASSET_PATH);
            NSArray arr = (NSArray) PropertyListParser.parse(plistStream);
            plistStream.close();
            mTagListV1 = new String[arr.count()];
            for (int i = 0; i < arr.count(); i++) {
                mTagListV1[i] = arr.objectAtIndex(i).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Builds a new array of the same length for each tag and places the matching dictionary at
     * each name's original index. A slot is left unset when no sticker is found for that name.
     */
    private Map<String, NSArray> remapTagTable(NSDictionary dic) {
        Map<String, NSArray> map = new HashMap<>();
        String[] allKeys = dic.allKeys();
        for (int i = 0; i < allKeys.length; i++) {
            String tag = allKeys[i];
            NSArray arr = (NSArray) dic.objectForKey(tag);
            NSArray newArr = new NSArray(arr.count());
            for (int k = 0; k < arr.count(); k++) {
                NSDictionary item = assetInfoForName(arr.objectAtIndex(k).toString());
                if (item != null) {
                    newArr.setValue(k, item);
                }
            }
            map.put(tag, newArr);
        }
        return map;
    }

    /**
     * Null entries are logged and skipped. The path uses the lowercased pack name, so PackName
     * "Basic" and Name "heart" give sticker/basic/heart.swf.
     */
    private void processAssetInfo (NSArray assetList) {
        if (assetList == null) return;
        for (int i = 0; i < assetList.count(); i++) {
            NSDictionary assetInfo = (NSDictionary)assetList.objectAtIndex(i);
            if (assetInfo == null) {
                Log.d("AssetDebug", "Null Asset Info");
                continue;
            }

            String folderName = assetInfo.get("PackName").toString().toLowerCase();
            String assetName = assetInfo.get("Name").toString();
            String filePath = CATEGORY_STICKER + File.separator + folderName + File.separator + assetName + ".swf";
            assetInfo.put("file_path", filePath);
            mNameToAssetInfo.put(assetName, assetInfo);
        }
    }
}
