/*
 * Drives the editor preview for a Project. After the first layout it fits a content frame to the
 * project's aspect ratio and stacks a TextureView under two overlay deco views and a grid. When
 * the texture's surface exists, it builds a GL renderer and a VMMediaPlayer. The player calls back
 * here: video frames become per-clip RenderInputData drawn on the render thread, and audio buffers
 * go into a small pool of AudioTracks. Clamped time updates are passed on to the sound, overlay
 * and transition deco players. Play and seek reach the media player only once the surface is set
 * up; until then play does nothing and seek only updates the time.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.GridLineView;
import com.syletia.vimomodule.VMMediaFramework.VMAudioUtil;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMAudioItem;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMMediaItem;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMVideoItem;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMAudioPlayUnit;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMVideoPlayUnit;
import com.syletia.vimomodule.VMMediaFramework.player.VMMediaPlayer;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.deco.Overlay.transition.TransitionActorData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.player.DecoPlayer.DecoPlayer;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.player.DecoPlayer.SoundPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.renderer.VideoRendererGL;
import com.syletia.vimomodule.renderer.input_data.ClipRenderData;
import com.syletia.vimomodule.renderer.input_data.RenderHelper2;
import com.syletia.vimomodule.renderer.input_data.RenderInputData;
import com.syletia.vimomodule.renderer.input_data.TextureApplyOption;
import com.syletia.vimomodule.renderer.input_data.TransitionApplyOption;
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture;
import com.syletia.vimomodule.utils.VMMediaHelper;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.CGSize;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Semaphore;

/**
 * Listens for a global layout only to learn its own size once. It is the VMMediaPlayer's delegate
 * for frames, audio, time and surface textures.
 */
