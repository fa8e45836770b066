/*
 * Loads a list of clips on one background thread named "VisualClipLoad" and gives each one a
 * preview image. Each clip is first prepared by its kind: a video keeps its source path, a photo
 * is decoded small, and a blank clip becomes a solid-color bitmap. Then a thumbnail
 * Thumbnail_Height tall is made from it, with one MediaMetadataRetriever shared across all items.
 * Progress, errors and the final loadComplete result reach the callback on that worker thread, not
 * on the thread that called load. cancel only stops the loop before the next item.
 */
package com.syletia.vimomodule.clip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;

import com.alrivia.videointro.videoeditor.intromaker.manager.DeviceManager;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.util.BitmapUtil;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.DpConverter;

import java.util.List;

public class VisualClipLoader {

    public interface OnCallback {
        void onProgressClipLoader(VisualClipLoader loader, int progress, int index, int total);
        void onErrorClipLoader(VisualClipLoader loader, String error);
        void loadComplete(boolean result);
    }

    // unit definitions
    public static float Thumbnail_Height = DpConverter.dpToPx(60);

    public static final String TEMP_FOLDER = "tmp";


    // properties
    private List<VisualClip> mClipList;
    private String mOutputDirPath;
    private boolean mCheckClip;


    // runtime vars
    private volatile boolean mCancel = false;

    // runtime/temp objects
    private OnCallback mCallback = null;

    public VisualClipLoader(List<VisualClip> clipList, String outputDirPath, boolean checkClip) {
        mClipList = clipList;
        mOutputDirPath = outputDirPath;
        mCheckClip = checkClip;
    }

    public void load(OnCallback callback) {
        // Stored before the thread starts, so the first progress report can reach it.
        mCallback = callback;

        loadItemInBackground();
    }

    public void cancel() {
        mCancel = true;
    }

    private void loadItemInBackground()
    {
        Thread loadingThread = new Thread(() -> {
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            int totalCount = mClipList.size();
            for (int i = 0; i < totalCount && mCancel == false; i++) {
                VisualClip item = mClipList.get(i);

                if (item.isVideo()) {

                    loadVideoClip(item);
                }
                else if (item.isPhoto()) {
                    preparePhotoClip(item);
                }
                else if (item.isBlank()) {
                    prepareBlankClip(item);
                }

                // Runs for every item. A clip that is not a video, photo or blank gets a null
                // thumbnail, because genFirstThumbnail matches none of its branches.
                item.mThumbnail = genFirstThumbnail(metadataRetriever, item);

                if (mCallback != null) {
                    // Progress is always 100 because each item is finished in one step; the index
                    // is 1-based, so the third of five clips reports 3 and 5.
                    mCallback.onProgressClipLoader(this, 100, i + 1, totalCount);
                }
            }

            // Reached after a cancel too, so the retriever is released on both paths.
            try { metadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }

            // The flag is read again after the loop, so a cancel that arrives after the last item
            // still reports false.
            if (mCancel) {
                if (mCallback != null) {
                    mCallback.loadComplete(false);
                }
            }
            else {
                if (mCallback != null) {
                    mCallback.loadComplete(true);
                }
            }
        }, "VisualClipLoad");
        loadingThread.start();
    }

    private void loadVideoClip(VisualClip clip) {
        if(mCheckClip) {
            // When fewer than two decoders are reported, only an error callback fires; the path
            // below is still set and loading goes on.
            int possibleMaxDecoderCount = DeviceManager.getSupportDecoderCount(clip.getSourcePath(), 2);
            if(possibleMaxDecoderCount < 2) {
                if(mCallback != null) {
                    mCallback.onErrorClipLoader(this, "사용할 수 없다.");
                }
            }
        }
        clip.mVideoPath = clip.getSourcePath();
    }


    private void preparePhotoClip(VisualClip clip)
    {
        // Photos are decoded to fit a 128 by 128 bound, enough for the thumbnail step.
        CGSize boundSize = CGSize.CGSizeMake(128, 128);

        Bitmap originalImage = BitmapUtil.loadBitmap(clip.getSourcePath(), boundSize, true);

        clip.setImage(originalImage);
    }


    private void prepareBlankClip(VisualClip clip)
    {
        // The bitmap is the clip's original size, with float dimensions truncated to int.
        Bitmap blankImage = Bitmap.createBitmap((int)clip.mOrgSize.width, (int)clip.mOrgSize.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blankImage);
        ColorInfo colorInfo = clip.getBgColor();
        if(colorInfo.getType() == 0) {
            // Alpha is forced opaque, so 0x00FF0000 is drawn as 0xFFFF0000; SRC mode replaces
            // pixels instead of blending. Any type other than 0 gives black.
            int bgColor = 0xff000000 | colorInfo.getARGBColor();
            canvas.drawColor(bgColor, PorterDuff.Mode.SRC);
        }
        else {
            canvas.drawColor(0xff000000, PorterDuff.Mode.SRC);
        }

        clip.setImage(blankImage);
    }


    /**
     * Static, so any retriever can be passed in. Returns null for a null clip, for an unmatched
     * clip kind, or when the retriever throws.
     */
    public static Bitmap genFirstThumbnail(MediaMetadataRetriever metadataRetriever, VisualClip clip) {
        if(clip == null) {
            return null;
        }

        Bitmap thumbnail = null;
        // Width follows the clip's aspect ratio: a 1920x1080 clip gives a ratio near 1.778, so at
        // a 180 px height the bound is about 320 px wide.
        float ratio = clip.mOrgSize.width / clip.mOrgSize.height;
        CGSize boundSize = CGSize.CGSizeMake((int)(ratio * Thumbnail_Height), Thumbnail_Height);
        if(clip.isBlank() || clip.isPhoto()) {
            // Relies on setImage having run in the prepare step earlier in the loop.
            Bitmap image = clip.getImage();
            thumbnail = BitmapUtil.genScaledBitmapByHeight(image, boundSize);
        }
        else if(clip.isVideo()) {
            Bitmap imageBitmap;
            try {
                metadataRetriever.setDataSource(clip.mVideoPath);
                // Takes the sync frame nearest to the start of the clip's source range, given in
                // microseconds.
                imageBitmap = metadataRetriever.getFrameAtTime((long) clip.getSourceTimeRange().start.getMicroseconds(), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return null;
            }

            thumbnail = BitmapUtil.genScaledBitmapByHeight(imageBitmap, boundSize);

            // The source frame is recycled unless the scaler handed back the same bitmap as the
            // thumbnail.
            if (imageBitmap != null && imageBitmap != thumbnail) {
                imageBitmap.recycle();
            }
        }
        return thumbnail;
    }
}
