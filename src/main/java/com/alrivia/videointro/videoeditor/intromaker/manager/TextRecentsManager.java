/*
 * Keeps up to 50 recently used text decorations, saved as an XML property list in a text folder
 * under the app's files directory. The shared instance loads the plist once when it is created.
 * Each addTextItem call moves or adds the item, trims the queue to the limit, and rewrites the
 * whole file from each item's dictionary representation.
 */
package com.alrivia.videointro.videoeditor.intromaker.manager;

import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;

import java.io.File;
import java.io.IOException;

public class TextRecentsManager {

    private static final int MAX_COUNT = 50;

    private static final String TEXT_DIR_NAME = "text";

    private static final String PLIST_TEXT_FILE_V1 = "text_history_v1.plist";
    private HistoryQueue<TextDecoData> mQueue;
    private String mDirPath;
    private String mPListPathV1;

    public TextRecentsManager() {
        mQueue = new HistoryQueue<TextDecoData>();

        // VimoModuleInfo.context must hold a Context before the first instance is created.
        mDirPath = VimoModuleInfo.context.getFilesDir().getPath() + File.separator + TEXT_DIR_NAME;
        mPListPathV1 = mDirPath + File.separator + PLIST_TEXT_FILE_V1;
        checkDirectory();
        loadAndConvert();
    }
    private static TextRecentsManager gInstance = null;

    public static TextRecentsManager shared() {
        if (gInstance == null) {
            gInstance = new TextRecentsManager();
        }
        return gInstance;
    }

    public int count() {
        return mQueue.count();
    }
    public TextDecoData getTextItem(int index) {
        return mQueue.getAt(index);
    }

    public void addTextItem(TextDecoData textData) {
        if (textData == null)
            return;

        // Removing the item first keeps a re-added entry from appearing twice, depending on how
        // the queue matches entries.
        mQueue.remove(textData);
        mQueue.enqueue(textData);

        // Removes one entry per dequeue until at most 50 remain; adding to a full queue of 50
        // gives 51, and one dequeue brings it back to 50.
        while (mQueue.count() > MAX_COUNT) {
            mQueue.dequeue();
        }
        save();
    }

    private void checkDirectory() {
        File savePath = new File(mDirPath);
        if (!savePath.exists()) {
            if (savePath.mkdirs() == false) {
                Log.d("choi", "Cannot create path " + mDirPath);
            }
        }
    }

    private boolean save() {
        boolean bRet = false;

        // Each entry's representation() dictionary is stored at the same index, so reloading
        // restores the queue order.
        NSArray nsArray = new NSArray(mQueue.count());
        for (int i=0 ; i< mQueue.count(); i++) {
            NSDictionary dic = mQueue.getAt(i).representation();
            nsArray.setValue(i, dic);
        }

        try {
            PropertyListParser.saveAsXML(nsArray, new File(mPListPathV1));
            bRet = true;
        }catch (IOException e) {
            e.printStackTrace();
            Log.e("choi", "save error = " + e.toString());
        }

        return bRet;
    }

    private void loadAndConvert() {
        checkAndLoadV1();
    }

    private boolean checkAndLoadV1() {
        File fileV1 = new File(mPListPathV1);
        if ( fileV1.exists() == false ) {
            // A missing file means there is no history yet, and true is returned in every case.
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
                NSDictionary dic = (NSDictionary) nsArray.objectAtIndex(i);
                // Each dictionary is rebuilt into a TextDecoData in file order; if parsing failed
                // above, the queue stays empty.
                mQueue.push(new TextDecoData(dic));
            }
        }
        return true;
    }
}
