/*
 * Queue job that reads a video's duration from its file path and writes it onto the given
 * AlbumMediaItem. Each instance takes its ID from a shared static counter, and doInBackground
 * reports SUCCESS whatever duration it gets.
 */
package com.alrivia.videointro.videoeditor.intromaker.album;

import com.alrivia.videointro.videoeditor.intromaker.utils.workqueue.VLWorkQueue;
import com.syletia.vimoutil.MediaUtil;

public class DurationWorkItem extends VLWorkQueue.VLWorkItem {
    public static int gIDCounter = 1;
    public static final int SUCCESS = 1;

    private String mUniqueID;
    private AlbumMediaItem mMediaItem;

    public DurationWorkItem(AlbumMediaItem item) {
        mMediaItem = item;
        mUniqueID = String.valueOf(gIDCounter++);
    }

    @Override
    public String getUniqueID() {
        return mUniqueID;
    }

    @Override
    public int doInBackground() {
        mMediaItem.duration = MediaUtil.getVideoDuration(mMediaItem.path);
        return SUCCESS;
    }
}
