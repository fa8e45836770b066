/*
 * Commands and playback share one worker thread: runLoop runs any queued command first and, only
 * when the queue is empty and mPlaying is set, calls tick() and then waits on mLock until the next
 * tick is due or post() wakes it. mLock guards the composition, mCurrentTime, the Sonic converters
 * and the per-tick audio, so public calls such as stop(), commitUpdate() and releaseCodecs() wait
 * for a running tick or command to end. Audio reaches the player through onReadyAudioData, which
 * converts it and collects it in mTickAudio; tick() forwards that collection to the Delegate after
 * its updateAudioToTime call returns. play() starts from whatever time the last seek or tick left
 * in mCurrentTime, and release() must come last.
 */
package com.syletia.vimomodule.VMMediaFramework.player;

import com.syletia.vimomodule.VMMediaFramework.VMAudioUtil;
import com.syletia.vimomodule.VMMediaFramework.composition.VMMediaComposition;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMAudioItem;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMMediaItem;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMAudioPlayUnit;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMVideoPlayUnit;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture;
import com.syletia.vimoutil.time.CMTime;

import org.vinuxproject.sonic.Sonic;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Plays a composition in real time. One worker thread runs the commands of a VMCommandQueue (seek,
 * play, update, invalidate) and, while playing, ticks MEDIA_PLAYER_FPS times a second: video is
 * decoded to the current time and handed over for drawing, audio is decoded a buffer ahead and
 * handed over as stereo 16-bit PCM at the item's own sample rate, with the item's speed and gain
 * applied. The player owns no surface, texture or audio output; the Delegate supplies them.
 */
public class VMMediaPlayer implements VMMediaComposition.InitDelegate, VMMediaComposition.DataDelegate
{
    /**
     * Callbacks made from tick() run on the player thread while mLock is held; willFinish runs on
     * the thread that calls release().
     */
    public interface Delegate
    {
        void VMMediaPlayer_willFinish(VMMediaPlayer player);
        void VMMediaPlayer_onUpdateTime(VMMediaPlayer player, CMTime time);
        void VMMediaPlayer_onReachEOS(VMMediaPlayer player);
        VMSurfaceTexture VMMediaPlayer_requestSurfaceTexture(VMMediaPlayer player);
        void VMMediaPlayer_releaseSurfaceTexture(VMMediaPlayer player, VMSurfaceTexture surfaceTexture);
        void VMMediaPlayer_onDrawVideoFrame(VMMediaPlayer player, CMTime time, List<VMVideoPlayUnit> units);
        float VMMediaPlayer_audioGainForItem(VMMediaPlayer player, CMTime time, VMAudioItem item);
        void VMMediaPlayer_onPlayAudio(VMMediaPlayer player, CMTime time, VMAudioItem item, List<ByteBuffer> buffers);
        void VMMediaPlayer_onFinishAudioUnit(VMMediaPlayer player, VMAudioPlayUnit unit);
    }

    /**
     * Each code is passed to VMCommandQueue along with its action; the action carries all the
     * work.
     */
    private static final int CMD_SEEK = 1;
    private static final int CMD_PLAY = 2;
    private static final int CMD_UPDATE = 3;
    private static final int CMD_INVALIDATE = 4;

    /**
     * Every buffer handed to the delegate is converted to this channel count, and each Sonic
     * converter is created with it.
     */
    private static final int OUT_CHANNEL_COUNT = 2;

    private Delegate mDelegate;
    private final VMMediaComposition mComposition;
    private final VMCommandQueue mCommandQueue = new VMCommandQueue();
    /**
     * Besides guarding shared state, this is the object runLoop waits on, so a notifyAll on it
     * ends the wait early.
     */
    private final Object mLock = new Object();
    private final Thread mThread;

