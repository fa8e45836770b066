/*
 * Loads the transition packs from a plist asset through AssetPackAccess, using the module's stored
 * context. It gives each pack a DisplayName from the string resource "title_" + pack name. Each
 * transition in a pack then gets an .swf file_path and is registered in the inherited name map.
 */
package com.syletia.vimomodule.resourceManager;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.VimoModuleInfo;

import java.io.File;

public class DecoTransitionManager extends DecoManagerBase {

    public static final String CATEGORY_TRANSITIONS = "transition";

    private static final String TRANSITION_PLIST_ASSET_PATH = CATEGORY_TRANSITIONS + File.separator + "transition_asset_list.plist";
    private static DecoTransitionManager gInstance = null;
    /**
     * Pack array as read from the plist, with DisplayName added to each pack.
     */
    private NSArray mPackList;

    static public DecoTransitionManager shared() {
        if (gInstance == null) gInstance = new DecoTransitionManager();
        return gInstance;
    }

    @Override
    public void setup() {
        loadResources();
    }

    /**
     * One catch covers every pack, so an error in one pack stops processing of the packs after it
     * and returns false.
     */
    protected boolean loadResources () {
        try {
            Context context = VimoModuleInfo.context;
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            mPackList = AssetPackAccess.readInfoListFromAsset(context, TRANSITION_PLIST_ASSET_PATH);
            for (int i = 0; i < mPackList.count(); i++) {
                NSDictionary packInfo = (NSDictionary) mPackList.objectAtIndex(i);
                String packName = AssetPackAccess.getName(packInfo);
                int displayNameId = resources.getIdentifier("title_" + packName, "string", packageName);
                NSArray assetInfoList = AssetPackAccess.getAssetList(packInfo);
                String displayName = resources.getString(displayNameId);
                packInfo.put("DisplayName", displayName);
                processAssetInfo(assetInfoList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void processAssetInfo (NSArray assetList) {
        if (assetList == null) return;
        for (int i = 0; i < assetList.count(); i++) {
            NSDictionary assetInfo = (NSDictionary)assetList.objectAtIndex(i);
            if (assetInfo == null) {
                Log.d("AssetDebug", "Null Asset Info");
                continue;
            }

            // The folder comes from each asset's own PackName, lowercased, not from the enclosing
            // pack's name.
            String folderName = assetInfo.get("PackName").toString().toLowerCase();
            String assetName = assetInfo.get("Name").toString();
            String filePath = CATEGORY_TRANSITIONS + File.separator + folderName + File.separator + assetName + ".swf";
            assetInfo.put("file_path", filePath);
            mNameToAssetInfo.put(assetName, assetInfo);
        }
    }
}
