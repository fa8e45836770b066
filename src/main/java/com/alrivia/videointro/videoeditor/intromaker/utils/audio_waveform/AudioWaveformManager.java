/*
 * Keeps waveform data for sounds and video clips and creates it when missing, producing at most
 * one waveform at a time. Each request goes through loadWaveform, which checks four places in
 * order: the in-memory map, a saved .wfm file, a request already waiting for the same id, and
 * finally a new WorkItem added to the queue. processWorkQueue is posted to mWorkHandler and runs
 * the head of the queue through an AudioWaveformGenerator. The generator's delegate caches and
 * saves the result, calls the waiting callbacks, clears the loading entry and posts the next run.
 * mIsWorking, mWorkQueue and mMapLoading are shared between these steps and are not synchronized.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.audio_waveform;

import android.os.Handler;
import android.util.Log;

import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.resourceManager.DecoSoundManager2;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.time.CMTime;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioWaveformManager {
    /**
     * Subdirectory of the app's files directory that holds waveforms for sounds DecoSoundManager2
     * knows by ID; other sounds save inside their project folder.
     */
    private static final String PERSISTENT_WAVEFORM_DIR = "waveforms";
    private static final String EXT_WAVEFORM = ".wfm";

    /**
     * Created on the first shared() call.
     */
    private static AudioWaveformManager gSharedManager;

    private String mPersistentPath;

    /**
     * Set while a generator is running so processWorkQueue starts only one item at a time; every
     * exit path resets it and posts processNextItem again.
     */
    private boolean mIsWorking = false;
    private Handler mWorkHandler;
    /**
     * A single Runnable reused for every post, so extra posts while busy or with an empty queue
     * simply return.
     */
    private Runnable processNextItem = () -> processWorkQueue();

    /**
     * Finished waveforms keyed by sound ID or clip asset ID; entries are never removed here.
     */
    private Map<String, AudioWaveformData> mMapWaveformInfo;
    private List<WorkItem> mWorkQueue;
    /**
     * Ids with a queued or running WorkItem, so a repeat request adds its callback instead of
     * generating the waveform a second time.
     */
    private Map<String, WorkItem> mMapLoading;

    public AudioWaveformManager() {
        mIsWorking = false;
        mMapWaveformInfo = new HashMap<>();
        mWorkQueue = new ArrayList<>();
        mMapLoading = new HashMap<>();
        // new Handler() binds to the Looper of the constructing thread, so the first shared() call
        // must come from a thread that has one.
        mWorkHandler = new Handler();

        mPersistentPath = VimoModuleInfo.context.getFilesDir() + File.separator + PERSISTENT_WAVEFORM_DIR;
        FileUtil.checkAndCreateFolder(mPersistentPath);
    }

    public static AudioWaveformManager shared() {
        if (gSharedManager == null) {
            gSharedManager = new AudioWaveformManager();
        }
        return gSharedManager;
    }

    /*
     * Public Methods
     * */
    public void loadWaveformForSound(SoundData soundData, onLoadCompleteCallback callback) {
        if (soundData == null) {
            return;
        }
        // The sound ID is the cache key, and the save path depends on whether the sound is
        // persistent (see waveformPathForSound).
        loadWaveform(soundData.getSoundID(), soundData.getSoundPath(), soundData.getOrgDuration(), waveformPathForSound(soundData), callback);
    }

    public void loadWaveformForClip(VisualClip clip, onLoadCompleteCallback callback) {
        // Non-video clips return without ever calling the callback.
        if (clip == null || !clip.isVideo()) {
            return;
        }
        loadWaveform(String.valueOf(clip.getAssetID()), clip.getSourcePath(), clip.getDuration(), waveformPathForVisualClip(clip), callback);
    }

    /**
     * The callback may fire before this method returns (memory or file hit) or later from the
     * queue; a null callback is allowed and just skips notification.
     */
    public void loadWaveform(String id, String path, CMTime duration, String savePath, onLoadCompleteCallback callback) {
        // if waveform data is already created
        if (mMapWaveformInfo.containsKey(id)) {
            if (callback != null) {
                callback.onLoadComplete(mMapWaveformInfo.get(id));
            }
            return;
        }

        // check persistent waveform
        if (savePath != null && FileUtil.checkFileExists(savePath)) {
            // If loadFromFile fails, control falls through and the waveform is generated again,
            // overwriting the file later.
            AudioWaveformData waveformData = new AudioWaveformData(duration, AudioWaveformDefs.MEASURE_TIME_UNIT_MS);
            if (waveformData.loadFromFile(savePath)) {
                mMapWaveformInfo.put(id, waveformData);
                if (callback != null) {
                    callback.onLoadComplete(waveformData);
                }
                return;
            }
        }

        // check if already registered
        if (mMapLoading.containsKey(id)) {
            if (callback != null) {
                mMapLoading.get(id).mCallbackList.add(callback);
            }
            return;
        }

        WorkItem workItem = new WorkItem(id, path, duration, savePath);
        if (callback != null) {
            workItem.mCallbackList.add(callback);
        }
        // The queue and mMapLoading are updated before the post, so the work runs on the handler's
        // next turn even when called from the handler thread.
        mWorkQueue.add(workItem);
        mMapLoading.put(id, workItem);
        mWorkHandler.post(processNextItem);
    }


    /*
     * Private Methods
     * */
    private void processWorkQueue() {
        if (mWorkQueue.size() == 0 || mIsWorking) {
            return;
        }

        mIsWorking = true;

        // FIFO: the oldest request is removed before it starts.
        WorkItem workItem = mWorkQueue.get(0);
        mWorkQueue.remove(0);

        AudioWaveformGenerator waveformGenerator = new AudioWaveformGenerator();

        // if cannot create waveform data generator
        boolean result = waveformGenerator.setDataSource(workItem.mSrcPath, workItem.mDuration);
        // Nothing is cached on failure, so a later loadWaveform for the same id queues a fresh
        // attempt.
        if (!result) {
            Log.d("dev", "cannot generate waveform for - " + workItem.mUniqueID);
            for (onLoadCompleteCallback callback : workItem.mCallbackList) {
                callback.onLoadFail();
            }
            mMapLoading.remove(workItem.mUniqueID);
            mIsWorking = false;
            mWorkHandler.post(processNextItem);
            return;
        }

        waveformGenerator.setDelegate(new AudioWaveformGenerator.Delegate() {
            @Override
            public void onComplete(AudioWaveformGenerator generator, AudioWaveformData data) {
                // save to cache data
                mMapWaveformInfo.put(workItem.mUniqueID, data);

                // check if save persistent
                if (workItem.mSavePath != null) {
                    data.saveToFile(workItem.mSavePath);
                }

                // call callbacks
                for (onLoadCompleteCallback callback : workItem.mCallbackList) {
                    callback.onLoadComplete(data);
                }

                // remove from map
                mMapLoading.remove(workItem.mUniqueID);

                // release waveform generator
                generator.reset();

                mIsWorking = false;
                mWorkHandler.post(processNextItem);
            }

            @Override
            public void onCancel(AudioWaveformGenerator generator) {
                mMapLoading.remove(workItem.mUniqueID);
                mIsWorking = false;
                mWorkHandler.post(processNextItem);
            }
        });

        waveformGenerator.start();
    }

    private String waveformPathForSound(SoundData soundData) {
        // Example: a persistent sound with ID "abc" maps to <filesDir>/waveforms/abc.wfm;
        // otherwise the same name is used under the sound's project folder.
        if (isPersistentSound(soundData)) {
            return mPersistentPath + File.separator + soundData.getSoundID() + EXT_WAVEFORM;
        } else {
            return soundData.getProjectFolderPath() + File.separator + soundData.getSoundID() + EXT_WAVEFORM;
        }
    }

    private String waveformPathForVisualClip(VisualClip clip) {
        return clip.mProjectPath + File.separator + String.valueOf(clip.getAssetID()) + EXT_WAVEFORM;
    }

    /**
     * A sound counts as persistent when DecoSoundManager2 returns info for its ID used as a name.
     */
    private boolean isPersistentSound(SoundData soundData) {
        return DecoSoundManager2.shared().getSoundInfoFromName(soundData.getSoundID()) != null;
    }

    public interface onLoadCompleteCallback {
        void onLoadComplete(AudioWaveformData data);

        void onLoadFail();
    }

    /**
     * One pending generation together with every callback waiting for it.
     */
    private static class WorkItem {
        public String mUniqueID;
        public String mSrcPath;
        public CMTime mDuration;
        public String mSavePath;
        public List<onLoadCompleteCallback> mCallbackList;

        public WorkItem(String id, String srcPath, CMTime duration, String savePath) {
            this.mUniqueID = id;
            this.mSrcPath = srcPath;
            this.mDuration = duration;
            this.mSavePath = savePath;
            mCallbackList = new ArrayList<>();
        }
    }

}
