package com.alrivia.videointro.videoeditor.intromaker.controllers;
import android.os.Handler;
import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import butterknife.BindView;
import com.dd.plist.NSDictionary;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ClipTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu.ClipMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.DecoMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu.TransitionMenuController;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline.DecoDurationBase;
import com.alrivia.videointro.videoeditor.intromaker.manager.action_manager.ActionBase;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.VLHScrollView;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDecoData2;
import com.syletia.vimomodule.deco.Overlay.label.LabelActorData;
import com.syletia.vimomodule.deco.Overlay.mosaic.FxMosaicData;
import com.syletia.vimomodule.deco.Overlay.text.TextDeco;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import java.util.Random;
import java.util.UUID;

/**
 * This is the editor screen controller. It owns the project and the player, timeline and menu
 * sub-controllers, and defines the deco undo/redo actions that edit the project by deco UUID.
 * Sub-controllers may be null, so the support helpers check each one before refreshing it.
 */
public class GreatVideoEditorController extends TimedControllerBase implements ViewTreeObserver.OnGlobalLayoutListener,
        OverlayDecoPlayer.Listener,
        ComplexPlayerController.Delegate,
        ClipTimelineController.Delegate,
        DecoTimelineController.Delegate,
        ClipMenuController.Delegate,
        TransitionMenuController.Delegate,
        DecoMenuController.Delegate
{
    /**
     * A single generator is shared by all instances. It is used only by the speed loop.
     */
    private static Random rand = new Random();

    private Project mProject;

    private ComplexPlayerController mPlayerController = null;
    private ClipTimelineController mClipTimelineController = null;
    private DecoTimelineController mDecoTimelineController = null;

    private ClipMenuController mClipMenuController = null;
    private DecoMenuController mDecoMenuController = null;
    private TransitionMenuController mTransitionMenuController = null;

    @BindView(R.id.scrollview_timeline)
    protected VLHScrollView mScrollViewTimeline;

    private Handler mUIHandler = null;

    public class Action_DecoBase extends ActionBase
    {
        protected UUID mDecoID;

        public Action_DecoBase(@NonNull UUID decoID, CMTime insertTime)
        {
            super(insertTime);
            mDecoID = decoID;
        }

        @Override
        public ACTION_TYPE getType()
        {
            return ACTION_TYPE.ACTION_TYPE_DECO;
        }
        /**
         * The deco is looked up by ID on every call rather than held as a reference, so an action
         * stays valid after the deco is replaced by a copy with the same identifier. This returns
         * null when there is no project or the ID is gone.
         */
        public DecoData getDecoData()
        {
            return mProject != null ? mProject.findDecoByID(mDecoID) : null;
        }
    }

    public class Action_DecoSetMosaicSettings extends Action_DecoBase
    {
        protected int mBeforeType;
        protected int mBeforeShape;

        protected int mAfterType;
        protected int mAfterShape;

        public Action_DecoSetMosaicSettings(@NonNull UUID decoID, CMTime insertTime, int type, int shape)
        {
            super(decoID, insertTime);
            mAfterType = type;
            mAfterShape = shape;
        }

        @Override
        public void doAction()
        {
            super.doAction();

            FxMosaicData decoData = (FxMosaicData) getDecoData();
            // A deco missing from the project is ignored and the before fields are left untouched.
            if(decoData == null) return;
            // The before values are captured each time doAction runs, not in the constructor. Undo
            // therefore relies on a prior doAction, and restores whatever was there at that
            // moment.
            mBeforeType = decoData.getMMosaicType();
            mBeforeShape = decoData.getMMosaicShape();
            decoData.setMMosaicType(mAfterType);
            decoData.setMMosaicShape(mAfterShape);
            action_support_updateDecoUI(decoData);
        }
        @Override
        public void undoAction()
        {
            super.undoAction();

            FxMosaicData decoData = (FxMosaicData) getDecoData();
            if(decoData == null) return;
            decoData.setMMosaicType(mBeforeType);
            decoData.setMMosaicShape(mBeforeShape);
            action_support_updateDecoUI(decoData);
        }
        @Override
        public String getDisplayName()
        {
            return getResources().getString(R.string.action_name_deco_mosaic_settings);
        }
    }

    public class Action_DecoSetMosaicRadius extends Action_DecoBase
    {
        protected float mBeforeRadius;
        protected float mAfterRadius;

        public Action_DecoSetMosaicRadius(@NonNull UUID decoID, CMTime insertTime, float radius)
        {
            super(decoID, insertTime);
            mAfterRadius = radius;
        }

        @Override
        public void doAction()
        {
            super.doAction();

            FxMosaicData decoData = (FxMosaicData) getDecoData();
            if(decoData == null) return;
            // As with the mosaic settings, the previous radius is read at do time rather than
            // passed in by the caller.
            mBeforeRadius = decoData.getMosaicRadius();
            decoData.setMosaicRadius(mAfterRadius);
            action_support_updateDecoUI(decoData);
        }
        @Override
        public void undoAction()
        {
            super.undoAction();

            FxMosaicData decoData = (FxMosaicData) getDecoData();
            if(decoData == null) return;
            decoData.setMosaicRadius(mBeforeRadius);
            action_support_updateDecoUI(decoData);
        }
        @Override
        public String getDisplayName()
        {
            return getResources().getString(R.string.action_name_deco_mosaic_settings);
        }
    }

    public class Action_DecoSetAttrText extends Action_DecoBase
    {
        protected VMAttrText mBeforeAttrText;
        protected VMAttrText mAfterAttrText;

        public Action_DecoSetAttrText(@NonNull UUID decoID, @NonNull CMTime insertTime, @NonNull VMAttrText beforeAttrText, VMAttrText afterAttrText)
        {
            super(decoID, insertTime);
            // The action holds copies of the texts, so later edits to the caller's objects do not
            // change what do and undo apply.
            mBeforeAttrText = beforeAttrText.copy();
            mAfterAttrText = afterAttrText.copy();
        }

        @Override
        public void doAction()
        {
            super.doAction();
            action_deco_setAttrText(mDecoID, mAfterAttrText);
        }

        @Override
        public void undoAction()
        {
            super.undoAction();
            action_deco_setAttrText(mDecoID, mBeforeAttrText);
        }

        @Override
        public String getDisplayName()
        {
            return getResources().getString(R.string.action_name_deco_attr_text);
        }
    }

    private void action_deco_setAttrText(@NonNull UUID uuid, @NonNull VMAttrText text)
    {
        TextDecoData deco = (TextDecoData) mProject.findDecoByID(uuid);
        if(deco == null)
            return;

        TextDeco oDeco = (TextDeco) mPlayerController.findOverlayDeco(deco);
        // The deco gets its own copy of the text, so further edits to it cannot alter the value
        // stored in the action.
        deco.mAttrText= text.copy();

        oDeco.setDrawMode(1);
        action_support_invalidateDecoIfNeeded(deco);
    }

    public class Action_DecoUpdateContent extends Action_DecoBase
    {
        private NSDictionary mBeforeInfo;
        private NSDictionary mAfterInfo;

        public Action_DecoUpdateContent(@NonNull UUID decoID, @NonNull CMTime insertTime, @NonNull NSDictionary before, NSDictionary after)
        {
            super(decoID, insertTime);
            // The dictionaries are stored as given. Do and undo replay them through
            // reloadRepresentation.
            mBeforeInfo = before;
            mAfterInfo = after;
        }

        @Override
        public void doAction()
        {
            super.doAction();
            action_deco_updateContent(mDecoID, mAfterInfo);
        }

        @Override
        public void undoAction()
        {
            super.undoAction();
            action_deco_updateContent(mDecoID, mBeforeInfo);
        }

        @Override
        public String getDisplayName()
        {
            return getResources().getString(R.string.action_name_deco_content_update);
        }
    }

    private void action_deco_updateContent(@NonNull UUID uuid, @NonNull NSDictionary dict)
    {
        DecoData deco = mProject.findDecoByID(uuid);
        if(deco == null)
            return;

        // Reloading the representation can change more than looks, so the overlay, the UI and the
        // edit range are all refreshed afterwards.
        deco.reloadRepresentation(dict);
        action_support_invalidateDecoIfNeeded(deco);
        action_support_updateDecoUI(deco);
        action_support_updateEditRangeIfNeeded(deco);
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_great_video_editor;
    }

    /**
     * This is an identity check, so a copy of the edited deco does not count as being edited.
     */
    private boolean isEditingDeco(DecoData deco)
    {
        return mDecoMenuController != null && mDecoMenuController.getDecoData() == deco;
    }

    private void action_support_restoreDecoStat(Project.DecoState state)
    {
        if(state == null)
            return;

        for(DecoData decoData : mProject.decoState_restore(state))
        {
            DecoData newDecoData = decoData.copy();
            // The copy keeps the old identifier. Undo actions, which look decos up by UUID, still
            // find the restored deco.
            newDecoData.setIdentifier(decoData.identifier());

            addDecoToProject(newDecoData, null);
        }
    }

    // 특정 deco 관련하여 수정된 사항을 해당 deco를 페이지에 업데이트한다
    private void action_support_updateDecoUI(DecoData deco)
    {
        // The deco menu is refreshed only when it shows this exact deco. The timeline and player
        // are refreshed whenever they exist.
        if(isEditingDeco(deco))
            mDecoMenuController.update();

        if(mDecoTimelineController != null)
            mDecoTimelineController.updateDeco(deco);

        if(mPlayerController != null)
            mPlayerController.updatePlayerForDeco(deco);
    }

    private void action_support_invalidateDecoIfNeeded(DecoData deco)
    {
        // A deco with no overlay in the player is left alone.
        OverlayDeco oDeco = mPlayerController.findOverlayDeco(deco);

        if(oDeco != null)
        {
            oDeco.invalidate();
            oDeco.update();
        }
    }

    private void action_support_updateEditRangeIfNeeded(DecoData deco)
    {
        // The highlight and scroll limits follow only the deco open in the menu.
        if(!isEditingDeco(deco))
            return;

        DecoDurationBase decoDuration = mDecoTimelineController.getEditDecoLayer().decoDuration(deco);
        // Without a duration for this deco, the existing highlight and scroll range stay as they
        // are.
        if(decoDuration == null)
            return;

        mClipTimelineController.setHighlightRange(decoDuration.getTimeRange());
        // The scroll view gets its own copy of the pixel range rather than sharing the layer's
        // object.
        mScrollViewTimeline.setScrollRange(decoDuration.getPixelRange().copy());
    }

    private void action_support_updateClipTimeline(VisualClip clip)
    {
        if(mClipTimelineController != null)
        {
            // A null clip refreshes the whole clip timeline instead of a single clip.
            if(clip != null)
                mClipTimelineController.updateClip(clip);
            else
                mClipTimelineController.update();
        }
    }

    private void action_support_updateDecoTimeline(DecoData deco)
    {
        if(mDecoTimelineController != null)
        {
            // A null deco refreshes the whole deco timeline instead of a single deco.
            if(deco != null)
                mDecoTimelineController.updateDeco(deco);
            else
                mDecoTimelineController.update();
        }
    }

    private void action_support_updateClipMenu()
    {
        if(mClipMenuController != null)
            mClipMenuController.update();
    }

    private void action_support_updateTransitionMenu()
    {
        if(mTransitionMenuController != null)
            mTransitionMenuController.update();
    }

    private void action_support_updateDecoMenu()
    {
        if(mDecoMenuController != null)
            mDecoMenuController.update();
    }

    private void action_support_reloadPlayer()
    {
        if(mPlayerController != null)
            mPlayerController.reloadAll();
    }

    private void action_support_updatePlayer()
    {
        if(mPlayerController != null)
            mPlayerController.update();
    }

    // Repeatedly sets a random speed on the first clip after a random delay.
    private void loopChangeSpeed(long delay)
    {
        mUIHandler.postDelayed(() -> {
            // A posted runnable can outlive the view, so it bails out before touching the project
            // or the controllers.
            if(isViewDestroyed())
                return;

            // The speed comes from 200..1999 per mille. For example, 200 + 1799 = 1999 gives
            // 1.999x, and the lowest value gives 0.2x.
            int speed1000 = 200 + rand.nextInt(1800);
            float mSpeed = speed1000 / 1000F;

            VisualClip vc = mProject.getVisualClipAtIndex(0);
            setClipSpeed(vc, mSpeed);

            // The next change fires 200..2199 ms later. The chain only ends when a run finds the
            // view destroyed.
            loopChangeSpeed(200 + rand.nextInt(2000));
        }, delay);
    }

    private void setClipSpeed(VisualClip vc, float mSpeed)
    {
        Log.d("choi", "------------- ClipCmd_changeClipSpeed1 --------------------");
        // Playback is stopped before the speed changes, so the player never runs on a timeline
        // that is being rebuilt.
        cmdStop();

        // 현재 플레이어 시간이 구간안에 들었을때 재생시간을 구한다.
        CMTime playerCurTime = CMTime.kCMTimeZero();
        // The offset is kept only when the playhead lies inside this clip's display range, which
        // allows a two-pixel margin at the end. Otherwise playerCurTime stays zero and playback
        // resumes at the clip start.
        if(vc.getDisplayTimeRange().containsTimeWithEndMargin(mPlayerController.getCurrentTime(), TimePixelConverter.shared().twoPixelTime()))
        {
            // Convert the playhead's offset into the clip from display time to source time, using
            // the speed before the change. For example, 2 s into a clip at speed 2.0 is 4 s of
            // source. This must run before mSpeed is reassigned below.
            CMTime before = CMTime.Sub(mPlayerController.getCurrentTime(), vc.mDisplayTimeRange.start);
            playerCurTime = CMTime.MulByFloat64(before, vc.mSpeed);
        }

        Log.d("choi", "ClipCmd_changeClipSpeed2");
        // The speed change is bracketed by beginUpdate/commitUpdate, so the project treats it as
        // one update.
        mProject.beginUpdate();
        vc.mSpeed = mSpeed;
        mProject.commitUpdate();

        Log.d("choi", "ClipCmd_changeClipSpeed3");
        // The clip timeline and every deco row are refreshed, because a speed change moves display
        // times for the whole project.
        mClipTimelineController.updateClip(vc);
        mDecoTimelineController.update();

        Log.d("choi", "ClipCmd_changeClipSpeed4");
        // Map the source offset back to display time with the new speed. For example, 4 s of
        // source at speed 0.5 becomes 8 s, so the playhead stays on the same source frame.
        CMTime newPlayerTime = CMTime.MulByFloat64(playerCurTime, 1.0F / vc.mSpeed);
        CMTime seekTime = CMTime.Add(vc.mDisplayTimeRange.start, newPlayerTime);
        Log.d("choi", "ClipCmd_changeClipSpeed5");

        // The player is reloaded before seeking, so the seek lands on the timeline rebuilt for the
        // new speed.
        mPlayerController.reloadAll();
        Log.d("choi", "ClipCmd_changeClipSpeed6");
        seekToTimeAndPlay(seekTime, vc.getDisplayTimeRange());
        Log.d("choi", "ClipCmd_changeClipSpeed7");
    }

    public class Action_DecoSetFilterSettings extends Action_DecoBase
    {
        private String mBeforeFilter;
        private String mBeforeDisplayName;
        private String mAfterFilter;
        private String mAfterDisplayName;

        /**
         * The filter, font, color, tint and flip actions take their before state from the caller
         * instead of reading it from the deco.
         */
        public Action_DecoSetFilterSettings(@NonNull UUID decoID, @NonNull CMTime insertTime, @NonNull String beforeFilter, @NonNull String beforeDisplayName, @NonNull String afterFilter, String afterDisplayName)
        {
            super(decoID, insertTime);
            mBeforeFilter = beforeFilter;
            mBeforeDisplayName = beforeDisplayName;
            mAfterFilter = afterFilter;
            mAfterDisplayName = afterDisplayName;
        }

        @Override
        public void doAction()
        {
            super.doAction();
            action_deco_setFilterSettings(mDecoID, mAfterFilter, mAfterDisplayName);
        }

        @Override
        public void undoAction()
        {
            super.undoAction();
            action_deco_setFilterSettings(mDecoID, mBeforeFilter, mBeforeDisplayName);
        }

        @Override
        public String getDisplayName()
        {
            return getResources().getString(R.string.action_name_deco_filter_change);
        }
    }

    public class Action_DecoSetFont extends Action_DecoBase
    {
        private int mSelector;

        private String mBeforeFont;
        private String mAfterFont;

        /**
         * The same selector is used for both do and undo, so both directions edit the same text
         * part.
         */
        public Action_DecoSetFont(@NonNull UUID decoID, CMTime insertTime, int selector, String beforeFont, String afterFont)
        {
            super(decoID, insertTime);
            mSelector = selector;
            mBeforeFont = beforeFont;
            mAfterFont = afterFont;
        }

        @Override
        public void doAction()
        {
            super.doAction();
            action_deco_setFont(mDecoID, mSelector, mAfterFont);
        }

        @Override
        public void undoAction()
        {
            super.undoAction();
            action_deco_setFont(mDecoID, mSelector, mBeforeFont);
        }

        @Override
        public String getDisplayName()
        {
            return getResources().getString(R.string.action_name_deco_font);
        }
    }

    public class Action_DecoSetTextColor extends Action_DecoBase
    {
        private int mSelector;

        private ColorInfo mBeforeColor;
        private ColorInfo mAfterColor;

        public Action_DecoSetTextColor(@NonNull UUID decoID, CMTime insertTime, @NonNull int selector, @NonNull ColorInfo beforeColor, ColorInfo afterColor)
        {
            super(decoID, insertTime);
            mSelector = selector;
            mBeforeColor = beforeColor.copy();
            mAfterColor = afterColor.copy();
        }

        @Override
        public void doAction()
        {
            super.doAction();
            action_deco_setTextColor(mDecoID, mSelector, mAfterColor);
        }

        @Override
        public void undoAction()
        {
            super.undoAction();
            action_deco_setTextColor(mDecoID, mSelector, mBeforeColor);
        }

        @Override
        public String getDisplayName()
        {
            return getResources().getString(R.string.action_name_deco_text_color);
        }
    }

    public class Action_DecoSetText extends Action_DecoBase
    {
        private DecoData mBeforeDecoData;
        private DecoData mAfterDecoData;

        public Action_DecoSetText(@NonNull UUID decoID, @NonNull CMTime insertTime, @NonNull DecoData beforeDecoData, DecoData afterDecoData)
        {
            super(decoID, insertTime);
            // Whole-deco copies are snapshots, and applyText reads only the text fields of the
            // type being restored.
            mBeforeDecoData = beforeDecoData.copy();
            mAfterDecoData = afterDecoData.copy();
        }

        @Override
        public void doAction()
        {
            super.doAction();
            applyText(mAfterDecoData);
        }

        @Override
        public void undoAction()
        {
            super.undoAction();
            applyText(mBeforeDecoData);
        }

        private void applyText(DecoData value)
        {
            OverlayDecoData originDecoData = (OverlayDecoData) mProject.findDecoByID(mDecoID);
            if(originDecoData == null)
                return;

            // The fields copied depend on the deco type string: caption name and text, text
            // attributed text, or label text. Any other type changes nothing, and is only
            // refreshed on the timeline and redrawn.
            switch (originDecoData.type())
            {
                case "caption":
                    CaptionDecoData2 caption = (CaptionDecoData2)originDecoData;
                    CaptionDecoData2 afterCaption = (CaptionDecoData2)value;

                    caption.setNameText(afterCaption.getNameText());
                    caption.setText(afterCaption.getText());

                    break;
                case "text":
                    TextDecoData textDecoData = (TextDecoData)originDecoData;
                    TextDecoData aftertextDecoData = (TextDecoData) value;
                    TextDeco td = (TextDeco)mPlayerController.findOverlayDeco(originDecoData);

                    // The stored text is copied into the deco, so repeated undo/redo never shares
                    // one instance between the action and the project.
                    textDecoData.mAttrText = aftertextDecoData.mAttrText.copy();
                    textDecoData.notifyTextChanged();
                    td.setDrawMode(1);

                    break;

                case "label":
                    LabelActorData label = (LabelActorData)originDecoData;
                    LabelActorData afterLabel = (LabelActorData)value;

                    label.setText(afterLabel.getText());
                    break;
            }
            if(mDecoTimelineController != null)
                mDecoTimelineController.updateDeco(originDecoData);
            action_support_invalidateDecoIfNeeded(originDecoData);
        }

        @Override
        public String getDisplayName()
        {
            return getResources().getString(R.string.action_name_deco_text);
        }
    }

    public class Action_DecoSetTintColor extends Action_DecoBase
    {
        private ColorInfo mBeforeColor;
        private ColorInfo mAfterColor;

        public Action_DecoSetTintColor(@NonNull UUID decoID, @NonNull CMTime insertTime, @NonNull ColorInfo beforeTintColor, ColorInfo afterTintColor)
        {
            super(decoID, insertTime);
            mBeforeColor = beforeTintColor.copy();
            mAfterColor = afterTintColor.copy();
        }

        @Override
        public void doAction()
        {
            super.doAction();
            action_deco_setTintColor(mDecoID, mAfterColor);
        }

        @Override
        public void undoAction()
        {
            super.undoAction();
            action_deco_setTintColor(mDecoID, mBeforeColor);
        }

        @Override
        public String getDisplayName()
        {
            return getResources().getString(R.string.action_name_deco_tint_color);
        }
    }

    public class Action_DecoYFlip extends Action_DecoBase
    {
        protected boolean mBeforeState;
        protected boolean mAfterState;

        public Action_DecoYFlip(@NonNull UUID decoID, CMTime insertTime, boolean beforeState, boolean afterState)
        {
            super(decoID, insertTime);
            mBeforeState = beforeState;
            mAfterState = afterState;
        }

        @Override
        public void doAction()
        {
            super.doAction();
            action_deco_yflip(mDecoID, mAfterState);
        }
        @Override
        public void undoAction()
        {
            super.undoAction();
            action_deco_yflip(mDecoID, mBeforeState);
        }
        @Override
        public String getDisplayName()
        {
            return getResources().getString(R.string.action_name_deco_yflip);
        }
    }
}
