/*
 * Loads caption packs from a plist in the app assets and replaces each pack's DisplayName with a
 * "title_" string resource. Each asset's Label and Caption dictionaries pass through the
 * ProjectCompat converters. The assets are then indexed by name with their file and thumbnail
 * paths. Conversion runs before processAssetInfo, so the dictionaries stored in mNameToAssetInfo
 * already hold the converted entries. setup must run with VimoModuleInfo.context set before any
 * getter returns pack data.
 */
package com.syletia.vimomodule.resourceManager;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.project.ProjectCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecoCaptionManager extends DecoManagerBase {
    public static final String CATEGORY_CAPTION = "caption";

    /**
     * With "/" as File.separator this is "caption/caption_asset_list.plist", relative to the asset
     * root.
     */
    private final static String CAPTION_PLIST_ASSET_PATH = CATEGORY_CAPTION + File.separator + "caption_asset_list.plist";

    private static DecoCaptionManager gInstance = null;

    private NSArray mPackList;
    private List<String> mPackNames = new ArrayList<>();
    private Map<String, NSDictionary> mPackNameToInfo = new HashMap<>();

    public static DecoCaptionManager shared() {
        if (gInstance == null) {
            gInstance = new DecoCaptionManager();
        }
        return gInstance;
    }

    /**
     * Empty until setup has run.
     */
    public List<String> getPackNameList() {
        return mPackNames;
    }

    public String getPackDisplayName(String packName) {
        NSDictionary packInfo = mPackNameToInfo.get(packName);
        return AssetPackAccess.getDisplayName(packInfo);
    }

    public NSArray getAssetList(String packName) {
        NSDictionary packInfo = mPackNameToInfo.get(packName);
        return AssetPackAccess.getAssetList(packInfo);
    }

    /**
     * An unknown pack name or an idx at or past the list's count gives null.
     */
    public NSDictionary getAssetInfo(String packName, int idx) {
        NSArray assetList = getAssetList(packName);
        return (assetList != null && idx < assetList.count()) ? (NSDictionary)assetList.objectAtIndex(idx) : null;
    }

    @Override
    public void setup() {
        loadResources();
    }

    /**
     * Lists are appended to and never cleared, so a repeated call duplicates the pack names.
     */
    protected boolean loadResources() {
        try {
            Context context = VimoModuleInfo.context;
            Resources resources = context.getResources();
            String packageName = context.getPackageName();

            // A null result from the reader makes the count call throw, which the catch below
            // turns into a false return.
            mPackList = AssetPackAccess.readInfoListFromAsset(context, CAPTION_PLIST_ASSET_PATH);
            for (int i = 0; i < mPackList.count(); i++) {
                NSDictionary packInfo = (NSDictionary) mPackList.objectAtIndex(i);
                String packName = AssetPackAccess.getName(packInfo);
                NSArray assetList = AssetPackAccess.getAssetList(packInfo);

                String rc_name = "title_" + packName;
                // getIdentifier returns 0 when "title_" plus the pack name has no string resource.
                // getString(0) then throws after the pack is registered, and loading of the
                // remaining packs stops through the catch.
                int resID = resources.getIdentifier(rc_name, "string", packageName);

                mPackNames.add(packName);
                mPackNameToInfo.put(packName, packInfo);

                packInfo.put("DisplayName", resources.getString(resID));

                // This loop does not check for a null list. A pack without AssetList, or an entry
                // that is not a dictionary, throws here and ends loading through the catch below.
                for (int j=0; j<assetList.count(); j++) {
                    NSDictionary assetInfo = (NSDictionary)assetList.objectAtIndex(j);
                    // A missing Label is passed to the converter as null, and the converter's
                    // return value replaces the entry under the same key.
                    NSDictionary label = (NSDictionary) assetInfo.get("Label");
                    assetInfo.put("Label", ProjectCompat.shared().convertLabelInfoV515(label));

                    NSDictionary caption = (NSDictionary) assetInfo.get("Caption");
                    // The Caption entry is replaced the same way, with the converter's return
                    // value stored back under "Caption".
                    assetInfo.put("Caption", ProjectCompat.shared().convertCaptionInfoV515(caption));
                }
                processAssetInfo(assetList);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void processAssetInfo(NSArray assetList) {
        if (assetList == null)
            return;

        for (int i = 0; i < assetList.count(); i++) {
            NSDictionary asset = (NSDictionary) assetList.objectAtIndex(i);
            if (asset == null) {
                Log.d("choi", "Null Asset Info");
                continue;
            }

            String assetName = AssetCommonAccess.getName(asset);
            String packName = AssetCommonAccess.getPackName(asset);
            String packPath  = CATEGORY_CAPTION + File.separator + packName;
            String filePath = packPath + File.separator + AssetCommonAccess.getFileName(asset);
            // For example, pack "basic", Name "pop" and FileName "pop.plist" give file_path
            // "caption/basic/pop.plist" and thumb_path "caption/basic/pop.png". The thumbnail path
            // comes from the asset name, not from FileName.
            String thumbFilePath = packPath + File.separator + assetName + ".png";
            asset.put("file_path", filePath);
            asset.put("thumb_path", thumbFilePath);

            // If two assets share a name, the last one processed replaces the earlier map entry.
            mNameToAssetInfo.put(assetName, asset);
        }
    }
}
