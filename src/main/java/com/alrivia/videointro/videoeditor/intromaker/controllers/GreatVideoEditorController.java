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
     * The current editing mode. It is reset to EDIT_STATE_NONE when the view is destroyed.
     */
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

    public static final String CONTROLLER_TAG = "GreatVideoEditorController";

    private static final float MoveBounceScale = 0.1F;

	@BindView(R.id.container_video)                  protected ViewGroup             mContainerVideo;
	@BindView(R.id.iv_play)                          protected ImageView             mIvPlay;
    @BindView(R.id.container_play_control)           protected RoundFrameLayout      mContainerPlayControl;
 
    @BindView(R.id.tv_cur_time)                      protected TextView              mTvCurrentTime;
	@BindView(R.id.tv_duration)                      protected TextView              mTvDuration;

    @BindView(R.id.btn_next_clip)                    protected View                  mBtnNextClip;
    @BindView(R.id.btn_prev_clip)                    protected View                  mBtnPrevClip;

    @BindView(R.id.container_clip_timeline)          protected ViewGroup             mContainerClipTimeline;
    @BindView(R.id.container_deco_timeline)          protected ViewGroup             mContainerDecoTimeline;

    @BindView(R.id.scrollview_timeline)              protected VLHScrollView        mScrollViewTimeline;

	@BindView(R.id.container_top_menu)               protected ViewGroup             mContainerTopMenu;
    @BindView(R.id.btn_undo)                         protected ImageButton				mBtnUndo;
	@BindView(R.id.btn_redo) 	                     protected ImageButton				mBtnRedo;
    @BindView(R.id.btn_top_export)                   protected ImageButton				mBtnExport;
	@BindView(R.id.iv_top_export_lock)               protected ImageView                 mIvExportLock;

	@BindView(R.id.container_control_area)           protected ViewGroup             mContainerControlArea;

	@BindView(R.id.btn_clip_add)                     protected View				    mBtnClipAdd;

	@BindView(R.id.container_bottom_menu)            protected ViewGroup             mContainerBottomMenu;
	@BindView(R.id.btn_bottom_audio)                 protected DRImageTextButton2	mBtnBottomAudio;
	@BindView(R.id.btn_bottom_sticker)               protected DRImageTextButton2	mBtnBottomSticker;
	@BindView(R.id.btn_bottom_text)                  protected DRImageTextButton2	mBtnBottomText;
	@BindView(R.id.btn_bottom_pip)                   protected DRImageTextButton2 	mBtnBottomPIP;
	@BindView(R.id.btn_bottom_filter)                protected DRImageTextButton2   mBtnBottomFilter;

	@BindView(R.id.container_clip_menu)              protected ViewGroup             mContainerClipMenu;
	@BindView(R.id.container_deco_menu)              protected ViewGroup             mContainerDecoMenu;
	@BindView(R.id.container_deco_add)               protected ViewGroup             mContainerDecoAdd;

	@BindView(R.id.container_btn_forward)            protected PerformClickFrameLayout  mBtnFwd;
	@BindView(R.id.container_btn_rewind)             protected PerformClickFrameLayout  mBtnRew;

    @BindView(R.id.container_empty_add)				 protected ViewGroup			    mContainerEmptyAdd;

    @BindView(R.id.container_wait)                   protected ViewGroup             mContainerWait;
    @BindView(R.id.view_indicator)                   protected SWFView               mWaitIndicator;

    @BindView(R.id.container_time_panel)             protected ViewGroup             mContainerTimePanel;
    @BindView(R.id.main_container)                   protected ViewGroup             mMainContainer;

	private static Random rand = new Random();
    private Toast mToast;
    private boolean mUndoUIStateBackup;

    private CMTimeRange mClipEdit_beforeClipSrcRange;
    private Project.DecoState mClipEdit_beforeDecoState;
    private CMTime mClipEdit_beforeTimePos;
    private NSDictionary mDecoEdit_beforeDecoState;
    private CMTime mDecoEdit_beforeTimePos;
    private KeyboardHeightProvider mKeyboardHeightProvider;

    private EDIT_STATE mUIState = EDIT_STATE.EDIT_STATE_NONE;
    private Router mClipMenuRouter = null;
    private Router mDecoMenuRouter = null;
    private Router mDecoAddRouter = null;
    private ComplexPlayerController mPlayerController = null;
    private ClipTimelineController mClipTimelineController = null;
    private DecoTimelineController mDecoTimelineController = null;
    private ClipMenuController mClipMenuController = null;
    private DecoMenuController mDecoMenuController = null;
    private TransitionMenuController mTransitionMenuController = null;
    private StickerAddController mStickerAddController = null;
    private DecoCaptionAddController mCaptionAddController = null;
    private AudioRecordController mAudioRecordingController = null;
    private DecoTextAddController mTextAddController = null;
    private TextEditController2 mTextEditController2 = null;
    private Handler mUIHandler = null;
    private int mMenuAreaHeight = 0;
    private boolean mMagnetEnabled = true;
    private Project mProject;
    private ActionManager mActionManager;

    /**
     * With this constructor mProject and mActionManager stay null.
     */
    public GreatVideoEditorController(@Nullable Bundle bundle)
    {
        super(bundle);
    }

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
        saveProject(mProject, false);
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // Observers and the layout listener are detached first so notifications or a late layout
        // pass cannot reach views that are being torn down. Removing the layout listener is
        // harmless if onGlobalLayout already removed it.
        ObservingService.removeObserversInContext("EditorContext");
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        clean();

        /* wait screen */
        releaseWaitScreen();

        //clear all child routers
        List<Router> childRouters = getChildRouters();
        // Child routers are removed before their controller fields are nulled, so no child keeps
        // running against a half-cleared editor.
        for(Router childRouter : childRouters) {
            removeChildRouter(childRouter);
        }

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

        mUIState = EDIT_STATE.EDIT_STATE_NONE;

        mIsForwarding = false;
        mIsRewinding = false;

        unlockInteraction();

        // Temporary files are cleared only after playback and child controllers are released.
        FileUtil.clearTempFolder(getApplicationContext());

        super.onDestroyView(view);
    }


    @Override
    protected void onDestroy() {
        // The project reference is dropped only after the view teardown above has saved and
        // released everything that used it.
        mProject = null;
        super.onDestroy();
    }

    @Override
    protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
        super.onChangeStarted(changeHandler, changeType);

        // This runs on the first push and again whenever a controller above this one, such as the
        // settings screen, is popped.
        if( changeType.isEnter ) {
            activate();
        }
    }

    @Override
    protected void onActivityResumed(@NonNull Activity activity) {
        super.onActivityResumed(activity);

        // The player exists only after configureUI, so a resume before the first layout has
        // nothing to reactivate.
        if( mPlayerController != null ) {
            mPlayerController.activateMediaPlayer();
        }
    }

    @Override
    protected void onActivityPaused(@NonNull Activity activity) {
        super.onActivityPaused(activity);

        // mPlayerController is null until the first layout has run configureUI, so pausing before
        // then saves nothing. Otherwise playback stops and the project is saved before the wait
        // screen covers the editor and the media player is released.
        if( mPlayerController != null ) {
            cmdStop();
            saveProject(mProject, true);
            showWaitScreen();

            mPlayerController.deactivateMediaPlayer();
        }
    }


    public static final int PlayBtnRound = DpConverter.dpToPx(5);

    @OnClick({R.id.btn_back,R.id.rl_back})
    protected void onBtnBack() {
        // lockInteractionForDuration returns false while a lock is active, so a second tap within
        // 100 ms is ignored.
        if( !lockInteractionForDuration(100L) ) {
            return;
        }

        cmdStop();

        // A project with no visual clips is deleted instead of saved, so leaving an empty editor
        // leaves no empty project behind.
        if(  mProject.visualClipListCount() > 0 ) {
            saveProject(mProject, true);
        } else {
            ProjectManager.shared().removeProject(mProject);
        }

        clean();

        getRouter().popCurrentController();
    }

    @Override
    public boolean handleBack() {
        cmdStop();

        // The project is saved before any back handling, even when a child controller ends up
        // consuming the back press.
        if( mProject.visualClipListCount() > 0 ) {
            saveProject(mProject, true);
        }

        boolean ret = super.handleBack();
        // When a child router handled back, the editor stays open and the empty-project removal
        // below is skipped.
        if( ret ) {
            return ret;
        }

        lockInteractionForDuration(100L);

        if( mProject.visualClipListCount() == 0 ) {
            ProjectManager.shared().removeProject(mProject);
        }

        clean();

        // Returning false lets the parent router or activity perform the actual pop.
        return false;
    }

    @OnClick(R.id.btn_top_settings)
    protected void onBtnSettings() {
        if( !lockInteractionForDuration(100L) ) {
            return;
        }

        cmdStop();

        // The time and properties are captured before the settings screen opens, so the undo
        // action records the state before the edit. The settings controller receives the live
        // property object.
        final CMTime beforeTime = mPlayerController.getCurrentTime().copy();
        final ProjectProperty beforeProperty = mProject.getProperties().copy();
        int ratioW, ratioH;
        {
            // The aspect ratio comes from the first visual clip, so this path expects the project
            // to hold at least one clip.
            VisualClip clip = mProject.getVisualClipAtIndex(0);
            ratioW = (int)clip.getOrgSize().width;
            ratioH = (int)clip.getOrgSize().height;
        }

        ProjectSettingsController psc = new ProjectSettingsController(
                mProject.getProperties(),
                1,
                3,
                ratioW,
                ratioH,
                false,
                1,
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

        getRouter().pushController(RouterTransaction.with(psc)
                .pushChangeHandler( new SlideFromTopChangeHandler(false))
                .popChangeHandler( new SlideFromTopChangeHandler()));
    }
    
    	
	private void addEvent() {
		mScrollViewTimeline.setDelegate(new VLHScrollView.Delegate() {
            @Override
            public void willScroll(View scrollView) {
                // Stopping playback as the user starts dragging lets the scroll drive seeking
                // instead of competing with the playhead.
                if( mPlayerController != null && mPlayerController.mIsPlaying ) {
                    cmdStop();
                }
            }

            @Override
            public void onScrollChanged(View scrollView, int l, int t, int oldl, int oldt) {
                // While playing, the scroll position follows playback, so it must not seek back
                // into the player.
                if (mPlayerController.mIsPlaying) {
                    return;
                }

                CMTime nt = TimePixelConverter.shared().pixelToTime(l);
                mPlayerController.seekToTime(nt, null);
                updateToTime(nt);
            }

            @Override
            public void didScroll(View scrollView) {
                if( mScrollViewTimeline.isIgnoreScrollingEvent() ) {
                    mScrollViewTimeline.setIgnoreScrollingEvent(true);

                    return;
                }


                // The seek is posted to the main handler, and the view state is checked again
                // because the runnable can run after the view is destroyed.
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
    	

		mBtnFwd.setOnTouchListener(new DRLongGestureRecognizer(this.getApplicationContext(), new DRLongGestureRecognizer.DRGestureHandler() {			
			@Override
			public boolean onStart(DRLongGestureRecognizer recognizer, MotionEvent e) {
				cmdStop();
				return true;
			}
			
			@Override
			public boolean onLongPress(DRLongGestureRecognizer recognizer, MotionEvent e) {
				// The flag is set before the sequence starts so that the repeat keeps running
				// until onFinish or onCancel clears it.
				mIsForwarding = true;
				startAdvanceSequence();
				return true;
			}
			
			@Override
			public boolean onFinish(DRLongGestureRecognizer recognizer, MotionEvent e) {
				// On release, one frame step is taken whether or not a long press started the
				// repeat, and only then is the repeat flag cleared.
				advanceFrame();
				mIsForwarding = false;
				return true;
			}
			
			@Override
			public boolean onCancel(DRLongGestureRecognizer recognizer, MotionEvent e) {
				mIsForwarding = false;
				return true;
			}
		}));

		mBtnRew.setOnTouchListener(new DRLongGestureRecognizer(this.getApplicationContext(), new DRLongGestureRecognizer.DRGestureHandler() {
			
			@Override
			public boolean onStart(DRLongGestureRecognizer recognizer, MotionEvent e) {
				cmdStop();
				return true;
			}
			
			@Override
			public boolean onLongPress(DRLongGestureRecognizer recognizer, MotionEvent e) {
				// The flag is set before the sequence starts so that the repeat keeps running
				// until onFinish or onCancel clears it.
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


    private void configureUI()
    {
        mContainerPlayControl.round = PlayBtnRound;

        // bottom menu buttons carry their numeric id as a string tag
        View views[] = {mBtnBottomAudio, mBtnBottomSticker, mBtnBottomText, mBtnBottomPIP, mBtnBottomFilter};
        for (int i = 0; i < views.length; i++) {
            String lk = (String) views[i].getTag();
            // Each bottom menu button's string tag is replaced by its Integer value, so this loop
            // must run only once per view: a second pass would cast an Integer to String and
            // throw, and a tag that is not a decimal number throws NumberFormatException.
            views[i].setTag(Integer.parseInt(lk));
        }

        //  add child controllers to children router

        Router router = getChildRouter(mContainerVideo);
        mPlayerController = new ComplexPlayerController(mProject,this,this);
        if( !router.hasRootController() ) {
        	router.setRoot(RouterTransaction.with(mPlayerController));
        }
                
        router = getChildRouter(mContainerClipTimeline);
        mClipTimelineController = new ClipTimelineController(mProject,mScrollViewTimeline,mPlayerController,this);
        if( !router.hasRootController() ) {
        	router.setRoot(RouterTransaction.with(mClipTimelineController));
        }
        mClipTimelineController.showHelpTooltipsIfNecessary();
        
        router = getChildRouter(mContainerDecoTimeline);
        mDecoTimelineController = new DecoTimelineController(mProject, mPlayerController, mScrollViewTimeline,this);
        if( !router.hasRootController() ) {
        	router.setRoot(RouterTransaction.with(mDecoTimelineController));
        }

        mClipMenuRouter = getChildRouter(mContainerClipMenu);
        mClipMenuRouter.setPopsLastView(true);

        mDecoMenuRouter = getChildRouter(mContainerDecoMenu);        
        mDecoMenuRouter.setPopsLastView(true);
                
        mDecoAddRouter = getChildRouter(mContainerDecoAdd);                
        mDecoAddRouter.setPopsLastView(true);
                
        updateBtmMenuUI();

        ObservingService.addObserver("EditorContext","NotiStopPlayback",new Observer() {

            // 말 그대로 플레이중일 경우 플레이 정지를 위한 Noti
            @Override
            public void update(Observable o,Object arg) {
                cmdStop();
            }
        });
                
        ObservingService.addObserver("EditorContext","NotiDecoDeleted",new Observer() {		
            @Override
            public void update(Observable o,Object arg) {
                deleteDecoData((DecoData) arg);
            }
        });
    }

    @Override
    protected void onViewBound(@NonNull View view)
    {
        super.onViewBound(view);

        // Callbacks posted here run on the main thread. The handler is nulled in onDestroyView.
        mUIHandler = new Handler(getActivity().getMainLooper());

        if( AppConfig.VLLO_TRACE_USER_ACTION ) {
            AnswersHelper.currentContentView(AnswersHelper.GREAT_VIDEO);
        }

        //	calculate time-to-pixel ratio
        int cw;
        {
            cw = DpConverter.dpToPx(VimoModuleConfig.DefaultWidthDp);
            // The whole project duration is spread over cw pixels. For example, cw = 1000 px and a
            // 4 s project give 250 px per second, so the timeline scroll offset maps back to time
            // through the same ratio.
            TimePixelConverter.shared().setSecondToPixelRatio(cw / mProject.getDuration().getSeconds());
        }

        addEvent();

        mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());
        mKeyboardHeightProvider.start();

        setupWaitScreen();
        showWaitScreen();

        // Child controllers and menu sizes are set up in onGlobalLayout, after the views have been
        // measured.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if( isViewDestroyed() ) {
            return;
        }

        // The listener removes itself before doing any work so that configureUI runs once per
        // view. Later layout passes would otherwise create extra child controllers and re-parse
        // the already converted tags.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        {
            // Read here, not in onViewBound, because the control area has a non-zero measured
            // height only after the first layout pass.
            mMenuAreaHeight = mContainerControlArea.getHeight();
        }

        configureUI();
        update();
        checkAndUpdateEmptyAddUI();
    }


    //-------------------------------------------------------------------------
	//   Forward / Rewind Repeat
	//-------------------------------------------------------------------------	
	private static final int REW_FWD_DELAY = 50;
	private boolean mIsForwarding;
	private boolean mIsRewinding;


    public static boolean DEBUG_REPEAT = false;

    //-------------------------------------------------------------------------
    //   Permission Request
    //-------------------------------------------------------------------------

    private static final int PERMISSION_REQUEST_AUDIO_RECORD = 257;

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if( requestCode == PERMISSION_REQUEST_AUDIO_RECORD ) {    // audio
            // An interrupted permission request can deliver an empty result array, so the length
            // is checked before reading the first entry.
            if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                enterSoundRecordMode(mDecoTimelineController.getDecoLayerByID("layer_id_sound_record0"));
            } else {
                showWarningDialog(getResources().getString(R.string.no_permission_title), getResources().getString(R.string.no_permission_audio_record_desc));
            }
        }
    }

}
