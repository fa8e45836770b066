package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.dd.plist.NSDictionary;
import com.alrivia.videointro.videoeditor.intromaker.AppConfig;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ClipTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu.ClipMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.DecoMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoLayer2;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu.TransitionMenuController;
import com.alrivia.videointro.videoeditor.intromaker.editor.EditorNotiHelper;
import com.alrivia.videointro.videoeditor.intromaker.editor.clip.timeline.ClipTransitionView;
import com.alrivia.videointro.videoeditor.intromaker.editor.clip.timeline.ClipView;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.VLHScrollView;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.deco.Overlay.mosaic.FxMosaicData;
import com.syletia.vimomodule.deco.Overlay.pip.PIPImageData;
import com.syletia.vimomodule.deco.filter.FxAdjustData;
import com.syletia.vimomodule.deco.filter.FxFilterData;
import com.syletia.vimomodule.generator.OverlayDecoRenderer;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

public class GreatVideoEditorController extends TimedControllerBase implements ViewTreeObserver.OnGlobalLayoutListener, OverlayDecoPlayer.Listener, ComplexPlayerController.Delegate, ClipTimelineController.Delegate, DecoTimelineController.Delegate, ClipMenuController.Delegate, TransitionMenuController.Delegate, DecoMenuController.Delegate {
    @BindView(R.id.btn_clip_add)          protected View mBtnClipAdd;
    @BindView(R.id.container_clip_menu)       protected ViewGroup mContainerClipMenu;
    @BindView(R.id.container_deco_timeline) protected ViewGroup mContainerDecoTimeline;
    @BindView(R.id.iv_play)               protected ImageView mIvPlay;
    @BindView(R.id.scrollview_timeline)    protected VLHScrollView mScrollViewTimeline;
    private EDIT_STATE mUIState = EDIT_STATE.EDIT_STATE_NONE;
    private Router mClipMenuRouter = null;
    private ComplexPlayerController mPlayerController = null;
    private ClipTimelineController mClipTimelineController = null;
    private DecoTimelineController mDecoTimelineController = null;
    private ClipMenuController mClipMenuController = null;
    private TransitionMenuController mTransitionMenuController = null;
    private Handler mUIHandler = null;
    private boolean mIsForwarding, mIsRewinding;
    private Project mProject;
    private ActorData addNewTemplateDeco(@NonNull NSDictionary decoDict, @NonNull DecoLayer2 decoLayer) {
        ActorData decoData = (ActorData)DecoHelper.createDecoDataFromAsset(decoDict);
        decoData.setLayerID(decoLayer.getIdentifier());
        CMTime decoStartTime = mPlayerController.getCurrentTime();
        // The template runs from the playhead to the end of the project. For example, with a 10 s
        // project and the playhead at 3 s, the range starts at 3 s and lasts 7 s.
        CMTime decoDuration = CMTime.Sub( mProject.getDuration(), decoStartTime);
        decoData.setTimeRange(new CMTimeRange(decoStartTime,decoDuration));

        addDecoToProject(decoData, decoLayer);

        if ( AppConfig.VLLO_TRACE_USER_ACTION ) {
        }

        return decoData;
    }
    private void addNewPIPImageDeco(PIPImageData decoData, DecoLayer2 decoLayer) {
        CMTime decoDurationByConfig = VimoModuleConfig.PIP_DEFAULT_DURATION;
        // The configured default is capped by the time left after the playhead, so a PIP never
        // runs past the project end. With 2 s left and a longer default, the duration is 2 s.
        CMTime decoDuration = CMTime.Min( decoDurationByConfig, CMTime.Sub( mProject.getDuration(), mPlayerController.getCurrentTime()));

        decoData.setLayerID(decoLayer.getIdentifier());
        decoData.setTimeRange(CMTimeRange.Make(mPlayerController.getCurrentTime(), decoDuration));
        decoData.setupInitialActionFrameWithAspectRatio(mProject.getAspectRatio());

        addDecoToProject(decoData, decoLayer);
    }
    private FxFilterData addNewFilterFXDeco(DecoLayer2 decoLayer) {
        FxFilterData decoData = new FxFilterData();

        decoData.setFilterName("");
        decoData.setDisplayName(getResources().getString(R.string.common_none));
        decoData.setTimeRange(CMTimeRange.MakeFromTo( mPlayerController.getCurrentTime(), mProject.getDuration()));
        decoData.setSupportType("Free");

        addDecoToProject(decoData, decoLayer);
        return decoData;
    }
    private FxAdjustData addNewAdjustDeco(DecoLayer2 decoLayer){
        FxAdjustData decoData = new FxAdjustData();
        decoData.setDisplayName(getResources().getString(R.string.common_filter_adjust));
        decoData.setTimeRange(CMTimeRange.MakeFromTo( mPlayerController.getCurrentTime(), mProject.getDuration()));
        decoData.setSupportType("Paid");
        addDecoToProject(decoData,decoLayer);
        return decoData;
    }
    private FxMosaicData addNewMosaicDeco(DecoLayer2 decoLayer){
        FxMosaicData decoData = new FxMosaicData();
        decoData.setDisplayName(getResources().getString(R.string.common_mosaic));
        decoData.setTimeRange(CMTimeRange.MakeFromTo( mPlayerController.getCurrentTime(), mProject.getDuration()));
        decoData.setSupportType("Paid");
        addDecoToProject(decoData,decoLayer);
        return decoData;
    }
    /**
     * The deco is always added to the project. It reaches a timeline layer and the player only
     * when a layer is passed or one is found for its type. Otherwise it exists in the project
     * alone.
     */
    private void addDecoToProject(DecoData decoData, DecoLayer2 decoLayer) {
        mProject.addDeco(decoData);
        if ( decoLayer == null )
            decoLayer = mDecoTimelineController.getDecoLayerByType(decoData.type());
        if ( decoLayer != null ) {
            decoLayer.addDeco(decoData);
            mPlayerController.addDecoIfNeeded(decoData);
        }
    }
    private void deleteDecoData(DecoData decoData) {
        if ( decoData == null )
            return;
        mProject.removeDeco(decoData,false);
        if (mPlayerController != null) {
            mPlayerController.removeDeco(decoData);
        }
        // The layer is looked up by deco type here, not taken from the caller, so removal goes to
        // the layer that matches the type.
        DecoLayer2 decoLayer = mDecoTimelineController.getDecoLayerByType(decoData.type());
        if ( decoLayer != null )
            decoLayer.removeDeco(decoData);
    }
    /**
     * Scrolls the timeline via setScrollX_NoCallbacks. The completion is only run on the animated
     * path; the immediate path posts the scroll to mUIHandler and ignores it.
     */
    private void setScrollX_noCallback( int scrollX, boolean animation, Runnable completion ) {
        if ( animation ) {
            ValueAnimator va = ValueAnimator.ofInt(mScrollViewTimeline.getScrollX(), scrollX);
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            va.setDuration(100);
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                updateToCurrentTime();
                if (completion != null) {
                    completion.run();
                }
            }

                @Override
                public void onAnimationCancel(Animator animation) {
                updateToCurrentTime();
                if (completion != null)
                    completion.run();
            }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Animation frames can still arrive after the view is gone.
                    if (isViewDestroyed())
                        return;

                    mScrollViewTimeline.setScrollX_NoCallbacks((int) animation.getAnimatedValue());
                }
            });
            va.start();
        }
        else {
            mUIHandler.post(() -> {
                if (isViewDestroyed())
                    return;
                mScrollViewTimeline.setScrollX_NoCallbacks(scrollX);
                updateToCurrentTime();
            });
        }
    }
    private void seekToTimeAndUpdate( CMTime time, boolean animate, Runnable completion ) {
        seekToTimeAndUpdate( time, animate, false, completion );
    }
    /**
     * Interaction stays disabled from the start of the seek until the completion has run, on both
     * paths. The disable and enable tags must match. Playback is stopped first so the seek does
     * not fight the running player.
     */
    private void seekToTimeAndUpdate( CMTime time, boolean animate, boolean bForceToSeek, Runnable completion ) {
        EditorNotiHelper.disableInteraction(".seekToTimeAndUpdate");
        cmdStop();
        if ( !animate ) {
            // Without animation, the timeline jumps to the requested time before the seek
            // finishes.
            setScrollX_noCallback((int) TimePixelConverter.shared().timeToPixel(time), false, null);
        }
        // Both the seek callback and the posted block check for a destroyed view, since either can
        // run after teardown.
        mPlayerController.seekToTime(time, () -> {
            if (isViewDestroyed())
                return;
            mUIHandler.post(() -> {
                if (isViewDestroyed())
                    return;
                if (animate) {
                    // With animation, the scroll target is the time the player actually landed on,
                    // which can differ from the requested time.
                    setScrollX_noCallback((int) TimePixelConverter.shared().timeToPixel(mPlayerController.getCurrentTime()), true, () -> {
                        if (completion != null) {
                            completion.run();
                        }
                        EditorNotiHelper.enableInteraction(".seekToTimeAndUpdate");
                    });
                } else {
                    if (completion != null) {
                        completion.run();
                    }
                    EditorNotiHelper.enableInteraction(".seekToTimeAndUpdate");
                }
                updateToCurrentTime();
            });
        });
    }
    private void seekToTimeAndPlay( CMTime time, CMTimeRange playRange ) {
        EditorNotiHelper.disableInteraction("GreatVideoMain.seekToTimeAndPlay");
        cmdStop();
        if ( playRange == null )
            playRange = CMTimeRange.Make( CMTime.kCMTimeZero(), mProject.getDuration());
        // Playing from outside the range, or within two pixels of its end, restarts from the range
        // start. Pressing play at the very end therefore replays the range from the start.
        if ( !playRange.containsTimeWithEndMargin(time, TimePixelConverter.shared().twoPixelTime())) {
            time = playRange.start;
        }
        mScrollViewTimeline.setScrollX_NoCallbacks( (int) TimePixelConverter.shared().timeToPixel(mPlayerController.getCurrentTime()));
        // The lambda needs an effectively final copy because playRange may have been reassigned
        // above.
        final CMTimeRange finalPlayRange = playRange;
        mPlayerController.seekToTime(time, () -> {
            if (isViewDestroyed())
                return;
            mUIHandler.post(() -> {
                if (isViewDestroyed())
                    return;
                updateToCurrentTime();
                mPlayerController.play(finalPlayRange);
                EditorNotiHelper.enableInteraction("GreatVideoMain.seekToTimeAndPlay");
            });
        });
    }
    private void cmdPlay() {
        // This returns when already playing, so a repeated tap does not restart the seek.
        if ( isViewDestroyed() || mPlayerController == null || mPlayerController.mIsPlaying ) {
            return;
        }
        CMTime startTime = mPlayerController.getCurrentTime();
        // While a deco is being edited, playback covers only that deco's range.
        CMTimeRange playRange = getEditRange();
        seekToTimeAndPlay(startTime, playRange);
    }
    private void cmdStop() {
        if ( isViewDestroyed()  || mPlayerController == null)
            return;
        mPlayerController.stop();
        mUIHandler.post(() -> {
            if ( isViewDestroyed() )
                return;
            mIvPlay.setImageDrawable(getResources().getDrawable(R.drawable.common_btn_play));
        });
    }
    /**
     * Steps forward every 50 ms for as long as mIsForwarding stays set. Clearing the flag ends the
     * chain at the next tick.
     */
    private void startAdvanceSequence() {
        mUIHandler.postDelayed(() -> {
            if ( isViewDestroyed() )
                return;
            if ( mIsForwarding ) {
                advanceFrame();
                startAdvanceSequence();
            }
        }, 50);
    }
    /**
     * This is the rewind counterpart, driven by mIsRewinding.
     */
    private void startRewindSequence() {
        mUIHandler.postDelayed(() -> {
            if ( isViewDestroyed() )
                return;
            if (mIsRewinding) {
                rewindFrame();
                startRewindSequence();
            }
        }, 50);
    }
    private void advanceFrame() {
        CMTime currentTime = mPlayerController.getCurrentTime();
        CMTime nextTime = CMTime.Add(currentTime, VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME);
        // The strict comparison means stepping never lands on the range end itself.
        if ( CMTime.Compare(nextTime, getEditRange().getEnd()) < 0 ) {
            seekToTimeAndUpdate(nextTime, false, null);
        }
    }
    private void rewindFrame() {
        CMTime currentTime = mPlayerController.getCurrentTime();
        CMTime prevTime = CMTime.Sub( currentTime, VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME);
        // With >=, stepping back can land exactly on the range start.
        if ( CMTime.Compare(prevTime, getEditRange().start) >= 0 ) {
            seekToTimeAndUpdate(prevTime, false, null);
        }
    }
    /**
     * Without a player or a screenshot, the project is saved with a null screenshot.
     */
    private void saveProject( Project project, boolean withScreenShot ) {
        Bitmap screenShot = null;
        if (withScreenShot) {
            if (mPlayerController != null) {
                screenShot = mPlayerController.getScreenShot();
            } else {
                Log.d("choi","timing mismatch");
            }
            if ( screenShot != null ) {
                Canvas canvas = new Canvas(screenShot);
                // Decos at the playhead are drawn onto the player screenshot in place, so the
                // saved image shows overlays too.
                OverlayDecoRenderer.renderOverlayDecoInProject(project, canvas, mPlayerController.getCurrentTime());
                OverlayDecoRenderer.cleanRenderTempData();
            }
        }
        ProjectManager.shared().updateProject(project, screenShot);
    }
    private boolean isUIState(EDIT_STATE state) {
        return mUIState == state;
    }
    private void setUIState(EDIT_STATE uiState) {
        mUIState = uiState;
    }
    /**
     * In deco state this assumes an editing deco exists on the edit layer. In every other state
     * the range is the whole project.
     */
    private CMTimeRange getEditRange() {
        if ( isUIState(EDIT_STATE.EDIT_STATE_DECO) ) {
            return mDecoTimelineController.getEditDecoLayer().getEditingDecoData().getTimeRange();
        }
        return CMTimeRange.Make(CMTime.kCMTimeZero(), mProject.getDuration());
    }
    /**
     * A null clip is a no-op. A playhead already inside the clip stays put; otherwise it is
     * clamped to the clip's start or end with margin.
     */
    private void moveToClip( VisualClip clip, boolean animate, Runnable completion ) {
        if ( clip == null )
            return;
        CMTime seekTime = mPlayerController.getCurrentTime();
        if ( CMTime.Compare( seekTime, clip.getClipStartTime()) < 0 )
            seekTime = clip.getClipStartTimeWithMargin();
        else if ( CMTime.Compare(seekTime, clip.getClipEndTime()) > 0 )
            seekTime = clip.getClipEndTimeWithMargin();
        seekToTimeAndUpdate(seekTime, animate, completion );
    }
    /**
     * This only proceeds from EDIT_STATE_NONE. The state is set before anything else, so a second
     * tap during setup is ignored.
     */
    private void enterTransitionEditMode( VisualClip clip, ClipTransitionView clipTransitionView ) {
        if ( !isUIState(EDIT_STATE.EDIT_STATE_NONE) )
            return;
        setUIState(EDIT_STATE.EDIT_STATE_TRANSITION);
        lockInteractionForDuration(100);

        cmdStop();
        showHelpTooltips(false);
        showTopMenu(false);
        mBtnClipAdd.setVisibility(View.GONE);

        int clipIdx = clip.mClipIndex;
        // The rear clip is the one after this clip, since the transition sits between them.
        VisualClip rearClip = mProject.getVisualClipAtIndex(clipIdx + 1);

        mClipTimelineController.setEditingTransition(true);
        mClipTimelineController.setSelectedClipTransitionView(clipTransitionView);

        mTransitionMenuController = new TransitionMenuController(clip, rearClip, mProject.visualClipListCount(), this);
        mTransitionMenuController.setCurrentTime(mPlayerController.getCurrentTime());
        mTransitionMenuController.lockInteractionForDuration(100);

        mClipMenuRouter.setRoot(RouterTransaction.with(mTransitionMenuController).pushChangeHandler(new VerticalChangeHandler(200)).popChangeHandler(new VerticalChangeHandler(200)));
        mContainerClipMenu.setVisibility(View.VISIBLE);

        // Seeks to where the front clip ends, which is where the transition is shown.
        seekToTimeAndUpdate( clip.getClipEndTime(), true, null );
    }
    private void exitTransitionEditMode() {
        if ( !isUIState(EDIT_STATE.EDIT_STATE_TRANSITION) )
            return;
        // Locked until the 200 ms pop animation of the menu has had time to finish.
        lockInteraction();

        cmdStop();
        saveProject(mProject, false);

        mClipTimelineController.setEditingTransition(false);
        mClipTimelineController.setSelectedClipTransitionView(null);

        showHelpTooltips(true);
        showTopMenu(true);
        mBtnClipAdd.setVisibility(View.VISIBLE);

        mTransitionMenuController = null;
        mClipMenuRouter.popCurrentController();
        mUIHandler.postDelayed(() -> {
            // Unlocking happens before the destroyed check, so the lock is released even after
            // teardown.
            unlockInteraction();
            if ( isViewDestroyed() )
                return;
            mContainerClipMenu.setVisibility(View.GONE);
        }, 200);
        // The state returns to NONE right away, even though the container is hidden later.
        setUIState(EDIT_STATE.EDIT_STATE_NONE);
    }
    /**
     * This only proceeds from EDIT_STATE_NONE. Every path below ends in exactly one
     * unlockInteraction.
     */
    private void enterClipEditMode( ClipView clipView ) {
        if ( !isUIState(EDIT_STATE.EDIT_STATE_NONE))
            return;
        setUIState(EDIT_STATE.EDIT_STATE_CLIP);
        lockInteraction();

        cmdStop();
        showTopMenu(false);
        showHelpTooltips(false);
        mContainerDecoTimeline.setVisibility(View.INVISIBLE);

        // Deco editing on the player is turned off while a clip is edited and turned back on in
        // exitClipEditMode.
        if ( mPlayerController != null )
            mPlayerController.enableDecoEdit(false);

        mClipTimelineController.setEditingClip(true);
        mClipTimelineController.showTransitionViews(false);
        mClipTimelineController.setSelectedClipView(clipView);

        VisualClip selectedClip =  mClipTimelineController.getSelectVisualClip();
        mClipMenuController = new ClipMenuController(mProject, selectedClip, mPlayerController, this);
        mClipMenuController.setCurrentTime(mPlayerController.getCurrentTime());

        mClipMenuRouter.setRoot(RouterTransaction.with(mClipMenuController).pushChangeHandler(new VerticalChangeHandler(200)).popChangeHandler(new VerticalChangeHandler(200)));
        mContainerClipMenu.setVisibility(View.VISIBLE);

        // The playhead only moves if it is outside the selected clip, and then the unlock waits
        // for that seek.
        if ( !clipView.getTimeRange().containsTime(mPlayerController.getCurrentTime()))
            moveToClip(selectedClip, true, () -> {
                unlockInteraction();
            });
        else
            unlockInteraction();
    }
    private void exitClipEditMode( boolean cancelEdit ) {
        if ( !isUIState(EDIT_STATE.EDIT_STATE_CLIP) )
            return;
        // As with transitions, the menu container is hidden and interaction unlocked after the 200
        // ms change handler.
        lockInteraction();

        cmdStop();

        if(mPlayerController != null)
            mPlayerController.enableDecoEdit(true);

        mClipTimelineController.setEditingClip(false);
        mClipTimelineController.showTransitionViews(true);
        mClipTimelineController.setSelectedClipView(null);

        showHelpTooltips(true);
        showTopMenu(true);
        mContainerDecoTimeline.setVisibility(View.VISIBLE);

        saveProject(mProject, false);

        mClipMenuController = null;
        mClipMenuRouter.popCurrentController();

        mUIHandler.postDelayed(() -> {
            unlockInteraction();
            if ( isViewDestroyed() )
                return;
            mContainerClipMenu.setVisibility(View.GONE);
        }, 200);
        setUIState(EDIT_STATE.EDIT_STATE_NONE);
    }

    /**
     * The enter methods in this class only proceed from EDIT_STATE_NONE and set EDIT_STATE_CLIP or
     * EDIT_STATE_TRANSITION. getEditRange reads EDIT_STATE_DECO.
     */
    enum EDIT_STATE {
        EDIT_STATE_NONE,
        EDIT_STATE_CHANGING,
        EDIT_STATE_ADD_STICKER,
        EDIT_STATE_ADD_LABEL,   //add label
        EDIT_STATE_ADD_BGM,     //add bgm
        EDIT_STATE_ADD_SOUND_FX, //add sound fx
        EDIT_STATE_ADD_SOUND_RECORD,
        EDIT_STATE_ADD_CAPTION,
        EDIT_STATE_ADD_PIP_IMAGE,   //add Image PIP
        EDIT_STATE_ADD_TEXT,
        EDIT_STATE_DECO,    //edit deco
        EDIT_STATE_CLIP,    //edit clip
        EDIT_STATE_TRANSITION   //edit transition
    }
}
