/*
 * Renders one composited video frame at a time with OpenGL ES on a dedicated render thread, into
 * an EGL surface wrapped around the output Surface. In drawFrame, clip frames from pooled surface
 * textures are cropped and filtered, then transformed and adjusted, then blended through
 * transition units into an offscreen clip texture. Deco filters and adjusts then ping-pong between
 * that texture and a temporary one. The result, any mosaics and premultiplied overlays are drawn
 * to the surface, which is swapped with the frame's presentation time. The constructor blocks
 * until setup has built the surface, texture pool, programs and the one shared render unit on the
 * render thread, and destroy blocks until they are released there.
 */
package com.syletia.vimomodule.renderer;

import android.graphics.Matrix;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.syletia.vimomodule.clip.transition.TransitionUnitApplication;
import com.syletia.vimomodule.deco.Overlay.mosaic.FxMosaicData;
import com.syletia.vimomodule.frame.FrameAdjust;
import com.syletia.vimomodule.renderer.input_data.ClipRenderData;
import com.syletia.vimomodule.renderer.input_data.FxAdjustApplyInfo;
import com.syletia.vimomodule.renderer.input_data.FxApplyInfoBase;
import com.syletia.vimomodule.renderer.input_data.FxApplyInfoDefs;
import com.syletia.vimomodule.renderer.input_data.FxFilterApplyInfo;
import com.syletia.vimomodule.renderer.input_data.FxMosaicApplyInfo;
import com.syletia.vimomodule.renderer.input_data.RenderInputData;
import com.syletia.vimomodule.renderer.input_data.TextureApplyOption;
import com.syletia.vimomodule.renderer.input_data.TransitionApplyOption;
import com.syletia.vimomodule.renderer.renderUnits.VMRenderOption;
import com.syletia.vimomodule.renderer.renderUnits.VMRenderUnit1In;
import com.syletia.vimomodule.renderer.shaders.FilterCodeGenerator;
import com.syletia.vimomodule.renderer.shaders.VLGLParams1In;
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InAdjust;
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InAlpha;
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InBlur;
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InFilter;
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InMotionBlur;
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InPixellate;
import com.syletia.vimomodule.renderer.shaders.VLGLParamsBase;
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InAdjust;
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InAlpha;
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InBlur;
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InFilter;
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InMotionBlur;
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InPixellate;
import com.syletia.vimomodule.renderer.shaders.VLGLProgramBase;
import com.syletia.vimomodule.renderer.textures.VMBaseTexture;
import com.syletia.vimomodule.renderer.textures.VMBitmapTexture2D;
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture;
import com.syletia.vimomodule.renderer.textures.VMTexture2D;
import com.syletia.vimomodule.resourceManager.AssetFilterManager;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.interpolation.CGInterpolation;
import com.syletia.vimoutil.thread.DispatchQueue;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.MatrixUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Semaphore;

public class VideoRendererGL {

    /**
     * Callback run by destroy on the caller's thread once teardown has finished, or at once if the
     * renderer was already destroyed.
     */
    public interface DestroyListener {
        void RendererGL_onDestroy();
    }

    ////////////////////////////
    // MARK: - Private Variable
    ////////////////////////////
    private int                                     mMaxTextureCount;       // 총 텍스처 개수 ( 가변 아님 )
    /**
     * Always anchored at (0, 0). Its size is the destination size for every draw into the clip
     * compose texture or onto the surface, and its width sets mPixelAdjustUnit.
     */
    private CGRect                                  mSurfaceRect;           // Output Surface 크기 ( Surface 회전 여부에 따라 VideoSize 와 다를 수 있음 )
    private Surface                                 mOutputSurface;         // Output Surface
    /**
     * Divides the x axis in genMVPTransform and is handed to each transition unit when it builds
     * its vertices and MVP matrix.
     */
    private float                                   mAspectRatio;           // 출력 화면 비율.

    /**
     * Scales the overlay bitmap texture relative to the video size, e.g. 1920x1080 gives a
     * 1248x702 overlay texture.
     */
    private static final float                      OVERLAY_TEXTURE_RATIO = 0.65f;
    /**
     * Set to null by the release task posted in destroy; flushWorkQueue and destroy check for that
     * null before using it.
     */
    private DispatchQueue                           mThread;                // 렌더 쓰레드.
    private TargetSurface                           mTargetSurface;         // 렌더 결과가 그려질 Surface.
    /**
     * A single render unit that drawTexture reconfigures for every pass, so passes must run one
     * after another on the render thread.
     */
    private VMRenderUnit1In                         mRenderUnitCommon; // 일반 RenderUnit.
    /**
     * Holds every pooled surface texture so releaseTexturePool can free them even while callers
     * are holding some.
     */
    private List<VMBaseTexture>                     mTextureList;           // 텍스처 리스트. ( 가변 아님 )
    /**
     * Holds only the free textures; pollSurfaceTexture removes from it and reclaimSurfaceTexture
     * puts back into it.
     */
    private Queue<VMBaseTexture>                    mTextureQueue;          // 사용 가능한 텍스처 ( Surface Texture ) 큐.
    private VMBitmapTexture2D                mOverlayTexture;        // 오버레이 텍스처.
    /**
     * Created at video size; each frame the first clip clears it and later clips and transition
     * units draw over it, and deco passes may then swap it with mTmpTex2D1.
     */
    private VMTexture2D                                 mTmpClipTexture;        // Tmp Texture   - 클립 합성 결과.
    /**
     * Created at 10x10, but every draw into it passes an explicit destination size (crop size or
     * surface size) to the render unit.
     */
    private VMTexture2D                                 mTmpTex2D1;             // Tmp Texture   - 클립, 데코 필터 적용 결과 1.
    private VMTexture2D                                 mTmpTex2D2;             // Tmp Texture   - 클립, 데코 필터 적용 결과 2.