    /**
     * Both flags are read by runLoop outside mLock, hence volatile.
     */
    private volatile boolean mRunning = true;
    private volatile boolean mPlaying = false;
    private CMTime mCurrentTime = CMTime.kCMTimeZero();
    /**
     * Guarded by the mSeekCallbacks monitor rather than mLock, so seekToTime never blocks on a
     * running tick.
     */
    private CMTime mSeekTarget = CMTime.kCMTimeZero();
    private final List<Runnable> mSeekCallbacks = new ArrayList<>();

    /**
     * Playback anchor: tick() computes the time as mPlayStartTime plus the wall-clock time elapsed
     * since mPlayStartNanos.
     */
    private CMTime mPlayStartTime;
    private long mPlayStartNanos;
    /** Time the audio has been decoded to while playing. */
    private CMTime mAudioTime;

    /**
     * One converter per item identifier; a converter keeps samples buffered between calls, so it
     * is dropped whenever the position jumps.
     */
    private final Map<UUID, Sonic> mSpeedConverters = new HashMap<>();
    /** Audio of the current tick, by item, in arrival order. */
    private final Map<VMAudioItem, List<ByteBuffer>> mTickAudio = new LinkedHashMap<>();
    /**
     * Display time of the tick in progress, handed to the gain callback from onReadyAudioData.
     */
    private CMTime mTickTime;

    /**
     * The thread starts at once and idles until a command arrives or play() sets mPlaying.
     */
    public VMMediaPlayer(Delegate delegate)
    {
        mDelegate = delegate;
        mComposition = new VMMediaComposition(this);
        mComposition.setDataDelegate(this);
        mComposition.setAssignPolicy(new VMMediaComposition.AssignPolicyAlternating());
        mComposition.useImageCache(true);

        mThread = new Thread(this::runLoop, "VMMediaPlayer");
        mThread.start();
    }

    /**
     * False after release() or if the player thread has ended.
     */
    public boolean isReady()
    {
        return mRunning && mThread.isAlive();
    }

    public void addMediaTrack(VMMediaItem.TypeDef type, String tag)
    {
        mComposition.addMediaTrack(type, tag);
    }

    public void beginUpdate()
    {
        mComposition.beginUpdate();
    }

    /**
     * Takes mLock so the new layout is never applied in the middle of a tick or command.
     */
    public void commitUpdate()
    {
        synchronized(mLock)
        {
            mComposition.commitUpdate();
        }
    }

    public boolean addMediaItem(VMMediaItem item)
    {
        return mComposition.addMediaItem(item);
    }

    public boolean removeMediaItem(VMMediaItem item)
    {
        return mComposition.removeMediaItem(item);
    }

    /** Moves to time on the player thread and then runs onDone. Seeks in a row collapse into one. */
    public void seekToTime(CMTime time, Runnable onDone)
    {
        // The target is overwritten, and the posted action reads it only when it runs, so it uses
        // the latest one: seek(2 s) then seek(5 s) before the thread gets to them ends at 5 s and
        // runs both callbacks.
        synchronized(mSeekCallbacks)
        {
            mSeekTarget = time.copy();
            if(onDone != null)
                mSeekCallbacks.add(onDone);
        }
        post(CMD_SEEK, () -> {
            CMTime target;
            synchronized(mSeekCallbacks)
            {
                target = mSeekTarget;
            }
            synchronized(mLock)
            {
                seekInternal(target);
                // Draws the frame at the new time, so a paused player shows where it landed.
                drawInternal(mCurrentTime);
            }
            // Callbacks run on the player thread, outside mLock.
            runSeekCallbacks();
        });
    }

    public void play()
    {
        post(CMD_PLAY, () -> {
            synchronized(mLock)
            {
                // Both anchors and the audio position are set under mLock before mPlaying, so no
                // tick sees playing with stale anchors.
                mPlayStartTime = mCurrentTime.copy();
                mPlayStartNanos = System.nanoTime();
                mAudioTime = mCurrentTime.copy();
                // Positions the audio at the start time with the same call seekInternal uses.
                mComposition.updateAudioToTime(mCurrentTime, false, true);
                mPlaying = true;
            }
        });
    }

