/*
 * Drives the video editor screen: a player, a shared horizontal ruler for the clip and deco
 * timelines, and slide-in menus for clips, transitions, decos and adding decos. Ruler scroll and
 * player time are kept in step through TimePixelConverter, and programmatic scrolls skip the
 * scroll callbacks so they do not seek a second time. mUIState lets most modes open only from
 * EDIT_STATE_NONE, and each mode hosts its menu in a child router whose container is hidden 200 ms
 * after the menu pops. Edits go through pushAction, which either runs an action or records one
 * whose change the caller already made; undo and redo replay it and seek to its recorded time.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.selvatix.swfinterface.SWFView;
import com.dd.plist.NSDictionary;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider;
import com.alrivia.videointro.videoeditor.intromaker.Answers.AnswersHelper;
import com.alrivia.videointro.videoeditor.intromaker.AppConfig;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controller_change_handlers.SlideFromTopChangeHandler;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ClipTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu.ClipMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common.TextEditController2;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add.AudioRecordController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add.DecoCaptionAddController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add.DecoTextAddController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add.StickerAddController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.DecoMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.DecoOrderSubmenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoTimelineController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu.TransitionMenuController;
import com.alrivia.videointro.videoeditor.intromaker.manager.action_manager.ActionManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.PerformClickFrameLayout;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.RoundFrameLayout;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.VLHScrollView;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.project.ProjectProperty;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.event.DRLongGestureRecognizer;
import com.syletia.vimoutil.observe.ObservingService;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.DpConverter;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import android.view.Gravity;
import butterknife.OnLongClick;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumController;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumManager;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumMediaItem;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoLayer2;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.ProjectHelper;
import com.alrivia.videointro.videoeditor.intromaker.manager.action_manager.ActionBase;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.deco.sound.SoundRecordData;
import com.syletia.vimomodule.project.ProjectKey;
import java.util.UUID;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import com.alrivia.videointro.videoeditor.intromaker.editor.EditorNotiHelper;
import com.alrivia.videointro.videoeditor.intromaker.editor.clip.timeline.ClipTransitionView;
import com.alrivia.videointro.videoeditor.intromaker.editor.clip.timeline.ClipView;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.deco.Overlay.mosaic.FxMosaicData;
import com.syletia.vimomodule.deco.Overlay.pip.PIPImageData;
import com.syletia.vimomodule.deco.filter.FxAdjustData;
import com.syletia.vimomodule.deco.filter.FxFilterData;
import com.syletia.vimomodule.generator.OverlayDecoRenderer;
import android.Manifest;
import androidx.core.content.ContextCompat;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add.SoundAddController;
import com.syletia.vimomodule.deco.sound.SoundBGMData;
import com.syletia.vimomodule.deco.sound.SoundEffectData;
import com.syletia.vimomodule.resourceManager.DecoSoundManager2;
import android.graphics.Color;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline.DecoDurationBase;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.syletia.vimomodule.utils.AnimationHelper;
import com.syletia.vimoutil.time.TimeConvert;
import com.syletia.vimoutil.util.CGRange2;
import android.graphics.PorterDuff;
import android.text.Layout;
import com.alrivia.videointro.videoeditor.intromaker.editor.common.item_selection.RadioSelector;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.clip.transition.VisualClipTransition;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDecoData2;
import com.syletia.vimomodule.deco.Overlay.label.LabelActor;
import com.syletia.vimomodule.deco.Overlay.label.LabelActorData;
import com.syletia.vimomodule.deco.Overlay.text.TextDeco;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu.ClipResizeController;
import com.syletia.vimomodule.frame.FrameAdjust;
import com.syletia.vimomodule.utils.ColorInfo;
import java.util.ArrayList;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoTimelinePageController;
import com.syletia.vimomodule.deco.Overlay.template.TemplateActorData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.selvatix.swfinterface.SWFController;
import com.syletia.vimomodule.clip.VisualClipLoader;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.resourceManager.AssetCommonAccess;
import com.syletia.vimomodule.resourceManager.AssetFilterManager;
import java.util.concurrent.Semaphore;
import java.util.Map;
import java.util.LinkedList;

/**
 * Main editor screen. Acts as the delegate for the player, both timelines and the clip, transition
 * and deco menus. Player callbacks are re-posted to the UI handler and do nothing once the view is
 * destroyed.
 *
 * Top-level editor controller. It receives callbacks from the player, timelines and menus, and
 * turns each committed edit into an undoable action keyed by deco identifier.
 *
 * This is the main editor screen. It acts as delegate for the player, the timelines and the menus,
 * and keeps the undo stack. The action_* methods are the primitives that undoable actions replay
 * by ID.
 *
 * This is the editor screen controller. It owns the project and the player, timeline and menu
 * sub-controllers, and defines the deco undo/redo actions that edit the project by deco UUID.
 * Sub-controllers may be null, so the support helpers check each one before refreshing it.
 *
 * Each inner action class stores only ids and before/after values and acts through the outer
 * controller's action_* methods, so actions stay valid after the referenced objects are recreated.
 *
 * Editor screen controller. It owns the player, clip timeline and deco timeline controllers and
 * defines the undoable actions that change the project and refresh these views.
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

    ////////////////////////////////////////////////////////////
    // -- EDIT_STATE
    ////////////////////////////////////////////////////////////
    /**
     * The current editing mode. It is reset to EDIT_STATE_NONE when the view is destroyed.
     *
     * The enter methods in this class only proceed from EDIT_STATE_NONE and set EDIT_STATE_CLIP or
     * EDIT_STATE_TRANSITION. getEditRange reads EDIT_STATE_DECO.
     *
	 * UI modes of the editor. Most entry points only act in EDIT_STATE_NONE.
     */
    enum EDIT_STATE {
        EDIT_STATE_NONE,
        /**
         * Transitional state set by exitDecoEditMode for the 200 ms while the deco menu slides
         * out. Because enterDecoEditMode, enterClipEditMode, enterTransitionEditMode,
         * DecoTimeline_onBtnAdd and DecoTimeline_onSelectDeco all require EDIT_STATE_NONE, nothing
         * new can open until the delayed runnable sets EDIT_STATE_NONE again.
         */
        EDIT_STATE_CHANGING,
        /**
         * Sticker, label, caption and text add states mark an open add panel; the double-tap and
         * delete callbacks from the overlay player branch on them to forward the gesture to the
         * matching add controller.
         */
        EDIT_STATE_ADD_STICKER,
        EDIT_STATE_ADD_LABEL,

        /**
         * Sound add states are set by enterBGMAddMode, enterSoundFXAddMode and
         * enterSoundRecordMode; exitActorAddMode returns to EDIT_STATE_NONE without checking which
         * add state was active.
         */
        EDIT_STATE_ADD_BGM,
        EDIT_STATE_ADD_SOUND_FX,
        EDIT_STATE_ADD_SOUND_RECORD,
        EDIT_STATE_ADD_CAPTION,
        /**
         * Set while the photo album is pushed for a picture-in-picture deco; both album callbacks
         * reset the state to EDIT_STATE_NONE themselves instead of going through exitActorAddMode.
         */
        EDIT_STATE_ADD_PIP_IMAGE,
        EDIT_STATE_ADD_TEXT,

        /**
         * While in this state getEditRange returns the edited deco's time range, so play and frame
         * stepping are confined to that deco, and ClipTimeline_zoom recomputes the deco's scroll
         * limit.
         */
        EDIT_STATE_DECO,
        EDIT_STATE_CLIP,
        EDIT_STATE_TRANSITION
    }

    /**
     * addClip returns to this screen with popToTag using a string literal equal to this value, so
     * the two must stay the same.
     */
    public static final String CONTROLLER_TAG = "GreatVideoEditorController";

    /**
     * Fraction added to or subtracted from a deco's view scale in action_deco_setZOrder to make
     * the reordered deco pulse up or down.
     */
    private static final float MoveBounceScale = 0.1F;
    /**
     * Hosts the player child router; checkAndUpdateEmptyAddUI makes it INVISIBLE rather than GONE
     * when the project has no clips, so its layout space stays reserved.
     */
    @BindView(R.id.container_video)
    protected ViewGroup mContainerVideo;
	/**
	 * Shows the play or pause drawable; updatePlayButton picks it from
	 * mPlayerController.mIsPlaying, and cmdStop resets it to the play drawable on the UI thread.
	 */
	@BindView(R.id.iv_play)                          protected ImageView             mIvPlay;

    // -- control area
    @BindView(R.id.container_play_control)           protected RoundFrameLayout      mContainerPlayControl;
 
    /**
     * Playhead label refreshed by updateTimeInfo, which also runs on every
     * ClipTimeline_isChangingClipTimeRange call while a clip edge is dragged.
     */
    @BindView(R.id.tv_cur_time)                      protected TextView              mTvCurrentTime;
	/**
	 * Project duration label, rewritten together with the playhead label because trims, speed
	 * changes and clip edits change the duration.
	 */
	@BindView(R.id.tv_duration)                      protected TextView              mTvDuration;

    /**
     * A tap moves to the next clip start and a long press jumps to the highlight range end or the
     * project end; hidePlayControlUI hides it in the add modes.
     */
    @BindView(R.id.btn_next_clip)                    protected View                  mBtnNextClip;
    /**
     * Hidden and shown together with mBtnNextClip by hidePlayControlUI and showPlayControlUI.
     */
    @BindView(R.id.btn_prev_clip)                    protected View                  mBtnPrevClip;

    /**
     * Its height is added to the deco layer height and the time panel height to size both the deco
     * menu and the audio recording panel.
     */
    @BindView(R.id.container_clip_timeline)
    protected ViewGroup mContainerClipTimeline;
    /**
     * Set INVISIBLE while the clip menu is open so deco layers cannot be touched, and VISIBLE
     * again in exitClipEditMode.
     */
    @BindView(R.id.container_deco_timeline)          protected ViewGroup             mContainerDecoTimeline;



    /**
     * Shared horizontal ruler for both timelines: its scrollX maps to project time through
     * TimePixelConverter, user scrolling seeks the player, and programmatic moves use
     * setScrollX_NoCallbacks so they do not seek again.
     */
    @BindView(R.id.scrollview_timeline)
    protected VLHScrollView mScrollViewTimeline;

	/**
	 * Hidden by the edit and add modes; showTopMenu also refreshes the export lock badge each time
	 * it toggles this container.
	 */
	@BindView(R.id.container_top_menu)               protected ViewGroup             mContainerTopMenu;

    // -- top menu -- undo/redo
    @BindView(R.id.btn_undo)
    protected ImageButton mBtnUndo;

    /**
     * Redo button; updateUndoUI greys and disables it when the action manager has nothing to redo,
     * in the same way as the undo button.
     */
    @BindView(R.id.btn_redo)
    protected ImageButton mBtnRedo;
    /**
     * Export entry point; when the project contains paid items the user goes through
     * showPaidExportDialog before reaching the export screen.
     */
    @BindView(R.id.btn_top_export)                   protected ImageButton				mBtnExport;
	/**
	 * Lock badge over the export button, visible exactly when mProject.containsPaidItems()
	 * returned true at the last updateExportBtn call.
	 */
	@BindView(R.id.iv_top_export_lock)               protected ImageView                 mIvExportLock;

	/**
	 * Its height is read once in onGlobalLayout into mMenuAreaHeight and again by showBottomMenu
	 * to compute where the bottom menu slides to.
	 */
	@BindView(R.id.container_control_area)           protected ViewGroup             mContainerControlArea;

    /**
     * Inserts clips next to the playhead through onBtnClipAdd2; the transition, deco and add modes
     * hide it and their exit paths show it again.
     */
    @BindView(R.id.btn_clip_add)
    protected View mBtnClipAdd;

	/**
	 * Slid vertically by showBottomMenu rather than hidden, so its page buttons are also disabled
	 * while it sits below the control area.
	 */
	@BindView(R.id.container_bottom_menu)            protected ViewGroup             mContainerBottomMenu;
	/**
	 * The bottom page buttons carry a string tag from the layout; configureUI replaces it with the
	 * parsed Integer, which onBtnBottomMenu uses as the deco timeline page index and
	 * updateBtmMenuUI compares with the current page.
	 */
	@BindView(R.id.btn_bottom_audio)                 protected DRImageTextButton2	mBtnBottomAudio;
	@BindView(R.id.btn_bottom_sticker)               protected DRImageTextButton2	mBtnBottomSticker;
	@BindView(R.id.btn_bottom_text)                  protected DRImageTextButton2	mBtnBottomText;
	@BindView(R.id.btn_bottom_pip)                   protected DRImageTextButton2 	mBtnBottomPIP;
	@BindView(R.id.btn_bottom_filter)                protected DRImageTextButton2   mBtnBottomFilter;

	/**
	 * Container for mClipMenuRouter, shared by the clip menu and the transition menu; the exit
	 * methods hide it 200 ms after popping, the same length as the VerticalChangeHandler(200) used
	 * to show the menus.
	 */
	@BindView(R.id.container_clip_menu)              protected ViewGroup             mContainerClipMenu;
	/**
	 * Container for mDecoMenuRouter, hidden by exitDecoEditMode after the same 200 ms delay.
	 */
	@BindView(R.id.container_deco_menu)              protected ViewGroup             mContainerDecoMenu;

    /**
     * Container for mDecoAddRouter, which hosts the sticker, caption, text, sound and recording
     * add panels.
     */
    @BindView(R.id.container_deco_add)
    protected ViewGroup mContainerDecoAdd;
    /**
     * Forward-step button driven by the DRLongGestureRecognizer set in addEvent: a tap steps once
     * and a long press keeps stepping every REW_FWD_DELAY milliseconds.
     */
    @BindView(R.id.container_btn_forward)
    protected PerformClickFrameLayout mBtnFwd;

    /*****************************
     *  UI Definition
     ****************************/
    @BindView(R.id.container_btn_rewind)
    protected PerformClickFrameLayout mBtnRew;

    /**
     * Shown instead of the player when the project has no clips; its buttons add the first clips
     * at index 0 or leave the editor.
     */
    @BindView(R.id.container_empty_add)
    protected ViewGroup mContainerEmptyAdd;

    ///////////////////////////////////////////
    // Wait Screen
    ///////////////////////////////////////////
    @BindView(R.id.container_wait)                   protected ViewGroup             mContainerWait;
    /**
     * Animated indicator on the wait overlay; releaseWaitScreen sets it to null, which is why
     * showWaitScreen and hideWaitScreen check it before use.
     */
    @BindView(R.id.view_indicator)                   protected SWFView               mWaitIndicator;

    /**
     * Its height joins the sum used for the deco menu and recording panel heights.
     */
    @BindView(R.id.container_time_panel)
    protected ViewGroup mContainerTimePanel;
    @BindView(R.id.main_container)                   protected ViewGroup             mMainContainer;

	/**
	 * Shared random source used only by loopChangeSpeed to pick speeds and delays.
	 */
	private static Random rand = new Random();
    /**
     * Single toast slot shared by showActionInfo and showPaidFeatureDialog; the previous toast is
     * cancelled before a new one is made so rapid messages do not queue up.
     */
    private Toast mToast;
    /**
     * Remembers whether undo and redo were visible when a timeline drag began, so the did-change
     * callbacks restore that exact visibility instead of forcing the buttons on.
     */
    private boolean mUndoUIStateBackup;

    /**
     * Clip trim snapshot written in ClipTimeline_willChangeClipTimeRange and read in
     * ClipTimeline_didChangeClipTimeRange; these three fields hold meaningful values only between
     * those two calls.
     */
    private CMTimeRange mClipEdit_beforeClipSrcRange;
    private Project.DecoState mClipEdit_beforeDecoState;
    private CMTime mClipEdit_beforeTimePos;
    /**
     * Deco duration drag snapshot: the deco's serialized form and the playhead, taken in
     * DecoTimeline_willChangeDecoDuration and turned into an Action_DecoUpdateContent when the
     * drag ends.
     */
    private NSDictionary mDecoEdit_beforeDecoState;
    private CMTime mDecoEdit_beforeTimePos;
    /**
     * Started in onViewBound and closed in clean; passed to TextEditController2 so the text editor
     * can follow the soft keyboard height.
     */
    private KeyboardHeightProvider mKeyboardHeightProvider;

    /**
     * Current editing mode; read through isUIState and written by setUIState, the exit methods and
     * onDestroyView.
     */
    private EDIT_STATE mUIState = EDIT_STATE.EDIT_STATE_NONE;
    /**
     * Router for the clip and transition menus; each enter method replaces its root with setRoot
     * rather than pushing on top.
     */
    private Router mClipMenuRouter = null;

    /*****************************
     *  Variable Definition
     *  - Controllers
     *  - Other Variables
     ****************************/
    private Router mDecoMenuRouter = null;

    ////////////////////////////////////////////////////////////
    // Complex Views
    ////////////////////////////////////////////////////////////
    private Router mDecoAddRouter = null;
    /**
     * Created in configureUI, which runs only after the first global layout, so it is null before
     * then and again after onDestroyView; that is why the activity lifecycle callbacks test it
     * before use.
     */
    private ComplexPlayerController mPlayerController = null;
    /**
     * Clip timeline; also the source of getHighlightRange, which clamps clip stepping while a deco
     * range is highlighted.
     */
    private ClipTimelineController mClipTimelineController = null;
    /**
     * Deco timeline, paged to match the bottom menu buttons; it supplies layers by type or by ID
     * when decos are added, deleted and edited.
     */
    private DecoTimelineController mDecoTimelineController = null;
    /**
     * Non-null only between enterClipEditMode and exitClipEditMode; handleMenu and
     * ClipTimeline_selectClipView use its presence to tell whether the clip menu is open.
     */
    private ClipMenuController mClipMenuController = null;
    /**
     * Non-null only while a deco is being edited; exitDecoEditMode and isEditingDeco key off it
     * rather than off mUIState.
     */
    private DecoMenuController mDecoMenuController = null;
    /**
     * Non-null only while the transition menu is open; ClipTimeline_selectTransitionView uses it
     * to choose between opening the menu and moving to another transition.
     */
    private TransitionMenuController mTransitionMenuController = null;
    /**
     * Add panels are held only while open and nulled in their done or cancel callbacks, so
     * double-tap and delete forwarding reach only a panel that is still showing.
     */
    private StickerAddController mStickerAddController = null;
    private DecoCaptionAddController mCaptionAddController = null;
    /**
     * Set while the voice recording panel is open; ComplexPlayer_onEOS calls finishRecordingEx on
     * it when playback reaches the project end.
     */
    private AudioRecordController mAudioRecordingController = null;
    private DecoTextAddController mTextAddController = null;
    /**
     * Guard for a single text editor: showTextEditViewController does nothing while this is
     * non-null.
     */
    private TextEditController2 mTextEditController2 = null;
    /**
     * Main-looper handler created in onViewBound; deactivate clears all its pending callbacks, and
     * runnables posted on it check isViewDestroyed before touching views.
     */
    private Handler mUIHandler = null;
    /**
     * Height of the control area measured in onGlobalLayout and handed to TextEditController2.
     */
    private int mMenuAreaHeight = 0;
    private boolean mMagnetEnabled = true;

    /**
     * The project being edited; the Project constructor sets it and onDestroy releases it.
     */
    private Project mProject;

    //////////////////////////////////////////////////
    // Undo/Redo
    //////////////////////////////////////////////////
    private ActionManager mActionManager;

    /**
     * Bundle constructor: neither mProject nor mActionManager is assigned here; only the Project
     * constructor sets them.
     */
    public GreatVideoEditorController(@Nullable Bundle bundle)
    {
        super(bundle);
    }

    /**
     * Starts every editing session with an empty undo history for the given project.
     */
    public GreatVideoEditorController(Project project)
    {
        super();
        mProject = project;
        mActionManager = new ActionManager();
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
        // An emptied project was removed on leaving, so it is not saved again.
        if( mProject.visualClipListCount() > 0 ) {
            // No screenshot is captured on this path, unlike the back and pause paths.
            saveProject(mProject, false);
        }
    }

    /**
     * Tears down in a fixed order: observers and the layout listener first, then clean while
     * mPlayerController still exists so its resources can be released, then the child routers,
     * then the references themselves.
     */
    @Override
    protected void onDestroyView(@NonNull View view) {
        ObservingService.removeObserversInContext("EditorContext");
        // Removing the listener again has no effect when onGlobalLayout already removed it after
        // the first layout pass.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        clean();

        /* wait screen */
        releaseWaitScreen();

        //clear all child routers
        List<Router> childRouters = getChildRouters();
        // Removing each child router detaches the player, timelines and menus before their
        // references are dropped below.
        for(Router childRouter : childRouters) {
            removeChildRouter(childRouter);
        }

        // Once these are null, the null checks in enableInteraction, updateToTime and the
        // action_support helpers skip the views that are gone.
        mPlayerController = null;
        mDecoTimelineController = null;
        mClipTimelineController = null;
        mDecoMenuController = null;
        mClipMenuController = null;
        mTransitionMenuController = null;
        mAudioRecordingController = null;
        mStickerAddController = null;
        mCaptionAddController = null;
        mTextEditController2 = null;
        mDecoAddRouter = null;
        mClipMenuRouter = null;
        mDecoMenuRouter = null;
        mUIHandler = null;

        // Resetting the mode lets a rebuilt view start with every enter method available.
        mUIState = EDIT_STATE.EDIT_STATE_NONE;

        // Clearing both flags stops a forward or rewind repeat chain at its next tick, where the
        // flags are checked.
        mIsForwarding = false;
        mIsRewinding = false;

        // Releases any lock left by an enter or exit method whose delayed unlock was dropped with
        // the view.
        unlockInteraction();

        // Temporary files are cleared only after the player resources were released by clean.
        FileUtil.clearTempFolder(getApplicationContext());

        super.onDestroyView(view);
    }


    @Override
    protected void onDestroy() {
        // Dropping the project makes Action_DecoBase.getDecoData return null for any action that
        // is still referenced.
        mProject = null;
        super.onDestroy();
    }

    @Override
    protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
        super.onChangeStarted(changeHandler, changeType);

        // Entering covers both the first show and the return from export, store or other pushed
        // screens that called deactivate; activate does nothing while the player is already
        // enabled.
        if( changeType.isEnter ) {
            activate();
        }
    }

    @Override
    protected void onActivityResumed(@NonNull Activity activity) {
        super.onActivityResumed(activity);

        // The media player is restarted only if configureUI has already created the player
        // controller.
        if( mPlayerController != null ) {
            mPlayerController.activateMediaPlayer();
        }
    }

    @Override
    protected void onActivityPaused(@NonNull Activity activity) {
        super.onActivityPaused(activity);

        // On pause the editor stops, saves with a screenshot and shows the wait overlay;
        // ComplexPlayer_onReady hides it again when the player reports it is ready.
        if( mPlayerController != null ) {
            cmdStop();
            saveProject(mProject, true);
            showWaitScreen();

            mPlayerController.deactivateMediaPlayer();
        }
    }


    /**
     * Corner radius in pixels for the play control, converted from 5 dp once when the class loads.
     */
    public static final int PlayBtnRound = DpConverter.dpToPx(5);

    @OnClick({R.id.btn_top_back,R.id.btn_empty_cancel})
    protected void onBtnBack() {
        // The interaction lock drops repeated taps that arrive within
        // DEFAULT_INTERACTION_LOCK_DURATION.
        if( !lockInteractionForDuration(DEFAULT_INTERACTION_LOCK_DURATION) ) {
            return;
        }

        cmdStop();

        // A project left with no clips is removed from the project manager rather than saved.
        if(  mProject.visualClipListCount() > 0 ) {
            saveProject(mProject, true);
        } else {
            ProjectManager.shared().removeProject(mProject);
        }

        clean();

        // clean runs before the pop so the scroll and gesture listeners cannot fire into a
        // controller that is leaving.
        getRouter().popCurrentController();
    }

    /**
     * Saves before offering the back event to child routers, so the project is saved even when a
     * child consumes the back press.
     */
    @Override
    public boolean handleBack() {
        cmdStop();

        if( mProject.visualClipListCount() > 0 ) {
            saveProject(mProject, true);
        }

        // A child router that handled back, such as an open dialog or menu, ends processing here
        // with true.
        boolean ret = super.handleBack();
        if( ret ) {
            return ret;
        }

        // Reached only when leaving: the lock blocks taps during the exit, an empty project is
        // removed, and returning false lets the enclosing router pop this controller.
        lockInteractionForDuration(DEFAULT_INTERACTION_LOCK_DURATION);

        if( mProject.visualClipListCount() == 0 ) {
            ProjectManager.shared().removeProject(mProject);
        }

        clean();

        return false;
    }

    /**
     * Opens the project settings screen; on completion an Action_ProjectChangeSettings is pushed
     * only when the returned property differs from the copy taken now, and the settings screen is
     * popped whether or not anything changed.
     */
    @OnClick(R.id.btn_top_settings)
    protected void onBtnSettings() {
        if( !lockInteractionForDuration(DEFAULT_INTERACTION_LOCK_DURATION) ) {
            return;
        }

        cmdStop();

        // Copies are taken before the settings screen can change the live properties, so they
        // describe the state that undo restores.
        final CMTime beforeTime = mPlayerController.getCurrentTime().copy();
        final ProjectProperty beforeProperty = mProject.getProperties().copy();
        int ratioW, ratioH;
        {
            // The first clip's original pixel size is passed as the ratio; a 1920 by 1080 clip
            // gives ratioW 1920 and ratioH 1080 after the int casts.
            VisualClip clip = mProject.getVisualClipAtIndex(0);
            ratioW = (int)clip.getOrgSize().width;
            ratioH = (int)clip.getOrgSize().height;
        }

        ProjectSettingsController psc = new ProjectSettingsController(
                mProject.getProperties(),
                ProjectSettingsController.MODE_MODIFY,
                ProjectSettingsController.PROVISION_SET_ON_EDIT,
                ratioW,
                ratioH,
                false,
                ProjectSettingsController.STYLE_CANCEL,
                new ProjectSettingsController.Delegate() {

                    @Override
                    public void onComplete(ProjectSettingsController controller, ProjectProperty property) {
                        // action push
                        if( !beforeProperty.equals(property) ) {
                            Action_ProjectChangeSettings action = new Action_ProjectChangeSettings(
                                    beforeTime,
                                    beforeProperty,
                                    property);
                            pushAction(action, true);
                        }

                        getRouter().popCurrentController();
                    }

                    @Override
                    public void onCancel(ProjectSettingsController controller) {
                    }
                });

        // Slides in from the top, and the same handler type slides it out on pop.
        getRouter().pushController(RouterTransaction.with(psc)
                .pushChangeHandler( new SlideFromTopChangeHandler(false))
                .popChangeHandler( new SlideFromTopChangeHandler()));
    }
    
    	
	/**
	 * Wires the shared scroll view and the forward and rewind buttons; removeEvent undoes exactly
	 * these three registrations.
	 */
	private void addEvent() {
		mScrollViewTimeline.setDelegate(new VLHScrollView.Delegate() {
            @Override
            public void willScroll(View scrollView) {
                // Any user-started scroll stops playback first, so the scroll position becomes the
                // source of the playhead.
                if( mPlayerController != null && mPlayerController.mIsPlaying ) {
                    cmdStop();
                }
            }

            @Override
            public void onScrollChanged(View scrollView, int l, int t, int oldl, int oldt) {
                // During playback ComplexPlayer_onUpdateTime moves the ruler, so scroll changes
                // are not turned into seeks. Otherwise the left offset is converted to time: at
                // 100 px per second, l = 250 seeks to 2.5 s.
                if (mPlayerController.mIsPlaying) {
                    return;
                }

                CMTime nt = TimePixelConverter.shared().pixelToTime(l);
                mPlayerController.seekToTime(nt, null);
                updateToTime(nt);
            }

            @Override
            public void didScroll(View scrollView) {
                // Scroll ends flagged to be ignored, such as during deactivate or a zoom, skip the
                // final seek.
                if( mScrollViewTimeline.isIgnoreScrollingEvent() ) {
                    mScrollViewTimeline.setIgnoreScrollingEvent(true);

                    return;
                }


                // The final seek is posted so it runs after the scroll view settles, and it
                // re-reads scrollX at that moment instead of using a stale offset.
                mUIHandler.post(() -> {
                    if (isViewDestroyed()) {
                        return;
                    }

                    if( !mPlayerController.mIsPlaying) {
                        CMTime nt = TimePixelConverter.shared().pixelToTime(mScrollViewTimeline.getScrollX());

                        mPlayerController.seekToTime(nt, null);
                    }

                    updateToCurrentTime();
                });
            }
        });    	
    	

		// onStart stops playback on touch down; a long press sets mIsForwarding and starts the
		// repeat chain; onFinish steps once more and clears the flag, so a plain tap advances
		// exactly one interval.
		mBtnFwd.setOnTouchListener(new DRLongGestureRecognizer(this.getApplicationContext(), new DRLongGestureRecognizer.DRGestureHandler() {			
			@Override
			public boolean onStart(DRLongGestureRecognizer recognizer, MotionEvent e) {
				cmdStop();
				return true;
			}
			
			@Override
			public boolean onLongPress(DRLongGestureRecognizer recognizer, MotionEvent e) {
				mIsForwarding = true;
				startAdvanceSequence();
				return true;
			}
			
			@Override
			public boolean onFinish(DRLongGestureRecognizer recognizer, MotionEvent e) {
				// onFinish steps before clearing the flag, so after a long press it adds one final
				// step to the ones the chain already made.
				advanceFrame();
				mIsForwarding = false;
				return true;
			}
			
			@Override
			public boolean onCancel(DRLongGestureRecognizer recognizer, MotionEvent e) {
				// Cancel only clears the flag, so the pending repeat runnable sees false and stops
				// without stepping.
				mIsForwarding = false;
				return true;
			}
		}));

		// Mirror of the forward button using mIsRewinding, rewindFrame and startRewindSequence.
		mBtnRew.setOnTouchListener(new DRLongGestureRecognizer(this.getApplicationContext(), new DRLongGestureRecognizer.DRGestureHandler() {
			
			@Override
			public boolean onStart(DRLongGestureRecognizer recognizer, MotionEvent e) {
				cmdStop();
				return true;
			}
			
			@Override
			public boolean onLongPress(DRLongGestureRecognizer recognizer, MotionEvent e) {
				mIsRewinding = true;				
				startRewindSequence();				
				return true;
			}

			@Override
			public boolean onFinish(DRLongGestureRecognizer recognizer, MotionEvent e) {
				rewindFrame();
				mIsRewinding = false;
				return true;
			}
			
			@Override
			public boolean onCancel(DRLongGestureRecognizer recognizer, MotionEvent e) {
				mIsRewinding = false;
				return true;
			}
		}));
    }


    /**
     * Builds the child controllers once the layout is measured: the player first, because both
     * timelines take it as a constructor argument, then the timelines, then the three menu
     * routers, then the bottom menu focus and the two EditorContext observers.
     */
    private void configureUI()
    {
        mContainerPlayControl.round = PlayBtnRound;

        // bottom menu buttons carry their numeric id as a string tag
        View views[] = {mBtnBottomAudio, mBtnBottomSticker, mBtnBottomText, mBtnBottomPIP, mBtnBottomFilter};
        for (int i = 0; i < views.length; i++) {
            // Integer.parseInt throws NumberFormatException for a tag that is not a decimal
            // string, and the String cast fails if a tag is already an Integer.
            String tagText = (String) views[i].getTag();
            views[i].setTag(Integer.parseInt(tagText));
        }

        //  add child controllers to children router

        Router router = getChildRouter(mContainerVideo);
        mPlayerController = new ComplexPlayerController(mProject,this,this);
        // setRoot is skipped when the router already has a root controller, so a router that was
        // restored with its own controller keeps it.
        if( !router.hasRootController() ) {
        	router.setRoot(RouterTransaction.with(mPlayerController));
        }
                
        router = getChildRouter(mContainerClipTimeline);
        mClipTimelineController = new ClipTimelineController(mProject,mScrollViewTimeline,mPlayerController,this);
        if( !router.hasRootController() ) {
        	router.setRoot(RouterTransaction.with(mClipTimelineController));
        }
        // Help tooltips are shown now, and showHelpTooltips fades them out and in as edit modes
        // open and close.
        mClipTimelineController.showHelpTooltipsIfNecessary();
        
        router = getChildRouter(mContainerDecoTimeline);
        mDecoTimelineController = new DecoTimelineController(mProject, mPlayerController, mScrollViewTimeline,this);
        if( !router.hasRootController() ) {
        	router.setRoot(RouterTransaction.with(mDecoTimelineController));
        }

        mClipMenuRouter = getChildRouter(mContainerClipMenu);
        // setPopsLastView(true) lets the exit methods pop the only menu controller and leave the
        // container empty.
        mClipMenuRouter.setPopsLastView(true);

        mDecoMenuRouter = getChildRouter(mContainerDecoMenu);        
        mDecoMenuRouter.setPopsLastView(true);
                
        mDecoAddRouter = getChildRouter(mContainerDecoAdd);                
        mDecoAddRouter.setPopsLastView(true);
                
        // Reads mDecoTimelineController, which is why it comes after the deco timeline is created.
        updateBtmMenuUI();

        // Both observers are registered under EditorContext so onDestroyView can remove them
        // together.
        ObservingService.addObserver("EditorContext","NotiStopPlayback",new Observer() {

            // 말 그대로 플레이중일 경우 플레이 정지를 위한 Noti
            @Override
            public void update(Observable o,Object arg) {
                cmdStop();
            }
        });
                
        // Decos deleted elsewhere are removed from the project, the player and their layer
        // directly, without an undo action.
        ObservingService.addObserver("EditorContext","NotiDecoDeleted",new Observer() {		
            @Override
            public void update(Observable o,Object arg) {
                deleteDecoData((DecoData) arg);
            }
        });
    }

    /**
     * Prepares everything that does not need measured sizes: the UI handler, the time-to-pixel
     * ratio, the scroll and button listeners, the keyboard height provider and the wait overlay;
     * the child controllers wait for onGlobalLayout.
     */
    @Override
    protected void onViewBound(@NonNull View view)
    {
        super.onViewBound(view);

        // Created before addEvent because the scroll delegate posts to it.
        mUIHandler = new Handler(getActivity().getMainLooper());

        if( AppConfig.VLLO_TRACE_USER_ACTION ) {
            AnswersHelper.currentContentView(AnswersHelper.GREAT_VIDEO);
        }

        //	calculate time-to-pixel ratio
        int cw;
        {
            // The whole project is mapped onto DefaultWidthDp converted to pixels: with 1000 px
            // and a 20 s project the ratio is 50 px per second.
            cw = DpConverter.dpToPx(VimoModuleConfig.DefaultWidthDp);
            TimePixelConverter.shared().setSecondToPixelRatio(cw / mProject.getDuration().getSeconds());
        }

        addEvent();

        mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());
        mKeyboardHeightProvider.start();

        setupWaitScreen();
        // The wait overlay stays up until ComplexPlayer_onReady hides it.
        showWaitScreen();

        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // A layout pass can arrive after the view is destroyed, and then the sub-controllers must
        // not be built.
        if( isViewDestroyed() ) {
            return;
        }

        // Removed at once so configureUI runs only for the first layout pass.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        {
            // Measured before configureUI so later text editing gets a real height.
            mMenuAreaHeight = mContainerControlArea.getHeight();
        }

        // update and the empty check come after configureUI because they touch the controllers it
        // creates.
        configureUI();
        update();
        checkAndUpdateEmptyAddUI();
    }


    //-------------------------------------------------------------------------
	//   Forward / Rewind Repeat
	//-------------------------------------------------------------------------	
	private static final int REW_FWD_DELAY = 50;
	/**
	 * Repeat flags set by long presses and read by the delayed runnables in startAdvanceSequence
	 * and startRewindSequence; clearing one ends its chain.
	 */
	private boolean mIsForwarding;
	private boolean mIsRewinding;

    /**
     * When true, ComplexPlayer_onEOS starts playback again one second after reaching the end.
     */
    public static boolean DEBUG_REPEAT = false;

    //-------------------------------------------------------------------------
    //   Permission Request
    //-------------------------------------------------------------------------


    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Only the audio record request is handled; a grant enters record mode on the layer with ID
     * layer_id_sound_record0, and a denial shows a warning dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if( requestCode == REQUEST_PERMISSION_AUDIO_RECORD ) {    // audio
            if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                enterSoundRecordMode(mDecoTimelineController.getDecoLayerByID("layer_id_sound_record0"));
            } else {
                showWarningDialog(getResources().getString(R.string.no_permission_title), getResources().getString(R.string.no_permission_audio_record_desc));
            }
        }
    }

    /**
     * Base for deco actions: its ACTION_TYPE_DECO type lets handleMenu keep the deco menu open
     * only for actions on the deco being edited.
     */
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
        public DecoData getDecoData() {
            // Returns null once onDestroy has released the project or when no deco has this ID, so
            // callers must handle null.
            if(mProject != null) {
                return mProject.findDecoByID(mDecoID);
            }
            else {
                return null;
            }
        }
    }
    /**
     * Undoable insertion of a list of clips at one index; redo adds the same clip objects and undo
     * removes them, with no deco snapshot or transition passed.
     */
    public class Action_ClipAdd extends Action_ClipBase {
        private List<VisualClip> mClipList;
        private int mIndex;
        public Action_ClipAdd(@NonNull CMTime beforeTime, List<VisualClip> clipList, int index) {
            // A random ID fills the clip ID slot because the action spans several clips and finds
            // them through mClipList instead.
            super(UUID.randomUUID(), beforeTime);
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
    /**
     * Stops playback, then either asks about paid items or goes straight to the export screen.
     */
    @OnClick(R.id.btn_top_export)
    protected void onBtnExport() {
        if(!lockInteractionForDuration(DEFAULT_INTERACTION_LOCK_DURATION)) {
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
    /**
     * Three buttons: index 0 opens the store, 1 pushes an undoable removal of the paid items and
     * seeks to its after time, and 2 only closes the dialog, which every choice does first.
     */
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
                getRouter().popCurrentController();
                switch (index) {
                    case 0: {
                        showStore("com.alrivia.videointro.videoeditor.intromaker.allfeatures");
                        break;
                    }
                    case 1: {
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
    /**
     * Saves with a screenshot and releases the player's codecs before export; coming back here
     * triggers activate through onChangeStarted.
     */
    private void moveToExportScreen() {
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

    /**
     * Toggles playback; smoothScrollTo keeps the horizontal position and only returns the vertical
     * offset to 0.
     */
    @OnClick(R.id.container_btn_play)
    protected void onBtnPlay() {
        if(!lockInteractionForDuration(DEFAULT_INTERACTION_LOCK_DURATION)) {
            return;
        }

        mScrollViewTimeline.smoothScrollTo(mScrollViewTimeline.getScrollX(), 0);

        if(mPlayerController.mIsPlaying) {
            cmdStop();
        }
        else {
            cmdPlay();
        }
    }

    /**
     * Long press jumps to the start of the highlighted range, the deco being edited, or to time
     * zero when nothing is highlighted.
     */
    @OnLongClick(R.id.btn_prev_clip)
    protected boolean onLongClickBtnPrevClip() {
        if(!lockInteractionForDuration(DEFAULT_INTERACTION_LOCK_DURATION)) {
            return false;
        }
        cmdStop();
        CMTime seekTime = CMTime.kCMTimeZero();
        CMTimeRange highlightRange = mClipTimelineController.getHighlightRange();
        if(highlightRange != null) {
            seekTime = highlightRange.start;
        }
        seekToTimeAndUpdate(seekTime, true, null);
        return true;
    }
    /**
     * Long press jumps to the end of the highlighted range or, with no highlight, to the project
     * end.
     */
    @OnLongClick(R.id.btn_next_clip)
    protected boolean onLongClickBtnNextClip() {
        if(!lockInteractionForDuration(DEFAULT_INTERACTION_LOCK_DURATION)) {
            return false;
        }
        cmdStop();
        CMTime seekTime = mProject.getDuration();
        CMTimeRange highlightRange = mClipTimelineController.getHighlightRange();
        if(highlightRange != null) {
            seekTime = highlightRange.getEnd();
        }
        seekToTimeAndUpdate(seekTime, true, null);
        return true;
    }
    /**
     * Moves to the start of the current clip, or to the previous clip's start when already at or
     * before that start. With a clip at 5 to 10 s and the playhead at 7 s it seeks to the clip
     * start with margin; from that start it goes to the previous clip.
     */
    @OnClick(R.id.btn_prev_clip)
    protected void onBtnPrevClip() {
        if(!lockInteractionForDuration(DEFAULT_INTERACTION_LOCK_DURATION)) {
            return;
        }
        cmdStop();
        CMTime currentTime = mPlayerController.getCurrentTime();
        VisualClip clip = mProject.findClipAtClipTime(currentTime);
        if(clip == null) {
            return;
        }
        CMTime targetTime;
        if(CMTime.Compare(currentTime, clip.getClipStartTimeWithMargin()) > 0) {
            targetTime = clip.getClipStartTimeWithMargin();
        }
        else {
            if(clip.mClipIndex > 0) {
                VisualClip prevClip = mProject.getVisualClipAtIndex(clip.mClipIndex - 1);
                targetTime = prevClip.getClipStartTimeWithMargin();
            }
            else {
                // At the first clip's start there is nothing earlier, so nothing happens.
                return;
            }
        }
        // While a range is highlighted the target is clamped into it, so stepping never leaves the
        // deco being edited.
        CMTimeRange highlightRange = mClipTimelineController.getHighlightRange();
        if(highlightRange != null) {
            targetTime = CMTime.Max(targetTime, highlightRange.start);
            targetTime = CMTime.Min(targetTime, highlightRange.getEnd());
        }
        seekToTimeAndUpdate(targetTime, true, null);
    }
    /**
     * Moves to the next clip's start, or to the project end from the last clip, then applies the
     * same highlight clamp.
     */
    @OnClick(R.id.btn_next_clip)
    protected void onBtnNextClip() {
        if(!lockInteractionForDuration(DEFAULT_INTERACTION_LOCK_DURATION)) {
            return;
        }
        cmdStop();
        CMTime currentTime = mPlayerController.getCurrentTime();
        VisualClip clip = mProject.findClipAtClipTime(currentTime);
        if(clip == null) {
            return;
        }
        CMTime targetTime;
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

    /**
     * Switches the deco timeline page; tapping the button that already has focus does nothing.
     */
    @OnClick({R.id.btn_bottom_audio, R.id.btn_bottom_sticker, R.id.btn_bottom_text, R.id.btn_bottom_pip, R.id.btn_bottom_filter})
    protected void onBtnBottomMenu(DRImageTextButton2 button) {
        if (!lockInteractionForDuration(DEFAULT_INTERACTION_LOCK_DURATION)) {
            return;
        }
        if (button.isFocus()) {
            return;
        }

        int pageIndex = (Integer) button.getTag();
        mDecoTimelineController.setCurrentPageNo(pageIndex);
    }

    /**
     * Inserts before the clip under the playhead when the playhead is in its first half, otherwise
     * after it. A clip at index 2 spanning 4 to 8 s gives index 2 at 5 s and index 3 at 7 s; an
     * empty project inserts at 0.
     */
    @OnClick(R.id.btn_clip_add)
    protected void onBtnClipAdd2() {
        if(!lockInteractionForDuration(DEFAULT_INTERACTION_LOCK_DURATION)) {
            return;
        }
        cmdStop();

        int clipIndex = 0;
        if(mProject.getVisualClipList().size() > 0) {
            CMTime currentTime = mPlayerController.getCurrentTime();
            List<?> clips = mProject.findClipAtDisplayTime(currentTime);
            VisualClip currentClip = (VisualClip) clips.get(0);
            if(currentClip == null) {
                return;
            }
            if(currentClip.getDisplayTimeRange().containsTimeInFirstHalf(currentTime)) {  // if  in first half of clip
                clipIndex = currentClip.mClipIndex;
            }
            else {
                clipIndex = currentClip.mClipIndex + 1;
            }
        }
        addClip(clipIndex);
    }


    /**
     * From the empty screen there are no clips, so the new ones go to index 0.
     */
    @OnClick(R.id.btn_empty_add)
    protected void onBtnClipAdd() {
        if(!lockInteractionForDuration(DEFAULT_INTERACTION_LOCK_DURATION)) {
            return;
        }
        addClip(0);
    }

    /**
     * Undo order matters: revert the action, close menus that no longer match it, refresh, then
     * seek to the time recorded before the action.
     */
    @OnClick(R.id.btn_undo)
    protected void onBtnUndo() {
        if(!lockInteractionForDuration(DEFAULT_INTERACTION_LOCK_DURATION)) {
            return;
        }
        cmdStop();
        ActionBase action = mActionManager.undoAction();
        if(action != null) {
            action.undoAction();
            handleMenu(action);
            update();
            seekToTimeAndUpdate(action.getBeforeTime(), false, null);
            showActionInfo(getResources().getString(R.string.common_undo) + " - " + action.getDisplayName());
        }
    }
    /**
     * Redo replays the action and seeks to its after time instead.
     */
    @OnClick(R.id.btn_redo)
    protected void onBtnRedo() {
        if(!lockInteractionForDuration(DEFAULT_INTERACTION_LOCK_DURATION)) {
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
        if(mToast != null) {
            mToast.cancel();
        }
        // Shown 40 dp below the top, horizontally centered.
        mToast = Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DpConverter.dpToPx(40));
        mToast.show();

    }

    /**
     * Closes a menu that does not fit the replayed action: the clip menu for non-clip actions, the
     * deco menu for non-deco actions or actions on another deco, and the transition menu for
     * non-transition actions. It returns after the first menu it closes.
     */
    private void handleMenu(ActionBase action) {
        if(mClipMenuController != null) {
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
                // getDecoData looks the deco up by ID, so reference equality means the menu is
                // editing the same project object.
                DecoData ddAction = ((Action_DecoBase)action).getDecoData();
                DecoData ddCurrent = mDecoMenuController.getDecoData();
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
            boolean isTransitionAction = false;
            if(action.getType() == ActionBase.ACTION_TYPE.ACTION_TYPE_TRANSITION) {
                isTransitionAction = true;
            }
            if(!isTransitionAction) {
                exitTransitionEditMode();
                return;
            }
        }
    }
    /**
     * Passes the lock state on to each sub-controller that currently exists.
     */
    @Override
    public void enableInteraction(boolean enable) {
        super.enableInteraction(enable);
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
     * Quiets the editor before another screen covers it: removes every pending UI runnable,
     * freezes the scroll view with its events ignored, and stops and disables the player,
     * releasing its codecs.
     */
    private void deactivate() {
        lockInteractionForDuration(DEFAULT_INTERACTION_LOCK_DURATION);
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
    /**
     * Runs only if the player is missing or disabled, so repeated enter changes do not seek again.
     * The seek to the current time redraws the frame after the codecs were released.
     */
    private void activate() {
        if(mPlayerController == null || !mPlayerController.isEnabled()) {
            if(mScrollViewTimeline != null) {
                mScrollViewTimeline.setScrollEnable(true);
                mScrollViewTimeline.setIgnoreScrollingEvent(false);
            }
            if(mPlayerController != null) {
                mPlayerController.setEnabled(true);
                seekToTimeAndUpdate(mPlayerController.getCurrentTime(), false, null);
            }
        }
    }
    /**
     * With zero clips the transition, clip and deco edit modes are closed first so no menu points
     * at a removed clip, then the empty screen replaces the player.
     */
    private void checkAndUpdateEmptyAddUI() {
        boolean shouldBeVisible = mProject.visualClipListCount() == 0;
        if(shouldBeVisible) {
            exitDecoEditMode();
            exitClipEditMode(false);
            exitTransitionEditMode();
            mContainerEmptyAdd.setVisibility(View.VISIBLE);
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

    /**
     * Runs from both the back paths and onDestroyView; the keyboard provider is nulled so a second
     * run skips it.
     */
    private void clean() {
        removeEvent();
        releaseVideoResource();
        if(mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.close();
            mKeyboardHeightProvider = null;
        }
    }
    /**
     * Picks media in the album, builds a temporary project from it, waits for
     * ProjectLoadingController to prepare the clips, then inserts them at clipAddIndex as an
     * Action_ClipAdd and returns to this editor by tag.
     */
    public void addClip(int clipAddIndex) {
        cmdStop();
        // The playhead before the album opens becomes the undo time.
        final CMTime beforeTime = mPlayerController.getCurrentTime();

        AlbumController albumController = new AlbumController(AlbumManager.TYPE_ALL, AlbumManager.FILTER_ALL, true, true, new AlbumController.Delegate() {
            @Override
            public void onComplete(AlbumController controller, List<AlbumMediaItem> items) {
                // The temporary project takes a copy of the current properties so the new clips
                // are prepared with this project's settings.
                Project project = ProjectHelper.createProject(items, ProjectKey.INSTANCE.getPROJECT_TYPE_GREAT_VIDEO(), new ProjectProperty(mProject.getProperties()));
                ProjectLoadingController loadingController = new ProjectLoadingController(project, true, new ProjectLoadingController.Delegate() {
                    @Override
                    public void onComplete(ProjectLoadingController controller) {
                        // Nothing was loaded, so no action is recorded.
                        if(project.visualClipListCount() == 0) {
                            return;
                        }
                        Action_ClipAdd action = new Action_ClipAdd(beforeTime, project.getVisualClipList(), clipAddIndex);
                        pushAction(action, true);

                        // The after time is known only once the action has run: the start of the
                        // first inserted clip at clipAddIndex.
                        CMTime seekTime = mProject.getVisualClipAtIndex(clipAddIndex).getClipStartTimeWithMargin();
                        action.setAfterTime(seekTime);

                        seekToTimeAndUpdate(seekTime, true, null);
                        saveProject(mProject, false);
                        // popToTag removes the album and loading screens in one step.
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


    /**
     * Places a sound at the playhead, shortened to fit before the project end: a 30 s sound added
     * at 50 s of a 60 s project gets a 10 s range.
     */
    private SoundData addNewSoundDeco(@NonNull SoundData soundData, @NonNull NSDictionary assetInfo, @NonNull DecoLayer2 layer) {
        soundData.loadFromAssetInfo(assetInfo);
        soundData.setLayerID(layer.getIdentifier());
        CMTime time = mPlayerController.getCurrentTime();
        CMTime maxDuration = CMTime.Sub(mProject.getDuration(), time);
        // The shorter length is rebuilt from seconds in the nanosecond time scale.
        CMTime duration = CMTime.NewWithSeconds(Math.min(soundData.getOrgDuration().getSeconds(), maxDuration.getSeconds()), VimoModuleConfig.TIME_SCALE_NANO);
        CMTimeRange timeRange = CMTimeRange.Make(time, duration);
        soundData.setTimeRange(timeRange);
        addDecoToProject(soundData, layer);

        return soundData;
    }

    /**
     * Creates a zero-length voice deco at the playhead for the recorder to grow; the null layer
     * makes addDecoToProject find the layer by type.
     */
    private SoundRecordData addNewSoundRecord() {
        SoundRecordData soundRecordData = new SoundRecordData();
        soundRecordData.setDisplayName(getResources().getString(R.string.editor_layer_menu_sound_voice));
        soundRecordData.setOrgDuration(CMTime.kCMTimeZero());
        CMTime time = mPlayerController.getCurrentTime();
        CMTimeRange timeRange = CMTimeRange.Make(time, CMTime.kCMTimeZero());
        soundRecordData.setTimeRange(timeRange);
        addDecoToProject(soundRecordData, null);

        return soundRecordData;
    }
    /**
     * Template decos run from the playhead to the project end.
     */
    private ActorData addNewTemplateDeco(@NonNull NSDictionary decoDict, @NonNull DecoLayer2 decoLayer) {
        ActorData decoData = (ActorData)DecoHelper.createDecoDataFromAsset(decoDict);
        decoData.setLayerID(decoLayer.getIdentifier());
        CMTime decoStartTime = mPlayerController.getCurrentTime();
        CMTime decoDuration = CMTime.Sub( mProject.getDuration(), decoStartTime);
        decoData.setTimeRange(new CMTimeRange(decoStartTime,decoDuration));

        addDecoToProject(decoData, decoLayer);

        if ( AppConfig.VLLO_TRACE_USER_ACTION ) {
        }

        return decoData;
    }
    /**
     * A PIP image lasts PIP_DEFAULT_DURATION unless less project time remains after the playhead.
     */
    private void addNewPIPImageDeco(PIPImageData decoData, DecoLayer2 decoLayer) {
        CMTime decoDurationByConfig = VimoModuleConfig.PIP_DEFAULT_DURATION;
        CMTime decoDuration = CMTime.Min( decoDurationByConfig, CMTime.Sub( mProject.getDuration(), mPlayerController.getCurrentTime()));

        decoData.setLayerID(decoLayer.getIdentifier());
        decoData.setTimeRange(CMTimeRange.Make(mPlayerController.getCurrentTime(), decoDuration));
        // The initial frame is fitted to the project's aspect ratio.
        decoData.setupInitialActionFrameWithAspectRatio(mProject.getAspectRatio());

        addDecoToProject(decoData, decoLayer);
    }
    /**
     * A new filter deco starts with an empty filter name displayed as none, marked free, and
     * covers the playhead to the end; the filter itself is chosen later in the deco menu.
     */
    private FxFilterData addNewFilterFXDeco(DecoLayer2 decoLayer) {
        FxFilterData decoData = new FxFilterData();

        decoData.setFilterName("");
        decoData.setDisplayName(getResources().getString(R.string.common_none));
        decoData.setTimeRange(CMTimeRange.MakeFromTo( mPlayerController.getCurrentTime(), mProject.getDuration()));
        decoData.setSupportType("Free");

        addDecoToProject(decoData, decoLayer);
        return decoData;
    }
    /**
     * Adjustment decos cover the playhead to the project end and are marked paid.
     */
    private FxAdjustData addNewAdjustDeco(DecoLayer2 decoLayer){
        FxAdjustData decoData = new FxAdjustData();
        decoData.setDisplayName(getResources().getString(R.string.common_filter_adjust));
        decoData.setTimeRange(CMTimeRange.MakeFromTo( mPlayerController.getCurrentTime(), mProject.getDuration()));
        decoData.setSupportType("Paid");
        addDecoToProject(decoData,decoLayer);
        return decoData;
    }
    /**
     * Mosaic decos, like adjustments, cover the playhead to the project end and are marked paid.
     */
    private FxMosaicData addNewMosaicDeco(DecoLayer2 decoLayer){
        FxMosaicData decoData = new FxMosaicData();
        decoData.setDisplayName(getResources().getString(R.string.common_mosaic));
        decoData.setTimeRange(CMTimeRange.MakeFromTo( mPlayerController.getCurrentTime(), mProject.getDuration()));
        decoData.setSupportType("Paid");
        addDecoToProject(decoData,decoLayer);
        return decoData;
    }
    /**
     * Adds to the project first, then to the timeline layer and the player; if no layer exists for
     * the deco type, the deco stays in the project only and the player is not told about it.
     */
    private void addDecoToProject(DecoData decoData, DecoLayer2 decoLayer) {
        mProject.addDeco(decoData);
        if ( decoLayer == null )
            decoLayer = mDecoTimelineController.getDecoLayerByType(decoData.type());
        if ( decoLayer != null ) {
            decoLayer.addDeco(decoData);
            mPlayerController.addDecoIfNeeded(decoData);
        }
    }
    /**
     * Removes a deco everywhere without recording an action; used for direct deletes, cancelled
     * recordings, observer notifications and action replays.
     */
    private void deleteDecoData(DecoData decoData) {
        if ( decoData == null )
            return;
        mProject.removeDeco(decoData,false);
        if (mPlayerController != null) {
            mPlayerController.removeDeco(decoData);
        }
        DecoLayer2 decoLayer = mDecoTimelineController.getDecoLayerByType(decoData.type());
        if ( decoLayer != null )
            decoLayer.removeDeco(decoData);
    }
    /**
     * Moves the ruler without its scroll callbacks, so no extra seek happens. Animated moves run
     * 100 ms with accelerate-decelerate easing; non-animated moves are posted. The views are
     * refreshed afterwards, and completion runs after end or cancel.
     */
    private void setScrollX_noCallback( int scrollX, boolean animation, Runnable completion ) {
        if ( animation ) {
            ValueAnimator va = ValueAnimator.ofInt(mScrollViewTimeline.getScrollX(), scrollX);
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            va.setDuration(100);
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                updateToCurrentTime();
                if (completion != null) {
                    completion.run();
                }
            }

                @Override
                public void onAnimationCancel(Animator animation) {
                updateToCurrentTime();
                if (completion != null)
                    completion.run();
            }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animator can outlive the view, so each frame checks before touching the
                    // scroll view.
                    if (isViewDestroyed())
                        return;

                    mScrollViewTimeline.setScrollX_NoCallbacks((int) animation.getAnimatedValue());
                }
            });
            va.start();
        }
        else {
            mUIHandler.post(() -> {
                if (isViewDestroyed())
                    return;
                mScrollViewTimeline.setScrollX_NoCallbacks(scrollX);
                updateToCurrentTime();
            });
        }
    }
    private void seekToTimeAndUpdate( CMTime time, boolean animate, Runnable completion ) {
        seekToTimeAndUpdate( time, animate, false, completion );
    }
    /**
     * Blocks interaction for the length of an asynchronous seek. Without animation the ruler jumps
     * first; with animation it glides after the seek, to the player's actual time. Completion and
     * the re-enable happen on the UI thread after the seek reports back.
     */
    private void seekToTimeAndUpdate( CMTime time, boolean animate, boolean bForceToSeek, Runnable completion ) {
        EditorNotiHelper.disableInteraction(".seekToTimeAndUpdate");
        cmdStop();
        if ( !animate ) {
            setScrollX_noCallback((int) TimePixelConverter.shared().timeToPixel(time), false, null);
        }
        mPlayerController.seekToTime(time, () -> {
            if (isViewDestroyed())
                return;
            mUIHandler.post(() -> {
                if (isViewDestroyed())
                    return;
                if (animate) {
                    setScrollX_noCallback((int) TimePixelConverter.shared().timeToPixel(mPlayerController.getCurrentTime()), true, () -> {
                        if (completion != null) {
                            completion.run();
                        }
                        EditorNotiHelper.enableInteraction(".seekToTimeAndUpdate");
                    });
                } else {
                    if (completion != null) {
                        completion.run();
                    }
                    EditorNotiHelper.enableInteraction(".seekToTimeAndUpdate");
                }
                updateToCurrentTime();
            });
        });
    }
    /**
     * Seeks, then plays within playRange, or the whole project when it is null. A start time that
     * fails the range check with a two-pixel end margin is moved to the range start: with a range
     * of 2 to 4 s, a time of 5 s plays from 2 s.
     */
    private void seekToTimeAndPlay( CMTime time, CMTimeRange playRange ) {
        EditorNotiHelper.disableInteraction("GreatVideoMain.seekToTimeAndPlay");
        cmdStop();
        if ( playRange == null )
            playRange = CMTimeRange.Make( CMTime.kCMTimeZero(), mProject.getDuration());
        if ( !playRange.containsTimeWithEndMargin(time, TimePixelConverter.shared().twoPixelTime())) {
            time = playRange.start;
        }
        // The ruler is synced to the time before the seek; updateToCurrentTime after the seek
        // brings the views to the new time.
        mScrollViewTimeline.setScrollX_NoCallbacks( (int) TimePixelConverter.shared().timeToPixel(mPlayerController.getCurrentTime()));
        final CMTimeRange finalPlayRange = playRange;
        mPlayerController.seekToTime(time, () -> {
            if (isViewDestroyed())
                return;
            mUIHandler.post(() -> {
                if (isViewDestroyed())
                    return;
                updateToCurrentTime();
                mPlayerController.play(finalPlayRange);
                EditorNotiHelper.enableInteraction("GreatVideoMain.seekToTimeAndPlay");
            });
        });
    }
    /**
     * Play starts at the playhead and is bounded by getEditRange, so in deco edit mode only the
     * deco's span plays.
     */
    private void cmdPlay() {
        if ( isViewDestroyed() || mPlayerController == null || mPlayerController.mIsPlaying ) {
            return;
        }
        CMTime startTime = mPlayerController.getCurrentTime();
        CMTimeRange playRange = getEditRange();
        seekToTimeAndPlay(startTime, playRange);
    }
    /**
     * Stops the player synchronously; the play icon is reset on the UI thread.
     */
    private void cmdStop() {
        if ( isViewDestroyed()  || mPlayerController == null)
            return;
        mPlayerController.stop();
        mUIHandler.post(() -> {
            if ( isViewDestroyed() )
                return;
            mIvPlay.setImageDrawable(getResources().getDrawable(R.drawable.common_btn_play));
        });
    }
    /**
     * Reschedules itself every REW_FWD_DELAY ms while mIsForwarding stays true, stepping once per
     * tick.
     */
    private void startAdvanceSequence() {
        mUIHandler.postDelayed(() -> {
            if ( isViewDestroyed() )
                return;
            if ( mIsForwarding ) {
                advanceFrame();
                startAdvanceSequence();
            }
        }, REW_FWD_DELAY);
    }
    private void startRewindSequence() {
        mUIHandler.postDelayed(() -> {
            if ( isViewDestroyed() )
                return;
            if (mIsRewinding) {
                rewindFrame();
                startRewindSequence();
            }
        }, REW_FWD_DELAY);
    }
    /**
     * Steps by one MEDIA_PLAY_INTERVAL_CMTIME but never onto the edit range end: with the end at
     * 10 s, a step whose result is 10 s or later does nothing.
     */
    private void advanceFrame() {
        CMTime currentTime = mPlayerController.getCurrentTime();
        CMTime nextTime = CMTime.Add(currentTime, VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME);
        if ( CMTime.Compare(nextTime, getEditRange().getEnd()) < 0 ) {
            seekToTimeAndUpdate(nextTime, false, null);
        }
    }
    /**
     * Steps back one interval but not below the range start; landing exactly on the start is
     * allowed.
     */
    private void rewindFrame() {
        CMTime currentTime = mPlayerController.getCurrentTime();
        CMTime prevTime = CMTime.Sub( currentTime, VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME);
        if ( CMTime.Compare(prevTime, getEditRange().start) >= 0 ) {
            seekToTimeAndUpdate(prevTime, false, null);
        }
    }
    /**
     * Saves the project, optionally with a thumbnail made from the player frame with all overlay
     * decos drawn on at the current time; when no frame is available the project is saved without
     * one.
     */
    private void saveProject( Project project, boolean withScreenShot ) {
        Bitmap screenShot = null;
        if (withScreenShot) {
            if (mPlayerController != null) {
                screenShot = mPlayerController.getScreenShot();
            } else {
                Log.d("choi","timing mismatch");
            }
            if ( screenShot != null ) {
                Canvas canvas = new Canvas(screenShot);
                OverlayDecoRenderer.renderOverlayDecoInProject(project, canvas, mPlayerController.getCurrentTime());
                // Temporary render data from the overlay pass is released at once.
                OverlayDecoRenderer.cleanRenderTempData();
            }
        }
        ProjectManager.shared().updateProject(project, screenShot);
    }
    private boolean isUIState(EDIT_STATE state) {
        return mUIState == state;
    }
    private void setUIState(EDIT_STATE uiState) {
        mUIState = uiState;
    }
    /**
     * Range that play and frame stepping respect: the edited deco's range in EDIT_STATE_DECO, the
     * whole project otherwise.
     */
    private CMTimeRange getEditRange() {
        if ( isUIState(EDIT_STATE.EDIT_STATE_DECO) ) {
            return mDecoTimelineController.getEditDecoLayer().getEditingDecoData().getTimeRange();
        }
        return CMTimeRange.Make(CMTime.kCMTimeZero(), mProject.getDuration());
    }
    /**
     * Keeps the playhead if it is already inside the clip; a playhead before the clip goes to its
     * start with margin, one after it goes to its end with margin.
     */
    private void moveToClip( VisualClip clip, boolean animate, Runnable completion ) {
        if ( clip == null )
            return;
        CMTime seekTime = mPlayerController.getCurrentTime();
        if ( CMTime.Compare( seekTime, clip.getClipStartTime()) < 0 )
            seekTime = clip.getClipStartTimeWithMargin();
        else if ( CMTime.Compare(seekTime, clip.getClipEndTime()) > 0 )
            seekTime = clip.getClipEndTimeWithMargin();
        seekToTimeAndUpdate(seekTime, animate, completion );
    }
    /**
     * Opens the transition menu for the transition between clip and the next clip, then glides to
     * the clip end where the transition sits.
     */
    private void enterTransitionEditMode( VisualClip clip, ClipTransitionView clipTransitionView ) {
        if ( !isUIState(EDIT_STATE.EDIT_STATE_NONE) )
            return;
        setUIState(EDIT_STATE.EDIT_STATE_TRANSITION);
        lockInteractionForDuration(DEFAULT_INTERACTION_LOCK_DURATION);

        cmdStop();
        showHelpTooltips(false);
        showTopMenu(false);
        mBtnClipAdd.setVisibility(View.GONE);

        int clipIdx = clip.mClipIndex;
        // The menu needs both sides of the transition: this clip and the one at the next index.
        VisualClip rearClip = mProject.getVisualClipAtIndex(clipIdx + 1);

        mClipTimelineController.setEditingTransition(true);
        mClipTimelineController.setSelectedClipTransitionView(clipTransitionView);

        mTransitionMenuController = new TransitionMenuController(clip, rearClip, mProject.visualClipListCount(), this);
        mTransitionMenuController.setCurrentTime(mPlayerController.getCurrentTime());
        mTransitionMenuController.lockInteractionForDuration(DEFAULT_INTERACTION_LOCK_DURATION);

        mClipMenuRouter.setRoot(RouterTransaction.with(mTransitionMenuController).pushChangeHandler(new VerticalChangeHandler(200)).popChangeHandler(new VerticalChangeHandler(200)));
        mContainerClipMenu.setVisibility(View.VISIBLE);

        seekToTimeAndUpdate( clip.getClipEndTime(), true, null );
    }
    /**
     * Acts only in EDIT_STATE_TRANSITION. Saves, restores the timeline and top menu, pops the menu
     * and hides its container after 200 ms, the length of its VerticalChangeHandler.
     */
    private void exitTransitionEditMode() {
        if ( !isUIState(EDIT_STATE.EDIT_STATE_TRANSITION) )
            return;
        lockInteraction();

        cmdStop();
        saveProject(mProject, false);

        mClipTimelineController.setEditingTransition(false);
        mClipTimelineController.setSelectedClipTransitionView(null);

        showHelpTooltips(true);
        showTopMenu(true);
        mBtnClipAdd.setVisibility(View.VISIBLE);

        mTransitionMenuController = null;
        mClipMenuRouter.popCurrentController();
        // unlockInteraction runs even when the view is gone, so the lock does not outlive the
        // delay.
        mUIHandler.postDelayed(() -> {
            unlockInteraction();
            if ( isViewDestroyed() )
                return;
            mContainerClipMenu.setVisibility(View.GONE);
        }, 200);
        setUIState(EDIT_STATE.EDIT_STATE_NONE);
    }
    /**
     * Only from EDIT_STATE_NONE: hides the top menu and deco timeline, turns off deco editing in
     * the player, opens the clip menu for the tapped clip and, if the playhead is outside that
     * clip, moves into it before unlocking.
     */
    private void enterClipEditMode( ClipView clipView ) {
        if ( !isUIState(EDIT_STATE.EDIT_STATE_NONE))
            return;
        setUIState(EDIT_STATE.EDIT_STATE_CLIP);
        lockInteraction();

        cmdStop();
        showTopMenu(false);
        showHelpTooltips(false);
        mContainerDecoTimeline.setVisibility(View.INVISIBLE);

        if ( mPlayerController != null )
            mPlayerController.enableDecoEdit(false);

        mClipTimelineController.setEditingClip(true);
        mClipTimelineController.showTransitionViews(false);
        mClipTimelineController.setSelectedClipView(clipView);

        VisualClip selectedClip =  mClipTimelineController.getSelectVisualClip();
        mClipMenuController = new ClipMenuController(mProject, selectedClip, mPlayerController, this);
        mClipMenuController.setCurrentTime(mPlayerController.getCurrentTime());

        mClipMenuRouter.setRoot(RouterTransaction.with(mClipMenuController).pushChangeHandler(new VerticalChangeHandler(200)).popChangeHandler(new VerticalChangeHandler(200)));
        mContainerClipMenu.setVisibility(View.VISIBLE);

        if ( !clipView.getTimeRange().containsTime(mPlayerController.getCurrentTime()))
            moveToClip(selectedClip, true, () -> {
                unlockInteraction();
            });
        else
            unlockInteraction();
    }
    /**
     * Reverse of enterClipEditMode, with a save before the clip menu pops and the same 200 ms
     * delayed hide.
     */
    private void exitClipEditMode( boolean cancelEdit ) {
        if ( !isUIState(EDIT_STATE.EDIT_STATE_CLIP) )
            return;
        lockInteraction();

        cmdStop();

        if(mPlayerController != null)
            mPlayerController.enableDecoEdit(true);

        mClipTimelineController.setEditingClip(false);
        mClipTimelineController.showTransitionViews(true);
        mClipTimelineController.setSelectedClipView(null);

        showHelpTooltips(true);
        showTopMenu(true);
        mContainerDecoTimeline.setVisibility(View.VISIBLE);

        saveProject(mProject, false);

        mClipMenuController = null;
        mClipMenuRouter.popCurrentController();

        mUIHandler.postDelayed(() -> {
            unlockInteraction();
            if ( isViewDestroyed() )
                return;
            mContainerClipMenu.setVisibility(View.GONE);
        }, 200);
        setUIState(EDIT_STATE.EDIT_STATE_NONE);
    }
    /**
     * Request code matched in onRequestPermissionsResult for the microphone request.
     */
    private final static int REQUEST_PERMISSION_AUDIO_RECORD = 257;

    /*****************************
     *  Constant Definition
     ****************************/
    /**
     * Undoable record of one added deco. Redo re-adds it from the stored id and dictionary, and
     * undo deletes it by id, so both must describe the deco that was actually added.
     *
	 * Undoable deco addition. Undo deletes the deco by ID, and redo rebuilds it from the stored
	 * representation.
     */
    public class Action_DecoAdd extends Action_DecoBase {
        /**
         * infoDeco is the serialized deco used to rebuild it on redo.
         */
        public Action_DecoAdd(@NonNull UUID decoID, @NonNull CMTime time, NSDictionary infoDeco) {
            super(decoID, time);
            mDecoInfo = infoDeco;
        }

        @Override
        public void doAction() {
            super.doAction();
            // action_deco_add returns early when the ID already exists, so running this while the
            // project still holds the deco adds nothing.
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

        private NSDictionary mDecoInfo = null;
    }

    ////////////////////////////////////////////////////////////
    // -- Actor Add
    ////////////////////////////////////////////////////////////

    private void enterBGMAddMode(DecoLayer2 targetLayer){
        // Opens the background music picker for targetLayer; a sound deco is added only after a
        // name is chosen.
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
                // Leaving add mode first returns the state to EDIT_STATE_NONE, which
                // enterDecoEditMode requires.
                exitActorAddMode();
                if (soundName != null) {
                    NSDictionary soundInfo = DecoSoundManager2.shared().getSoundInfoFromName(soundName);
                    SoundData soundData = addNewSoundDeco(new SoundBGMData(), soundInfo, targetLayer);

                    saveProject(mProject, false);

                    // Recorded with performAction false because addNewSoundDeco already added the
                    // deco; undo deletes it by ID.
                    Action_DecoAdd action = new Action_DecoAdd(soundData.identifier(), mPlayerController.getCurrentTime(), soundData.representation());
                    pushAction(action, false);

                    enterDecoEditMode(targetLayer, soundData);

                    // Locked content is still added, and the user is told it is a paid feature.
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

    /**
     * Same flow as enterBGMAddMode, with the sound effect list and SoundEffectData.
     */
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

    /**
     * Enters record mode at once when microphone permission is granted; otherwise requests it and
     * lets onRequestPermissionsResult continue.
     */
    private void checkAndEnterSoundRecordMode(DecoLayer2 decoLayer) {
        boolean checkPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        if (checkPermission) {
            enterSoundRecordMode(decoLayer);
        } else {

            String[] permissions = new String[1];
            permissions[0] = Manifest.permission.RECORD_AUDIO;
            requestPermissions(permissions, REQUEST_PERMISSION_AUDIO_RECORD);
        }
    }
    /**
     * Creates the zero-length voice deco immediately and opens the recording panel; undo and redo
     * are hidden while recording, and exitActorAddMode shows them again.
     */
    private void enterSoundRecordMode(DecoLayer2 targetLayer) {
        setUIState(EDIT_STATE.EDIT_STATE_ADD_SOUND_RECORD);

        cmdStop();

        showTopMenu(false);

        mBtnClipAdd.setVisibility(View.GONE);
        mBtnUndo.setVisibility(View.GONE);
        mBtnRedo.setVisibility(View.GONE);

        mClipTimelineController.showTransitionViews(false);

        SoundRecordData recordingData = addNewSoundRecord();

        mDecoTimelineController.enterDecoEditMode(targetLayer, recordingData);

        // Resize handles are removed so the recording deco cannot be dragged while it grows.
        targetLayer.removeAdjustHandles();

        // The panel covers the deco layer, clip timeline and time panel: heights of 120, 80 and 40
        // px give 240 px.
        int containHeight = targetLayer.getHeight() + mContainerClipTimeline.getHeight() + mContainerTimePanel.getHeight();

        mAudioRecordingController = new AudioRecordController(containHeight, recordingData, mProject.getDuration(), new AudioRecordController.Delegate() {
            @Override
            public CMTime onPrepareRecording(AudioRecordController audioRecordController, SoundRecordData recordData) {
                // Before recording: stop, hide the play controls, freeze the clip timeline and
                // ruler, and return the playhead as the recording start.
                cmdStop();
                hidePlayControlUI();
                mClipTimelineController.lockInteraction();
                mScrollViewTimeline.setScrollEnable(false);

                return mPlayerController.getCurrentTime();
            }

            @Override
            public void onStartRecording(AudioRecordController audioRecordController, SoundRecordData recordData) {
                // Playback across the whole project drives the recording; reaching the end calls
                // finishRecordingEx from ComplexPlayer_onEOS.
                seekToTimeAndPlay(mPlayerController.getCurrentTime(), null);
            }

            @Override
            public void onStopRecording(AudioRecordController audioRecordController, SoundRecordData recordData) {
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
                seekToTimeAndUpdate(recordData.getTimeRange().start, true, null);
            }

            @Override
            public void onDecoUpdate(AudioRecordController audioRecordController, SoundRecordData recordData) {
                // Only the layout is refreshed while recording; the full reload happens in
                // onComplete.
                targetLayer.decoDuration(recordData).updateLayout();
            }

            @Override
            public void onComplete(AudioRecordController audioRecordController, SoundRecordData recordData) {
                cmdStop();

                targetLayer.decoDuration(recordData).reload();

                // Cleared before exitActorAddMode so updateToTime stops feeding time to the
                // finished recorder.
                mAudioRecordingController = null;

                exitActorAddMode();

                // Recorded with performAction false because the deco has existed since recording
                // began.
                Action_DecoAdd action = new Action_DecoAdd(recordData.identifier(), mPlayerController.getCurrentTime(), recordData.representation());
                pushAction(action, false);

                enterDecoEditMode(targetLayer, recordData);
            }

            @Override
            public void onCancel(AudioRecordController audioRecordController, SoundRecordData recordData) {
                // A cancelled recording is deleted directly, with no undo action, and the deco
                // timeline leaves the edit mode it entered.
                cmdStop();

                deleteDecoData(recordData);

                mDecoTimelineController.exitEditMode();

                mClipTimelineController.showTransitionViews(true);

                mAudioRecordingController = null;

                exitActorAddMode();
            }
        });

        mAudioRecordingController.setCurrentTime(mPlayerController.getCurrentTime());

        mDecoAddRouter.setRoot(RouterTransaction.with(mAudioRecordingController)
                .pushChangeHandler(new VerticalChangeHandler(200))
                .popChangeHandler(new VerticalChangeHandler(200)));

        mContainerDecoAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Picks one photo from the album; the first selected item becomes the PIP image if it can be
     * read.
     */
    private void enterPIPImageAddMode(DecoLayer2 targetLayer) {
        setUIState(EDIT_STATE.EDIT_STATE_ADD_PIP_IMAGE);

        cmdStop();

        AlbumController albumController = new AlbumController(AlbumManager.TYPE_PHOTO, AlbumManager.FILTER_PHOTO_NO_GIF, false, false, new AlbumController.Delegate() {
            @Override
            public void onComplete(AlbumController albumController, List<AlbumMediaItem> list) {
                boolean bValid = false;
                PIPImageData pipImageData = null;

                if (list != null && list.size() != 0) {
                    pipImageData = new PIPImageData(list.get(0));
                    bValid = pipImageData.isValid();
                }

                // The album is popped and the state reset before adding, because enterDecoEditMode
                // only proceeds from EDIT_STATE_NONE.
                getRouter().popCurrentController();

                setUIState(EDIT_STATE.EDIT_STATE_NONE);

                if (bValid) {
                    addNewPIPImageDeco(pipImageData, targetLayer);

                    Action_DecoAdd action = new Action_DecoAdd(pipImageData.identifier(), mPlayerController.getCurrentTime(), pipImageData.representation());
                    pushAction(action, false);

                    enterDecoEditMode(targetLayer, pipImageData);
                } else {
                    // An image that cannot be read is only logged, and nothing is added.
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
        // Opens the sticker panel for sticker or label decos; decoType selects which assets it
        // offers.
        cmdStop();

        setUIState(editState);

        showTopMenu(false);
        hidePlayControlUI();

        mBtnClipAdd.setVisibility(View.GONE);

        mStickerAddController = new StickerAddController(decoType, mProject, mPlayerController, targetLayer,
                new StickerAddController.Delegate() {
                    @Override
                    public void StickerAddController_onDone(StickerAddController controller, DecoData data, NSDictionary representation, boolean byDoubleTap) {
                        // The panel reference is dropped before exitActorAddMode so double taps no
                        // longer reach it.
                        mStickerAddController = null;
                        exitActorAddMode();

                        if (data != null) {
                            Action_DecoAdd action = new Action_DecoAdd(data.identifier(), mPlayerController.getCurrentTime(), data.representation());
                            pushAction(action, false);

                            // The layer is looked up by the deco's type rather than taken from
                            // targetLayer.
                            DecoLayer2 decoLayer = mDecoTimelineController.getDecoLayerByType(data.type());
                            enterDecoEditMode(decoLayer, data);

                            // The text editor opens only for label decos, and only when byDoubleTap
                            // is set.
                            if (data.type().equals("label") && byDoubleTap){
                                showTextEditViewController(data);
                            }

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

    /**
     * Caption flow: the panel adds the deco itself, and this delegate records the add, opens deco
     * edit mode and optionally the text editor.
     */
    private void enterCaptionAddMode(EDIT_STATE editState, DecoLayer2 targetLayer){
        cmdStop();

        setUIState(editState);

        showTopMenu(false);
        hidePlayControlUI();

        mBtnClipAdd.setVisibility(View.GONE);

        mCaptionAddController = new DecoCaptionAddController(mProject, mPlayerController, targetLayer, new DecoCaptionAddController.Delegate() {
            @Override
            public void onComplete(DecoCaptionAddController controller, DecoData data, NSDictionary representation, boolean byDoubleTap) {
                mCaptionAddController = null;
                exitActorAddMode();

                if (data != null) {
                    Action_DecoAdd action = new Action_DecoAdd(data.identifier(), mPlayerController.getCurrentTime(), data.representation());
                    pushAction(action, false);

                    enterDecoEditMode(targetLayer, data);

                    // The text editor opens for any caption when byDoubleTap is set.
                    if (byDoubleTap){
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

    /**
     * Text flow: editNow from the panel decides whether the text editor opens at once.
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
                mTextAddController = null;
                exitActorAddMode();
                if(data != null) {
                    CMTime curPlayerTime = mPlayerController.getCurrentTime();
                    pushAction(new Action_DecoAdd(data.identifier(), curPlayerTime, data.representation()), false);

                    enterDecoEditMode(targetLayer, data);

                    if(editNow) {
                        showTextEditViewController(data);
                    }

                    if (data.isAvailable() == false)
                        showPaidFeatureDialog();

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

    /**
     * Closes the open add panel and restores the controls hidden by the add modes, including undo
     * and redo hidden by recording; the container hides after 200 ms so the panel can slide out.
     */
    private void exitActorAddMode() {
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

    /**
     * Only from EDIT_STATE_NONE. Hides the menus, highlights the deco's range on the clip
     * timeline, opens its menu, lets the player edit it if it is editable, and limits the ruler to
     * the deco's pixel range.
     */
    private void enterDecoEditMode(DecoLayer2 targetLayer, DecoData divDeco) {
        if(!isUIState(EDIT_STATE.EDIT_STATE_NONE))
            return;
        setUIState(EDIT_STATE.EDIT_STATE_DECO);

        lockInteraction();
        cmdStop();
        showHelpTooltips(false);
        showTopMenu(false);
        showBottomMenu(false);
        mBtnClipAdd.setVisibility(View.GONE);

        // Looked up before entering edit mode; its time and pixel ranges drive the highlight and
        // the scroll limit.
        DecoDurationBase durationInfo = targetLayer.decoDuration(divDeco);

        // enter deco edit mode.
        mDecoTimelineController.enterDecoEditMode(targetLayer, divDeco);
        mClipTimelineController.showTransitionViews(false);
        mClipTimelineController.setHighlightRange(durationInfo.getTimeRange());

        // The deco menu covers the layer, clip timeline and time panel, the same sum used for the
        // recording panel.
        int decoMenuHeight = targetLayer.getHeight() + mContainerClipTimeline.getHeight() + mContainerTimePanel.getHeight();
        mDecoMenuController = new DecoMenuController(decoMenuHeight, divDeco, true, true, mPlayerController, this);
        mDecoMenuController.setCurrentTime(mPlayerController.getCurrentTime());
        mDecoMenuRouter.setRoot(RouterTransaction.with(mDecoMenuController)
                .pushChangeHandler(new VerticalChangeHandler(200))
                .popChangeHandler(new VerticalChangeHandler(200)));
        mContainerDecoMenu.setVisibility(View.VISIBLE);

        if(divDeco.isEditable()) {
            mPlayerController.enableDecoEdit(true);
            mPlayerController.setEditDeco(divDeco);
        }
        else {
            mPlayerController.enableDecoEdit(false);
        }

        CMTime curT = mPlayerController.getCurrentTime();
        // If the playhead is outside the deco, the scroll range is opened to infinite while
        // gliding to the deco start and clamped afterwards; with a deco at 12 to 15 s and the
        // playhead at 4 s, the ruler glides to 12 s before being limited.
        if (divDeco.containsTime(curT) == false) {
            lockInteraction();
            mScrollViewTimeline.setIgnoreScrollingEvent(true);
            mScrollViewTimeline.setScrollRange(CGRange2.newInfiniteRange());
            seekToTimeAndUpdate(divDeco.getTimeRange().start, true, () -> {
                if(isViewDestroyed())
                    return;
                mScrollViewTimeline.setScrollRange(durationInfo.getPixelRange().copy());
                mScrollViewTimeline.setIgnoreScrollingEvent(false);
                unlockInteraction();
            });
        } else {
            mScrollViewTimeline.setScrollRange(durationInfo.getPixelRange().copy());
            unlockInteraction();
        }
    }

    /**
     * Guarded by the menu reference rather than the state. EDIT_STATE_CHANGING holds off new modes
     * until the delayed runnable sets EDIT_STATE_NONE and hides the container.
     */
    private void exitDecoEditMode() {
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
        // Callbacks are turned off before the reference is dropped so the popping menu cannot
        // report back into this controller.
        mDecoMenuController.enableCallbacks(false);
        mDecoMenuController = null;
        mUIHandler.postDelayed(() -> {
            unlockInteraction();
            if(isViewDestroyed())
                return;

            setUIState(EDIT_STATE.EDIT_STATE_NONE);
            mContainerDecoMenu.setVisibility(View.GONE);
        }, 200);

        // Saved last, once the edits from this session are final.
        saveProject(mProject, false);
    }

    /**
     * Refreshes every time-based view to the player's time, or to zero before the player exists.
     */
    public void updateToCurrentTime() {
        if(isViewDestroyed())
            return;
        CMTime curTime = (mPlayerController!=null)? mPlayerController.getCurrentTime():CMTime.kCMTimeZero();
        updateToTime(curTime);
    }

    @Override
    public void updateToTime(@NonNull CMTime time) {
        if (isViewDestroyed()) {
            return;
        }
        // Every view is refreshed to the player's current time read here; the time argument itself
        // is not read.
        CMTime curTime = (mPlayerController!=null)? mPlayerController.getCurrentTime():CMTime.kCMTimeZero();
        super.updateToTime(curTime);
        updatePlayButton();
        updateTimeInfo();

        if(mClipTimelineController != null) {
            mClipTimelineController.updateToTime(curTime);
        }

        if(mDecoTimelineController != null) {
            // The deco timeline gets the scroll offset before the time so its visible part matches
            // the ruler.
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

    /**
     * Refreshes state that does not depend on time: undo buttons, page focus, lock indicators and
     * the export badge.
     */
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

        // The playhead uses the MMSS_S formatter and the duration the MMSS formatter, both fed
        // milliseconds.
        mTvCurrentTime.setText(TimeConvert.timeToStringMMSS_S((long)curTime.getMilliseconds()));
        mTvDuration.setText(TimeConvert.timeToStringMMSS((long)mProject.getDuration().getMilliseconds()));
    }

    /**
     * Focuses the bottom button whose Integer tag equals the deco timeline page; the (int) casts
     * need configureUI to have replaced the string tags first.
     */
    private void updateBtmMenuUI() {
        int pageNo = mDecoTimelineController.getCurrentPageNo();
        mBtnBottomAudio.setFocus(pageNo == (int)mBtnBottomAudio.getTag());
        mBtnBottomSticker.setFocus(pageNo == (int)mBtnBottomSticker.getTag());
        mBtnBottomText.setFocus(pageNo == (int)mBtnBottomText.getTag());
        mBtnBottomPIP.setFocus(pageNo == (int)mBtnBottomPIP.getTag());
        mBtnBottomFilter.setFocus(pageNo == (int)mBtnBottomFilter.getTag());
    }

    /**
     * Called after a store visit so every open panel and menu re-checks which items are locked.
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
        // Undo and redo use the focus color when available and dark gray when not.
        mBtnUndo.setColorFilter( mActionManager.canUndo() ? ColorManager.Focus_Color : Color.DKGRAY);
        mBtnUndo.setEnabled(mActionManager.canUndo());
        mBtnRedo.setColorFilter( mActionManager.canRedo() ? ColorManager.Focus_Color : Color.DKGRAY);
        mBtnRedo.setEnabled(mActionManager.canRedo());
    }

    private void updateExportBtn() {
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
        // The export badge is refreshed with every top menu toggle.
        updateExportBtn();
    }

    /**
     * Slides the bottom menu within the control area: with a 400 px area and an 80 px menu it
     * moves to y 320 when shown and to 400, just below, when hidden. Four page buttons follow the
     * visible flag.
     */
    private void showBottomMenu(boolean visible) {
        if(visible) {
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

    /**
     * Opens the inline text editor for label, text or caption decos. A copy taken now becomes the
     * before value of the Action_DecoSetText pushed when editing finishes; edits in between go
     * straight to the deco and its view.
     */
    private void showTextEditViewController(DecoData decoData) {
        if (decoData != null && mTextEditController2 == null) {
            RadioSelector selector = null;
            // Captions that support a name get a selector so the user can switch between the name
            // field and the text field.
            if (decoData.type().equals("caption")) {
                CaptionDecoData2 captionData = (CaptionDecoData2) decoData;
                if (captionData.supportsName()) {
                    selector = new RadioSelector(getApplicationContext(), captionData.getSelectorItemList(), 0);
                }
            }
            String defaultDecoString = getResources().getString(R.string.editor_common_placeholder);
            OverlayDeco deco = mPlayerController.findOverlayDeco(decoData);
            DecoDurationBase decoDuration = mDecoTimelineController.getDecoLayerByType(decoData.type())
                    .decoDuration(decoData);
            // kept to build the undo action when editing finishes
            DecoData backupDecoData = decoData.copy();
            mTextEditController2 = new TextEditController2(selector, mMenuAreaHeight, mKeyboardHeightProvider,
                    new TextEditController2.Delegate() {
                @Override
                public boolean TextEditView_useHAlignment(TextEditController2 controller, int index) {
                    // Horizontal alignment is offered only for text decos; other types report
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
                        // Alignment changes redraw the text view at once but are not recorded on
                        // their own; they end up in the after copy taken in onFinish.
                        int attrAlignment = VMAttrText.layoutAlignmentToAttrAlignment(alignment);
                        TextDeco textDeco = (TextDeco) deco;
                        textDeco.getTextData().mAttrText.setHorizontalAlignment(attrAlignment);
                        textDeco.setDrawMode(TextDeco.DRAW_MODE_REDRAW);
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
                    // A deco still showing the placeholder opens with an empty field, so the user
                    // does not edit the placeholder text.
                    return text.equals(defaultDecoString) ? "" : text;
                }

                @Override
                public void TextEditView_changedText(TextEditController2 controller, int index, int start,
                        int before, int count, String text) {
                    // Each keystroke updates the live deco; for captions with a name, index 0
                    // writes the name and index 1 the text. Unknown types return before any
                    // redraw.
                    switch (decoData.type()) {
                        case "label":
                            ((LabelActor) deco).setText(text);
                            break;
                        case "text": {
                            TextDeco textDeco = (TextDeco) deco;
                            textDeco.getTextData().mAttrText.updateText(text);
                            textDeco.setDrawMode(TextDeco.DRAW_MODE_REDRAW);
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
                    // Redraws the deco view and refreshes its timeline duration view after every
                    // change.
                    deco.invalidate();
                    deco.update();
                    decoDuration.update();
                }

                @Override
                public void TextEditView_onFinish(TextEditController2 controller) {
                    // The editor closes first, which also saves the project.
                    GreatVideoEditorController.this.hideTextEditViewController();
                    String currentText;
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
                    // performAction true reapplies the after copy through applyText, which also
                    // refreshes the timeline entry and the view.
                    Action_DecoSetText action = new Action_DecoSetText(decoData.identifier(),
                            GreatVideoEditorController.this.mPlayerController.getCurrentTime(), backupDecoData,
                            decoData.copy());
                    GreatVideoEditorController.this.pushAction(action, true);
                }
            });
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
     * Lets the editor finish before it is popped, clears the guard reference so another editor can
     * open, and saves.
     */
    private void hideTextEditViewController() {
        mTextEditController2.willFinish();
        getRouter().popCurrentController();
        mTextEditController2 = null;
        saveProject(mProject, false);
    }

    /**
     * Deactivates the player while the store covers the editor; completion refreshes every lock
     * indicator.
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

    /**
     * Replaces any current toast with the paid-feature message; when the toast view has a
     * background it is tinted with the app color.
     */
    private void showPaidFeatureDialog() {
        Toast previousToast = this.mToast;
        if (previousToast != null) {
            previousToast.cancel();
        }
        String message = getResources().getString(R.string.editor_paid_feature_title) + " - "
                + getResources().getString(R.string.editor_paid_feature_desc);
        this.mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        this.mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DpConverter.dpToPx(40));
        if (this.mToast.getView().getBackground() != null) {
            this.mToast.getView().getBackground().setColorFilter(ColorManager.Vimo_Color, PorterDuff.Mode.SRC_IN);
        }
        this.mToast.show();
    }

    @Override
    public void ComplexPlayer_onReady(ComplexPlayerController controller) {
        // Readiness clears the wait overlay and seeks to the current time to draw the first frame
        // and sync the ruler.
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
            // The ruler follows the player's own current time rather than the time argument.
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
            // At end of stream the ruler is put at the full width of the clip timeline.
            mScrollViewTimeline.setScrollX_NoCallbacks(mClipTimelineController.getTotalWidth());
            updateToCurrentTime();
            AudioRecordController recordingController = this.mAudioRecordingController;
            if (recordingController != null) {
                // An open recording is finished when playback reaches the end.
                recordingController.finishRecordingEx();
            }
            if (DEBUG_REPEAT) {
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
        // Called before the player finishes, so the editor stops using it and freezes the ruler.
        deactivate();
    }

    @Override
    public void ClipTimeline_willChangeClipTimeRange(VisualClip clip) {
        cmdStop();
        // The clip menu is locked while the clip edge is dragged.
        ClipMenuController clipMenuController = this.mClipMenuController;
        if (clipMenuController != null) {
            clipMenuController.lockInteraction();
        }
        // remember the state before trimming so the change can be undone
        mClipEdit_beforeDecoState = mProject.decoState_snapshot();
        mClipEdit_beforeClipSrcRange = clip.getSourceTimeRange();
        mClipEdit_beforeTimePos = mPlayerController.getCurrentTime();
        mUndoUIStateBackup = mBtnUndo.getVisibility() == View.VISIBLE;
        showUndoRedoUI(false);
    }

    @Override
    public void ClipTimeline_isChangingClipTimeRange(VisualClip clip) {
        updateTimeInfo();
    }

    @Override
    public void ClipTimeline_didChangeClipTimeRange(VisualClip clip) {
        CMTime currentTime = mPlayerController.getCurrentTime();
        // Recorded with performAction false because the drag already changed the clip; the after
        // time is the playhead now.
        pushAction(new Action_ClipSetTimeRange(clip.mIdentifier, mClipEdit_beforeTimePos, currentTime,
                mClipEdit_beforeDecoState, mClipEdit_beforeClipSrcRange, clip.getSourceTimeRange()), false);
        // After a trim only the decos are reloaded in the player.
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
     * Opens the clip menu on the first tap; with the menu open, tapping another clip moves the
     * playhead into it, and tapping the selected clip does nothing.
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

    /**
     * Same pattern for transitions: open the menu, or glide to another transition's clip end.
     */
    @Override
    public void ClipTimeline_selectTransitionView(ClipTransitionView view) {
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
            seekToTimeAndUpdate(view.getClipView().getVisualClip().getClipEndTime(), true, null);
        }
    }

    /**
     * Zoom changes the pixels per second, so the ruler is re-placed from the playhead time and, in
     * deco mode, the scroll limit is recomputed. Scrolling stays disabled until
     * ClipTimeline_finishedTouchEvent.
     */
    @Override
    public void ClipTimeline_zoom(ClipTimelineController controller) {
        mScrollViewTimeline.setScrollEnable(false);
        mScrollViewTimeline.setIgnoreScrollingEvent(true);
        setScrollX_noCallback((int) TimePixelConverter.shared().timeToPixel(mPlayerController.getCurrentTime()), false,
                null);
        mDecoTimelineController.update();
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
        // The open clip menu follows the clip that gets focus.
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
            // The transition menu switches to the pair formed by the focused clip and the next
            // one.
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
        cmdStop();
        // performAction true applies the transition, and the action sets its own after time to the
        // clip end.
        pushAction(new Action_TransitionSetValue(clip.mIdentifier, clip.mClipTimeRange.getEnd(), beforeTransition,
                afterTransition), true);
        // the transition range starts inside the preceding clip
        CMTimeRange range = CMTimeRange.Make(clip.mClipTimeRange.getEnd(), clip.getEndTransition().mDuration);
        // With the clip ending at 10 s, a 1 s transition and 0.5 s of it shown inside the
        // preceding clip, the preview range runs from 9.5 to 10.5 s.
        range.start = CMTime.Sub(range.start, clip.getEndTransition().uiDurationInBeforeClip());
        // A preview plays that range, except that a None transition only seeks to its start.
        if (preview) {
            if (clip.getEndTransition().isNone()) {
                seekToTimeAndUpdate(range.start, false, null);
            } else {
                seekToTimeAndPlay(range.start, range);
            }
        }
    }

    @Override
    public void ClipTransition_showStore(TransitionMenuController controller, String storeId) {
        showPaidFeatureDialog();
    }

    @Override
    public void ClipTransition_applyAll(TransitionMenuController controller, VisualClip clip,
            VisualClipTransition transition) {
        // Applies the chosen transition type and duration as one undoable
        // Action_TransitionApplyAll, then glides to its after time.
        if (clip != null && transition != null) {
            cmdStop();
            Action_TransitionApplyAll action = new Action_TransitionApplyAll(clip.mIdentifier,
                    clip.mClipTimeRange.getEnd(), transition.mType, transition.mDuration);
            pushAction(action, true);
            seekToTimeAndUpdate(action.getAfterTime(), true, null);
        }
    }

    @Override
    public void ClipTransition_prev(TransitionMenuController controller, VisualClip clip) {
        // Steps the menu to the previous clip's transition when there is a previous clip.
        if (clip != null && clip.mClipIndex > 0) {
            VisualClip previousClip = mProject.getVisualClipAtIndex(clip.mClipIndex - 1);
            mClipTimelineController.selectTransitionByClip(previousClip);
            seekToTimeAndUpdate(previousClip.mClipTimeRange.getEnd(), true, null);
        }
    }
    @Override
    public void ClipTransition_next(TransitionMenuController controller, VisualClip srcClip) {
        // Steps the menu to the next clip's transition and glides to that clip's end.
        if(srcClip == null) return;
        VisualClip nextClip = mProject.getVisualClipAtIndex(srcClip.mClipIndex + 1);
        mClipTimelineController.selectTransitionByClip(nextClip);
        seekToTimeAndUpdate(nextClip.mClipTimeRange.getEnd(), true, null);
    }
    @Override
    public void ClipCmd_showInfo(ClipMenuController controller, VisualClip srcClip) {
        if(srcClip == null) return;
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
        if(dir == ClipMenuController.CLIP_CMD_MOVE_TO_LEFT) {
            if(clip.mClipIndex == 0) shouldProcess = false;
            else {
                newIndex = clip.mClipIndex - 1;
                shouldProcess = true;
            }
        } else if(dir == ClipMenuController.CLIP_CMD_MOVE_TO_RIGHT) {
            if(clip.mClipIndex + 1 == mProject.getVisualClipList().size()) shouldProcess = false;
            else {
                newIndex = clip.mClipIndex + 1;
                shouldProcess = true;
            }
        }
        // Moving past either end does nothing except re-enable interaction.
        if(shouldProcess == false) { EditorNotiHelper.enableInteraction(); return; }
        cmdStop();
        // The action snapshots transitions and decos on its first run and sets its after time to
        // the moved clip's start.
        Action_ClipMove action = new Action_ClipMove(clip.mIdentifier, mPlayerController.getCurrentTime(), oldIndex, newIndex);
        pushAction(action, true);
        seekToTimeAndUpdate(action.getAfterTime(), false, null);
    }
    @Override
    public void ClipCmd_deleteClip(ClipMenuController controller) {
        // Deletes the clip as an Action_ClipDelete, then seeks to the start of the clip that now
        // occupies the deleted index; after deleting the last clip the current time is kept.
        CMTime currTime = mPlayerController.getCurrentTime();
        VisualClip clip = controller.getVisualClip();
        int index = clip.mClipIndex;
        cmdStop();
        List<VisualClip> clipList = new ArrayList<>(1);
        clipList.add(clip);
        Action_ClipDelete delAction = new Action_ClipDelete(currTime, clipList, index);
        pushAction(delAction, true);
        clip = mProject.getVisualClipAtIndex(index);
        CMTime seekTime = currTime;
        if(clip != null) seekTime = clip.getClipStartTimeWithMargin();
        // The after time can be set only now, after the deletion has shifted the clips.
        delAction.setAfterTime(seekTime);
        // The clip menu stays locked until the glide finishes.
        if(mClipMenuController != null) mClipMenuController.lockInteraction();
        seekToTimeAndUpdate(seekTime, true, () -> {
            if(isViewDestroyed() == false) { if(mClipMenuController != null) mClipMenuController.unlockInteraction(); }
        });
    }
    @Override
    public void ClipCmd_splitClip(ClipMenuController controller) {
        CMTime currTime = mPlayerController.getCurrentTime();
        VisualClip clip = controller.getVisualClip();
        // The split point is the playhead; the action stores it as the before time and sets the
        // after time to the first half's end.
        Action_ClipSplit splitAction = new Action_ClipSplit(clip.mIdentifier, currTime);
        pushAction(splitAction, true);
        seekToTimeAndUpdate(splitAction.getAfterTime(), false, null);
    }
    @Override
    public void ClipCmd_duplicateClip(ClipMenuController controller) {
        // Inserts a copy right after the source clip and glides to the copy's start, which is
        // known only after the insert.
        VisualClip srcClip = controller.getVisualClip();
        VisualClip newClip = srcClip.copy();
        int newClipIndex = srcClip.mClipIndex + 1;
        cmdStop();
        List<VisualClip> clipList = new ArrayList<>(1);
        clipList.add(newClip);
        Action_ClipAdd addAction = new Action_ClipAdd(mPlayerController.getCurrentTime(), clipList, newClipIndex);
        pushAction(addAction, true);
        addAction.setAfterTime(newClip.getClipStartTimeWithMargin());
        seekToTimeAndUpdate(addAction.getAfterTime(), true, null);
    }
    /**
     * Edits framing in a separate screen on a one-clip temporary project built from a copy of the
     * clip, with this project's properties and aspect ratio; only the resulting transform is
     * written back as an Action_ClipSetTransform.
     */
    @Override
    public void ClipCmd_resizeClip(ClipMenuController controller) {
        cmdStop(); deactivate();
        VisualClip srcClip = mClipTimelineController.getSelectVisualClip();
        VisualClip tempClip = srcClip.copy();
        Project tempProject = Project.createNewWithType(ProjectKey.INSTANCE.getPROJECT_TYPE_GREAT_VIDEO());
        tempProject.addClip(tempClip);
        tempProject.setProperties(new ProjectProperty(mProject.getProperties()));
        tempProject.setAspectRatio(mProject.getAspectRatio());
        // The resize screen opens at the same position inside the clip, given relative to the
        // clip's display range.
        CMTime editTime = srcClip.getDisplayTimeRange().getRelativePosition(mPlayerController.getCurrentTime());
        VisualClip.Transform beforeTransform = srcClip.getTransform();
        ClipResizeController clipResizeController = new ClipResizeController(tempProject, editTime, new ClipResizeController.Delegate() {
            @Override
            public void onComplete(ClipResizeController controller) {
                getRouter().popCurrentController();
                Action_ClipSetTransform action = new Action_ClipSetTransform(srcClip.mIdentifier, mPlayerController.getCurrentTime(), beforeTransform, tempClip.getTransform());
                pushAction(action, true);
                saveProject(mProject, false);
                seekToTimeAndUpdate(mPlayerController.getCurrentTime(), false, null);
            }
            @Override
            public void onCancel(ClipResizeController controller) {
                // Cancel discards the temporary project and only redraws the current frame.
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
    /**
     * Trims or extends the source range around the playhead in one step. The change is applied
     * directly and then recorded with performAction false, together with a deco snapshot taken
     * first.
     */
    @Override
    public void ClipCmd_changeTimeRange(ClipMenuController controller, int cmdType) {
        cmdStop();
        Project.DecoState decoState = mProject.decoState_snapshot();
        VisualClip srcClip = controller.getVisualClip();
        CMTime currTime = mPlayerController.getCurrentTime();
        CMTimeRange oldTimeRange = srcClip.getSourceTimeRange();
        CMTime srcCurrTime = srcClip.toSrcTime(currTime);
        CMTimeRange newTimeRange;
        // 1: extend start to zero, 2: trim start at playhead, 3: trim end at playhead, 4: extend end to full duration
        if(cmdType == ClipMenuController.CLIP_CMD_TIMERANGE_START_FROM_CURRENT) {
            // Starting at the playhead keeps half the start transition's overlap before it: a
            // source playhead at 6 s with a 0.5 s half overlap gives a new start of 5.5 s, never
            // below 0.
            CMTime startTime = CMTime.Sub(srcCurrTime, srcClip.getStartTransition().overlapHalfDuration());
            startTime = CMTime.Max(CMTime.kCMTimeZero(), startTime);
            newTimeRange = CMTimeRange.MakeFromTo(startTime, oldTimeRange.getEnd());
        } else if(cmdType == ClipMenuController.CLIP_CMD_TIMERANGE_END_TO_CURRENT) {
            // Ending at the playhead adds half the end transition's overlap, capped at the current
            // source end.
            CMTime endTime = CMTime.Add(srcCurrTime, srcClip.getEndTransition().overlapHalfDuration());
            endTime = CMTime.Min(endTime, srcClip.getSourceTimeRange().getEnd());
            newTimeRange = CMTimeRange.MakeFromTo(oldTimeRange.start, endTime);
        } else if(cmdType == ClipMenuController.CLIP_CMD_TIMERANGE_START_FROM_FIRST) {
            newTimeRange = CMTimeRange.MakeFromTo(CMTime.kCMTimeZero(), oldTimeRange.getEnd());
        } else if(cmdType == ClipMenuController.CLIP_CMD_TIMERANGE_END_TO_LAST) {
            newTimeRange = CMTimeRange.MakeFromTo(oldTimeRange.start, srcClip.fullDuration());
        } else {
            oldTimeRange.copy();
            return;
        }
        mProject.beginUpdate();
        srcClip.setSourceTimeRange(newTimeRange);
        mProject.commitUpdate();
        CMTime seekTime;
        // Extending the start to zero shifts the same source frame later, so the seek converts the
        // old source time to its new global time; trimming the start seeks to the clip start; the
        // other cases keep the playhead.
        if(cmdType == ClipMenuController.CLIP_CMD_TIMERANGE_START_FROM_FIRST) seekTime = srcClip.toGlobalTime(srcCurrTime);
        else if(cmdType == ClipMenuController.CLIP_CMD_TIMERANGE_START_FROM_CURRENT) seekTime = srcClip.mClipTimeRange.start;
        else seekTime = currTime.copy();
        action_support_updateClipTimeline(srcClip);
        action_support_updateDecoTimeline(null);
        action_support_reloadPlayer();
        action_support_updateClipMenu();
        seekToTimeAndUpdate(seekTime, false, null);
        Action_ClipSetTimeRange action = new Action_ClipSetTimeRange(srcClip.mIdentifier, currTime, seekTime, decoState, oldTimeRange, newTimeRange);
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
            CMTime interval = CMTime.Min(VimoModuleConfig.SOUND_ANI_DURATION_CMTIME, srcClip.getDisplayTimeRange().halfDuration());
            playStartTime = srcClip.getDisplayTimeRange().start;
        } else if(oldSettings.mAudioFadeOut != settings.mAudioFadeOut) {
            CMTime interval = CMTime.Min(VimoModuleConfig.SOUND_ANI_DURATION_CMTIME, srcClip.getDisplayTimeRange().halfDuration());
            // The fade-out preview starts one fade interval before the display end: a clip at 3 to
            // 9 s with a 1 s interval plays from 8 s, and a clip shorter than twice the interval
            // uses half its length.
            playStartTime = CMTime.Sub(CMTime.Add(srcClip.getDisplayTimeRange().start, srcClip.getDisplayTimeRange().duration), interval);
        } else {
            playStartTime = mPlayerController.getCurrentTime();
        }
        seekToTimeAndPlay(playStartTime, null);
    }
    @Override
    public void ClipCmd_changeClipSpeed(ClipMenuController controller, float newSpeed) {
        cmdStop();
        VisualClip srcClip = controller.getVisualClip();
        // The action computes its after time so the same source frame stays under the playhead at
        // the new speed.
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
        // Interaction is re-enabled here because no seek follows to do it.
        EditorNotiHelper.enableInteraction();
    }
    @Override
    public void ClipCmd_changeFilter(ClipMenuController controller, float beforeStrength, String beforeName) {
        cmdStop();
        VisualClip srcClip = controller.getVisualClip();
        // The before values come from the menu and the after values are read from the clip.
        Action_ClipChangeFilterSettings action = new Action_ClipChangeFilterSettings(srcClip.mIdentifier, mPlayerController.getCurrentTime(), beforeStrength, beforeName, srcClip.mFilterStrength, srcClip.mFilterName);
        pushAction(action, true);
    }
    @Override
    public void ClipCmd_changeAdjustment(ClipMenuController controller, FrameAdjust adjust) {
        cmdStop();
        VisualClip srcClip = controller.getVisualClip();
        // Here adjust is passed as the before value and a copy of the clip's current adjustment as
        // the after value.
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
        // The bottom menu focus follows the deco timeline's page.
        updateBtmMenuUI();
    }

    /**
     * 映像クリップ　背景色変更アクション
     */
    public class Action_ClipChangeBgColor extends Action_ClipBase
    {
        private ColorInfo mBeforeColor;
        private ColorInfo mAfterColor;

        public Action_ClipChangeBgColor(@NonNull UUID clipid, @NonNull CMTime createTime, @NonNull ColorInfo before, ColorInfo after)
        {
            super(clipid, createTime);

            // Both colors are copied so later changes to the caller's objects do not alter the
            // stored states.
            mBeforeColor = before.copy();
            mAfterColor = after.copy();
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
    public class Action_ClipSetTransform extends Action_ClipBase {
        private VisualClip.Transform mBeforeTransform;
        private VisualClip.Transform mAfterTransform;
        public Action_ClipSetTransform(@NonNull UUID clipID, @NonNull CMTime beforeTime, @NonNull VisualClip.Transform beforeTransform, VisualClip.Transform afterTransform) {
            super(clipID, beforeTime);
            // Copies keep the stored transforms independent of the live clip's transform.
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

    /**
	 * Undoable deco deletion. It keeps the deco's representation so that undo can re-add it under
	 * the same ID.
     *
     * This undoable deco deletion keeps the deco's serialized info, so undo can rebuild it with
     * the same UUID.
     */
    public class Action_DecoDelete extends Action_DecoBase
    {
        /**
         * Serialized deco taken before deletion; undo rebuilds the deco from it.
         */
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
            GreatVideoEditorController.this.action_deco_add(mDecoID, mDecoInfo);
        }

        @Override
        public String getDisplayName()
        {
            return GreatVideoEditorController.this.getResources().getString( R.string.action_name_deco_delete);
        }
    }

	/**
	 * Switches whether a deco uses multiple action frames; redo and undo pass the stored flags.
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
     * Restores a deco from whole serialized states, used for duration drags, template changes and
     * action frame edits; both dictionaries must come from representation() of the same deco.
     */
    public class Action_DecoUpdateContent extends Action_DecoBase
    {
        private NSDictionary mBeforeInfo;
        private NSDictionary mAfterInfo;

        public Action_DecoUpdateContent(@NonNull UUID decoID, @NonNull CMTime insertTime, @NonNull NSDictionary before, NSDictionary after)
        {
            super(decoID, insertTime);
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

	@Override
	public void DecoTimeline_onBtnAdd(DecoTimelineController decoTimelineController, DecoTimelinePageController decoTimelinePageController, DecoLayer2 decoLayer2)
	{
		ActorData decoData;

		if(!isUIState(EDIT_STATE.EDIT_STATE_NONE))
			return;

		// Interaction is disabled until the chosen path finishes; unsupported types re-enable it
		// at once.
		EditorNotiHelper.disableInteraction("DecoTimeline_onBtnAdd");
		mDecoTimelineController.removeHelp();

		String decoType = decoLayer2.getDecoType();
		switch(decoType)
		{
			case "text":
				enterTextAddMode(EDIT_STATE.EDIT_STATE_ADD_TEXT, decoLayer2);
				break;
			case "fx_mosaic":
				// Mosaic, filter and adjustment decos are added directly at the playhead, recorded
				// without re-running, and opened for editing.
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
				// A new template deco starts from the first entry of the template list.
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
			// These types have no add flow here and fall through to the default.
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
		// Selecting a deco in the timeline opens it only when no other mode is active.
		if(!isUIState(EDIT_STATE.EDIT_STATE_NONE))
			return;

		enterDecoEditMode(decoLayer2, decoDuration.getDecoData());
	}
	@Override
	public void DecoTimeline_onSelectActionFrame(DecoTimelineController decoTimelineController, DecoTimelinePageController decoTimelinePageController, CMTime decoTime)
	{
		// Scrolling is frozen while gliding to the action frame time and restored in the
		// completion.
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
	@Override
	public void DecoTimeline_willChangeDecoDuration(DecoTimelineController decoTimelineController, DecoTimelinePageController decoTimelinePageController, DecoLayer2 decoLayer2, DecoDurationBase decoDuration)
	{
		// Records the deco's serialized state and the playhead when a duration drag starts, and
		// hides undo and redo until it ends.
		cmdStop();
		mScrollViewTimeline.setScrollEnable(false);
		if(mDecoMenuController != null)
			mDecoMenuController.lockInteraction();

		mDecoEdit_beforeDecoState = decoDuration.getDecoData().representation();
		mDecoEdit_beforeTimePos = mPlayerController.getCurrentTime().copy();
		mUndoUIStateBackup = mBtnUndo.getVisibility() == View.VISIBLE;
		showUndoRedoUI(false);
	}
	@Override
	public void DecoTimeline_isChangingDecoDuration(DecoTimelineController decoTimelineController, DecoTimelinePageController decoTimelinePageController, DecoLayer2 decoLayer2, DecoDurationBase decoDuration)
	{
		// While dragging, the highlight and scroll limit follow the deco if it is the one being
		// edited.
		action_support_updateEditRangeIfNeeded(decoDuration.getDecoData());
	}
	@Override
	public void DecoTimeline_didChangeDecoDuration(DecoTimelineController decoTimelineController, DecoTimelinePageController decoTimelinePageController, DecoLayer2 decoLayer2, DecoDurationBase decoDuration, boolean changed)
	{
		// The drag has already changed the deco, so the action is recorded without re-running; its
		// after time is the playhead when the drag ended.
		DecoData decoData = decoDuration.getDecoData();
		CMTime afterTimePos = mPlayerController.getCurrentTime();
		Action_DecoUpdateContent action_decoUpdateContent = new Action_DecoUpdateContent(decoData.identifier(), mDecoEdit_beforeTimePos, mDecoEdit_beforeDecoState, decoData.representation());
		pushAction(action_decoUpdateContent, false);
		action_decoUpdateContent.setAfterTime(afterTimePos);

		if(mDecoMenuController != null)
			mDecoMenuController.unlockInteraction();
		mScrollViewTimeline.setScrollEnable(true);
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
		// Deletion runs through the action so it can be undone; action_deco_delete also closes the
		// menu for this deco.
		cmdStop();
		pushAction(new Action_DecoDelete(
			decoData.identifier(),
			mPlayerController.getCurrentTime(),
			decoData.representation()
		), true);
	}

	@Override
	public void DecoCmd_split(DecoMenuController decoMenuController, DecoData decoData)
	{
		cmdStop();
		// The new half gets its ID now so redo recreates it under the same ID; edit mode closes
		// afterwards because the edited deco was shortened.
		pushAction(new Action_DecoSplit(
			decoData.identifier(),
			UUID.randomUUID(),
			mPlayerController.getCurrentTime()
		), true);

		exitDecoEditMode();
	}

	@Override
	public void DecoCmd_duplicate(DecoMenuController decoMenuController, DecoData decoData)
	{
		cmdStop();
		// The copy gets its ID now for the same redo reason, and edit mode closes afterwards.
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
		// time serves as both the action's time and the action frame's time, since
		// Action_DecoSetActionFrame uses its before and after times as frame times.
		cmdStop();
		pushAction(new Action_DecoSetActionFrame(
			decoData.identifier(),
			time,
			beforeFrame,
			afterFrame
		), true);
	}
	@Override
	public void DecoCmd_changingActionFrame(DecoMenuController decoMenuController, DecoData decoData, CMTime frameTime, ActionFrame actionFrame)
	{
		action_support_updateDecoTimeline(decoData);
		action_support_updatePlayer();
	}

	@Override
	public void DecoCmd_setTimeRange(DecoMenuController decoMenuController, DecoData decoData, CMTime decoTime, CMTimeRange decoTimeRange)
	{
		// The serialized state is taken before pushAction runs the change, so undo restores the
		// deco as it was.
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

	@Override
	public void DecoCmd_setAnimationSettings(DecoMenuController decoMenuController, DecoData decoData, boolean isStartAnimation					, int animationEnum, boolean animationOn, boolean animationEnabled)
	{
		cmdStop();
		// slot 0 holds the start animation, slot 1 the end animation
		int index = isStartAnimation ? 0 : 1;
		int[] oldSettings = decoData.getAnimationState();
		int[] newSettings = oldSettings.clone();
		// Enabling ORs the bit into the slot: 0b0100 | 0b0010 gives 0b0110. Disabling XORs it,
		// which removes a bit that is set: 0b0110 ^ 0b0010 gives 0b0100.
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

		// The preview covers the animated part: the first defaultAnimationDuration for a start
		// animation, the last one for an end animation. A 2 to 8 s deco with 1 s animations
		// previews 2 to 3 s or 7 to 8 s.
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
		// Undo and redo both return to the preview start.
		action.setBeforeTime(previewTimeRange.start);
		action.setAfterTime(previewTimeRange.start);
		seekToTimeAndPlay(previewTimeRange.start, previewTimeRange);
	}

	@Override
	public void DecoCmd_setZOrder(DecoMenuController decoMenuController, DecoData decoData, int state)
	{
		cmdStop();
		// Positions are indices among decos of the same type. With five decos and this one at 2:
		// bottom gives 0, top 4, down 1 and up 3; up from 4 stays at 4.
		List<DecoData> svec = mProject.decoDataListByType(decoData.type());
		int before = svec.indexOf(decoData);
		int after;
		switch(state)
		{
			case DecoOrderSubmenuController.ZORDER_BOTTOM:
				after = 0;
				break;
			case DecoOrderSubmenuController.ZORDER_TOP:
				after = svec.size() - 1;
				break;
			case DecoOrderSubmenuController.ZORDER_DOWN:
				after = Math.max(before - 1, 0);
				break;
			case DecoOrderSubmenuController.ZORDER_UP:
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
	public void DecoCmd_yflip(DecoMenuController decoMenuController, DecoData decoData, boolean beforeYFlip, boolean afterYFlip)
	{
		cmdStop();
		pushAction(new Action_DecoYFlip(
			decoData.identifier(),
			mPlayerController.getCurrentTime(),
			beforeYFlip,
			afterYFlip
		), true);
	}

	@Override
	public void DecoCmd_changingTintColor(DecoMenuController decoMenuController, DecoData decoData, ColorInfo tintColor)
	{
		// Live preview while the color is being picked; only DecoCmd_changedTintColor records an
		// action.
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

	@Override
	public void DecoCmd_changingTextColor(DecoMenuController decoMenuController, DecoData decoData, int index, ColorInfo textColor)
	{
		// Live preview while picking; DecoCmd_changedTextColor records the action.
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

	@Override
	public void DecoCmd_setTemplate(DecoMenuController decoMenuController, DecoData decoData, NSDictionary newRep)
	{
		cmdStop();

		// actionframe 처리
		TemplateActorData newData = (TemplateActorData) decoData.copy();
		// The new representation is applied to a copy, and the existing action frames, animations
		// and time range are carried over so only the template changes.
		newData.reloadRepresentation(newRep);
		newData.setMultiActionFrame(decoData.getMultiActionFrame());
		newData.setStartAnimationType(decoData.getStartAnimationType());
		newData.setEndAnimationType(decoData.getEndAnimationType());
		newData.setTimeRange(decoData.getTimeRange().copy());

		NSDictionary oldRep = decoData.representation();
		// The after state is taken from the merged copy, not the raw representation passed in.
		newRep = newData.representation();

		pushAction(new Action_DecoUpdateContent(
			decoData.identifier(),
			mPlayerController.getCurrentTime(),
			oldRep,
			newRep
		), true);

		// The whole deco is previewed after the change.
		seekToTimeAndPlay(decoData.getTimeRange().start, decoData.getTimeRange());
	}

	@Override
	public void DecoCmd_setFilterSettings(DecoMenuController decoMenuController, DecoData decoData, String newFilterName, String newDisplayName)
	{
		cmdStop();
		// The before values are read from the deco before pushAction changes them.
		FxFilterData decoFilterData = (FxFilterData) decoData;
		String filterName = decoFilterData.getFilterName();
		String filterDisplayName = decoFilterData.getDisplayName();
		pushAction(new Action_DecoSetFilterSettings(
			decoData.identifier(),
			mPlayerController.getCurrentTime(),
			filterName,
			filterDisplayName,
			newFilterName,
			newDisplayName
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
	public void DecoCmd_setMosaicSettings(DecoMenuController decoMenuController, DecoData decoData, int mosaicType, int mosaicShape)
	{
		cmdStop();
		pushAction(new Action_DecoSetMosaicSettings(
			decoData.identifier(),
			mPlayerController.getCurrentTime(),
			mosaicType,
			mosaicShape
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
		// Refresh only; changes reported here are not recorded as actions.
		action_support_updateDecoUI(decoData);
		action_support_updateEditRangeIfNeeded(decoData);
	}

	@Override
	public void OverlayDecoPlayer_onBeginEditSession()
	{
		// Undo and redo are hidden while the player's drag session is in progress.
		showUndoRedoUI(false);
	}

	@Override
	public void OverlayDecoPlayer_onFinishEditSession()
	{
		showUndoRedoUI(true);
	}

	@Override
	public boolean OverlayDecoPlayer_willEditOverlayDeco(OverlayDecoPlayer overlayDecoController, OverlayDeco overlayDeco, MotionEvent motionEvent)
	{
		// Returning false refuses the edit while another mode is open; true means the deco is now
		// in edit mode.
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

	@Override
	public void OverlayDecoPlayer_didChangeActionFrames(OverlayDecoPlayer overlayDecoController, DecoData decoData, NSDictionary oldActionFrames)
	{
		// Only action frame edits on the deco being edited are recorded; oldActionFrames is used
		// as the deco's before representation.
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

    ///////////////////////////////////////////
    // OverlayDecoPlayer.Listener
    ///////////////////////////////////////////
    @Override
    public void OverlayDecoPlayer_onDoubleTapOverlayDeco(OverlayDecoPlayer player, OverlayDeco overlayDeco) {
        // In the label, caption and text add states a double tap completes the open panel with
        // byDoubleTap set; in any other state a double tap on a text, caption or label deco enters
        // deco edit mode and opens the text editor.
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
        // In deco edit mode the delete is undoable; otherwise the deco is removed directly and, in
        // the sticker, label, text and caption add states, the panel's current selection is
        // cancelled.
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
    private void setupWaitScreen()
    {
        // The wait overlay swallows every touch so nothing underneath reacts while the player
        // prepares.
        mContainerWait.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        SWFController controller = new SWFController(DecoManagerFacade.getIndicatorMovie(), null);
        mWaitIndicator.setSwfController(controller);

        // The indicator animation repeats until hideWaitScreen or releaseWaitScreen stops it.
        controller.setRepeat(true);
    }

    private void showWaitScreen()
    {
        mContainerWait.setVisibility(View.VISIBLE);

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

    private void releaseWaitScreen()
    {
        // Stops and destroys the indicator once; the nulled field makes later show and hide calls
        // skip it.
        if( mWaitIndicator != null ) {
            mWaitIndicator.getSwfController().stop();
            mWaitIndicator.setSwfController(null);
            mWaitIndicator.destroy();
            mWaitIndicator = null;
        }
    }

    private void pushAction(ActionBase action, boolean performAction)
    {
        // Runs the action first only when performAction is true; false is for changes the caller
        // already applied to the project. The undo buttons are refreshed at once.
        if ( performAction ) {
            action.doAction();
        }

        mActionManager.addAction(action);
        updateUndoUI();
    }


    private void action_clip_add(@NonNull List<VisualClip> visualClipList, int index, Project.DecoState decoStat, VisualClipTransition transitionInfo)
    {
        // Inserts clips without touching decos, optionally restores the previous clip's end
        // transition and a deco snapshot, then rebuilds the views; used by Action_ClipAdd redo and
        // Action_ClipDelete undo.
        mProject.beginUpdate();
        mProject.addClipListRaw(visualClipList, index);

        // The transition belongs to the clip before the insert point, so it is applied only when
        // one exists.
        if ( transitionInfo != null && index > 0 ) {
            VisualClip clip0 = mProject.getVisualClipAtIndex(index - 1);
            mProject.setTransitionRaw(clip0, transitionInfo.mType, transitionInfo.mDuration);
        }
        mProject.commitUpdate();          // 다음 명령을에 대해 Clip 정보를 업데이트 해준다.

        // Decos are restored after commitUpdate so they match the final clip layout.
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
        // Removes clips, optionally restores decos, clears the clip selection and rebuilds the
        // views; the empty screen appears when no clips remain.
        mProject.removeClipList(visualClipList);
        if ( decoStat != null )
        {
            action_support_restoreDecoStat(decoStat);
        }

        mClipTimelineController.setSelectedClipView(null);
        mClipTimelineController.removeClipViewFromVisualClipList(visualClipList, false); // UI 만 별도로 업데이트 해준다.
        action_support_reloadPlayer();
        action_support_updateDecoTimeline(null);
        action_support_updateClipMenu();

        checkAndUpdateEmptyAddUI();
    }

    private void action_clip_setTransform(@NonNull UUID clipID, @NonNull VisualClip.Transform transform)
    {
        // Clip actions find their clip by ID and do nothing if it is gone.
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

        // A copy is stored so the action's own color object stays unchanged.
        clip.setBgColor(colorInfo.copy());

        // Blank clips are reloaded with the new color before the player continues: the semaphore
        // starts with zero permits, so acquireUninterruptibly waits until loadComplete releases
        // one, whether loading succeeded or not.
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

            // After the reload the player redraws at the same time.
            mPlayerController.reloadClipWithoutTimeChange(clip);
            action_support_updateClipTimeline(clip);
            mPlayerController.seekToTime(mPlayerController.getCurrentTime(), null);
        }
    }

    private void action_clip_setAudioSettings(@NonNull UUID clipID, @NonNull VisualClip.AudioSettings settings)
    {
        VisualClip clip = mProject.findVisualClipById(clipID);
        if (clip == null) {
            return;
        }

        // Copied so the action keeps its own settings object.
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
        // Rebuilds a deco from its serialized form under the stored ID; an existing deco with that
        // ID means there is nothing to do.
        DecoData decoData = mProject.findDecoByID(decoID);
        if ( decoData != null ) {

            return;
        }

        decoData = DecoHelper.createDecoDataFromAsset(decoInfo);
        if ( decoData != null ) {
            decoData.setIdentifier(decoID);
            addDecoToProject(decoData, null);

            action_support_updatePlayer();
        }
    }


    private void action_deco_delete(@NonNull UUID decoID)
    {
        // Deletes by ID; if the deco is open in the deco menu, the text editor closes first and
        // then deco edit mode.
        DecoData decoData = mProject.findDecoByID(decoID);
        if ( decoData == null ) {
            return;
        }

        deleteDecoData(decoData);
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

        // The deco menu is told to apply the new state only when it is showing this deco.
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

        // A null frame means no frame existed at that time, so the frame there is removed.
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

        // The range is copied; the sound start offset is applied only to sound decos and only when
        // one is given.
        decoData.setTimeRange(timeRange.copy());
        if ( decoData instanceof SoundData && soundStartOffset != null ) {
            ((SoundData)decoData).setSoundStartOffsetTime(soundStartOffset.copy());
        }

        action_support_updateDecoUI(decoData);
        action_support_updateEditRangeIfNeeded(decoData);
    }

    private void action_deco_setAnimationSettings(@NonNull UUID decoId, @NonNull int types[])
    {
        DecoData decoData = mProject.findDecoByID(decoId);
        if ( decoData == null ) {
            return;
        }

        // types holds the start animation at index 0 and the end animation at index 1.
        decoData.setStartAnimationType(types[0]);
        decoData.setEndAnimationType(types[1]);

        action_support_updateDecoUI(decoData);
    }

    private void action_deco_setZOrder(@NonNull UUID decoId, int toIndex, boolean isUp)
    {
        DecoData decoData = mProject.findDecoByID(decoId);
        if ( decoData == null ) {
            return;
        }

        // Both the project list and the player's overlay list are reordered so the saved order and
        // the drawn order match.
        mProject.moveDeco(decoData, toIndex);
        mPlayerController.getOverlayDecoPlayer().moveDeco( decoData, toIndex);

        OverlayDeco deco = mPlayerController.findOverlayDeco(decoData);
        float scale = deco.getViewScale();
        // This is a 200 ms pulse that then eases back to the deco's view scale. With a view scale
        // of 1.0, isUp true goes to 1.1 and false goes to 0.9.
        scale += ( isUp ? MoveBounceScale : -MoveBounceScale);

        AnimationHelper.scaleAnimation(deco.getView(), scale, 200, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the pulse the view scales back to the deco's own view scale.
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

        // Sticker and template decos take the tint, labels take it as both tint and text color,
        // and other types are left unchanged but still redrawn.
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

        // Labels have one text color; captions with a name use part 0 for the name and 1 for the
        // text, and captions without a name use the color as their text color for any part.
        switch( decoData.type() ) {
            case "label":
                ((LabelActorData)decoData).setTextColor(colorInfo);
                break;

            case "caption":
                {
                    CaptionDecoData2 captionData = (CaptionDecoData2) decoData;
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

        // Label fonts are set on the live actor, text fonts on the deco's attributed text followed
        // by a redraw, and caption fonts per part as with colors.
        switch( decoData.type() ) {
            case "label":
                ((LabelActor)deco).setFontName(fontName);

                break;

            case "text":
                ((TextDecoData)decoData).mAttrText.setFontNameAt(null, fontName);
                ((TextDeco)deco).setDrawMode(TextDeco.DRAW_MODE_REDRAW);
                break;

            case "caption":
                {
                    CaptionDecoData2 captionData = (CaptionDecoData2) decoData;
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

        // The support type comes from the filter's asset info when the filter manager knows the
        // name; an unknown name is marked free.
        if ( AssetFilterManager.shared().checkFilterName(filterName) ) {
            decoData.setSupportType(AssetCommonAccess.getSupportType(AssetFilterManager.shared().assetInfoForName(filterName)));
        } else {
            decoData.setSupportType("Free");
        }

        action_support_updateDecoUI(decoData);
    }

    /**
     * The before values are read from the deco when the action runs, so this action is pushed with
     * performAction true.
     */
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

            // Each redo captures the before values again from the current deco.
            FxMosaicData decoData = (FxMosaicData) getDecoData();
            if(decoData == null) return;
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

    /**
     * Same capture-on-run scheme as the mosaic settings action, applied to the radius.
     */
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
            // Both attributed texts are copied so the stored states stay fixed.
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
        // Assigns a copy of the stored text and redraws the text view, which must exist in the
        // player.
        TextDecoData deco = (TextDecoData) mProject.findDecoByID(uuid);
        if(deco == null)
            return;

        TextDeco oDeco = (TextDeco) mPlayerController.findOverlayDeco(deco);
        deco.mAttrText= text.copy();

        oDeco.setDrawMode(TextDeco.DRAW_MODE_REDRAW);
        action_support_invalidateDecoIfNeeded(deco);
    }

    private void action_deco_updateContent(@NonNull UUID uuid, @NonNull NSDictionary dict)
    {
        // Reloads the whole deco from a serialized state and refreshes its view, timeline entry
        // and edit range.
        DecoData deco = mProject.findDecoByID(uuid);
        if(deco == null)
            return;

        deco.reloadRepresentation(dict);
        action_support_invalidateDecoIfNeeded(deco);
        action_support_updateDecoUI(deco);
        action_support_updateEditRangeIfNeeded(deco);
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_great_video_editor;
    }

    private boolean isEditingDeco(DecoData deco)
    {
        // True only when the deco menu is open on this exact object.
        return mDecoMenuController != null && mDecoMenuController.getDecoData() == deco;
    }

    private void action_support_restoreDecoStat(Project.DecoState state)
    {
        // Re-adds the decos returned by decoState_restore as copies that keep their original IDs,
        // so later actions still find them by ID.
        if(state == null)
            return;

        for(DecoData decoData : mProject.decoState_restore(state))
        {
            DecoData newDecoData = decoData.copy();
            newDecoData.setIdentifier(decoData.identifier());

            addDecoToProject(newDecoData, null);
        }
    }

    // 특정 deco 관련하여 수정된 사항을 해당 deco를 페이지에 업데이트한다
    private void action_support_updateDecoUI(DecoData deco)
    {
        // Refreshes the menu only if it shows this deco, then the timeline entry and the player.
        if(isEditingDeco(deco))
            mDecoMenuController.update();

        if(mDecoTimelineController != null)
            mDecoTimelineController.updateDeco(deco);

        if(mPlayerController != null)
            mPlayerController.updatePlayerForDeco(deco);
    }

    private void action_support_invalidateDecoIfNeeded(DecoData deco)
    {
        // Redraws the deco's view if the player currently has one.
        OverlayDeco oDeco = mPlayerController.findOverlayDeco(deco);

        if(oDeco != null)
        {
            oDeco.invalidate();
            oDeco.update();
        }
    }

    private void action_support_updateEditRangeIfNeeded(DecoData deco)
    {
        // Keeps the highlight and scroll limit in step with the edited deco's new range.
        if(!isEditingDeco(deco))
            return;

        DecoDurationBase decoDuration = mDecoTimelineController.getEditDecoLayer().decoDuration(deco);
        if(decoDuration == null)
            return;

        mClipTimelineController.setHighlightRange(decoDuration.getTimeRange());
        mScrollViewTimeline.setScrollRange(decoDuration.getPixelRange().copy());
    }

    private void action_support_updateClipTimeline(VisualClip clip)
    {
        // A null clip refreshes the whole clip timeline.
        if(mClipTimelineController != null)
        {
            if(clip != null)
                mClipTimelineController.updateClip(clip);
            else
                mClipTimelineController.update();
        }
    }

    private void action_support_updateDecoTimeline(DecoData deco)
    {
        // A null deco refreshes the whole deco timeline.
        if(mDecoTimelineController != null)
        {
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

    /**
     * reloadAll rebuilds the player after clip structure changes, while
     * action_support_updatePlayer only updates it after deco or filter changes.
     */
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
            if(isViewDestroyed())
                return;

            // speed1000 is 200 to 1999, so the speed is 0.2 to 1.999; the next delay is 200 to
            // 2199 ms.
            int speed1000 = 200 + rand.nextInt(1800);
            float mSpeed = speed1000 / 1000F;

            VisualClip vc = mProject.getVisualClipAtIndex(0);
            setClipSpeed(vc, mSpeed);

            loopChangeSpeed(200 + rand.nextInt(2000));
        }, delay);
    }

    private void setClipSpeed(VisualClip vc, float mSpeed)
    {
        Log.d("choi", "------------- ClipCmd_changeClipSpeed1 --------------------");
        cmdStop();

        // 현재 플레이어 시간이 구간안에 들었을때 재생시간을 구한다.
        CMTime playerCurTime = CMTime.kCMTimeZero();
        if(vc.getDisplayTimeRange().containsTimeWithEndMargin(mPlayerController.getCurrentTime(), TimePixelConverter.shared().twoPixelTime()))
        {
            CMTime before = CMTime.Sub(mPlayerController.getCurrentTime(), vc.mDisplayTimeRange.start);
            // The playhead offset inside the clip times the old speed gives the source offset:
            // clip at 10 s, playhead at 14 s and speed 1 give 4 s; dividing by a new speed of 2
            // gives 2 s, so the seek goes to 12 s. Outside the clip the offset is zero.
            playerCurTime = CMTime.MulByFloat64(before, vc.mSpeed);
        }

        Log.d("choi", "ClipCmd_changeClipSpeed2");
        mProject.beginUpdate();
        vc.mSpeed = mSpeed;
        mProject.commitUpdate();

        Log.d("choi", "ClipCmd_changeClipSpeed3");
        mClipTimelineController.updateClip(vc);
        mDecoTimelineController.update();

        Log.d("choi", "ClipCmd_changeClipSpeed4");
        CMTime newPlayerTime = CMTime.MulByFloat64(playerCurTime, 1.0F / vc.mSpeed);
        CMTime seekTime = CMTime.Add(vc.mDisplayTimeRange.start, newPlayerTime);
        Log.d("choi", "ClipCmd_changeClipSpeed5");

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

        public Action_DecoSetFilterSettings(@NonNull UUID decoID, @NonNull CMTime insertTime, @NonNull String beforeFilter, @NonNull String beforeDisplayName, @NonNull String afterFilter, String afterDisplayName)
        {
            // Before and after filter names and display names are replayed through
            // action_deco_setFilterSettings.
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

        public Action_DecoSetFont(@NonNull UUID decoID, CMTime insertTime, int selector, String beforeFont, String afterFont)
        {
            super(decoID, insertTime);
            // mSelector is the font part: 0 and 1 select a caption's name and text.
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
            // Same part selector as the font action.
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
            // Stores copies of the whole deco data but applies only their text to the live deco.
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
            // Copies text per type: both caption fields, the attributed text of a text deco with a
            // redraw, or the label text; other types are only refreshed.
            OverlayDecoData originDecoData = (OverlayDecoData) mProject.findDecoByID(mDecoID);
            if(originDecoData == null)
                return;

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

                    textDecoData.mAttrText = aftertextDecoData.mAttrText.copy();
                    textDecoData.notifyTextChanged();
                    td.setDrawMode(TextDeco.DRAW_MODE_REDRAW);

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
            // ACTION_TYPE_CLIP keeps the clip menu open through handleMenu.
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
            // The pulse direction comes from the positions: moving from 1 to 3 pulses up, and
            // undoing from 3 to 1 pulses down.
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
            // Arrays are cloned so later edits to the caller's arrays do not alter the stored
            // states.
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

    /**
     * Redo sets only the range and sound offset, while undo restores the whole serialized state
     * taken before the change.
     */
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
            // The after time is set here rather than by a later setAfterTime call.
            mAfterTime = aftertime.copy();
            mAfterRange = afterTimeRange.copy();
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

        /**
         * The frame time is the action's before or after time, so moving those with setBeforeTime
         * or setAfterTime also moves the frame. A null before value makes undo remove the frame.
         */
        public Action_DecoSetActionFrame(@NonNull UUID decoid, CMTime time, ActionFrame before, ActionFrame after)
        {
            super(decoid, time);

            mBeforeValue = before != null ? before.copy() : null;
            mAfterValue = after != null ? after.copy() : null;
        }

        @Override
        public void doAction() {
            super.doAction();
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

    /**
     * The copy's ID is fixed when the action is made, so redo after undo recreates it under the
     * same ID and later actions on the copy stay valid.
     */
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

            DecoData origDecoData = mProject.findDecoByID(mDecoID);
            if (origDecoData == null) return;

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

    /**
     * Splits a deco at the action's before time into the original and a copy with a fixed ID: a
     * deco at 2 to 8 s split at 5 s becomes 2 to 5 s and, one time unit later, 5 to 8 s.
     */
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

            // Captured on every run so undo restores the original length.
            mBeforeDecoState = origDecoData.representation();

            DecoData newDecoData = origDecoData.copy();

            //有効にid設定
            newDecoData.setIdentifier(mAddDecoID);

            ActionFrame splitActFrame = null;
            if(origDecoData.getMultiActionFrame()){
                // An action frame is generated at the split time and placed at the end of the
                // first half and at the start of the second.
                splitActFrame = origDecoData.genActionFrame(mBeforeTime,true);
            }

            //2つのデコのタイムレンジを設定
            origDecoData.setTimeRange(CMTimeRange.MakeFromTo(origDecoData.getTimeRange().start, mBeforeTime));
            CMTime newEditTime = mBeforeTime.copy();
            // Adding 1 to value moves one unit of the time's own scale, so the two halves do not
            // share the split instant.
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
                // The second half of a sound starts later in the sound by the first half's
                // duration: 3 s for a 2 to 8 s deco split at 5 s.
                CMTime advanceTime = origDecoData.getTimeRange().duration;
                sData.setSoundStartOffsetTime(CMTime.Add(sData.getSoundStartOffsetTime(),
                        advanceTime));
            }

            //デコ1の終了アニメーションを解除
            origDecoData.setEndAnimationType(0);
            //デコ2の開始アニメーションを解除
            newDecoData.setStartAnimationType(0);

            // The original was changed in place; only the copy needs adding.
            addDecoToProject(newDecoData, null);
            action_support_updateDecoUI(origDecoData);
            action_support_updateDecoUI(newDecoData);
        }

        @Override
        public void undoAction() {
            // Undo removes the copy, then restores the original's serialized state.
            super.undoAction();
            action_deco_delete(mAddDecoID);
            action_deco_updateContent(mDecoID, mBeforeDecoState);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_split);
        }
    }


    /**
     * すべてのトランジションに、特定のトランジションを適用する
     */
    public class Action_TransitionApplyAll extends Action_TransitionBase {

        /**
         * Snapshots are taken on the first run only, so a redo does not overwrite the state that
         * undo restores.
         */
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

            mProject.changeTransitionAll(VisualClipTransition.createWithType(mAfterType, mAfterDuration));

            // After time is the end of the clip the action was made from.
            mAfterTime = fromClip.mClipTimeRange.getEnd().copy();

            action_support_updateClipTimeline(null);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateTransitionMenu();
        }

        @Override
        public void undoAction() {
            super.undoAction();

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

        /**
         * Deco state is captured on the first run only; undo restores it after resetting the
         * transition.
         */
        private Project.DecoState mBeforeDecoState=null;

        private VisualClipTransition mBeforeTransition;
        private VisualClipTransition mAfterTransition;

        public Action_TransitionSetValue(@NonNull UUID clipid, @NonNull CMTime createTime, @NonNull VisualClipTransition before, VisualClipTransition after)
        {
            super(clipid, createTime);

            // Transitions are copied so the stored values stay fixed.
            mBeforeTransition = before.copy();
            mAfterTransition = after.copy();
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
            // ACTION_TYPE_TRANSITION keeps the transition menu open through handleMenu.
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

        public Action_ClipChangeAdjustmentSettings(@NonNull UUID clipid, @NonNull CMTime createTime, @NonNull FrameAdjust before, FrameAdjust after)
        {
            super(clipid, createTime);

            // Copied so the stored adjustments stay fixed.
            mBeforeValue = (FrameAdjust) before.copy();
            mAfterValue = (FrameAdjust) after.copy();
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
            // Strength and name before and after the change, replayed through
            // action_clip_setFilterSettings.
            mBeforeRatio = beforeRatio;
            mBeforeName = beforeName;
            mAfterRatio = afterRatio;
            mAfterName = afterName;
        }

        @Override
        public void doAction() {
            super.doAction();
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
     * 映像クリップ　オーディオ設定変更アクション
     */
    public class Action_ClipChangeAudioSettings extends Action_ClipBase
    {
        private VisualClip.AudioSettings mBeforeSettings;
        private VisualClip.AudioSettings mAfterSettings;

        public Action_ClipChangeAudioSettings(@NonNull UUID clipid, @NonNull CMTime createTime, @NonNull VisualClip.AudioSettings before, VisualClip.AudioSettings after)
        {
            super(clipid, createTime);

            // Copied so the stored settings stay fixed.
            mBeforeSettings = before.copy();
            mAfterSettings = after.copy();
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

    public class Action_ProjectRemoveAllPaidItems extends Action_ProjectBase
    {
        /**
         * Removes paid items through Project.removePaidItems; undo restores the clip and deco
         * snapshots taken on the first run.
         */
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
            // The project fills this list with the decos it removed, which are then taken out of
            // the player and their timeline layers.
            List<DecoData> deletedDecoItems = new LinkedList<>();
            mProject.removePaidItems(deletedDecoItems);

            for (DecoData decoData : deletedDecoItems) {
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
            // Refreshes all views and reloads the player, since both clips and decos can have
            // changed.
            action_support_updateClipTimeline(null);
            action_support_updateDecoTimeline(null);
            action_support_updateClipMenu();
            action_support_updateDecoMenu();
            action_support_updateTransitionMenu();
            GreatVideoEditorController.this.update();
            action_support_reloadPlayer();
            action_support_updatePlayer();
        }
    }

    public class Action_ProjectChangeSettings extends Action_ProjectBase {

        /**
         * Applies new project properties; undo reapplies the old ones and then restores a clip
         * snapshot taken on the first run, which undoes any region reset.
         */
        private Map<UUID, VisualClip> mBeforeClipState = null;
        private ProjectProperty mBeforeProperty;
        private ProjectProperty mAfterProperty;

        public Action_ProjectChangeSettings(@NonNull CMTime mTime, @NonNull ProjectProperty oldProperty, ProjectProperty newProperty)
        {
            super(mTime);

            this.mBeforeProperty = oldProperty.copy();
            this.mAfterProperty = newProperty.copy();
        }

        @Override
        public void doAction()
        {
            super.doAction();

            if(mBeforeClipState == null)
                mBeforeClipState = mProject.clipState_snapshot();

            applySettings(mAfterProperty);

            updateUI();
        }

        @Override
        public void undoAction()
        {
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
            // Clip regions are reset only when the aspect ratio actually changed: 16:9 to 1:1
            // resets them, while a change that keeps the ratio does not.
            float oldAspectRatio = mProject.getAspectRatio();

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
                // The wait overlay covers the relayout; hideWaitScreen is called from
                // ComplexPlayer_onReady.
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
            // ACTION_TYPE_PROJECT matches no menu, so handleMenu closes an open clip, deco or
            // transition menu.
            return ACTION_TYPE.ACTION_TYPE_PROJECT;
        }
    }

    public class Action_ClipChangeSpeed extends Action_ClipBase{
        private float mBeforeSpeed;
        private float mAfterSpeed;
        /**
         * Filled on the first run and restored by undo after the old speed is set back.
         */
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

        private CMTime computeTargetTime(VisualClip clip, float fromSpeed, float toSpeed)
        {
            CMTime timeInClip;
            if(clip.getDisplayTimeRange().containsTimeWithEndMargin(mPlayerController.getCurrentTime(), TimePixelConverter.shared().twoPixelTime()))
                // clipの範囲の中にcurrent時間が存在する→currentTimeをclipを頭としたものに変換。
                timeInClip = CMTime.Sub(mPlayerController.getCurrentTime(), clip.mDisplayTimeRange.start);
            else
                timeInClip = CMTime.kCMTimeZero();

            // Maps the playhead to the same source frame: an offset of 4 s at speed 1 becomes 2 s
            // at speed 2, because 4 × 1 / 2 = 2; a playhead outside the clip maps to the clip
            // start.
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

            this.mBeforeDecoState = beforeDecoState;
            this.mBeforeSrcRange = oldRange.copy();
            this.mAfterSrcRange = newRange.copy();

            this.mAfterTime = mAfterTime.copy();
        }

        @Override
        public void doAction() {
            super.doAction();

            // Redo only sets the new source range, while undo also restores the deco snapshot
            // taken before the change.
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
            // Transition and deco snapshots are taken on the first run; undo moves the clip back
            // and restores both.
            if(this.mBeforeTransState == null)
                this.mBeforeTransState = mProject.transitionState_snapshot(); // trans記録

            if(this.mBeforeDecoState == null)
                this.mBeforeDecoState = mProject.decoState_snapshot(); // deco記録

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

            // The timeline view order is changed together with the project so both show the same
            // order.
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

            int newIndex = clip.mClipIndex + 1;

            // The copies of the original and the added clip are made on the first run only, so
            // redo reuses the same added clip object.
            if(this.mBeforeClip == null)
                this.mBeforeClip = clip.copy(); // clipの変化を記録

            if(this.mAddClip == null)
                this.mAddClip = clip.copy(); // 追加するclip

            // clipを元にしてsrcTimeRangeを調節、複製
            if(clip.isVideo())
            {
                // Video is split in source time: a source range of 10 to 20 s whose split maps to
                // source 14 s becomes 10 to 14 s and 14 to 20 s.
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
                // Other clips split their display length from zero: a clip at 3 to 8 s split at 5
                // s gives 2 s and 3 s.
                CMTime tailTime = CMTime.Sub(clip.mDisplayTimeRange.duration, headTime);
                clip.setSourceTimeRange(CMTimeRange.Make(CMTime.kCMTimeZero(), headTime));
                mAddClip.setSourceTimeRange(CMTimeRange.Make(CMTime.kCMTimeZero(), tailTime));
            }

            // The first half gets no transition at the split; the added copy keeps the original
            // end transition.
            clip.setEndTransition(VisualClipTransition.createTransitionNone());

            mProject.beginUpdateWithoutRelationBackup();
            {
                mProject.addClipRaw(mAddClip, newIndex);
            }
            mProject.commitUpdate();

            mClipTimelineController.addClipViewFromVisualClip(mAddClip, newIndex, false);

            // After time is the first half's end, the split point.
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

                // Undo restores the original source range and end transition from the first-run
                // copy.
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
            // Deletes a list of clips at one index; the previous clip's end transition and the
            // deco state are recorded on the first run so undo can re-add the clips as they were.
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

            // Only a deletion at index 1 or later has a previous clip whose transition must be
            // saved.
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

            action_clip_add(this.mClipList, this.mIndex, this.mBeforeDecoState, this.mBeforePrevTrans);
        }

        @Override
        public String getDisplayName()
        {
            return getResources().getString(R.string.action_name_clip_delete);
        }
    }
}
