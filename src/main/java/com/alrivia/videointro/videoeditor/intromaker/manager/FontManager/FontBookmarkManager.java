/*
 * Keeps an ordered list of bookmarked font names in memory and on disk, in a fonts folder under
 * the app's files directory. The shared instance builds its paths, makes sure the folder exists,
 * then loads the list. It reads the JSON file first, and reads the older plist file only if the
 * JSON file is absent or cannot be parsed. Every setItem or deleteFontName call rewrites the whole
 * JSON file from the in-memory queue, so plist entries loaded at startup are written as JSON on
 * the next change.
 */
package com.alrivia.videointro.videoeditor.intromaker.manager.FontManager;

import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.alrivia.videointro.videoeditor.intromaker.manager.HistoryQueue;
import com.syletia.vimomodule.VimoModuleInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class FontBookmarkManager {
    private static final String FONT_DIR_NAME = "fonts";

    private static final String PLIST_BOOKMARK_FILE_V1 = "bookmark.plist";
    private static final String JSON_BOOKMARK_FILE_V2 = "font_bookmark_v2.json";

    private HistoryQueue<String> mQueue;
    private String mFontDirPath;
    private String mJsonPathV2;

    public FontBookmarkManager() {
        mQueue = new HistoryQueue<String>();
        // VimoModuleInfo.context must hold a Context before the first instance is made, since its
        // files directory anchors both paths.
        mFontDirPath = VimoModuleInfo.context.getFilesDir().getPath() + File.separator + FONT_DIR_NAME;
        mJsonPathV2 = mFontDirPath + File.separator + JSON_BOOKMARK_FILE_V2;

        // The folder must exist before save opens the JSON file inside it for writing.
        checkDirectory();
        loadAndConvert();
    }

    private static FontBookmarkManager gInstance = null;

    public static FontBookmarkManager sharedManager() {
        if (gInstance == null) {
            // Created lazily on the first call, and that first call also does the file loading in
            // the constructor.
            gInstance = new FontBookmarkManager();
        }
        return gInstance;
    }

    public int count() {
        return mQueue.count();
    }

    public boolean hasFontName(String fontName) {
        return mQueue.contains(fontName);
    }

    public String getFontNameAtIndex(int index) {
        // An index at or past count yields null instead of reaching the queue.
        if ( index < mQueue.count() ) {
            return mQueue.getAt(index);
        }
        return null;
    }

    public void setItem(String fontName) {
        if (fontName == null)
            return;

        // Removing the name before enqueueing it again moves an existing bookmark rather than
        // keeping a second copy, given that remove drops the matching entry.
        mQueue.remove(fontName);
        mQueue.enqueue(fontName);
        save();
    }

    public void deleteFontName(String fontName) {
        if (fontName == null)
            return;

        mQueue.remove(fontName);
        save();
    }

    private void checkDirectory() {
        File savePath = new File(mFontDirPath);
        if (!savePath.exists()) {
            if (savePath.mkdirs() == false) {
                Log.d("choi", "Cannot create path " + mFontDirPath);
            }
        }
    }

    private boolean save() {
        boolean bRet = false;
        try {
            Gson gson = new Gson();
            // Serializes the queue's list as a JSON array of strings, for example ["A","B"], the
            // same shape checkAndLoadV2 reads back.
            String output = gson.toJson(mQueue.getList());

            File fileJson = new File(mJsonPathV2);
            // Passing append false truncates the file, so each save replaces the whole stored
            // list.
            try (FileOutputStream fileOutputStream = new FileOutputStream(fileJson, false);
                 OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8")) {
                outputStreamWriter.write(output);
                outputStreamWriter.close();
            }

            bRet = true;

        }catch(Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    private void loadAndConvert() {
        boolean doneLoad = false;
        doneLoad = checkAndLoadV2();

        // A false result covers both a missing JSON file and one that failed to parse.
        if ( doneLoad == false ) {
            checkAndLoadV1();
        }
    }

    private boolean checkAndLoadV2() {
        File fileV2 = new File(mJsonPathV2);
        if ( fileV2.exists() == false ) {
            return false;
        }

        try {
            Gson gson = new Gson();
            try (JsonReader reader = new JsonReader(new FileReader(mJsonPathV2))) {
                ArrayList<String> list = gson.fromJson(reader, new TypeToken<ArrayList<String>>() {}.getType());
                mQueue.setList(list);
            }
        }catch(Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private boolean checkAndLoadV1() {
        String pListPath = mFontDirPath + File.separator + PLIST_BOOKMARK_FILE_V1;
        File fileV1 = new File(pListPath);
        if ( fileV1.exists() == false ) {
            // With no plist there is nothing to bring over, and true is returned either way.
            return true;
        }

        NSArray nsArray = null;
        try {
            nsArray = (NSArray) PropertyListParser.parse(fileV1);
        }catch(Exception e) {
            e.printStackTrace();
        }

        if( nsArray != null ) {
            for ( int i=0 ; i < nsArray.count(); i++ ) {
                NSObject obj = nsArray.objectAtIndex(i);
                // Each plist element is added through its string form, in file order.
                mQueue.push(obj.toString());
            }

        }
        return true;
    }
}
