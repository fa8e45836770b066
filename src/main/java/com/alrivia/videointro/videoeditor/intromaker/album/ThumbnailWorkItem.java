/*
 * Queue job that builds a thumbnail bitmap for one AlbumMediaItem, which the caller reads with
 * getResult once the job completes. Photos use the MediaStore mini thumbnail rotated by the EXIF
 * orientation, or else decode the file at the requested size. Videos use the MediaStore video mini
 * thumbnail. release drops the bitmap, resolver and item references.
 */
package com.alrivia.videointro.videoeditor.intromaker.album;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;

import com.alrivia.videointro.videoeditor.intromaker.utils.workqueue.VLWorkQueue;
import com.syletia.vimoutil.media.MediaInfo;
import com.syletia.vimoutil.util.BitmapUtil;
import com.syletia.vimoutil.util.CGSize;

public class ThumbnailWorkItem extends VLWorkQueue.VLWorkItem {
    public static int gIDCounter = 1;
    public static final int SUCCESS = 1;
    public static final int ERROR = -1;

    private String mUniqueID;
    private AlbumMediaItem mMediaItem;
    private CGSize mSize;
    private Bitmap mResultBitmap;

    private ContentResolver mContentResolver;

    public ThumbnailWorkItem(AlbumMediaItem item, CGSize size, ContentResolver contentResolver) {
        mMediaItem = item;
        mSize = size;
        mContentResolver = contentResolver;
        mResultBitmap = null;
        mUniqueID = String.valueOf(gIDCounter++);
    }

    public Bitmap getResult() { return mResultBitmap; }

    @Override public String getUniqueID() {
        return mUniqueID;
    }

    @Override public int doInBackground() {
        // A missing item or path returns ERROR, which the controller turns into VALUE_UNAVAILABLE
        // so the item is not queued again.
        if (mMediaItem == null || mMediaItem.path == null) {
            return ERROR;
        }

        if (mMediaItem.mediaType == AlbumMediaItem.AlbumMediaType_Photo) {
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContentResolver, mMediaItem.id, MediaStore.Images.Thumbnails.MINI_KIND, null);
            if (bitmap != null) {
                int exifOrientation = MediaInfo.getExifOrientation(mMediaItem.path);
                // Example: an orientation of 90 rotates the mini thumbnail by 90 degrees into a
                // new bitmap, while 0 keeps the thumbnail as it is.
                if (exifOrientation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(exifOrientation);
                    mResultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } else {
                    mResultBitmap = bitmap;
                }
            } else {
                mResultBitmap = BitmapUtil.loadBitmap(mMediaItem.path, mSize, false);
            }
        } else {
            mResultBitmap = MediaStore.Video.Thumbnails.getThumbnail(mContentResolver, mMediaItem.id, MediaStore.Video.Thumbnails.MINI_KIND, null);
        }

        // SUCCESS is returned even when mResultBitmap is null, so callers must null-check
        // getResult.
        return SUCCESS;
    }

    @Override public void release() {
        mResultBitmap = null;
        mContentResolver = null;
        mMediaItem = null;

        super.release();
    }
}
