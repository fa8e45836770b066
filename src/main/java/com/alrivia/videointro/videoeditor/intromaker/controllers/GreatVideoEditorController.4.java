package com.alrivia.videointro.videoeditor.intromaker.controllers;
import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import garlator.coree.content.ContextCompat;

import androidx.annotation.NonNull;

import butterknife.BindView;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.dd.plist.NSDictionary;
import com.alrivia.videointro.videoeditor.intromaker.AppConfig;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumController;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumMediaItem;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ClipTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu.ClipMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add.AudioRecordController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add.DecoCaptionAddController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add.SoundAddController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add.StickerAddController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.DecoMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoLayer2;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu.TransitionMenuController;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.VLHScrollView;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.pip.PIPImageData;
import com.syletia.vimomodule.deco.sound.SoundBGMData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.deco.sound.SoundEffectData;
import com.syletia.vimomodule.deco.sound.SoundRecordData;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.resourceManager.DecoSoundManager2;
import com.syletia.vimoutil.time.CMTime;
import java.util.List;
import java.util.UUID;

public class GreatVideoEditorController extends TimedControllerBase implements
        ViewTreeObserver.OnGlobalLayoutListener,
        OverlayDecoPlayer.Listener,
        ComplexPlayerController.Delegate,
        ClipTimelineController.Delegate,
        DecoTimelineController.Delegate,
        ClipMenuController.Delegate,
        TransitionMenuController.Delegate,
        DecoMenuController.Delegate
{
    /**
     * Request code passed to requestPermissions for the microphone, so the permission result can
     * be matched back to a sound recording request.
     */
    private final static int REQUEST_PERMISSION_AUDIO_RECORD = 257;


    @BindView(R.id.btn_undo)
    protected ImageButton mBtnUndo;

    @BindView(R.id.btn_redo)
    protected ImageButton mBtnRedo;

    @BindView(R.id.btn_clip_add)
    protected View mBtnClipAdd;

    @BindView(R.id.container_deco_add)
    protected ViewGroup mContainerDecoAdd;

    @BindView(R.id.scrollview_timeline)
    protected VLHScrollView mScrollViewTimeline;

    @BindView(R.id.container_time_panel)
    protected ViewGroup mContainerTimePanel;

    @BindView(R.id.container_clip_timeline)
    protected ViewGroup mContainerClipTimeline;

    ////////////////////////////////////////////////////////////
    // Complex Views
    ////////////////////////////////////////////////////////////



    private Router mDecoAddRouter = null;
    private ComplexPlayerController mPlayerController = null;
    private ClipTimelineController mClipTimelineController = null;
    private DecoTimelineController mDecoTimelineController = null;
    private StickerAddController mStickerAddController = null;
    private DecoCaptionAddController mCaptionAddController = null;
    private AudioRecordController mAudioRecordingController = null;

    private Project mProject;

    /**
     * Undoable record of one added deco. Redo re-adds it from the stored id and dictionary, and
     * undo deletes it by id, so both must describe the deco that was actually added.
     */
    public class Action_DecoAdd extends Action_DecoBase {

        private NSDictionary mDecoInfo;

        /**
         * The time is the player time when the action was created.
         */
        public Action_DecoAdd(@NonNull UUID decoID, @NonNull CMTime time, NSDictionary deco) {
            super(decoID, time);
            mDecoInfo = deco;
        }

        @Override
        public void doAction() {
            // The base handling runs before the deco is re-added.
            super.doAction();
            action_deco_add(mDecoID, mDecoInfo);
        }

        @Override
        public void undoAction() {
            // The base handling runs before the deco is deleted.
            super.undoAction();
            action_deco_delete(mDecoID);
        }

        @Override
        public String getDisplayName() {

            return getResources().getString(R.string.action_name_deco_add);
        }
    }
    ////////////////////////////////////////////////////////////
    // -- EDIT_STATE
    ////////////////////////////////////////////////////////////

    enum EDIT_STATE {
        /**
         * One state per editor mode. The ADD_ states are set while an add panel or picker covers
         * the timeline.
         */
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

    ////////////////////////////////////////////////////////////
    // -- Actor Add
    ////////////////////////////////////////////////////////////

    private void enterBGMAddMode(DecoLayer2 targetLayer){
        setUIState(EDIT_STATE.EDIT_STATE_ADD_BGM);

        cmdStop();

        showTopMenu(false);
        hidePlayControlUI();

        mBtnClipAdd.setVisibility(View.GONE);

        SoundAddController soundAddController = new SoundAddController(SoundAddController.SOUND_TYPE_BGM, new SoundAddController.Delegate() {
            @Override
            public void onShowStore(SoundAddController soundAddController, String product) {
                showStore(product);
            }

            @Override
            public void onComplete(SoundAddController soundAddController, String soundName) {
                // The add panel is closed first, on both the chosen and the empty path, so the
                // decoration edit mode below starts from a normal layout.
                exitActorAddMode();
                // A null name means nothing was chosen, and no deco is added.
                if (soundName != null) {
                    NSDictionary soundInfo = DecoSoundManager2.shared().getSoundInfoFromName(soundName);
                    SoundData soundData = addNewSoundDeco(new SoundBGMData(), soundInfo, targetLayer);

                    // The project is saved before the undo action is recorded.
                    saveProject(mProject, false);

                    // The deco has already been added above. The action carries its id and
                    // representation so that undo can delete it and redo can re-add it.
                    Action_DecoAdd action = new Action_DecoAdd(soundData.identifier(), mPlayerController.getCurrentTime(), soundData.representation());
                    pushAction(action, false);

                    enterDecoEditMode(targetLayer, soundData);

                    // An unavailable sound is still added and kept in the undo history. The paid
                    // feature dialog only follows it.
                    if (!soundData.isAvailable()) {
                        showPaidFeatureDialog();
                    }

                    if (AppConfig.VLLO_TRACE_USER_ACTION){

                    }
                }
            }

            @Override
            public void onCancel(SoundAddController soundAddController) {
                exitActorAddMode();
            }
        });

        // setRoot replaces whatever panel was in the add container, with a 200 ms vertical slide
        // in both directions.
        mDecoAddRouter.setRoot(RouterTransaction.with(soundAddController)
                .pushChangeHandler(new VerticalChangeHandler(200))
                .popChangeHandler(new VerticalChangeHandler(200)));

        mContainerDecoAdd.setVisibility(View.VISIBLE);
    }

    private void enterSoundFXAddMode(DecoLayer2 targetLayer){
        setUIState(EDIT_STATE.EDIT_STATE_ADD_SOUND_FX);

        cmdStop();

        showTopMenu(false);
        hidePlayControlUI();

        mBtnClipAdd.setVisibility(View.GONE);

        SoundAddController soundAddController = new SoundAddController(SoundAddController.SOUND_TYPE_FX, new SoundAddController.Delegate() {
            @Override
            public void onShowStore(SoundAddController soundAddController, String product) {
                showStore(product);
            }

            @Override
            public void onComplete(SoundAddController soundAddController, String soundName) {
                exitActorAddMode();

                if (soundName != null) {
                    NSDictionary soundInfo = DecoSoundManager2.shared().getSoundInfoFromName(soundName);
                    // Same flow as background music, except a sound effect deco is created.
                    SoundData soundData = addNewSoundDeco(new SoundEffectData(), soundInfo, targetLayer);

                    saveProject(mProject, false);

                    Action_DecoAdd action = new Action_DecoAdd(soundData.identifier(), mPlayerController.getCurrentTime(), soundData.representation());
                    pushAction(action, false);

                    enterDecoEditMode(targetLayer, soundData);

                    if (!soundData.isAvailable()) {
                        showPaidFeatureDialog();
                    }

                    if (AppConfig.VLLO_TRACE_USER_ACTION){

                    }

                }
            }

            @Override
            public void onCancel(SoundAddController soundAddController) {
                exitActorAddMode();
            }
        });

        mDecoAddRouter.setRoot(RouterTransaction.with(soundAddController)
                .pushChangeHandler(new VerticalChangeHandler(200))
                .popChangeHandler(new VerticalChangeHandler(200)));

        mContainerDecoAdd.setVisibility(View.VISIBLE);
    }

    private void checkAndEnterSoundRecordMode(DecoLayer2 decoLayer) {
        boolean checkPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        // Recording mode is entered only when the microphone is already granted. Otherwise only
        // the request is sent, and nothing changes on screen.
        if (checkPermission) {
            enterSoundRecordMode(decoLayer);
        } else {

            String[] permissions = new String[1];
            permissions[0] = Manifest.permission.RECORD_AUDIO;
            requestPermissions(permissions, REQUEST_PERMISSION_AUDIO_RECORD);
        }
    }
    private void enterSoundRecordMode(DecoLayer2 targetLayer) {
        setUIState(EDIT_STATE.EDIT_STATE_ADD_SOUND_RECORD);

        cmdStop();

        showTopMenu(false);

        mBtnClipAdd.setVisibility(View.GONE);
        // Undo and redo are hidden because the recording deco exists in the project before any
        // undo action is recorded.
        mBtnUndo.setVisibility(View.GONE);
        mBtnRedo.setVisibility(View.GONE);

        // Transition views are hidden while recording. Cancel shows them again.
        mClipTimelineController.showTransitionViews(false);

        // The recording deco is created before the recorder. Cancel deletes it, and complete turns
        // it into an undoable add.
        SoundRecordData recordingData = addNewSoundRecord();

        mDecoTimelineController.enterDecoEditMode(targetLayer, recordingData);

        // Adjust handles are removed so the deco cannot be resized while it is being recorded.
        targetLayer.removeAdjustHandles();

        // This is the height the recorder panel may cover: deco layer + clip timeline + time
        // panel, for example 120 + 200 + 60 = 380 px. The views must already be laid out, or their
        // heights read as 0.
        int containHeight = targetLayer.getHeight() + mContainerClipTimeline.getHeight() + mContainerTimePanel.getHeight();

        mAudioRecordingController = new AudioRecordController(containHeight, recordingData, mProject.getDuration(), new AudioRecordController.Delegate() {
            @Override
            public CMTime onPrepareRecording(AudioRecordController audioRecordController, SoundRecordData recordData) {
                // Playback is stopped, and the clip timeline and scrolling are locked, so the
                // start time returned here cannot move during recording.
                cmdStop();
                hidePlayControlUI();
                mClipTimelineController.lockInteraction();
                mScrollViewTimeline.setScrollEnable(false);

                // The current player time becomes the recording start.
                return mPlayerController.getCurrentTime();
            }

            @Override
            public void onStartRecording(AudioRecordController audioRecordController, SoundRecordData recordData) {
                // Playback runs from the start time during recording.
                seekToTimeAndPlay(mPlayerController.getCurrentTime(), null);
            }

            @Override
            public void onStopRecording(AudioRecordController audioRecordController, SoundRecordData recordData) {
                // This undoes exactly what onPrepareRecording locked: the play controls, the clip
                // timeline and scrolling.
                cmdStop();
                showPlayControlUI();
                mClipTimelineController.unlockInteraction();
                mScrollViewTimeline.setScrollEnable(true);

                // auto seek to time
                seekToTimeAndUpdate(recordData.getTimeRange().start, true, null);
            }

            @Override
            public void onResetRecording(AudioRecordController audioRecordController, SoundRecordData recordData) {
                cmdStop();
                // A reset returns the playhead to the recording start without changing the locks.
                seekToTimeAndUpdate(recordData.getTimeRange().start, true, null);
            }

            @Override
            public void onDecoUpdate(AudioRecordController audioRecordController, SoundRecordData recordData) {
                // This only lays out again while the length changes. A full reload waits until
                // complete.
                targetLayer.decoDuration(recordData).updateLayout();
            }

            @Override
            public void onComplete(AudioRecordController audioRecordController, SoundRecordData recordData) {
                cmdStop();

                targetLayer.decoDuration(recordData).reload();

                // The field is cleared before leaving the mode so no finished recorder is kept.
                mAudioRecordingController = null;

                exitActorAddMode();

                // An add action is recorded only on complete. A cancelled recording is deleted and
                // never enters the undo history.
                Action_DecoAdd action = new Action_DecoAdd(recordData.identifier(), mPlayerController.getCurrentTime(), recordData.representation());
                pushAction(action, false);

                enterDecoEditMode(targetLayer, recordData);
            }

            @Override
            public void onCancel(AudioRecordController audioRecordController, SoundRecordData recordData) {
                cmdStop();

                deleteDecoData(recordData);

                mDecoTimelineController.exitEditMode();

                mClipTimelineController.showTransitionViews(true);

                mAudioRecordingController = null;

                exitActorAddMode();
            }
        });

        // The recorder gets the playhead before it is shown.
        mAudioRecordingController.setCurrentTime(mPlayerController.getCurrentTime());

        mDecoAddRouter.setRoot(RouterTransaction.with(mAudioRecordingController)
                .pushChangeHandler(new VerticalChangeHandler(200))
                .popChangeHandler(new VerticalChangeHandler(200)));

        mContainerDecoAdd.setVisibility(View.VISIBLE);
    }

    /**
     * The image picker is pushed on the main router, not in the add container, and is popped on
     * both complete and cancel.
     */
    private void enterPIPImageAddMode(DecoLayer2 targetLayer) {
        setUIState(EDIT_STATE.EDIT_STATE_ADD_PIP_IMAGE);

        cmdStop();

        AlbumController albumController = new AlbumController(1, 1, false, false, new AlbumController.Delegate() {
            @Override
            public void onComplete(AlbumController albumController, List<AlbumMediaItem> list) {
                boolean bValid = false;
                PIPImageData pipImageData = null;

                // The selection may be null or empty. Only the first item is used.
                if (list != null && list.size() != 0) {
                    pipImageData = new PIPImageData(list.get(0));
                    bValid = pipImageData.isValid();
                }

                // The picker is closed and the state reset before the deco is added, so
                // enterDecoEditMode sets the final state.
                getRouter().popCurrentController();

                setUIState(EDIT_STATE.EDIT_STATE_NONE);

                if (bValid) {
                    addNewPIPImageDeco(pipImageData, targetLayer);

                    Action_DecoAdd action = new Action_DecoAdd(pipImageData.identifier(), mPlayerController.getCurrentTime(), pipImageData.representation());
                    pushAction(action, false);

                    enterDecoEditMode(targetLayer, pipImageData);
                } else {
                    Log.d("jdoe", "이미지를 읽을 수 없습니다.");
                }
            }

            @Override
            public void onCancel(AlbumController albumController) {
                getRouter().popCurrentController();

                setUIState(EDIT_STATE.EDIT_STATE_NONE);
            }
        });

        getRouter()
                .pushController(RouterTransaction.with(albumController)
                        .pushChangeHandler(new VerticalChangeHandler(false))
                        .popChangeHandler(new VerticalChangeHandler()));
    }

    ////////////////////////////////////////////////////////////
    // -- Actor Add Mode
    ////////////////////////////////////////////////////////////

    private void enterActorAddMode(EDIT_STATE editState, String decoType, DecoLayer2 targetLayer) {
        // Playback is stopped before the state changes.
        cmdStop();

        setUIState(editState);

        showTopMenu(false);
        hidePlayControlUI();

        mBtnClipAdd.setVisibility(View.GONE);

        // The field keeps the open add panel and is cleared on both done and cancel, before the
        // mode is left.
        mStickerAddController = new StickerAddController(decoType, mProject, mPlayerController, targetLayer,
                new StickerAddController.Delegate() {
                    @Override
                    public void StickerAddController_onDone(StickerAddController controller, DecoData data, NSDictionary representation, boolean bPurchased) {
                        mStickerAddController = null;
                        exitActorAddMode();

                        // Null data means nothing was added, so no action is recorded and nothing
                        // is saved.
                        if (data != null) {
                            Action_DecoAdd action = new Action_DecoAdd(data.identifier(), mPlayerController.getCurrentTime(), data.representation());
                            pushAction(action, false);

                            // The edit layer is looked up from the added deco's type, not from
                            // targetLayer, so edit mode opens on the layer holding the new deco.
                            DecoLayer2 decoLayer = mDecoTimelineController.getDecoLayerByType(data.type());
                            enterDecoEditMode(decoLayer, data);

                            // The text editor opens only for label decos, and only when bPurchased
                            // is set.
                            if (data.type().equals("label") && bPurchased){
                                showTextEditViewController(data);
                            }

                            // Unlike the sound flows, the save here comes after the action is
                            // recorded and edit mode is entered.
                            saveProject(mProject, false);

                            if (!data.isAvailable()) {
                                showPaidFeatureDialog();
                            }

                            if (AppConfig.VLLO_TRACE_USER_ACTION){

                            }

                        }
                    }

                    @Override
                    public void StickerAddController_onCancel(StickerAddController controller) {
                        mStickerAddController = null;
                        exitActorAddMode();
                    }
                });

        mDecoAddRouter.setRoot(RouterTransaction.with(mStickerAddController)
                .pushChangeHandler(new VerticalChangeHandler(200))
                .popChangeHandler(new VerticalChangeHandler(200)));

        mContainerDecoAdd.setVisibility(View.VISIBLE);
    }

    private void enterCaptionAddMode(EDIT_STATE editState, DecoLayer2 targetLayer){
        cmdStop();

        setUIState(editState);

        showTopMenu(false);
        hidePlayControlUI();

        mBtnClipAdd.setVisibility(View.GONE);

        // Captions edit on targetLayer directly. There is no lookup by type.
        mCaptionAddController = new DecoCaptionAddController(mProject, mPlayerController, targetLayer, new DecoCaptionAddController.Delegate() {
            @Override
            public void onComplete(DecoCaptionAddController controller, DecoData data, NSDictionary representation, boolean bPurchased) {
                mCaptionAddController = null;
                exitActorAddMode();

                if (data != null) {
                    Action_DecoAdd action = new Action_DecoAdd(data.identifier(), mPlayerController.getCurrentTime(), data.representation());
                    pushAction(action, false);

                    enterDecoEditMode(targetLayer, data);

                    // The text editor opens for any caption when bPurchased is set.
                    if (bPurchased){
                        showTextEditViewController(data);
                    }

                    saveProject(mProject, false);

                    if (!data.isAvailable()) {
                        showPaidFeatureDialog();
                    }
                }
            }

            @Override
            public void onPurchase(DecoCaptionAddController controller) {
                // The product id for the caption store is fixed here, not taken from the add
                // panel.
                showStore("com.syletia.caption");
            }

            @Override
            public void onCancel(DecoCaptionAddController controller) {
                mCaptionAddController = null;
                exitActorAddMode();
            }
        });

        mDecoAddRouter.setRoot(RouterTransaction.with(mCaptionAddController)
                .pushChangeHandler(new VerticalChangeHandler(200))
                .popChangeHandler(new VerticalChangeHandler(200)));

        mContainerDecoAdd.setVisibility(View.VISIBLE);
    }


}
