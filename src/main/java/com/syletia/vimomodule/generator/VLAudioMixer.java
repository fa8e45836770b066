/*
 * Mixes the audio of a project's visual clips and sound decorations into one stereo AAC file in an
 * MPEG-4 container. collectAudioItemOnInit gathers the items, and prepare builds a composition
 * with four audio tracks. Each pass in startPass hands the pending items to the composition and
 * encodes whatever it could place into a temp file. Meanwhile the composition pushes decoded PCM
 * into per-item AudioElement buffers, and the encoder pulls mixed samples back out. Unplaced items
 * go into the next pass together with the previous pass's file, until none remain and the delegate
 * gets the last file.
 */
package com.syletia.vimomodule.generator;

import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.syletia.vimomodule.VMMediaFramework.VMAudioPCMBuffer;
import com.syletia.vimomodule.VMMediaFramework.VMAudioUtil;
import com.syletia.vimomodule.VMMediaFramework.VMMediaEncoder;
import com.syletia.vimomodule.VMMediaFramework.composition.VMMediaComposition;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMAudioItem;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMMediaItem;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMAudioPlayUnit;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMVideoPlayUnit;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.utils.VMMediaHelper;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.vinuxproject.sonic.Sonic;

/**
 * Acts as the composition's data delegate, receiving decoded audio, and as the encoder's delegate,
 * supplying mixed samples and receiving progress and completion.
 */
public class VLAudioMixer implements VMMediaComposition.DataDelegate, VMMediaEncoder.Delegate {

    private final static int STATE_PREPARE = 0;
    private final static int STATE_RUNNING = 1;

    /**
     * Starting size in bytes (131072) of each AudioElement's channel and conversion scratch
     * arrays; both grow on demand.
     */
    private final static int MIN_AUDIO_BUFFER_SIZE = 128 * 1024;


    // Delegate
    public interface Delegate {
        void VMAudioMixer_onProgress(VLAudioMixer mixer, float progress);
        /**
         * outputPath and duration are both null when the project had no audio items to mix.
         */
        void VMAudioMixer_onComplete(VLAudioMixer mixer, String outputPath, CMTime duration);
        void VMAudioMixer_onCancel(VLAudioMixer mixer);
        void VMAudioMixer_onError(VLAudioMixer mixer, String message);
    }

    private Delegate mDelegate;


    private Project mProject;

    private VMMediaComposition mComposition;
    private List<VMMediaItem> mAudioItems;

    private VMMediaEncoder mEncoder;
    private VMMediaEncoder.Specification mEncoderSpec;

    private int mPCMBufferSize;



    private int mState;
    /**
     * volatile so a cancel() from another thread is seen by the checks and loops that read it.
     */
    private volatile boolean mCancel;

    /**
     * Floats so the progress division is done in floating point; they count project items, not the
     * intermediate pass files.
     */
    private float mDoneItemCount;
    private float mProcessingItemCount;
    private float mTotalItemCount;



    /**
     * User-data keys that tie a media item back to the project object whose gain curve applies
     * while mixing; collectAudioItemOnInit sets at most one of them per item.
     */
    private final static String kMediaItem_VisualClip = "clip_id";
    private final static String kMediaItem_SoundData = "sound_id";


    /**
     * Per-item state for the current pass: the decoded PCM after channel and rate conversion, the
     * output ATU window it covers, and the project object that supplies its gain.
     */
    private static class AudioElement {

        public VisualClip mRefVisualClip;
        public SoundData mRefSoundData;

        /**
         * Window in output-rate ATUs; the end comes from the item's display time range.
         */
        public int mStartATU;
        public int mEndATU;

        public VMAudioPCMBuffer mAudioPCMBuffer;


        public int mInputChannelCount;
        public int mOutputChannelCount;

        public Sonic mAudioConverter;


        private byte[] mChBuffer;
        private byte[] mConvBuffer;


        public AudioElement() {
            mChBuffer = new byte[MIN_AUDIO_BUFFER_SIZE];
            mConvBuffer = new byte[MIN_AUDIO_BUFFER_SIZE];
        }

