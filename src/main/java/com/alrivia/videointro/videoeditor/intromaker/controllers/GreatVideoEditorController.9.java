package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import butterknife.BindView;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.dd.plist.NSDictionary;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ClipTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu.ClipMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common.TextEditController2;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add.DecoCaptionAddController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add.DecoTextAddController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add.StickerAddController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.DecoMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu.TransitionMenuController;
import com.alrivia.videointro.videoeditor.intromaker.editor.EditorNotiHelper;
import com.alrivia.videointro.videoeditor.intromaker.manager.action_manager.ActionBase;
import com.alrivia.videointro.videoeditor.intromaker.manager.action_manager.ActionManager;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.clip.VisualClipLoader;
import com.syletia.vimomodule.clip.transition.VisualClipTransition;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDecoData2;
import com.syletia.vimomodule.deco.Overlay.label.LabelActor;
import com.syletia.vimomodule.deco.Overlay.label.LabelActorData;
import com.syletia.vimomodule.deco.Overlay.text.TextDeco;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.deco.filter.FxFilterData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.frame.FrameAdjust;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.resourceManager.AssetCommonAccess;
import com.syletia.vimomodule.resourceManager.AssetFilterManager;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.utils.AnimationHelper;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;

/**
 * This is the main editor screen. It acts as delegate for the player, the timelines and the menus,
 * and keeps the undo stack. The action_* methods are the primitives that undoable actions replay
 * by ID.
 */
