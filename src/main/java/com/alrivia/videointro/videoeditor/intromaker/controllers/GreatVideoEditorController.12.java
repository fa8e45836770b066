package com.alrivia.videointro.videoeditor.intromaker.controllers;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ClipTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu.ClipMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.DecoMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoLayer2;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu.TransitionMenuController;
import com.alrivia.videointro.videoeditor.intromaker.manager.action_manager.ActionBase;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.clip.transition.VisualClipTransition;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectProperty;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Editor screen controller. It owns the player, clip timeline and deco timeline controllers and
 * defines the undoable actions that change the project and refresh these views.
 */
public class GreatVideoEditorController extends TimedControllerBase implements ViewTreeObserver.OnGlobalLayoutListener,
        OverlayDecoPlayer.Listener,
        ComplexPlayerController.Delegate,
        ClipTimelineController.Delegate,
        DecoTimelineController.Delegate,
        ClipMenuController.Delegate,
        TransitionMenuController.Delegate, DecoMenuController.Delegate {

    private ComplexPlayerController mPlayerController = null;
    private ClipTimelineController mClipTimelineController = null;
    private DecoTimelineController mDecoTimelineController = null;
    private Project mProject;

    enum EDIT_STATE {
        EDIT_STATE_NONE, // 表示無し（初期状態）
        EDIT_STATE_CHANGING,

        EDIT_STATE_ADD_STICKER, // stickerの追加
        EDIT_STATE_ADD_LABEL, // labelの追加
        EDIT_STATE_ADD_BGM, // bgmの追加
        EDIT_STATE_ADD_SOUND_FX, // サウンドエフェクトの追加
        EDIT_STATE_ADD_SOUND_RECORD, // サウンド録音モード
        EDIT_STATE_ADD_CAPTION, // captionの追加
        EDIT_STATE_ADD_PIP_IMAGE, // PIP imageの追加
        EDIT_STATE_ADD_TEXT,  // Text追加画面

        EDIT_STATE_DECO, // decorationが選択されている状態
        EDIT_STATE_CLIP, // clipが選択されている状態
        EDIT_STATE_TRANSITION // transitionが選択されている状態
    }

    public class Action_ProjectRemoveAllPaidItems extends Action_ProjectBase
    {
        private Project.DecoState mBeforeDecoState = null;
        private Map<UUID, VisualClip> mBeforeClipState = null;

        public Action_ProjectRemoveAllPaidItems(CMTime mTime)
        {
            super(mTime);
        }

        @Override
        public void doAction()
        {
            super.doAction();

            // Snapshots are taken only on the first run. A redo then still holds the state from
            // before any paid items were removed.
            if(mBeforeClipState == null)
                mBeforeClipState = mProject.clipState_snapshot();

            if(mBeforeDecoState == null)
                mBeforeDecoState = mProject.decoState_snapshot();

            removePaidItems();
            updateUI();
        }

        @Override
        public void undoAction()
        {
            super.undoAction();

            // The clip state is restored before the deco state, and both are restored before the
            // UI refresh.
            if(mBeforeClipState != null)
                mProject.clipState_restore(mBeforeClipState);

            action_support_restoreDecoStat(mBeforeDecoState);

            updateUI();
        }

        @Override
        public String getDisplayName()
        {
            return getResources().getString(R.string.action_name_project_remove_paid_items);
        }


        private void removePaidItems()
        {
            // Filled by the project with every deco it removed, so views can drop exactly those.
            List<DecoData> deletedDecoItems = new LinkedList<>();
            mProject.removePaidItems(deletedDecoItems);

            for (DecoData decoData : deletedDecoItems) {
                // Each controller may be null. Each removed deco is taken out of the player and
                // out of the timeline layer for its type, if that layer exists.
                if(mPlayerController != null)
                    mPlayerController.removeDeco(decoData);
                if(mDecoTimelineController != null) {
                    DecoLayer2 decoLayer2 = mDecoTimelineController.getDecoLayerByType(decoData.type());
                    if(decoLayer2 != null)
                        decoLayer2.removeDeco(decoData);
                }
            }
        }

        private void updateUI()
        {
            action_support_updateClipTimeline(null);
            action_support_updateDecoTimeline(null);
            action_support_updateClipMenu();
            action_support_updateDecoMenu();
            action_support_updateTransitionMenu();
            // The player is reloaded before it is updated, so the update works on the new project
            // contents.
            GreatVideoEditorController.this.update();
            action_support_reloadPlayer();
            action_support_updatePlayer();
        }
    }

    public class Action_ProjectChangeSettings extends Action_ProjectBase {

        private Map<UUID, VisualClip> mBeforeClipState = null;
        private ProjectProperty mBeforeProperty;
        private ProjectProperty mAfterProperty;

        public Action_ProjectChangeSettings(@NonNull CMTime mTime, @NonNull ProjectProperty oldProperty, ProjectProperty newProperty)
        {
            super(mTime);

            // Copies are stored so later edits to the caller's objects do not change the recorded
            // history.
            this.mBeforeProperty = oldProperty.copy();
            this.mAfterProperty = newProperty.copy();
        }

        @Override
        public void doAction()
        {
            super.doAction();

            // The snapshot is taken only on the first run. A redo must not overwrite the
            // pre-change state with an already changed one.
            if(mBeforeClipState == null)
                mBeforeClipState = mProject.clipState_snapshot();

            applySettings(mAfterProperty);

            updateUI();
        }

        @Override
        public void undoAction()
        {
            // Settings are applied first and clips restored second. A changed aspect ratio makes
            // applySettings reset regions to defaults, and the later snapshot restore puts back
            // the regions from before the change.
            super.undoAction();

            applySettings(mBeforeProperty);

            if(mBeforeClipState != null)
                mProject.clipState_restore(mBeforeClipState);

            updateUI();
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_project_settings_change);
        }

        private void applySettings(@NonNull ProjectProperty settings)
        {
            float oldAspectRatio = mProject.getAspectRatio();

            // Another copy is made here so the stored before/after property is never shared with
            // the live project.
            mProject.setProperties(settings.copy());

            // プロジェクトのアスペクト比を更新
            mProject.updateAspectRatio();

            float newAspectRatio = mProject.getAspectRatio();

            // アスペクト比が変わったらregionを初期値に戻す
            if(oldAspectRatio != newAspectRatio)
                mProject.resetToDefaultRects();
        }

        private void updateUI()
        {
            action_support_updateClipTimeline(null);

            if(mPlayerController != null)
            {
                // The wait screen is shown only when a player exists, before the player is asked
                // to re-layout.
                showWaitScreen();
                mPlayerController.layoutIfNeeded();
            }
        }
    }

    public class Action_ProjectBase extends ActionBase {

        public Action_ProjectBase(CMTime mTime)
        {
            super(mTime);
        }

        @Override
        public ActionBase.ACTION_TYPE getType()
        {
            return ACTION_TYPE.ACTION_TYPE_PROJECT;
        }
    }

    public class Action_ClipSetTransform extends Action_ClipBase {
        private VisualClip.Transform mBeforeTransform;
        private VisualClip.Transform mAfterTransform;

        public Action_ClipSetTransform(@NonNull UUID mClipID, @NonNull CMTime mTime, @NonNull VisualClip.Transform oldTransform, VisualClip.Transform newTransform)
        {
            super(mClipID, mTime);

            // Copies keep the recorded transforms independent of the caller's objects.
            this.mBeforeTransform = oldTransform.copy();
            this.mAfterTransform = newTransform.copy();
        }

        @Override
        public void doAction()
        {
            super.doAction();

            action_clip_setTransform(this.mClipID, this.mAfterTransform);
        }

        @Override
        public void undoAction()
        {
            super.undoAction();

            action_clip_setTransform(this.mClipID, this.mBeforeTransform);
        }

        @Override
        public String getDisplayName()
        {
            return getResources().getString(R.string.action_name_clip_transform);
        }
    }

    public class Action_ClipChangeSpeed extends Action_ClipBase{
        private float mBeforeSpeed;
        private float mAfterSpeed;
        private Project.DecoState mBeforeDecoState;

        public Action_ClipChangeSpeed(@NonNull UUID mClipID, CMTime mTime, float mBeforeSpeed, float mAfterSpeed)
        {
            super(mClipID, mTime);

            this.mBeforeSpeed = mBeforeSpeed;
            this.mAfterSpeed = mAfterSpeed;
            this.mBeforeDecoState = null;
        }

        @Override
        public void doAction() {
            super.doAction();

            VisualClip clip = mProject.findVisualClipById(this.mClipID);
            if(clip == null) return;

            // The deco state is recorded once, before the first speed change, so undo can put
            // decorations back where they were.
            if(this.mBeforeDecoState == null)
                this.mBeforeDecoState = mProject.decoState_snapshot();

            mProject.beginUpdate();
            {
                clip.mSpeed = this.mAfterSpeed;
            }
            mProject.commitUpdate();

            // UIアップデート前に移動先の時間を求める
            this.mAfterTime = computeTargetTime(clip, this.mBeforeSpeed, this.mAfterSpeed);

            // すべてUIを更新
            action_support_updateClipTimeline(clip);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateClipMenu();
        }

        @Override
        public void undoAction() {
            super.undoAction();

            VisualClip clip = mProject.findVisualClipById(this.mClipID);
            if(clip == null) return;

            mProject.beginUpdate();
            {
                clip.mSpeed = this.mBeforeSpeed;
            }
            mProject.commitUpdate();

            action_support_restoreDecoStat(this.mBeforeDecoState);

            // すべてUIを更新
            action_support_updateClipTimeline(clip);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateClipMenu();
        }

        @Override
        public String getDisplayName()
        {
            return getResources().getString(R.string.action_name_clip_speed_change);
        }

        /**
         * Returns the playhead time that keeps the same content frame after a speed change. If the
         * playhead is inside the clip (a two-pixel end margin counts as inside), its offset is
         * scaled by fromSpeed/toSpeed; otherwise the clip start is used. Example: offset 4s, speed
         * 1 to 2 gives 4 * 0.5 = 2s after the clip start. toSpeed must be nonzero, because float
         * division by zero gives infinity instead of throwing.
         */
        private CMTime computeTargetTime(VisualClip clip, float fromSpeed, float toSpeed)
        {
            CMTime timeInClip;
            if(clip.getDisplayTimeRange().containsTimeWithEndMargin(mPlayerController.getCurrentTime(), TimePixelConverter.shared().twoPixelTime()))
                // clipの範囲の中にcurrent時間が存在する→currentTimeをclipを頭としたものに変換。
                timeInClip = CMTime.Sub(mPlayerController.getCurrentTime(), clip.mDisplayTimeRange.start);
            else
                timeInClip = CMTime.kCMTimeZero();

            CMTime timeInClipToNew = CMTime.MulByFloat64(timeInClip, fromSpeed/toSpeed);

            return  CMTime.Add(clip.mDisplayTimeRange.start, timeInClipToNew);
        }
    }

    public class Action_ClipSetTimeRange extends Action_ClipBase{
        private Project.DecoState mBeforeDecoState;
        private CMTimeRange mBeforeSrcRange;
        private CMTimeRange mAfterSrcRange;

        public Action_ClipSetTimeRange(@NonNull UUID mClipID, @NonNull CMTime mBeforeTime, @NonNull CMTime mAfterTime, @NonNull Project.DecoState beforeDecoState, @NonNull CMTimeRange oldRange, CMTimeRange newRange)
        {
            super(mClipID, mBeforeTime);

            // The deco state is captured by the caller before the change. Only undo restores it,
            // so doAction passes null.
            this.mBeforeDecoState = beforeDecoState;
            this.mBeforeSrcRange = oldRange.copy();
            this.mAfterSrcRange = newRange.copy();

            // The after-time comes from the caller rather than being computed here.
            this.mAfterTime = mAfterTime.copy();
        }

        @Override
        public void doAction() {
            super.doAction();

            this.setTimeRange(this.mAfterSrcRange, null);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            this.setTimeRange(this.mBeforeSrcRange, this.mBeforeDecoState);
        }

        private void setTimeRange(CMTimeRange newRange, Project.DecoState decoState)
        {
            VisualClip clip = mProject.findVisualClipById(this.mClipID);
            if(clip == null) return;

            mProject.beginUpdate();
            {
                clip.setSourceTimeRange(newRange.copy());
            }
            mProject.commitUpdate();

            if(decoState != null)
                action_support_restoreDecoStat(decoState);


            action_support_updateClipTimeline(clip);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateClipMenu();
        }

        @Override
        public String getDisplayName()
        {
            return getResources().getString(R.string.action_name_clip_time_range_change);
        }
    }

    public class Action_ClipMove extends Action_ClipBase{
        private int mBeforeIndex;
        private int mAfterIndex;
        private Project.DecoState mBeforeDecoState;
        private Map<UUID, VisualClipTransition> mBeforeTransState;

        public Action_ClipMove(@NonNull UUID mClipID, CMTime mTime, int beforeIndex, int afterIndex)
        {
            super(mClipID, mTime);

            this.mBeforeIndex = beforeIndex;
            this.mAfterIndex = afterIndex;
            this.mBeforeDecoState = null;
            this.mBeforeTransState = null;
        }

        @Override
        public void doAction() {
            super.doAction();
            // Transitions and decos are recorded before the first move, because moving can change
            // which transitions and decorations fit.
            if(this.mBeforeTransState == null)
                this.mBeforeTransState = mProject.transitionState_snapshot(); // trans記録

            if(this.mBeforeDecoState == null)
                this.mBeforeDecoState = mProject.decoState_snapshot(); // deco記録

            // doAction passes null states so that only undo restores recorded relations. The
            // playhead then follows the moved clip's start.
            VisualClip clip = this.changePosition(this.mAfterIndex, null, null);
            if(clip != null)
                this.mAfterTime = clip.getClipStartTimeWithMargin().copy();
        }

        @Override
        public void undoAction() {
            super.undoAction();

            this.changePosition(this.mBeforeIndex, this.mBeforeTransState, this.mBeforeDecoState);
        }

        private VisualClip changePosition(int index, Map<UUID, VisualClipTransition> transState, Project.DecoState decoState)
        {
            VisualClip clip = mProject.findVisualClipById(this.mClipID);
            if(clip == null) return null;

            mProject.moveClip(clip, index); // clipの順序を変更
            if(transState != null)
                mProject.transitionState_restore(transState);  // transition復元

            if(decoState != null)
                action_support_restoreDecoStat(decoState);  // deco復元

            // The timeline view is reordered with the same index as the project, so the two stay
            // in the same order.
            mClipTimelineController.changeClipPosition(clip, index); // タイムラインの順序を変更

            // すべて影響を及ぼす
            action_support_reloadPlayer();
            action_support_updateDecoTimeline(null);
            action_support_updateClipMenu();

            return clip;
        }

        @Override
        public String getDisplayName()
        {
            return getResources().getString(R.string.action_name_clip_move);
        }
    }

    public class Action_ClipSplit extends Action_ClipBase
    {
        private VisualClip mBeforeClip = null;
        private VisualClip mAddClip = null;

        public Action_ClipSplit(@NonNull UUID mClipID, CMTime mTime)
        {
            super(mClipID, mTime);
        }

        @Override
        public void doAction() {
            super.doAction();

            VisualClip clip = mProject.findVisualClipById(this.mClipID);
            if(clip == null) return;

            // The index is taken before the clip is touched, so the new half goes directly after
            // the original.
            int newIndex = clip.mClipIndex + 1;

            // Both copies are made only once. A redo then re-inserts the same mAddClip object,
            // which removeClipRaw in undo relies on. Both copies are also taken before the end
            // transition is cleared, so the tail half keeps the original end transition.
            if(this.mBeforeClip == null)
                this.mBeforeClip = clip.copy(); // clipの変化を記録

            if(this.mAddClip == null)
                this.mAddClip = clip.copy(); // 追加するclip

            // clipを元にしてsrcTimeRangeを調節、複製
            if(clip.isVideo())
            {
                CMTimeRange oldTimeRange = clip.getSourceTimeRange();
                // 分割位置をsrc時間に変換
                CMTime splitTime = clip.toSrcTime(this.mBeforeTime);
                clip.setSourceTimeRange(CMTimeRange.MakeFromTo(oldTimeRange.start, splitTime));
                mAddClip.setSourceTimeRange(CMTimeRange.MakeFromTo(splitTime, oldTimeRange.getEnd()));
            }
            else
            {
                // 表示時間で単純分割
                CMTime headTime = CMTime.Sub(this.mBeforeTime, clip.mDisplayTimeRange.start);
                CMTime tailTime = CMTime.Sub(clip.mDisplayTimeRange.duration, headTime);
                clip.setSourceTimeRange(CMTimeRange.Make(CMTime.kCMTimeZero(), headTime));
                mAddClip.setSourceTimeRange(CMTimeRange.Make(CMTime.kCMTimeZero(), tailTime));
            }

            // The head half now ends at the cut, so its old end transition no longer applies.
            clip.setEndTransition(VisualClipTransition.createTransitionNone());

            mProject.beginUpdateWithoutRelationBackup();
            {
                mProject.addClipRaw(mAddClip, newIndex);
            }
            mProject.commitUpdate();

            mClipTimelineController.addClipViewFromVisualClip(mAddClip, newIndex, false);

            // The playhead moves to the end of the head half, which is the split point.
            this.mAfterTime = clip.getClipEndTime().copy();

            action_support_updateClipTimeline(null);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateClipMenu();
        }

        @Override
        public void undoAction()
        {
            super.undoAction();

            VisualClip clip = mProject.findVisualClipById(this.mClipID);
            if(clip == null) return;

            mProject.beginUpdateWithoutRelationBackup();
            {
                if(mAddClip != null)
                {
                    mProject.removeClipRaw(mAddClip);
                }

                // The original source range and end transition are restored from the copy taken
                // before the first split.
                clip.setSourceTimeRange(mBeforeClip.getSourceTimeRange());
                clip.setEndTransition(mBeforeClip.getEndTransition().copy());
            }
            mProject.commitUpdate();

            mClipTimelineController.removeClipViewFromVisualClip(mAddClip, false);

            action_support_updateClipTimeline(null);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateClipMenu();
        }

        @Override
        public String getDisplayName()
        {
            return getResources().getString(R.string.action_name_clip_split);
        }
    }

    public class Action_ClipDelete extends Action_ClipBase{

        private int mIndex;
        private List<VisualClip> mClipList;
        private VisualClipTransition mBeforePrevTrans;
        private Project.DecoState mBeforeDecoState;

        public Action_ClipDelete(@NonNull CMTime mTime, List<VisualClip> clipList, int index)
        {
            // The ID is unused. The clip list itself identifies what to delete and what to re-add
            // on undo.
            super(UUID.randomUUID(), mTime); // IDは不要。clipListをとっておく
            this.mIndex = index;
            this.mClipList = clipList;
            this.mBeforePrevTrans = null;
            this.mBeforeDecoState = null;
        }

        @Override
        public void doAction()
        {
            super.doAction();

            // The previous clip's end transition is recorded only when a predecessor exists; index
            // 0 has none. The recording is done once, so a redo keeps the original value.
            if(mBeforePrevTrans == null && this.mIndex > 0) {
                VisualClip prevClip = mProject.getVisualClipAtIndex(this.mIndex - 1);
                this.mBeforePrevTrans = prevClip.getEndTransition().copy(); // trans記録
            }

            if(mBeforeDecoState == null)
                this.mBeforeDecoState = mProject.decoState_snapshot(); // deco記録

            action_clip_delete(this.mClipList, null);
        }

        @Override
        public void undoAction()
        {
            super.undoAction();

            // Re-inserts at the original index and restores the deco state and the predecessor's
            // end transition recorded before deletion.
            action_clip_add(this.mClipList, this.mIndex, this.mBeforeDecoState, this.mBeforePrevTrans);
        }

        @Override
        public String getDisplayName()
        {
            return getResources().getString(R.string.action_name_clip_delete);
        }
    }

    public class Action_ClipAdd extends Action_ClipBase{

        private List<VisualClip> mClipList;
        private int mIndex;

        public Action_ClipAdd(@NonNull CMTime mTime, List<VisualClip> clipList, int index)
        {
            super(UUID.randomUUID(), mTime);
            this.mClipList = clipList;
            this.mIndex = index;
        }

        @Override
        public void doAction()
        {
            super.doAction();

            // A fresh add has nothing to restore, so both restore states are null.
            action_clip_add(this.mClipList, this.mIndex, null, null);
        }

        @Override
        public void undoAction()
        {
            super.undoAction();

            action_clip_delete(this.mClipList, null);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_add);
        }
    }

    public class Action_ClipBase extends ActionBase
    {
        protected UUID mClipID;

        public Action_ClipBase(@NonNull UUID mClipID, CMTime mTime)
        {
            super(mTime);
            this.mClipID = mClipID;
        }

        @Override
        public ActionBase.ACTION_TYPE getType()
        {
            return ACTION_TYPE.ACTION_TYPE_CLIP;
        }
    }
}