    // Programs
    private VLGLProgramBase                         mProgramAlphaTexOES;    // 알파 텍스처 그리기.
    private VLGLProgramBase                         mProgramAlphaTex2D;
    private VLGLProgramBase                         mProgramAdjustTexOES;   // 클립, Adjust 텍스처 그리기.
    private VLGLProgramBase                         mProgramAdjustTex2D;
    private VLGLProgramBase                         mProgramPixellateTex2D;
    private VLGLProgramBase                         mProgramBlurTex2D;
    private VLGLProgramBase                         mProgramMotionBlurTex2D;

    // Filter Programs
    private Map<String, VLGLProgram1InFilter>       mTableFilterTexOES;     // Clip, DecoFilter Filter 텍스처 그리기 ( key : filter name, value : program ).
    private Map<String, VLGLProgram1InFilter>       mTableFilterTex2D;

    /**
     * Half a pixel in the surface's x units, added to each side of the clip quad in computeGLRect;
     * stays 0 when the surface width is 0.
     */
    private float                                   mPixelAdjustUnit = 0; // glRect 확장 보정값 ( 0.5 / surface width )

    /**
     * Clear colour for the first transition unit of the first clip; it is null until
     * setDefaultBGColor is called.
     */
    private ColorInfo                               mDefaultBGColor;        // 트랜지션을 위한 Canvas 기본 배경색.

    ////////////////////////////
    // MARK: - Init
    ////////////////////////////
    public VideoRendererGL(final Surface outputSurface, final CGSize videoSize, int maxTextureCount, final float aspectRatio) {
        super();

        mMaxTextureCount = maxTextureCount;
        mOutputSurface = outputSurface;
        mSurfaceRect = CGRect.New(0, 0, videoSize.width, videoSize.height);
        mAspectRatio = aspectRatio;

        // Starts with zero permits, so the acquire below returns only after the render thread has
        // finished setup and released a permit.
        Semaphore semaphore = new Semaphore(0);

        // 1. Thread 생성 및 실행.
        mThread = new DispatchQueue("DoeRenderThread", null);
        // Setup runs on the render thread because the EGL surface is made current there, and all
        // later GL work has to happen on that same thread.
        mThread.postRunnable(() -> {
            setup();
            semaphore.release();
        });

        // 2. 렌더 쓰레드가 setup 이후 semaphore.release() 를 실행하기 전까지 블록.
        semaphore.acquireUninterruptibly();
    }

    ///////////////////////////
    // MARK: - Public Methods
    ///////////////////////////
    // getter
    public CGRect getSurfaceRect() { return mSurfaceRect; }
    /**
     * Read by drawOnCombinedTex2D on each frame, so a new colour takes effect from the next
     * drawFrame.
     */
    public ColorInfo getDefaultBGColor() { return mDefaultBGColor; }
    public void setDefaultBGColor(ColorInfo bgColor) { mDefaultBGColor = bgColor; }

    // 오버레이 텍스처.
    public VMBitmapTexture2D getOverlayTexture() {
        // Built once in setupTexturePool and set to null by releaseTexturePool.
        return mOverlayTexture;
    }

    // QUEUE 에서 SurfaceTexture 고르기. 못고르면 null 반환됨.
    public VMSurfaceTexture pollSurfaceTexture() {
        // The queue is only ever filled with VMSurfaceTexture instances, so the cast holds.
        // Queue.poll returns null once every pooled texture is out.
        return (VMSurfaceTexture)mTextureQueue.poll();
    }

    // QUEUE 에 SurfaceTexture 반납하기.
    public void reclaimSurfaceTexture(VMSurfaceTexture surfaceTexture) {
        // A null argument is ignored. A texture is recycled before it goes back into the queue, so
        // the next caller gets a reset texture.
        if (surfaceTexture != null) {
            surfaceTexture.recycle();
            mTextureQueue.offer(surfaceTexture);
        }
    }

