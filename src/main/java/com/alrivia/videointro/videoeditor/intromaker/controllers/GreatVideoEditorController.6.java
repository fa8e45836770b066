package com.alrivia.videointro.videoeditor.intromaker.controllers;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ClipTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu.ClipMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common.TextEditController2;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add.AudioRecordController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.DecoMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu.TransitionMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.alrivia.videointro.videoeditor.intromaker.editor.clip.timeline.ClipTransitionView;
import com.alrivia.videointro.videoeditor.intromaker.editor.clip.timeline.ClipView;
import com.alrivia.videointro.videoeditor.intromaker.editor.common.item_selection.RadioSelector;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline.DecoDurationBase;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.VLHScrollView;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.clip.transition.VisualClipTransition;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDecoData2;
import com.syletia.vimomodule.deco.Overlay.label.LabelActor;
import com.syletia.vimomodule.deco.Overlay.label.LabelActorData;
import com.syletia.vimomodule.deco.Overlay.text.TextDeco;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.CGRange2;
import com.syletia.vimoutil.util.DpConverter;

/**
 * Main editor screen. Acts as the delegate for the player, both timelines and the clip, transition
 * and deco menus. Player callbacks are re-posted to the UI handler and do nothing once the view is
 * destroyed.
 */
public class GreatVideoEditorController extends TimedControllerBase implements ViewTreeObserver.OnGlobalLayoutListener,
        OverlayDecoPlayer.Listener, ComplexPlayerController.Delegate, ClipTimelineController.Delegate,
        DecoTimelineController.Delegate, ClipMenuController.Delegate, TransitionMenuController.Delegate,
        DecoMenuController.Delegate {
    /**
     * When true, playback restarts one second after every end of stream.
     */
    public static boolean DEBUG_REPEAT;
    @BindView(R.id.btn_undo)
    protected ImageButton mBtnUndo;
    private CMTimeRange mClipEdit_beforeClipSrcRange;
    private Project.DecoState mClipEdit_beforeDecoState;
    private CMTime mClipEdit_beforeTimePos;
    private KeyboardHeightProvider mKeyboardHeightProvider;
    @BindView(R.id.scrollview_timeline)
    protected VLHScrollView mScrollViewTimeline;
    private Toast mToast;
    private boolean mUndoUIStateBackup;
    private ComplexPlayerController mPlayerController = null;
    private ClipTimelineController mClipTimelineController = null;
    private DecoTimelineController mDecoTimelineController = null;
    private ClipMenuController mClipMenuController = null;
    private TransitionMenuController mTransitionMenuController = null;
    private AudioRecordController mAudioRecordingController = null;
    private TextEditController2 mTextEditController2 = null;
    private Handler mUIHandler = null;
    private int mMenuAreaHeight = 0;
    private Project mProject;

    enum EDIT_STATE {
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
     * Does nothing when decoData is null or a text editor is already open, so only one editor is
     * ever pushed at a time.
     */
    private void showTextEditViewController(DecoData decoData) {
        if (decoData != null && mTextEditController2 == null) {
            RadioSelector selector = null;
            // Only captions that support a name get a selector. Its items line up with the field
            // indexes used below.
            if (decoData.type().equals("caption")) {
                CaptionDecoData2 captionData = (CaptionDecoData2) decoData;
                if (captionData.supportsName()) {
                    selector = new RadioSelector(getApplicationContext(), captionData.getSelectorItemList(), 0);
                }
            }
            String defaultDecoString = getResources().getString(R.string.editor_common_placeholder);
            OverlayDeco deco = mPlayerController.findOverlayDeco(decoData);
            // Looked up by deco type, so a layer for that type has to exist on the deco timeline.
            DecoDurationBase decoDuration = mDecoTimelineController.getDecoLayerByType(decoData.type())
                    .decoDuration(decoData);
            // kept to build the undo action when editing finishes
            DecoData backupDecoData = decoData.copy();
            mTextEditController2 = new TextEditController2(selector, mMenuAreaHeight, mKeyboardHeightProvider,
                    new TextEditController2.Delegate() {
                @Override
                public boolean TextEditView_useHAlignment(TextEditController2 controller, int index) {
                    // Only "text" decos offer horizontal alignment. Every other type reports
                    // centered.
                    return decoData.type().equals("text");
                }

                @Override
                public Layout.Alignment TextEditView_getHAlignment(TextEditController2 controller, int index) {
                    if (!decoData.type().equals("text")) {
                        return Layout.Alignment.ALIGN_CENTER;
                    }
                    return VMAttrText.attrAlignmentToLayoutAlignment(((TextDecoData) decoData).mAttrText
                            .getHorizontalAlignment());
                }

                @Override
                public void TextEditView_changedHAlignment(TextEditController2 controller, int index,
                        Layout.Alignment alignment) {
                    if (decoData.type().equals("text")) {
                        int attrAlignment = VMAttrText.layoutAlignmentToAttrAlignment(alignment);
                        TextDeco textDeco = (TextDeco) deco;
                        textDeco.getTextData().mAttrText.setHorizontalAlignment(attrAlignment);
                        // Uses the same draw mode as a text change, then invalidates and updates
                        // so the new alignment is redrawn.
                        textDeco.setDrawMode(1);
                        deco.invalidate();
                        deco.update();
                    }
                }

                @Override
                public String TextEditView_getText(TextEditController2 controller, int index) {
                    String text;
                    switch (decoData.type()) {
                        case "label":
                            text = ((LabelActor) deco).text();
                            break;
                        case "text":
                            text = ((TextDeco) deco).getTextData().mAttrText.getText();
                            break;
                        case "caption": {
                            CaptionDecoData2 captionData = (CaptionDecoData2) decoData;
                            // index 0 is the name field, index 1 the caption text
                            if (!captionData.supportsName()) {
                                text = captionData.getText();
                            } else if (index == 0) {
                                text = captionData.getNameText();
                            } else if (index == 1) {
                                text = captionData.getText();
                            } else {
                                text = "";
                            }
                            break;
                        }
                        default:
                            text = "";
                            break;
                    }
                    // The placeholder is shown as an empty field. A text that happens to equal the
                    // placeholder also shows as empty.
                    return text.equals(defaultDecoString) ? "" : text;
                }

                @Override
                public void TextEditView_changedText(TextEditController2 controller, int index, int start,
                        int before, int count, String text) {
                    // Labels and texts are edited through the live deco, captions through their
                    // data object. An unknown type returns before any redraw.
                    switch (decoData.type()) {
                        case "label":
                            ((LabelActor) deco).setText(text);
                            break;
                        case "text": {
                            TextDeco textDeco = (TextDeco) deco;
                            textDeco.getTextData().mAttrText.updateText(text);
                            textDeco.setDrawMode(1);
                            break;
                        }
                        case "caption": {
                            CaptionDecoData2 captionData = (CaptionDecoData2) decoData;
                            if (captionData.supportsName()) {
                                if (index == 0) {
                                    captionData.setNameText(text);
                                } else if (index == 1) {
                                    captionData.setText(text);
                                }
                            } else {
                                captionData.setText(text);
                            }
                            break;
                        }
                        default:
                            return;
                    }
                    // Redraw the deco and refresh its timeline entry after every keystroke.
                    deco.invalidate();
                    deco.update();
                    decoDuration.update();
                }

                @Override
                public void TextEditView_onFinish(TextEditController2 controller) {
                    // Closing first clears mTextEditController2, so a later call can open a new
                    // editor.
                    GreatVideoEditorController.this.hideTextEditViewController();
                    String currentText;
                    // Labels are read from their data and texts from the live deco. Any other
                    // type, captions included, counts as empty, and the fallback below does
                    // nothing for them.
                    switch (decoData.type()) {
                        case "label":
                            currentText = ((LabelActorData) decoData).getText();
                            break;
                        case "text":
                            currentText = ((TextDeco) deco).getTextData().mAttrText.getText();
                            break;
                        default:
                            currentText = "";
                            break;
                    }
                    // an emptied text falls back to the placeholder
                    if (currentText.length() == 0) {
                        switch (decoData.type()) {
                            case "label":
                                ((LabelActor) deco).setText(defaultDecoString);
                                break;
                            case "text":
                                ((TextDeco) deco).getTextData().mAttrText.setText(defaultDecoString);
                                break;
                            default:
                                break;
                        }
                    }
                    // The after state is copied only now, so it includes any placeholder fallback.
                    // The undo action is stamped with the current player time.
                    Action_DecoSetText action = new Action_DecoSetText(decoData.identifier(),
                            GreatVideoEditorController.this.mPlayerController.getCurrentTime(), backupDecoData,
                            decoData.copy());
                    GreatVideoEditorController.this.pushAction(action, true);
                }
            });
            // Runs before the editor is pushed.
            if (decoData.type().equals("label")) {
                ((LabelActorData) decoData).gotoEnd();
            }
            getRouter()
                    .pushController(RouterTransaction.with(mTextEditController2)
                    .pushChangeHandler(new VerticalChangeHandler(false)));
            // The selector view is attached only after the editor has been pushed.
            if (selector != null) {
                mTextEditController2.setAddOnView(selector.getView());
            }
        }
    }

    /**
     * Requires an open text editor. mTextEditController2 is dereferenced without a null check.
     * willFinish runs before the pop.
     */
    private void hideTextEditViewController() {
        mTextEditController2.willFinish();
        getRouter().popCurrentController();
        mTextEditController2 = null;
        saveProject(mProject, false);
    }

    /**
     * The editor is deactivated before the store is pushed. When the store completes, the lock
     * indicators are refreshed.
     */
    private void showStore(String storeId) {
        deactivate();
        StoreController2 controller = new StoreController2(storeId, new StoreController2.Delegate() {
            @Override
            public void onComplete(StoreController2 controller) {
                GreatVideoEditorController.this.updateLockContentUI();
            }
        });
        getRouter()
                .pushController(RouterTransaction.with(controller).pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }

    /**
     * The OK button and cancel both just pop the dialog.
     */
    private void showWarningDialog(String title, String message) {
        String[] buttons = {getResources().getString(R.string.common_ok)};
        DialogController controller = new DialogController(title, message, buttons, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController controller, int index) {
                GreatVideoEditorController.this.getRouter().popCurrentController();
            }

            @Override
            public void onCancel(DialogController controller) {
                GreatVideoEditorController.this.getRouter().popCurrentController();
            }
        });
        getRouter()
                .pushController(RouterTransaction.with(controller).pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }

    private void showPaidFeatureDialog() {
        // Cancel any toast still showing so repeated taps replace it instead of queueing.
        Toast previousToast = this.mToast;
        if (previousToast != null) {
            previousToast.cancel();
        }
        String message = getResources().getString(R.string.editor_paid_feature_title) + " - "
                + getResources().getString(R.string.editor_paid_feature_desc);
        this.mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        // Shown at the top, centered, 40 dp down.
        this.mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DpConverter.dpToPx(40));
        // The tint is applied only when the toast view has a background.
        if (this.mToast.getView().getBackground() != null) {
            this.mToast.getView().getBackground().setColorFilter(ColorManager.Vimo_Color, PorterDuff.Mode.SRC_IN);
        }
        this.mToast.show();
    }

    @Override
    public void ComplexPlayer_onReady(ComplexPlayerController controller) {
        // Posted to the UI handler. By the time it runs, the view may already be gone.
        mUIHandler.post(() -> {
            if (isViewDestroyed()) {
                return;
            }
            hideWaitScreen();
            seekToTimeAndUpdate(controller.getCurrentTime(), false, null);
        });
    }

    @Override
    public void ComplexPlayer_onUpdateTime(ComplexPlayerController controller, CMTime time) {
        mUIHandler.post(() -> {
            if (isViewDestroyed()) {
                return;
            }
            // Scroll without callbacks, so moving the timeline to follow playback does not start
            // the scroll handling again.
            int scrollX = (int) TimePixelConverter.shared().timeToPixel(mPlayerController.getCurrentTime());
            mScrollViewTimeline.setScrollX_NoCallbacks(scrollX);
            updateToCurrentTime();
        });
    }

    @Override
    public void ComplexPlayer_didStop() {
        mUIHandler.post(() -> {
            if (isViewDestroyed()) {
                return;
            }
            cmdStop();
        });
    }

    @Override
    public void ComplexPlayer_onEOS(ComplexPlayerController controller) {
        mUIHandler.post(() -> {
            if (isViewDestroyed()) {
                return;
            }
            cmdStop();
            // End of stream: the timeline is put at its total width, which is its end.
            mScrollViewTimeline.setScrollX_NoCallbacks(mClipTimelineController.getTotalWidth());
            updateToCurrentTime();
            // An active recording is finished at end of stream.
            AudioRecordController recordingController = this.mAudioRecordingController;
            if (recordingController != null) {
                recordingController.finishRecordingEx();
            }
            if (DEBUG_REPEAT) {
                // The view is checked again because the view can be destroyed during the
                // one-second delay.
                mUIHandler.postDelayed(() -> {
                    if (isViewDestroyed()) {
                        return;
                    }
                    cmdPlay();
                }, 1000L);
            }
        });
    }

    @Override
    public void ComplexPlayer_willFinish(ComplexPlayerController controller) {
        deactivate();
    }

    /**
     * Called when a clip trim begins. Playback stops and the clip menu is locked until didChange.
     */
    @Override
    public void ClipTimeline_willChangeClipTimeRange(VisualClip clip) {
        cmdStop();
        ClipMenuController clipMenuController = this.mClipMenuController;
        if (clipMenuController != null) {
            clipMenuController.lockInteraction();
        }
        // remember the state before trimming so the change can be undone
        mClipEdit_beforeDecoState = mProject.decoState_snapshot();
        mClipEdit_beforeClipSrcRange = clip.getSourceTimeRange();
        mClipEdit_beforeTimePos = mPlayerController.getCurrentTime();
        // Undo and redo are hidden while dragging. Their visibility is saved here and restored
        // afterwards.
        mUndoUIStateBackup = mBtnUndo.getVisibility() == View.VISIBLE;
        showUndoRedoUI(false);
    }

    @Override
    public void ClipTimeline_isChangingClipTimeRange(VisualClip clip) {
        updateTimeInfo();
    }

    @Override
    public void ClipTimeline_didChangeClipTimeRange(VisualClip clip) {
        // The action pairs the saved before values with the clip's current range and time.
        CMTime currentTime = mPlayerController.getCurrentTime();
        pushAction(new Action_ClipSetTimeRange(clip.mIdentifier, mClipEdit_beforeTimePos, currentTime,
                mClipEdit_beforeDecoState, mClipEdit_beforeClipSrcRange, clip.getSourceTimeRange()), false);
        // Decos are reloaded because the trim can shift clip times.
        mPlayerController.reloadDecosOnly();
        action_support_updateDecoTimeline(null);
        action_support_updateClipMenu();
        setScrollX_noCallback((int) TimePixelConverter.shared().timeToPixel(mPlayerController.getCurrentTime()), true,
                null);
        showUndoRedoUI(mUndoUIStateBackup);
        ClipMenuController clipMenuController = this.mClipMenuController;
        if (clipMenuController != null) {
            clipMenuController.unlockInteraction();
        }
    }

    /**
     * Ignored while interaction is disabled. The first selection enters clip edit mode. Selecting
     * the clip already selected does nothing, and any other clip is moved to.
     */
    @Override
    public void ClipTimeline_selectClipView(ClipView view) {
        if (!isInteractionEnabled()) {
            return;
        }
        if (mClipMenuController == null) {
            enterClipEditMode(view);
        } else {
            if (mClipTimelineController.getSelectClipView() == view) {
                return;
            }
            moveToClip(view.getVisualClip(), true, null);
        }
    }

    @Override
    public void ClipTimeline_selectTransitionView(ClipTransitionView view) {
        // A null view is ignored before the interaction check.
        if (view == null) {
            return;
        }
        if (!isInteractionEnabled()) {
            return;
        }
        if (mTransitionMenuController == null) {
            enterTransitionEditMode(view.getClipView().getVisualClip(), view);
        } else {
            if (view == mClipTimelineController.getSelectedTransitionView()) {
                return;
            }
            // Seeks to the end of the owning clip, where its end transition sits.
            seekToTimeAndUpdate(view.getClipView().getVisualClip().getClipEndTime(), true, null);
        }
    }

    /**
     * Scrolling is turned off while zooming. ClipTimeline_finishedTouchEvent turns it back on.
     */
    @Override
    public void ClipTimeline_zoom(ClipTimelineController controller) {
        mScrollViewTimeline.setScrollEnable(false);
        mScrollViewTimeline.setIgnoreScrollingEvent(true);
        setScrollX_noCallback((int) TimePixelConverter.shared().timeToPixel(mPlayerController.getCurrentTime()), false,
                null);
        mDecoTimelineController.update();
        // In deco edit mode, scrolling stays inside the edited deco. Its pixel range is read again
        // because zooming changes the pixels per unit of time.
        if (isUIState(EDIT_STATE.EDIT_STATE_DECO)) {
            CGRange2 pixelRange = mDecoTimelineController.getEditDecoDuration().getPixelRange();
            mScrollViewTimeline.setScrollRange(pixelRange.copy());
        }
    }

    @Override
    public void ClipTimeline_finishedTouchEvent(ClipTimelineController controller) {
        mScrollViewTimeline.setScrollEnable(true);
        mScrollViewTimeline.setIgnoreScrollingEvent(false);
    }

    @Override
    public void ClipTimeline_onFocusClipChanged(VisualClip clip) {
        if (clip == null) {
            return;
        }
        ClipMenuController clipMenuController = this.mClipMenuController;
        if (clipMenuController != null) {
            clipMenuController.switchVisualClip(clip);
        }
    }

    @Override
    public void ClipTimeline_onFocusTransitionChanged(VisualClip clip) {
        if (clip == null) {
            return;
        }
        if (mTransitionMenuController != null) {
            // The transition sits between this clip and the one at the next index.
            VisualClip nextClip = mProject.getVisualClipAtIndex(clip.mClipIndex + 1);
            mTransitionMenuController.switchTransition(clip, nextClip);
        }
    }

    @Override
    public void ClipTransition_finish() {
        exitTransitionEditMode();
    }

    @Override
    public void ClipTransition_didChangeTransition(VisualClip clip, VisualClipTransition beforeTransition,
            VisualClipTransition afterTransition, boolean preview) {
        // Playback stops before the action is pushed.
        cmdStop();
        pushAction(new Action_TransitionSetValue(clip.mIdentifier, clip.mClipTimeRange.getEnd(), beforeTransition,
                afterTransition), true);
        // the transition range starts inside the preceding clip
        CMTimeRange range = CMTimeRange.Make(clip.mClipTimeRange.getEnd(), clip.getEndTransition().mDuration);
        // Example: clip end 10 s, transition duration 2 s, uiDurationInBeforeClip 1 s gives a
        // preview range of 9 s to 11 s.
        range.start = CMTime.Sub(range.start, clip.getEndTransition().uiDurationInBeforeClip());
        if (preview) {
            // A "none" transition has nothing to play, so the preview only seeks to the range
            // start.
            if (clip.getEndTransition().isNone()) {
                seekToTimeAndUpdate(range.start, false, null);
            } else {
                seekToTimeAndPlay(range.start, range);
            }
        }
    }

    /**
     * A store request from the transition menu shows the paid-feature toast rather than opening
     * the store.
     */
    @Override
    public void ClipTransition_showStore(TransitionMenuController controller, String storeId) {
        showPaidFeatureDialog();
    }

    @Override
    public void ClipTransition_applyAll(TransitionMenuController controller, VisualClip clip,
            VisualClipTransition transition) {
        // A null clip or transition is ignored.
        if (clip != null && transition != null) {
            cmdStop();
            Action_TransitionApplyAll action = new Action_TransitionApplyAll(clip.mIdentifier,
                    clip.mClipTimeRange.getEnd(), transition.mType, transition.mDuration);
            pushAction(action, true);
            // Seeks to the time the action reports for its after state.
            seekToTimeAndUpdate(action.getAfterTime(), true, null);
        }
    }

    @Override
    public void ClipTransition_prev(TransitionMenuController controller, VisualClip clip) {
        // The first clip has no transition before it. Otherwise the transition at the end of the
        // previous clip is selected, and the player seeks there.
        if (clip != null && clip.mClipIndex > 0) {
            VisualClip previousClip = mProject.getVisualClipAtIndex(clip.mClipIndex - 1);
            mClipTimelineController.selectTransitionByClip(previousClip);
            seekToTimeAndUpdate(previousClip.mClipTimeRange.getEnd(), true, null);
        }
    }
}
