/*
 * A video-track item that comes in two forms. A file-backed video opens the file with
 * MediaExtractor, selects a video track, reads the MIME type and width and height into a
 * resolution, then releases the extractor. A still image holds a Bitmap and never opens an
 * extractor, so its format, MIME type and resolution stay null. For image items prepareExtractor
 * reports success without opening anything, and the max size is stored and returned unchanged.
 */
package com.syletia.vimomodule.VMMediaFramework.composition.items;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.syletia.vimoutil.MediaUtil;
import com.syletia.vimoutil.util.CGSize;

public class VMVideoItem extends VMMediaItem {
    private CGSize mMaxSize;
    private boolean mIsImage;
    private Bitmap mImage;
    private CGSize mResolution;

    public VMVideoItem(String filePath, CGSize maxSize) {
        super(TypeDef.VIDEO_ITEM);
        mFilePath = filePath;
        mMaxSize = maxSize;

        mIsImage = false;
        mImage = null;

        // On failure the MIME type and resolution stay null and the base class has already marked
        // the item invalid.
        if (prepareExtractor()) {
            mMediaFormat = mExtractor.getTrackFormat(mTrackIndex);
            releaseExtractor();
            mMimetype = mMediaFormat.getString(MediaFormat.KEY_MIME);

            mResolution = new CGSize(
                    mMediaFormat.getInteger(MediaFormat.KEY_WIDTH),
                    mMediaFormat.getInteger(MediaFormat.KEY_HEIGHT));
        }
    }

    /**
     * The path is stored, but this form never opens it.
     */
    public VMVideoItem(String filePath, Bitmap image, CGSize maxSize) {
        super(TypeDef.VIDEO_ITEM);
        mFilePath = filePath;
        mMaxSize = maxSize;

        mIsImage = true;
        mImage = image;

        mExtractor = null;
        mMediaFormat = null;
        mTrackIndex = -1;
    }

    public boolean isImage() {
        return mIsImage;
    }

    /**
     * Video-backed items always return null here.
     */
    public Bitmap getImage() {
        if (!mIsImage) {
            return null;
        }
        return mImage;
    }

    /**
     * Ignored for video-backed items.
     */
    public void setImage(Bitmap image) {
        if (!mIsImage) { return; }
        mImage = image;
    }

    public CGSize getMaxSizeConstraint() {
        return  mMaxSize;
    }


    @Override
    public void release() {
        mImage = null;
        super.release();
    }

    @Override
    public boolean prepareExtractor() {
        // Image items report success while mExtractor stays null, so the base seek and read
        // methods return early for them.
        if (mIsImage || mExtractor != null) {
            return true;
        }
        super.prepareExtractor();

        try {
            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(mFilePath);

            // -1 means no video track was selected, so the item is marked invalid and the
            // extractor is dropped.
            mTrackIndex = MediaUtil.getAndSelectVideoTrackIndex(mExtractor);
            if (mTrackIndex == -1) {
                mIsValid = false;
                mExtractor.release();
                mExtractor = null;
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mIsValid = false;
            if (mExtractor != null) {
                mExtractor.release();
            }
            mExtractor = null;
            return false;
        }
        return true;
    }

    @Override
    public void print() {
        StringBuilder sb = new StringBuilder();

        sb.append("{ video item");
        sb.append("\n");
        sb.append(" displayTime = ");
        sb.append("(");
        sb.append(getDisplayTimeRange().start.getSeconds());
        sb.append(", ");
        sb.append(getDisplayTimeRange().getEnd().getSeconds());
        sb.append(")");
        sb.append("\n");

        if(isImage()) {
            sb.append(" isImage");
        } else {
            sb.append(" isVideo");
        }
        sb.append("\n");

        sb.append("}");
        sb.append("\n");

        Log.d("choi", sb.toString());
    }
}
