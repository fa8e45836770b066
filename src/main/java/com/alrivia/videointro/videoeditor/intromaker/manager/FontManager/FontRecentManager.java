/*
 * Keeps a list of recently applied font names, at most 20, in a HistoryQueue and stores it as a
 * JSON array under the app's files directory in a "fonts" folder. Construction builds the paths,
 * creates the folder, and loads the list. It reads the JSON file first and falls back to an older
 * plist file. Each setItem call moves or adds a name, trims the queue and rewrites the JSON file.
 * One shared instance is handed out by sharedManager.
 */
package com.alrivia.videointro.videoeditor.intromaker.manager.FontManager;

import android.util.Log;

import com.dd.plist.NSArray;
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

/**
 * Recent list manager
 * - manage recently applied font
 */

public class FontRecentManager {
    private static final String FONT_DIR_NAME = "fonts";
    private static final String JSON_FILE_V2 = "font_recents_v2.json";
    /**
     * Upper bound on stored names; setItem enforces it by dequeuing after each insert.
     */
    private static final int MAX_COUNT = 20;

    private static final String PLIST_FILE_V1 = "recent.plist";

    private HistoryQueue<String> mQueue;
    private String mJsonPathV2;
    private String mFontDirPath;


    private static FontRecentManager gInstance = null;
    /**
     * Creates the instance lazily on first call and returns the same object afterwards.
     */
    public static FontRecentManager sharedManager() {
        if (gInstance == null) {
            gInstance = new FontRecentManager();
        }
        return gInstance;
    }

    public FontRecentManager() {
        mQueue = new HistoryQueue<String>();
        // VimoModuleInfo.context must already be set, since every file path is built from its
        // files directory.
        mFontDirPath = VimoModuleInfo.context.getFilesDir().getPath() + File.separator + FONT_DIR_NAME;
        mJsonPathV2 = mFontDirPath + File.separator + JSON_FILE_V2;

        // The folder is created before loading so that later saves have a directory to write into.
        checkDirectory();
        loadAndConvert();
    }

    // GET
    public int count() {
        return mQueue.count();
    }

    // GET
    public String getFontNameAtIndex(int position) {
        // A position at or past the current count gives null instead of reaching the queue.
        if (position < mQueue.count()) return mQueue.getAt(position);
        return null;
    }

    // SET
    public void setItem(String fontName) {
        // A null name is ignored, and nothing is saved.
        if (fontName == null) return;

        // The name is removed before it is enqueued, so reapplying a font repositions it rather
        // than adding it a second time.
        mQueue.remove(fontName);
        mQueue.enqueue(fontName);

        // For example, with 20 entries and a new name the count is 21, so one dequeue brings it
        // back to 20.
        while (mQueue.count() > MAX_COUNT) {
            mQueue.dequeue();
        }

        // The return value of save is not checked, so a failed write leaves the in-memory list and
        // the file out of step.
        save();
    }

    private void checkDirectory() {
        final File path = new File(mFontDirPath);
        if (!path.exists()) {
            // Create the font folder
            if (!path.mkdirs()) {
                Log.d("devtag", "Cannot create path " + mFontDirPath);
            }
        }
    }

    /**
     * Serializes the queue's list with Gson and overwrites the whole file as UTF-8. It returns
     * false after printing the stack trace if any step throws.
     */
    private boolean save() {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(mQueue.getList());

            File f = new File(mJsonPathV2);
            try (FileOutputStream fileOutputStream = new FileOutputStream(f, false);
                 OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream, "UTF-8")) {
                writer.write(json);
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void loadAndConvert() {
        // check version 2
        if (checkAndLoadV2()) return;

        // check version 1
        if (checkAndLoadV1()) return;
    }

    /**
     * Returns true only when the JSON file exists and parses. A missing file or a read or parse
     * exception returns false.
     */
    private boolean checkAndLoadV2() {
        File file = new File(mJsonPathV2);
        if (file.exists()) {
            try {
                Gson gson = new Gson();
                try (JsonReader reader = new JsonReader(new FileReader(mJsonPathV2))) {
                    ArrayList<String> list = gson.fromJson(reader, new TypeToken<ArrayList<String>>() {}.getType());

                    mQueue.setList(list);
                }

                return true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Pushes each plist array element's string form into the queue. Names loaded here reach the
     * JSON file only on the next save.
     */
    private boolean checkAndLoadV1() {
        String plistPath = mFontDirPath + File.separator + PLIST_FILE_V1;
        File file = new File(plistPath);
        if (file.exists()) {
            NSArray array = null;
            try {
                // A parse failure or a root that is not an array leaves array null, so nothing is
                // pushed.
                array = (NSArray) PropertyListParser.parse(file);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (array != null) {
                for (int i = 0; i < array.count(); i++) {
                    String fontName = array.objectAtIndex(i).toString();
                    mQueue.push(fontName);
                }
            }

            return true;
        }

        return true;
    }

}
