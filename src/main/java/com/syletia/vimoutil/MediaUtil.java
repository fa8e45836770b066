package com.syletia.vimoutil;

import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.syletia.vimoutil.util.CGSize;

/** Probes photo and video files. */
public class MediaUtil {
    /** What a probe found: whether the file is usable, its upright size and its duration in seconds. */
    public static class MediaInfo {
        public boolean mAvailable;
        public CGSize mSize;
        public float mDuration;
    }

    /** The photo's size as shown (EXIF rotation applied); mAvailable is false when it cannot be decoded. */
    public static MediaUtil.MediaInfo getPhotoInfo(String path) {
        MediaUtil.MediaInfo info = new MediaUtil.MediaInfo();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return info;
        boolean swap = com.syletia.vimoutil.media.MediaInfo.getExifOrientation(path) % 180 != 0;
        info.mSize = swap ? new CGSize(options.outHeight, options.outWidth) : new CGSize(options.outWidth, options.outHeight);
        info.mAvailable = true;
        return info;
    }

    /** The video's size as shown (rotation applied) and its duration; mAvailable is false when it cannot be read. */
    public static MediaUtil.MediaInfo getVideoInfo(String path) {
        MediaUtil.MediaInfo info = new MediaUtil.MediaInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            long durationMs = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            if (width <= 0 || height <= 0 || durationMs <= 0) return info;
            info.mSize = rotation % 180 != 0 ? new CGSize(height, width) : new CGSize(width, height);
            info.mDuration = durationMs / 1000f;
            info.mAvailable = true;
        } catch (Exception e) {
            info.mAvailable = false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    /** The video's duration in milliseconds, 0 when it cannot be read. */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static int getAndSelectVideoTrackIndex(MediaExtractor extractor) {
        return selectTrack(extractor, "video/");
    }

    public static int getAndSelectAudioTrackIndex(MediaExtractor extractor) {
        return selectTrack(extractor, "audio/");
    }

    /** Selects the first track whose MIME type starts with prefix and returns its index, or -1 when there is none. */
    private static int selectTrack(MediaExtractor extractor, String prefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
