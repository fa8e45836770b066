package com.alrivia.videointro.videoeditor.intromaker.controllers;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ClipTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu.ClipMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu.ClipResizeController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.DecoMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu.TransitionMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.alrivia.videointro.videoeditor.intromaker.editor.EditorNotiHelper;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.frame.FrameAdjust;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectKey;
import com.syletia.vimomodule.project.ProjectProperty;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GreatVideoEditorController extends TimedControllerBase implements ViewTreeObserver.OnGlobalLayoutListener, OverlayDecoPlayer.Listener, ComplexPlayerController.Delegate, ClipTimelineController.Delegate, DecoTimelineController.Delegate, ClipMenuController.Delegate, TransitionMenuController.Delegate, DecoMenuController.Delegate {

    private Project mProject;

    private ComplexPlayerController mPlayerController = null;
    private ClipTimelineController mClipTimelineController = null;
    private ClipMenuController mClipMenuController = null;
    @Override
    public void ClipTransition_next(TransitionMenuController controller, VisualClip srcClip) {
        if(srcClip == null) return;
        // Selects the transition of the clip after srcClip and seeks to that clip's end.
        VisualClip nextClip = mProject.getVisualClipAtIndex(srcClip.mClipIndex + 1);
        mClipTimelineController.selectTransitionByClip(nextClip);
        seekToTimeAndUpdate(nextClip.mClipTimeRange.getEnd(), true, null);
    }
    @Override
    public void ClipCmd_showInfo(ClipMenuController controller, VisualClip srcClip) {
        if(srcClip == null) return;
        // Playback stops before the dialog opens. Both the button and cancel paths pop the dialog.
        cmdStop();
        String[] btnTitles = { getResources().getString(R.string.common_ok) };
        DialogController dialog = new DialogController(
                getResources().getString(R.string.common_info),
                srcClip.info(),
                btnTitles,
                new DialogController.Delegate() {
                    @Override
                    public void onBtnClick(DialogController controller, int index) { getRouter().popCurrentController(); }
                    @Override
                    public void onCancel(DialogController controller) { getRouter().popCurrentController(); }
                }
        );
        getRouter().pushController(RouterTransaction
                .with(dialog)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler())
        );
    }
    @Override
    public void ClipCmd_moveClip(ClipMenuController controller, int dir) {
        VisualClip clip = controller.getVisualClip();
        int oldIndex = clip.mClipIndex;
        int newIndex = clip.mClipIndex;
        boolean shouldProcess = false;
        // 2 moves the clip one place earlier, 1 one place later
        if(dir == 2) {
            // The first clip cannot move earlier.
            if(clip.mClipIndex == 0) shouldProcess = false;
            else {
                newIndex = clip.mClipIndex - 1;
                shouldProcess = true;
            }
        } else if(dir == 1) {
            // The last clip cannot move later.
            if(clip.mClipIndex + 1 == mProject.getVisualClipList().size()) shouldProcess = false;
            else {
                newIndex = clip.mClipIndex + 1;
                shouldProcess = true;
            }
        }
        // No move, also reached for any other dir, so interaction is turned back on before the
        // early return.
        if(shouldProcess == false) { EditorNotiHelper.enableInteraction(); return; }
        cmdStop();
        Action_ClipMove action = new Action_ClipMove(clip.mIdentifier, mPlayerController.getCurrentTime(), oldIndex, newIndex);
        pushAction(action, true);
        // The seek uses the time computed by the action.
        seekToTimeAndUpdate(action.getAfterTime(), false, null);
    }
    @Override
    public void ClipCmd_deleteClip(ClipMenuController controller) {
        CMTime currTime = mPlayerController.getCurrentTime();
        VisualClip clip = controller.getVisualClip();
        int index = clip.mClipIndex;
        cmdStop();
        List<VisualClip> clipList = new ArrayList<>(1);
        clipList.add(clip);
        Action_ClipDelete delAction = new Action_ClipDelete(currTime, clipList, index);
        pushAction(delAction, true);
        // After the delete, this index holds the clip that followed. If there is none, because the
        // last clip was deleted, the playhead stays put.
        clip = mProject.getVisualClipAtIndex(index);
        CMTime seekTime = currTime;
        if(clip != null) seekTime = clip.getClipStartTimeWithMargin();
        // The after-time is set only after the push, because the seek target is known once the
        // clip is gone.
        delAction.setAfterTime(seekTime);
        // The menu stays locked during the seek. It is unlocked only if the view still exists when
        // the seek completes.
        if(mClipMenuController != null) mClipMenuController.lockInteraction();
        seekToTimeAndUpdate(seekTime, true, () -> {
            if(isViewDestroyed() == false) { if(mClipMenuController != null) mClipMenuController.unlockInteraction(); }
        });
    }
    @Override
    public void ClipCmd_splitClip(ClipMenuController controller) {
        CMTime currTime = mPlayerController.getCurrentTime();
        VisualClip clip = controller.getVisualClip();
        Action_ClipSplit splitAction = new Action_ClipSplit(clip.mIdentifier, currTime);
        pushAction(splitAction, true);
        seekToTimeAndUpdate(splitAction.getAfterTime(), false, null);
    }
    @Override
    public void ClipCmd_duplicateClip(ClipMenuController controller) {
        VisualClip srcClip = controller.getVisualClip();
        // The copy is inserted directly after its source.
        VisualClip newClip = srcClip.copy();
        int newClipIndex = srcClip.mClipIndex + 1;
        cmdStop();
        List<VisualClip> clipList = new ArrayList<>(1);
        clipList.add(newClip);
        Action_ClipAdd addAction = new Action_ClipAdd(mPlayerController.getCurrentTime(), clipList, newClipIndex);
        pushAction(addAction, true);
        // Set after the push, once the copy has its place in the project.
        addAction.setAfterTime(newClip.getClipStartTimeWithMargin());
        seekToTimeAndUpdate(addAction.getAfterTime(), true, null);
    }
    @Override
    public void ClipCmd_resizeClip(ClipMenuController controller) {
        cmdStop(); deactivate();
        VisualClip srcClip = mClipTimelineController.getSelectVisualClip();
        // The resize screen edits a copy inside a throwaway project with the same properties and
        // aspect ratio, so cancelling leaves the real clip untouched.
        VisualClip tempClip = srcClip.copy();
        Project tempProject = Project.createNewWithType(ProjectKey.INSTANCE.getPROJECT_TYPE_GREAT_VIDEO());
        tempProject.addClip(tempClip);
        tempProject.setProperties(new ProjectProperty(mProject.getProperties()));
        tempProject.setAspectRatio(mProject.getAspectRatio());
        // The playhead's position relative to the clip's display range, for use in the temporary
        // project.
        CMTime editTime = srcClip.getDisplayTimeRange().getRelativePosition(mPlayerController.getCurrentTime());
        // Captured before editing, so undo can restore it.
        VisualClip.Transform beforeTransform = srcClip.getTransform();
        ClipResizeController clipResizeController = new ClipResizeController(tempProject, editTime, new ClipResizeController.Delegate() {
            @Override
            public void onComplete(ClipResizeController controller) {
                getRouter().popCurrentController();
                // The real clip gets the copy's final transform only through the action, which
                // keeps the change undoable.
                Action_ClipSetTransform action = new Action_ClipSetTransform(srcClip.mIdentifier, mPlayerController.getCurrentTime(), beforeTransform, tempClip.getTransform());
                pushAction(action, true);
                saveProject(mProject, false);
                seekToTimeAndUpdate(mPlayerController.getCurrentTime(), false, null);
            }
            @Override
            public void onCancel(ClipResizeController controller) {
                getRouter().popCurrentController();
                seekToTimeAndUpdate(mPlayerController.getCurrentTime(), false, null);
            }
        });
        getRouter().pushController(RouterTransaction
                .with(clipResizeController)
                .pushChangeHandler(new VerticalChangeHandler(false))
                .popChangeHandler(new VerticalChangeHandler())
        );
    }
    @Override
    public void ClipCmd_changeTimeRange(ClipMenuController controller, int cmdType) {
        cmdStop();
        // Taken before the source range changes, so the action keeps the deco layout from before
        // the edit.
        Project.DecoState decoState = mProject.decoState_snapshot();
        VisualClip srcClip = controller.getVisualClip();
        CMTime currTime = mPlayerController.getCurrentTime();
        CMTimeRange oldTimeRange = srcClip.getSourceTimeRange();
        // The playhead mapped into the clip's source time, the time base of the source ranges
        // below.
        CMTime srcCurrTime = srcClip.toSrcTime(currTime);
        CMTimeRange newTimeRange;
        // 1: extend start to zero, 2: trim start at playhead, 3: trim end at playhead, 4: extend end to full duration
        if(cmdType == 2) {
            // Trim start: the start goes to the playhead minus half the start transition's
            // overlap, clamped at zero. Playhead at 5s in the source with a 0.5s half-overlap
            // gives 4.5s; at 0.3s it gives -0.2s, clamped to 0.
            CMTime startTime = CMTime.Sub(srcCurrTime, srcClip.getStartTransition().overlapHalfDuration());
            startTime = CMTime.Max(CMTime.kCMTimeZero(), startTime);
            newTimeRange = CMTimeRange.MakeFromTo(startTime, oldTimeRange.getEnd());
        } else if(cmdType == 3) {
            // Trim end: the end goes to the playhead plus half the end transition's overlap,
            // capped at the current source end so a trim never lengthens the clip.
            CMTime endTime = CMTime.Add(srcCurrTime, srcClip.getEndTransition().overlapHalfDuration());
            endTime = CMTime.Min(endTime, srcClip.getSourceTimeRange().getEnd());
            newTimeRange = CMTimeRange.MakeFromTo(oldTimeRange.start, endTime);
        } else if(cmdType == 1) {
            newTimeRange = CMTimeRange.MakeFromTo(CMTime.kCMTimeZero(), oldTimeRange.getEnd());
        } else if(cmdType == 4) {
            newTimeRange = CMTimeRange.MakeFromTo(oldTimeRange.start, srcClip.fullDuration());
        } else {
            // Any other cmdType returns here, leaving the clip and the undo stack unchanged.
            oldTimeRange.copy();
            return;
        }
        mProject.beginUpdate();
        srcClip.setSourceTimeRange(newTimeRange);
        mProject.commitUpdate();
        CMTime seekTime;
        // Extending the start shifts where every source frame sits, so the same source frame is
        // mapped back to global time. Trimming the start jumps to the clip's new start. Other
        // commands keep the playhead where it was.
        if(cmdType == 1) seekTime = srcClip.toGlobalTime(srcCurrTime);
        else if(cmdType == 2) seekTime = srcClip.mClipTimeRange.start;
        else seekTime = currTime.copy();
        // Views and the player are refreshed before the seek, so the seek runs against the
        // reloaded player.
        action_support_updateClipTimeline(srcClip);
        action_support_updateDecoTimeline(null);
        action_support_reloadPlayer();
        action_support_updateClipMenu();
        seekToTimeAndUpdate(seekTime, false, null);
        Action_ClipSetTimeRange action = new Action_ClipSetTimeRange(srcClip.mIdentifier, currTime, seekTime, decoState, oldTimeRange, newTimeRange);
        // Unlike the other commands, the edit is applied by hand above and the action is only
        // recorded afterwards, so the flag passed here is false.
        pushAction(action, false);
    }
    @Override
    public void ClipCmd_changeAudioSettings(ClipMenuController controller, VisualClip.AudioSettings settings) {
        VisualClip srcClip = controller.getVisualClip();
        VisualClip.AudioSettings oldSettings = srcClip.mAudioSettings.copy();
        Action_ClipChangeAudioSettings action = new Action_ClipChangeAudioSettings(srcClip.mIdentifier, mPlayerController.getCurrentTime(), oldSettings, settings);
        pushAction(action, true);
        CMTime playStartTime;
        if(oldSettings.mAudioFadeIn != settings.mAudioFadeIn) {
            // Fade-in is heard from the clip's start. Fade-out starts playback one interval before
            // the clip's end, with interval = min(SOUND_ANI_DURATION_CMTIME, half the display
            // duration). Take a 4s clip at 10s with a 1s animation: playback starts at 13s. A 1s
            // clip gives a 0.5s interval and starts at 10.5s.
            CMTime interval = CMTime.Min(VimoModuleConfig.SOUND_ANI_DURATION_CMTIME, srcClip.getDisplayTimeRange().halfDuration());
            playStartTime = srcClip.getDisplayTimeRange().start;
        } else if(oldSettings.mAudioFadeOut != settings.mAudioFadeOut) {
            CMTime interval = CMTime.Min(VimoModuleConfig.SOUND_ANI_DURATION_CMTIME, srcClip.getDisplayTimeRange().halfDuration());
            playStartTime = CMTime.Sub(CMTime.Add(srcClip.getDisplayTimeRange().start, srcClip.getDisplayTimeRange().duration), interval);
        } else {
            // Other audio changes replay from the playhead.
            playStartTime = mPlayerController.getCurrentTime();
        }
        seekToTimeAndPlay(playStartTime, null);
    }
    @Override
    public void ClipCmd_changeClipSpeed(ClipMenuController controller, float newSpeed) {
        cmdStop();
        VisualClip srcClip = controller.getVisualClip();
        Action_ClipChangeSpeed action = new Action_ClipChangeSpeed(srcClip.mIdentifier, mPlayerController.getCurrentTime(), srcClip.mSpeed, newSpeed);
        pushAction(action, true);
        seekToTimeAndPlay(action.getAfterTime(), null);
    }
    @Override
    public void ClipCmd_changeColor(ClipMenuController controller, ColorInfo color) {
        VisualClip srcClip = controller.getVisualClip();
        cmdStop();
        Action_ClipChangeBgColor action = new Action_ClipChangeBgColor(srcClip.mIdentifier, mPlayerController.getCurrentTime(), srcClip.getBgColor().copy(), color.copy());
        pushAction(action, true);
        EditorNotiHelper.enableInteraction();
    }
    @Override
    public void ClipCmd_changeFilter(ClipMenuController controller, float newStrength, String newName) {
        cmdStop();
        VisualClip srcClip = controller.getVisualClip();
        Action_ClipChangeFilterSettings action = new Action_ClipChangeFilterSettings(srcClip.mIdentifier, mPlayerController.getCurrentTime(), newStrength, newName, srcClip.mFilterStrength, srcClip.mFilterName);
        pushAction(action, true);
    }
    @Override
    public void ClipCmd_changeAdjustment(ClipMenuController controller, FrameAdjust adjust) {
        cmdStop();
        VisualClip srcClip = controller.getVisualClip();
        Action_ClipChangeAdjustmentSettings action = new Action_ClipChangeAdjustmentSettings(srcClip.mIdentifier, mPlayerController.getCurrentTime(), adjust, (FrameAdjust)srcClip.mAdjust.copy());
        pushAction(action, true);
    }
    @Override
    public void ClipCmd_requestIAP(ClipMenuController controller, String productKey) {
        showPaidFeatureDialog();
    }
    @Override
    public void ClipCmd_finish(ClipMenuController controller) {
        exitClipEditMode(true);
    }
    @Override
    public void DecoTimeline_onChangeDecoGroup(int selecGroupIndex) {
        updateBtmMenuUI();
    }
    public class Action_ClipChangeBgColor extends Action_ClipBase {
        private ColorInfo mBeforeColor;
        private ColorInfo mAfterColor;
        public Action_ClipChangeBgColor(@NonNull UUID clipID, @NonNull CMTime beforeTime, @NonNull ColorInfo beforeColor, ColorInfo afterColor) {
            super(clipID, beforeTime);
            // Copies, so later changes to the caller's objects cannot alter the stored undo state.
            mBeforeColor = beforeColor.copy();
            mAfterColor = afterColor.copy();
        }
        @Override
        public void doAction() {
            super.doAction();
            action_clip_setBackgroundColor(mClipID, mAfterColor);
        }
        @Override
        public void undoAction() {
            super.undoAction();
            action_clip_setBackgroundColor(mClipID, mBeforeColor);
        }
        @Override
        public String getDisplayName() { return GreatVideoEditorController.this.getResources().getString(R.string.action_name_clip_color_change); }
    }
    public class Action_ClipSetTransform extends Action_ClipBase {
        private VisualClip.Transform mBeforeTransform;
        private VisualClip.Transform mAfterTransform;
        public Action_ClipSetTransform(@NonNull UUID clipID, @NonNull CMTime beforeTime, @NonNull VisualClip.Transform beforeTransform, VisualClip.Transform afterTransform) {
            super(clipID, beforeTime);
            // Copies, so later edits to the clip's transform do not change what undo restores.
            mBeforeTransform = beforeTransform.copy();
            mAfterTransform = afterTransform.copy();
        }
        @Override
        public void doAction() {
            super.doAction();
            action_clip_setTransform(mClipID, mAfterTransform);
        }
        @Override
        public void undoAction() {
            super.undoAction();
            action_clip_setTransform(mClipID, mBeforeTransform);
        }
        @Override
        public String getDisplayName() { return GreatVideoEditorController.this.getResources().getString(R.string.action_name_clip_transform); }
    }
    public class Action_ClipAdd extends Action_ClipBase {
        private List<VisualClip> mClipList;
        private int mIndex;
        public Action_ClipAdd(@NonNull CMTime beforeTime, List<VisualClip> clipList, int index) {
            // A random ID, since the action may cover several clips rather than one.
            super(UUID.randomUUID(), beforeTime);
            // The list is kept as given, so undo deletes the same clip objects that doAction
            // added.
            mClipList = clipList;
            mIndex = index;
        }
        @Override
        public void doAction() { super.doAction(); action_clip_add(mClipList, mIndex, null, null); }
        @Override
        public void undoAction() { super.undoAction(); action_clip_delete(mClipList, null); }
        @Override
        public String getDisplayName() { return GreatVideoEditorController.this.getResources().getString(R.string.action_name_clip_add); }
    }
}