    // 그리기.
    public void drawFrame(
            RenderInputData renderInputData
    ) {
        // Issues GL work through the shared render unit, so it belongs on the render thread. The
        // order of clipList is the stacking order: index 0 is drawn first and clears the compose
        // texture.
        List<ClipRenderData> clipList = renderInputData.getClipList();
        List<FxApplyInfoBase> fxList = renderInputData.getFxList();
        List<FxMosaicApplyInfo> fxMosaicList = renderInputData.getFxMosaicList();
        List<VMTexture2D> overlayList = renderInputData.getOverlayTextures();

        // One params object serves the final surface draw and every overlay draw; its ST matrix is
        // overwritten from each source texture just before that draw.
        final VLGLParams1InAlpha mtxParam = new VLGLParams1InAlpha();

        // Stage 0. surfaceTexture 갱신.
        for (ClipRenderData clipRenderData : clipList) {
            // Every clip texture is updated before any pass reads one, so all clips in this frame
            // use their newest images.
            clipRenderData.getTexture().updateTexImage();
        }

        // Stage 1. clip 렌더링.
        if (clipList.size() > 0) {
            // Each clip makes three passes: crop and filter from the external texture into
            // mTmpTex2D1, transform and adjust into mTmpTex2D2, then transition units into
            // mTmpClipTexture. The two temporary textures are reused for every clip.
            for (int i = 0; i < clipList.size(); ++i) {
                ClipRenderData clipRenderData = clipList.get(i);

                // 1.1 crop & filter 적용 (clipTex -> tmpTex2D1).
                applyCropAndClipFilter(mTmpTex2D1, clipRenderData.getTexture(), clipRenderData.getApplyOption(), true);
                // 1.2 Transform(position/rotation/scale) & adjust 적용 (mTmpTex2D1 -> mTmpTex2D2).
                applyTransformAndClipAdjust(mTmpTex2D2, mTmpTex2D1, clipRenderData.getApplyOption(), false);
                // 1.3 tmpTex2D2 -> clipComposeTex (index==0 일 때 배경색상 채움)
                drawOnCombinedTex2D(mTmpClipTexture, mTmpTex2D2, clipRenderData.getTransitionOption(),  (i==0) );
            }
        }

        // Clip Render 가 있었으면 화면 렌더 ( deco filter/adjust, mosaic 은 clip 영역에만 적용됨 ).
        if (clipList.size() > 0) {
            // Stage 2. clipTexture 와 tmpTex2D1 을 번갈아 사용하여 deco 렌더링.
            VMTexture2D clipTexture = mTmpClipTexture;

            // Stage 3. Deco Filter & Adjust.
            if (fxList.size() > 0) {
                // Local aliases for ping-pong: each deco pass that draws returns true and the two
                // locals swap, so clipTexture always names the latest result. The fields
                // themselves never change.
                VMTexture2D tmpTex2D1 = mTmpTex2D1;
                for (FxApplyInfoBase fxApplyInfo : fxList) {
                    boolean flip = false;
                    switch (fxApplyInfo.getType()) {
                        case FxApplyInfoDefs.FX_APPLY_FILTER:
                            flip = applyDecoFilter(tmpTex2D1, clipTexture, (FxFilterApplyInfo) fxApplyInfo);
                            break;

                        case FxApplyInfoDefs.FX_APPLY_ADJUST:
                            flip = applyDecoAdjust(tmpTex2D1, clipTexture, (FxAdjustApplyInfo) fxApplyInfo);
                            break;

                        default:
                            break;
                    }

                    // flipping.
                    if (flip) {
                        // For example, with a filter then an adjust that both apply: filter draws
                        // clip→tmp, swap; adjust draws tmp→clip, swap; the final result is back in
                        // mTmpClipTexture.
                        VMTexture2D tmp = tmpTex2D1;
                        tmpTex2D1 = clipTexture;
                        clipTexture = tmp;
                    }
                }
            }

            // Stage 4. clipTexture -> Target Surface.
            clipTexture.getTransformMatrix(mtxParam.getMSTMatrix());
            // A null destination makes the render unit draw to the target surface at the full
            // surface size. Deco passes that were skipped leave clipTexture unchanged.
            drawTexture(null, mSurfaceRect.size, clipTexture, mProgramAlphaTex2D, mtxParam, null);

            // Stage 5. apply deco mosaic.
            for (int i = 0; i < fxMosaicList.size(); ++i) {
                FxMosaicApplyInfo fxMosaicApplyInfo = fxMosaicList.get(i);
                // Each mosaic samples the same post-deco clipTexture and draws only its path
                // region onto the surface, over the image drawn in stage 4.
                applyDecoMosaic(null, clipTexture, fxMosaicApplyInfo);
            }
        }

        // Stage 6. overlay 렌더링. ( premultiplied alpha 텍스처 )
        if (overlayList.size() > 0) {
            // Marks overlay sources as already premultiplied by alpha so the render unit can blend
            // them to match.
            VMRenderOption opt = new VMRenderOption();
            opt.setMAlphaPremultiplied(true);

            for (int i = 0; i < overlayList.size(); ++i) {
                VMTexture2D srcTexture = overlayList.get(i);
                // Each overlay texture is refreshed on every frame just before its draw. Overlays
                // are drawn even when there are no clips.
                srcTexture.updateTexImage();
                srcTexture.getTransformMatrix(mtxParam.getMSTMatrix());
                drawTexture(null, mSurfaceRect.size, srcTexture, mProgramAlphaTex2D, mtxParam, opt);
            }
        }

        // Stage 8. Swap buffers.
        mTargetSurface.setPresentationTime((long) renderInputData.getTime().getNanoSeconds());
        // The presentation time set just above, in nanoseconds, has to be set before the swap so
        // it is attached to this frame.
        mTargetSurface.swapBuffers();
    }

    // 렌더 쓰레드에서 실행할 Runnable 실행하기.
    public void runOnRenderThread(Runnable task) {
        // Tasks run in post order on the render thread, after any work already queued, including
        // the setup task.
        mThread.postRunnable(task);
    }

    // 렌더 쓰레드 큐에서 남아있는 일감을 동기로 클리어.
    public void flushWorkQueue() {
        // Blocks the caller until the render thread's pending work is cleared, and does nothing
        // after destroy has nulled the thread.
        if (mThread != null) {
            mThread.cleanUpWorkQueueBlocking();
        }
    }

    // 렌더 쓰레드 큐에서 남아있는 일감을 비동기로 클리어.
    public void cleanUpWorkQueue() {
        // Returns without waiting; tasks queued earlier may still be dropped or run after this
        // call returns.
        mThread.cleanUpWorkQueue();
    }

