/*
 * Loads text packs from a plist in the app assets and indexes each asset dictionary by name in the
 * inherited mNameToAssetInfo. Each pack's DisplayName is overwritten with a string resource found
 * as "title_" plus the pack name. After setup, getPackDisplayName therefore returns the resource
 * text instead of the plist value. setup must run with VimoModuleInfo.context set before the
 * getters return data.
 */
package com.syletia.vimomodule.resourceManager;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.VimoModuleInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetTextManager extends DecoManagerBase {
    public static final String CATEGORY_TEXT = "text";

    /**
     * With "/" as File.separator this is "text/text_asset_list.plist", relative to the asset root.
     */
    private final static String TEXT_PLIST_ASSET_PATH = CATEGORY_TEXT + File.separator + "text_asset_list.plist";

    private static AssetTextManager gInstance = null;

    private NSArray mPackList;
    private List<String> mPackNames = new ArrayList<>();
    private Map<String, NSDictionary> mPackNameToInfo = new HashMap<>();

    public static AssetTextManager shared() {
        if (gInstance == null) {
            gInstance = new AssetTextManager();
        }
        return gInstance;
    }

    /**
     * Null until setup has loaded the plist successfully.
     */
    public NSArray getPackageList() {
        return mPackList;
    }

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

    // ---------------------------------------------------------------------------------------------
    // # Public functions
    // ---------------------------------------------------------------------------------------------
    @Override
    public void setup() {
        loadResources();
    }

    /**
     * Lists are appended to and never cleared, so a repeated call would list every pack name
     * twice.
     */
    protected boolean loadResources() {
        try {
            Context context = VimoModuleInfo.context;
            Resources resources = context.getResources();
            String packageName = context.getPackageName();

            mPackList = AssetPackAccess.readInfoListFromAsset(context, TEXT_PLIST_ASSET_PATH);
            for (int i = 0; i < mPackList.count(); i++) {
                NSDictionary packInfo = (NSDictionary) mPackList.objectAtIndex(i);
                String packName = AssetPackAccess.getName(packInfo);
                NSArray assetList = AssetPackAccess.getAssetList(packInfo);

                // For example, pack "neon" is looked up as the string resource "title_neon".
                String rc_name = "title_" + packName;
                // getIdentifier returns 0 when no such resource exists. getString(0) then throws
                // Resources.NotFoundException after this pack is already registered below, and the
                // catch ends loading of the remaining packs with a false return.
                int resID = resources.getIdentifier(rc_name, "string", packageName);

                mPackNames.add(packName);
                mPackNameToInfo.put(packName, packInfo);

                // Written after the map put, but the map holds this same dictionary object, so map
                // lookups see the new DisplayName.
                packInfo.put("DisplayName", resources.getString(resID));
                processAssetInfo(assetList);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    // ---------------------------------------------------------------------------------------------
    // # Private functions
    // ---------------------------------------------------------------------------------------------
    private void processAssetInfo(NSArray assetList) {
        // Assets here get no "file_path", so AssetCommonAccess.getFilePath returns "" for them.
        if (assetList == null)
            return;

        for (int i = 0; i < assetList.count(); i++) {
            NSDictionary asset = (NSDictionary) assetList.objectAtIndex(i);
            if (asset == null) {
                Log.d("choi", "Null Asset Info");
                continue;
            }

            String assetName = AssetCommonAccess.getName(asset);
            // If two assets share a name, the last one processed replaces the earlier map entry.
            mNameToAssetInfo.put(assetName, asset);
        }
    }
}