        /**
         * Converts a decoded chunk to the output channel count first. If a Sonic converter exists,
         * the chunk is then fed through it and whatever Sonic has ready is appended; otherwise the
         * chunk is appended as is.
         */
        public void addPCMBytes(byte[] bytes, int nbytes) {

            if(mInputChannelCount != mOutputChannelCount) {
                // Estimate with 16 spare bytes, e.g. 4096 mono bytes to stereo gives 2*4096/1+16 =
                // 8208, which fits the initial 131072; when it doesn't fit, the array is sized to
                // twice the estimate so it isn't regrown on every chunk.
                int estimateLength = (mOutputChannelCount * nbytes) / mInputChannelCount + 16;
                if(mChBuffer.length < estimateLength) {
                    mChBuffer = new byte[estimateLength * 2];
                }
                nbytes = VMAudioUtil.convertPCMChannels(mChBuffer, mOutputChannelCount, bytes, nbytes, mInputChannelCount);
                bytes = mChBuffer;
            }


            if(mAudioConverter != null) {
                mAudioConverter.putBytes(bytes, nbytes);

                // Drains everything Sonic can produce so far; anything it holds back stays inside
                // it until later input arrives.
                while (true) {
                    int size = mAudioConverter.availableBytes();

                    if(size == 0)
                        break;

                    if (mConvBuffer.length < size) {
                        mConvBuffer = new byte[size * 2];
                    }

                    mAudioConverter.receiveBytes(mConvBuffer, size);

                    mAudioPCMBuffer.addData(mConvBuffer, size);
                }
            }
            else {
                mAudioPCMBuffer.addData(bytes, nbytes);
            }

        }

        /**
         * Closes the Sonic converter and drops the PCM buffer reference; called when a pass closes
         * or once the encoder has moved past this buffer's end.
         */
        public void release() {

            if(mAudioConverter != null) {
                mAudioConverter.close();
                mAudioConverter = null;

            }
            mAudioPCMBuffer = null;
        }
    }

    /**
     * One element per media item identifier, created on the item's first audio chunk and removed
     * when the encoder passes its end or the pass closes.
     */
    private Map<UUID, AudioElement> mMapAudioElement;


    public VLAudioMixer(Project project) {

        mProject = project;
        mState = STATE_PREPARE;
        mCancel = false;

        mEncoderSpec = new VMMediaEncoder.Specification();
        mEncoderSpec.mOutputFormat = MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4;
        mEncoderSpec.mHasAudioTrack = true;
        mEncoderSpec.mHasVideoTrack = false;
        mEncoderSpec.mFPS = 30;
        mEncoderSpec.mAudioMimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
        mEncoderSpec.mAudioChannelCount = 2;
        mEncoderSpec.mAudioSamplingRate = 44100;
        mEncoderSpec.mAudioBitRate = 1024 * 160;


        // Capacity given to every VMAudioPCMBuffer: 44100 * 4 * 2 * 2.0 = 705600.
        mPCMBufferSize = (int)(mEncoderSpec.mAudioSamplingRate
                * 4
                * mEncoderSpec.mAudioChannelCount
                * 2.0f
        );



        mMapAudioElement = new HashMap<>();

    }

    /**
     * Closes any running pass first, which releases the items the composition holds, then the
     * composition and the items still waiting in mAudioItems; used on the completion, cancel and
     * error paths.
     */
    public void release() {

        closePass();

        if(mComposition != null) {
            mComposition.release();
            mComposition = null;
        }

        if(mAudioItems != null) {
            for(VMMediaItem item : mAudioItems) {
                item.release();
            }
            mAudioItems.clear();
            mAudioItems = null;
        }

    }


    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Runs prepare, then either starts the first pass or, with nothing to mix, releases and
     * reports full progress and a null path.
     */
    public void start() {

        prepare();

        // prepare's result isn't read; a cancel during collection is caught here instead, which
        // also releases and notifies.
        if(checkCancelAndNotify())
            return;

        mState = STATE_RUNNING;

        if(mAudioItems.size() > 0) {

            startPass(0);
        }
        else {
            release();

            if(mDelegate != null) {

                mDelegate.VMAudioMixer_onProgress(this, 1.0f);
                mDelegate.VMAudioMixer_onComplete(this, null, null);
            }

        }
    }

    /**
     * Sets the flag once and asks a running encoder to cancel; with no encoder yet, the flag is
     * picked up by collectAudioItemOnInit, start or the next startPass.
     */
    public void cancel() {

        if(mCancel) {
            return;
        }

        mCancel = true;

        if(mEncoder != null) {
            mEncoder.cancel();
        }
    }


