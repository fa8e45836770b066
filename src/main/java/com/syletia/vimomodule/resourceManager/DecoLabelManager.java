/*
 * Loads the bundled label list from a property list in the app assets, upgrades each entry's
 * nested label data through ProjectCompat, derives each label's file path, and registers the label
 * by name with the base manager. setup, called from DecoManagerFacade.setup, runs the load.
 * Afterwards getAssetList returns the parsed array, and the inherited name lookup finds each
 * registered label.
 */
package com.syletia.vimomodule.resourceManager;

import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.alrivia.videointro.videoeditor.intromaker.VimoApplication;
import com.syletia.vimomodule.project.ProjectCompat;

import java.io.File;
import java.io.InputStream;

public class DecoLabelManager extends DecoManagerBase {

    // constants
    public static final String CATEGORY_LABEL = "label";

    private static final String LABEL_PLIST_ASSET_PATH =  "label" + File.separator + "label_asset_list.plist";

    // properties
    private static DecoLabelManager gInstance = null;

    /**
     * Parsed root array; stays null until parsing in loadResources succeeds.
     */
    private NSArray mLabelsInfo = null;

    //생성자 인스턴스
    public static DecoLabelManager shared() {
        if(gInstance == null ) {
            gInstance = new DecoLabelManager();
        }
        return gInstance;
    }

    // 라벨 어셋 전체리스트를 리턴한다
    public NSArray getAssetList() {
        return mLabelsInfo;
    }

    @Override
    public void setup() {
        loadResources();
    }

    /**
     * 레이블 PLIST 파일을 로드하고 에셋 정보를 등록.
     *
     * @return 로드에 성공하면 true, 실패하면 false입니다.
     */
    protected boolean loadResources() {
        try {
            InputStream is = VimoApplication.getAppContext().getAssets().open(LABEL_PLIST_ASSET_PATH);
            // The root must be an array of dictionaries; any other shape throws a
            // ClassCastException, which the catch below turns into a false result.
            mLabelsInfo = (NSArray) PropertyListParser.parse(is);
            is.close();

            // version 5.1.5 converter
            for (int i = 0; i < mLabelsInfo.count(); i++) {
                NSDictionary packDict = (NSDictionary) mLabelsInfo.objectAtIndex(i);
                NSDictionary labelInfo = (NSDictionary) packDict.get(DecoCommonDefs.ASSET_LABEL_LABEL);
                NSDictionary converted = ProjectCompat.shared().convertLabelInfoV515(labelInfo);
                // The converted sub-dictionary is put back under the same Label key, so later
                // readers see only the converted form.
                packDict.put(DecoCommonDefs.ASSET_LABEL_LABEL, converted);
            }
            // set properties
            processAssetInfo(mLabelsInfo);
            // return
            return true;
        } catch (Exception e) { // included with java.io.IOException
            e.printStackTrace();
            return false;
        }
    }

    /**
     *
     *  Asset Manager 내 프로퍼티를 세팅
     *
     * @param labelsInfo NSArray instance
     */
    private void processAssetInfo(NSArray labelsInfo) {
        if(labelsInfo == null)
            return;

        for (int i = 0; i < labelsInfo.count(); i++) {
            // get properties
            NSDictionary assetInfo = (NSDictionary) labelsInfo.objectAtIndex(i);

            // A null entry is skipped and gets neither a file path nor a registration.
            if(assetInfo == null) {
                Log.d("choi", "Null Asset Info");
                continue;
            }

            // Example: PackName Basic with Name star gives label/basic/star.swf on Android; only
            // the pack segment is lowercased, and the name keeps its case.
            String packID = assetInfo.get(DecoCommonDefs.ASSET_COMMON_PACKAGE_NAME).toString().toLowerCase();
            String name = assetInfo.get(DecoCommonDefs.ASSET_COMMON_NAME).toString();
            String filePath = "label" + File.separator + packID + File.separator + name + ".swf";
            assetInfo.put(DecoCommonDefs.ASSET_COMMON_FILE_PATH, filePath);
            // register
            mNameToAssetInfo.put(name, assetInfo);
        }
    }




}
