/*
 * Builds the catalogue of fonts the editor can offer and keeps Typeface objects for the ones that
 * can be drawn. setup must run before the lookup methods return anything useful. It registers the
 * platform typefaces, reads the font list plist from assets, loads the English pack and the pack
 * for the device country, and merges them into a name-keyed map and a sorted list with bookmark
 * flags. File fonts can be fetched from the network: startDownload queues them, and
 * DownloadFileFromURL downloads them one at a time, each finished task starting the next and
 * reporting through the shared DownloadCallback.
 */
package com.alrivia.videointro.videoeditor.intromaker.manager.FontManager;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.resourceManager.AssetCommonAccess;
import com.syletia.vimomodule.resourceManager.AssetPackAccess;
import com.syletia.vimoutil.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FontManager {

    /**
     * These callbacks are invoked from the AsyncTask's progress and post-execute steps, which run
     * on the main thread.
     */
    public interface DownloadCallback {
        public void OnDownloadProgress(FontInfo itemInfo, int progress);
        public void OnFailFontDownload(FontInfo itemInfo);
        public void OnFontDownloadComplete(FontInfo itemInfo);
    }

    /**
     * Numeric kinds stored in FontInfo.fileType. The string constants below are the type values
     * read from the plist, and loadFonts maps them to these numbers.
     */
    private static final int FONT_DEFAULT = 0;
    private static final int FONT_ASSET = 1;
    private static final int FONT_FILE = 2;

    private static final String FONT_TYPE_ASSET = "FONT_ASSET";
    private static final String FONT_TYPE_DEFAULT = "FONT_DEFAULT";
    private static final String FONT_TYPE_FILE = "FONT_FILE";

    /**
     * Values for FontInfo.downloadState. FontInfo and the download task compare against these
     * names.
     */
    private static final int DOWNLOAD_NEED = 0;
    private static final int DOWNLOAD_DOWNLOADING = 1;
    private static final int DOWNLOAD_COMPLETE = 2;

    /**
     * A mutable holder whose objects are shared by the lists, the map and any running download
     * task, so a state change made in one place is seen everywhere.
     */
    public static class FontInfo {
        public String fontType = FONT_TYPE_ASSET;
        public String fontName = null;
        public String displayName = "";
        public String supportType = null;
        public String licenseType = null;

        public boolean needsDownload = false;
        public String downloadUrl = null;
        public String downloadUrl2 = null;
        public String fileName = null;

        public int fileType = FONT_FILE;
        public String filePath = null;

        public int fontThumbID = -1;
        public boolean bookmark = false;

        public int downloadState = DOWNLOAD_NEED; // 0: needs download, 1: downloading, 2: downloaded
        public int downloadProgress = 0;

        public boolean isDefaultFont() {
            return (fileType == FONT_DEFAULT );
        }
        public boolean isAssetFont() { return (fileType == FONT_ASSET ); }

        public boolean isFileFont() {
            return (fileType == FONT_FILE);
        }

        public boolean needDownload() {
            return ( isFileFont() && (downloadState == DOWNLOAD_NEED) );
        }

        public boolean isDownloading() {
            return ( isFileFont() && (downloadState == DOWNLOAD_DOWNLOADING) );
        }

        /**
         * Default and asset fonts count as usable at once. File fonts become usable only once
         * their download state is complete, whether they were found on disk at load time or
         * fetched later.
         */
        public boolean isAvailable() {
            return ( isDefaultFont() || isAssetFont() || (isFileFont() && (downloadState == DOWNLOAD_COMPLETE) ) );
        }
    }

    public static final String FONT_ASSET_DIR = "fonts";
    private static final String FONT_PLIST_ASSET_PATH = FONT_ASSET_DIR + File.separator + "font_asset_list.plist";

    public static final String LANG_PACK_ENGLISH = "en";
    public static final String LANG_PACK_JAPANESE = "ja";
    public static final String LANG_PACK_KOREAN = "ko";
    public static final String LANG_PACK_NONE = "none";

    private static final String DEFAULT_FONT_PACK = "en";

    private static final String COUNTRY_CODE_JAPAN = "jp";
    private static final String COUNTRY_CODE_KOREA = "kr";
    private static final String COUNTRY_CODE_NONE = "none";

    private static final String FONT_THUMB_ASSET_PREFIX = "font_";

    public static final String APP_DEFAULT_FONT_NAME = "Default";
    public static final String APP_STRONG_FONT_NAME = "PoetsenOne-Regular";

    /**
     * Parallel to mDefaultTypefaces: setup registers entry i of both arrays together, so the two
     * arrays must keep the same length and order.
     */
    private static final String[] mDefaultFontNames = {
            APP_DEFAULT_FONT_NAME, // "Default"
            "Default-Bold",
            "Default-Sans-Serif",
            "Default-Serif",
            "Default-Monospace"
    };

    private static final Typeface[] mDefaultTypefaces = {
            Typeface.DEFAULT,
            Typeface.DEFAULT_BOLD,
            Typeface.SANS_SERIF,
            Typeface.SERIF,
            Typeface.MONOSPACE
    };

    private static FontManager mSharedManager = null;
    private DownloadCallback mDownloadCallback = null;

    /**
     * mAllFontList holds every font in the merged map, while mLocalFontList holds only the pack
     * for the device country; setup rebuilds both.
     */
    private List<FontInfo> mAllFontList;
    private List<FontInfo> mLocalFontList;

    private Map<String, FontInfo> mMapAllFont;
    private Map<String, Typeface> mMapTypeface;

    /**
     * Pending downloads in request order; element 0 is the one whose task is running.
     */
    private List<FontInfo> mDownloadList;

    public static FontManager shared() {
        if (mSharedManager == null) {
            mSharedManager = new FontManager();
        }
        return mSharedManager;
    }

    public FontManager() {
        mAllFontList = new ArrayList<>();
        mLocalFontList = new ArrayList<>();

        mDownloadList = new ArrayList<>();

        mMapTypeface = new HashMap<>();
        mMapAllFont = new HashMap<>();
    }

    public String getAppDefaultFontName() {
        return APP_DEFAULT_FONT_NAME;
    }
    public Typeface getAppDefaultTypeface() {
        return mMapTypeface.get(APP_DEFAULT_FONT_NAME);
    }
    public Typeface getAppStrongTypeface() {
        return mMapTypeface.get(APP_STRONG_FONT_NAME);
    }


    /**
     * Maps the device country, not its language, to a pack code. For example, country "JP" becomes
     * "jp" and yields "ja", while "US" or an empty country falls to the default and yields "none".
     */
    public static String getLocalLanguageCode() {
        String code = Locale.getDefault().getCountry();

        String localLanguageCode = LANG_PACK_NONE;
        String langCode = COUNTRY_CODE_NONE;
        if ( code != null ) {
            langCode = code.toLowerCase();
        }
        switch(langCode) {
            case COUNTRY_CODE_JAPAN:
                localLanguageCode = LANG_PACK_JAPANESE;
                break;
            case COUNTRY_CODE_KOREA:
                localLanguageCode = LANG_PACK_KOREAN;
                break;
            default:
                break;
        }

        return localLanguageCode;
    }

    public Typeface getTypeface(String fontName) {
        return mMapTypeface.get(fontName);
    }

    public int getTotalFontCount() {
        return mAllFontList.size();
    }

    /**
     * Indexes the name-sorted list built by setup, so running setup again can change which font
     * sits at a given index.
     */
    public FontInfo getFontInfoAtIndex(int index) {
        FontInfo fontInfo = null;
        if (mAllFontList.size() > index) {
            fontInfo = mAllFontList.get(index);
        }
        return fontInfo;
    }

    public FontInfo getFontInfoByName(String name) {
        FontInfo fontInfo = null;
        if (mMapAllFont.containsKey(name)) {
            fontInfo = mMapAllFont.get(name);
        } else {
            // Unknown names fall back to the "Default" entry that setup adds, so this returns null
            // only before setup has run.
            fontInfo = mMapAllFont.get(APP_DEFAULT_FONT_NAME);
        }

        return fontInfo;
    }

    public int getLocalFontCount() {
        int nCount = 0;
        if (mLocalFontList != null)
            nCount = mLocalFontList.size();

        return nCount;
    }

    public FontInfo getLocalFontInfoAtIndex(int index) {
        FontInfo fontInfo = null;
        if ( mLocalFontList != null && mLocalFontList.size() > index ) {
            fontInfo = mLocalFontList.get(index);
        }
        return fontInfo;
    }

    /**
     * Marking the item as downloading makes needDownload false, so a second call for the same font
     * returns early instead of queueing it twice.
     */
    public void startDownload(FontInfo itemData) {
        if ( itemData.needDownload() == false )
            return;

        mDownloadList.add(itemData);
        itemData.downloadState = DOWNLOAD_DOWNLOADING;
        // Only the first queued item starts a task here, and later items wait until the running
        // task's onPostExecute starts the new head of the list. For example, three calls in a row
        // start one task, and the other two run one after another.
        if ( mDownloadList.size() == 1 ) {
            new DownloadFileFromURL(itemData).execute(itemData.downloadUrl);
        }
    }

    public void setDownloadCallback(DownloadCallback callback) {
        mDownloadCallback = callback;
    }

    /**
     * Fresh maps are created before loadFonts runs, because loadFonts puts file and asset
     * typefaces straight into mMapTypeface.
     */
    public void setup(Context ctx) {
        mAllFontList = new ArrayList<>();
        mLocalFontList = new ArrayList<>();
        mMapTypeface = new HashMap<>();
        mMapAllFont = new HashMap<>();

        // Requesting the shared bookmark instance makes it load the saved bookmarks now, before
        // the flags are read at the end of setup; FontRecentManager's shared instance is requested
        // too.
        FontBookmarkManager.sharedManager();
        FontRecentManager.sharedManager();

        for (int i = 0; i < mDefaultFontNames.length; i++) {
            FontManager.FontInfo fontInfo = new FontManager.FontInfo();
            fontInfo.fontType = FontManager.FONT_TYPE_DEFAULT;
            fontInfo.fontName = mDefaultFontNames[i];
            fontInfo.displayName = fontInfo.fontName;
            fontInfo.fileType = FONT_DEFAULT;
            fontInfo.filePath = null;
            fontInfo.supportType = "Free";
            fontInfo.licenseType = "CO";
            fontInfo.needsDownload = false;
            mMapAllFont.put(fontInfo.fontName, fontInfo);

            Typeface typeface = mDefaultTypefaces[i];
            mMapTypeface.put(mDefaultFontNames[i], typeface);
        }

        NSArray plistDic = AssetPackAccess.readInfoListFromAsset(ctx, FONT_PLIST_ASSET_PATH);
        Map<String, NSDictionary> packMap = AssetPackAccess.generateMap(plistDic);

        // The order of the puts decides which entry wins for a shared name: defaults first, then
        // English, then the local pack, with each later put replacing the earlier one.
        List<FontManager.FontInfo> listEnglishFonts = loadFonts(ctx, packMap.get(LANG_PACK_ENGLISH));
        for (FontInfo fontInfo : listEnglishFonts) {
            mMapAllFont.put(fontInfo.fontName, fontInfo);
        }

        String localPackName = getLocalLanguageCode();
        // If the pack map has no entry for the code, such as "none", loadFonts receives null and
        // returns an empty list.
        mLocalFontList = loadFonts(ctx, packMap.get(localPackName));
        for (FontInfo fontInfo : mLocalFontList) {
            mMapAllFont.put(fontInfo.fontName, fontInfo);
        }

        // The full list is built from the map's values, so each font name appears once even when
        // packs overlap.
        for ( FontInfo fontInfo : mMapAllFont.values() ) {
            mAllFontList.add(fontInfo);
        }

        // HashMap values come out in no useful order, so the list is sorted by name ignoring case;
        // for example, "alpha" sorts before "Beta".
        Collections.sort(mAllFontList, new Comparator<FontInfo>() {
            @Override
            public int compare(FontInfo s1, FontInfo s2) {
                return s1.fontName.compareToIgnoreCase(s2.fontName);
            }
        });

        Collections.sort(mLocalFontList, new Comparator<FontInfo>() {
            @Override
            public int compare(FontInfo s1, FontInfo s2) {
                return s1.fontName.compareToIgnoreCase(s2.fontName);
            }
        });

        // Bookmark flags are read once here from the bookmark store for every entry in the full
        // list.
        for ( int i = 0; i < mAllFontList.size(); i++ ) {
            FontInfo info = mAllFontList.get(i);
            info.bookmark = FontBookmarkManager.sharedManager().hasFontName(info.fontName);
        }
    }

    private List<FontManager.FontInfo> loadFonts(Context context, NSDictionary packInfo) {
        String filePath = context.getFilesDir().getAbsolutePath();
        String fontDirPath = null;
        ArrayList<FontInfo> list = new ArrayList<>();

        if ( packInfo == null )
            return list;

        String packName = AssetPackAccess.getName(packInfo);
        NSArray arrFonts = AssetPackAccess.getAssetList(packInfo);

        fontDirPath = filePath + File.separator + FONT_ASSET_DIR + File.separator + packName;
        FileUtil.checkAndCreateFolder(fontDirPath);

        for (int i = 0; i < arrFonts.count(); i++) {
            FontManager.FontInfo fontInfo = new FontManager.FontInfo();
            NSDictionary fontDic = (NSDictionary) arrFonts.objectAtIndex(i);
            fontInfo.fontType = AssetCommonAccess.getType(fontDic);
            fontInfo.fontName = AssetCommonAccess.getName(fontDic);
            fontInfo.displayName = AssetCommonAccess.getDisplayName(fontDic);
            fontInfo.supportType = AssetCommonAccess.getSupportType(fontDic);
            fontInfo.licenseType = AssetCommonAccess.getLicenseType(fontDic);
            fontInfo.needsDownload = AssetCommonAccess.needDownload(fontDic);
            // The download URLs are read only when the entry needs a download; downloadUrl2 is the
            // second address, tried when the first fails.
            fontInfo.downloadUrl = (fontInfo.needsDownload) ? AssetCommonAccess.getDownloadURL(fontDic) : null;
            fontInfo.downloadUrl2 = (fontInfo.needsDownload) ? AssetCommonAccess.getExtraDownloadURL(fontDic) : null;
            fontInfo.fileName = AssetCommonAccess.getFileName(fontDic);
            // A type string that matches none of the cases keeps the FontInfo defaults: fileType
            // FONT_FILE and a null filePath.
            switch( fontInfo.fontType ) {
                case FONT_TYPE_DEFAULT:
                    fontInfo.filePath = null;
                    fontInfo.fileType = FONT_DEFAULT;
                    break;
                case FONT_TYPE_FILE:
                    fontInfo.fileType = FONT_FILE;
                    fontInfo.filePath = fontDirPath + File.separator + fontInfo.fileName;
                    // A file already on disk from an earlier download is loaded now and marked
                    // complete, so it shows as available without downloading again. A file that
                    // fails to load stays in the need-download state.
                    if ( FileUtil.checkFileExists(fontInfo.filePath) ) {
                        try {
                            Typeface typeface = Typeface.createFromFile(fontInfo.filePath);
                            if (typeface != null) {
                                mMapTypeface.put(fontInfo.fontName, typeface);
                                fontInfo.needsDownload = false;
                                fontInfo.downloadState = DOWNLOAD_COMPLETE;
                            }
                        } catch( Exception e ) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case FONT_TYPE_ASSET:
                    fontInfo.fileType = FONT_ASSET;
                    fontInfo.filePath = FONT_ASSET_DIR + File.separator + packName + File.separator + fontInfo.fileName;

                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontInfo.filePath);
                    mMapTypeface.put(fontInfo.fontName, typeface);
                    fontInfo.downloadState = DOWNLOAD_COMPLETE;
                    break;
            }

            // The thumbnail drawable name is font_<pack>_<lower-case font name>; for example, pack
            // "en" and font "MyFont" give font_en_myfont. getIdentifier returns 0 when no such
            // drawable exists, so fontThumbID becomes 0 rather than -1.
            String fontThumbName = FONT_THUMB_ASSET_PREFIX + packName + "_" + fontInfo.fontName.toLowerCase();
            fontInfo.fontThumbID = context.getResources().getIdentifier(fontThumbName, "drawable", context.getPackageName());

            list.add(fontInfo);
        }
        return list;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Async Download Task
    protected class DownloadFileFromURL extends AsyncTask<String, String, Boolean> {

        /**
         * 256 KiB (262144 bytes), used for both the buffered input stream and the read array.
         */
        private static final int BUFFER_SIZE = 256 * 1024;
        public FontInfo mItemData;

        public DownloadFileFromURL(FontInfo data) {
            mItemData = data;
        }

        /**
         * Streams one URL into mItemData.filePath and returns false on a null URL or any
         * exception. The output stream truncates the file, so a second attempt replaces whatever
         * the first one left behind.
         */
        protected boolean tryDownload(String downloadUrl) {
            if (downloadUrl == null) {
                return false;
            }

            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL( downloadUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();
                // download the file
                input = new BufferedInputStream(url.openStream(),BUFFER_SIZE);
                // Output stream
                output = new FileOutputStream(mItemData.filePath);
                byte data[] = new byte[BUFFER_SIZE];
                long total = 0;
                while((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0) {
                        // The long total keeps total*100 from overflowing an int on large files;
                        // for example, 524288 of 1048576 bytes gives 50. When the length is
                        // unknown (-1), no progress is published.
                        publishProgress(""+(int)(total*100/lenghtOfFile));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                return false;
            } finally {
                try { if (output != null) output.close(); } catch (Exception e) { e.printStackTrace(); }
                try { if (input != null) input.close(); } catch (Exception e) { e.printStackTrace(); }
            }

            return true;
        }

        /**
         * Downloading file process in background thread
         * */
        @Override
        protected Boolean doInBackground(String... f_url) {
            // The URL passed to execute is not used; the task tries downloadUrl, then tries
            // downloadUrl2 only if the first attempt fails.
            if ( tryDownload(mItemData.downloadUrl) == true )
                return true;

            return tryDownload(mItemData.downloadUrl2);
        }


        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {
            if ( mDownloadCallback != null ) {
                // Progress travels as a string through publishProgress and is parsed back to an
                // int here.
                mDownloadCallback.OnDownloadProgress(mItemData, Integer.parseInt(progress[0]));
            }
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(Boolean result) {
            // A failed task deletes any partial file. Success is judged by whether the file exists and loads
            // as a Typeface. OnFontDownloadComplete is called whenever the file exists, so
            // downloadState may be 0 in that callback.
            mItemData.downloadState = FontManager.DOWNLOAD_COMPLETE;

            File file = new File(mItemData.filePath);
            if (!result) {
                file.delete();
            }
            if (file.exists()) {
                try {
                    Typeface typeface = Typeface.createFromFile(file);
                    if (typeface != null) {
                        mMapTypeface.put(mItemData.fontName, typeface);
                        mItemData.downloadState = DOWNLOAD_COMPLETE;
                    } else {
                        mItemData.downloadState = DOWNLOAD_NEED;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mItemData.downloadState = DOWNLOAD_NEED;
                }

                if ( mDownloadCallback != null ) {
                    mDownloadCallback.OnFontDownloadComplete(mItemData);
                }
            } else {
                mItemData.downloadState = DOWNLOAD_NEED;
                if ( mDownloadCallback != null ) {
                    mDownloadCallback.OnFailFontDownload(mItemData);
                }
            }

            // Removing the finished item and starting the new head keeps downloads running one at
            // a time, and this chain is what drains the queue that startDownload fills.
            mDownloadList.remove(mItemData);
            if ( mDownloadList.size() > 0 ) {
                FontInfo info = mDownloadList.get(0);
                new DownloadFileFromURL(info).execute(info.downloadUrl);
            }
        }
    }
}