    /** Stops at once: no tick starts after this returns. */
    public void stop()
    {
        // tick() checks mPlaying again inside mLock, so waiting for the lock here waits out any
        // running tick.
        synchronized(mLock)
        {
            mPlaying = false;
        }
    }

    /** Draws the current frame again, e.g. after a filter or adjust changed. */
    public void update()
    {
        post(CMD_UPDATE, () -> {
            synchronized(mLock)
            {
                // While playing, the next tick draws anyway.
                if(!mPlaying)
                    drawInternal(mCurrentTime);
            }
        });
    }

    /** For changes made to the items from outside: places the items again and redraws. */
    public void invalidate()
    {
        post(CMD_INVALIDATE, () -> {
            synchronized(mLock)
            {
                // Re-places the items and reloads their contents; a paused player is then seeked
                // and redrawn at the same time so audio and picture match the changed items.
                mComposition.commitUpdate();
                mComposition.reloadDynamicContents();
                if(!mPlaying)
                {
                    seekInternal(mCurrentTime);
                    drawInternal(mCurrentTime);
                }
            }
        });
    }

    /** Drops the pending commands. Waiters of a dropped seek are released. */
    public void flushCommandQueue()
    {
        // Callbacks of the dropped seeks run here, on the caller's thread.
        mCommandQueue.clear();
        runSeekCallbacks();
    }

    /** Releases every decoder; units set up again when next used. */
    public void releaseCodecs()
    {
        synchronized(mLock)
        {
            mComposition.releaseCodecs();
            // The converters go too, as their buffered samples belong to the released decoders.
            for(Sonic sonic : mSpeedConverters.values())
                sonic.close();
            mSpeedConverters.clear();
        }
    }