    /**
     * Encoder pull: fills samples with the mix starting at startATU, then drops elements whose
     * buffers end before that point.
     */
    @Override
    public void VMMediaEncoder_audioDataInRange(VMMediaEncoder encoder, short[] samples, int startATU, int nSamples) {

        mixedAudioStreamAtATU(samples, startATU, nSamples);

        checkAndCleanPCMBuffers(startATU);
    }

    @Override
    public void VMMediaEncoder_onVideoProgress(VMMediaEncoder encoder, float progress) {
        // ignore
    }

    @Override
    public void VMMediaEncoder_onAudioProgress(VMMediaEncoder encoder, float progress) {


        // Weights the encoder's progress by this pass's share of items, e.g. 10 items, 4 done, 3
        // in this pass at 0.5: (4 + 0.5*3) / 10 = 0.55.
        float fullProgress = (mDoneItemCount + progress * mProcessingItemCount) / mTotalItemCount;

        if(mDelegate != null) {
            mDelegate.VMAudioMixer_onProgress(this, fullProgress);
        }
    }

    @Override
    public void VMMediaEncoder_onComplete(VMMediaEncoder encoder) {

        // Pending items mean the composition couldn't place them all, so this pass's file is
        // queued as an item spanning the whole composition and mixed in the next pass along with
        // them.
        if(mAudioItems.size() > 0) {

            CMTimeRange range = CMTimeRange.Make(CMTime.kCMTimeZero(), encoder.getMediaComposition().getTotalDuration());

            VMAudioItem item = VMMediaHelper.createAudioItem(encoder.getOutputFilePath(), 1.0f, range, range);
            mAudioItems.add(item);

            // Releases this pass's placed items and encoder before the composition is reused; the
            // new item stays in mAudioItems.
            closePass();

            // passCount 1 tells startPass that one pending item is a previous pass's output, not a
            // project item.
            startPass(1);
        }
        else {

            // Read before release(), which releases the encoder and the composition.
            String outputPath = encoder.getOutputFilePath();
            CMTime outputDuration = encoder.getMediaComposition().getTotalDuration();

            release();

            if(mDelegate != null) {

                mDelegate.VMAudioMixer_onProgress(this, 1.0f);

                mDelegate.VMAudioMixer_onComplete(this, outputPath, outputDuration);
            }
        }
    }

    @Override
    public void VMMediaEncoder_onCancel(VMMediaEncoder encoder) {

        release();

        if(mDelegate != null) {
            mDelegate.VMAudioMixer_onCancel(this);
        }
    }

    @Override
    public void VMMediaEncoder_onError(VMMediaEncoder encoder, String message) {

        release();

        if(mDelegate != null) {
            mDelegate.VMAudioMixer_onError(this, message);
        }
    }

    @Override
    public void VMMediaComposition_onReadyVideoFrame(VMMediaComposition composition, CMTime pts, List<VMVideoPlayUnit> units) {
        // ignore
    }

