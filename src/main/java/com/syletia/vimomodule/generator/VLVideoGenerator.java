package com.syletia.vimomodule.generator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import androidx.annotation.NonNull;

import com.alrivia.videointro.videoeditor.intromaker.utils.workqueue.ThreadHelper;
import com.syletia.vimomodule.VMMediaFramework.VMAudioPCMBuffer;
import com.syletia.vimomodule.VMMediaFramework.VMAudioUtil;
import com.syletia.vimomodule.VMMediaFramework.VMMediaEncoder;
import com.syletia.vimomodule.VMMediaFramework.composition.VMMediaComposition;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMAudioItem;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMMediaItem;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMVideoItem;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMAudioPlayUnit;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMVideoPlayUnit;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.renderer.VideoRendererGL;
import com.syletia.vimomodule.renderer.input_data.ClipRenderData;
import com.syletia.vimomodule.renderer.input_data.RenderHelper2;
import com.syletia.vimomodule.renderer.input_data.RenderInputData;
import com.syletia.vimomodule.renderer.input_data.TextureApplyOption;
import com.syletia.vimomodule.renderer.input_data.TransitionApplyOption;
import com.syletia.vimomodule.renderer.textures.VMBitmapTexture2D;
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture;
import com.syletia.vimomodule.renderer.textures.VMTexture2D;
import com.syletia.vimomodule.utils.VMMediaHelper;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.CGSize;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;

public class VLVideoGenerator extends VLGeneratorBase implements VMMediaComposition.DataDelegate, VMMediaEncoder.Delegate {
    // -------------------------------------------------------------------------------------------------------------------------------------------
    // MARK: - Private defs

    private static final boolean DEBUG_OPTION_SKIP_OVERLAY = false;
    private static final boolean DEBUG_OPTION_SKIP_AUDIO = false;
    private static final boolean DEBUG_OPTION_PLAY_AUDIO = false;

    /**
     * Overall progress is split into two stages. Audio mixing reports 0 to 0.4, and encoding
     * reports 0.4 to 1.0.
     */
    private static final float WEIGHT_AUDIO_MIX = 0.4f;
    private static final float WEIGHT_VIDEO_GEN = 1.0f - WEIGHT_AUDIO_MIX;
    private static final String kMediaItem_VisualClip = "visual_clip";


    // -------------------------------------------------------------------------------------------------------------------------------------------
    // MARK: - Private instance variables
    private Context mContext;
    private Project mProject;                       /** project source          */
    private CGSize mOutSize;                       /** output video size       */
    private int mFPS;                               /** output video FPS        */
    private String mOutputPath;                     /** output video file path  */
    private List<DecoData> mOverlayDecoList;        /** DecoData list for overlay types */
    private List<DecoData> mGraphicTransitionList;  /** Graphic transition deco list */

    private VLAudioMixer mAudioMixer;               /** mixer for all audio     */
    private VMAudioItem mMixedAudioItem;            /** Pointer to mixed audio item */

    private VMMediaEncoder.Specification mEncoderSpec;  /** encoder specification       */
    private VMMediaEncoder mEncoder;                    /** media encoder               */

    private VMMediaComposition mComposition;            /** composition with project    */
    private Map<UUID, VMAudioPCMBuffer> mMapPCMBuffer;  /** PCM buffer map              */
    /**
     * Bytes in 2 seconds of 16-bit PCM at the encoder's rate and channel count. With 44100 Hz and
     * 2 channels: 44100 * 2 bytes * 2 channels * 2 s = 352800 bytes.
     */
    private int mPCMBufferSize;                         /** buffer size for 2 sec       */

    private VideoRendererGL mRenderer;                  /** video renderer              */
    private CGRect mSurfaceRect;                        /** draw rect of surface        */

    private float mVideoProgress;                       /** progress of video encode (0 ~ 1.0f)    */
    private float mAudioProgress;                       /** progress of audio encode (0 ~ 1.0f)    */
    private Semaphore mRenderFrameSema;                 /** semaphore to block generating thread   */

