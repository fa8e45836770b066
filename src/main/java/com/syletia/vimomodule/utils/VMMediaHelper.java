/*
 * Builds composition media items from project visual clips and sound decorations, copying timing
 * and speed onto them. Each create method picks a path or image by clip kind, then calls the
 * matching update method, which can also refresh an existing item. Clips that are not video, photo
 * or blank give no video item, and only video clips give an audio item.
 */
package com.syletia.vimomodule.utils;

import com.syletia.vimomodule.VMMediaFramework.composition.items.VMAudioItem;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMVideoItem;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.CGSize;

public class VMMediaHelper {

    /**
     * Video clips use mVideoPath, photos use their source path with no image, and blank clips use
     * only their image; any other kind leaves the item null, and the update call then does
     * nothing.
     */
    public static VMVideoItem createVideoItemFromVisualClip(VisualClip clip, CGSize renderSize) {

        if (clip == null)
            return null;

        VMVideoItem mediaItem = null;
        if (clip.isVideo())
            mediaItem = new VMVideoItem( clip.mVideoPath, renderSize );
        else if (clip.isPhoto())
            mediaItem = new VMVideoItem( clip.getSourcePath(), null, renderSize );
        else if (clip.isBlank())
            mediaItem = new VMVideoItem( null, clip.getImage(), renderSize);

        updateVideoItemFromVisualClip(mediaItem, clip);

        return mediaItem;
    }

    public static void updateVideoItemFromVisualClip(VMVideoItem mediaItem, VisualClip clip)
    {
        if (mediaItem == null || clip == null)
            return;

        // The display range is set for every kind before the kind-specific fields.
        mediaItem.setDisplayTimeRange(clip.getDisplayTimeRange());

        if (clip.isVideo()) {
            mediaItem.setSpeedScale( clip.mSpeed );
            mediaItem.setSourceTimeRange( clip.getSourceTimeRange() );
        }
        else if ( clip.isPhoto() ) {
            // Photos and blank clips play at speed 1 over a source range from zero to the clip
            // duration, e.g. a 3 s photo gets 0 to 3 s.
            mediaItem.setSpeedScale( 1.0f );
            // The photo item's image is cleared, while the blank item's image is refreshed from
            // the clip.
            mediaItem.setImage( null );
            mediaItem.setSourceTimeRange( CMTimeRange.Make( CMTime.kCMTimeZero(), clip.getDuration() ) );
        }
        else if ( clip.isBlank() ) {
            mediaItem.setSpeedScale(1.0f);
            mediaItem.setImage( clip.getImage() );
            mediaItem.setSourceTimeRange(CMTimeRange.Make(CMTime.kCMTimeZero(), clip.getDuration()));
        }

    }

    /**
     * Returns null if the path or either range is null; speed is copied as given.
     */
    public static VMAudioItem createAudioItem(String path, float speed, CMTimeRange sourceTimeRange, CMTimeRange displayTimeRange) {

        // validate
        if ( path == null || sourceTimeRange == null || displayTimeRange == null )
            return null;

        // clip
        VMAudioItem mediaItem = new VMAudioItem(path);

        // update
        mediaItem.setSpeedScale(speed);
        mediaItem.setSourceTimeRange(sourceTimeRange);
        mediaItem.setDisplayTimeRange(displayTimeRange);

        return mediaItem;
    }

    public static VMAudioItem createAudioItemFromVisualClip(VisualClip clip) {

        if (clip == null)
            return null;

        VMAudioItem mediaItem = null;
        if (clip.isVideo()) {
            // Audio is read from the clip's mSourcePath, while video items for video clips use
            // mVideoPath.
            mediaItem = new VMAudioItem(clip.mSourcePath);
            updateAudioItemFromVisualClip(mediaItem, clip);
        }

        return mediaItem;
    }

    public static void updateAudioItemFromVisualClip(VMAudioItem mediaItem, VisualClip clip) {
        // Non-video clips are ignored, so the item is left as it was.
        if (mediaItem == null || clip == null || !clip.isVideo())
            return;

        mediaItem.setSpeedScale(clip.mSpeed);
        mediaItem.setSourceTimeRange(clip.getSourceTimeRange());
        mediaItem.setDisplayTimeRange(clip.getDisplayTimeRange());
    }

    public static VMAudioItem createAudioItemFromSoundDeco(SoundData soundData) {

        if (soundData == null)
            return null;

        VMAudioItem mediaItem = new VMAudioItem(soundData.getSoundPath());
        updateAudioItemFromSoundDeco(mediaItem, soundData);

        return mediaItem;
    }

    public static void updateAudioItemFromSoundDeco(VMAudioItem mediaItem, SoundData soundData) {
        if (mediaItem == null || soundData == null)
            return;

        // Sound decorations always play at speed 1, and their display range is the decoration's
        // time range.
        mediaItem.setSpeedScale(1.0f);
        mediaItem.setDisplayTimeRange(soundData.getTimeRange());
        mediaItem.setSourceTimeRange(soundData.getSourceTimeRange());
    }
}