public class GreatVideoEditorController extends TimedControllerBase
    implements ViewTreeObserver.OnGlobalLayoutListener,
               OverlayDecoPlayer.Listener,
               ComplexPlayerController.Delegate,
               ClipTimelineController.Delegate,
               DecoTimelineController.Delegate,
               ClipMenuController.Delegate,
               TransitionMenuController.Delegate,
               DecoMenuController.Delegate
{
    /**
     * mUIState chooses how double taps and deletes on overlay decos are handled.
     */
    private EDIT_STATE                  mUIState                = EDIT_STATE.EDIT_STATE_NONE;
    private ComplexPlayerController     mPlayerController       = null;
    private ClipTimelineController      mClipTimelineController = null;
    private DecoTimelineController      mDecoTimelineController = null;
    private DecoMenuController          mDecoMenuController     = null;
    private StickerAddController        mStickerAddController   = null;
    private DecoCaptionAddController    mCaptionAddController   = null;
    private DecoTextAddController       mTextAddController      = null;
    private TextEditController2         mTextEditController2    = null;
    private Project                     mProject;

    /**
     * This undoable deco deletion keeps the deco's serialized info, so undo can rebuild it with
     * the same UUID.
     */
    public class Action_DecoDelete extends Action_DecoBase
    {
        private NSDictionary mDecoInfo;

        public Action_DecoDelete(@NonNull UUID uuid, @NonNull  CMTime currentTime, NSDictionary decoInfo)
        {
            super(uuid, currentTime);
            mDecoInfo = decoInfo;
        }

        @Override
        public void doAction()
        {
            super.doAction();
            GreatVideoEditorController.this.action_deco_delete(mDecoID);
        }

        @Override
        public void undoAction()
        {
            super.undoAction();
            // The deco is re-created under mDecoID, so later actions that refer to this ID still
            // find it on redo and undo.
            GreatVideoEditorController.this.action_deco_add(mDecoID, mDecoInfo);
        }

        @Override
        public String getDisplayName()
        {
            return GreatVideoEditorController.this.getResources().getString( R.string.action_name_deco_delete);
        }
    }

    enum EDIT_STATE
    {
        EDIT_STATE_NONE,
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

    ///////////////////////////////////////////
    // OverlayDecoPlayer.Listener
    ///////////////////////////////////////////
    @Override
    public void OverlayDecoPlayer_onDoubleTapOverlayDeco(OverlayDecoPlayer player, OverlayDeco overlayDeco) {
        // While an add mode is active, a double tap finishes that add controller instead of
        // opening an editor. Interaction is disabled first in every branch that hands off.
        if (isUIState(EDIT_STATE.EDIT_STATE_ADD_LABEL)) {
            EditorNotiHelper.disableInteraction("OverlayDecoPlayer_onDoubleTapOverlayDeco");
            if (mStickerAddController != null) mStickerAddController.doneWithDoubleTap();

        } else if (isUIState(EDIT_STATE.EDIT_STATE_ADD_CAPTION)) {
            EditorNotiHelper.disableInteraction("OverlayDecoPlayer_onDoubleTapOverlayDeco");
            if (mCaptionAddController != null) mCaptionAddController.doneWithDoubleTap();

        } else if (isUIState(EDIT_STATE.EDIT_STATE_ADD_TEXT)) {
            EditorNotiHelper.disableInteraction("OverlayDecoPlayer_onDoubleTapOverlayDeco");
            if (mTextAddController != null) mTextAddController.doneWithDoubleTap();

        } else {

            DecoData decoData = overlayDeco.getDecoData();

            // Only text-like decos open the text editor on double tap. Any other type ignores it.
            switch (decoData.type()) {
                case "text":
                case "caption":
                case "label":
                    EditorNotiHelper.disableInteraction("OverlayDecoPlayer_onDoubleTapOverlayDeco");
                    enterDecoEditMode( mDecoTimelineController.getDecoLayerByType(decoData.type()), decoData);
                    showTextEditViewController(overlayDeco.getDecoData());
                    break;
            }
        }
    }

    @Override
    public void OverlayDecoPlayer_onDeleteOverlayDeco(OverlayDecoPlayer player, DecoData decoData)
    {
        // Only in deco edit state does a delete go through the undo stack. In every other state
        // the deco is removed directly with no undo record, and the active add controller drops
        // its selection.
        if ( isUIState(EDIT_STATE.EDIT_STATE_DECO) ) {

            pushAction(new Action_DecoDelete(decoData.identifier(), mPlayerController.getCurrentTime(), decoData.representation()), true);

        } else {
            deleteDecoData(decoData);

            switch ( mUIState ) {
                case EDIT_STATE_ADD_STICKER:
                case EDIT_STATE_ADD_LABEL:
                    if (mStickerAddController != null) mStickerAddController.cancelCurrentSelection();
                    break;

                case EDIT_STATE_ADD_TEXT:
                    if (mTextAddController != null) mTextAddController.cancelCurrentSelection();
                    break;

                case EDIT_STATE_ADD_CAPTION:
                    if (mCaptionAddController != null) mCaptionAddController.cancelCurrentSelection();
                    break;
            }
        }
    }


    ///////////////////////////////////////////
    // Wait Screen
    ///////////////////////////////////////////
    @BindView(R.id.container_wait)      protected ViewGroup         mContainerWait;
    @BindView(R.id.view_indicator)      protected SWFView           mWaitIndicator;
    private void setupWaitScreen()
    {
        // Returning true swallows every touch, so the editor underneath cannot be used while the
        // wait screen is shown.
        mContainerWait.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        SWFController controller = new SWFController(DecoManagerFacade.getIndicatorMovie(), null);
        mWaitIndicator.setSwfController(controller);

        // The indicator loops until hideWaitScreen or releaseWaitScreen stops it.
        controller.setRepeat(true);
    }

    private void showWaitScreen()
    {
        mContainerWait.setVisibility(View.VISIBLE);

        // mWaitIndicator is null after releaseWaitScreen. The container is still shown or hidden,
        // but the indicator is skipped.
        if( mWaitIndicator != null ) {
            mWaitIndicator.getSwfController().start();
        }
    }

    private void hideWaitScreen()
    {
        if( mWaitIndicator != null ) {
            mWaitIndicator.getSwfController().stop();
        }

        mContainerWait.setVisibility(View.GONE);
    }

    /**
     * After this runs, show and hide only toggle the container. Calling it again does nothing.
     */
    private void releaseWaitScreen()
    {
        if( mWaitIndicator != null ) {
            mWaitIndicator.getSwfController().stop();
            mWaitIndicator.setSwfController(null);
            mWaitIndicator.destroy();
            mWaitIndicator = null;
        }
    }


    //////////////////////////////////////////////////
    // Undo/Redo
    //////////////////////////////////////////////////
    private ActionManager mActionManager;

    /**
     * Pass performAction as false when the change has already been applied and only needs
     * recording. Either way the action goes on the undo stack and the undo UI is refreshed.
     */
    private void pushAction(ActionBase action, boolean performAction)
    {
        if ( performAction ) {
            action.doAction();
        }

        mActionManager.addAction(action);
        updateUndoUI();
    }


    private void action_clip_add(@NonNull List<VisualClip> visualClipList, int index, Project.DecoState decoStat, VisualClipTransition transitionInfo)
    {
        mProject.beginUpdate();
        mProject.addClipListRaw(visualClipList, index);

        // The transition belongs to the clip just before the insertion point. For index 2 it is
        // set on the clip at index 1. At index 0 there is no earlier clip, so transitionInfo is
        // dropped.
        if ( transitionInfo != null && index > 0 ) {
            VisualClip clip0 = mProject.getVisualClipAtIndex(index - 1);
            mProject.setTransitionRaw(clip0, transitionInfo.mType, transitionInfo.mDuration);
        }
        mProject.commitUpdate();          // 다음 명령을에 대해 Clip 정보를 업데이트 해준다.

        // Deco state is restored only after commitUpdate, so decos line up with the clip layout
        // that now includes the inserted clips.
        if ( decoStat != null ) {
            action_support_restoreDecoStat(decoStat);
        }

        mClipTimelineController.addClipViewFromVisualClipList(visualClipList, index, true); // UI 만 별도로 업데이트 해준다.
        action_support_reloadPlayer();
        action_support_updateDecoTimeline(null);
        action_support_updateClipMenu();

        checkAndUpdateEmptyAddUI();
    }

    private void action_clip_delete(@NonNull List<VisualClip> visualClipList, Project.DecoState decoStat)
    {
        mProject.removeClipList(visualClipList);
        if ( decoStat != null )
        {
            action_support_restoreDecoStat(decoStat);
        }

        // The selection is cleared before the clip views are removed, so it never refers to a
        // removed view.
        mClipTimelineController.setSelectedClipView(null);
        mClipTimelineController.removeClipViewFromVisualClipList(visualClipList, false); // UI 만 별도로 업데이트 해준다.
        action_support_reloadPlayer();
        action_support_updateDecoTimeline(null);
        action_support_updateClipMenu();

        checkAndUpdateEmptyAddUI();
    }

    private void action_clip_setTransform(@NonNull UUID clipID, @NonNull VisualClip.Transform transform)
    {
        // A clip ID that no longer exists in the project makes this a no-op. The other clip
        // actions follow the same rule.
        VisualClip clip = mProject.findVisualClipById(clipID);
        if ( clip == null ) {
            return;
        }

        clip.setTransform(transform);
        action_support_updatePlayer();
    }

    private void action_clip_setBackgroundColor(@NonNull UUID clipID, @NonNull ColorInfo colorInfo)
    {
        VisualClip clip = mProject.findVisualClipById(clipID);
        if ( clip == null ) {
            return;
        }

        clip.setBgColor(colorInfo.copy());

        // A blank clip's frames come from its background color, so it is reloaded before the
        // player refreshes. The player, clip timeline and current frame are only refreshed in this
        // case.
        if ( clip.isBlank() ) {
            // blank clips must be reloaded synchronously before the player refreshes
            final Semaphore blocker = new Semaphore(0);
            ArrayList<VisualClip> list = new ArrayList<VisualClip>(1);
            list.add(clip);
            VisualClipLoader loader = new VisualClipLoader(list, mProject.projectFolderPath(), true);
            loader.load(new VisualClipLoader.OnCallback() {
                @Override
                public void onProgressClipLoader(VisualClipLoader cl, int index, int loaded, int totalCount) { }

                @Override
                public void onErrorClipLoader(VisualClipLoader cl, String error) { }

                @Override
                public void loadComplete(boolean success) { blocker.release(); }
            });
            blocker.acquireUninterruptibly();

            mPlayerController.reloadClipWithoutTimeChange(clip);
            action_support_updateClipTimeline(clip);
            // Seeking to the current time redraws the frame at the playhead with the reloaded
            // clip.
            mPlayerController.seekToTime(mPlayerController.getCurrentTime(), null);
        }
    }

    private void action_clip_setAudioSettings(@NonNull UUID clipID, @NonNull VisualClip.AudioSettings settings)
    {
        VisualClip clip = mProject.findVisualClipById(clipID);
        if (clip == null) {
            return;
        }

        clip.mAudioSettings = settings.copy();

        action_support_updateClipTimeline(clip);
        action_support_updateClipMenu();
    }

    private void action_clip_setFilterSettings(@NonNull UUID clipID, @NonNull String filterName, float filterStrength)
    {
        VisualClip clip = mProject.findVisualClipById(clipID);
        if (clip == null) {
            return;
        }

        clip.mFilterName = filterName;
        clip.mFilterStrength = filterStrength;
        action_support_updatePlayer();
        action_support_updateClipMenu();
    }

    private void action_clip_setAdjustmentSettings(@NonNull UUID clipID, @NonNull FrameAdjust settings)
    {
        VisualClip clip = mProject.findVisualClipById(clipID);
        if (clip == null) {
            return;
        }

        clip.mAdjust = (FrameAdjust) settings.copy();
        action_support_updatePlayer();
        action_support_updateClipMenu();
    }

    private void action_deco_add(@NonNull UUID decoID, @NonNull NSDictionary decoInfo)
    {
        DecoData decoData = mProject.findDecoByID(decoID);
        if ( decoData != null ) {

            // If a deco with this ID already exists, nothing is added. This keeps a repeated redo
            // from creating duplicates.
            return;
        }

        decoData = DecoHelper.createDecoDataFromAsset(decoInfo);
        if ( decoData != null ) {
            // The original identifier replaces the freshly created one, so actions recorded
            // against it keep working.
            decoData.setIdentifier(decoID);
            addDecoToProject(decoData, null);

            action_support_updatePlayer();
        }
    }


    private void action_deco_delete(@NonNull UUID decoID)
    {
        DecoData decoData = mProject.findDecoByID(decoID);
        if ( decoData == null ) {
            return;
        }

        deleteDecoData(decoData);
        // If the removed deco is the one being edited, the text editor is closed and deco edit
        // mode is left, so neither keeps pointing at a deco that is gone.
        if ( isEditingDeco(decoData) ) {
            if ( mTextEditController2 != null ) {
                hideTextEditViewController();
            }
            exitDecoEditMode();
        }

        action_support_updatePlayer();
    }

    private void action_deco_enableActionFrames(@NonNull UUID decoId, boolean enable)
    {
        DecoData decoData = mProject.findDecoByID(decoId);
        if ( decoData == null ) {
            return;
        }

        decoData.setMultiActionFrame(enable);

        // The deco menu is refreshed only when this deco is the one open for editing.
        if ( isEditingDeco(decoData) ) {
            mDecoMenuController.action_applyActionFrameEnabled();
        }

        action_support_updateDecoUI(decoData);
    }

    private void action_deco_setActionFrame(@NonNull UUID decoID, @NonNull CMTime frameTime, ActionFrame actionFrame)
    {
        DecoData decoData = mProject.findDecoByID(decoID);
        if ( decoData == null ) {
            return;
        }

        // A null actionFrame means "remove the frame at frameTime". This lets one method both set
        // a frame and undo adding one.
        if ( actionFrame != null ) {
            decoData.setActionFrame(actionFrame.copy());
        } else {
            decoData.removeActionFrameAtTime(frameTime);
        }

        action_support_updateDecoUI(decoData);
    }

    private void action_deco_setTimeRange(@NonNull UUID decoId, @NonNull CMTimeRange timeRange, CMTime soundStartOffset)
    {
        DecoData decoData = mProject.findDecoByID(decoId);
        if ( decoData == null ) {
            return;
        }

        decoData.setTimeRange(timeRange.copy());
        // The start offset is applied only to sound decos, and only when one is given. For other
        // types it is ignored.
        if ( decoData instanceof SoundData && soundStartOffset != null ) {
            ((SoundData)decoData).setSoundStartOffsetTime(soundStartOffset.copy());
        }

        action_support_updateDecoUI(decoData);
        // Changing the time range can affect the current edit range, so that is rechecked after
        // the deco UI refresh.
        action_support_updateEditRangeIfNeeded(decoData);
    }

    private void action_deco_setAnimationSettings(@NonNull UUID decoId, @NonNull int types[])
    {
        DecoData decoData = mProject.findDecoByID(decoId);
        if ( decoData == null ) {
            return;
        }

        // types must hold at least two entries: index 0 is the start animation and index 1 the end
        // animation.
        decoData.setStartAnimationType(types[0]);
        decoData.setEndAnimationType(types[1]);

        action_support_updateDecoUI(decoData);
    }

    private void action_deco_setZOrder(@NonNull UUID decoId, int sourceLayerIndex, boolean noRelative)
    {
        DecoData decoData = mProject.findDecoByID(decoId);
        if ( decoData == null ) {
            return;
        }

        // The project and the overlay player are both reordered, so the stored layer order and the
        // on-screen order stay the same.
        mProject.moveDeco(decoData, sourceLayerIndex);
        mPlayerController.getOverlayDecoPlayer().moveDeco( decoData, sourceLayerIndex);

        OverlayDeco deco = mPlayerController.findOverlayDeco(decoData);
        float scale = deco.getViewScale();
        // This is a 200 ms pulse that then eases back to the deco's view scale. With a view scale
        // of 1.0, noRelative true goes to 1.1 and false goes to 0.9.
        scale += ( noRelative ? 0.1f : -0.1f);

        AnimationHelper.scaleAnimation(deco.getView(), scale, 200, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationHelper.scaleAnimation(deco.getView(), deco.getViewScale(), 200, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void action_deco_yflip(@NonNull UUID decoId, boolean enable)
    {
        // The ID must refer to an overlay deco. A missing ID returns early, but any other deco
        // type fails the cast.
        OverlayDecoData decoData = (OverlayDecoData) mProject.findDecoByID(decoId);
        if ( decoData == null ) {
            return;
        }

        decoData.setYFlip(enable);
        action_support_updateDecoUI(decoData);
    }

    private void action_deco_setTintColor(@NonNull UUID decoId, @NonNull ColorInfo colorInfo)
    {
        OverlayDecoData decoData = (OverlayDecoData) mProject.findDecoByID(decoId);
        if ( decoData == null ) {
            return;
        }

        // Only sticker, template and label take a tint. A label also gets the same color as its
        // text color. Other types are left unchanged but still invalidated.
        switch ( decoData.type() ) {
            case "sticker":
            case "template":
                decoData.setTintColor2(colorInfo);
                break;
            case "label":
                {
                    decoData.setTintColor2(colorInfo);
                    ((LabelActorData) decoData).setTextColor(colorInfo);
                }
        }

        action_support_invalidateDecoIfNeeded(decoData);
    }

    private void action_deco_setTextColor(@NonNull UUID decoId, int colorPart, @NonNull ColorInfo colorInfo)
    {
        OverlayDecoData decoData = (OverlayDecoData) mProject.findDecoByID(decoId);
        if ( decoData == null ) {
            return;
        }

        switch( decoData.type() ) {
            case "label":
                ((LabelActorData)decoData).setTextColor(colorInfo);
                break;

            case "caption":
                {
                    CaptionDecoData2 captionData = (CaptionDecoData2) decoData;
                    // colorPart picks the part only when the caption has a name: 0 is the name and
                    // 1 is the text. Other values change nothing. Without a name, colorPart is
                    // ignored and the text color is set.
                    if ( captionData.supportsName() ) {
                        switch ( colorPart ) {
                            case 0: captionData.setNameColor(colorInfo);            break;
                            case 1: captionData.setTextColor(colorInfo);            break;
                        }
                    } else {
                        captionData.setTextColor(colorInfo);
                    }
                }
                break;
        }

        action_support_invalidateDecoIfNeeded(decoData);
    }

    private void action_deco_setFont(@NonNull UUID decoId, int fontPart, String fontName)
    {
        OverlayDecoData decoData = (OverlayDecoData) mProject.findDecoByID(decoId);
        if ( decoData == null ) {
            return;
        }

        OverlayDeco deco = mPlayerController.findOverlayDeco(decoData);

        // For a label the font is set on the on-screen actor, not on the deco data. Text and
        // caption change their data.
        switch( decoData.type() ) {
            case "label":
                ((LabelActor)deco).setFontName(fontName);

                break;

            case "text":
                ((TextDecoData)decoData).mAttrText.setFontNameAt(null, fontName);
                ((TextDeco)deco).setDrawMode(1);
                break;

            case "caption":
                {
                    CaptionDecoData2 captionData = (CaptionDecoData2) decoData;
                    // fontPart follows the same rule as colorPart: 0 is the name font and 1 is the
                    // text font, and it is ignored when the caption has no name.
                    if ( captionData.supportsName() ) {
                        switch (fontPart) {
                            case 0:
                                captionData.setNameFontName(fontName);
                                break;
                            case 1:
                                captionData.setTextFontName(fontName);
                                break;
                        }
                    } else {
                        captionData.setTextFontName(fontName);
                    }
                }
                break;
        }

        action_support_invalidateDecoIfNeeded(decoData);
    }

    private void action_deco_setFilterSettings(@NonNull UUID decoId, @NonNull String filterName, @NonNull String displayName)
    {
        FxFilterData decoData = (FxFilterData) mProject.findDecoByID(decoId);
        if ( decoData == null ) {
            return;
        }

        decoData.setFilterName(filterName);
        decoData.setDisplayName(displayName);

        // A filter name known to the asset manager takes its support type from the asset info. Any
        // other name is marked "Free".
        if ( AssetFilterManager.shared().checkFilterName(filterName) ) {
            decoData.setSupportType(AssetCommonAccess.getSupportType(AssetFilterManager.shared().assetInfoForName(filterName)));
        } else {
            decoData.setSupportType("Free");
        }

        action_support_updateDecoUI(decoData);
    }

}
