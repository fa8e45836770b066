/*
 * Creates MediaPlayers whose isPlaying reports false until the player is marked prepared, either
 * right after a synchronous prepare or by a prepared listener.
 */
package com.syletia.vimomodule.utils;

import android.media.MediaPlayer;

public class SoundHelper {
    public static class MediaPlayerCustom extends MediaPlayer {

        public boolean mIsPrepared = false;

        @Override
        public boolean isPlaying() {
            // The flag is checked first, so an unprepared player answers false without querying
            // the underlying player.
            return mIsPrepared && super.isPlaying();
        }
    }

    /**
     * Returns null for a null path or when setting the source or preparing throws; in that case
     * the partly built player is released, so callers must check for null.
     */
    public static MediaPlayer createMediaPlayerFromFile(String filepath) {
        MediaPlayerCustom player = null;
        try {
            if(filepath==null) return null;
            player = new MediaPlayerCustom();
            player.setDataSource(filepath);
            // prepare() is synchronous and completes before the listener below is attached, so
            // the player is marked prepared here.
            player.prepare();
            player.mIsPrepared = true;
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    ((MediaPlayerCustom)mp).mIsPrepared = true;
                }
            });
            return player;
        } catch (Exception e) {
            e.printStackTrace();
            if (player != null) player.release();
            return null;
        }
    }

    /**
     * Returns a player with no data source; its flag turns true only when its prepared listener
     * runs.
     */
    public static MediaPlayer createMediaPlayer() {
        try {
            MediaPlayerCustom player = new MediaPlayerCustom();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    ((MediaPlayerCustom)mp).mIsPrepared = true;
                }
            });
            return player;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
