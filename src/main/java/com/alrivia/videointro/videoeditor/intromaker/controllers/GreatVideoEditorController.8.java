package com.alrivia.videointro.videoeditor.intromaker.controllers;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import butterknife.BindView;
import com.dd.plist.NSDictionary;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ClipTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu.ClipMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.DecoMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoLayer2;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoTimelinePageController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu.TransitionMenuController;
import com.alrivia.videointro.videoeditor.intromaker.editor.EditorNotiHelper;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline.DecoDurationBase;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.VLHScrollView;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.mosaic.FxMosaicData;
import com.syletia.vimomodule.deco.Overlay.template.TemplateActorData;
import com.syletia.vimomodule.deco.filter.FxAdjustData;
import com.syletia.vimomodule.deco.filter.FxFilterData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import java.util.List;
import java.util.UUID;

/**
 * Top-level editor controller. It receives callbacks from the player, timelines and menus, and
 * turns each committed edit into an undoable action keyed by deco identifier.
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
	 * Undoable deco addition. Undo deletes the deco by ID, and redo rebuilds it from the stored
	 * representation.
	 */
	public class Action_DecoAdd extends Action_DecoBase
	{
		private NSDictionary mDecoInfo;

		public Action_DecoAdd(@NonNull UUID decoID, @NonNull CMTime time, NSDictionary decoInfo)
		{
			super(decoID, time);
			mDecoInfo = decoInfo;
		}

		@Override
		public void doAction()
		{
			super.doAction();
			action_deco_add(mDecoID, mDecoInfo);
		}

		@Override
		public void undoAction()
		{
			super.undoAction();
			action_deco_delete(mDecoID);
		}

		@Override
		public String getDisplayName()
		{
			return getResources().getString(R.string.action_name_deco_add);
		}
	}
	/**
	 * Undoable deco deletion. It keeps the deco's representation so that undo can re-add it under
	 * the same ID.
	 */
	public class Action_DecoDelete extends Action_DecoBase
	{
		private NSDictionary mDecoInfo;

		public Action_DecoDelete(@NonNull UUID decoID, @NonNull CMTime time, NSDictionary decoInfo)
		{
			super(decoID, time);
			mDecoInfo = decoInfo;
		}

		@Override
		public void doAction()
		{
			super.doAction();
			action_deco_delete(mDecoID);
		}

		@Override
		public void undoAction()
		{
			super.undoAction();
			action_deco_add(mDecoID, mDecoInfo);
		}

		@Override
		public String getDisplayName()
		{
			return getResources().getString(R.string.action_name_deco_delete);
		}
	}
	/**
	 * Toggles action frames for a deco. The stored before state is reapplied on undo and the after
	 * state on redo.
	 */
	public class Action_DecoEnableActionFrames extends Action_DecoBase
	{
		private boolean mBeforeState;
		private boolean mAfterState;

		public Action_DecoEnableActionFrames(@NonNull UUID decoID, CMTime time, boolean before, boolean after)
		{
			super(decoID, time);
			mBeforeState = before;
			mAfterState = after;
		}

		@Override
		public void doAction()
		{
			super.doAction();
			action_deco_enableActionFrames(mDecoID, mAfterState);
		}

		@Override
		public void undoAction()
		{
			super.undoAction();
			action_deco_enableActionFrames(mDecoID, mBeforeState);
		}

		@Override
		public String getDisplayName()
		{
			return getResources().getString(R.string.action_name_deco_enable_action_frame);
		}
	}
	/**
	 * Replaces a deco's whole content. Undo applies the before representation and redo the after
	 * one.
	 */
	public class Action_DecoUpdateContent extends Action_DecoBase
	{
		private NSDictionary mBeforeInfo;
		private NSDictionary mAfterInfo;

		public Action_DecoUpdateContent(@NonNull UUID decoID, @NonNull CMTime decoTime, @NonNull NSDictionary beforeInfo, NSDictionary afterInfo)
		{
			super(decoID, decoTime);
			mBeforeInfo = beforeInfo;
			mAfterInfo = afterInfo;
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

	private Project mProject;
	@BindView(R.id.btn_undo)	protected ImageButton mBtnUndo;
	@BindView(R.id.scrollview_timeline)	protected VLHScrollView mScrollViewTimeline;
	private NSDictionary mDecoEdit_beforeDecoState;
	private CMTime mDecoEdit_beforeTimePos;
	private boolean mUndoUIStateBackup;
	private ComplexPlayerController mPlayerController = null;
	private DecoTimelineController mDecoTimelineController = null;
	private DecoMenuController mDecoMenuController = null;

	/**
	 * UI modes of the editor. Most entry points only act in EDIT_STATE_NONE.
	 */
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

	/**
	 * Adding is only accepted from the idle state; otherwise the tap is ignored. Interaction is
	 * disabled before dispatch.
	 */
	@Override
	public void DecoTimeline_onBtnAdd(DecoTimelineController decoTimelineController, DecoTimelinePageController decoTimelinePageController, DecoLayer2 decoLayer2)
	{
		ActorData decoData;

		if(!isUIState(EDIT_STATE.EDIT_STATE_NONE))
			return;

		EditorNotiHelper.disableInteraction("DecoTimeline_onBtnAdd");
		mDecoTimelineController.removeHelp();

		String decoType = decoLayer2.getDecoType();
		switch(decoType)
		{
			case "text":
				enterTextAddMode(EDIT_STATE.EDIT_STATE_ADD_TEXT, decoLayer2);
				break;
			case "fx_mosaic":
				FxMosaicData fxMosaicData = addNewMosaicDeco(decoLayer2);
				pushAction(new Action_DecoAdd(fxMosaicData.identifier(), mPlayerController.getCurrentTime(), fxMosaicData.representation()), false);
				action_support_updatePlayer();
				enterDecoEditMode(decoLayer2, fxMosaicData);
				break;

			case "caption":
				enterCaptionAddMode(EDIT_STATE.EDIT_STATE_ADD_CAPTION, decoLayer2);
				break;
			case "pip_image":
				enterPIPImageAddMode(decoLayer2);
				break;
			case "filter_fx":
				FxFilterData filterData = addNewFilterFXDeco(decoLayer2);
				pushAction(new Action_DecoAdd(filterData.identifier(), mPlayerController.getCurrentTime(), filterData.representation()), false);
				action_support_updatePlayer();
				enterDecoEditMode(decoLayer2, filterData);
				break;
			case "filter_adjust":
				FxAdjustData adjustData = addNewAdjustDeco(decoLayer2);
				pushAction(new Action_DecoAdd(adjustData.identifier(), mPlayerController.getCurrentTime(), adjustData.representation()), false);
				action_support_updatePlayer();
				enterDecoEditMode(decoLayer2, adjustData);
				break;
			case "sticker":
				enterActorAddMode(EDIT_STATE.EDIT_STATE_ADD_STICKER, "sticker", decoLayer2);
				break;
			case "label":
				enterActorAddMode(EDIT_STATE.EDIT_STATE_ADD_LABEL, "label", decoLayer2);
				break;
			case "template":
				// Uses the first entry of the template list, which therefore must not be empty.
				NSDictionary nsDicData = (NSDictionary) DecoManagerFacade.Template_getList().objectAtIndex(0);
				decoData = addNewTemplateDeco(nsDicData, decoLayer2);
				pushAction(new Action_DecoAdd(decoData.identifier(), mPlayerController.getCurrentTime(), decoData.representation()), false);
				enterDecoEditMode(decoLayer2, decoData);
				break;
			case "sound_bgm":
				enterBGMAddMode(decoLayer2);
				break;
			case "sound_fx":
				enterSoundFXAddMode(decoLayer2);
				break;
			case "sound_record":
				checkAndEnterSoundRecordMode(decoLayer2);
				break;
			// These types enter no add mode, so interaction is re-enabled here.
			case "pip_gif":
			case "pip_video":
			default:
				EditorNotiHelper.enableInteraction();
				break;
		}
	}
	@Override
	public void DecoTimeline_onSelectDeco(DecoTimelineController decoTimelineController, DecoTimelinePageController decoTimelinePageController, DecoLayer2 decoLayer2, DecoDurationBase decoDuration)
	{
		if(!isUIState(EDIT_STATE.EDIT_STATE_NONE))
			return;

		enterDecoEditMode(decoLayer2, decoDuration.getDecoData());
	}
	/**
	 * Scrolling is disabled and scroll events are ignored while seeking to the action frame, so
	 * the timeline does not move the playhead mid-seek. They are restored in the completion
	 * callback, and only if the view still exists.
	 */
	@Override
	public void DecoTimeline_onSelectActionFrame(DecoTimelineController decoTimelineController, DecoTimelinePageController decoTimelinePageController, CMTime decoTime)
	{
		mScrollViewTimeline.setScrollEnable(false);
		mScrollViewTimeline.setIgnoreScrollingEvent(true);
		cmdStop();
		seekToTimeAndUpdate(decoTime, true, ()->
		{
			if(isViewDestroyed())
				return;

			mScrollViewTimeline.setIgnoreScrollingEvent(false);
			mScrollViewTimeline.setScrollEnable(true);
		});
	}
	/**
	 * Start of a duration drag. It snapshots the deco representation, the playhead and the undo
	 * button visibility, so that DecoTimeline_didChangeDecoDuration can build a single undo step
	 * and restore the UI. Playback, timeline scrolling and the deco menu stay locked until that
	 * call.
	 */
	@Override
	public void DecoTimeline_willChangeDecoDuration(DecoTimelineController decoTimelineController, DecoTimelinePageController decoTimelinePageController, DecoLayer2 decoLayer2, DecoDurationBase decoDuration)
	{
		cmdStop();
		mScrollViewTimeline.setScrollEnable(false);
		if(mDecoMenuController != null)
			mDecoMenuController.lockInteraction();

		mDecoEdit_beforeDecoState = decoDuration.getDecoData().representation();
		// A copy is kept so the stored position does not depend on the object the player returns.
		mDecoEdit_beforeTimePos = mPlayerController.getCurrentTime().copy();
		// Remembers whether undo was visible so the drag end can restore the same visibility.
		mUndoUIStateBackup = mBtnUndo.getVisibility() == View.VISIBLE;
		showUndoRedoUI(false);
	}
	@Override
	public void DecoTimeline_isChangingDecoDuration(DecoTimelineController decoTimelineController, DecoTimelinePageController decoTimelinePageController, DecoLayer2 decoLayer2, DecoDurationBase decoDuration)
	{
		action_support_updateEditRangeIfNeeded(decoDuration.getDecoData());
	}
	/**
	 * Records the whole drag as one content update. The before state and time come from
	 * DecoTimeline_willChangeDecoDuration, and the after time is the playhead when the drag ends.
	 */
	@Override
	public void DecoTimeline_didChangeDecoDuration(DecoTimelineController decoTimelineController, DecoTimelinePageController decoTimelinePageController, DecoLayer2 decoLayer2, DecoDurationBase decoDuration, boolean b)
	{
		DecoData decoData = decoDuration.getDecoData();
		CMTime afterTimePos = mPlayerController.getCurrentTime();
		Action_DecoUpdateContent action_decoUpdateContent = new Action_DecoUpdateContent(decoData.identifier(), mDecoEdit_beforeTimePos, mDecoEdit_beforeDecoState, decoData.representation());
		pushAction(action_decoUpdateContent, false);
		action_decoUpdateContent.setAfterTime(afterTimePos);

		if(mDecoMenuController != null)
			mDecoMenuController.unlockInteraction();
		mScrollViewTimeline.setScrollEnable(true);
		// Seeks to the drag-end position so the player reflects the updated range.
		seekToTimeAndUpdate(afterTimePos, true, null);
		showUndoRedoUI(mUndoUIStateBackup);
	}

	@Override
	public void DecoCmd_finish(DecoMenuController decoMenuController)
	{
		exitDecoEditMode();
	}

	@Override
	public void DecoCmd_deleteDeco(DecoMenuController decoMenuController, DecoData decoData)
	{
		cmdStop();
		pushAction(new Action_DecoDelete(
			decoData.identifier(),
			mPlayerController.getCurrentTime(),
			decoData.representation()
		), true);
	}

	/**
	 * The generated UUID identifies the new deco produced by the split.
	 */
	@Override
	public void DecoCmd_split(DecoMenuController decoMenuController, DecoData decoData)
	{
		cmdStop();
		pushAction(new Action_DecoSplit(
			decoData.identifier(),
			UUID.randomUUID(),
			mPlayerController.getCurrentTime()
		), true);

		exitDecoEditMode();
	}

	/**
	 * The generated UUID identifies the copy, so it never shares the source deco's identifier.
	 */
	@Override
	public void DecoCmd_duplicate(DecoMenuController decoMenuController, DecoData decoData)
	{
		cmdStop();
		pushAction(new Action_DecoDuplicate(
			decoData.identifier(),
			UUID.randomUUID(),
			mPlayerController.getCurrentTime()
		), true);

		exitDecoEditMode();
	}

	@Override
	public void DecoCmd_changeActionFrameSwitch(DecoMenuController decoMenuController, DecoData decoData, boolean beforeEnabled, boolean enableState)
	{
		cmdStop();
		Action_DecoEnableActionFrames enableActionFrames = new Action_DecoEnableActionFrames(
			decoData.identifier(),
			mPlayerController.getCurrentTime(),
			beforeEnabled,
			enableState
		);

		pushAction(enableActionFrames, true);
	}

	@Override
	public void DecoCmd_setActionFrame(DecoMenuController decoMenuController, DecoData decoData, CMTime time, ActionFrame beforeFrame, ActionFrame afterFrame)
	{
		cmdStop();
		pushAction(new Action_DecoSetActionFrame(
			decoData.identifier(),
			time,
			beforeFrame,
			afterFrame
		), true);
	}
	/**
	 * Updates the timeline and player during the change without recording an action. The committed
	 * frame arrives through DecoCmd_setActionFrame.
	 */
	@Override
	public void DecoCmd_changingActionFrame(DecoMenuController decoMenuController, DecoData decoData, CMTime frameTime, ActionFrame actionFrame)
	{
		action_support_updateDecoTimeline(decoData);
		action_support_updatePlayer();
	}

	/**
	 * The same decoTime is passed for both the before and after positions.
	 */
	@Override
	public void DecoCmd_setTimeRange(DecoMenuController decoMenuController, DecoData decoData, CMTime decoTime, CMTimeRange decoTimeRange)
	{
		cmdStop();
		pushAction(new Action_DecoSetTimeRange(
			decoData.identifier(),
			decoTime,
			decoTime,
			decoData.representation(),
			decoTimeRange,
			null
		), true);
	}

	/**
	 * Enabling ORs the flag into the chosen slot; otherwise the slot is XORed with the flag. The
	 * array is cloned first so oldSettings stays unchanged for undo.
	 */
	@Override
	public void DecoCmd_setAnimationSettings(DecoMenuController decoMenuController, DecoData decoData, boolean isStartAnimation					, int animationEnum, boolean animationOn, boolean animationEnabled)
	{
		cmdStop();
		// slot 0 holds the start animation, slot 1 the end animation
		int index = isStartAnimation ? 0 : 1;
		int[] oldSettings = decoData.getAnimationState();
		int[] newSettings = oldSettings.clone();
		if(animationEnabled)
			newSettings[index] = oldSettings[index] | animationEnum;
		else
			newSettings[index] = oldSettings[index] ^ animationEnum;

		Action_DecoSetAnimationSettings action = new Action_DecoSetAnimationSettings(
			decoData.identifier(),
			mPlayerController.getCurrentTime(),
			oldSettings,
			newSettings
		);
		pushAction(action, true);

		// The preview covers one default animation length at the edge being changed. For a deco
		// spanning 2s to 10s with a 1s default duration, the start preview is 2s to 3s and the end
		// preview is 9s to 10s.
		CMTimeRange previewTimeRange;
		if(isStartAnimation)
		{
			previewTimeRange = CMTimeRange.Make(decoData.getTimeRange().start, decoData.defaultAnimationDuration());
		}
		else
		{
			CMTime startTime = CMTime.Sub(decoData.getTimeRange().getEnd(), decoData.defaultAnimationDuration());
			previewTimeRange = CMTimeRange.Make(startTime, decoData.defaultAnimationDuration());
		}
		// Both undo and redo positions are the preview start, so either one seeks to where the
		// animation is visible.
		action.setBeforeTime(previewTimeRange.start);
		action.setAfterTime(previewTimeRange.start);
		seekToTimeAndPlay(previewTimeRange.start, previewTimeRange);
	}

	/**
	 * Maps the state code to a target index in the same-type deco list: 1 gives 0, 0 gives the
	 * last index, 3 moves one index down and 2 one index up, each clamped to the list bounds. With
	 * 4 decos and before = 3, state 2 gives after = 3. If the deco is not in the list, before is
	 * -1, and states 2 and 3 both give 0.
	 */
	@Override
	public void DecoCmd_setZOrder(DecoMenuController decoMenuController, DecoData decoData, int state)
	{
		cmdStop();
		List<DecoData> svec = mProject.decoDataListByType(decoData.type());
		int before = svec.indexOf(decoData);
		int after;
		switch(state)
		{
			case 1:
				after = 0;
				break;
			case 0:
				after = svec.size() - 1;
				break;
			case 3:
				after = Math.max(before - 1, 0);
				break;
			case 2:
				after = Math.min(before + 1, svec.size() - 1);
				break;
			default:
				after = before;
				break;
		}

		pushAction(new Action_DecoSetZOrder(
			decoData.identifier(),
			mPlayerController.getCurrentTime(),
			before,
			after
		), true);
	}

	@Override
	public void DecoCmd_yflip(DecoMenuController decoMenuController, DecoData decoData, boolean xflip, boolean yflip)
	{
		cmdStop();
		pushAction(new Action_DecoYFlip(
			decoData.identifier(),
			mPlayerController.getCurrentTime(),
			xflip,
			yflip
		), true);
	}

	/**
	 * Applies the color directly with no undo entry while the user is still picking.
	 * DecoCmd_changedTintColor records the final old/new pair as one action.
	 */
	@Override
	public void DecoCmd_changingTintColor(DecoMenuController decoMenuController, DecoData decoData, ColorInfo tintColor)
	{
		action_deco_setTintColor(decoData.identifier(), tintColor);
	}

	@Override
	public void DecoCmd_changedTintColor(DecoMenuController decoMenuController, DecoData decoData, ColorInfo oldTintColor, ColorInfo newTintColor)
	{
		cmdStop();
		pushAction(new Action_DecoSetTintColor(
			decoData.identifier(),
			mPlayerController.getCurrentTime(),
			oldTintColor,
			newTintColor
		), true);
	}

	/**
	 * Applies the color live without an undo entry. DecoCmd_changedTextColor records the final
	 * change.
	 */
	@Override
	public void DecoCmd_changingTextColor(DecoMenuController decoMenuController, DecoData decoData, int index, ColorInfo textColor)
	{
		action_deco_setTextColor(decoData.identifier(), index, textColor);
	}

	@Override
	public void DecoCmd_changedTextColor(DecoMenuController decoMenuController, DecoData decoData, int index, ColorInfo oldTextColor, ColorInfo newTextColor)
	{
		cmdStop();
		pushAction(new Action_DecoSetTextColor(
			decoData.identifier(),
			mPlayerController.getCurrentTime(),
			index,
			oldTextColor,
			newTextColor
		), true);
	}

	@Override
	public void DecoCmd_changedFont(DecoMenuController decoMenuController, DecoData decoData, int index, String oldFont, String newFont)
	{
		cmdStop();
		pushAction(new Action_DecoSetFont(
			decoData.identifier(),
			mPlayerController.getCurrentTime(),
			index,
			oldFont,
			newFont
		), true);
	}

	/**
	 * Builds the new content from a copy of the current deco. Action frames, animation types and
	 * time range are carried over from the old deco, so switching templates keeps them. newRep is
	 * replaced by the merged representation, which makes undo and redo apply the combined state
	 * rather than the raw template.
	 */
	@Override
	public void DecoCmd_setTemplate(DecoMenuController decoMenuController, DecoData decoData, NSDictionary newRep)
	{
		cmdStop();

		// actionframe 처리
		TemplateActorData newData = (TemplateActorData) decoData.copy();
		newData.reloadRepresentation(newRep);
		newData.setMultiActionFrame(decoData.getMultiActionFrame());
		newData.setStartAnimationType(decoData.getStartAnimationType());
		newData.setEndAnimationType(decoData.getEndAnimationType());
		newData.setTimeRange(decoData.getTimeRange().copy());

		NSDictionary oldRep = decoData.representation();
		newRep = newData.representation();

		pushAction(new Action_DecoUpdateContent(
			decoData.identifier(),
			mPlayerController.getCurrentTime(),
			oldRep,
			newRep
		), true);

		seekToTimeAndPlay(decoData.getTimeRange().start, decoData.getTimeRange());
	}

	@Override
	public void DecoCmd_setFilterSettings(DecoMenuController decoMenuController, DecoData decoData, String oldFilterSettings, String filterSettings)
	{
		cmdStop();
		FxFilterData decoFilterData = (FxFilterData) decoData;
		String filterName = decoFilterData.getFilterName();
		String filterDisplayName = decoFilterData.getDisplayName();
		pushAction(new Action_DecoSetFilterSettings(
			decoData.identifier(),
			mPlayerController.getCurrentTime(),
			filterName,
			filterDisplayName,
			oldFilterSettings,
			filterSettings
		), true);
	}

	@Override
	public void DecoCmd_setAttrText(DecoMenuController decoMenuController, DecoData decoData, VMAttrText oldText, VMAttrText newText)
	{
		cmdStop();
		pushAction(new Action_DecoSetAttrText(
			decoData.identifier(),
			mPlayerController.getCurrentTime(),
			oldText,
			newText
		), true);
	}

	@Override
	public void DecoCmd_setMosaicRadius(DecoMenuController decoMenuController, DecoData decoData, float radius)
	{
		cmdStop();
		pushAction(new Action_DecoSetMosaicRadius(
			decoData.identifier(),
			mPlayerController.getCurrentTime(),
			radius
		), true);
	}

	@Override
	public void DecoCmd_setMosaicSettings(DecoMenuController decoMenuController, DecoData decoData, int oldSettingType, int newSettingType)
	{
		cmdStop();
		pushAction(new Action_DecoSetMosaicSettings(
			decoData.identifier(),
			mPlayerController.getCurrentTime(),
			oldSettingType,
			newSettingType
		), true);
	}

	@Override
	public void DecoCmd_usePaidFeature(DecoMenuController decoMenuController, DecoData decoData)
	{
		showPaidFeatureDialog();
	}

	@Override
	public void DecoCmd_showTextEditor(DecoMenuController decoMenuController, DecoData decoData)
	{
		showTextEditViewController(decoData);
	}

	@Override
	public void DecoCmd_updateDeco(DecoMenuController decoMenuController, DecoData decoData)
	{
		action_support_updateDecoUI(decoData);
		action_support_updateEditRangeIfNeeded(decoData);
	}

	@Override
	public void OverlayDecoPlayer_onBeginEditSession()
	{
		showUndoRedoUI(false);
	}

	@Override
	public void OverlayDecoPlayer_onFinishEditSession()
	{
		showUndoRedoUI(true);
	}

	/**
	 * Returns false to refuse the edit unless the editor is idle. Otherwise it selects the
	 * timeline layer for the deco's type and enters deco edit mode.
	 */
	@Override
	public boolean OverlayDecoPlayer_willEditOverlayDeco(OverlayDecoPlayer overlayDecoController, OverlayDeco overlayDeco, MotionEvent motionEvent)
	{
		if(!isUIState(EDIT_STATE.EDIT_STATE_NONE))
			return false;

		DecoData decoData = overlayDeco.getDecoData();
		DecoLayer2 layer = mDecoTimelineController.getDecoLayerByType(decoData.type());
		enterDecoEditMode(layer, decoData);
		return true;
	}

	@Override
	public void OverlayDecoPlayer_isChangingActionFrame(OverlayDecoPlayer overlayDecoController, DecoData decoData)
	{
		action_support_updateDecoTimeline(decoData);
	}

	/**
	 * Only records an undo step while a deco is being edited; changes made in any other state are
	 * not recorded.
	 */
	@Override
	public void OverlayDecoPlayer_didChangeActionFrames(OverlayDecoPlayer overlayDecoController, DecoData decoData, NSDictionary oldActionFrames)
	{
		if(!isUIState(EDIT_STATE.EDIT_STATE_DECO))
			return;

		pushAction(new Action_DecoUpdateContent(
			decoData.identifier(),
			mPlayerController.getCurrentTime(),
			oldActionFrames,
			decoData.representation()
		), false);

		action_support_invalidateDecoIfNeeded(decoData);
		action_support_updateDecoUI(decoData);
	}
}
