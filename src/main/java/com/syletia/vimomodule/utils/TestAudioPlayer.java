/*
 * Plays the audio of a project, or of a given item list, through an AudioTrack by feeding the
 * items to a four-track audio composition and mixing what it returns. start() runs startPass,
 * which commits the items and starts a worker thread that advances the composition ahead of
 * playback in 1/30 s steps. For each chunk of an item's PCM, the composition calls
 * onReadyAudioData, which converts the channel layout and rate into a per-item AudioElement
 * buffer. The same thread sums every element's interval with its clip or sound gain and writes the
 * mix to the track, and start() blocks until that thread ends.
 */
package com.syletia.vimomodule.utils;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.util.Log;

import com.syletia.vimomodule.VMMediaFramework.VMAudioPCMBuffer;
import com.syletia.vimomodule.VMMediaFramework.VMAudioUtil;
import com.syletia.vimomodule.VMMediaFramework.VMMediaEncoder;
import com.syletia.vimomodule.VMMediaFramework.composition.VMMediaComposition;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMAudioItem;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMMediaItem;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMAudioPlayUnit;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMVideoPlayUnit;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimoutil.time.CMTime;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import org.vinuxproject.sonic.Sonic;

public class TestAudioPlayer implements VMMediaComposition.DataDelegate
{

    /**
     * User-data keys under which collectAudioItemOnInit stores each item's source clip or sound
     * decoration; onReadyAudioData reads them back so the mixer can ask that object for its gain.
     */
    private static final String kMediaItem_VisualClip = "clip_id";
    private static final String kMediaItem_SoundData = "sound_id";

    // playing
    private static final int   MIN_AUDIO_BUFFER_SIZE = 1024 * 4 * 2 * 8;
    /**
     * How far ahead, in seconds, the composition is updated before and during playback; it also
     * sizes mPCMBufferSize.
     */
    private static final float PREBUFFER_TIME = 2.0f;

    // project reference
    private CMTime         mDuration;
    /**
     * Items to mix; startPass replaces its contents with the composition's unassigned items after
     * a pass, and release() releases and drops them.
     */
    private List<VMMediaItem> mAudioItems;

    // encoder specification
    private VMMediaEncoder.Specification mEncoderSpec;

    // buffers for rendering
    private Map<UUID, AudioElement> mMapAudioElement;

    // for playing
    private AudioTrack mAudioPlayer;
    // mixer resampling type
    public static final int RESAMPLE_SONIC = 0;
    public static final int RESAMPLE_SONIC2 = 1;
    /**
     * Read only when an element is first created in onReadyAudioData, so a change affects only
     * items not seen yet.
     */
    public int mResamplerType = RESAMPLE_SONIC;

    // instances
    private VMMediaComposition mComposition;
    /**
     * Size passed to each VMAudioPCMBuffer: with the fixed spec, 44100 * 4 * 2 * 2.0 = 705600.
     */
    private int mPCMBufferSize;

    // MARK:- Constructors
    public TestAudioPlayer(Project project) {

        // save reference
        mDuration = project.getDuration();
        // Gathers audio from video clips and sound decorations, skipping anything the helper
        // cannot turn into a valid item.
        mAudioItems = collectAudioItemOnInit(project);

        initialize();
    }

    public TestAudioPlayer(List<VMMediaItem> itemList, CMTime duration) {

        // save reference
        mDuration = duration;
        // The list is kept, not copied, so startPass and release() clear and refill the caller's
        // own list.
        mAudioItems = itemList;

        initialize();
    }

    private void initialize() {
        mComposition = new VMMediaComposition(null);
        mComposition.setDataDelegate(this);
        // Four audio tracks, a0 to a3, are added; the assign policy decides which track each item
        // is placed on.
        mComposition.setAssignPolicy(new VMMediaComposition.AssignPolicyFirstAvailable());
        for (int i=0;i<4;i++)
            mComposition.addMediaTrack(VMMediaItem.TypeDef.AUDIO_ITEM, "a"+i);

        // initialize encoder specification
        mEncoderSpec = new VMMediaEncoder.Specification();
        {
            // general
            mEncoderSpec.mOutputFormat = 0;
            mEncoderSpec.mHasAudioTrack = true;
            mEncoderSpec.mHasVideoTrack = false;
            // Of these general settings, only the frame rate drives playback here: startPass steps
            // the composition by 1/30 s per iteration.
            mEncoderSpec.mFPS = 30;

            // audio
            mEncoderSpec.mAudioMimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
            mEncoderSpec.mAudioChannelCount = 2;
            // The track is created from these values, so the mix is 44100 Hz stereo 16-bit PCM and
            // every input is converted to that.
            mEncoderSpec.mAudioSamplingRate = 44100;
            mEncoderSpec.mAudioBitRate = 160 * 1024;

        }

        // initialize buffer
        mMapAudioElement = new HashMap<>();

        // player
        mAudioPlayer = VMAudioUtil.createAudioTrack( mEncoderSpec.mAudioSamplingRate,
                                                     mEncoderSpec.mAudioChannelCount,
                                                     AudioFormat.ENCODING_PCM_16BIT );
        mAudioPlayer.setVolume(1.0f);

        // pcm buffer size
        mPCMBufferSize = (int)(mEncoderSpec.mAudioSamplingRate * 4 * mEncoderSpec.mAudioChannelCount * PREBUFFER_TIME);
    }

