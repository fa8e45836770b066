/*
 * Loads filter-effect packs from a plist in the app assets and reads each filter's source text
 * from its asset file. FilterCodeGenerator runs on that text twice, with the flag true and false,
 * and the results go into two maps keyed by asset name. setup must run with VimoModuleInfo.context
 * set before any getter returns data; until then the lists are empty and getPackList returns null.
 * Pack dictionaries are indexed by pack name. Asset dictionaries are kept in load order in
 * mAllAssetList and mAllFilterNames, and by name in the inherited mNameToAssetInfo.
 */
package com.syletia.vimomodule.resourceManager;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.renderer.shaders.FilterCodeGenerator;
import com.syletia.vimoutil.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetFilterManager extends DecoManagerBase {
    public static final String FILTER_NAME_NONE = "";
    public static final String CATEGORY_FILTER_FX = "filter_fx";

    /**
     * With "/" as File.separator this is "filter_fx/filter_fx_asset_list.plist", a path relative
     * to the asset root.
     */
    private final static String PLIST_ASSET_PATH = CATEGORY_FILTER_FX + File.separator + "filter_fx_asset_list.plist";

    /**
     * Created on the first call to shared and never replaced afterwards.
     */
    private static AssetFilterManager gInstance = null;

    private NSArray mPackList;
    private List<String> mPackNames = new ArrayList<>();
    private Map<String, NSDictionary> mPackNameToInfo = new HashMap<>();

    /**
     * mAllAssetList and mAllFilterNames are appended together in processAssetInfo, so index i in
     * both refers to the same asset.
     */
    private List<NSDictionary> mAllAssetList = new ArrayList<>();
    private List<String> mAllFilterNames = new ArrayList<>();
    private Map<String, FilterCodeGenerator.FilterCodeData> mFilterCodeTexOES = new HashMap<>();
    private Map<String, FilterCodeGenerator.FilterCodeData> mFilterCodeTex2D = new HashMap<>();

    public static AssetFilterManager shared() {
        if (gInstance == null) {
            gInstance = new AssetFilterManager();
        }
        return gInstance;
    }

    public NSArray getPackList() {
        return mPackList;
    }

    public List<String> getPackNameList() {
        return mPackNames;
    }

    public List<NSDictionary> getAllAssetList() {
        return mAllAssetList;
    }

    public List<String> getAllFilterNames() {
        return mAllFilterNames;
    }

    /**
     * Linear search over all loaded names. Returns false for null, and for every name before setup
     * has run.
     */
    public boolean checkFilterName(String filterName) {
        if (filterName == null)
            return false;
        return mAllFilterNames.contains(filterName);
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
     * An unknown pack name or an idx at or past the list's count gives null rather than an
     * exception.
     */
    public NSDictionary getAssetInfo(String packName, int idx) {
        NSArray assetList = getAssetList(packName);
        return (assetList != null && idx < assetList.count()) ? (NSDictionary)assetList.objectAtIndex(idx) : null;
    }

    /**
     * Null when the name is unknown, or when generation for this variant returned null or threw.
     */
    public FilterCodeGenerator.FilterCodeData getFilterCodeTexOES(String filterName) {
        return mFilterCodeTexOES.get(filterName);
    }

    public FilterCodeGenerator.FilterCodeData getFilterCodeTex2D(String filterName) {
        return mFilterCodeTex2D.get(filterName);
    }

    // ---------------------------------------------------------------------------------------------
    // # Public functions
    // ---------------------------------------------------------------------------------------------
    @Override
    public void setup() {
        loadResources();
    }

    /**
     * Lists are appended to, never cleared, so a second call would list every pack and filter
     * twice, while the maps keep one entry per key.
     */
    protected boolean loadResources() {
        try {
            Context context = VimoModuleInfo.context;
            Resources resources = context.getResources();
            String packageName = context.getPackageName();

            // readInfoListFromAsset returns null on failure; the count call then throws, and the
            // catch below turns that into a false return.
            mPackList = AssetPackAccess.readInfoListFromAsset(context, PLIST_ASSET_PATH);
            for (int i = 0; i < mPackList.count(); i++) {
                NSDictionary packInfo = (NSDictionary) mPackList.objectAtIndex(i);
                String packName = AssetPackAccess.getName(packInfo);
                NSArray assetList = AssetPackAccess.getAssetList(packInfo);

                // mPackNames follows plist order. If two packs share a name, the list holds it
                // twice and the map keeps the later dictionary.
                mPackNames.add(packName);
                mPackNameToInfo.put(packName, packInfo);
                processAssetInfo(assetList);
            }

            return true;
        } catch (Exception e) {
            // Loading stops at the failing pack, and everything registered before the exception
            // stays in place.
            e.printStackTrace();
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // # Private functions
    // ---------------------------------------------------------------------------------------------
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
            // For example, PackName "basic" and FileName "warm.glsl" give
            // "filter_fx/basic/warm.glsl", stored under "file_path" for
            // AssetCommonAccess.getFilePath.
            String packPath  = CATEGORY_FILTER_FX + File.separator + packName;
            String filePath = packPath + File.separator + AssetCommonAccess.getFileName(asset);
            asset.put("file_path", filePath);

            // Read and generation failures are caught per asset, so the asset is still registered
            // below, only without generated code.
            try {
                Context context = VimoModuleInfo.context;
                String str = FileUtil.readAssetToString(context, filePath);
                // The same source string is processed twice: true goes into mFilterCodeTexOES and
                // false into mFilterCodeTex2D. A null result leaves that variant absent for this
                // name.
                FilterCodeGenerator.FilterCodeData data = FilterCodeGenerator.shared().generate(str, true);
                if (data != null) {
                    mFilterCodeTexOES.put(assetName, data);
                }

                data = FilterCodeGenerator.shared().generate(str, false);
                if (data != null) {
                    mFilterCodeTex2D.put(assetName, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If two assets share a name, the map keeps the last one, while both lists hold every
            // occurrence.
            mNameToAssetInfo.put(assetName, asset);
            mAllAssetList.add(asset);
            mAllFilterNames.add(assetName);
        }
    }
}
