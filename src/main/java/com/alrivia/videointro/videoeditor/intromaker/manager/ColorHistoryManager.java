/*
 * Keeps a stored list of picked colours with the most recent first, held in a HistoryQueue.
 * Construction builds the storage paths, creates the colour directory, and loads history from the
 * JSON file. It falls back to the older plist only when the JSON file is absent or unreadable. It
 * then pads short histories with default colours. Each accepted setColor call moves the colour to
 * the front, caps the list and rewrites the JSON file.
 */
package com.alrivia.videointro.videoeditor.intromaker.manager;

import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSNumber;
import com.dd.plist.PropertyListParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.utils.ColorInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ColorHistoryManager {

    /**
     * Upper bound on stored history; setColor drops the oldest entries beyond it.
     */
    private static final int MAX_COUNT = 50;
    /**
     * When loading leaves fewer than this many entries, the default colours are appended.
     */
    private static final int THRESHOLD_COUNT = 12;
    private static ColorHistoryManager gInstance = null;

    /**
     * Index 0 is the most recent colour; the tail holds the oldest.
     */
    private HistoryQueue<ColorInfo> mQueue = new HistoryQueue<>();
    private String mColorDirPath;
    private String mJsonPathV2;

    /**
     * File info
     */
    private static final String COLOR_DIR_NAME = "color";
    private static final String RECENT_PLIST_FILE_V1 = "colorHistory.plist";
    private static final String RECENT_FILE_JSON_V2 = "colorHistory.json";

    /**
     * Created lazily on first call. The constructor reads VimoModuleInfo.context and touches
     * files, so that context must be set before the first call.
     */
    public static ColorHistoryManager shared() {
        if(gInstance == null) {
            gInstance = new ColorHistoryManager();
        }
        return gInstance;
    }

    public ColorHistoryManager() {
        this.mColorDirPath = VimoModuleInfo.context.getFilesDir().getPath() + File.separator + COLOR_DIR_NAME;
        this.mJsonPathV2 = this.mColorDirPath + File.separator + RECENT_FILE_JSON_V2;
        checkDirectory();
        loadAndConvert();
    }

    public int count() {
        return this.mQueue.count();
    }

    /**
     * index must be below count(); the result of copy() on the stored entry is returned, not the
     * entry itself.
     */
    public ColorInfo getColorAtIndex(int index) {
        ColorInfo colorInfo = this.mQueue.getAt(index);
        return colorInfo.copy();
    }

    public void setColor(ColorInfo colorInfo) {
        // Null and none colours are ignored and leave the file untouched.
        if(colorInfo != null && !colorInfo.isNone()) {
            // Removing any equal entry before inserting at index 0 moves a re-picked colour to the
            // front instead of listing it twice, as far as ColorInfo equality matches them.
            this.mQueue.remove(colorInfo);
            this.mQueue.enqueue(colorInfo.copy());

            // For example, a full list of 50 plus the new colour holds 51, and one dequeue drops
            // the oldest tail entry to return to 50.
            while(this.mQueue.count() > MAX_COUNT) { // 무한정 히스토리 저장할 필요가 없다. Max 개수로 제한.
                this.mQueue.dequeue();
            }

            save();
        }
    }

    private void checkDirectory() {

        File file = new File(this.mColorDirPath);
        if(!file.exists()) {

            boolean result = file.mkdirs();
            if(!result) {
                Log.d("choi", "Cannot create path " +this.mColorDirPath);
            }
        }
    }

    /**
     * Serialises the whole list in queue order and overwrites the JSON file as UTF-8, since append
     * is false. Any failure is logged and reported as false, and setColor does not check that
     * result.
     */
    private boolean save() {

        // 1. Make JSON data
        boolean result = false;
        Gson gson = new Gson();
        try {
            String json = gson.toJson(this.mQueue.getList());
            // 2. Save JSON data to JSON file
            File file = new File(mJsonPathV2);
            try (FileOutputStream fos = new FileOutputStream(file, false);
                 OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8")) {
                writer.write(json);
            }
            result = true;

        } catch(Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Nothing is written here, so colours read from the plist reach the JSON file only on the next
     * save.
     */
    private void loadAndConvert() {
        // 1. load colorHistory.json
        boolean isHistoryAvailable = checkAndLoadV2();

        if(isHistoryAvailable == false) {
            checkAndLoadV1();
        }

        // The defaults go after any loaded entries; with 5 loaded colours and the 23 defaults the
        // list holds 28.
        if(this.mQueue.count() < THRESHOLD_COUNT) { // 히스토리 데이터가 12개 미만이면 기본 데이터 추가

            int defaultColorCount = ColorManager.gDefaultRecentColors.length;
            for(int i = 0; i < defaultColorCount; i++) {
                this.mQueue.push(new ColorInfo(ColorManager.gDefaultRecentColors[i]));
            }

        }
    }

    /**
     * Returns false when the file is absent or reading it throws, which sends loadAndConvert to
     * the plist.
     */
    private boolean checkAndLoadV2() {

        boolean isAvailable = false;
        // 1. check if colorHistory.json exists
        File jsonInfoFile = new File(this.mJsonPathV2);
        if(jsonInfoFile.exists() == false) {
            return isAvailable;
        }

        JsonReader reader = null;
        try {
            Gson gson = new Gson();
            reader = new JsonReader(new FileReader(this.mJsonPathV2));
            // TypeToken keeps the ArrayList<ColorInfo> element type that erasure would lose, so
            // Gson builds ColorInfo objects.
            Type listType = new TypeToken<ArrayList<ColorInfo>>() {}.getType();
            ArrayList<ColorInfo> list = gson.fromJson(reader, listType);
            this.mQueue.setList(list);
            isAvailable = true;
        } catch (Exception e) {
            e.printStackTrace();
            isAvailable = false;
        } finally {
            // Closed in finally so the file handle is released whether parsing succeeded or not.
            if(reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return isAvailable;
    }

    /**
     * Reads an array of integer colour values and appends each as a ColorInfo; a parse failure
     * leaves the queue unchanged.
     */
    private boolean checkAndLoadV1() {

        String plistPath = this.mColorDirPath + File.separator + RECENT_PLIST_FILE_V1;
        File plistFile = new File(plistPath);

        if(plistFile.exists()) {
            NSArray array = null;
            try {
                array = (NSArray)PropertyListParser.parse(plistFile);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (array != null) {
                for (int i = 0; i < array.count(); i++) {
                    int colorValue = ((NSNumber)array.objectAtIndex(i)).intValue();
                    this.mQueue.push(new ColorInfo(colorValue));
                }
            }
        }

        // Returns true whether or not the plist existed or parsed, and the caller ignores the
        // value.
        return true;
    }

}