    // 내부 객체 해제 후 렌더 쓰레드 종료.
    public void destroy(DestroyListener listener) {
        // Must not be called from the render thread: it queues the release task there and then
        // waits for it, and that task could never run while the thread is blocked.
        if (mThread != null) {
            Semaphore semaphore = new Semaphore(0);

            // 1. 큐에 대기 상태인 모든 작업들 제거.
            mThread.cleanUpWorkQueue();

            // 2. 렌더 쓰레드에서 리소스 해제 후 쓰레드 종료.
            mThread.postRunnable(() -> {
                // ------ 리소스 릴리즈 순서 조심. ------
                releaseRenderUnits();
                // GL objects are freed while the target surface, released after them, still
                // exists.
                releaseShaderPrograms();
                releaseTexturePool();

                if (mTargetSurface != null) {
                    mTargetSurface.release();
                    mTargetSurface = null;
                }

                // The thread object clears its own references from inside its last task, then
                // signals the waiting caller.
                mThread.release(false);
                mThread.destroyed = true;
                mThread = null;

                semaphore.release();
            });
            // Blocks until the release task above has run, so callers can rely on all GL resources
            // being gone when destroy returns.
            semaphore.acquireUninterruptibly();
        }

        // Called even when mThread was already null, so a second destroy still notifies its
        // listener.
        if (listener != null) {
            listener.RendererGL_onDestroy();
        }
    }

    ///////////////////////////
    // MARK: - PRIVATE METHODS
    ///////////////////////////

    ////////////////////////
    // Setup.
    ////////////////////////
    protected void setup() {
        // Generate EGL Surface.
        mTargetSurface = new TargetSurface(mOutputSurface, EGL14.eglGetCurrentContext());
        // Textures, programs and the render unit created next need this surface's context to be
        // current on the render thread.
        mTargetSurface.makeCurrent();

        // Setup common objects.
        setupTexturePool(mMaxTextureCount, mSurfaceRect.size);
        setupShaderPrograms();
        setupRenderUnits();

        // E.g. a width of 1920 gives 0.5 / 1920 ≈ 0.00026. A zero or negative width keeps the
        // value at 0.
        if (mSurfaceRect.size.width > 0) {
            mPixelAdjustUnit = 0.5f / mSurfaceRect.size.width;
        } else {
            mPixelAdjustUnit = 0.0f;
        }
    }

    // Setup GL Program.
    protected void setupShaderPrograms() {
        // Basic Program.
        mProgramAlphaTex2D = VLGLProgram1InAlpha.Companion.createProgramTex2D();
        // Each effect comes in an OES variant for external surface textures (clip decoder output)
        // and a 2D variant for the offscreen textures.
        mProgramAlphaTexOES = VLGLProgram1InAlpha.Companion.createProgramTexOES();

        mProgramAdjustTexOES = VLGLProgram1InAdjust.Companion.createProgramTexOES();
        mProgramAdjustTex2D = VLGLProgram1InAdjust.Companion.createProgramTex2D();

        mProgramPixellateTex2D = new VLGLProgram1InPixellate();
        mProgramBlurTex2D = new VLGLProgram1InBlur();
        mProgramMotionBlurTex2D = new VLGLProgram1InMotionBlur();

        // Filter Program.
        mTableFilterTexOES = new HashMap<>();
        mTableFilterTex2D = new HashMap<>();

        // Compiles two programs for every known filter name at setup, one per texture kind, so a
        // frame only needs a map lookup.
        for (String filterName : AssetFilterManager.shared().getAllFilterNames()) {
            FilterCodeGenerator.FilterCodeData filterCodeDataOES = AssetFilterManager.shared().getFilterCodeTexOES(filterName);
            VLGLProgram1InFilter programOES = VLGLProgram1InFilter.Companion.createProgram(filterCodeDataOES);
            mTableFilterTexOES.put(filterName, programOES);

            FilterCodeGenerator.FilterCodeData filterCodeData2D = AssetFilterManager.shared().getFilterCodeTex2D(filterName);
            VLGLProgram1InFilter program2D = VLGLProgram1InFilter.Companion.createProgram(filterCodeData2D);
            mTableFilterTex2D.put(filterName, program2D);
        }
    }

    // Release GL Program.
    protected void releaseShaderPrograms() {
        // Default
        if (mProgramAlphaTexOES != null) {
            mProgramAlphaTexOES.release();
            mProgramAlphaTexOES = null;
        }
        if (mProgramAlphaTex2D != null) {
            mProgramAlphaTex2D.release();
            mProgramAlphaTex2D = null;
        }
        if (mProgramAdjustTexOES != null) {
            mProgramAdjustTexOES.release();
            mProgramAdjustTexOES = null;
        }
        if (mProgramAdjustTex2D != null) {
            mProgramAdjustTex2D.release();
            mProgramAdjustTex2D = null;
        }
        if (mProgramPixellateTex2D != null) {
            mProgramPixellateTex2D.release();
            mProgramPixellateTex2D = null;
        }
        if (mProgramBlurTex2D != null) {
            mProgramBlurTex2D.release();
            mProgramBlurTex2D = null;
        }
        if (mProgramMotionBlurTex2D != null) {
            mProgramMotionBlurTex2D.release();
            mProgramMotionBlurTex2D = null;
        }
        // Filter
        for (Map.Entry<String, VLGLProgram1InFilter> entry : mTableFilterTexOES.entrySet()) {
            // Both filter tables are emptied after release, but the maps themselves are kept.
            entry.getValue().release();
        }
        mTableFilterTexOES.clear();

        for (Map.Entry<String, VLGLProgram1InFilter> entry : mTableFilterTex2D.entrySet()) {
            entry.getValue().release();
        }
        mTableFilterTex2D.clear();
    }

    // Setup Render Units.
    protected void setupRenderUnits() {
        // Created after the programs and released before them in destroy.
        mRenderUnitCommon = new VMRenderUnit1In();
    }

    // Release Render Units.
    protected void releaseRenderUnits() {
        if (mRenderUnitCommon != null) {
            mRenderUnitCommon.release();
            mRenderUnitCommon = null;
        }
    }