    // -------------------------------------------------------------------------------------------------------------------------------------------
    // MARK: - Object lifecycle
    public VLVideoGenerator(@NonNull Context context, @NonNull Project project, CGSize outSize, int fps, @NonNull String outputPath) {
        // 1) Variable initialization except mixer instance
        mRenderer = null;
        mVideoProgress = 0.0f;
        mAudioProgress = 0.0f;
        mPCMBufferSize = 0;

        // 2) Keep output info
        mContext = context;
        mProject = project;
        mOutSize = outSize;
        mFPS = fps;
        mOutputPath = outputPath;

        // 3) Keep overlay deco data list
        mOverlayDecoList = mProject.getOverlayDecoDataList();
        mGraphicTransitionList = mProject.getGraphicTransitionDecoList();

        // 4) Prepare mixed audio
        mAudioMixer = null;
        mMixedAudioItem = null;

        // 5) Prepare encoder spec and encoder
        mEncoderSpec = new VMMediaEncoder.Specification();
        mEncoderSpec.mOutputFormat = MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4;

        mEncoderSpec.mHasAudioTrack                 = true;
        mEncoderSpec.mHasVideoTrack                 = true;
        mEncoderSpec.mFPS                           = mFPS;
        mEncoderSpec.mVideoMimeType                 = MediaFormat.MIMETYPE_VIDEO_AVC;
        mEncoderSpec.mVideoSize                     = mOutSize;
        mEncoderSpec.mAudioMimeType                 = MediaFormat.MIMETYPE_AUDIO_AAC;
        mEncoderSpec.mAudioChannelCount             = 2;
        mEncoderSpec.mAudioSamplingRate             = 44100;
        // 160 * 1024 = 163840 bits per second.
        mEncoderSpec.mAudioBitRate                  = 160 * 1024;

        mEncoder = null;

        // 6) Composition
        mPCMBufferSize = (int)((float)(mEncoderSpec.mAudioSamplingRate * 2/* short data */ * mEncoderSpec.mAudioChannelCount) * 2.0f/* seconds */);
        mComposition = null;
        mMapPCMBuffer = new HashMap<UUID, VMAudioPCMBuffer>();

        // 7) Renderer
        mRenderer = null;
        mSurfaceRect = null;

        // Starts with no permits, so each acquire in the frame callback waits for the one release
        // made after that frame is drawn.
        mRenderFrameSema = new Semaphore(0);
    }