    /**
     * Composition push: feeds one decoded chunk of an item into that item's AudioElement, creating
     * the element on the first chunk.
     */
    @Override
    public void VMMediaComposition_onReadyAudioData(VMMediaComposition composition, CMTime pts, VMAudioPlayUnit unit,
                                                    ByteBuffer audioInputBuffer, long usOut) {

        // MediaComposition.DataDelegate callback

        VMAudioItem audioItem = (VMAudioItem)unit.getMediaItem();

        AudioElement element = mMapAudioElement.get(audioItem.getIdentifier());

        if(element == null) {

            element = new AudioElement();

            // The start comes from the output time of the first chunk seen, so the buffer begins
            // where this item's audio begins in the mix.
            int startATU = VMAudioUtil.usToATU(usOut, mEncoderSpec.mAudioSamplingRate);
            int endATU = VMAudioUtil.CMTimeToATU(audioItem.getDisplayTimeRange().getEnd(), mEncoderSpec.mAudioSamplingRate);

            element.mAudioPCMBuffer = new VMAudioPCMBuffer(mPCMBufferSize, mEncoderSpec.mAudioChannelCount, startATU, endATU - startATU);

            int inputChannelCount  = unit.getMediaItem().getMediaFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int inputSamplingRate = unit.getMediaItem().getMediaFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);

            // Sonic is created only when the rate or speed differs; e.g. 48000 Hz input gives rate
            // 48000/44100 ≈ 1.088.
            if(inputSamplingRate != mEncoderSpec.mAudioSamplingRate || audioItem.getSpeedScale() != 1.0f) {
                float rate = (float)inputSamplingRate / (float)mEncoderSpec.mAudioSamplingRate;

                // Built with the output channel count because addPCMBytes converts channels before
                // data reaches Sonic.
                element.mAudioConverter = new Sonic(inputSamplingRate, mEncoderSpec.mAudioChannelCount);
                element.mAudioConverter.setSpeed(audioItem.getSpeedScale());

                element.mAudioConverter.setRate(rate);
                element.mAudioConverter.setVolume(1.0f);
            }


            element.mStartATU = startATU;
            element.mEndATU = endATU;
            element.mInputChannelCount = inputChannelCount;
            element.mOutputChannelCount = mEncoderSpec.mAudioChannelCount;
            element.mRefVisualClip = (VisualClip)audioItem.getUserData(kMediaItem_VisualClip);
            element.mRefSoundData = (SoundData)audioItem.getUserData(kMediaItem_SoundData);

            mMapAudioElement.put(audioItem.getIdentifier(), element);
        }