    // 텍스처 객체 생성 및 큐 관리.
    private void setupTexturePool(int textureCount, CGSize videoSize) {
        // Every surface texture is created at the video size and starts free in the queue.
        mTextureList = new ArrayList<>();
        mTextureQueue = new LinkedList<>();
        for (int i = 0; i < textureCount; i++) {
            VMSurfaceTexture surfaceTexture = new VMSurfaceTexture(videoSize);
            mTextureList.add(surfaceTexture);
            mTextureQueue.offer(surfaceTexture);
        }

        // overlay
        CGSize overlayTexSize = CGSize.CGSizeMake(videoSize.width * OVERLAY_TEXTURE_RATIO, videoSize.height * OVERLAY_TEXTURE_RATIO);
        // Created once here and released only by releaseTexturePool.
        mOverlayTexture = new VMBitmapTexture2D(overlayTexSize);

        // Tmp textures.
        mTmpClipTexture = new VMTexture2D(videoSize);
        // Only the compose texture is sized to the video. Both work textures start at 10x10 and
        // get their size from the dstSize given at each draw.
        mTmpTex2D1 = new VMTexture2D(CGSize.CGSizeMake(10, 10));
        mTmpTex2D2 = new VMTexture2D(CGSize.CGSizeMake(10, 10));
    }

    // 리소스 해제.
    private void releaseTexturePool() {
        // A missing list means the pool was never set up or was already released, so every later
        // step, including the temp textures, is skipped.
        if (mTextureList == null) return;

        for (VMBaseTexture texture : mTextureList) {
            texture.release();
        }
        mTextureList = null;
        mTextureQueue = null;

        if (mOverlayTexture != null) {
            mOverlayTexture.release();
            mOverlayTexture = null;
        }

        if (mTmpClipTexture != null) {
            mTmpClipTexture.release();
            mTmpClipTexture = null;
        }
        if (mTmpTex2D1 != null) {
            mTmpTex2D1.release();
            mTmpTex2D1 = null;
        }
        if (mTmpTex2D2 != null) {
            mTmpTex2D2.release();
            mTmpTex2D2 = null;
        }
    }

    // Apply Crop & Filter.
    private void applyCropAndClipFilter(VMTexture2D dstTexture, VMBaseTexture srcTexture, TextureApplyOption texApplyOption, boolean isExternalOES) {
        // The crop rect is a fraction of the source, so the output keeps source pixel density:
        // crop 0.5 x 1.0 of a 1920x1080 source draws at 960x1080.
        CGSize dstSize = CGSize.CGSizeMake(texApplyOption.getMCropRect().getWidth() * texApplyOption.getMSrcSize().width, texApplyOption.getMCropRect().getHeight() * texApplyOption.getMSrcSize().height);
        VLGLProgramBase program = null;
        VLGLParams1In params = null;

        // Get program.
        boolean hasClipFilter = AssetFilterManager.shared().checkFilterName(texApplyOption.getMFilterName());
        // An unknown filter name, or a name with no compiled program in the chosen table, falls
        // back to the plain alpha program with default params.
        if (hasClipFilter) {
            Map<String, VLGLProgram1InFilter> tableFilterProgram = isExternalOES ? mTableFilterTexOES : mTableFilterTex2D;
            program = tableFilterProgram.get(texApplyOption.getMFilterName());

            // Filter Param.
            VLGLParams1InFilter paramsFilter = new VLGLParams1InFilter();
            paramsFilter.setApplyRatio(texApplyOption.getMFilterStrength());
            params = paramsFilter;
        }
        if (program == null) {
            program = isExternalOES ? mProgramAlphaTexOES : mProgramAlphaTex2D;
            params = new VLGLParams1InAlpha();
        }

        VMRenderOption opt = new VMRenderOption();
        srcTexture.getTransformMatrix(params.getMSTMatrix());
        // Tex coords select only the crop region and handle flips; the source's own transform
        // matrix is kept in the ST matrix.
        params.setMTexCoords(genCropTexCoords(texApplyOption));
        drawTexture(dstTexture, dstSize, srcTexture, program, params, opt);
    }

    // Apply Transform ( Position, Rotation, Scale ) & Adjust.
    private void applyTransformAndClipAdjust(VMTexture2D dstTexture, VMBaseTexture srcTexture, TextureApplyOption texApplyInfo, boolean isExternalOES) {
        VLGLProgramBase program = null;
        VLGLParams1In params = null;

        // Skips the adjust shader when the clip's adjust data does not need applying, and copies
        // through the alpha program instead.
        if (texApplyInfo.getMAdjust().needApply()) {
            // Adjust Program.
            program = isExternalOES ? mProgramAdjustTexOES : mProgramAdjustTex2D;
            // Adjust Params.
            VLGLParams1InAdjust paramsAdjust = new VLGLParams1InAdjust();
            computeAdjustParam(paramsAdjust, texApplyInfo.getMAdjust());
            params = paramsAdjust;
        } else {
            program = isExternalOES ? mProgramAlphaTexOES : mProgramAlphaTex2D;
            params = new VLGLParams1InAlpha();
        }

        srcTexture.getTransformMatrix(params.getMSTMatrix());
        params.setGlCoordType(GLES20.GL_TRIANGLE_STRIP);
        // The clip quad's size comes from the image size, widened by mPixelAdjustUnit on each side
        // horizontally.
        params.setMVertices(computeGLRect(texApplyInfo.getImageSize()).getAsTriangleStrip());            // Clip Size
        // Rotation, position and aspect correction are built as a 2D Android Matrix and widened to
        // a 4x4 GL matrix.
        params.setMMVPMatrix(MatrixUtil.convertMatrix3To4(genMVPTransform(texApplyInfo)));  // 2D Matrix 를 4x4 로 변환.

        VMRenderOption opt = new VMRenderOption();

        if (texApplyInfo != null) {
            // Clearing with the clip's background colour fills the surface-sized output wherever
            // the transformed quad does not reach.
            opt.setMClear(true);
            opt.setMClearColor2(texApplyInfo.getBgColor2());
        }

        // The destination is always the full surface size, whatever size the cropped source had.
        drawTexture(dstTexture, mSurfaceRect.size, srcTexture, program, params, opt);
    }

