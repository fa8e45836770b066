/*
 * Loads the template list from one plist asset when setup runs. Each template gets an .swf
 * file_path and is registered by name, both in the inherited name map and in a name-to-position
 * map. The list can then be read by index or by name.
 */
package com.syletia.vimomodule.resourceManager;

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

public class DecoTemplateManager extends DecoManagerBase {

    public static final String CATEGORY_TEMPLATES = "template";
    private static final String TEMPLATE_PLIST_FILE_PATH = CATEGORY_TEMPLATES + File.separator + "template_asset_list.plist";

    private static DecoTemplateManager gInstance = null;
    private NSArray mTemplatesInfo = null;
    /**
     * Holds each template's position in mTemplatesInfo; a later duplicate name overwrites the
     * earlier position.
     */
    private Map<String, Integer> mMapNameToIndex = new HashMap<>();

    static public DecoTemplateManager shared() {
        if (gInstance == null) gInstance = new DecoTemplateManager();
        return gInstance;
    }

    public NSArray getTemplateList() {
        return mTemplatesInfo;
    }

    /**
     * Indexes at or past the count give null instead of an exception.
     */
    public NSDictionary getTemplateAtIndex(int index) {
        if (index < mTemplatesInfo.count()) {
            return (NSDictionary) mTemplatesInfo.objectAtIndex(index);
        }
        else return null;
    }

    /**
     * Returns -1 for a name that was never loaded.
     */
    public int getTemplateIndex(String templateName) {
        return mMapNameToIndex.containsKey(templateName) ? mMapNameToIndex.get(templateName) : -1;
    }

    @Override
    public void setup() {
        loadResources();
    }

    /**
     * Returns false when opening, parsing or casting fails; mTemplatesInfo then keeps its earlier
     * value.
     */
    protected boolean loadResources () {
        try {
            InputStream plistStream = VimoApplication.getAppContext().getAssets().open(TEMPLATE_PLIST_FILE_PATH, AssetManager.ACCESS_BUFFER);
            mTemplatesInfo = (NSArray) PropertyListParser.parse(plistStream);
            plistStream.close();

            processAssetInfo(mTemplatesInfo);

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

            String folderName = assetInfo.get("PackName").toString().toLowerCase();
            String assetName = assetInfo.get("Name").toString();
            // For example, PackName "Basic" and Name "t1" give template/basic/t1.swf.
            String filePath = CATEGORY_TEMPLATES + File.separator + folderName + File.separator + assetName + ".swf";
            assetInfo.put("file_path", filePath);
            mNameToAssetInfo.put(assetName, assetInfo);
            mMapNameToIndex.put(assetName, i);
        }
    }

}
