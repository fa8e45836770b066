/*
 * Holds an ordered list of decoration data, a current play time and an optional deco under edit,
 * and leaves the reaction to time changes to subclasses through update and releaseResource.
 * setCurrentTime stores the time and then calls update, while reload calls update without moving
 * time. clear calls releaseResource before it empties the list and drops the context.
 */
package com.syletia.vimomodule.player.DecoPlayer;

import android.content.Context;

import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimoutil.time.CMTime;

import java.util.ArrayList;
import java.util.List;

// basic decoration player
public class DecoPlayer {

    //================================================//
    // field
    //================================================//

    // context
    protected Context mContext;

    // current time
    protected CMTime mCurrentTime;

    // deco data list
    protected List<DecoData> mDecoDataList;

    // current editing deco data
    protected DecoData mEditingDecoData;

    //================================================//
    // initialize
    //================================================//

    public DecoPlayer(Context context) {
        mContext = context;

        // Starts at time zero with an empty list, so the getters have values before any setter
        // runs.
        mCurrentTime = CMTime.kCMTimeZero();
        mDecoDataList = new ArrayList<>();
    }

    //================================================//
    // set & get value
    //================================================//

    public void setCurrentTime(CMTime currentTime) {
        mCurrentTime = currentTime;
        // The time is stored first so an override of update reads the new value through
        // getCurrentTime.
        update();
    }

    public CMTime getCurrentTime() {
        return mCurrentTime;
    }

    public boolean isEditing() {
        // Passing null to setEditingDecoData ends editing.
        return mEditingDecoData != null;
    }

    // set edit deco
    public void setEditingDecoData(DecoData deco) {
        mEditingDecoData = deco;
    }

    // get edit deco
    public DecoData getEditDecoData() {return mEditingDecoData;}

    // get deco data list
    public List<DecoData> getDecoDataList() {
        // Returns the live list itself, so a caller's changes are what update sees.
        return mDecoDataList;
    }

    public void addDeco(DecoData data) {
        // Appends at the end: a list of 3 gets the new deco at index 3.
        addDeco(data, mDecoDataList.size());
    }

    public void addDeco(DecoData data, int index) {
        // index must be within 0..size or ArrayList throws IndexOutOfBoundsException; the same
        // deco may be added twice.
        mDecoDataList.add(index, data);
    }

    public void addDecoList(List<DecoData> decoDataList) {
        for (DecoData data : decoDataList) {
            addDeco(data);
        }
    }

    public void removeDeco(DecoData data) {
        mDecoDataList.remove(data);
    }

    public void moveDeco(DecoData data, int index) {
        // The index counts positions in the list after removal: moving A to 2 in [A,B,C] gives
        // [B,C,A]. A deco not yet in the list is still inserted.
        mDecoDataList.remove(data);
        mDecoDataList.add(index, data);
    }

    //================================================//
    // methods
    //================================================//

    public void reload() {
        update();
    }

    public void update() {
        // override
    }

    public void clear() {
        // Release runs first so an override can still walk the decos it owns.
        releaseResource();
        mDecoDataList.clear();
        mContext = null;
    }

    public void releaseResource() {
        // override
    }

}