    // 클립 간의 합성 작업 ( transition ).
    private void drawOnCombinedTex2D(VMTexture2D dstTexture, VMTexture2D srcTexture, TransitionApplyOption transitionApplyOption,  boolean isFirstLayer) {
        // A clip with an empty unit list draws nothing, and as first layer it also leaves the
        // previous frame's compose texture uncleared.
        if (srcTexture == null) return;

        List<TransitionUnitApplication> units = transitionApplyOption.getUnits();

        // Turned off after the first unit so the later units of the first clip blend over it
        // rather than wiping it.
        boolean clear = true;
        for (TransitionUnitApplication unit : units) {
            VLGLProgramBase program = null;
            VLGLParams1In params = null;

            // 각 unit 마다 다른 program 을 사용한다.
            if (unit.usesBlur()) {
                // Blur Param.
                CGSize texSize = srcTexture.getSize();
                VLGLParams1InBlur blurParams = new VLGLParams1InBlur();
                blurParams.setAlpha(unit.getOpacity());
                blurParams.setSigma(unit.getBlurSigma());       // sigma-value 를 변조하여 blur 효과 가변 적용.
                blurParams.setTexelSize(new float[]{1.f / texSize.width, 1.f / texSize.height});
                // The radius grows with the larger texture side: max(width, height) / BASE_SIZE *
                // MAX_SCALE, so a side twice as long doubles it.
                blurParams.setRadius(Math.max(texSize.width, texSize.height) / VLGLParams1InBlur.BASE_SIZE * VLGLParams1InBlur.MAX_SCALE);

                // Blur Program.
                program = mProgramBlurTex2D;

                params = blurParams;
            }

            else if (unit.usesMotionBlur()) {
                // Motion Blur Param.
                VLGLParams1InMotionBlur motionBlurParams = new VLGLParams1InMotionBlur();
                motionBlurParams.setAlpha(unit.getOpacity());
                motionBlurParams.setVelocity(unit.getMotionBlurOffset().asFloatArray());

                // Motion Blur Program.
                program = mProgramMotionBlurTex2D;

                params = motionBlurParams;
            }

            else {
                // Transition Param.
                VLGLParams1InAlpha paramsTransition = new VLGLParams1InAlpha();
                paramsTransition.setMAlpha(unit.getOpacity());

                // Transition Program.
                program = mProgramAlphaTex2D;

                params = paramsTransition;
            }

            // A. 공통 파라미터 설정.
            params.setGlCoordType(unit.getGlCoordType());
            // Every unit supplies its own geometry, tex coords and MVP, adapted to mAspectRatio,
            // so one source can be drawn several times in different places.
            params.setMVertices(unit.genVertexCoords(mAspectRatio));
            params.setMTexCoords(unit.genTexCoords());
            params.setMMVPMatrix(MatrixUtil.convertMatrix3To4(unit.genMVPMatrix(mAspectRatio)));

            // B. Texture Transform Matrix 설정.
            srcTexture.getTransformMatrix(params.getMSTMatrix());

            // C. Render Option 설정. ( 첫 레이어의 첫 unit 에서만 배경 클리어 )
            VMRenderOption opt = new VMRenderOption();
            // Only the first unit of clip 0 clears, to mDefaultBGColor; all other clips and units
            // composite over what is already drawn.
            if (isFirstLayer && clear) {
                clear = false;
                opt.setMClear(true);
                opt.setMClearColor2(mDefaultBGColor);
            }

            // D. Draw.
            drawTexture(dstTexture, mSurfaceRect.size, srcTexture, program, params, opt);
        }
    }

    // apply deco filter.
    private boolean applyDecoFilter(VMTexture2D dstTexture, @NonNull VMTexture2D srcTexture, @NonNull FxFilterApplyInfo filterInfo) {
        // Check active.
        String decoFilterName = filterInfo.getFilterName();
        float decoFilterApplyRatio = filterInfo.getFilterStrength();
        boolean hasDecoFilter = AssetFilterManager.shared().checkFilterName(decoFilterName);
        // Returning false leaves the ping-pong unswapped, so the next pass still reads the same
        // source.
        if (!hasDecoFilter || decoFilterApplyRatio <= 0.f) return false;

        VMRenderOption opt = new VMRenderOption();

        // Get program.
        VLGLProgram1InFilter programFilter = mTableFilterTex2D.get(decoFilterName);

        // Set up params.
        VLGLParams1InFilter paramsFilter = new VLGLParams1InFilter();
        paramsFilter.setApplyRatio(decoFilterApplyRatio);
        srcTexture.getTransformMatrix(paramsFilter.getMSTMatrix());

        // Drawn at the source's own size, so repeated passes keep the clip compose size.
        drawTexture(dstTexture, srcTexture.getSize(), srcTexture, programFilter, paramsFilter, opt);

        return true;    // flipping
    }