    public void release()
    {
        // Told first, while the player still works.
        if(mDelegate != null)
            mDelegate.VMMediaPlayer_willFinish(this);

        // mRunning is cleared before the notify, so the woken loop ends instead of waiting again.
        mRunning = false;
        stop();
        mCommandQueue.clear();
        synchronized(mLock)
        {
            mLock.notifyAll();
        }
        // Skipped on the player thread itself, as a thread joining itself would never return.
        if(Thread.currentThread() != mThread)
        {
            try
            {
                mThread.join();
            }
            catch(InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
        // Seek callbacks still pending are run so no waiter is left hanging.
        runSeekCallbacks();

        synchronized(mLock)
        {
            // Torn down only after the thread has stopped, so no command or tick uses it
            // meanwhile.
            mComposition.release();
            for(Sonic sonic : mSpeedConverters.values())
                sonic.close();
            mSpeedConverters.clear();
        }
        mDelegate = null;
    }

    public void debugString(StringBuilder sb, int indent)
    {
        for(int i = 0; i < indent; i++) sb.append("\t");
        sb.append("<MediaPlayer playing=").append(mPlaying)
                .append(" time=").append(mCurrentTime.getSeconds()).append(">\n");
        mComposition.debugString(sb, indent + 1);
        for(int i = 0; i < indent; i++) sb.append("\t");
        sb.append("</MediaPlayer>\n");
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Player thread

    private void post(int code, Runnable action)
    {
        // Waking the loop lets the command run at once instead of after the current wait, up to
        // 100 ms while paused.
        mCommandQueue.replace(new VMCommandQueue.VMCommand(code, action));
        synchronized(mLock)
        {
            mLock.notifyAll();
        }
    }

    private void runSeekCallbacks()
    {
        List<Runnable> callbacks;
        synchronized(mSeekCallbacks)
        {
            // Copied and cleared under the monitor, then run outside it, so a callback may call
            // seekToTime again; its new callback waits for the next run.
            callbacks = new ArrayList<>(mSeekCallbacks);
            mSeekCallbacks.clear();
        }
        for(Runnable callback : callbacks)
            callback.run();
    }

    private void runLoop()
    {
        while(mRunning)
        {
            VMCommandQueue.VMCommand command = mCommandQueue.dequeue();
            if(command != null)
            {
                // After a command the loop goes round again without ticking, so queued commands
                // all run before the next tick.
                if(command.mAction != null)
                    command.mAction.run();
                continue;
            }

            // Taken before tick() so the tick's own duration counts toward the interval: with a 33
            // ms interval and a 10 ms tick the wait is 23 ms.
            long nextTick = System.nanoTime() + VimoModuleConfig.MEDIA_PLAY_INTERVAL * 1000000L;
            if(mPlaying)
                tick();

            synchronized(mLock)
            {
                long waitMs = (nextTick - System.nanoTime()) / 1000000L;
                if(mRunning && waitMs > 0)
                {
                    try
                    {
                        // While paused the wait is 100 ms whatever the interval; a post() or
                        // release() notify ends it sooner.
                        mLock.wait(mPlaying ? waitMs : 100);
                    }
                    catch(InterruptedException e)
                    {
                        // An interrupt ends the player thread.
                        return;
                    }
                }
            }
        }
    }

    private void tick()
    {
        synchronized(mLock)
        {
            if(!mPlaying || mDelegate == null)
                return;

            CMTime duration = mComposition.getTotalDuration();
            // Example: playback started at 3.0 s and 0.5 s have passed, so the time is 3.5 s; with
            // a 3.2 s duration it is capped at 3.2 s and the end-of-stream branch below fires.
            CMTime elapsed = CMTime.NewWithSeconds((System.nanoTime() - mPlayStartNanos) / 1e9f, VimoModuleConfig.TIME_SCALE_NANO);
            CMTime time = CMTime.Min(CMTime.Add(mPlayStartTime, elapsed), duration);
            mCurrentTime = time;

            mComposition.updateVideoToTime(time, true, false);

            // Audio runs one buffer ahead of the picture so the output never starves.
            CMTime audioTarget = CMTime.Min(CMTime.Add(time, VimoModuleConfig.MEDIA_PLAY_AUDIO_BUFFER_DURATION), duration);
            // Audio is decoded only when the target has moved past what was already decoded; once
            // mAudioTime reaches the duration nothing more is decoded.
            if(CMTime.Compare(audioTarget, mAudioTime) > 0)
            {
                // Set before decoding, because onReadyAudioData reads it for the gain callback.
                mTickTime = time;
                List<VMAudioPlayUnit> finished = mComposition.updateAudioToTime(audioTarget, true, false);
                mAudioTime = audioTarget;
                // mTickAudio is a LinkedHashMap, so items reach the delegate in the order their
                // data arrived.
                for(Map.Entry<VMAudioItem, List<ByteBuffer>> entry : mTickAudio.entrySet())
                    mDelegate.VMMediaPlayer_onPlayAudio(this, time, entry.getKey(), entry.getValue());
                mTickAudio.clear();
                // Finished units are reported after their last audio has been handed over.
                for(VMAudioPlayUnit unit : finished)
                    mDelegate.VMMediaPlayer_onFinishAudioUnit(this, unit);
            }

            mDelegate.VMMediaPlayer_onUpdateTime(this, time);

            if(CMTime.Compare(time, duration) >= 0)
            {
                // Cleared inside mLock, so onReachEOS is called once: the next tick returns at its
                // first check.
                mPlaying = false;
                mDelegate.VMMediaPlayer_onReachEOS(this);
            }
        }
    }

    private void seekInternal(CMTime time)
    {
        mCurrentTime = time.copy();
        // The converters hold samples from before the jump and would play them at the new
        // position.
        for(Sonic sonic : mSpeedConverters.values())
            sonic.close();
        mSpeedConverters.clear();
        mComposition.updateAudioToTime(time, false, true);
    }

    private void drawInternal(CMTime time)
    {
        // Only the video is updated; the audio follows on the next play() or tick.
        mComposition.updateVideoToTime(time, true, false);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Composition delegates

    @Override
    public VMSurfaceTexture VMMediaComposition_requestSurfaceTexture(VMMediaComposition composition)
    {
        return mDelegate != null ? mDelegate.VMMediaPlayer_requestSurfaceTexture(this) : null;
    }

    @Override
    public void VMMediaComposition_releaseSurfaceTexture(VMMediaComposition composition, VMSurfaceTexture surfaceTexture)
    {
        if(mDelegate != null)
            mDelegate.VMMediaPlayer_releaseSurfaceTexture(this, surfaceTexture);
    }

    @Override
    public void VMMediaComposition_onReadyVideoFrame(VMMediaComposition composition, CMTime time, List<VMVideoPlayUnit> units)
    {
        if(mDelegate != null)
            mDelegate.VMMediaPlayer_onDrawVideoFrame(this, time, units);
    }

    @Override
    public void VMMediaComposition_onReadyAudioData(VMMediaComposition composition, CMTime time, VMAudioPlayUnit unit, ByteBuffer buffer, long startTimeUs)
    {
        // Steps: convert to stereo, apply speed, apply gain, then add the result to mTickAudio for
        // tick() to forward.
        VMAudioItem item = (VMAudioItem)unit.getMediaItem();
        byte[] pcm = buffer.array();
        int length = buffer.remaining();

        // Stereo first, as the audio output is stereo.
        if(item.getChannelCount() != OUT_CHANNEL_COUNT)
        {
            // Sized as frames times two channels plus 16 spare bytes: 1000 bytes of mono gives a
            // 2016-byte buffer, and the used length comes back from convertPCMChannels.
            byte[] stereo = new byte[length / item.getChannelCount() * OUT_CHANNEL_COUNT + 16];
            length = VMAudioUtil.convertPCMChannels(stereo, OUT_CHANNEL_COUNT, pcm, length, item.getChannelCount());
            pcm = stereo;
        }

        // The output runs at the item's sample rate, so speed is applied here.
        if(item.getSpeedScale() != 1.0f)
        {
            // Created on the item's first buffer with its speed at that moment; a later speed
            // change takes effect once the converter is dropped by a seek or releaseCodecs().
            Sonic sonic = mSpeedConverters.get(item.getIdentifier());
            if(sonic == null)
            {
                sonic = new Sonic(item.getSampleRate(), OUT_CHANNEL_COUNT);
                sonic.setSpeed(item.getSpeedScale());
                sonic.setRate(1.0f);
                sonic.setVolume(1.0f);
                mSpeedConverters.put(item.getIdentifier(), sonic);
            }
            sonic.putBytes(pcm, length);
            // Sonic can return more or fewer bytes than it was given, or none while it fills its
            // buffer, which ends the call below.
            length = sonic.availableBytes();
            pcm = new byte[length];
            sonic.receiveBytes(pcm, length);
        }
        if(length <= 0)
            return;

        float gain = mDelegate != null ? mDelegate.VMMediaPlayer_audioGainForItem(this, mTickTime, item) : 1.0f;
        byte[] out = new byte[length];
        // Samples are 16-bit little-endian: the low byte is masked, the high byte keeps its sign.
        // Bytes 0x00,0x40 are 16384; with gain 2.5 that is 40960, clamped to 32767 and written
        // back as 0xFF,0x7F. A trailing odd byte stays 0.
        for(int i = 0; i + 1 < length; i += 2)
        {
            int sample = Math.round(((pcm[i + 1] << 8) | (pcm[i] & 0xFF)) * gain);
            sample = Math.max(-0x8000, Math.min(0x7FFF, sample));
            out[i] = (byte)sample;
            out[i + 1] = (byte)(sample >> 8);
        }

        // Several buffers of one item in the same tick go into one list.
        List<ByteBuffer> list = mTickAudio.get(item);
        if(list == null)
        {
            list = new ArrayList<>();
            mTickAudio.put(item, list);
        }
        list.add(ByteBuffer.wrap(out));
    }
}
