package com.alrivia.videointro.videoeditor.intromaker.controllers;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import com.dd.plist.NSDictionary;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ClipTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu.ClipMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.DecoMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu.TransitionMenuController;
import com.alrivia.videointro.videoeditor.intromaker.manager.action_manager.ActionBase;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.clip.transition.VisualClipTransition;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.frame.FrameAdjust;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import java.util.Map;
import java.util.UUID;

/**
 * Each inner action class stores only ids and before/after values and acts through the outer
 * controller's action_* methods, so actions stay valid after the referenced objects are recreated.
 */
public class GreatVideoEditorController extends TimedControllerBase implements ViewTreeObserver.OnGlobalLayoutListener, OverlayDecoPlayer.Listener,
        ComplexPlayerController.Delegate, ClipTimelineController.Delegate, DecoTimelineController.Delegate,
        ClipMenuController.Delegate, TransitionMenuController.Delegate, DecoMenuController.Delegate  {

    /**
     * Split and duplicate use this without a null check, so the project must be set before those
     * actions run.
     */
    private Project mProject;

    /**
     * Clip actions refer to clips by id rather than by object, so they still work after undo and
     * redo recreate the clips.
     */
    public class Action_ClipBase extends ActionBase
    {
        protected UUID mClipID = null;

        public Action_ClipBase(@NonNull UUID clipid, CMTime time)
        {
            super(time);
            mClipID = clipid;
        }

        @Override
        public ACTION_TYPE getType() {
            return ACTION_TYPE.ACTION_TYPE_CLIP;
        }
    }

    public class Action_DecoSetZOrder extends Action_DecoBase
    {
        protected int mBeforePos = 0;
        protected int mAfterPos = 0;

        public Action_DecoSetZOrder(@NonNull UUID decoid, CMTime time, int beforepos, int afterpos)
        {
            super(decoid, time);
            mBeforePos = beforepos;
            mAfterPos = afterpos;
        }

        @Override
        public void doAction() {
            super.doAction();
            // The third argument comes from the direction of the move, so undo passes the reversed
            // comparison along with the old position.
            action_deco_setZOrder(mDecoID, mAfterPos, mAfterPos > mBeforePos);
        }
        @Override
        public void undoAction() {
            super.undoAction();
            action_deco_setZOrder(mDecoID, mBeforePos, mBeforePos > mAfterPos);
        }
        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_zorder_change);
        }
    }

    public class Action_DecoSetAnimationSettings extends Action_DecoBase
    {
        private int[] mBeforeState;
        private int[] mAfterState;

        public Action_DecoSetAnimationSettings(@NonNull UUID decoid, @NonNull CMTime time, @NonNull int[] before,int [] after)
        {
            super(decoid, time);
            // The arrays are cloned so later edits to the caller's arrays cannot change what redo
            // and undo apply.
            mBeforeState = before.clone();
            mAfterState = after.clone();
        }

        @Override
        public void doAction() {
            super.doAction();
            action_deco_setAnimationSettings(mDecoID, mAfterState);
        }
        @Override
        public void undoAction() {
            super.undoAction();
            action_deco_setAnimationSettings(mDecoID, mBeforeState);
        }
        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_animation_change);
        }
    }

    public class Action_DecoSetTimeRange extends Action_DecoBase
    {
        private NSDictionary mBeforeDecoState;
        private CMTimeRange mAfterRange;
        private CMTime mAfterStartOffset;

        public Action_DecoSetTimeRange(@NonNull UUID decoid, @NonNull CMTime time, @NonNull CMTime aftertime,
                                @NonNull NSDictionary beforedecostate,
                                CMTimeRange afterTimeRange, CMTime afterstartoffset)
        {
            super(decoid, time);
            mBeforeDecoState = beforedecostate;
            // The after-time is given explicitly because the range change can move the deco away
            // from the creation time.
            mAfterTime = aftertime.copy();
            mAfterRange = afterTimeRange.copy();
            // The start offset may be null, and null is passed on as is.
            mAfterStartOffset = afterstartoffset != null ? afterstartoffset.copy() : null;
        }

        @Override
        public void doAction() {
            super.doAction();
            action_deco_setTimeRange(mDecoID, mAfterRange, mAfterStartOffset);
        }
        @Override
        public void undoAction() {
            super.undoAction();
            // Undo restores the whole saved deco state rather than just the range, so the offset
            // and anything else the range change touched come back too.
            action_deco_updateContent(mDecoID, mBeforeDecoState);
        }
        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_time_range_change);
        }
    }

    public class Action_DecoSetActionFrame extends Action_DecoBase
    {
        private ActionFrame mBeforeValue=null;
        private ActionFrame mAfterValue=null;

        public Action_DecoSetActionFrame(@NonNull UUID decoid, CMTime time, ActionFrame before, ActionFrame after)
        {
            super(decoid, time);

            // Both values are copied so later edits to the caller's frames do not change the
            // history.
            mBeforeValue = before != null ? before.copy() : null;
            mAfterValue = after != null ? after.copy() : null;
        }

        @Override
        public void doAction() {
            super.doAction();
            // Redo places the after-frame at the after-time and undo places the before-frame at
            // the before-time. Either value may be null.
            action_deco_setActionFrame(mDecoID, mAfterTime, mAfterValue);
        }
        @Override
        public void undoAction() {
            super.undoAction();
            action_deco_setActionFrame(mDecoID, mBeforeTime, mBeforeValue);
        }
        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_set_action_frame);
        }
    }

    public class Action_DecoEnableActionFrames extends Action_DecoBase
    {
        private boolean mBeforeState = false;
        private boolean mAfterState = false;

        public Action_DecoEnableActionFrames(@NonNull UUID decoid, CMTime time, boolean before,boolean after)
        {
            super(decoid, time);
            mBeforeState = before;
            mAfterState = after;
        }

        @Override
        public void doAction() {
            super.doAction();
            action_deco_enableActionFrames(mDecoID, mAfterState);
        }
        @Override
        public void undoAction() {
            super.undoAction();
            action_deco_enableActionFrames(mDecoID, mBeforeState);
        }
        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_enable_action_frame);
        }
    }

    public class Action_DecoDuplicate extends Action_DecoBase
    {
        protected UUID mAddDecoID;

        public Action_DecoDuplicate(@NonNull UUID decoid, @NonNull UUID addDecoID, CMTime createTime)
        {
            super(decoid, createTime);
            mAddDecoID = addDecoID;
        }

        @Override
        public void doAction() {
            super.doAction();

            // If the source deco is gone, nothing is added, so a later undo deletes an id that
            // never appeared.
            DecoData origDecoData = mProject.findDecoByID(mDecoID);
            if (origDecoData == null) return;

            // The copy keeps the source's time range unchanged. It gets the fixed id from the
            // constructor, so every redo recreates the same id that undo deletes.
            DecoData newDecoData = origDecoData.copy();

            //有効にid設定
            newDecoData.setIdentifier(mAddDecoID);
            //タイムレンジは同じまま、特にいじらない

            addDecoToProject(newDecoData, null);
            action_support_updateDecoUI(newDecoData);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            action_deco_delete(mAddDecoID);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_duplicate);
        }
    }

    public class Action_DecoSplit extends Action_DecoBase
    {
        protected NSDictionary mBeforeDecoState;
        protected UUID mAddDecoID;

        public Action_DecoSplit(@NonNull UUID decoid, @NonNull UUID addDecoID, CMTime createTime)
        {
            super(decoid, createTime);
            mAddDecoID = addDecoID;
        }

        @Override
        public void doAction() {
            super.doAction();

            DecoData origDecoData = mProject.findDecoByID(mDecoID);
            if (origDecoData == null) return;

            // The snapshot is retaken on every doAction, so a redo after undo records the state
            // just before this split. Undo depends on it to restore the original range, frames and
            // animations.
            mBeforeDecoState = origDecoData.representation();

            DecoData newDecoData = origDecoData.copy();

            //有効にid設定
            newDecoData.setIdentifier(mAddDecoID);

            ActionFrame splitActFrame = null;
            if(origDecoData.getMultiActionFrame()){
                // The split frame is taken before either range is changed, while the original
                // still spans the split time. It is only needed when the deco has several action
                // frames.
                splitActFrame = origDecoData.genActionFrame(mBeforeTime,true);
            }

            //2つのデコのタイムレンジを設定
            origDecoData.setTimeRange(CMTimeRange.MakeFromTo(origDecoData.getTimeRange().start, mBeforeTime));
            // The second piece starts one tick after the split point so the two ranges never share
            // a frame. With a split at value 300, the first deco ends at 300 and the copy starts
            // at 301 on the same timescale.
            CMTime newEditTime = mBeforeTime.copy();
            newEditTime.value += 1;  //2枚目の開始位置を1つ進める
            newDecoData.setTimeRange(CMTimeRange.MakeFromTo(newEditTime, newDecoData.getTimeRange().getEnd()));

            if (splitActFrame != null){

                //デコ1  分割位置のアクションフレームを設定
                origDecoData.setActionFrame(splitActFrame);

                //デコ2  アクションフレームの時刻を開始位置に合わせて設定
                ActionFrame newDecoSplitActFrame = splitActFrame.copy();
                newDecoSplitActFrame.mTime = newEditTime.copy();
                newDecoData.setActionFrame(newDecoSplitActFrame);
            }
            if (origDecoData instanceof SoundData) {
                SoundData sData = (SoundData) newDecoData;
                // This must run after the first deco's range was cut, so the duration is the
                // shortened length. With a start of 100 and a split at 400, the duration is 300,
                // and a sound offset of 50 on the copy becomes 350. The second piece then resumes
                // the audio where the first stops.
                CMTime advanceTime = origDecoData.getTimeRange().duration;
                sData.setSoundStartOffsetTime(CMTime.Add(sData.getSoundStartOffsetTime(),
                        advanceTime));
            }

            //デコ1の終了アニメーションを解除
            origDecoData.setEndAnimationType(0);
            //デコ2の開始アニメーションを解除
            newDecoData.setStartAnimationType(0);

            // The copy is added only after both ranges, frames, offsets and animations are set, so
            // the UI update sees the final state of both pieces.
            addDecoToProject(newDecoData, null);
            action_support_updateDecoUI(origDecoData);
            action_support_updateDecoUI(newDecoData);
        }

        @Override
        public void undoAction() {
            // The copy is deleted first, then the original gets back its pre-split content from
            // the snapshot.
            super.undoAction();
            action_deco_delete(mAddDecoID);
            action_deco_updateContent(mDecoID, mBeforeDecoState);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_split);
        }
    }

    public class Action_DecoDelete extends Action_DecoBase {
        private NSDictionary mDecoInfo;

        public Action_DecoDelete( @NonNull UUID decoid,  @NonNull CMTime createTime, NSDictionary decoInfo)
        {
            super(decoid, createTime);
            mDecoInfo = decoInfo;
        }

        @Override
        public void doAction() {
            super.doAction();
            action_deco_delete(mDecoID);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            // Re-adding from the stored info with the same id lets later actions that refer to
            // this deco find it again after undo.
            action_deco_add(mDecoID, mDecoInfo);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_delete);
        }
    }

    public class Action_DecoAdd extends Action_DecoBase
    {
        private NSDictionary mDecoInfo;

        public Action_DecoAdd( @NonNull UUID decoid,  @NonNull CMTime createTime, NSDictionary decoInfo)
        {
            super(decoid, createTime);
            mDecoInfo = decoInfo;
        }

        @Override
        public void doAction() {
            super.doAction();
            // Add and delete are mirror images. Both sides key on the same id, and the info is the
            // content used to rebuild the deco.
            action_deco_add(mDecoID, mDecoInfo);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            action_deco_delete(mDecoID);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_add);
        }
    }

    public class Action_DecoBase extends ActionBase
    {
        protected UUID mDecoID=null;

        public Action_DecoBase(@NonNull UUID decoid,CMTime time)
        {
            super(time);
            mDecoID = decoid;
        }

        @Override
        public ActionBase.ACTION_TYPE getType() {
            return ACTION_TYPE.ACTION_TYPE_DECO;
        }

        public DecoData getDecoData() {
            // This returns null when there is no project or no deco with this id.
            return mProject != null ? mProject.findDecoByID(mDecoID) : null;
        }
    }


    /**
     * すべてのトランジションに、特定のトランジションを適用する
     */
    public class Action_TransitionApplyAll extends Action_TransitionBase {

        private Project.DecoState mBeforeDecoState=null;
        private Map<UUID, VisualClipTransition> mBeforeTransitionState=null;

        private String mAfterType;
        private CMTime mAfterDuration;

        public Action_TransitionApplyAll(@NonNull UUID clipid, @NonNull CMTime createTime, @NonNull String aftertype, CMTime afterduration)
        {
            super(clipid, createTime);
            mAfterType = aftertype;
            mAfterDuration = afterduration.copy();
        }

        @Override
        public void doAction() {
            super.doAction();

            VisualClip fromClip = mProject.findVisualClipById(mClipID);
            if (fromClip == null) return;

            //デコとトランジションの状態を保存しておく
            if (mBeforeDecoState == null) {
                mBeforeDecoState = mProject.decoState_snapshot();
                mBeforeTransitionState = mProject.transitionState_snapshot();
            }

            // Every transition gets the same type and duration.
            mProject.changeTransitionAll(VisualClipTransition.createWithType(mAfterType, mAfterDuration));

            // The end time is read after the change, because the new transition durations may move
            // the clip's end.
            mAfterTime = fromClip.mClipTimeRange.getEnd().copy();

            // A null argument here refreshes the whole clip timeline and deco timeline, since
            // every clip may have changed.
            action_support_updateClipTimeline(null);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateTransitionMenu();
        }

        @Override
        public void undoAction() {
            super.undoAction();

            // Transitions are restored before decos, so decos are put back against the original
            // clip timing.
            mProject.transitionState_restore(mBeforeTransitionState);
            action_support_restoreDecoStat(mBeforeDecoState);

            action_support_updateClipTimeline(null);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateTransitionMenu();
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_transition_apply_all);
        }
    }

    /**
     * 特定のトランジションを変更する
     */
    public class Action_TransitionSetValue extends Action_TransitionBase {

        private Project.DecoState mBeforeDecoState=null;

        private VisualClipTransition mBeforeTransition;
        private VisualClipTransition mAfterTransition;

        public Action_TransitionSetValue(@NonNull UUID clipid, @NonNull CMTime createTime, @NonNull VisualClipTransition before, VisualClipTransition temp)
        {
            super(clipid, createTime);

            // The transitions are copied so edits to the caller's objects after recording do not
            // change what undo and redo apply.
            mBeforeTransition = before.copy();
            mAfterTransition = temp.copy();
        }

        @Override
        public void doAction() {
            super.doAction();

            VisualClip editClip = mProject.findVisualClipById(mClipID);
            if (editClip == null) return;

            //デコの状態を保存しておく
            if (mBeforeDecoState == null) mBeforeDecoState = mProject.decoState_snapshot();

            //変更後の値で設定
            mProject.setTransition(editClip, mAfterTransition.mType, mAfterTransition.mDuration);

            action_support_updateClipTimeline(editClip);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateTransitionMenu();

            // This is read after setTransition so the end reflects the new duration.
            mAfterTime = editClip.mClipTimeRange.getEnd().copy();
        }

        @Override
        public void undoAction() {
            super.undoAction();

            VisualClip editClip = mProject.findVisualClipById(mClipID);
            if (editClip == null) return;

            //元に戻す
            mProject.setTransition(editClip, mBeforeTransition.mType, mBeforeTransition.mDuration);

            action_support_restoreDecoStat(mBeforeDecoState);

            action_support_updateClipTimeline(editClip);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateTransitionMenu();
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_transition_set);
        }
    }

    /**
     * トランジション設定に関する親クラス
     */
    public class Action_TransitionBase extends ActionBase {

        protected UUID mClipID=null;

        public Action_TransitionBase(@NonNull UUID clipid,CMTime time)
        {
            super(time);
            mClipID=clipid;
        }

        @Override
        public ACTION_TYPE getType() {
            return ACTION_TYPE.ACTION_TYPE_TRANSITION;
        }
    }

    /**
     * 映像クリップ　調整変更アクション
     */
    public class Action_ClipChangeAdjustmentSettings extends Action_ClipBase
    {
        private FrameAdjust mBeforeValue;
        private FrameAdjust mAfterValue;

        public Action_ClipChangeAdjustmentSettings(@NonNull UUID clipid, @NonNull CMTime createTime, @NonNull FrameAdjust before, FrameAdjust temp)
        {
            super(clipid, createTime);

            // The values are copied so later edits to the live adjustment objects do not change
            // the stored before and after states.
            mBeforeValue = (FrameAdjust) before.copy();
            mAfterValue = (FrameAdjust) temp.copy();
        }

        @Override
        public void doAction() {
            super.doAction();
            action_clip_setAdjustmentSettings(mClipID, mAfterValue);
        }
        @Override
        public void undoAction() {
            super.undoAction();
            action_clip_setAdjustmentSettings(mClipID, mBeforeValue);
        }
        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_adjustment_change);
        }
    }

    /**
     * 映像クリップ　フィルター変更アクション
     */
    public class Action_ClipChangeFilterSettings extends Action_ClipBase
    {
        private float mBeforeRatio;
        private String mBeforeName;

        private float mAfterRatio;
        private String mAfterName;

        public Action_ClipChangeFilterSettings(@NonNull UUID clipid, CMTime time, float beforeRatio, String beforeName, float afterRatio, String afterName)
        {
            super(clipid, time);
            mBeforeRatio = beforeRatio;
            mBeforeName = beforeName;
            mAfterRatio = afterRatio;
            mAfterName = afterName;
        }

        @Override
        public void doAction() {
            super.doAction();
            // Name and ratio travel together. Undo puts back both of the old values.
            action_clip_setFilterSettings(mClipID, mAfterName, mAfterRatio);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            action_clip_setFilterSettings(mClipID, mBeforeName, mBeforeRatio);
        }
        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_filter_change);
        }
    }

    /**
     * 映像クリップ　背景色変更アクション
     */
    public class Action_ClipChangeBgColor extends Action_ClipBase
    {
        private ColorInfo mBeforeColor;
        private ColorInfo mAfterColor;

        public Action_ClipChangeBgColor(@NonNull UUID clipid, @NonNull CMTime createTime, @NonNull ColorInfo before, ColorInfo temp)
        {
            super(clipid, createTime);

            // The colors are copied so the recorded values stay fixed if the caller changes its
            // objects.
            mBeforeColor = before.copy();
            mAfterColor = temp.copy();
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
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_color_change);
        }
    }

    /**
     * 映像クリップ　オーディオ設定変更アクション
     */
    public class Action_ClipChangeAudioSettings extends Action_ClipBase
    {
        private VisualClip.AudioSettings mBeforeSettings;
        private VisualClip.AudioSettings mAfterSettings;

        public Action_ClipChangeAudioSettings(@NonNull UUID clipid, @NonNull CMTime createTime, @NonNull VisualClip.AudioSettings before, VisualClip.AudioSettings temp)
        {
            super(clipid, createTime);

            // The settings are copied so undo and redo are not affected by later edits to the live
            // settings.
            mBeforeSettings = before.copy();
            mAfterSettings = temp.copy();
        }

        @Override
        public void doAction() {
            super.doAction();
            action_clip_setAudioSettings(mClipID, mAfterSettings);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            action_clip_setAudioSettings(mClipID, mBeforeSettings);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_audio_change);
        }
    }
}
