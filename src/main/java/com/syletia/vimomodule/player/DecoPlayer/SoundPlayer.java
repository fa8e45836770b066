/*
 * Plays the sound decos of the inherited list against the current time, with one Android
 * MediaPlayer per deco keyed by its UUID. play sets the playing flag and runs updatePlayers, and
 * while playing, every later setCurrentTime or reload reaches updatePlayers through update. Each
 * pass releases players whose range has ended, starts or keeps players whose range holds the time,
 * releases started players when time moves back before their start, and prepares players up to two
 * seconds ahead. The player map and the started-id set are the shared state, and stop releases and
 * empties both.
 */
package com.syletia.vimomodule.player.DecoPlayer;

import android.content.Context;
import android.media.MediaPlayer;

import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.utils.SoundHelper;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SoundPlayer extends DecoPlayer {

    //================================================//
    // private constant
    //================================================//

    private static final int DEFAULT_MEDIA_PLAYER_COUNT = 4;

    // preload lookahead time
    private static final CMTime PRELOAD_LOOKAHEAD_TIME = CMTime.NewWithSeconds(2.0F, VimoModuleConfig.TIME_SCALE_NANO);

    //================================================//
    // field
    //================================================//

    private boolean mPlaying = false;
    /**
     * Holds both preloaded players that are not yet started and started players.
     */
    private Map<UUID, MediaPlayer> mMapMediaPlayer;
    /**
     * A map entry whose id is missing here is a preloaded player waiting for its range to begin.
     */
    private Set<UUID> mStartedIds = new HashSet<>();
    private MediaPlayerPool mPlayerPool;

    //================================================//
    // initialize
    //================================================//

    public SoundPlayer(Context context) {
        super(context);

        mMapMediaPlayer = new HashMap<>();
    }

    //================================================//
    // override
    //================================================//

    @Override
    public void update() {
        super.update();

        if (mPlaying) {
            updatePlayers();
        }
    }

    @Override
    public void clear() {
        // Players are released before the base clear drops the list and the context, so none keep
        // sounding.
        stop();
        super.clear();
    }

    //================================================//
    // methods
    //================================================//

    public synchronized void play() {
        // A second play while already playing returns at once, with no sync pass.
        if (mPlaying) {
            return;
        }

        mPlaying = true;
        updatePlayers();
    }

    public synchronized void stop() {
        mPlaying = false;

        // Preloaded and started players alike are released; emptying the map and set afterwards
        // makes the next play prepare fresh players.
        for (MediaPlayer player : mMapMediaPlayer.values()) {
            player.release();
        }

        mMapMediaPlayer.clear();
        mStartedIds.clear();
    }

    private void updatePlayers() {
        if (!mPlaying) return;

        List<DecoData> dataList = getDecoDataList();

        CMTime playTime = getCurrentTime();
        float playSeconds = playTime.getSeconds();

        // The lookahead edge: at 5 s play time it is 7 s.
        CMTime preloadTime = CMTime.Add(playTime, PRELOAD_LOOKAHEAD_TIME);

        for (int i = 0; i < dataList.size(); ++i) {
            // Every entry is cast to SoundData, so any other deco type in the list throws
            // ClassCastException.
            SoundData data = (SoundData)dataList.get(i);

            CMTimeRange dataRange = data.getTimeRange();
            UUID dataId = data.identifier();

            CMTime startPadding = CMTime.Max(CMTime.Sub(dataRange.start, VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME), CMTime.kCMTimeZero());
            CMTime endPadding = CMTime.Add(dataRange.getEnd(), VimoModuleConfig.MEDIA_PLAY_INTERVAL5_CMTIME);

            // This test runs before containsTime, so at exactly the end time the player is
            // released.
            if (CMTime.Compare(playTime, dataRange.getEnd()) >= 0) {
                // time is over the end time

                // release media player
                if (mMapMediaPlayer.containsKey(dataId)) {
                    // The id leaves both the map and the set before release, so no later pass can
                    // touch the released player.
                    MediaPlayer player = mMapMediaPlayer.get(dataId);
                    mMapMediaPlayer.remove(dataId);
                    mStartedIds.remove(dataId);

                    player.release();
                }
            }
            else if (dataRange.containsTime(playTime)) {
                // playing
                MediaPlayer player = null;

                try {
                    if (mMapMediaPlayer.containsKey(dataId)) {
                        player = mMapMediaPlayer.get(dataId);

                        // A preloaded player is started once; a running or completed one is never
                        // restarted from its seek point.
                        if (mStartedIds.add(dataId)) {
                            player.start();
                        }
                    }
                    else {
                        // With no preloaded player, for example when play starts inside the range,
                        // a player is created already seeked to the current offset and started at
                        // once.
                        player = prepareMediaPlayer(data, playSeconds);

                        if (player != null) {
                            mMapMediaPlayer.put(dataId, player);
                            mStartedIds.add(dataId);
                            player.start();
                        }
                    }
                }
                catch (Exception e) {
                    // A failure is printed and the loop goes on to the next deco.
                    e.printStackTrace();
                }

                // set volume gain while media player is playing
                if (player != null && player.isPlaying()) {
                    float gain = data.getSoundGain(playTime);
                    player.setVolume(gain, gain);
                }
            }
            else if (mStartedIds.remove(dataId)) {
                // playhead moved before the start: release the started player
                MediaPlayer player = mMapMediaPlayer.remove(dataId);
                // Reached when time is before the range. Only started players are dropped here; a
                // preloaded one stays in the map, and the preload branch below skips it.
                if (player != null) {
                    player.release();
                }
            }
            else if ((CMTime.Compare(dataRange.start, preloadTime) < 0) && !mMapMediaPlayer.containsKey(dataId)) {
                // preload media player before start
                MediaPlayer player = prepareMediaPlayer(data, playSeconds);
                // The start must lie strictly before the lookahead edge. At 5 s, a deco starting
                // at 6.5 s is prepared now, while one starting at 7 s waits.
                if (player != null) {
                    mMapMediaPlayer.put(dataId, player);
                }
            }
        }
    }

    private MediaPlayer prepareMediaPlayer(SoundData data, float playSeconds) {
        MediaPlayer player = SoundHelper.createMediaPlayerFromFile(data.getSoundPath());
        if (player == null) {
            return null;
        }

        try {
            float soundStartOffset = data.getSoundStartOffsetTime().getSeconds();
            // The seek point is the offset plus the time elapsed inside the range, and never below
            // the offset. With range start 10 s and offset 1 s, a time of 12.5 s gives 3.5 s,
            // while 8 s gives 1 s.
            float playerStartSeconds = Math.max(soundStartOffset, playSeconds - data.getTimeRange().start.getSeconds() + soundStartOffset);

            // convert seconds to millisecond
            player.seekTo((int)(playerStartSeconds * 1000));
            player.setLooping(false);
            return player;
        }
        catch (Exception e) {
            e.printStackTrace();
            // On failure the player is released, so callers get a ready player or null.
            player.release();
        }

        return null;
    }

    //================================================//
    // MediaPlayerPool
    //================================================//

    // media player pool using by recycle and reuse
    static class MediaPlayerPool {

        // pool of available media player
        ArrayList<MediaPlayer> mPlayerPool = new ArrayList<>();

        // pool of media player that using
        ArrayList<MediaPlayer> mPlayerInUse = new ArrayList<>();

        public MediaPlayerPool() {
            // Creates DEFAULT_MEDIA_PLAYER_COUNT (4) players up front.
            for (int i = 0; i < DEFAULT_MEDIA_PLAYER_COUNT; ++i) {
                MediaPlayer mediaPlayer = SoundHelper.createMediaPlayer();
                mPlayerPool.add(mediaPlayer);
            }
        }

        synchronized public MediaPlayer request(String path) {
            try {
                MediaPlayer player = request();
                player.setDataSource(path);
                player.prepare();

                return player;
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // Any failure in request, setDataSource or prepare ends in null.
            return null;
        }

        synchronized public MediaPlayer request() {
            MediaPlayer player;

            if (mPlayerPool.size() > 0) {
                // Takes from the front of the free list; when that list is empty a new player is
                // created, so request never returns null and the pool can grow past four.
                player = mPlayerPool.remove(0);
                mPlayerInUse.add(player);
            }
            else {
                player = new MediaPlayer();
                mPlayerInUse.add(player);
            }

            return player;
        }

        synchronized public void recycle(MediaPlayer player) {
            if (null == player) return;

            // reset returns the player to the idle state, so a later request can set a new data
            // source.
            try {
                // reset player
                player.reset();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // be able to use again
            mPlayerInUse.remove(player);
            mPlayerPool.add(player);
        }

        synchronized public void release() {
            // Free and in-use players are both released and both lists emptied, but request still
            // works afterwards by creating new players.
            for (MediaPlayer player : mPlayerPool) {
                player.release();
            }

            for (MediaPlayer player : mPlayerInUse) {
                player.release();
            }

            mPlayerPool.clear();
            mPlayerInUse.clear();
        }
    }
}
