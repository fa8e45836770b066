package com.alrivia.videointro.videoeditor.intromaker.controllers;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.dd.plist.NSDictionary;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumController;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumMediaItem;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ClipTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu.ClipMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.DecoMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoLayer2;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu.TransitionMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.ProjectHelper;
import com.alrivia.videointro.videoeditor.intromaker.manager.action_manager.ActionBase;
import com.alrivia.videointro.videoeditor.intromaker.manager.action_manager.ActionManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.PerformClickFrameLayout;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.VLHScrollView;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.deco.sound.SoundRecordData;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectKey;
import com.syletia.vimomodule.project.ProjectProperty;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.DpConverter;
import java.util.List;
import java.util.UUID;

public class GreatVideoEditorController extends TimedControllerBase implements ViewTreeObserver.OnGlobalLayoutListener, OverlayDecoPlayer.Listener, ComplexPlayerController.Delegate, ClipTimelineController.Delegate, DecoTimelineController.Delegate, ClipMenuController.Delegate, TransitionMenuController.Delegate, DecoMenuController.Delegate {

    public class Action_DecoBase extends ActionBase {
        protected UUID mDecoID;
        public Action_DecoBase(@NonNull UUID decoID, CMTime timeBackup) {
            super(timeBackup);
            mDecoID = decoID;
        }
        @Override
        public ACTION_TYPE getType() {
            return ACTION_TYPE.ACTION_TYPE_DECO;
        }
        /**
         * The deco is looked up by ID on each call rather than kept as a reference, so it resolves
         * against the current project state. Returns null when there is no project.
         */
        public DecoData getDecoData() {
            if(mProject != null) {
                return mProject.findDecoByID(mDecoID);
            }
            else {
                return null;
            }
        }
    }
    public class Action_ClipAdd extends Action_ClipBase {
        private List<VisualClip> mClipList;
        private int mIndex;
        public Action_ClipAdd(@NonNull CMTime timeBackup, List<VisualClip> clipList, int index) {
            // Each add action gets a fresh random ID. Undo deletes the same clip list that
            // doAction inserted at mIndex.
            super(UUID.randomUUID(), timeBackup);
            mClipList = clipList;
            mIndex = index;
        }
        @Override
        public void doAction() {
            super.doAction();
            action_clip_add(mClipList, mIndex, null, null);
        }
        @Override
        public void undoAction() {
            super.undoAction();
            action_clip_delete(mClipList, null);
        }
        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_add);
        }
    }

    @BindView(R.id.container_empty_add)
    protected ViewGroup mContainerEmptyAdd;
    @BindView(R.id.container_video)
    protected ViewGroup mContainerVideo;


    private ComplexPlayerController mPlayerController = null;
    private ClipTimelineController mClipTimelineController = null;
    private DecoTimelineController mDecoTimelineController = null;



    @BindView(R.id.scrollview_timeline)
    protected VLHScrollView mScrollViewTimeline;



    private ClipMenuController mClipMenuController = null;
    private DecoMenuController mDecoMenuController = null;
    private TransitionMenuController mTransitionMenuController = null;



    private Handler mUIHandler = null;

    private boolean mMagnetEnabled = true;

    private Project mProject;
    private ActionManager mActionManager;
    private KeyboardHeightProvider mKeyboardHeightProvider;


    private Toast mToast;
    @OnClick(R.id.top_bar_btn_export)
    protected void onBtnExport() {
        // The 100 ms lock drops repeated taps. Playback is stopped before any dialog or screen
        // change, so the player is idle when the project is saved or edited.
        if(!lockInteractionForDuration(100L)) {
            return;
        }

        cmdStop();

        if(mProject.containsPaidItems()) {
            showPaidExportDialog();
        }
        else {
            moveToExportScreen();
        }
    }
    private void showPaidExportDialog() {
        String title = getResources().getString(R.string.common_info);
        String message = getResources().getString(R.string.editor_export_paid_desc);
        String[] listStrings = new String[3];
        listStrings[0] = getResources().getString(R.string.store_title);
        listStrings[1] = getResources().getString(R.string.editor_export_paid_btn_remove_paid_items);
        listStrings[2] = getResources().getString(R.string.common_cancel);

        DialogController dialogController = new DialogController(title, message, listStrings, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController controller, int index) {
                // The dialog is popped before the choice is handled, so the store or the edit runs
                // with the editor back on top. Index 2 (cancel) only closes the dialog.
                getRouter().popCurrentController();
                switch (index) {
                    case 0: {
                        showStore("com.alrivia.videointro.videoeditor.intromaker.allfeatures");
                        break;
                    }
                    case 1: {
                        // Removing paid items is pushed as an undoable action that starts at the
                        // current time. The view then seeks to the time the action recorded after
                        // it ran.
                        Action_ProjectRemoveAllPaidItems action = new Action_ProjectRemoveAllPaidItems(mPlayerController.getCurrentTime());
                        pushAction(action, true);
                        seekToTimeAndUpdate(action.getAfterTime(), false, null);
                        break;
                    }
                }
            }

            @Override
            public void onCancel(DialogController controller) {
                getRouter().popCurrentController();
            }
        });

        getRouter()
            .pushController(
                RouterTransaction.with(dialogController)
                    .pushChangeHandler(new FadeChangeHandler(false))
                    .popChangeHandler(new FadeChangeHandler())
            );
    }
    private void moveToExportScreen() {
        // The project is saved, and the player stopped with its codecs released, before the export
        // screen is pushed. This keeps the editor from holding decoders while export runs.
        saveProject(mProject, true);
        deactivate();
        ExportController exportController = new ExportController(mProject);
        getRouter()
            .pushController(
                RouterTransaction.with(exportController)
                    .pushChangeHandler(new HorizontalChangeHandler(false))
                    .popChangeHandler(new HorizontalChangeHandler())
            );
    }

    @OnClick(R.id.btn_play)
    protected void onBtnPlay() {
        if(!lockInteractionForDuration(100L)) {
            return;
        }

        // The horizontal scroll is kept and the timeline is scrolled back to the top.
        mScrollViewTimeline.smoothScrollTo(mScrollViewTimeline.getScrollX(), 0);

        if(mPlayerController.mIsPlaying) {
            cmdStop();
        }
        else {
            cmdPlay();
        }
    }

    @OnLongClick(R.id.container_btn_rewind)
    protected boolean onLongClickBtnPrevClip() {
        if(!lockInteractionForDuration(100L)) {
            return false;
        }
        cmdStop();
        CMTime seekTime = CMTime.kCMTimeZero();
        // A long press jumps to the start of the highlight range, or to time zero when there is
        // none.
        CMTimeRange highlightRange = mClipTimelineController.getHighlightRange();
        if(highlightRange != null) {
            seekTime = highlightRange.start;
        }
        seekToTimeAndUpdate(seekTime, true, null);
        return true;
    }
    @OnLongClick(R.id.container_btn_forward)
    protected boolean onLongClickBtnNextClip() {
        if(!lockInteractionForDuration(100L)) {
            return false;
        }
        cmdStop();
        // A long press jumps to the end of the highlight range, or to the project end when there
        // is none.
        CMTime seekTime = mProject.getDuration();
        CMTimeRange highlightRange = mClipTimelineController.getHighlightRange();
        if(highlightRange != null) {
            seekTime = highlightRange.getEnd();
        }
        seekToTimeAndUpdate(seekTime, true, null);
        return true;
    }
    @OnClick(R.id.container_btn_rewind)
    protected void onBtnPrevClip() {
        if(!lockInteractionForDuration(100L)) {
            return;
        }
        cmdStop();
        CMTime currentTime = mPlayerController.getCurrentTime();
        VisualClip clip = mProject.findClipAtClipTime(currentTime);
        if(clip == null) {
            return;
        }
        CMTime targetTime;
        // If the playhead is past the current clip's start, it goes back to that start. Otherwise
        // it goes to the previous clip's start. On the first clip, a press exactly at its start
        // does nothing.
        if(CMTime.Compare(currentTime, clip.getClipStartTimeWithMargin()) > 0) {
            targetTime = clip.getClipStartTimeWithMargin();
        }
        else {
            if(clip.mClipIndex > 0) {
                VisualClip prevClip = mProject.getVisualClipAtIndex(clip.mClipIndex - 1);
                targetTime = prevClip.getClipStartTimeWithMargin();
            }
            else {
                return;
            }
        }
        CMTimeRange highlightRange = mClipTimelineController.getHighlightRange();
        if(highlightRange != null) {
            // When a highlight range is set, the target is clamped into it, so the buttons never
            // leave the highlighted span.
            targetTime = CMTime.Max(targetTime, highlightRange.start);
            targetTime = CMTime.Min(targetTime, highlightRange.getEnd());
        }
        seekToTimeAndUpdate(targetTime, true, null);
    }
    @OnClick(R.id.container_btn_forward)
    protected void onBtnNextClip() {
        if(!lockInteractionForDuration(100L)) {
            return;
        }
        cmdStop();
        CMTime currentTime = mPlayerController.getCurrentTime();
        VisualClip clip = mProject.findClipAtClipTime(currentTime);
        if(clip == null) {
            return;
        }
        CMTime targetTime;
        // On the last clip, the target becomes the project end.
        if((clip.mClipIndex + 1) < mProject.visualClipListCount()) {
            VisualClip nextClip = mProject.getVisualClipAtIndex(clip.mClipIndex + 1);
            targetTime = nextClip.getClipStartTimeWithMargin();
        }
        else {
            targetTime = mProject.getDuration();
        }
        CMTimeRange highlightRange = mClipTimelineController.getHighlightRange();
        if(highlightRange != null) {
            targetTime = CMTime.Max(targetTime, highlightRange.start);
            targetTime = CMTime.Min(targetTime, highlightRange.getEnd());
        }
        seekToTimeAndUpdate(targetTime, true, null);
    }

    @OnClick({R.id.menu_btn_music, R.id.menu_btn_sound, R.id.menu_btn_text, R.id.menu_btn_image, R.id.menu_btn_recording})
    protected void onBtnBottomMenu(DRImageTextButton2 button) {
        if (!lockInteractionForDuration(100L)) {
            return;
        }
        // A tap on the page that is already focused is ignored. The button's tag holds its page
        // index as an Integer.
        if (button.isFocus()) {
            return;
        }

        int pageIndex = (Integer) button.getTag();
        mDecoTimelineController.setCurrentPageNo(pageIndex);
    }

    @OnClick(R.id.btn_clip_add2)
    protected void onBtnClipAdd2() {
        if(!lockInteractionForDuration(100L)) {
            return;
        }
        cmdStop();

        int clipIndex = 0;
        // With no clips, the insert index stays 0.
        if(mProject.getVisualClipList().size() > 0) {
            CMTime currentTime = mPlayerController.getCurrentTime();
            List<?> clips = mProject.findClipAtDisplayTime(currentTime);
            VisualClip currentClip = (VisualClip) clips.get(0);
            if(currentClip == null) {
                return;
            }
            // In the first half of a clip, the new clips go before it. In the second half, they go
            // after it.
            if(currentClip.getDisplayTimeRange().containsTimeInFirstHalf(currentTime)) {  // if  in first half of clip
                clipIndex = currentClip.mClipIndex;
            }
            else {
                clipIndex = currentClip.mClipIndex + 1;
            }
        }
        addClip(clipIndex);
    }


    @OnClick(R.id.container_btn_clip_add)
    protected void onBtnClipAdd() {
        if(!lockInteractionForDuration(100L)) {
            return;
        }
        // The empty-state button always inserts at index 0.
        addClip(0);
    }

    @OnClick(R.id.container_btn_undo)
    protected void onBtnUndo() {
        if(!lockInteractionForDuration(100L)) {
            return;
        }
        cmdStop();
        ActionBase action = mActionManager.undoAction();
        if(action != null) {
            action.undoAction();
            // Open edit menus are closed first if they no longer match the undone or redone
            // action, and only then is the view refreshed.
            handleMenu(action);
            update();
            // Undo seeks to the action's before time and redo to its after time, so the playhead
            // returns to where the change was visible.
            seekToTimeAndUpdate(action.getBeforeTime(), false, null);
            showActionInfo(getResources().getString(R.string.common_undo) + " - " + action.getDisplayName());
        }
    }
    @OnClick(R.id.container_btn_redo)
    protected void onBtnRedo() {
        if(!lockInteractionForDuration(100L)) {
            return;
        }
        cmdStop();
        ActionBase action = mActionManager.redoAction();
        if(action != null) {
            action.doAction();
            handleMenu(action);
            update();
            seekToTimeAndUpdate(action.getAfterTime(), false, null);
            showActionInfo(getResources().getString(R.string.common_redo) + " - " + action.getDisplayName());
        }
    }
    private void showActionInfo(String s) {
        // The previous toast is cancelled so that fast undo or redo presses replace the message
        // instead of queueing.
        if(mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT);
        // Shown at the top centre, 40 dp down, so the timeline below is not covered.
        mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DpConverter.dpToPx(40));
        mToast.show();

    }

    private void handleMenu(ActionBase action) {
        if(mClipMenuController != null) {
            // Each branch returns after closing a menu, so at most one menu is closed per action.
            if(action.getType() != ActionBase.ACTION_TYPE.ACTION_TYPE_CLIP) {
                exitClipEditMode(false);
                return;
            }
        }
        if(mDecoMenuController != null) {
            boolean isDecoAction = false;
            if(action.getType() == ActionBase.ACTION_TYPE.ACTION_TYPE_DECO) {
                isDecoAction = true;
            }
            boolean isSameDeco = false;
            if(isDecoAction) {
                DecoData ddAction = ((Action_DecoBase)action).getDecoData();
                DecoData ddCurrent = mDecoMenuController.getDecoData();
                // Compared by identity: the deco menu stays open only when the action's deco is
                // the same object being edited.
                if(ddCurrent == ddAction) {
                    isSameDeco = true;
                }
            }
            if(!isDecoAction || !isSameDeco) {
                exitDecoEditMode();
                return;
            }
        }
        if(mTransitionMenuController != null) {
            boolean isReserved = false;
            if(action.getType() == ActionBase.ACTION_TYPE.ACTION_TYPE_TRANSITION) {
                isReserved = true;
            }
            if(!isReserved) {
                exitTransitionEditMode();
                return;
            }
        }
    }
    @Override
    public void enableInteraction(boolean enable) {
        super.enableInteraction(enable);
        // Each child controller exists only while its part of the UI is shown, so each one is
        // null-checked before the flag is passed on.
        if(mClipTimelineController != null) {
            mClipTimelineController.enableInteraction(enable);
        }
        if(mDecoTimelineController != null) {
            mDecoTimelineController.enableInteraction(enable);
        }
        if(mClipMenuController != null) {
            mClipMenuController.enableInteraction(enable);
        }
        if(mTransitionMenuController != null) {
            mTransitionMenuController.enableInteraction(enable);
        }
        if(mDecoMenuController != null) {
            mDecoMenuController.enableInteraction(enable);
        }
        if(mPlayerController != null) {
            mPlayerController.enableInteraction(enable);
        }
    }

    private void setMagnetEnabled(boolean magnetEnabled) {
        mMagnetEnabled = magnetEnabled;
    }

    /**
     * Pending UI callbacks are dropped and timeline scrolling is frozen before the player stops
     * and releases its codecs.
     */
    private void deactivate() {
        lockInteractionForDuration(100L);
        mUIHandler.removeCallbacksAndMessages(null);
        if(mScrollViewTimeline != null) {
            mScrollViewTimeline.setScrollEnable(false);
            mScrollViewTimeline.setIgnoreScrollingEvent(true);
            mScrollViewTimeline.scrollBy(0, 0);
        }
        if(mPlayerController != null) {
            mPlayerController.setEnabled(false);
            mPlayerController.stop();
            mPlayerController.releaseCodecs();
        }
    }
    private void activate() {
        // Runs only when the player is missing or disabled, so repeated calls do not re-enable or
        // re-seek.
        if(mPlayerController == null || !mPlayerController.isEnabled()) {
            if(mScrollViewTimeline != null) {
                mScrollViewTimeline.setScrollEnable(true);
                mScrollViewTimeline.setIgnoreScrollingEvent(false);
            }
            if(mPlayerController != null) {
                mPlayerController.setEnabled(true);
                // Seeking to the current time refreshes the frame after the codecs were released
                // in deactivate.
                seekToTimeAndUpdate(mPlayerController.getCurrentTime(), false, null);
            }
        }
    }
    private void checkAndUpdateEmptyAddUI() {
        boolean shouldBeVisible = mProject.visualClipListCount() == 0;
        if(shouldBeVisible) {
            // With no clips left there is nothing to edit, so every edit menu is closed first.
            exitDecoEditMode();
            exitClipEditMode(false);
            exitTransitionEditMode();
            mContainerEmptyAdd.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the video container's layout size while the
            // empty-add view shows.
            mContainerVideo.setVisibility(View.INVISIBLE);
        }
        else {
            mContainerEmptyAdd.setVisibility(View.GONE);
            mContainerVideo.setVisibility(View.VISIBLE);
        }
    }


    private void removeEvent() {
        if(mScrollViewTimeline != null) {
            mScrollViewTimeline.setDelegate(null);
        }

        mBtnFwd.setOnTouchListener(null);
        mBtnRew.setOnTouchListener(null);
    }

    private void releaseVideoResource() {
        if(mPlayerController != null) {
            mPlayerController.releaseResource();
        }
    }

    private void clean() {
        // Listeners are detached before the player resources and the keyboard provider are
        // released.
        removeEvent();
        releaseVideoResource();
        if(mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.close();
            mKeyboardHeightProvider = null;
        }
    }

    @BindView(R.id.container_btn_rewind)
    protected PerformClickFrameLayout mBtnRew;
    @BindView(R.id.container_btn_forward)
    protected PerformClickFrameLayout mBtnFwd;
    public void addClip(int clipAddIndex) {
        cmdStop();
        final CMTime beforeTime = mPlayerController.getCurrentTime();

        AlbumController albumController = new AlbumController(0, 0, true, true, new AlbumController.Delegate() {
            @Override
            public void onComplete(AlbumController controller, List<AlbumMediaItem> items) {
                // The new clips are loaded into a temporary project that copies this project's
                // properties. Only its clip list is moved into mProject through the action.
                Project project = ProjectHelper.createProject(items, ProjectKey.INSTANCE.getPROJECT_TYPE_GREAT_VIDEO(), new ProjectProperty(mProject.getProperties()));
                ProjectLoadingController loadingController = new ProjectLoadingController(project, true, new ProjectLoadingController.Delegate() {
                    @Override
                    public void onComplete(ProjectLoadingController controller) {
                        // If no clip loaded, nothing is pushed and the loading screen is left as
                        // it is.
                        if(project.visualClipListCount() == 0) {
                            return;
                        }
                        Action_ClipAdd action = new Action_ClipAdd(beforeTime, project.getVisualClipList(), clipAddIndex);
                        pushAction(action, true);

                        // This runs after pushAction has inserted the clips, so clipAddIndex now
                        // points at the first new clip. Its start with margin becomes the action's
                        // after time, which redo seeks to.
                        CMTime seekTime = mProject.getVisualClipAtIndex(clipAddIndex).getClipStartTimeWithMargin();
                        action.setAfterTime(seekTime);

                        seekToTimeAndUpdate(seekTime, true, null);
                        saveProject(mProject, false);
                        // Pops back to the editor, tagged "GreatVideoEditorController", which
                        // removes both the album and the loading screens in one step.
                        getRouter().popToTag("GreatVideoEditorController", new SimpleSwapChangeHandler());
                    }
                    @Override
                    public void onCancel(ProjectLoadingController controller) {

                    }
                });
                getRouter()
                    .pushController(
                        RouterTransaction.with(loadingController)
                            .pushChangeHandler(new HorizontalChangeHandler(false))
                            .popChangeHandler(new HorizontalChangeHandler())
                    );
            }

            @Override
            public void onCancel(AlbumController controller) {
                getRouter().popCurrentController();
            }
        });
        getRouter()
            .pushController(
                RouterTransaction.with(albumController)
                    .pushChangeHandler(new VerticalChangeHandler(false))
                    .popChangeHandler(new VerticalChangeHandler())
            );
    }


    private SoundData addNewSoundDeco(@NonNull SoundData soundData, @NonNull NSDictionary assetInfo, @NonNull DecoLayer2 layer) {
        soundData.loadFromAssetInfo(assetInfo);
        soundData.setLayerID(layer.getIdentifier());
        CMTime time = mPlayerController.getCurrentTime();
        // The sound is clamped to the time left in the project. For example, a 10 s project at 7 s
        // with a 5 s asset gives a 3 s range. The 1000000000 timescale keeps nanosecond precision.
        CMTime maxDuration = CMTime.Sub(mProject.getDuration(), time);
        // The smaller of the asset length and the remaining time is used, in seconds.
        CMTime duration = CMTime.NewWithSeconds(Math.min(soundData.getOrgDuration().getSeconds(), maxDuration.getSeconds()), 1000000000L);
        CMTimeRange timeRange = CMTimeRange.Make(time, duration);
        soundData.setTimeRange(timeRange);
        addDecoToProject(soundData, layer);

        return soundData;
    }

    private SoundRecordData addNewSoundRecord() {
        SoundRecordData soundRecordData = new SoundRecordData();
        soundRecordData.setDisplayName(getResources().getString(R.string.editor_layer_menu_sound_voice));
        soundRecordData.setOrgDuration(CMTime.kCMTimeZero());
        CMTime time = mPlayerController.getCurrentTime();
        // A recording starts with zero length at the playhead and has no layer.
        CMTimeRange timeRange = CMTimeRange.Make(time, CMTime.kCMTimeZero());
        soundRecordData.setTimeRange(timeRange);
        addDecoToProject(soundRecordData, null);

        return soundRecordData;
    }


}