    /**
     *  relesae instance
     */
    public void release() {
        // 1) Release audio mixer
        if( mAudioMixer != null ) {
            mAudioMixer.release();
            mAudioMixer = null;
        }

        // 2) Release mixed audio item
        if( mMixedAudioItem != null ) {
            // The mixed audio file is a temporary output, so it is deleted from disk before the
            // item is released.
            FileUtil.removeFilePath(mMixedAudioItem.getFilePath());
            mMixedAudioItem.release();
            mMixedAudioItem = null;
        }

        // 3) Release encoder
        if( mEncoder != null ) {
            // Each part is null-checked and then cleared, so repeated release() calls skip parts
            // already freed.
            mEncoder.release();
            mEncoder = null;
        }

        // 4) Release composition
        if( mComposition != null ) {
            // 4.1) Release video items
            List<VMMediaItem> videoItemList = mComposition.getMediaItemList(VMMediaItem.TypeDef.VIDEO_ITEM);
            // Video and audio items are released before the composition that holds them.
            for (VMMediaItem videoItem : videoItemList) {
                videoItem.release();
            }

            // 4.2) Release audio items and composition itself
            List<VMMediaItem> audioItemList = mComposition.getMediaItemList(VMMediaItem.TypeDef.AUDIO_ITEM);
            for (VMMediaItem audioItem : audioItemList) {
                audioItem.release();
            }

            mComposition.release();
            mComposition = null;
        }

        if( mMapPCMBuffer != null ) {
            mMapPCMBuffer.clear();
            mMapPCMBuffer = null;
        }

        // 5) Release video renderer
        if( mRenderer != null ) {
            mRenderer.destroy(null);
            mRenderer = null;
        }

        // 6) Reset render support
        OverlayDecoRenderer.cleanRenderTempData();

        // 7) Set nullable items
        mListener = null;
        mContext = null;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------
    // MARK: - Video processing


    /**
     *  generate video triggger
     */
    @Override
    public boolean start() {
        // 1) Run on audio mix thread
        ThreadHelper.startNewThread(() -> startAudioMixing());
        return true;
    }


    /**
     *  cancel generating task
     */
    @Override
    public void cancel() {
        // 1) Skib if already canceled
        if( mCancel ) return;
        // The flag is set first so that setup steps still pending in startVideoEncoding also stop.
        // Only stages that already exist are canceled directly.
        mCancel = true;

        // 2) Cancel all leaf task
        if( mAudioMixer != null ) {
            mAudioMixer.cancel();
        }

        if( mEncoder != null ) {
            mEncoder.cancel();
        }
    }



    // -------------------------------------------------------------------------------------------------------------------------------------------
    // MARK: - Private processing - Audio mixing
    /**
     *  start audio mixing
     */
    private void startAudioMixing() {
        // 1) Start audio mixing task
        mAudioMixer = new VLAudioMixer(mProject);
        mAudioMixer.setDelegate(new VLAudioMixer.Delegate() {
            @Override
            public void VMAudioMixer_onProgress(VLAudioMixer mixer, float progress) {
                if( mListener != null ) {
                    mListener.VimoGenerator_onProgress(progress * WEIGHT_AUDIO_MIX);
                }
            }

            @Override
            public void VMAudioMixer_onComplete(VLAudioMixer mixer, String audioMixFilePath, CMTime audioMixDuration) {
                // 1) Create audio item of mixed audio
                if( audioMixFilePath != null ) {
                    CMTimeRange timeRange = CMTimeRange.Make(CMTime.kCMTimeZero(), audioMixDuration);
                    // The mix is used at normal speed, with source and display ranges both
                    // spanning 0 to the mix duration.
                    mMixedAudioItem = VMMediaHelper.createAudioItem(audioMixFilePath, 1.0f/* speed */, timeRange, timeRange);
                }
                // 2) Fail... or just no audio
                else {
                    mMixedAudioItem = null;
                }

                // 3) Release audio mixer
                releaseAudioMixer();

                // 4) If success, next goes to video encoder
                int retCode = startVideoEncoding();
                // A return of 0 means a cancel arrived before encoding began, so the run finishes
                // without output. A return of 1 means the encoder delegate methods now own
                // finishing and releasing.
                if( retCode == 0 ) {
                    if( mListener != null ) mListener.VimoGenerator_onFinish(null, false);;
                    release();
                }
                // 5) After release instance, if error
                else if( retCode < 0 ) {
                    if( mListener != null ) mListener.VimoGenerator_onError("Failed to setup video encoder!!");
                    release();
                }
            }

            @Override
            public void VMAudioMixer_onCancel(VLAudioMixer mixer) {
                // Audio mix canceled, finish without output
                releaseAudioMixer();
                if( mListener != null ) mListener.VimoGenerator_onFinish(null, false);
            }

            @Override
            public void VMAudioMixer_onError(VLAudioMixer mixer, String message) {
                // Stop processing in error case
                mError = true;
                releaseAudioMixer();
                if( mListener != null ) mListener.VimoGenerator_onError("오류 발생");
            }
        });
        mAudioMixer.start();
    }

    /**
     * release audio mixer
     * @return  return true if released or null
     */
    private boolean releaseAudioMixer() {
        if( mAudioMixer == null ) return true;

        mAudioMixer.release();
        mAudioMixer = null;
        return true;
    }


    // -------------------------------------------------------------------------------------------------------------------------------------------
    // MARK: - Private processing - Media encoding
    /**
     *  start media encoding w/ mixed audio file
     *  @return     1 if encoding started, 0 if canceled, -1 if encoder setup failed
     */
    private int startVideoEncoding() {
        // The mCancel checks between steps pick up a cancel() made from another thread while setup
        // is running. A return of 0 makes the caller report a finish without output.
        if( mCancel ) return 0;

        // 1) Create and configure encoder
        mEncoderSpec.mHasAudioTrack = mMixedAudioItem != null;
        // The audio track is kept only when mixing produced a file. This must be set before the
        // encoder is built from the spec.
        mEncoder = new VMMediaEncoder(mContext, null, mEncoderSpec, mOutputPath);
        if( !mEncoder.setup() ) {
            return -1;
        }

        // The renderer below draws into the encoder's input surface, so it can only be created
        // after setup succeeds.
        if( mCancel ) return 0;

        // 2) Create GL context and configure renderer
        mRenderer = new VideoRendererGL(mEncoder.getVideoInputSurface(), mEncoderSpec.mVideoSize, 3, mProject.getAspectRatio());
        mRenderer.setDefaultBGColor(mProject.getProperties().mBgColor);
        mSurfaceRect = mRenderer.getSurfaceRect();

        // 3) Create composition and activate
        if( mCancel ) return 0;
        mComposition = new VMMediaComposition(new VMMediaComposition.InitDelegate() {
            @Override
            public VMSurfaceTexture VMMediaComposition_requestSurfaceTexture(VMMediaComposition composition) {
                // The composition gets its surface textures from the renderer and hands them back
                // to it. The renderer must therefore exist for as long as the composition does.
                return mRenderer.pollSurfaceTexture();
            }

            @Override
            public void VMMediaComposition_releaseSurfaceTexture(VMMediaComposition composition, VMSurfaceTexture surfaceTexture) {
                mRenderer.reclaimSurfaceTexture(surfaceTexture);
            }
        });
        if( mCancel ) return 0;
        mComposition.useImageCache(false);
        mComposition.setDataDelegate(this);
        mComposition.setAssignPolicy(new VMMediaComposition.AssignPolicyAlternating());

        // 4) Add media tracks
        if( mEncoderSpec.mHasAudioTrack ) {
            // The audio track is added only when there is mixed audio. Two video tracks are used
            // under the alternating assign policy set above.
            mComposition.addMediaTrack(VMMediaItem.TypeDef.AUDIO_ITEM, "a0");
        }
        mComposition.addMediaTrack(VMMediaItem.TypeDef.VIDEO_ITEM, "v0");
        mComposition.addMediaTrack(VMMediaItem.TypeDef.VIDEO_ITEM, "v1");

        // 5) Config items
        if( mCancel ) return 0;
        mComposition.beginUpdate();
        List<VisualClip> clipList = mProject.getVisualClipList();
        for (VisualClip clip : clipList) {
            if( mCancel ) break;

            VMVideoItem item = VMMediaHelper.createVideoItemFromVisualClip(clip, mOutSize);
            // Null or invalid items are skipped, so those clips are absent from the output.
            if( item != null && item.isValid() ) {
                mComposition.addMediaItem(item);
                // renderVideoFrame reads this user data back to find the clip, and it casts the
                // value to VisualClip.
                item.putUserData(kMediaItem_VisualClip, clip);
            }
        }
        // The mixed audio item is added to the composition here. The composition's release pass
        // frees it with the other audio items.
        if( mMixedAudioItem != null ) {
            mComposition.addMediaItem(mMixedAudioItem);
        }
        mComposition.commitUpdate();

        // 6) Set composition and assign encoder delegate
        if( mCancel ) return 0;
        // The composition has to be attached before the delegate is set and the encoder started.
        mEncoder.setMediaComposition(mComposition);
        mVideoProgress = 0.0f;
        // Without an audio track no audio progress arrives, so it starts at 1.0. Otherwise the
        // mean could never pass 0.5 and overall progress would stop at 0.7.
        mAudioProgress = !mEncoderSpec.mHasAudioTrack ? 1.0f : 0.0f;

        // 7) Run encoder
        if( mCancel ) return 0;
        mEncoder.setDelegate(this);
        mEncoder.start();

        return 1;
    }



    // -------------------------------------------------------------------------------------------------------------------------------------------
    // MARK: - Private processing - Rendering
    /**
     *  check if containg overlay dco
     * @param   time target time
     */
    private boolean containsOverlayDeco(@NonNull CMTime time) {
        // Returns true as soon as any overlay deco or graphic transition covers the time.
        for( DecoData decoData : mOverlayDecoList ) {
            if(decoData.containsTime(time) ) {
                return true;
            }
        }

        for( DecoData decoData : mGraphicTransitionList ) {
            if( decoData.containsTime(time) ){
                return true;
            }
        }
        return false;
    }

    /**
     * generate single frame (called in VMMediaComposition_onReadyVideoFrame)
     */
    private void renderVideoFrame(@NonNull CMTime time, List<VMVideoPlayUnit> unitList) {
        // With no play units nothing is drawn for this time.
        if( unitList.size() == 0 ) return;

        // 1) Make RenderInputData
        RenderInputData inputData = new RenderInputData();

        // 2) Set base time
        inputData.setTime(time.copy());

        // 3) Draw each unit list
        for( int i = 0; i < unitList.size(); i++ ) {
            VMVideoPlayUnit unit = unitList.get(i);
            VisualClip visualClip = (VisualClip) unit.getMediaItem().getUserData(kMediaItem_VisualClip);
            VMSurfaceTexture surfaceTexture = unit.getSurfaceTexture();

            // Each unit's clip supplies the texture draw options and the transition options for
            // this time. The project background color is passed in for the draw options.
            TextureApplyOption visualOption = RenderHelper2.INSTANCE.setupTextureDrawInfo(visualClip, surfaceTexture, mProject.getProperties().mBgColor);
            TransitionApplyOption transOption = RenderHelper2.INSTANCE.setupTransitionApplyInfo(time, visualClip);

            ClipRenderData clipData = new ClipRenderData(surfaceTexture, visualOption, transOption);
            inputData.getClipList().add(clipData);
        }

        // 4) Apply fx
        inputData.setFxList(RenderHelper2.INSTANCE.genFxApplyInfo(time, mProject.getFilterDecoDataList()));
        inputData.setFxMosaicList(RenderHelper2.INSTANCE.genFxMosaicApplyInfo(time, mProject.getMosaicDataList(time), mProject.getAspectRatio()));

        // 5) Draw overlay decos
        inputData.setOverlayTextures(drawOverlayDeco(time));

        // 6) Render with renderer
        mRenderer.drawFrame(inputData);
    }

    /**
     * Draw overlay deco into texture and return list
     * @param time      base time
     * @return  texture list
     */
    private List<VMTexture2D> drawOverlayDeco(@NonNull CMTime time) {
        // The list holds at most the single shared overlay texture.
        List<VMTexture2D> overlayList = new ArrayList<>(1);

        // 1) Draw overlay deco list into texture
        if (!containsOverlayDeco(time)) {
            return overlayList;
        }

        VMBitmapTexture2D bitmapTexture = mRenderer.getOverlayTexture();
        Canvas canvas = bitmapTexture.getCanvas();
        // The overlay texture is shared across frames, so it is cleared to transparent before each
        // draw. Otherwise the previous frame's decos would remain.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        boolean drawed = OverlayDecoRenderer.renderOverlayDecoInProject(mProject, canvas, time);
        // The texture is passed on only when something was actually drawn into it.
        if( drawed ) {
            overlayList.add(bitmapTexture);
        }
        return overlayList;
    }



    // -------------------------------------------------------------------------------------------------------------------------------------------
    // MARK: - Private processing - Inner delegate methods
    private void __________internal_delegate_impl__________() {}

    /**
     *  On ready video frame
     * @param composition           composition instance
     * @param time                  current time
     * @param unitList              video unit candidatas
     */
    @Override
    public void VMMediaComposition_onReadyVideoFrame(VMMediaComposition composition, CMTime time, List<VMVideoPlayUnit> unitList) {
        // 1) Block to end of rendering a frae
        mRenderer.runOnRenderThread(() -> {
            // GL drawing has to run on the renderer's thread, not on the composition's callback
            // thread.
            renderVideoFrame(time, unitList);
            mRenderFrameSema.release();
        });
        // The composition callback does not return until the render thread has drawn the frame.
        // The unit list and its surface textures are only used while this call is still in
        // progress.
        mRenderFrameSema.acquireUninterruptibly();
    }

    /**
     * On ready audio data
     * @param composition           composition instance
     * @param time                  current time
     * @param unit                  element unit
     * @param buffer                buffer of audio sample data
     * @param startTimeUs           buffer sample time
     */
    @Override
    public void VMMediaComposition_onReadyAudioData(VMMediaComposition composition, CMTime time, VMAudioPlayUnit unit, ByteBuffer buffer, long startTimeUs) {
        // 1) Get buffer
        VMMediaItem mediaItem = unit.getMediaItem();
        // One PCM buffer per media item, keyed by its identifier. It is created on the item's
        // first chunk and reused for later chunks.
        VMAudioPCMBuffer pcmBuffer = mMapPCMBuffer.get(mediaItem.getIdentifier());

        // 2) If null, make new one
        if( pcmBuffer == null ) {
            // 2.1) Get item's sample range
            int startATU = VMAudioUtil.usToATU(startTimeUs, mEncoderSpec.mAudioSamplingRate);
            int endATU = VMAudioUtil.CMTimeToATU(mediaItem.getDisplayTimeRange().getEnd(), mEncoderSpec.mAudioSamplingRate);

            // 2.2) Create new audio buffer
            pcmBuffer = new VMAudioPCMBuffer(mPCMBufferSize, mEncoderSpec.mAudioChannelCount, startATU, endATU-startATU);
            mMapPCMBuffer.put(mediaItem.getIdentifier(), pcmBuffer);
        }

        // 3) Kee audio data
        pcmBuffer.addData(buffer.array(), buffer.remaining());
    }

    /**
     *  On next audio data chunk
     * @param encoder   encoder instance
     * @param pcmData   pcm data
     * @param atu       sample index
     * @param numSample count of samples
     */
    @Override
    public void VMMediaEncoder_audioDataInRange(VMMediaEncoder encoder, short[] pcmData, int atu, int numSample) {
        // 1) Clean up pcm buffer
        Arrays.fill(pcmData, (short)0);

        // 2) Collect all audio data
        for( Map.Entry<UUID, VMAudioPCMBuffer> entry : mMapPCMBuffer.entrySet() ) {
            VMAudioPCMBuffer buffer = entry.getValue();
            buffer.accInterval(pcmData, atu, numSample, 1.0f);
        }
    }

    /**
     * Progress update of video encoding
     * @param encoder   encoder instance
     * @param progress  video encoding progress (0~1.0f)
     */
    @Override
    public void VMMediaEncoder_onVideoProgress(VMMediaEncoder encoder, float progress) {
        mVideoProgress = progress;
        if( mListener != null ) {
            // Encoding progress is the mean of video and audio progress, scaled into the encoding
            // share. For example, video 0.5 and audio 1.0 give 0.4 + (1.5 * 0.6 * 0.5) = 0.85.
            mListener.VimoGenerator_onProgress(WEIGHT_AUDIO_MIX + ((mVideoProgress + mAudioProgress) * WEIGHT_VIDEO_GEN * 0.5f));
        }
    }

    /**
     * Progress update of audio encoding
     * @param encoder   encoder instance
     * @param progress  audio encoding progerss (0~1.0f)
     */
    @Override
    public void VMMediaEncoder_onAudioProgress(VMMediaEncoder encoder, float progress) {
        mAudioProgress = progress;
        if( mListener != null ) {
            mListener.VimoGenerator_onProgress(WEIGHT_AUDIO_MIX + ((mVideoProgress + mAudioProgress) * WEIGHT_VIDEO_GEN * 0.5f));
        }
    }

    /**
     * On finish processing
     * @param encoder       encoder instance
     */
    @Override
    public void VMMediaEncoder_onComplete(VMMediaEncoder encoder) {
        // The listener is notified before release(), which clears mListener.
        mComplete = true;
        if( mListener != null ) {
            mListener.VimoGenerator_onFinish(mOutputPath, true);
        }
        release();
    }

    /**
     *  On canceled from user
     * @param encoder       encoder instance
     */
    @Override
    public void VMMediaEncoder_onCancel(VMMediaEncoder encoder) {
        mCancel = true;
        if( mListener != null ) {
            mListener.VimoGenerator_onFinish(mOutputPath, false);
        }
        release();
    }

    /**
     * On error
     * @param encoder       encoder instance
     * @param message       error message
     */
    @Override
    public void VMMediaEncoder_onError(VMMediaEncoder encoder, String message) {
        mError = true;
        if( mListener != null ) {
            mListener.VimoGenerator_onError("오류가 발생하였습니다.");
        }
        release();
    }

    private void __________internal_rendering_support__________() {}

    // -------------------------------------------------------------------------------------------------------------------------------------------
    // MARK: - Private processing - Inner rendering support methods
    private void __________internal_support_methods__________() {}
}