    // Apply Deco Adjust.
    private boolean applyDecoAdjust(VMTexture2D dstTexture, @NonNull VMTexture2D srcTexture, @NonNull FxAdjustApplyInfo adjustInfo) {
        // Check active.
        if (!adjustInfo.getAdjustData().needApply()) return false;

        VMRenderOption opt = new VMRenderOption();

        // Adjust Program.
        VLGLProgramBase program = mProgramAdjustTex2D;

        // Adjust Params.
        VLGLParams1InAdjust paramsAdjust = new VLGLParams1InAdjust();
        // The same slider mapping as clip adjust, but here the 2D program always reads an
        // offscreen texture.
        computeAdjustParam(paramsAdjust, adjustInfo.getAdjustData());
        srcTexture.getTransformMatrix(paramsAdjust.getMSTMatrix());

        drawTexture(dstTexture, srcTexture.getSize(), srcTexture, program, paramsAdjust, opt);

        return true;
    }

    // Apply Deco Mosaic. ( 0 : blur, 1 : pixellate )
    private boolean applyDecoMosaic(VMTexture2D dstTexture, @NonNull VMBaseTexture srcTexture, @NonNull FxMosaicApplyInfo mosaicInfo) {
        // Get Size.
        CGSize texSize = srcTexture.getSize();

        VLGLProgramBase program = null;
        VLGLParams1In params = null;

        VMRenderOption opt = new VMRenderOption();

        // Both supported types share the mosaic path as vertices and tex coords, together with the
        // supplied MVP and ST matrices.
        int mosaicType = mosaicInfo.getMosaicType();
        switch(mosaicType) {
            case FxMosaicData.TYPE_PIXEL: {
                VLGLParams1InPixellate paramsPixellate = new VLGLParams1InPixellate();
                paramsPixellate.setGlCoordType(mosaicInfo.getGlCoordType());
                paramsPixellate.setMVertices(mosaicInfo.getGlPath());
                paramsPixellate.setMTexCoords(mosaicInfo.getGlPath());
                paramsPixellate.setMMVPMatrix(MatrixUtil.convertMatrix3To4(mosaicInfo.getMvpMatrix()));
                paramsPixellate.setMSTMatrix(MatrixUtil.convertMatrix3To4(mosaicInfo.getStMatrix()));
                // The mosaic's radius is mapped between MIN_SCALE and a maximum that scales with
                // the larger texture side, as in the transition blur.
                paramsPixellate.setRadius(mosaicInfo.convertedRadius(VLGLParams1InPixellate.MIN_SCALE, Math.max(texSize.width, texSize.height) / VLGLParams1InPixellate.BASE_SIZE * VLGLParams1InPixellate.MAX_SCALE));
                // One texel in normalized coordinates, e.g. 1/1920 by 1/1080 for a 1920x1080
                // texture.
                paramsPixellate.setTexelSize(new float[]{ 1.f/texSize.width, 1.f/texSize.height });

                // Mosaic Program.
                program = mProgramPixellateTex2D;

                params = paramsPixellate;
            } break;

            case FxMosaicData.TYPE_BLUR: {
                // Blur Param.
                VLGLParams1InBlur blurParams = new VLGLParams1InBlur();
                blurParams.setGlCoordType(mosaicInfo.getGlCoordType());
                blurParams.setMVertices(mosaicInfo.getGlPath());
                blurParams.setMTexCoords(mosaicInfo.getGlPath());
                blurParams.setMMVPMatrix(MatrixUtil.convertMatrix3To4(mosaicInfo.getMvpMatrix()));
                blurParams.setMSTMatrix(MatrixUtil.convertMatrix3To4(mosaicInfo.getStMatrix()));
                blurParams.setRadius(mosaicInfo.convertedRadius(VLGLParams1InBlur.MIN_SCALE, Math.max(texSize.width, texSize.height) / VLGLParams1InBlur.BASE_SIZE * VLGLParams1InBlur.MAX_SCALE));
                blurParams.setTexelSize(new float[]{ 1.f/texSize.width, 1.f/texSize.height });

                // Blur Program.
                program = mProgramBlurTex2D;

                params = blurParams;
            } break;

            default:
                // Unknown mosaic types draw nothing.
                return false;
        }

        drawTexture(dstTexture, mSurfaceRect.size, srcTexture, program, params, opt);

        return true;
    }

    // Draw Texture.
    private void drawTexture(VMTexture2D dstTexture, CGSize dstSize, VMBaseTexture srcTexture, VLGLProgramBase program, VLGLParamsBase params, VMRenderOption opt) {
        // A null destination selects the target surface. Options, program and params are replaced
        // on each call, so no state carries over between passes.
        mRenderUnitCommon.setInputTexture(srcTexture );
        mRenderUnitCommon.setOutputTexture(dstTexture, dstSize );
        mRenderUnitCommon.setOption(opt);
        mRenderUnitCommon.setProgram(program);
        mRenderUnitCommon.setParams(params);
        mRenderUnitCommon.render();
    }

    ///////////////////
    // MARK: - Utility
    ///////////////////
    // compute opengl rect ( 가로 방향으로 mPixelAdjustUnit 만큼 확장 )
    private CGRect computeGLRect(CGSize videoSize) {
        // E.g. an image size of (1, 0.5) with an adjust unit of 0.00026 gives x from -1.00026 to
        // 1.00026 and y from -0.5 to 0.5.
        float x = videoSize.width + mPixelAdjustUnit;
        float y = videoSize.height;
        float w = videoSize.width + mPixelAdjustUnit;
        float h = videoSize.height;
        return CGRect.New(-x, -y, w*2.f, h*2.f);
    }