    /**
     * Releases the composition, every item, the audio elements and the track; each is nulled or
     * cleared, so a second call does nothing.
     */
    public void release()
    {
        // release composition
        if ( mComposition != null ) {
            mComposition.release();
            mComposition = null;
        }
        // release media items
        if ( mAudioItems != null ) {
            for ( VMMediaItem item : mAudioItems )
                item.release();
            mAudioItems.clear();
            mAudioItems = null;
        }
        // release audio elements
        if ( mMapAudioElement != null ) {
            for ( AudioElement element : mMapAudioElement.values() )
                element.release();
            mMapAudioElement.clear();
        }
        // release audio track
        if ( mAudioPlayer != null ) {
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }

    /**
     * Synchronous: play() starts the track, startPass blocks until the mix thread has written the
     * whole duration, then stop() ends playback. With no items, startPass returns at once and the
     * track is stopped right away.
     */
    public void start() {

        mAudioPlayer.play();
        startPass(0);
        mAudioPlayer.stop();

    }

    public void cancel() {

    }


    // MARK:- Data Delegate

    @Override
    public void VMMediaComposition_onReadyVideoFrame(VMMediaComposition composition, CMTime compositionTime, List<VMVideoPlayUnit> playUnits) {
        // do nothing for audio playing
    }

    /**
     * The first chunk of an item creates its AudioElement, keyed by the item identifier, with a
     * buffer spanning from that chunk's unit time to the end of the item's display range; later
     * chunks reuse it. Every chunk is then passed through the element's conversion into that
     * buffer.
     */
    @Override
    public void VMMediaComposition_onReadyAudioData(VMMediaComposition composition, CMTime compositionTime, VMAudioPlayUnit playUnit, ByteBuffer buff, long unitTimeUS) {

        // get audio item for processing
        VMAudioItem item = (VMAudioItem)playUnit.getMediaItem();

        // get audio buffer from map
        AudioElement audioElement = mMapAudioElement.get(item.getIdentifier());

        // create audio buffer data
        if ( audioElement == null ) {

            // create audio element instance
            audioElement = new AudioElement();

            // time range in ATU
            int beginATU = VMAudioUtil.usToATU( unitTimeUS, mEncoderSpec.mAudioSamplingRate );
            // endATU - beginATU becomes the buffer length, so the range starts at the first
            // delivered chunk rather than at the display start.
            int endATU = VMAudioUtil.CMTimeToATU( item.getDisplayTimeRange().getEnd(), mEncoderSpec.mAudioSamplingRate );

            // audio data for mixing
            audioElement.mAudioPCMBuffer = new VMAudioPCMBuffer( mPCMBufferSize,
                                                                 mEncoderSpec.mAudioChannelCount,
                                                                 beginATU,
                                                                 endATU - beginATU );

            // create audio converter
            //   - if the sampling rate or speed is not matched
            MediaFormat mediaFormat= playUnit.getMediaItem().getMediaFormat();
            int inputSamplingRate = mediaFormat.getInteger( MediaFormat.KEY_SAMPLE_RATE );
            // Rate and channel count come from the source format, not from the output spec, and
            // decide below whether conversion is needed.
            int inputChannelCount = mediaFormat.getInteger( MediaFormat.KEY_CHANNEL_COUNT );

            // initialize resampler
            if ( inputSamplingRate != mEncoderSpec.mAudioSamplingRate || item.getSpeedScale() != 1.0f )
            {
                // select resampler type
                if ( mResamplerType == RESAMPLE_SONIC )
                {
                    // for resampler
                    final float outputRate = (float)inputSamplingRate / mEncoderSpec.mAudioSamplingRate;
                    // The volume is fixed at 1.0; per-item gain is applied later at mixing time.
                    final float audioScale = 1.0f;
                    float outputSpeed = item.getSpeedScale();

                    // create sonic instance
                    audioElement.mAudioConverter = new Sonic(inputSamplingRate, mEncoderSpec.mAudioChannelCount);
                    // Sonic is built with the output channel count because addPCMBytes converts
                    // channels before resampling. Speed is the item's speed scale and rate is
                    // input over output, e.g. a 48000 Hz source gives 48000 / 44100 ≈ 1.088.
                    audioElement.mAudioConverter.setSpeed(outputSpeed);
                    audioElement.mAudioConverter.setRate(outputRate);
                    audioElement.mAudioConverter.setVolume(audioScale);
                }
                else if (mResamplerType == RESAMPLE_SONIC2) {
                    // Same speed, rate and volume settings as the Sonic branch, through the Sonic2
                    // API.
                    final float rateScale = (float)inputSamplingRate / mEncoderSpec.mAudioSamplingRate;
                    final float playSpeed = item.getSpeedScale();

                    audioElement.mSonic2 = new Sonic2(inputSamplingRate, mEncoderSpec.mAudioChannelCount);
                    audioElement.mSonic2.setSpeed(playSpeed);
                    audioElement.mSonic2.setRate(rateScale);
                    audioElement.mSonic2.setVolume(1.0f);
                }

            }

            // save params
            audioElement.mStartATU = beginATU;
            audioElement.mEndATU = endATU;
            // addPCMBytes compares the two counts to decide whether to convert the layout first.
            audioElement.mInputChannelCount = inputChannelCount;
            audioElement.mOutputChannelCount = mEncoderSpec.mAudioChannelCount;

            // visual clip
            audioElement.mRefVisualClip = (VisualClip)item.getUserData(kMediaItem_VisualClip);
            // Items collected from a project carry one of these; when both are null the mixer uses
            // a gain of 1.0.
            audioElement.mRefSoundData = (SoundData)item.getUserData(kMediaItem_SoundData);

            // add to map
            mMapAudioElement.put( item.getIdentifier(), audioElement );
        }

        // add pcm byte array at mix object
        audioElement.addPCMBytes(buff.array(), buff.remaining());
    }

    // MARK:- Audio Playing Process

    private boolean startPass(int pass) {
        Log.d("choi", "VMAudioMixer.startPass() start");

        // check pass
        if ( mAudioItems.size() == 0 )
            return false;

        // Items are added between beginUpdate and commitUpdate, and the unassigned list is read
        // only after the commit.
        mComposition.beginUpdate();

        mComposition.addMediaItemList( mAudioItems );
        mComposition.commitUpdate();

        // Kept aside and written back into mAudioItems once the pass ends.
        List<VMMediaItem> mediaItemList = mComposition.getUnassignedMediaItems( VMMediaItem.TypeDef.AUDIO_ITEM );
        CMTime trackTime = CMTime.kCMTimeZero();
        // One step is 1/30 s at the nanosecond time scale; both updating and mixing advance by
        // this step.
        CMTime trackStep = CMTime.NewWithSeconds(1.0f / mEncoderSpec.mFPS, VimoModuleConfig.TIME_SCALE_NANO);

        // Released by the mix thread when it finishes, so startPass can block until all audio has
        // been written.
        Semaphore audioSema = new Semaphore(0);
        // start background composition thread
        Thread audioMixThread = new Thread( () -> {

            // update composition for pre buffer time
            CMTime playTime = trackTime;
            // The pre-buffer target is 2 s, or the total duration if the composition is shorter; a
            // 1.5 s composition is updated at 0, 1/30, … 44/30 s, i.e. 45 steps.
            CMTime prebufferTime = CMTime.Min( CMTime.NewWithSeconds(PREBUFFER_TIME, VimoModuleConfig.TIME_SCALE_NANO), mComposition.getTotalDuration() );

            // pre-update target time
            CMTime updateTime = CMTime.kCMTimeZero();

            // audio buffer
            short[] audioBuff = new short[ 81920 ];

            // pre-buffering
            while ( CMTime.Compare( updateTime, prebufferTime ) < 0 ) {
                // Fills the element buffers before the first write, so the first steps have data
                // to mix.
                mComposition.updateAudioToTime(updateTime, true, false);
                updateTime = CMTime.Add( updateTime, trackStep );
            }


            // update ahead
            while( CMTime.Compare( playTime, mComposition.getTotalDuration() ) <= 0 ) {

                // pre-buffering
                if ( CMTime.Compare( updateTime, mComposition.getTotalDuration() ) < 0 ) {
                    mComposition.updateAudioToTime(updateTime, true, false);
                    updateTime = CMTime.Add( updateTime, trackStep );
                }

                // get target time
                CMTime playNextTime = CMTime.Add( playTime, trackStep );
                int prevATU = VMAudioUtil.CMTimeToATU( playTime, mEncoderSpec.mAudioSamplingRate );
                // The end is clamped to the total duration, so the last step reads only what
                // remains.
                int currATU = VMAudioUtil.CMTimeToATU( CMTime.Min( playNextTime, mComposition.getTotalDuration() ), mEncoderSpec.mAudioSamplingRate );
                int readSize = currATU - prevATU;

                // prepare audio buffer
                if ( audioBuff.length < ( (currATU - prevATU) * 2 ) ) {
                    audioBuff = new short[ (currATU - prevATU) * 3 ];
                }

                // mixed audio stream at target time
                mixedAudioStreamAtATU( audioBuff, prevATU, readSize );

                // The offset expression evaluates to zero, so samples are taken from the start of
                // audioBuff; readSize * 2 shorts are written.
                mAudioPlayer.write(audioBuff, (prevATU * 0) * mEncoderSpec.mAudioChannelCount * 2, readSize * 2 );

                // update target time
                playTime = playNextTime;

            }

            // release
            audioSema.release();

        } );
        audioMixThread.start();

        // wait audio thread end
        audioSema.acquireUninterruptibly();

        // restore list
        mAudioItems.clear();
        // mAudioItems now holds only what the composition reported as unassigned.
        mAudioItems.addAll( mediaItemList );

        Log.d("choi", "VMAudioMixer.startPass() end");
        return true;
    }

    /**
     * Each project source becomes at most one audio item tagged with its source object; from the
     * visual list, only video clips produce items.
     */
    private List<VMMediaItem> collectAudioItemOnInit(Project project) {

        List<VMMediaItem>  mediaItems = new ArrayList<>();

        // collect audio items from visual clips
        for( VisualClip clip : project.getVisualClipList() )
        {

            // Returns null for clips that are not video, and those are skipped below.
            VMAudioItem item = VMMediaHelper.createAudioItemFromVisualClip(clip);

            // skip invalid items
            if ( item == null || !item.isValid() )
                continue;

            // link clip
            item.putUserData(kMediaItem_VisualClip, clip);
            mediaItems.add(item);
        }

        // construct audio deco
        for( DecoData decoData : project.getSoundDecoDataList() ) {

            // Every entry of the sound deco list is cast to SoundData, so the list must hold only
            // that type.
            SoundData soundData = (SoundData)decoData;
            VMAudioItem item = VMMediaHelper.createAudioItemFromSoundDeco(soundData);

            if ( item == null || !item.isValid() )
                continue;

            // The DecoData reference is stored, and onReadyAudioData casts it back to SoundData.
            item.putUserData(kMediaItem_SoundData, decoData);
            mediaItems.add( item );
        }

        return mediaItems;
    }

    /**
     * Sums all element buffers into buff over readSize units starting at atu. buff is zeroed
     * first, so it holds only this step's mix. Gain is read at the step's start time, so it
     * changes once per step, every 1/30 s.
     */
    private void mixedAudioStreamAtATU( short[] buff, int atu, int readSize ) {

        CMTime cmTime = VMAudioUtil.ATUtoCMTime( atu, mEncoderSpec.mAudioSamplingRate );

        // clear buffer
        Arrays.fill(buff, (short)0x0 );

        // add pcm data of all audio tracks
        for ( Map.Entry<UUID, AudioElement> entry : mMapAudioElement.entrySet() ) {

            AudioElement element = entry.getValue();
            float gain = 1.0f;

            // acc PCM samples for mixing
            if ( element.mRefVisualClip != null )
                gain = element.mRefVisualClip.getAudioGain(cmTime);
            else if ( element.mRefSoundData != null ) {
                // A sound decoration supplies the gain only when the element has no visual clip.
                gain = element.mRefSoundData.getSoundGain(cmTime);
            }

            // accInterval adds this element's samples, scaled by gain, into buff.
            element.mAudioPCMBuffer.accInterval( buff, atu, readSize, gain );
        }
    }

    // MARK:- Includes

    //   - audio element
    private static class AudioElement {
        // resamplers
        public Sonic mAudioConverter = null;
        /**
         * At most one of the two resamplers is set, chosen by mResamplerType when the element is
         * created; with neither, bytes pass through unchanged.
         */
        public Sonic2 mSonic2 = null;
        // - audio channel count
        public int mInputChannelCount;
        /**
         * When the counts differ, chunks pass through mChBuffer first. The scratch buffers start
         * at MIN_AUDIO_BUFFER_SIZE, 65536 bytes, and only grow.
         */
        public int mOutputChannelCount;
        // - pcm buffer ( for mix )
        public VMAudioPCMBuffer mAudioPCMBuffer;
        // - pcm channel conversion buffer
        private byte[] mChBuffer = new byte[MIN_AUDIO_BUFFER_SIZE];
        // - pcm convert buffer
        private byte[] mConvBuffer = new byte[MIN_AUDIO_BUFFER_SIZE];
        // visualClip for get audio gain
        public VisualClip mRefVisualClip;
        public SoundData  mRefSoundData;
        // time range in ATU
        public int mStartATU;
        public int mEndATU;


        public AudioElement() {
        }

        /**
         * Closes the Sonic converter and nulls the buffer and resampler references.
         */
        public void release() {
            if ( mAudioConverter != null ) {
                mAudioConverter.close();
                mAudioConverter = null;
            }
            mAudioPCMBuffer = null;
            mSonic2 = null;
        }

        /**
         * Runs each chunk through up to two stages, channel layout conversion and then whichever
         * resampler exists, and appends the result to mAudioPCMBuffer.
         */
        public void addPCMBytes( byte[] inputBuff , int inputSize ) {


            byte[]  procBuff = inputBuff;
            int     procSize = inputSize;

            // convert PCM channel layout
            if ( mInputChannelCount != mOutputChannelCount ) {

                // Estimated output size, e.g. 4096 mono bytes become 8192 stereo bytes; the actual
                // size is what convertPCMChannels returns.
                int chBufferSize = ( procSize * mOutputChannelCount ) / mInputChannelCount;

                // Keeps 16 bytes of slack; on growth the buffer is doubled past the need, e.g. a
                // need of 8192 gives (8192 + 16) * 2 = 16416.
                if ( mChBuffer.length < (chBufferSize + 16) )
                    mChBuffer = new byte[(chBufferSize + 16) * 2];

                chBufferSize = VMAudioUtil.convertPCMChannels( mChBuffer, mOutputChannelCount,
                                                               inputBuff, inputSize,
                                                               mInputChannelCount );

                procBuff = mChBuffer;
                procSize = chBufferSize;
            }

            // Sonic is drained in a loop until availableBytes reports zero, so everything it
            // produces for this chunk lands in the buffer now.
            if ( mAudioConverter != null ) {

                // put bytes to converter
                mAudioConverter.putBytes( procBuff, procSize );

                // get audio by packet until audio converter is empty
                while (true) {

                    // buffer for convert
                    int availableBytes = mAudioConverter.availableBytes();

                    // break if converter is empty
                    if ( availableBytes == 0 )
                        break;

                    // prepare convert buffer ( maybe operated per packet )
                    if ( mConvBuffer.length < availableBytes )
                        mConvBuffer = new byte[ availableBytes * 2 ];

                    // get audio stream from audio converter
                    mAudioConverter.receiveBytes( mConvBuffer, availableBytes );

                    // add pcm data to pcm buffer
                    mAudioPCMBuffer.addData( mConvBuffer, availableBytes );

                }       // END : while

            }

            else if (mSonic2 != null) {

                // Sonic2 is read once per chunk into a buffer at least samplesAvailable long, and
                // only a positive read count is appended.
                mSonic2.writeBytesToStream(procBuff, procSize);
                int availableSize = mSonic2.samplesAvailable();

                // prepare convert buffer ( maybe operated per packet )
                if ( mConvBuffer.length < availableSize )
                    mConvBuffer = new byte[ availableSize * 2 ];

                int readSize = mSonic2.readBytesFromStream( mConvBuffer, mConvBuffer.length );
                if ( readSize > 0 )
                    mAudioPCMBuffer.addData( mConvBuffer, readSize );

            }

            // no conversion needed
            else {
                mAudioPCMBuffer.addData(procBuff, procSize);
            }


            return;
        }

    }

}
