/*
 * An audio item built from a file path: the constructor opens the file with MediaExtractor,
 * selects an audio track, copies that track's MediaFormat, and releases the extractor at once. The
 * item stays valid only if the format has channel count, MIME type and sample rate, and the
 * sample-rate and channel getters read that stored format. prepareExtractor can be called again
 * later to reopen the file for reading samples.
 */
package com.syletia.vimomodule.VMMediaFramework.composition.items;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.syletia.vimoutil.MediaUtil;

public class VMAudioItem extends VMMediaItem {
    public VMAudioItem(String filePath) {
        super(TypeDef.AUDIO_ITEM);

        mFilePath = filePath;

        // When preparation fails, mIsValid is already false and mMediaFormat stays null, so the
        // format getters must not be used on such an item.
        if (prepareExtractor()) {
            mMediaFormat = mExtractor.getTrackFormat(mTrackIndex);
            releaseExtractor();

            if (mMediaFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT) &&
                    mMediaFormat.containsKey(MediaFormat.KEY_MIME) &&
                    mMediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                mMimetype = mMediaFormat.getString(MediaFormat.KEY_MIME);
            } else {
                mIsValid = false;
            }
        }
    }

    /**
     * Scales the source rate by the speed and truncates it to an int. For example, 44100 Hz at
     * speed 1.5 gives 66150.
     */
    public int getEffectiveSampleRate() {
        return (int) ((float) getSampleRate() * getSpeedScale());
    }

    public int getSampleRate() {
        return mMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }

    public int getChannelCount() {
        return mMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    @Override
    public boolean prepareExtractor() {
        // An extractor that is already open is reused, so repeated calls do not open the file
        // again.
        if (mExtractor != null) {
            return true;
        }

        super.prepareExtractor();

        try {
            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(mFilePath);

            mTrackIndex = MediaUtil.getAndSelectAudioTrackIndex(mExtractor);
            // -1 means no audio track was selected, so the item is marked invalid and the
            // extractor is dropped.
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
}