public class ComplexPlayerController extends BaseController implements ViewTreeObserver.OnGlobalLayoutListener,
                                                       VMMediaPlayer.Delegate
{

    /**
     * Events reported to the owner. onReady fires after the surface, renderer and player are set
     * up and the first seek is issued. onUpdateTime fires only while playing. didStop fires when
     * an update falls outside the play range; playback itself is not stopped there. willFinish
     * fires from onDestroyView before anything is released.
     */
    public interface Delegate
    {
        void ComplexPlayer_onReady(ComplexPlayerController player);
        void ComplexPlayer_onEOS(ComplexPlayerController player);		// 미리보기가 끝났을때 콜
        void ComplexPlayer_onUpdateTime(ComplexPlayerController player, CMTime time);
        void ComplexPlayer_didStop(); // 미리보기가 멈췄을때 콜
        void ComplexPlayer_willFinish(ComplexPlayerController _player); // 플레이어 종료할때
    }

    //-------------------------------------
    //  constant variable
    //-------------------------------------
    // outer variable
    private static final String kMediaItem_ClipID	= "clip_id";

    // inner constants
    private static final int NUM_AUDIO_TRACKS				= 3;
    /**
     * Size limit passed to createVideoItemFromVisualClip for every video item this player creates.
     */
    private static final CGSize EDIT_PHOTO_MAX_SIZE = CGSize.CGSizeMake(1080, 1080);

    //-------------------------------------
    // 1. public variable
    //-------------------------------------
    public Project mProject;
    /**
     * Set true only by _play and false by stop. While false, media player time callbacks are
     * ignored, and seeks are forwarded to the media player.
     */
    public boolean mIsPlaying = false;
    /**
     * Computed by updateViewLayout from the project aspect ratio and mMaxViewSize; it is the pixel
     * size of the content frame and all its layers.
     */
    public CGSize mAspectViewSize;

    //-------------------------------------
    // 2. private variable
    //-------------------------------------
    private boolean mFinish = false;
    /**
     * When false, seekToTime and play return at once, and a seek's callback is not run, so callers
     * must not wait on it while disabled.
     */
    private boolean mEnabled = true;

    /**
     * Range given to play. _play seeks to its start if the current time lies outside it, and
     * onUpdateTime reports didStop once playback time leaves it.
     */
    private CMTimeRange mPlayTimeRange = null;


    private Delegate mDelegate;

    /**
     * Created in setupSurfaceTexture over mSurface and destroyed by releaseResource or
     * deactivateMediaPlayer; the media player delegate methods use it without a null check.
     */
    private VideoRendererGL		mRenderer = null;
    /**
     * Wraps the TextureView's SurfaceTexture. Being non-null marks surface setup as done, so the
     * texture listener does not set up a second renderer and player.
     */
    private Surface				mSurface = null;

    /**
     * Composition time of the preview. Every update goes through checkAndSetCurrentTime, so it
     * stays within zero and the project duration.
     */
    private CMTime 				mCurrentTime;



    // 시간은 Compostion의 시간을 의미한다.
    // 영상출력과 관련된 시간을 취급할수 있어야 하므로 CMTime으로 채용하였다.

    //-------------------------------------
    // Player
    //-------------------------------------
    private VMMediaPlayer mMediaPlayer;

    /**
     * Media items keyed by VisualClip identifier. They are rebuilt from scratch in
     * initMediaPlayer, reconciled against the project on each reload, and set to null by
     * releaseMediaPlayer.
     */
    private Map<UUID, VMVideoItem> mMapClipToVideoItem;
    private Map<UUID, VMAudioItem> mMapClipToAudioItem;

    /**
     * Passed to the gesture-enabled overlay deco player when it is created.
     */
    private OverlayDecoPlayer.Listener mOverlayDecoPlayerListener = null;

    // deco player
    private OverlayDecoPlayer		mOverlayDecoPlayer;
    /**
     * Plays sound decos; it has no view and receives its time on the caller's thread rather than
     * the UI thread.
     */
    private SoundPlayer mDecoSoundPlayer;
    /**
     * Second OverlayDecoPlayer, used only for graphic transition decos, with gestures turned off.
     */
    private OverlayDecoPlayer mGraphicTransitionPlayer;

    /**
     * 5 by 5 grid over the content, hidden until showGridLines(true).
     */
    private GridLineView mGridLineView;

    // view
    @BindView(R.id.view_content)
    FrameLayout mViewContent;

    /**
     * Video output layer. It is added at child index 0, so the deco and grid views draw above it.
     */
    private TextureView mTextureView;
    /**
     * Size of the root view at its first global layout; updateViewLayout fits the aspect box
     * inside it.
     */
    private CGSize mMaxViewSize;
    /**
     * Visible area the renderer reports for its surface, taken right after the renderer is built.
     */
    private CGRect mSurfaceRect;

    /**
     * Playback state for one audio item: a track borrowed from the pool and the buffers not yet
     * fully written to it.
     */
    private static class AudioPlayElement
    {
        public AudioTrack	mAudioTrack = null;
        public List<ByteBuffer> mBuffer = null;
        public VMAudioItem		mAudioItem = null;
    }

    /**
     * Keyed by the audio item's own identifier, not the clip ID. It holds only items heard since
     * the last prune or stop.
     */
    private Map<UUID, AudioPlayElement> mMapAudioElement;
    /**
     * The list owns every created track for release; the pool holds those currently free. A track
     * is in the pool or in one AudioPlayElement.
     */
    private List<AudioTrack>	mAudioTrackList;
    private Queue<AudioTrack>	mAudioTrackPool;

    /**
     * Sets no project, delegate or start time, so it needs those to be given before the view is
     * laid out.
     */
    public ComplexPlayerController(@Nullable Bundle args) {
        super(args);
    }

    /**
     * Starts at time zero. Views, renderer and player are not built until the first global layout.
     */
    public ComplexPlayerController(Project project, Delegate delegate, OverlayDecoPlayer.Listener listener) {
        mProject = project;
        mCurrentTime = CMTime.kCMTimeZero();
        mDelegate = delegate;
        mOverlayDecoPlayerListener = listener;

    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_complex_player;
    }

    /**
     * The root view has no size yet, so setup waits for onGlobalLayout.
     */
    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes setup run only once, even though layout passes keep
        // happening.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        mMaxViewSize = CGSize.CGSizeMake(getView().getWidth(),getView().getHeight());

        setupViews();
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
    }

    /**
     * Tells the delegate before tearing down, then releases player, renderer and deco resources.
     * After that it unhooks the texture listener so no late callback rebuilds anything, frees the
     * Surface, and clears and drops the three deco players.
     */
    @Override
    protected void onDestroyView(@NonNull View view) {
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        if(mDelegate != null)
            mDelegate.ComplexPlayer_willFinish(this);

        releaseResource();

        if(mTextureView !=null)
        {
            mTextureView.setSurfaceTextureListener(null);
            mTextureView = null;
        }
        if(mSurface!=null)
        {
            mSurface.release();
            mSurface = null;
        }

        // 서브 플레이어 해제
        if(mOverlayDecoPlayer != null)
        {
            mOverlayDecoPlayer.clear();
            mOverlayDecoPlayer = null;
        }

        if(mDecoSoundPlayer!= null)
        {
            mDecoSoundPlayer.clear();
            mDecoSoundPlayer = null;
        }

        if(mGraphicTransitionPlayer!= null)
        {
            mGraphicTransitionPlayer.clear();
            mGraphicTransitionPlayer = null;
        }

        mGridLineView = null;
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {

        // Drops references to the project, time, delegate and listener; later calls that need the
        // project will not work after this.
        mProject = null;
        mCurrentTime = null;
        mDelegate = null;
        mOverlayDecoPlayerListener = null;

        super.onDestroy();
    }

    //=============================================
    //  Init & Release
    //=============================================

    private void setupViews()
    {
        // Order matters: the sub players and grid must exist before updateViewLayout resizes them.
        // The TextureView is created last and inserted at index 0 beneath them.
        createSubPlayers();

        mGridLineView = new GridLineView(getApplicationContext());
        mGridLineView.setGridParams(5, 5);
        mGridLineView.setVisibility(View.INVISIBLE);
        mViewContent.addView(mGridLineView);
        updateViewLayout();

        loadDecoPlayers(mProject);
        createTextureView();

    }

    /**
     * Only the overlay deco player takes touch gestures and reports to the listener; the
     * transition player is display only.
     */
    private void createSubPlayers() {
        // deco player
        mOverlayDecoPlayer  = new OverlayDecoPlayer(getApplicationContext());
        mOverlayDecoPlayer.enableGesture(true);
        mOverlayDecoPlayer.setListener(mOverlayDecoPlayerListener);
        mViewContent.addView(mOverlayDecoPlayer.getView());

        // graphics transition effect player
        mGraphicTransitionPlayer = new OverlayDecoPlayer(getApplicationContext());
        mGraphicTransitionPlayer.enableGesture(false);
        mViewContent.addView(mGraphicTransitionPlayer.getView());

        // sound player
        mDecoSoundPlayer = new SoundPlayer(getApplicationContext());
    }

    /**
     * Fits the largest box with the project aspect ratio (width over height) inside mMaxViewSize.
     * Example: max 1080x1920 at ratio 16/9 gives width min(1080, 3413) = 1080 and height
     * (int)min(607.5, 1920) = 607. A ratio of exactly 1 takes the smaller side for both.
     */
    private void updateViewLayout() {
        float aspectRatio = mProject.getAspectRatio();

        mAspectViewSize = CGSize.kZero();

        if (aspectRatio == 1.0f)
        {
            mAspectViewSize.width  = Math.min(mMaxViewSize.width,mMaxViewSize.height);
            mAspectViewSize.height = mAspectViewSize.width;
        }
        else
        {
            if (aspectRatio > 1.0f)
            {
                mAspectViewSize.width = Math.min(mMaxViewSize.width, (int)(mMaxViewSize.height * aspectRatio));
                mAspectViewSize.height = (int)Math.min(mMaxViewSize.width / aspectRatio, mMaxViewSize.height);
            }
            else
            {
                mAspectViewSize.width = (int) Math.min(mMaxViewSize.height * aspectRatio, mMaxViewSize.width);
                mAspectViewSize.height = Math.min(mMaxViewSize.height, (int) (mMaxViewSize.width / aspectRatio));
            }
        }

        int w = (int)mAspectViewSize.width;
        int h = (int)mAspectViewSize.height;

        // The content frame is centered in its parent. Both overlay players and the grid get the
        // same pixel size, so deco coordinates line up with the video.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w,h);
        lp.gravity = Gravity.CENTER;
        mViewContent.setLayoutParams(lp);

        mOverlayDecoPlayer.changeViewSize(w,h);
        mGraphicTransitionPlayer.changeViewSize(w,h);
        mGridLineView.setLayoutParams(new FrameLayout.LayoutParams(w,h));
    }

    /**
     * Does nothing if a TextureView already exists. Renderer and player setup happen later, from
     * the listener, once a surface is available.
     */
    private void createTextureView()
    {
        if(mTextureView != null)
            return;

        mTextureView = new TextureView(getApplicationContext());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // A size of zero at first availability makes setupSurfaceTexture return. The
                // size-changed callback below then retries until a real size arrives.
                if (mSurface == null)
                    setupSurfaceTexture(surface, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (mSurface == null)
                    setupSurfaceTexture(surface, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself; only our
                // Surface wrapper is released here.
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }

                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) { }
        });

        mViewContent.addView(mTextureView,0);
    }

    private void setupSurfaceTexture(SurfaceTexture surfaceTexture, int width, int height)
    {
        // With no usable size nothing is set up and mSurface stays null, so a later listener
        // callback can try again.
        if(width <= 0 || height <= 0)
            return;

        mSurface = new Surface(surfaceTexture);
        CGSize size = CGSize.CGSizeMake(width,height);

        // Order: the renderer needs the Surface, the player's texture requests need the renderer,
        // and reload needs the player. The seek then draws the stored time before onReady is
        // reported.
        mRenderer = new VideoRendererGL(mSurface, size, 2, mProject.getAspectRatio());

        mSurfaceRect = mRenderer.getSurfaceRect();
        mRenderer.setDefaultBGColor(mProject.getProperties().mBgColor);

        initMediaPlayer();

        reloadMediaDataInternal();
        seekToTime(mCurrentTime,null);

        if(mDelegate != null)
            mDelegate.ComplexPlayer_onReady(this);
    }

    /**
     * True only after initMediaPlayer has run and the player itself reports it is ready.
     */
    private boolean isReady()
    {
        if(mMediaPlayer!=null && mMediaPlayer.isReady())
            return true;
        return false;
    }

    /**
     * Hands each deco player its list from the project; only the transition list is reloaded
     * later, by reloadDecoDataInternal.
     */
    private void loadDecoPlayers(Project project) {
        mOverlayDecoPlayer.addDecoList(project.getOverlayDecoDataList());
        mDecoSoundPlayer.addDecoList(project.getSoundDecoDataList());
        mGraphicTransitionPlayer.addDecoList(project.getGraphicTransitionDecoList());
    }

    public void setDelegate(Delegate delegate)
    {
        mDelegate = delegate;
    }
    /**
     * Frees player, renderer and deco resources and unhooks the texture listener. The Surface and
     * TextureView stay; onDestroyView and deactivateMediaPlayer handle those.
     */
    public void releaseResource()
    {
        releaseMediaPlayer();

        if(mRenderer != null) {
            mRenderer.destroy(null);
            mRenderer = null;
        }

        if(mOverlayDecoPlayer !=null)
            mOverlayDecoPlayer.releaseResource();
        if(mDecoSoundPlayer !=null)
            mDecoSoundPlayer.releaseResource();
        if(mGraphicTransitionPlayer !=null)
            mGraphicTransitionPlayer.releaseResource();
        if(mTextureView != null)
            mTextureView.setSurfaceTextureListener(null);

    }


    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Needs setupViews to have run, since the grid view is created there.
     */
    public void showGridLines(boolean show)
    {
        mGridLineView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    //=============================================
    //  Play Control Main
    //=============================================

    public void releaseCodecs()
    {
        // Pending player commands are flushed first so none run against released codecs.
        if(mMediaPlayer != null) {
            mMediaPlayer.flushCommandQueue();
            mMediaPlayer.releaseCodecs();
        }

    }

    /**
     * Tears down player, renderer, TextureView and Surface but keeps the deco players and views.
     * activateMediaPlayer adds a new TextureView, whose listener rebuilds renderer and player.
     */
    public void deactivateMediaPlayer()
    {
        releaseMediaPlayer();

        if(mRenderer != null) {
            mRenderer.destroy(null);
            mRenderer = null;
        }
        if(mTextureView !=null)
        {
            mTextureView.setSurfaceTextureListener(null);
            mViewContent.removeView(mTextureView);
            mTextureView = null;
        }
        if(mSurface!=null)
        {
            mSurface.release();
            mSurface = null;
        }
    }

    public void activateMediaPlayer()
    {
        createTextureView();
    }

    /**
     * Recomputes the aspect box from the stored mMaxViewSize, for example after the project aspect
     * ratio changes. The video stack is rebuilt at the new size; the root view is not measured
     * again.
     */
    public void layoutIfNeeded()
    {
        deactivateMediaPlayer();
        updateViewLayout();
        activateMediaPlayer();

    }
    public Bitmap getScreenShot()
    {
        // Null when the TextureView is torn down, for example between deactivateMediaPlayer and
        // activateMediaPlayer.
        return (mTextureView !=null) ? mTextureView.getBitmap() : null;
    }

    //=============================================
    // public methods
    //=============================================

    public CMTime getCurrentTime()
    {
        return mCurrentTime;
    }

    //---------------------------------------------
    // 256.	<editor-fold desc="public Interface">
    //---------------------------------------------
    public OverlayDecoPlayer getOverlayDecoPlayer() { return mOverlayDecoPlayer; }

    public SoundPlayer getSoundPlayer() { return mDecoSoundPlayer; }

    public OverlayDecoPlayer getGraphicTransitionPlayer() { return mGraphicTransitionPlayer; }

    /**
     * Picks the player by the deco's runtime type, checking sound, then transition, then overlay,
     * so a type matching several goes to the first. Other types and null give null.
     */
    public DecoPlayer getDecoPlayer(final DecoData decoData) {
        if (decoData == null)
            return null;

        if (decoData instanceof  SoundData) {
            return mDecoSoundPlayer;
        } else if (decoData instanceof TransitionActorData) {
            return mGraphicTransitionPlayer;
        } else if (decoData instanceof OverlayDecoData) {
            return mOverlayDecoPlayer;
        }

        return null;
    }

    public void updatePlayerForDeco(final DecoData curDageDecoData) {
        // curDageDecoData must not be null, since its type is read straight away.
        final String decoType = curDageDecoData.type();

        // Filter and mosaic decos are applied inside the video render pass (genFxApplyInfo and
        // genFxMosaicApplyInfo in onDrawVideoFrame). Refreshing them means updating the media player, not a deco player.
        if (decoType.equals("filter_adjust") ||
                decoType.equals("filter_fx") ||
                decoType.equals("fx_mosaic")) {

            if (mMediaPlayer != null)
                mMediaPlayer.update();
        } else {
            final DecoPlayer player = getDecoPlayer(curDageDecoData);
            if (player != null)
                player.update();
        }
    }

    public OverlayDeco findOverlayDeco(final DecoData decoData) {
        if (!(decoData instanceof OverlayDecoData)) {
            // Only overlay decos are searched; any other type, or null, gives null.
            return null;
        }
        return mOverlayDecoPlayer.findOverlayDeco((OverlayDecoData) decoData);
    }

    public void addDecoIfNeeded(final DecoData decoData) {
        final DecoPlayer player = getDecoPlayer(decoData);
        // Decos of types with no matching player are silently ignored.
        if (player != null) {
            player.addDeco(decoData);
        }
    }

    public void setEditDeco(final DecoData deco) {
        // Null clears the editing state on all three players; a deco only sets editing on its own
        // player, leaving the others as they were.
        if (deco == null) {
            mOverlayDecoPlayer.setEditingDecoData(null);
            mDecoSoundPlayer.setEditingDecoData(null);
            mGraphicTransitionPlayer.setEditingDecoData(null);

        } else {
            // find player for deco and add
            final DecoPlayer player = getDecoPlayer(deco);
            if (player != null)
                player.setEditingDecoData(deco);
        }
    }

    public void enableDecoEdit(final boolean enable) {
        // Gestures only apply to the overlay player; the transition player keeps gestures off.
        if (mOverlayDecoPlayer != null) {
            mOverlayDecoPlayer.enableGesture(enable);
        }
    }

    public boolean removeDeco(final DecoData decoData) {
        if (decoData == null)
            return false;

        final DecoPlayer player = getDecoPlayer(decoData);
        // True means a player was found and asked to remove the deco, not that the player actually
        // held it.
        if (player != null) {
            player.removeDeco(decoData);
            return true;
        }
        return false;
    }

    public VMMediaPlayer getMediaPlayer()
    {
        return mMediaPlayer;
    }

    // 이용방법
    //  1. reloadAll로 필요한 모든 아이템을 준비하고 내부 취급함수를 호출한다.
    //  2. 클립이 삭제된 경우 reloadClipsOnly로 대응
    //  3. 데코만 변경된 경우 reloadDecosOnly를 호출한다.

    public void reloadAll()
    {
        // The time is clamped first, since clip edits may have made the project shorter than the
        // current time.
        checkAndSetCurrentTime(mCurrentTime);
        reloadMediaDataInternal();
        reloadDecoDataInternal();
    }

    public void reloadClipsOnly()
    {
        // Deco players are left as they are; only clip media items are reconciled.
        checkAndSetCurrentTime(mCurrentTime);
        reloadMediaDataInternal();
    }

    public void reloadDecosOnly()
    {
        // Rebuilds only the graphic transition decos; overlay and sound decos are not reloaded
        // here.
        reloadDecoDataInternal();
    }
    public void reloadClipWithoutTimeChange(VisualClip clip)
    {
        // Needs a live player and a clip that already has a video item. Only the video item is
        // updated; its audio item is left as it was.
        mMediaPlayer.beginUpdate();
        VMVideoItem videoItem = mMapClipToVideoItem.get(clip.mIdentifier);
        VMMediaHelper.updateVideoItemFromVisualClip(videoItem, clip);
        mMediaPlayer.commitUpdate();
    }

    public void seekToTime(CMTime time, Runnable runnable)
    {
        if(mEnabled == false)
            return;

        // Time and sub players are updated even when the media player is not ready, so the next
        // setup seeks to this time.
        checkAndSetCurrentTime(time);
        updateSubPlayers();

        // While playing, the media player is not asked to seek; the callback then runs at once on
        // the calling thread.
        if(mIsPlaying == false && isReady() && mMediaPlayer != null) {
            mMediaPlayer.seekToTime(mCurrentTime, runnable);
            return;
        }

        if(runnable != null)
            runnable.run();
    }

    public void play(CMTimeRange playTimeRange) {
        if (mEnabled == false)
            return;

        // A second play while playing is ignored, and its range does not replace the current one.
        if(mIsPlaying == true)
        {
            Log.d("dev","VMComplexPlayer.play() already playing quit");
            return;
        }

        setPlayTimeRange(playTimeRange);

        _play();
    }

    public void stop()
    {
        // Cleared first so time callbacks still queued from the player are ignored by
        // onUpdateTime.
        mIsPlaying = false;

        if(mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.flushCommandQueue();
        }
        if(mRenderer != null)
        {
            mRenderer.flushWorkQueue();
        }

        // Every track returns to the pool and unwritten audio buffers are dropped, so the next
        // play starts its audio fresh.
        stopAllAudioTracks();

        if(mDecoSoundPlayer!=null)
            mDecoSoundPlayer.stop();
    }

    @Override
    public void update() {
        // Refreshes the media player and both overlay players; the sound player is not refreshed
        // here.
        if (mMediaPlayer != null) {
            mMediaPlayer.update();
        }
        mOverlayDecoPlayer.update();
        mGraphicTransitionPlayer.update();
    }

    // 외부에서 compostion에 변경을 가했을때 콜한다.
    public void invalidateMediaPlayer()
    {
        // Calls into the player only when it exists; before setup or after release this does
        // nothing.
        if(mMediaPlayer != null)
            mMediaPlayer.invalidate();
    }

    public void refreshClip()
    {
        // Same player refresh as update(), without touching the deco players.
        if(mMediaPlayer != null)
            mMediaPlayer.update();
    }

    //=============================================
    // VMMediaPlayer.Delegate
    //=============================================
    //-------------------------------------
    // 128.	<editor-fold desc="VMMediaPlayer Interface Implementation">
    //-------------------------------------
    @Override
    public void VMMediaPlayer_willFinish(VMMediaPlayer player)
    {
        // 렌더 스레드의 남은 작업이 끝날 때까지 대기
        Semaphore sem = new Semaphore(0);
        // Blocks the calling thread until the render thread runs the posted release, after the
        // renderer's work queue has been cleaned up.
        mRenderer.cleanUpWorkQueue();
        mRenderer.runOnRenderThread(() -> sem.release());
        sem.acquireUninterruptibly();
    }

    @Override
    public void VMMediaPlayer_onUpdateTime(VMMediaPlayer player, CMTime time)
    {
        // Callbacks that arrive after stop or during a seek leave time and delegate untouched.
        if(mIsPlaying == false)
            return; // 중지나 서킹간이여도 아무것도 안한다.

        // 내부 시간 설정 및 연결
        checkAndSetCurrentTime(time);
        updateSubPlayers();

        if(mDelegate != null)
            mDelegate.ComplexPlayer_onUpdateTime(this,time);

        // Only reports; playback keeps going until the owner calls stop.
        if(mPlayTimeRange != null && mPlayTimeRange.containsTime(time) == false) {
            if(mDelegate != null)
                mDelegate.ComplexPlayer_didStop();
        }
    }

    @Override
    public void VMMediaPlayer_onReachEOS(VMMediaPlayer player)
    {
        if(mDelegate != null)
            mDelegate.ComplexPlayer_onEOS(this);
    }

    @Override
    public VMSurfaceTexture VMMediaPlayer_requestSurfaceTexture(VMMediaPlayer player)
    {
        // Decoder textures come from the renderer's pool and go back to it through the release
        // callback below.
        return mRenderer.pollSurfaceTexture();
    }

    @Override
    public void VMMediaPlayer_releaseSurfaceTexture(VMMediaPlayer player, VMSurfaceTexture surfaceTexture)
    {
        mRenderer.reclaimSurfaceTexture(surfaceTexture);
    }

    @Override
    public void VMMediaPlayer_onDrawVideoFrame(VMMediaPlayer player, final CMTime time, List<VMVideoPlayUnit> playUnitList)
    {
        // With no play units no frame is queued.
        if(playUnitList.size() == 0)
            return;

        // Drawing happens later on the render thread, so everything it needs is gathered into
        // renderData here.
        final RenderInputData renderData = new RenderInputData();
        renderData.setTime(time.copy());

        for(int i = 0; i < playUnitList.size(); i++) {
            VMVideoPlayUnit playUnit = playUnitList.get(i);
            // Each media item carries its clip UUID as user data, set when the item is created,
            // which leads back to the project's VisualClip.
            UUID clipID = (UUID) playUnit.getMediaItem().getUserData(kMediaItem_ClipID);
            VisualClip clip = mProject.findVisualClipById(clipID);
            VMSurfaceTexture surfTex = playUnit.getSurfaceTexture();

            // 각 클립별로 texture, transMatrix, alpha, zIndex 의 정보가 들어가 있습니다.
            TextureApplyOption textureApplyOption = RenderHelper2.INSTANCE.setupTextureDrawInfo(clip, surfTex, mProject.getProperties().mBgColor);
            // 각 클립별로 trans Type, transProp 의 정보가 들어가 있습니다.
            TransitionApplyOption transitionApplyInfo = RenderHelper2.INSTANCE.setupTransitionApplyInfo(time, clip);

            final ClipRenderData clipRenderData = new ClipRenderData(surfTex, textureApplyOption, transitionApplyInfo);
            renderData.getClipList().add(clipRenderData);
        }
        // Filter and mosaic effects for this time are added once per frame, after all clip layers,
        // in play-unit order.
        renderData.setFxList(RenderHelper2.INSTANCE.genFxApplyInfo(time, mProject.getFilterDecoDataList()));
        renderData.setFxMosaicList(RenderHelper2.INSTANCE.genFxMosaicApplyInfo(time, mProject.getMosaicDataList(time), mProject.getAspectRatio()));

        // 렌더링
        mRenderer.runOnRenderThread(() -> mRenderer.drawFrame(renderData));
    }

    @Override
    public float VMMediaPlayer_audioGainForItem(VMMediaPlayer player, CMTime curTime, VMAudioItem audioItem)
    {
        if (audioItem== null)
            return 0.0f;

        // A missing item or a clip no longer in the project gives gain 0, so that audio is silent
        // rather than failing.
        UUID clipID = (UUID) audioItem.getUserData(kMediaItem_ClipID);
        VisualClip clip = mProject.findVisualClipById(clipID);
        return (clip != null) ?	clip.getAudioGain(curTime) : 0.0f;
    }

    @Override
    public void VMMediaPlayer_onPlayAudio(VMMediaPlayer player, CMTime time,	VMAudioItem audioItem,List<ByteBuffer> audioBuffer)
    {
        UUID identifier = audioItem.getIdentifier();
        AudioPlayElement playElement = mMapAudioElement.get(identifier);

        // The first buffer for an item borrows a pooled track, flushes old data, sets the playback
        // rate to the item's sample rate and starts the track.
        if(playElement == null)
        {
            playElement = new AudioPlayElement();
            playElement.mAudioItem = audioItem;
            playElement.mAudioTrack = pollAudioTrack();
            playElement.mBuffer = new LinkedList<>();

            mMapAudioElement.put(identifier,playElement);

            playElement.mAudioTrack.flush();
            playElement.mAudioTrack.setPlaybackRate(audioItem.getSampleRate());
            playElement.mAudioTrack.play();
        }


        AudioTrack audioTrack = playElement.mAudioTrack;
        List<ByteBuffer> memBuffer = playElement.mBuffer;
        if(audioBuffer != null)
        {
            // New buffers queue behind any leftovers, keeping audio in order across calls.
            memBuffer.addAll(audioBuffer);
        }

        // memBuffer 활용해서 play!
        if(memBuffer.size() > 0)
        {
            ByteBuffer buffer;

            buffer = memBuffer.get(0);
            // Writes without blocking from the head of the queue. Example: if A is fully taken it
            // is removed and B is tried. If only part of B fits, its position keeps the rest and
            // the loop stops until the next callback.
            while(true)
            {
                audioTrack.write(buffer,buffer.remaining(), AudioTrack.WRITE_NON_BLOCKING);
                if(buffer.hasRemaining() == false)
                {
                    memBuffer.remove(0);

                    if (memBuffer.size() > 0) {
                        buffer = memBuffer.get(0);
                    } else {
                        break;
                    }
                } else {
                    // 남은 데이터는 다음 호출 때 이어서 쓴다.
                    break;
                }
            }
        }

        // Pruning runs after writing, so a track is returned as soon as its item's display range
        // no longer covers the time.
        pruneAudioPlayer(time);

    }

    @Override
    public void VMMediaPlayer_onFinishAudioUnit(VMMediaPlayer player, VMAudioPlayUnit playUnit) {

    }

    /**
     * Collects keys first and removes them afterwards, since removing entries while iterating the
     * entry set is not allowed. A removed element's unwritten buffers are dropped, and its track
     * is stopped and returned to the pool.
     */
    private void pruneAudioPlayer(CMTime curTime)
    {
        // 새로운 가지치기 시작.
        List<UUID> toRemoveList = new LinkedList<UUID>();
        Set<Map.Entry<UUID, AudioPlayElement>> entrySet = mMapAudioElement.entrySet();

        for(Map.Entry<UUID, AudioPlayElement> entry : entrySet)
        {
            AudioPlayElement audioElement = entry.getValue();
            if(audioElement.mAudioItem.getDisplayTimeRange().containsTime(curTime) == false)
                toRemoveList.add(entry.getKey());
        }

        // 실제 audio player remove
        for(UUID key : toRemoveList)
        {
            AudioPlayElement audioElement = mMapAudioElement.get(key);
            if(audioElement.mAudioTrack != null) {
                VMAudioUtil.stopAudioTrackImmediately(audioElement.mAudioTrack);
                reclaimAudioTrack(audioElement.mAudioTrack);
            }
            mMapAudioElement.remove(key);
        }
    }

    // </editor-fold>

    //=============================================
    // internal methods
    //=============================================
    //---------------------------------------------
    // 64.	<editor-fold desc="Play Control Support">
    //---------------------------------------------
    private void setPlayTimeRange(CMTimeRange playTimeRange)
    {
        mPlayTimeRange = playTimeRange;
    }
    private CMTimeRange getPlayTimeRange()
    {
        return mPlayTimeRange;
    }

    /**
     * Example with a 10 s project: 12 s is stored as 10 s and -1 s as 0. A copy is stored, so the
     * caller's time object is never held.
     */
    private void checkAndSetCurrentTime(CMTime time)
    {
        // clamp
        mCurrentTime = CMTime.Max(CMTime.kCMTimeZero(), CMTime.Min(mProject.getDuration(), time)).copy();
    }

    private void updateSubPlayers()
    {
        // The sound player gets the time on the calling thread; the view-based players get it on
        // the UI thread.
        mDecoSoundPlayer.setCurrentTime(mCurrentTime);

        // The runnable reads mCurrentTime when it runs, so a later update may arrive first. It is
        // skipped once the view is destroyed.
        getActivity().runOnUiThread(() -> {
            if (isViewDestroyed())
                return;
            mOverlayDecoPlayer.setCurrentTime(mCurrentTime);
            mGraphicTransitionPlayer.setCurrentTime(mCurrentTime);
        });
    }


    /**
     * Does nothing unless the view is alive, the player ready, not already playing and a range
     * set.
     */
    private void _play()
    {
        if(isDestroyed() || isBeingDestroyed() || getView() == null)
            return;

        if(isReady() == false)
            return;

        if(mIsPlaying == true) {
            return;
        }

        // 플레이 타임을 설정한다.
        if(mPlayTimeRange == null)
            return;

        // If the current time is outside the range (allowing a margin of one play interval at the
        // end), it seeks to the range start and blocks until the seek callback runs.
        if(!mPlayTimeRange.containsTimeWithEndMargin(
                mCurrentTime, VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME))
        {
            // 재생 범위 시작점으로 이동이 끝날 때까지 대기
            Semaphore sem = new Semaphore(0);
            seekToTime(mPlayTimeRange.start, () -> sem.release());
            sem.acquireUninterruptibly();
        }

        // The flag is set before the players start, so their first time callbacks are not ignored.
        mIsPlaying = true;
        mDecoSoundPlayer.play();
        mMediaPlayer.play();
    }


    //---------------------------------------------
    // Init , Destroy Override
    //--------------------------------------------- */	<editor-fold desc="VMMediaPlayer Internal">
    private void initMediaPlayer()
    {
        // Maps are made new on each player setup; releaseMediaPlayer sets them to null.
        mMapClipToVideoItem = new Hashtable<UUID, VMVideoItem>();
        mMapClipToAudioItem = new Hashtable<UUID, VMAudioItem>();

        mMediaPlayer = new VMMediaPlayer(this);

        initAudioTrackPool();

        // Adds two video and two audio tracks, named v0, a0, v1, a1.
        for(int i=0; i<2; i++){
            mMediaPlayer.addMediaTrack(VMMediaItem.TypeDef.VIDEO_ITEM, "v"+i);
            mMediaPlayer.addMediaTrack(VMMediaItem.TypeDef.AUDIO_ITEM, "a"+i);
        }

    }

    private void releaseMediaPlayer()
    {
        // The player is released before the items it refers to; every mapped item is then
        // released, and the audio track pool after them.
        if(mMediaPlayer != null)
        {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if(mMapClipToAudioItem !=null)
        {
            Iterator<Map.Entry<UUID, VMAudioItem>> iterator = mMapClipToAudioItem.entrySet().iterator();
            while(iterator.hasNext())
            {
                Map.Entry<UUID, VMAudioItem> entry = iterator.next();
                entry.getValue().release();
            }

            mMapClipToAudioItem.clear();
            mMapClipToAudioItem = null;
        }
        if(mMapClipToVideoItem != null)
        {
            Iterator<Map.Entry<UUID, VMVideoItem>> iterator = mMapClipToVideoItem.entrySet().iterator();
            while(iterator.hasNext())
            {
                Map.Entry<UUID, VMVideoItem> entry = iterator.next();
                entry.getValue().release();
            }

            mMapClipToVideoItem.clear();
            mMapClipToVideoItem = null;
        }

        releaseAudioTrackPool();

    }
    // </editor-fold>

    //---------------------------------------------
    // reloadMediaDataInternal() , checkAndUpdate*() , reloadDecoDataInternal()
    //--------------------------------------------- */	<editor-fold desc="reloadMediaDataInternal() , checkAndUpdate*() , reloadDecoDataInternal()">
    private void reloadMediaDataInternal() {
        // Before the surface is set up there is no player and nothing to reconcile.
        if (mMediaPlayer == null)
            return;

        // All item changes between beginUpdate and commitUpdate reach the player as one update.
        mMediaPlayer.beginUpdate();

        // check and update all video items (including videos, photos)
        checkAndUpdateVideoItemsInternal();

        // check and update all audio items
        checkAndUpdateAudioItemsInternal();

        // post update data to player
        mMediaPlayer.commitUpdate();
    }

    // 프로젝트에서 사라진 클립의 아이템은 지우고, 새 클립은 아이템을 만들고, 남은 클립은 갱신한다.
    private void checkAndUpdateVideoItemsInternal() {
        // Set difference against the project. Example: map {A, B} and project {B, C} give delete
        // {A}, create {C}, and B is updated in the loop.
        HashSet<UUID> toDeleteIds = new HashSet<UUID>(mMapClipToVideoItem.keySet());
        HashSet<UUID> toCreateIds = new HashSet<UUID>(mProject.clipIDSet());

        toDeleteIds.removeAll(mProject.clipIDSet());
        toCreateIds.removeAll(mMapClipToVideoItem.keySet());

        for (UUID id : toDeleteIds) {
            VMMediaItem mediaItem = mMapClipToVideoItem.get(id);
            mMediaPlayer.removeMediaItem(mediaItem);
            mMapClipToVideoItem.remove(id);
        }

        for (VisualClip visualClip : mProject.getVisualClipList()) {
            // 없던 아이디라면 새로 만든다.
            if (toCreateIds.contains(visualClip.mIdentifier) == true) {
                VMVideoItem videoItem = VMMediaHelper.createVideoItemFromVisualClip(visualClip, EDIT_PHOTO_MAX_SIZE);
                // A clip whose item cannot be created gets no map entry, so each later reload
                // tries again.
                if(videoItem == null)
                    continue;

                videoItem.putUserData(kMediaItem_ClipID, visualClip.mIdentifier);
                mMapClipToVideoItem.put(visualClip.mIdentifier, videoItem);

                // An invalid item stays mapped but is not added to the player. Later reloads only
                // update it, since it is no longer in the create set.
                if (videoItem.isValid()) {
                    mMediaPlayer.addMediaItem(videoItem);
                }
            } else { // 이미 있는 아이디라면 업데이트 시켜준다.
                VMVideoItem videoItem = mMapClipToVideoItem.get(visualClip.mIdentifier);
                VMMediaHelper.updateVideoItemFromVisualClip(videoItem, visualClip);
            }
        }
    }

    private void checkAndUpdateAudioItemsInternal() {
        // Same reconciliation as for video items, using the audio map.
        HashSet<UUID> toDeleteIds = new HashSet<UUID>(mMapClipToAudioItem.keySet());
        HashSet<UUID> toCreateIds = new HashSet<UUID>(mProject.clipIDSet());

        toDeleteIds.removeAll(mProject.clipIDSet());
        toCreateIds.removeAll(mMapClipToAudioItem.keySet());

        for (UUID id : toDeleteIds) {
            VMAudioItem audioItem = mMapClipToAudioItem.get(id);

            mMediaPlayer.removeMediaItem(audioItem);
            mMapClipToAudioItem.remove(id);
        }

        for (VisualClip visualClip : mProject.getVisualClipList()) {

            if (toCreateIds.contains(visualClip.mIdentifier))
            {
                VMAudioItem audioItem = VMMediaHelper.createAudioItemFromVisualClip(visualClip);
                // A clip with no audio item gets no entry; later reloads try to create one again.
                if(audioItem == null)
                    continue;

                audioItem.putUserData(kMediaItem_ClipID, visualClip.mIdentifier);
                mMapClipToAudioItem.put(visualClip.mIdentifier, audioItem);

                if (audioItem.isValid()) {
                    mMediaPlayer.addMediaItem(audioItem);
                }
            }
            else
            {
                VMAudioItem audioItem = mMapClipToAudioItem.get(visualClip.mIdentifier);
                VMMediaHelper.updateAudioItemFromVisualClip(audioItem, visualClip);
            }
        }
    }

    private void reloadDecoDataInternal() {
        // 그래픽 트랜지션 데코를 모두 지운 뒤 다시 추가한다.
        mGraphicTransitionPlayer.clear();
        mGraphicTransitionPlayer.addDecoList(mProject.getGraphicTransitionDecoList());
    }
    // </editor-fold>

    //---------------------------------------------
    // Audio System support
    //--------------------------------------------- */	<editor-fold desc="internal audio system support">
    private void initAudioTrackPool()
    {
        // Every pooled track uses the device's native output rate; onPlayAudio later sets each
        // track's playback rate per item.
        int nativeSampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_SYSTEM);

        mAudioTrackPool = new LinkedList<>();
        mAudioTrackList = new LinkedList<>();

        // Creates NUM_AUDIO_TRACKS tracks, each both owned by the list and free in the pool.
        for (int i = 0; i < NUM_AUDIO_TRACKS; ++i) {
            AudioTrack audioTrack = VMAudioUtil.createAudioTrack(nativeSampleRate, 2, 2);
            mAudioTrackPool.offer(audioTrack);
            mAudioTrackList.add(audioTrack);
        }

        // The element map is created with the pool so onPlayAudio always finds both.
        mMapAudioElement = new Hashtable<>();
    }

    private void releaseAudioTrackPool()
    {
        // Tracks are stopped before release, and pool and map are set to null with them, so audio
        // callbacks must not arrive after this.
        if(mAudioTrackList != null)
        {
            for(AudioTrack audioTrack : mAudioTrackList)
            {
                VMAudioUtil.stopAudioTrackImmediately(audioTrack);
                audioTrack.release();
            }
            mAudioTrackList.clear();
            mAudioTrackList = null;
        }

        if(mAudioTrackPool != null)
        {
            mAudioTrackPool.clear();
            mAudioTrackPool = null;
        }

        if(mMapAudioElement != null)
        {
            mMapAudioElement.clear();
            mMapAudioElement = null;
        }
    }

    private void stopAllAudioTracks()
    {
        if(mAudioTrackList == null)
            return;

        // The pool is rebuilt from the full list, so every track is free again even if some were
        // in use.
        mAudioTrackPool.clear();

        for(AudioTrack audioTrack : mAudioTrackList)
        {
            VMAudioUtil.stopAudioTrackImmediately(audioTrack);
            mAudioTrackPool.offer(audioTrack);
        }
        // With the map cleared, the next audio callback for any item borrows a fresh track.
        mMapAudioElement.clear();

    }

    private AudioTrack pollAudioTrack()
    {
        // Queue.poll gives null when every track is in use.
        return mAudioTrackPool.poll();

    }
    private void reclaimAudioTrack(AudioTrack audioTrack)
    {
        // Null tracks are not put back in the pool.
        if(audioTrack != null)
            mAudioTrackPool.offer(audioTrack);
    }

    // </editor-fold>

    //---------------------------------------------
    // Debug...
    //--------------------------------------------- */	<editor-fold desc="public Interface">
    public void debugString(StringBuilder sb, int indent)
    {
        // 탭의 숫자만큼 들여쓰기
        for (int i = 0; i < indent; i++)
            sb.append("\t");
        // The media player's own dump is nested one indent level deeper between these tags.
        sb.append("<ComplexPlayer>\n");

        // VMMediaPlayer 정보 출력
        if (mMediaPlayer != null)
            mMediaPlayer.debugString(sb, indent + 1);

        // 탭의 숫자만큼 들여쓰기
        for (int i = 0; i < indent; i++)
            sb.append("\t");
        sb.append("</ComplexPlayer>\n");
    }
    public void debugPrint() {
        // 하나의 긴 로그로 출력하기 위해 StringBuilder로 모은다.
        StringBuilder sb = new StringBuilder();
        // Collected into one string so the dump comes out as a single log entry.
        debugString(sb, 0);
        Log.d("dev-" + "player", sb.toString());
    }

}
