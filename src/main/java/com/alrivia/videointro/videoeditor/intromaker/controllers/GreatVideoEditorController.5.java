package com.alrivia.videointro.videoeditor.intromaker.controllers;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.dd.plist.NSDictionary;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ClipTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu.ClipMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add.AudioRecordController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add.DecoCaptionAddController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add.DecoTextAddController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add.StickerAddController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.DecoMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoLayer2;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu.TransitionMenuController;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline.DecoDurationBase;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.alrivia.videointro.videoeditor.intromaker.manager.action_manager.ActionManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.PerformClickFrameLayout;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.RoundFrameLayout;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.VLHScrollView;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.utils.AnimationHelper;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.TimeConvert;
import com.syletia.vimoutil.util.CGRange2;
import java.util.UUID;

public class GreatVideoEditorController extends TimedControllerBase implements
        ViewTreeObserver.OnGlobalLayoutListener,
        OverlayDecoPlayer.Listener,
        ComplexPlayerController.Delegate,
        ClipTimelineController.Delegate,
        DecoTimelineController.Delegate,
        ClipMenuController.Delegate,
        TransitionMenuController.Delegate,
        DecoMenuController.Delegate {

    /*****************************
     *  Constant Definition
     ****************************/
    public class Action_DecoAdd extends Action_DecoBase {
        /**
         * Keeps the deco's serialized info so a redo can re-create the same deco under the same
         * ID.
         */
        public Action_DecoAdd(@NonNull UUID decoID, @NonNull CMTime time, NSDictionary infoDeco) {
            super(decoID, time);
            mDecoInfo = infoDeco;
        }

        @Override
        public void doAction() {
            // The base action runs first, then the deco with mDecoID is added from the stored
            // info.
            super.doAction();
            action_deco_add(mDecoID, mDecoInfo);
        }

        @Override
        public void undoAction() {
            // Undo removes the deco by ID only, so the ID given here must match the one the deco
            // was added under.
            super.undoAction();
            action_deco_delete(mDecoID);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_add);
        }

        private NSDictionary mDecoInfo = null;
    }

    enum EDIT_STATE {
        EDIT_STATE_NONE,
        /**
         * A transitional state, set while the deco menu is closing, so that enterDecoEditMode,
         * which accepts only EDIT_STATE_NONE, refuses to start during that window.
         */
        EDIT_STATE_CHANGING,
        EDIT_STATE_ADD_STICKER,
        EDIT_STATE_ADD_LABEL,
        EDIT_STATE_ADD_BGM,
        EDIT_STATE_ADD_SOUND_FX,
        EDIT_STATE_ADD_SOUND_RECORD,
        EDIT_STATE_ADD_CAPTION,
        EDIT_STATE_ADD_PIP_IMAGE,
        EDIT_STATE_ADD_TEXT,
        EDIT_STATE_DECO,
        EDIT_STATE_CLIP,
        EDIT_STATE_TRANSITION
    }

    /*****************************
     *  UI Definition
     ****************************/
    @BindView(R.id.container_btn_rewind) protected PerformClickFrameLayout mBtnRew;
    @BindView(R.id.container_btn_forward) protected PerformClickFrameLayout mBtnFwd;
    @BindView(R.id.btn_bottom_sticker) protected DRImageTextButton2 mBtnBottomSticker;
    @BindView(R.id.btn_bottom_audio) protected DRImageTextButton2 mBtnBottomAudio;
    @BindView(R.id.btn_bottom_text) protected DRImageTextButton2 mBtnBottomText;
    @BindView(R.id.btn_bottom_pip) protected DRImageTextButton2 mBtnBottomPIP;
    @BindView(R.id.btn_bottom_filter) protected DRImageTextButton2 mBtnBottomFilter;

    // -- control area
    @BindView(R.id.container_play_control) protected RoundFrameLayout mContainerPlayControl;
    @BindView(R.id.container_clip_timeline) protected ViewGroup mContainerClipTimeline;
    @BindView(R.id.container_time_panel) protected ViewGroup mContainerTimePanel;
    @BindView(R.id.container_bottom_menu) protected ViewGroup mContainerBottomMenu;
    @BindView(R.id.btn_prev_clip) protected View mBtnPrevClip;
    @BindView(R.id.btn_next_clip) protected View mBtnNextClip;
    @BindView(R.id.btn_clip_add) protected View mBtnClipAdd;
    @BindView(R.id.tv_cur_time) protected TextView mTvCurrentTime;
    @BindView(R.id.tv_duration) protected TextView mTvDuration;
    @BindView(R.id.iv_play) protected ImageView mIvPlay;
    @BindView(R.id.container_control_area) protected ViewGroup mContainerControlArea;
    @BindView(R.id.container_top_menu) protected ViewGroup mContainerTopMenu;
    @BindView(R.id.scrollview_timeline) protected VLHScrollView mScrollViewTimeline;
    @BindView(R.id.iv_top_export_lock) protected ImageView mIvExportLock;
    @BindView(R.id.container_deco_menu) protected ViewGroup mContainerDecoMenu;
    @BindView(R.id.container_deco_add) protected ViewGroup mContainerDecoAdd;

    // -- top menu -- undo/redo
    @BindView(R.id.btn_undo) protected ImageButton mBtnUndo;
    @BindView(R.id.btn_redo) protected ImageButton mBtnRedo;

    /*****************************
     *  Variable Definition
     *  - Controllers
     *  - Other Variables
     ****************************/
    private Router mDecoMenuRouter = null;
    private Router mDecoAddRouter = null;
    private ComplexPlayerController mPlayerController = null;
    private ClipTimelineController mClipTimelineController = null;
    private DecoTimelineController mDecoTimelineController = null;
    private ClipMenuController mClipMenuController = null;
    private DecoMenuController mDecoMenuController = null;
    private TransitionMenuController mTransitionMenuController = null;
    private StickerAddController mStickerAddController = null;
    private DecoCaptionAddController mCaptionAddController = null;
    private AudioRecordController mAudioRecordingController = null;
    private DecoTextAddController mTextAddController = null;

    private Handler mUIHandler = null;
    private Project mProject;
    private ActionManager mActionManager;

    /**
     * Stops playback and replaces the top menu, play controls and clip-add button with a
     * DecoTextAddController shown in the deco-add router.
     */
    private void enterTextAddMode(EDIT_STATE editState, DecoLayer2 targetLayer) {
        cmdStop();
        setUIState(editState);

        showTopMenu(false);
        hidePlayControlUI();
        mBtnClipAdd.setVisibility(View.GONE);

        mTextAddController = new DecoTextAddController(mProject, mPlayerController, targetLayer, new DecoTextAddController.Delegate() {
            @Override
            public void onComplete(DecoTextAddController controller, DecoData data, NSDictionary infoDeco, boolean editNow) {
                // The reference is cleared before leaving add mode, so updateLockContentUI no
                // longer updates a controller that is being popped.
                mTextAddController = null;
                // This must run before enterDecoEditMode: it resets the state to EDIT_STATE_NONE,
                // and enterDecoEditMode returns without doing anything in any other state.
                exitActorAddMode();
                if(data != null) {
                    CMTime curPlayerTime = mPlayerController.getCurrentTime();
                    // The action is recorded at the player's time when the text is confirmed, with
                    // the deco's current representation as its info for redo.
                    pushAction(new Action_DecoAdd(data.identifier(), curPlayerTime, data.representation()), false);

                    enterDecoEditMode(targetLayer, data);

                    if(editNow) {
                        showTextEditViewController(data);
                    }

                    if (data.isAvailable() == false)
                        showPaidFeatureDialog();

                    // The project is saved only when a deco was created. Cancel, and a completion
                    // with null data, leave it unchanged.
                    saveProject(mProject, false);
                }
            }

            @Override
            public void onPurchase(DecoTextAddController controller) {
                showStore("com.alrivia.videointro.videoeditor.intromaker.allfeatures");
            }

            @Override
            public void onCancel(DecoTextAddController controller) {
                mTextAddController = null;
                exitActorAddMode();
            }
        });

        mDecoAddRouter.setRoot(RouterTransaction.with(mTextAddController)
                .pushChangeHandler(new VerticalChangeHandler(200))
                .popChangeHandler(new VerticalChangeHandler(200)));
        mContainerDecoAdd.setVisibility(View.VISIBLE);
    }

    private void exitActorAddMode() {
        // The container is hidden 200 ms later, matching the VerticalChangeHandler(200) pop
        // animation, so the slide-out stays visible. The delayed task checks isViewDestroyed
        // because the view can be gone by then.
        mDecoAddRouter.popCurrentController();
        mUIHandler.postDelayed(() -> {
            if(isViewDestroyed())
                return;
            mContainerDecoAdd.setVisibility(View.GONE);

        }, 200);

        showTopMenu(true);
        showPlayControlUI();
        mBtnClipAdd.setVisibility(View.VISIBLE);
        mBtnUndo.setVisibility(View.VISIBLE);
        mBtnRedo.setVisibility(View.VISIBLE);

        setUIState(EDIT_STATE.EDIT_STATE_NONE);
    }

    private void enterDecoEditMode(DecoLayer2 targetLayer, DecoData divDeco) {
        // Deco editing starts only from the idle state. This also ignores a second request while
        // the menu is still opening or closing.
        if(!isUIState(EDIT_STATE.EDIT_STATE_NONE))
            return;
        setUIState(EDIT_STATE.EDIT_STATE_DECO);

        lockInteraction();
        cmdStop();
        showHelpTooltips(false);
        showTopMenu(false);
        showBottomMenu(false);
        mBtnClipAdd.setVisibility(View.GONE);

        DecoDurationBase durationInfo = targetLayer.decoDuration(divDeco);

        // enter deco edit mode.
        mDecoTimelineController.enterDecoEditMode(targetLayer, divDeco);
        mClipTimelineController.showTransitionViews(false);
        mClipTimelineController.setHighlightRange(durationInfo.getTimeRange());

        // The menu is sized to cover the deco layer, clip timeline and time panel. For example,
        // 180 + 240 + 60 gives 480 px.
        int decoMenuHeight = targetLayer.getHeight() + mContainerClipTimeline.getHeight() + mContainerTimePanel.getHeight();
        mDecoMenuController = new DecoMenuController(decoMenuHeight, divDeco, true, true, mPlayerController, this);
        mDecoMenuController.setCurrentTime(mPlayerController.getCurrentTime());
        mDecoMenuRouter.setRoot(RouterTransaction.with(mDecoMenuController)
                .pushChangeHandler(new VerticalChangeHandler(200))
                .popChangeHandler(new VerticalChangeHandler(200)));
        mContainerDecoMenu.setVisibility(View.VISIBLE);

        // A non-editable deco still opens the menu, but the player gets no edit target and deco
        // editing is turned off.
        if(divDeco.isEditable()) {
            mPlayerController.enableDecoEdit(true);
            mPlayerController.setEditDeco(divDeco);
        }
        else {
            mPlayerController.enableDecoEdit(false);
        }

        CMTime curT = mPlayerController.getCurrentTime();
        // If the playhead lies outside the deco, the code seeks to the deco's start. During the
        // seek the scroll view is unbounded and ignores its own scroll events, so the jump is not
        // clamped or fed back as a user scroll. The deco's pixel range is applied only once the
        // seek finishes.
        if (divDeco.containsTime(curT) == false) {
            lockInteraction();
            mScrollViewTimeline.setIgnoreScrollingEvent(true);
            mScrollViewTimeline.setScrollRange(CGRange2.newInfiniteRange());
            seekToTimeAndUpdate(divDeco.getTimeRange().start, true, () -> {
                if(isViewDestroyed())
                    return;
                // A copy is passed so the scroll view does not share the range object held by
                // durationInfo.
                mScrollViewTimeline.setScrollRange(durationInfo.getPixelRange().copy());
                mScrollViewTimeline.setIgnoreScrollingEvent(false);
                unlockInteraction();
            });
        } else {
            mScrollViewTimeline.setScrollRange(durationInfo.getPixelRange().copy());
            unlockInteraction();
        }
    }

    private void exitDecoEditMode() {
        // Returns when no deco menu is open, so calling this twice is harmless.
        if (mDecoMenuController == null)
            return;

        setUIState(EDIT_STATE.EDIT_STATE_CHANGING);

        lockInteraction();
        cmdStop();
        showHelpTooltips(true);
        showTopMenu(true);
        showBottomMenu(true);
        mBtnClipAdd.setVisibility(View.VISIBLE);

        mDecoTimelineController.exitEditMode();
        mClipTimelineController.showTransitionViews(true);
        mClipTimelineController.setHighlightRange(null);
        mScrollViewTimeline.setScrollRange(CGRange2.newInfiniteRange());

        mPlayerController.setEditDeco(null);
        mPlayerController.enableDecoEdit(true);

        mDecoMenuRouter.popCurrentController();
        // Callbacks are turned off before the reference is dropped, so a controller that is still
        // animating out cannot call back into this editor.
        mDecoMenuController.enableCallbacks(false);
        mDecoMenuController = null;
        mUIHandler.postDelayed(() -> {
            // The interaction lock is released before the destroyed check, so it is cleared even
            // when the view is already gone. The state returns to EDIT_STATE_NONE only after the
            // 200 ms pop animation.
            unlockInteraction();
            if(isViewDestroyed())
                return;

            setUIState(EDIT_STATE.EDIT_STATE_NONE);
            mContainerDecoMenu.setVisibility(View.GONE);
        }, 200);

        saveProject(mProject, false);
    }

    public void updateToCurrentTime() {
        if(isViewDestroyed())
            return;
        // Falls back to time zero while no player controller exists.
        CMTime curTime = (mPlayerController!=null)? mPlayerController.getCurrentTime():CMTime.kCMTimeZero();
        updateToTime(curTime);
    }

    @Override
    public void updateToTime(@NonNull CMTime time) {
        if (isViewDestroyed()) {
            return;
        }
        // The time argument is not used. Every child controller is driven from the player's
        // current time, or zero when there is no player.
        CMTime curTime = (mPlayerController!=null)? mPlayerController.getCurrentTime():CMTime.kCMTimeZero();
        super.updateToTime(curTime);
        updatePlayButton();
        updateTimeInfo();

        if(mClipTimelineController != null) {
            mClipTimelineController.updateToTime(curTime);
        }

        if(mDecoTimelineController != null) {
            // The deco timeline gets the current horizontal scroll offset before it updates to the
            // new time.
            mDecoTimelineController.setScrollXPos(mScrollViewTimeline.getScrollX());
            mDecoTimelineController.updateToTime(curTime);
        }

        if(mClipMenuController != null) {
            mClipMenuController.updateToTime(curTime);
        }

        if(mDecoMenuController != null) {
            mDecoMenuController.updateToTime(curTime);
        }

        if(mAudioRecordingController != null) {
            mAudioRecordingController.updateToTime(curTime);
        }
    }

    @Override
    public void updateState() {
        if(isViewDestroyed())
            return;
        super.updateState();

        updateUndoUI();
        updateBtmMenuUI();
        updateLockContentUI();
        updateExportBtn();
    }


    private void updatePlayButton() {
        int resID = mPlayerController.mIsPlaying ? R.drawable.common_pause:R.drawable.common_btn_play;
        mIvPlay.setImageResource(resID);
    }

    private void updateTimeInfo() {
        if(isViewDestroyed())
            return;

        CMTime curTime = (mPlayerController!=null)? mPlayerController.getCurrentTime():CMTime.kCMTimeZero();

        // Milliseconds are cast to long, so any fractional part is dropped. The current time and
        // the project duration use different formatters.
        mTvCurrentTime.setText(TimeConvert.timeToStringMMSS_S((long)curTime.getMilliseconds()));
        mTvDuration.setText(TimeConvert.timeToStringMMSS((long)mProject.getDuration().getMilliseconds()));
    }

    private void updateBtmMenuUI() {
        int pageNo = mDecoTimelineController.getCurrentPageNo();
        // Each bottom button's tag must hold an Integer page number. A null tag throws on
        // unboxing, and any other type throws on the cast.
        mBtnBottomAudio.setFocus(pageNo == (int)mBtnBottomAudio.getTag());
        mBtnBottomSticker.setFocus(pageNo == (int)mBtnBottomSticker.getTag());
        mBtnBottomText.setFocus(pageNo == (int)mBtnBottomText.getTag());
        mBtnBottomPIP.setFocus(pageNo == (int)mBtnBottomPIP.getTag());
        mBtnBottomFilter.setFocus(pageNo == (int)mBtnBottomFilter.getTag());
    }

    /**
     * Refreshes every open add or menu controller so its locked-item UI follows the current
     * purchase state, then refreshes the export lock.
     */
    private void updateLockContentUI() {
        if(mStickerAddController != null)
            mStickerAddController.updateDecoUI();
        if(mTextAddController != null)
            mTextAddController.update();
        if(mCaptionAddController != null)
            mCaptionAddController.update();

        if(mDecoMenuController != null)
            mDecoMenuController.updateLockedUI();
        if(mClipMenuController != null)
            mClipMenuController.updateLockedUI();
        if(mTransitionMenuController != null)
            mTransitionMenuController.update();

        updateExportBtn();
    }

    private void updateUndoUI() {
        // Undo and redo are tinted with the focus color when available and dark gray otherwise,
        // and disabled in the gray state.
        mBtnUndo.setColorFilter( mActionManager.canUndo() ? ColorManager.Focus_Color : Color.DKGRAY);
        mBtnUndo.setEnabled(mActionManager.canUndo());
        mBtnRedo.setColorFilter( mActionManager.canRedo() ? ColorManager.Focus_Color : Color.DKGRAY);
        mBtnRedo.setEnabled(mActionManager.canRedo());
    }

    private void updateExportBtn() {
        // The lock icon on export shows whenever the project contains any paid item.
        boolean containsLocked = mProject.containsPaidItems();
        if(containsLocked)
            mIvExportLock.setVisibility(View.VISIBLE);
        else
            mIvExportLock.setVisibility(View.GONE);
    }

    private void showUndoRedoUI(boolean enabled) {
        int visible = enabled?View.VISIBLE:View.GONE;
        mBtnRedo.setVisibility(visible);
        mBtnUndo.setVisibility(visible);
    }

    private void showHelpTooltips(boolean show) {
        if(show) {
            mClipTimelineController.helpFadeIn();
            mDecoTimelineController.helpFadeIn();
        }
        else {
            mClipTimelineController.helpFadeOut();
            mDecoTimelineController.helpFadeOut();
        }
    }

    private void showTopMenu(boolean visible) {
        if(visible)
            mContainerTopMenu.setVisibility(View.VISIBLE);
        else
            mContainerTopMenu.setVisibility(View.GONE);
        // The export lock is refreshed whenever the top menu's visibility changes.
        updateExportBtn();
    }

    private void showBottomMenu(boolean visible) {
        if(visible) {
            // Shown, the menu's top sits its own height above the control area's bottom. Hidden,
            // it sits at the control area's bottom, just out of view. For example, with a 600 px
            // area and a 120 px menu, the Y position is 480 shown and 600 hidden. Both moves take
            // 300 ms.
            AnimationHelper.animationYPos(
                    mContainerBottomMenu,
                    mContainerControlArea.getHeight() - mContainerBottomMenu.getHeight(),
                    300, null);
        }
        else {
            AnimationHelper.animationYPos(
                    mContainerBottomMenu,
                    mContainerControlArea.getHeight(),
                    300, null);
        }

        // Buttons are enabled or disabled right away, without waiting for the slide animation.
        mBtnBottomSticker.setEnabled(visible);
        mBtnBottomAudio.setEnabled(visible);
        mBtnBottomText.setEnabled(visible);
        mBtnBottomPIP.setEnabled(visible);
    }

    private void showPlayControlUI() {
        mContainerPlayControl.setVisibility(View.VISIBLE);
        mBtnPrevClip.setVisibility(View.VISIBLE);
        mBtnNextClip.setVisibility(View.VISIBLE);
        mBtnFwd.setVisibility(View.VISIBLE);
        mBtnRew.setVisibility(View.VISIBLE);
    }

    private void hidePlayControlUI() {
        mContainerPlayControl.setVisibility(View.GONE);
        mBtnPrevClip.setVisibility(View.GONE);
        mBtnNextClip.setVisibility(View.GONE);
        mBtnFwd.setVisibility(View.GONE);
        mBtnRew.setVisibility(View.GONE);
    }
}