        // Passes the buffer's backing array with the number of remaining bytes as the length.
        element.addPCMBytes(audioInputBuffer.array(), audioInputBuffer.remaining());
    }


    /* private */
    private boolean prepare() {

        // Items are collected and counted for progress before the composition exists, so a cancel
        // here skips building it.
        mAudioItems = collectAudioItemOnInit();

        mTotalItemCount = mAudioItems.size();

        if(mCancel) {
            return false;
        }

        final int compositionTrackSize = 4;

        mComposition = new VMMediaComposition(null);
        mComposition.setDataDelegate(this);
        // The first-available policy places items on tracks a0 to a3; what it can't place is read
        // back as unassigned in startPass.
        mComposition.setAssignPolicy(new VMMediaComposition.AssignPolicyFirstAvailable());

        for(int i=0; i<compositionTrackSize; i++) {
            String trackId = "a" + i;
            mComposition.addMediaTrack(VMMediaItem.TypeDef.AUDIO_ITEM, trackId);
        }

        return true;
    }

    /**
     * Hands all pending items to the composition, keeps the unplaced ones as the next pending
     * list, and starts an encoder writing to a new temp audio file; do-while(false) lets each
     * failure break to the single return.
     */
    private boolean startPass(int passCount) {

        if(mAudioItems.size() == 0) {
            return false;
        }

        boolean ret = true;

        do {

            if(checkCancelAndNotify()) {
                ret = false;
                break;
            }

            mComposition.beginUpdate();


            mComposition.addMediaItemList(mAudioItems);

            mComposition.commitUpdate();

            List<VMMediaItem> unassignedItems =  mComposition.getUnassignedMediaItems(VMMediaItem.TypeDef.AUDIO_ITEM);

            // Example with 10 items and four placed per pass: pass 0 gives done 0 and processing
            // 4. Pass 1 has 6 left plus the output file, so 7 pending, done 10-7+1 = 4, and with 3
            // unplaced, processing 7-1-3 = 3.
            mDoneItemCount = mTotalItemCount - mAudioItems.size() + passCount;
            mProcessingItemCount = mAudioItems.size() - passCount - unassignedItems.size();

            mAudioItems.clear();
            mAudioItems.addAll(unassignedItems);


            // Checked again after the composition update, so a cancel that arrived meanwhile stops
            // before an encoder is created.
            if(checkCancelAndNotify()) {
                ret = false;
                break;
            }

            // Start encode

            String outputPath = FileUtil.createNewTempAudioFilePath(VimoModuleInfo.context);

            mEncoder = new VMMediaEncoder(VimoModuleInfo.context, this, mEncoderSpec, outputPath);
            mEncoder.setMediaComposition(mComposition);

            // On setup failure the delegate gets "setup failed" and no encoder is started.
            if(mEncoder.setup() == false) {

                if(mDelegate != null) {
                    mDelegate.VMAudioMixer_onError(this, "setup failed");
                }

                ret = false;
                break;
            }

            mEncoder.start();

        }
        while (false);

        return ret;
    }

    /**
     * Releases the items placed in this pass, including an earlier pass's output item, then
     * empties the composition, frees all elements and releases the encoder; unplaced items in
     * mAudioItems are kept.
     */
    private void closePass() {

        if(mComposition != null) {
            List<VMMediaItem> assignedItems  = mComposition.getAssignedMediaItems(VMMediaItem.TypeDef.AUDIO_ITEM);

            for(VMMediaItem item : assignedItems) {
                item.release();
            }

            mComposition.clearItems();
        }


        for (Map.Entry<UUID, AudioElement> entry : mMapAudioElement.entrySet()) {
            AudioElement element = entry.getValue();
            element.release();
        }
        mMapAudioElement.clear();

        if(mEncoder != null) {
            mEncoder.release();
            mEncoder = null;
        }
    }


    /**
     * Once cancel was requested, releases everything, notifies the delegate and returns true;
     * callers stop on true.
     */
    private boolean checkCancelAndNotify() {

        if(mCancel) {
            release();

            if(mDelegate != null) {
                mDelegate.VMAudioMixer_onCancel(this);
            }
            return true;
        }

        return false;
    }




    /**
     * Zeroes the output, then adds each element's samples for the requested range, scaled by one
     * gain read at the request's start time, so a gain curve is applied in steps of one request.
     */
    private void mixedAudioStreamAtATU(short[] samples, int startATU, int nSamples) {


        CMTime startTime = VMAudioUtil.ATUtoCMTime(startATU, mEncoderSpec.mAudioSamplingRate);

        Arrays.fill(samples, (short)0);

        for (Map.Entry<UUID, AudioElement> entry : mMapAudioElement.entrySet()) {

            AudioElement element = entry.getValue();

            float gain = 1.0f;

            // A clip's gain is checked first, then a sound's; the pass-output item added in
            // VMMediaEncoder_onComplete is given neither key.
            if(element.mRefVisualClip != null) {

                gain = element.mRefVisualClip.getAudioGain(startTime);
            }
            else if(element.mRefSoundData != null) {

                gain = element.mRefSoundData.getSoundGain(startTime);
            }

            element.mAudioPCMBuffer.accInterval(samples, startATU, nSamples, gain);
        }

    }

    /**
     * Removes elements whose buffer ends before the given ATU, which the caller passes as the
     * start of the current request. Keys are gathered first because removing from a HashMap while
     * iterating its entry set throws.
     */
    private void checkAndCleanPCMBuffers(int endATU) {

        ArrayList<UUID> identifiers = new ArrayList<>();

        for (Map.Entry<UUID, AudioElement> entry : mMapAudioElement.entrySet()) {
            AudioElement element = entry.getValue();

            if(endATU > element.mAudioPCMBuffer.getEndATU()) {
                identifiers.add(entry.getKey());
            }
        }

        for (UUID identifier : identifiers) {

            AudioElement element = mMapAudioElement.get(identifier);
            element.release();
            mMapAudioElement.remove(identifier);
        }
    }

    /**
     * Builds one audio item per usable visual clip, then one per sound decoration, tagging each
     * with its source object. Null or invalid items are skipped, and a cancel stops collection
     * early with what was gathered.
     */
    private List<VMMediaItem> collectAudioItemOnInit() {

        List<VMMediaItem> mediaItems = new ArrayList<>();


        // collect video clips
        List<VisualClip> visualClips = mProject.getVisualClipList();

        for(VisualClip clip : visualClips) {


            if(mCancel) {
                break;
            }

            VMAudioItem audioItem = VMMediaHelper.createAudioItemFromVisualClip(clip);

            if(audioItem != null && audioItem.isValid()) {

                audioItem.putUserData(kMediaItem_VisualClip, clip);

                mediaItems.add(audioItem);
            }
        }


        // collect sound decos

        List<DecoData> decoList = mProject.getSoundDecoDataList();

        for(DecoData deco : decoList) {

            if(mCancel) {
                break;
            }

            VMAudioItem audioItem = VMMediaHelper.createAudioItemFromSoundDeco((SoundData)deco);

            if(audioItem != null && audioItem.isValid()) {

                audioItem.putUserData(kMediaItem_SoundData, deco);

                mediaItems.add(audioItem);
            }
        }


        return mediaItems;
    }
}