    // Generate adjust param.
    private void computeAdjustParam(VLGLParams1InAdjust param, FrameAdjust frameAdjust) {
        // Each slider is passed with its FrameAdjust range and the shader's range to
        // CGInterpolation, which returns the shader value.
        param.setBrightness(CGInterpolation.INSTANCE.interpolate(CGInterpolation.TYPE_LINEAR, CGInterpolation.EASE_IN, VLGLParams1InAdjust.BRIGHTNESS_MIN, VLGLParams1InAdjust.BRIGHTNESS_MAX, frameAdjust.mBrightness, FrameAdjust.BRIGHTNESS_MIN, FrameAdjust.BRIGHTNESS_MAX));
        param.setContrast(CGInterpolation.INSTANCE.interpolate(CGInterpolation.TYPE_LINEAR, CGInterpolation.EASE_IN, VLGLParams1InAdjust.CONTRAST_MIN, VLGLParams1InAdjust.CONTRAST_MAX, frameAdjust.mContrast, FrameAdjust.CONTRAST_MIN, FrameAdjust.CONTRAST_MAX));
        param.setSaturation(CGInterpolation.INSTANCE.interpolate(CGInterpolation.TYPE_LINEAR, CGInterpolation.EASE_IN, VLGLParams1InAdjust.SATURATION_MIN, VLGLParams1InAdjust.SATURATION_MAX, frameAdjust.mSaturation, FrameAdjust.SATURATION_MIN, FrameAdjust.SATURATION_MAX));

        // Hue 객체.
        float scale = 0.f;              // offset
        // Wraps degrees before converting them, e.g. -90 becomes 270, which is about 4.712 radians
        // after the next line. Inputs below -360 stay negative.
        param.setHueAdjust((frameAdjust.mHue + 360.f) % 360.f * 360.f / 360.f + scale);
        param.setHueAdjust((float) (param.getHueAdjust() * 0.017453292519943295));    // to radian
        param.setShadows(CGInterpolation.INSTANCE.interpolate(CGInterpolation.TYPE_LINEAR, CGInterpolation.EASE_IN, VLGLParams1InAdjust.SHADOWS_MIN, VLGLParams1InAdjust.SHADOWS_MAX, frameAdjust.mShadows, FrameAdjust.SHADOWS_MIN, FrameAdjust.SHADOWS_MAX));
        param.setHighlight(CGInterpolation.INSTANCE.interpolate(CGInterpolation.TYPE_LINEAR, CGInterpolation.EASE_IN, VLGLParams1InAdjust.HIGHLIGHT_MIN, VLGLParams1InAdjust.HIGHLIGHT_MAX, frameAdjust.mHighlights, FrameAdjust.HIGHLIGHT_MIN, FrameAdjust.HIGHLIGHT_MAX));
        param.setVibrance(CGInterpolation.INSTANCE.interpolate(CGInterpolation.TYPE_LINEAR, CGInterpolation.EASE_IN, VLGLParams1InAdjust.VIBRANCE_MIN, VLGLParams1InAdjust.VIBRANCE_MAX, frameAdjust.mVibrance, FrameAdjust.VIBRANCE_MIN, FrameAdjust.VIBRANCE_MAX));

        // WhiteBalance 객체.
        float value = frameAdjust.mTemperature - FrameAdjust.TEMPERATURE_DEFAULT;
        // Below-default and above-default temperatures use different slopes: a difference of -1000
        // gives -0.4, and +1000 gives 0.06.
        param.setTemperature(value * (value < 0 ? 0.0004f : 0.00006f));
        param.setTint(CGInterpolation.INSTANCE.interpolate(CGInterpolation.TYPE_LINEAR, CGInterpolation.EASE_IN, VLGLParams1InAdjust.TINT_MIN, VLGLParams1InAdjust.TINT_MAX, frameAdjust.mTint, FrameAdjust.TINT_MIN, FrameAdjust.TINT_MAX));

        param.setApply(CGInterpolation.INSTANCE.interpolate(CGInterpolation.TYPE_LINEAR, CGInterpolation.EASE_IN, VLGLParams1InAdjust.APPLY_MIN, VLGLParams1InAdjust.APPLY_MAX, frameAdjust.mApply, FrameAdjust.APPLY_MIN, FrameAdjust.APPLY_MAX));
    }

    // Generate cropped texture coordinates.
    private float[] genCropTexCoords(TextureApplyOption applyOption) {
        // flip 여부는 scale 값의 부호로 판단.
        float[] flipValues = new float[9];
        // Android Matrix values 0 and 4 are the x and y scales, so a negative scale marks a
        // mirrored axis.
        applyOption.getMFlip().getValues(flipValues);
        boolean hflip = flipValues[0] < 0;
        boolean vflip = flipValues[4] < 0;

        float x1 = hflip ? applyOption.getMCropRect().getMaxX() : applyOption.getMCropRect().origin.x;
        float x2 = hflip ? applyOption.getMCropRect().origin.x : applyOption.getMCropRect().getMaxX();
        float y1 = vflip ? applyOption.getMCropRect().getMaxY() : applyOption.getMCropRect().origin.y;
        float y2 = vflip ? applyOption.getMCropRect().origin.y : applyOption.getMCropRect().getMaxY();

        // Four corners in the order top-left, top-right, bottom-left, bottom-right of the crop,
        // swapped per axis when flipped: crop x 0.1 to 0.6 with hflip gives x1 0.6, x2 0.1.
        return new float[]{
                x1, y1,
                x2, y1,
                x1, y2,
                x2, y2,
        };
    }

    // mvp transform 계산.
    private Matrix genMVPTransform(TextureApplyOption applyOption) {
        // Rotation comes first, then a translation by twice the position, then x is divided by the
        // aspect ratio. Position (0.25, 0) at 16:9 therefore ends up at x 0.5 × 0.5625 = 0.28125.
        Matrix m = new Matrix();
        m.postConcat(applyOption.getMRotation());
        m.postTranslate(applyOption.getMPosition().x*2, applyOption.getMPosition().y*2);
        m.postScale(1.f/mAspectRatio, 1.f);

        return m;
    }
}
