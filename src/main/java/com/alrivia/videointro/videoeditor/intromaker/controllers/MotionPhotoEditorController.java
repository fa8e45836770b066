/*
 * Runs the motion-photo editing screen. It hosts a ComplexPlayerController in the video container,
 * loops the project over a fixed edit range, and lets the user add stickers, labels and a template
 * from the panels below. Picking an item creates deco data, adds it to the Project and the player,
 * then opens a DecoMenuController in a child submenu router. Menu and player callbacks come back
 * here to edit, reorder, recolor, retext, duplicate or delete decos. The player and submenu router
 * are only built on the first global layout, so mPlayer2 stays null until then. The project is
 * saved with a snapshot on pause, back, cancel and export, and without one after edits.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.dd.plist.NSDictionary;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider;
import com.alrivia.videointro.videoeditor.intromaker.Answers.AnswersHelper;
import com.alrivia.videointro.videoeditor.intromaker.AppConfig;
import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common.TextEditController2;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.DecoMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.DecoOrderSubmenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.ProjectHelper;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.decoAdd.DecoStickerListView;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.decoAdd.DecoTemplateContainer;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDecoData2;
import com.syletia.vimomodule.deco.Overlay.label.LabelActor;
import com.syletia.vimomodule.deco.Overlay.label.LabelActorData;
import com.syletia.vimomodule.deco.Overlay.template.TemplateActorData;
import com.syletia.vimomodule.deco.Overlay.text.TextDeco;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.frame.ActionFrameOverlay;
import com.syletia.vimomodule.generator.OverlayDecoRenderer;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.utils.AnimationHelper;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.observe.ObservingService;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.DpConverter;

import java.util.LinkedList;
import java.util.List;

/**
 * Acts as layout listener, overlay player listener, player delegate and deco menu delegate at
 * once, so all editing events arrive at this controller and are routed to the private action
 * methods further down.
 */
public class MotionPhotoEditorController extends BaseController implements
    ViewTreeObserver.OnGlobalLayoutListener,
    OverlayDecoPlayer.Listener,
    ComplexPlayerController.Delegate,
    DecoMenuController.Delegate
{
    public static final String CONTROLLER_TAG = "MotionPhotoEditorController";

    /**
     * Scale offset for the z-order bounce: added for a move up and subtracted otherwise. For
     * example, a view at scale 1.0 animates to 1.1 (or 0.9) and then back to 1.0.
     */
    private static final float MoveBounceScale = 0.1f;

    /**
     * Range from zero to the default motion-photo length. Every actor deco added here gets this
     * range, and the player plays this range on each loop.
     */
    private static final CMTimeRange EDIT_TIME_RANGE = CMTimeRange.Make(CMTime.kCMTimeZero(), VimoModuleConfig.MOTION_PHOTO_DEFAULT_PLAY_TIME);
    /**
     * Used as the pause before the loop restarts at end of stream, and as the interaction lock
     * time in deactivate and export.
     */
    private static final long PLAY_REPEAT_DELAY_MILLIS = 100;

    @BindView(R.id.iv_top_export_lock)
    protected ImageView mIvExportLock;

    @BindView(R.id.container_video)
    protected ViewGroup mContainerVideo;

    @BindView(R.id.btm_container)
    protected ViewGroup mContainerMenu;
    /**
     * Height of the bottom menu, measured in onGlobalLayout and handed to the text editor. It is 0
     * until the first layout pass.
     */
    private int mMenuAreaHeight = 0;

    @BindView(R.id.container_top_menu)
    protected ViewGroup mContainerTopMenu;

    @BindView(R.id.container_submenu)
    protected ViewGroup mContainerSubmenu;

    @BindView(R.id.btn_stickers)
    protected DRImageTextButton2 mMotionStickerBtn;

    @BindView(R.id.btn_labels)
    protected DRImageTextButton2 mLabelBtn;

    @BindView(R.id.btn_templates)
    protected DRImageTextButton2 mTemplateBtn;

    @BindView(R.id.view_sticker_list)
    protected DecoStickerListView mStickerListView;

    @BindView(R.id.view_template_list)
    protected DecoTemplateContainer mTemplateContainer;

    /**
     * Created in configureUI on the first layout and set back to null in onDestroyView, which is
     * why many callers null-check it.
     */
    private ComplexPlayerController mPlayer2;

    /**
     * Only the Project constructor sets this; the Bundle constructor leaves it null.
     */
    private Project mProject = null;

    /**
     * One of "sticker", "label" or "template". It stays null until configureUI and decides which
     * panel resumeDecoPlayback restarts.
     */
    private String mSelectCategory;
    /**
     * Child router on the submenu container. It holds the DecoMenuController while a deco is being
     * edited.
     */
    private Router mSubmenuRouter = null;
    /**
     * Non-null exactly while deco edit mode is active. enterDecoEditMode and exitDecoEditMode use
     * it as their guard.
     */
    private DecoMenuController mDecoMenuController = null;
    /**
     * Non-null while the text editor is pushed. It blocks a second editor and tells delete
     * handling whether to close one.
     */
    private TextEditController2 mTextEditController2 = null;

    /**
     * Kept so that showing a new toast cancels the previous one instead of stacking them.
     */
    private Toast mToast;

    /**
     * Main-looper handler for playback loop posts and delayed UI steps. Clearing it drops any
     * pending loop restart.
     */
    private Handler mUIHandler = null;

    /**
     * Started in onViewBound, closed in onDestroyView, and passed to the text editor so it can
     * track the keyboard.
     */
    private KeyboardHeightProvider mKeyboardHeightProvider;

    /**
     * The template deco this screen manages. When a new template is added,
     * checkAlreadyExistDecoData deletes the current one first. It is cast to TemplateActorData
     * when handed to the template panel.
     */
    private DecoData mTemplateData;

    /**
     * Restoration constructor. It sets no project, so methods that read mProject depend on the
     * other constructor.
     */
    public MotionPhotoEditorController(@Nullable Bundle args) {
        super(args);
    }

    /**
     * Forces the project to the default motion-photo duration before anything reads it, and picks
     * up any existing template deco so the template panel can show it.
     */
    public MotionPhotoEditorController(Project project)
    {
        mProject = project;

        ProjectHelper.setMotionPhotoDuration(mProject, VimoModuleConfig.MOTION_PHOTO_DEFAULT_PLAY_TIME);

        mTemplateData = mProject.findFirstTemplateActorData();
    }

    /**
     * Sets up the handler, list listeners and keyboard provider. The player and submenu are
     * deferred to the first global layout, because the container heights are only known after
     * measurement.
     */
    @Override
    protected void onViewBound(@NonNull View view)
    {
        super.onViewBound(view);

        mUIHandler = new Handler(getActivity().getMainLooper());

        if( AppConfig.VLLO_TRACE_USER_ACTION ){
            AnswersHelper.currentContentView(AnswersHelper.PHOTO_MOTION);
        }

        addEvent();

        mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());
        mKeyboardHeightProvider.start();

        // The matching removal at the start of onGlobalLayout makes that callback run once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Runs once after the first layout, measures the menu area, then builds the player and submenu
     * and refreshes the lock state.
     */
    @Override
    public void onGlobalLayout()
    {
        // Unregistering first keeps later layout passes from building a second player.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);


        mMenuAreaHeight = mContainerMenu.getHeight();

        configureUI();
        updateUI();
    }

    /**
     * On entry this restarts the loop from the edit range and resumes the panel animations. On
     * exit it stops the player, releases its codecs and stops the animations. While mPlayer2 is
     * still null only the animations are touched, and playback is started from
     * ComplexPlayer_onReady.
     */
    @Override
    protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType)
    {
        super.onChangeStarted(changeHandler, changeType);

        if( changeType.isEnter ) {
            if( mPlayer2 != null ){
                // activate seeks to zero when the player was disabled, so play starts the loop
                // from the beginning.
                activate();

                mPlayer2.play(EDIT_TIME_RANGE);
            }

            resumeDecoPlayback();
        }
        else {
            if( mPlayer2 != null ) {
                mPlayer2.stop();
                deactivate();
            }

            stopDecoPlayback();
        }

    }

    @Override
    protected void onChangeEnded(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType)
    {
        super.onChangeEnded(changeHandler, changeType);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
    }

    /**
     * Tears everything down roughly in reverse of setup: observers, layout listener, player
     * resources, list listeners, keyboard provider and child routers. It then drops the references
     * and clears the temp folder before handing off to the superclass.
     */
    @Override
    protected void onDestroyView(@NonNull View view) {

        ObservingService.removeObserversInContext("EditorContext");

        // Removed again in case the view goes away before the first layout removed it.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        mPlayer2.releaseResource();

        // The list listeners are detached before the views are destroyed.
        mStickerListView.setListener(null);
        mTemplateContainer.setListener(null);

        mStickerListView.destroy();
        mTemplateContainer.destroy();

        mSelectCategory = null;

        if(mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.close();
            mKeyboardHeightProvider = null;
        }

        // Child routers hold the player and the deco menu; removing them lets those controllers be
        // destroyed with this view.
        for (Router router : getChildRouters()) {
            removeChildRouter(router);
        }

        mPlayer2 = null;
        mSubmenuRouter = null;
        mTextEditController2 = null;
        mDecoMenuController = null;
        mUIHandler = null;

        // Clears temporary files in the app's temp folder once the editor view is gone.
        FileUtil.clearTempFolder(getApplicationContext());

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // The project and template refs outlive the view and are dropped only when the controller
        // itself is destroyed.
        mProject = null;
        mTemplateData = null;

        super.onDestroy();
    }

    @Override
    protected void onActivityResumed(@NonNull Activity activity)
    {
        super.onActivityResumed(activity);

        // Only the media player is reactivated here; playback itself resumes through the normal
        // player callbacks.
        if( mPlayer2 != null ) {
            mPlayer2.activateMediaPlayer();
        }
    }

    @Override
    protected void onActivityPaused(@NonNull Activity activity)
    {
        super.onActivityPaused(activity);

        // The save sits between stop and deactivateMediaPlayer, so the snapshot is taken while the
        // media player is still active.
        if( mPlayer2 != null ) {
            mPlayer2.stop();

            saveProject(mProject, true);

            mPlayer2.deactivateMediaPlayer();
        }
    }

    @Override
    protected int layoutResID()
    {
        return R.layout.controller_motion_photo_editor;
    }


    // -------------------------------------------------------------------------------------------------------------------------
    // Private Methods - Common
    // -------------------------------------------------------------------------------------------------------------------------
    private void configureUI()
    {
        // The player is given this controller as both listener and delegate, so its callbacks land
        // in the interface methods below. The root is set only if the video router has none.
        Router router = getChildRouter(mContainerVideo);

        mPlayer2 = new ComplexPlayerController(mProject, this, this);

        if (!router.hasRootController())
            router.setRoot(RouterTransaction.with(mPlayer2));

        mSubmenuRouter = getChildRouter(mContainerSubmenu);
        // Allows exitDecoEditMode to pop the only submenu controller and leave the router empty.
        mSubmenuRouter.setPopsLastView(true);

        // Works on the first call only because mSelectCategory is still null; setSelectCategory
        // returns early when the category is unchanged.
        setSelectCategory("sticker");
    }


    @Override
    public void enableInteraction(boolean enable)
    {
        // Passes the enable state on to the open deco menu and the player, so a lock here also
        // blocks input in those child controllers.
        super.enableInteraction(enable);

        if( mDecoMenuController != null ) {
            mDecoMenuController.enableInteraction(enable);
        }

        if( mPlayer2 != null ){
            mPlayer2.enableInteraction(enable);
        }
    }


    private void deactivate()
    {
        // Briefly locks input, cancels every pending handler post (including a scheduled loop
        // restart), then disables the player and frees its codecs. activate undoes the enable
        // flag.
        lockInteractionForDuration(PLAY_REPEAT_DELAY_MILLIS);

        mUIHandler.removeCallbacksAndMessages(null);

        if (mPlayer2 != null) {
            mPlayer2.setEnabled(false);
            mPlayer2.stop();
            mPlayer2.releaseCodecs();
        }
    }

    private void activate()
    {
        // When the player is already enabled this returns at once, so repeated enter transitions
        // don't reseek.
        if( mPlayer2 != null && mPlayer2.isEnabled() ){
            return;
        }

        if( mPlayer2 != null ) {
            mPlayer2.setEnabled(true);
            // Rewinds to zero so the next play call starts the loop from the start.
            mPlayer2.seekToTime(CMTime.kCMTimeZero(), null);
        }

    }

    // -------------------------------------------------------------------------------------------------------------------------
    // Private Methods - Event
    // -------------------------------------------------------------------------------------------------------------------------

    private void addEvent()
    {
        // Picking a sticker or label adds it, makes it the edit target, opens the deco menu and
        // plays its appear animation. The setEditDeco call is needed because addActorDeco clears
        // the edit target before it returns.
        mStickerListView.setListener(new DecoStickerListView.Listener() {

            @Override
            public void onClickDecoItem(DecoStickerListView view, NSDictionary assetData) {

                ActorData actorData = addActorDeco(assetData);

                // Null when the asset could not be turned into actor data, in which case nothing
                // changes.
                if( actorData == null ){ return; }

                mPlayer2.setEditDeco(actorData);

                enterDecoEditMode(actorData);

                OverlayDeco overlayDeco = mPlayer2.findOverlayDeco(actorData);
                overlayDeco.showAnimation();

            }
        });

        // A non-null pick replaces the current template; null means the user hid the template,
        // which deletes it.
        mTemplateContainer.setListener(new DecoTemplateContainer.Listener() {

            @Override
            public void onSelectTemplate(DecoTemplateContainer templateListView, NSDictionary data) {

                if( data != null ) {

                    // addActorDeco deletes the previous template through checkAlreadyExistDecoData
                    // before adding this one.
                    mTemplateData = addActorDeco(data);

                    if( mTemplateData == null ){ return; }

                    OverlayDeco overlayDeco = mPlayer2.findOverlayDeco(mTemplateData);
                    overlayDeco.showAnimation();
                }
                else{   // hide

                    if( mTemplateData != null ){
                        deleteDecoData(mTemplateData);
                        mTemplateData = null;
                    }
                }
            }

            @Override
            public void onChangeTemplateOpacity(DecoTemplateContainer templateListView, float opacity) {

                if( mTemplateData != null ){
                    // Opacity is stored as the alpha of the template's first action frame; the
                    // cast expects that frame to be an ActionFrameOverlay.
                    ActionFrameOverlay af = (ActionFrameOverlay)mTemplateData.firstActionFrame();
                    af.mTransform.mAlpha = opacity;
                }

            }
        });
    }


    @Override
    public boolean handleBack() {

        // The project is saved with a snapshot only when it has at least one visual clip; the
        // default back handling follows either way.
        if( mProject.visualClipListCount() > 0 ) {
            saveProject(mProject, true);
        }

        return super.handleBack();
    }

    @OnClick(R.id.btn_cancel)
    protected void onBtnBack()
    {
        // Same save rule as handleBack. Here the codecs are also released before this controller
        // pops itself off the router.
        if( mProject.visualClipListCount() > 0 ) {
            saveProject(mProject, true);
        }

        mPlayer2.releaseCodecs();

        getRouter().popCurrentController();
    }


    @OnClick(R.id.btn_export)
    public void onBtnExport() {

        // When lockInteractionForDuration returns false the tap is ignored, so a burst of taps
        // opens at most one dialog or export screen.
        if( !lockInteractionForDuration(PLAY_REPEAT_DELAY_MILLIS) ){ return; }

        // Paid items send the user to the dialog instead of exporting; otherwise the export screen
        // opens directly.
        boolean containsLockContent = mProject.containsPaidItems();

        if( containsLockContent ){
            showPaidExportDialog();
        }
        else {
            moveToExportScreen();
        }

    }

    private void showPaidExportDialog()
    {
        String title = getResources().getString(R.string.common_info);
        String message = getResources().getString(R.string.editor_export_paid_desc);

        // Button order sets the indices handled below: 0 opens the store, 1 removes paid items, 2
        // only closes.
        String[] btns = {
                getResources().getString(R.string.store_title),
                getResources().getString(R.string.editor_export_paid_btn_remove_paid_items),
                getResources().getString(R.string.common_cancel)
        };

        DialogController dialog = new DialogController(title, message, btns, new DialogController.Delegate() {

            @Override
            public void onBtnClick(DialogController dialog, int index) {

                // The dialog is popped first in every branch, so the store is pushed above this
                // editor rather than above the dialog.
                getRouter().popCurrentController();   // dialog close

                if( index == 0 ) {
                    showStore("com.alrivia.videointro.videoeditor.intromaker.allfeatures");
                }
                else if( index == 1 ){
                    action_support_removePaidItems();
                }
            }

            @Override
            public void onCancel(DialogController dialog) {

                getRouter().popCurrentController();   // dialog close
            }
        });

        getRouter().pushController(RouterTransaction.with(dialog)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }


    private void moveToExportScreen()
    {
        // Saved with a snapshot before deactivate, which stops the player and releases its codecs.
        saveProject(mProject, true);

        deactivate();

        // The export screen gets the same Project instance that was just saved.
        ExportController exportController = new ExportController(mProject);

        getRouter().pushController(RouterTransaction.with(exportController)
                .pushChangeHandler(new HorizontalChangeHandler(false))
                .popChangeHandler(new HorizontalChangeHandler()));
    }



    @OnClick(R.id.btn_stickers)
    protected void onBtnStickers()
    {
        // Category buttons switch the bottom panel; pressing the focused button again does
        // nothing.
        setSelectCategory("sticker");
    }

    @OnClick(R.id.btn_labels)
    protected void onBtnLabels()
    {
        setSelectCategory("label");
    }

    @OnClick(R.id.btn_templates)
    protected void onBtnTemplates()
    {
        setSelectCategory("template");
    }


    private void saveProject(Project project, boolean hasSnapShot)
    {
        // Without a snapshot, or when the player has none to give, the project is updated with a
        // null bitmap.
        Bitmap screenShot = null;

        if (hasSnapShot) {

            if( mPlayer2 != null ) {
                screenShot = mPlayer2.getScreenShot();
            }else{
                Log.d("choi", "timing mismatch");
            }

            if( screenShot != null ) {

                // The Canvas wraps the screenshot bitmap, so the overlay decos are drawn straight
                // into it at the player's current time before it is stored.
                Canvas canvas = new Canvas(screenShot);

                OverlayDecoRenderer.renderOverlayDecoInProject(project, canvas, mPlayer2.getCurrentTime());
                OverlayDecoRenderer.cleanRenderTempData();
            }
        }

        // The project is passed to the shared ProjectManager together with the screenshot, or with
        // null.
        ProjectManager.shared().updateProject(project, screenShot);
    }




    private void resumeDecoPlayback()
    {
        // Before configureUI sets a category there is no panel to resume.
        if( mSelectCategory == null ){ return; }

        // Only "template" picks the template panel; sticker, label and any other value resume the
        // sticker list.
        switch( mSelectCategory ) {
            default:
                if (mStickerListView != null) {
                    mStickerListView.playSwf();
                }
                break;

            case "template":
                if (mTemplateContainer != null) {
                    mTemplateContainer.playSwf();
                }
                break;
        }

    }

    private void stopDecoPlayback()
    {
        // SWF Animation을 stop 한다
        if( mTemplateContainer != null ) {
            // Both panels are stopped whatever the category, since either may be animating.
            mTemplateContainer.stopSwf();
        }

        if( mStickerListView != null ) {
            mStickerListView.stopSwf();
        }
    }


    private void updateUI()
    {
        // Runs after first layout, after a store purchase flow completes and after paid items are
        // removed.
        updateLockContentUI();
    }

    private void updateLockContentUI()
    {
        // Each part is null-checked because the deco menu only exists in edit mode.
        if( mStickerListView != null ) {
            mStickerListView.updateDecoUI();
        }

        if( mDecoMenuController != null ){
            mDecoMenuController.updateLockedUI();
        }

        updateExportBtn();
    }

    private void updateExportBtn(){

        // The lock icon shows exactly when the project still contains paid items.
        boolean isLockContent = mProject.containsPaidItems();

        mIvExportLock.setVisibility(isLockContent ? View.VISIBLE : View.GONE);
    }




    private void setSelectCategory(String category)
    {
        // A repeated category returns before any focus or panel work, which also avoids restarting
        // animations.
        if( mSelectCategory != null && mSelectCategory.compareTo(category) == 0 ){ return; }

        mSelectCategory = category;

        mMotionStickerBtn.setFocus(mSelectCategory.equals("sticker"));
        mLabelBtn.setFocus(mSelectCategory.equals("label"));
        mTemplateBtn.setFocus(mSelectCategory.equals("template"));

        // Sticker and label share the sticker list view, which is told which category to show.
        // Template hides that list and shows the template container with the current template. An
        // unknown value only updates the button focus.
        switch (category) {

            case "sticker":
            case "label":

                mTemplateContainer.hide();

                mStickerListView.setVisibility(View.VISIBLE);
                mStickerListView.showSticker(category);
                mStickerListView.playSwf();

                break;

            case "template":

                mStickerListView.stopSwf();
                mStickerListView.hideSticker();
                mStickerListView.setVisibility(View.INVISIBLE);

                // This cast expects mTemplateData to be a TemplateActorData or null.
                mTemplateContainer.setTemplateData((TemplateActorData)mTemplateData);
                mTemplateContainer.show();

                break;
        }
    }


    // -------------------------------------------------------------------------------------------------------------------------
    // Private Methods - Deco Action Model
    // -------------------------------------------------------------------------------------------------------------------------

    private ActorData addActorDeco(NSDictionary assetData)
    {
        // DecoHelper builds the deco from the asset dictionary; a null result ends the add with
        // null.
        ActorData actorData = (ActorData)DecoHelper.createDecoDataFromAsset(assetData);

        if(actorData == null) {
            return null;
        }

        return addActorDeco(actorData);
    }

    private ActorData addActorDeco(@NonNull ActorData actorData)
    {
        // Adding a template first deletes the current one; other types pass through unchanged.
        checkAlreadyExistDecoData(actorData);

        // The deco is added to the project model and then to the player, and its view is looked up
        // after that.
        mProject.addDeco(actorData);

        mPlayer2.addDecoIfNeeded(actorData);

        OverlayDeco overlayDeco = mPlayer2.findOverlayDeco(actorData);

        // Fixes the deco to the edit range and sets its first action frame from the project's
        // aspect ratio.
        actorData.setTimeRange(EDIT_TIME_RANGE);
        actorData.setupInitialActionFrameWithAspectRatio(mProject.getAspectRatio());

        // for label
        if( actorData instanceof LabelActorData ) {
            ((LabelActorData) actorData).setText(getResources().getString(R.string.editor_common_placeholder));
            overlayDeco.invalidate();
        }

        if( AppConfig.VLLO_TRACE_USER_ACTION ){
        }

        // The edit target is cleared; callers that want to edit the new deco set it again.
        mPlayer2.setEditDeco(null);

        return actorData;
    }


    private void deleteDecoData(DecoData decoData)
    {
        // A null deco is ignored. Otherwise it is removed from the project, from mTemplateData if
        // it is the template, and from the player.
        if( decoData == null ){return;}

        mProject.removeDeco(decoData, false);

        if( decoData == mTemplateData ){
            mTemplateData = null;
        }

        if( mPlayer2 != null ) {
            mPlayer2.removeDeco(decoData);
        }
    }

    private void checkAlreadyExistDecoData(DecoData decoData)
    {
        // Only templates are replaced; stickers and labels can pile up.
        if( decoData instanceof TemplateActorData ){
            if( mTemplateData != null ){
                deleteDecoData(mTemplateData);
                mTemplateData = null;
            }
        }
    }


    private void enterDecoEditMode(OverlayDecoData overlayDecoData)
    {
        // The open menu acts as the guard, so a second tap or drag while editing does nothing.
        if( mDecoMenuController != null ){
            return;
        }

        lockInteraction();

        // Sticker picks and panel animations are halted and the top bar hidden for the whole edit
        // session.
        mStickerListView.setTouchEnable(false);

        stopDecoPlayback();

        showTopMenu(false);

        // Editable decos become the player's edit target. Other decos turn deco editing off in the
        // player but still get the menu.
        if( overlayDecoData.isEditable() ) {
            mPlayer2.enableDecoEdit(true);
            mPlayer2.setEditDeco(overlayDecoData);
        }
        else {

            mPlayer2.enableDecoEdit(false);
        }

        mDecoMenuController = new DecoMenuController(0, overlayDecoData, false, false,
                mPlayer2,
                this);

        // The menu becomes the submenu root with a 200 ms vertical slide, and the submenu
        // container is made visible.
        mSubmenuRouter.setRoot(RouterTransaction.with(mDecoMenuController)
            .pushChangeHandler(new VerticalChangeHandler(200))
            .popChangeHandler(new VerticalChangeHandler(200)));

        mContainerSubmenu.setVisibility(View.VISIBLE);

        unlockInteraction();
    }

    private void exitDecoEditMode()
    {
        // Without an open menu there is no session to close, so repeat calls are harmless.
        if( mDecoMenuController == null ){
            return;
        }

        lockInteraction();

        mDecoMenuController.getDecoData();

        // Clears the player's edit target and turns deco editing back on.
        mPlayer2.setEditDeco(null);
        mPlayer2.enableDecoEdit(true);

        mSubmenuRouter.popCurrentController();

        // The menu's callbacks are switched off before the reference is dropped, so a late
        // delegate call cannot reach this controller.
        mDecoMenuController.enableCallbacks(false);
        mDecoMenuController = null;

        // The 200 ms delay matches the VerticalChangeHandler duration, so the container is hidden
        // after the slide-out. The view-destroyed check guards against the screen closing in that
        // time.
        mUIHandler.postDelayed(()->{

            unlockInteraction();

            if( this.isViewDestroyed() ){ return; }

            mContainerSubmenu.setVisibility(View.GONE);

        }, 200);

        // Saved without a snapshot. The top bar, sticker touches and panel animations are then
        // restored in the reverse of enterDecoEditMode.
        saveProject(mProject, false);

        showTopMenu(true);

        mStickerListView.setTouchEnable(true);

        resumeDecoPlayback();
    }



    private void showTextEditViewController(DecoData decoData)
    {
        // A null deco or an already open editor stops the call, so only one editor exists at a
        // time.
        if( decoData == null ){ return; }
        if( mTextEditController2 != null ){ return; }


        String placeholder = getResources().getString(R.string.editor_common_placeholder);

        // The overlay view is looked up once and captured by every delegate method below, so they
        // all edit the same deco.
        OverlayDeco overlayDeco = mPlayer2.findOverlayDeco(decoData);


        // main menu 의 height
        mTextEditController2 = new TextEditController2(
                null,
                mMenuAreaHeight,
                mKeyboardHeightProvider,
                new TextEditController2.Delegate() {
                    @Override
                    public boolean TextEditView_useHAlignment(TextEditController2 controller, int tag) {
                        // Horizontal alignment is offered only for "text" decos; the others report
                        // center and ignore changes.
                        return decoData.type().equals("text");
                    }

                    @Override
                    public Layout.Alignment TextEditView_getHAlignment(TextEditController2 controller, int tag) {

                        if( decoData.type().equals("text") == false ){
                            return Layout.Alignment.ALIGN_CENTER;
                        }

                        // The deco's stored alignment code is converted to a Layout.Alignment for
                        // the editor, and back again in changedHAlignment.
                        int align = ((TextDecoData)decoData).mAttrText.getHorizontalAlignment();

                        return VMAttrText.attrAlignmentToLayoutAlignment(align);
                    }

                    @Override
                    public void TextEditView_changedHAlignment(TextEditController2 controller, int tag, Layout.Alignment alignment) {

                        if( decoData.type().equals("text") == false ){
                            return;
                        }

                        int align = VMAttrText.layoutAlignmentToAttrAlignment(alignment);

                        ((TextDeco)overlayDeco).getTextData().mAttrText.setHorizontalAlignment(align);

                        ((TextDeco)overlayDeco).setDrawMode(TextDeco.DRAW_MODE_REDRAW);
                        overlayDeco.invalidate();
                        overlayDeco.update();
                    }

                    @Override
                    public String TextEditView_getText(TextEditController2 controller, int tag) {

                        // Caption decos and unknown types give an empty string. Placeholder text
                        // is also returned as empty, so a fresh label opens with a blank field.
                        String text = "";

                        switch( decoData.type() ){

                            case "text":
                                text = ((TextDeco)overlayDeco).getTextData().mAttrText.getText();
                                break;

                            case "label":
                                text = ((LabelActorData)decoData).getText();
                                break;

                            case "caption":
                                break;
                        }

                        if( text.equals(placeholder) ){
                            text = "";
                        }

                        return text;
                    }

                    @Override
                    public void TextEditView_changedText(TextEditController2 controller, int tag, int changeTextLocation, int changeTextBefore, int changeTextAfter, String newText) {

                        // Applies each edit to the deco as it happens. Caption and other types
                        // return early, skipping the redraw at the end.
                        switch( decoData.type() ){

                            case "text":
                                TextDecoData data = ((TextDeco)overlayDeco).getTextData();
                                VMAttrText attrText = data.mAttrText;

                                // While the deco still shows the placeholder, the first edit
                                // replaces the whole text instead of splicing into it.
                                if( attrText.getText().equals(placeholder) ){
                                    attrText.setText(newText);
                                }
                                else if( attrText.getText().equals(newText) == false ) {
                                    // Splices only the changed span. For example, "Hello" edited
                                    // to "Help" gives location 3, before 2, after 1: "lo" is
                                    // removed, then newText.substring(3, 4), which is "p", is
                                    // inserted, giving "Help". Text equal to newText is left
                                    // alone.
                                    attrText.removeTextAt(changeTextLocation, changeTextBefore);

                                    if (changeTextAfter > 0) {
                                        String insertedText = newText.substring(changeTextLocation,
                                                (changeTextLocation + changeTextAfter));
                                        attrText.insertTextAt(changeTextLocation, insertedText, null);
                                    }
                                }

                                ((TextDeco)overlayDeco).setDrawMode(TextDeco.DRAW_MODE_REDRAW);
                                break;

                            case "label":
                                ((LabelActor)overlayDeco).setText(newText);
                                break;

                            default:
                                return;
                        }

                        overlayDeco.invalidate();
                        overlayDeco.update();
                    }

                    @Override
                    public void TextEditView_onFinish(TextEditController2 controller) {

                        // The editor is popped and the project saved first; the final text is then
                        // read back from the deco.
                        hideTextEditViewController();

                        String textResult = "";

                        switch( decoData.type() ){

                            case "text":
                                TextDecoData textDecoData = ((TextDeco)overlayDeco).getTextData();
                                VMAttrText attrText = textDecoData.mAttrText;
                                textResult = attrText.getText();
                                break;

                            case "label":
                                textResult = ((LabelActorData)decoData).getText();
                                break;

                            case "caption":
                                break;
                        }

                        // If the user cleared everything, the placeholder is put back so the deco
                        // does not render empty.
                        if( textResult.length() == 0 ){

                            switch( decoData.type() ){

                                case "text":
                                    TextDecoData data = ((TextDeco)overlayDeco).getTextData();
                                    VMAttrText attrText = data.mAttrText;
                                    attrText.setText(placeholder);
                                    break;

                                case "label":
                                    ((LabelActor)overlayDeco).setText(placeholder);
                                    break;

                                case "caption":
                                    break;
                            }
                        }

                        overlayDeco.invalidate();
                        overlayDeco.update();
                    }
                });

        // Labels are moved to their end state before the editor opens.
        if( decoData.type().equals("label") ){
            ((LabelActorData)decoData).gotoEnd();
        }

        // The editor goes on this controller's router with a vertical push; no pop handler is
        // given.
        getRouter().pushController(RouterTransaction.with(mTextEditController2)
                .pushChangeHandler(new VerticalChangeHandler(false)));
    }

    private void hideTextEditViewController()
    {
        // willFinish is called before popping; the pop takes the top controller of this router,
        // which is expected to be the editor.
        mTextEditController2.willFinish();
        getRouter().popCurrentController();
        mTextEditController2 = null;

        // Saved without a snapshot, like other edit saves.
        saveProject(mProject, false);
    }

    private void showTopMenu(final boolean isShow)
    {
        if (isShow) {
            mContainerTopMenu.setVisibility(View.VISIBLE);
        } else {
            mContainerTopMenu.setVisibility(View.GONE);
        }

        // The export lock icon is refreshed whenever the top bar is shown or hidden.
        updateExportBtn();
    }

    private void showPaidFeatureDialog()
    {
        // Any earlier toast is cancelled so rapid paid-feature taps don't queue messages.
        if (mToast != null) {
            mToast.cancel();
        }

        String title = getResources().getString(R.string.editor_paid_feature_title);
        String desc = getResources().getString(R.string.editor_paid_feature_desc);

        String content = title + " - " + desc;

        mToast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);

        // The toast is placed top-center, 40 dp below the top edge.
        mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DpConverter.dpToPx(40));   // int xOffset, int yOffset

        // The background is tinted only when the toast view has one.
        if (mToast.getView().getBackground() != null) {
            mToast.getView().getBackground().setColorFilter(ColorManager.Vimo_Color, PorterDuff.Mode.SRC_IN);
        }

        mToast.show();
    }

    private void showStore(String initialProdouctID)
    {
        // When the store finishes, the lock badges and export icon are refreshed to reflect any
        // purchase.
        StoreController2 storeController = new StoreController2(initialProdouctID, new StoreController2.Delegate() {
            @Override
            public void onComplete(StoreController2 storeController2) {
                updateLockContentUI();
            }
        });


        getRouter().pushController(RouterTransaction.with(storeController)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }

    // -------------------------------------------------------------------------------------------------------------------------
    // Interface - OverlayDecoPlayer.Listener
    // -------------------------------------------------------------------------------------------------------------------------
    @Override
    public void OverlayDecoPlayer_didChangeActionFrames(OverlayDecoPlayer player, DecoData decoData, NSDictionary params) {

    }

    /**
     * These overlay player notifications are accepted but need no action on this screen.
     */
    @Override
    public void OverlayDecoPlayer_isChangingActionFrame(OverlayDecoPlayer player, DecoData decoData) {

    }

    @Override
    public void OverlayDecoPlayer_onBeginEditSession() {

    }

    @Override
    public void OverlayDecoPlayer_onFinishEditSession() {

    }


    @Override
    public boolean OverlayDecoPlayer_willEditOverlayDeco(OverlayDecoPlayer player, OverlayDeco overlayDeco, MotionEvent event)
    {
        // Any interaction on a deco opens edit mode; the guard in enterDecoEditMode ignores it
        // when already editing. Returning true reports the request as handled.
        enterDecoEditMode(overlayDeco.getDecoData());
        return true;
    }

    @Override
    public void OverlayDecoPlayer_onDoubleTapOverlayDeco(OverlayDecoPlayer player, OverlayDeco overlayDeco)
    {
        // Double tap opens the text editor only for "caption", "label" and "text" decos; other
        // types ignore it.
        switch( overlayDeco.getDecoData().type() ){
            case "caption":
            case "label":
            case "text":

                showTextEditViewController(overlayDeco.getDecoData());
                break;

            default:
                break;
        }
    }

    @Override
    public void OverlayDecoPlayer_onDeleteOverlayDeco(OverlayDecoPlayer player, DecoData decoData) {

        // The deco is removed first, then an open text editor is closed (which saves), and edit
        // mode is left last.
        deleteDecoData(decoData);

        if( mTextEditController2 != null ) {
            hideTextEditViewController();
        }

        exitDecoEditMode();
    }



    // -------------------------------------------------------------------------------------------------------------------------
    // Interface - DecoMenuController.Delegate
    // -------------------------------------------------------------------------------------------------------------------------

    @Override
    public void DecoCmd_finish(DecoMenuController controller) {

        // Finishing the menu ends the session without changing the deco.
        exitDecoEditMode();
    }


    @Override
    public void DecoCmd_deleteDeco(DecoMenuController controller, DecoData decoData) {

        // The deco is removed from the model and the player before edit mode closes.
        deleteDecoData(decoData);

        exitDecoEditMode();
    }

    @Override
    public void DecoCmd_duplicate(DecoMenuController controller, DecoData decoData)
    {
        if( decoData == null ){ return; }

        // The copy is added to both the project and the player, and the menu closes without
        // selecting it.
        ActorData duplicatedDeco = (ActorData)decoData.copy();

        mProject.addDeco(duplicatedDeco);

        mPlayer2.addDecoIfNeeded(duplicatedDeco);

        exitDecoEditMode();
    }

    @Override
    public void DecoCmd_setTimeRange(DecoMenuController controller, DecoData decoData, CMTime deltaTime, CMTimeRange timeRange) {

    }

    @Override
    public void DecoCmd_setZOrder(DecoMenuController controller, DecoData decoData, int selectedMenuType) {

        if (decoData == null) {
            return;
        }

        // Order is computed inside the list of decos of the same type. For example, with 4 labels
        // and the chosen one at index 1: top gives 3, bottom 0, up 2, down 0. At index 3 "up"
        // clamps to 3, leaving dest equal to the index.
        List<DecoData> decoDataList = mProject.decoDataListByType(decoData.type());
        int decoSubIndex = decoDataList.indexOf(decoData);
        int dest;

        switch (selectedMenuType) {
            case DecoOrderSubmenuController.ZORDER_TOP:
                dest = decoDataList.size() - 1;
                break;

            case DecoOrderSubmenuController.ZORDER_BOTTOM:
                dest = 0;
                break;

            case DecoOrderSubmenuController.ZORDER_UP:
                dest = decoSubIndex + 1;
                dest = Math.min(dest, decoDataList.size() - 1);
                break;

            case DecoOrderSubmenuController.ZORDER_DOWN:
                dest = decoSubIndex - 1;
                dest = Math.max(dest, 0);
                break;

            default:
                dest = decoSubIndex;
                break;
        }


        // isUp is true only when the deco moves higher. With no move it is false, so the bounce
        // shrinks instead of growing.
        action_deco_setZOrder(decoData, dest, (dest > decoSubIndex));
    }

    @Override
    public void DecoCmd_yflip(DecoMenuController controller, DecoData decoData, boolean currentYFlip, boolean newYFlip) {

        if (decoData == null) {
            return;
        }

        ((OverlayDecoData) decoData).setYFlip(newYFlip);

        if( mPlayer2 != null ) {
            mPlayer2.updatePlayerForDeco(decoData);
        }
    }


    @Override
    public void DecoCmd_setMosaicSettings(DecoMenuController controller, DecoData decoData, int maskID, int blurType) {

    }

    @Override
    public void DecoCmd_setMosaicRadius(DecoMenuController controller, DecoData decoData, float radius) {

    }

    @Override
    public void DecoCmd_setAnimationSettings(DecoMenuController controller, DecoData decoData, boolean isStartAnimation, int animationEnum, boolean animationOn, boolean animationEnabled) {


    }

    @Override
    public void DecoCmd_usePaidFeature(DecoMenuController controller, DecoData decoData)
    {
        // A paid-feature tap from the menu only shows the toast; the deco is not changed here.
        showPaidFeatureDialog();
    }

    @Override
    public void DecoCmd_showTextEditor(DecoMenuController controller, DecoData decoData)
    {
        showTextEditViewController(decoData);
    }

    @Override
    public void DecoCmd_updateDeco(DecoMenuController controller, DecoData decoData) {

        mPlayer2.updatePlayerForDeco(decoData);
    }

    @Override
    public void DecoCmd_setAttrText(DecoMenuController controller, DecoData decoData, VMAttrText beforeAttrText, VMAttrText currentAttrText) {

    }

    @Override
    public void DecoCmd_changingTintColor(DecoMenuController controller, DecoData decoData, ColorInfo colorInfo) {

        // The live "changing" call and the final "changed" call below both apply the colour, so
        // the deco follows a colour drag and ends on the final value.
        if (decoData == null || colorInfo == null) {
            return;
        }

        action_deco_setTintColor((OverlayDecoData) decoData, colorInfo);
    }

    @Override
    public void DecoCmd_changedTintColor(DecoMenuController controller, DecoData decoData, ColorInfo beforeColorInfo, ColorInfo afterColorInfo) {

        if (decoData == null || afterColorInfo == null) {
            return;
        }

        action_deco_setTintColor((OverlayDecoData) decoData, afterColorInfo);
    }

    @Override
    public void DecoCmd_changingTextColor(DecoMenuController controller, DecoData decoData, int which, ColorInfo colorInfo) {

        if( decoData == null || colorInfo == null ){return;}

        // which picks the name or body colour for captions; see action_deco_setTextColor.
        action_deco_setTextColor((OverlayDecoData)decoData, which, colorInfo);
    }

    @Override
    public void DecoCmd_changedTextColor(DecoMenuController controller, DecoData decoData, int which, ColorInfo beforeColor, ColorInfo afterColor) {

        if( decoData == null || afterColor == null ){return;}

        action_deco_setTextColor((OverlayDecoData)decoData, which, afterColor);

    }

    @Override
    public void DecoCmd_changedFont(DecoMenuController controller, DecoData decoData, int which, String beforeFont, String afterFont) {

        if( decoData == null ){return;}

        // Only the new font name is applied; the previous one is not used.
        action_deco_setFont((OverlayDecoData)decoData, which, afterFont);

    }

    @Override
    public void DecoCmd_setFilterSettings(DecoMenuController controller, DecoData decoData, String newFilterName, String newDisplayName) {


    }

    @Override
    public void DecoCmd_split(DecoMenuController controller, DecoData decoData) {

    }

    @Override
    public void DecoCmd_setTemplate(DecoMenuController controller, DecoData decoData, NSDictionary assetData) {

        if( decoData == null ){return;}

        // Swaps the deco's content for the new asset dictionary and redraws it.
        action_deco_updateContent(decoData, assetData);
    }

    @Override
    public void DecoCmd_changeActionFrameSwitch(DecoMenuController controller, DecoData decoData, boolean isOn, boolean isInitial) {

    }

    @Override
    public void DecoCmd_changingActionFrame(DecoMenuController controller, DecoData decoData, CMTime time, ActionFrame actionFrame) {

    }

    @Override
    public void DecoCmd_setActionFrame(DecoMenuController controller, DecoData decoData, CMTime time, ActionFrame beforeActionFrame, ActionFrame afterActionFrame) {

    }

// -------------------------------------------------------------------------------------------------------------------------
    // Interface - ComplexPlayerController.Delegate
    // -------------------------------------------------------------------------------------------------------------------------

    @Override
    public void ComplexPlayer_onReady(ComplexPlayerController controller) {

        // Play is posted to the main handler and skipped if the view was destroyed before it ran.
        mUIHandler.post(()->{

            if( this.isViewDestroyed() ){ return; }

            mPlayer2.play(EDIT_TIME_RANGE);
        });
    }

    @Override
    public void ComplexPlayer_didStop() {

    }

    @Override
    public void ComplexPlayer_onUpdateTime(ComplexPlayerController controller, CMTime time) {

    }

    @Override
    public void ComplexPlayer_onEOS(ComplexPlayerController controller)
    {
        // Loops playback: stop at end of stream, wait PLAY_REPEAT_DELAY_MILLIS, rewind to zero and
        // play the edit range again. Both steps check the view first. deactivate and willFinish
        // cancel a pending restart.
        mUIHandler.post(()->{

            if( this.isViewDestroyed() ){ return; }

            mPlayer2.stop();

            mUIHandler.postDelayed(()->{

                if( this.isViewDestroyed() ){ return; }

                mPlayer2.seekToTime(CMTime.kCMTimeZero(), null);
                mPlayer2.play(EDIT_TIME_RANGE);

            }, PLAY_REPEAT_DELAY_MILLIS);

        });

    }

    @Override
    public void ComplexPlayer_willFinish(ComplexPlayerController controller) {

        // Drops all pending posts so no loop restart reaches a finishing player.
        mUIHandler.removeCallbacksAndMessages(null);
    }


    // -------------------------------------------------------------------------------------------------------------------------
    // Private Methods - Action
    // -------------------------------------------------------------------------------------------------------------------------

    // get method
    private boolean isEditingDeco(DecoData decoData)
    {
        // Compares by reference, so only the exact object in the open menu counts.
        return mDecoMenuController != null && mDecoMenuController.getDecoData() == decoData;
    }

    // action method
    private void action_deco_setZOrder(@NonNull DecoData decoData, int toIndex, boolean isUp)
    {
        // The project and the overlay player move the deco to the same index so their order
        // agrees.
        mProject.moveDeco(decoData, toIndex);
        mPlayer2.getOverlayDecoPlayer().moveDeco(decoData, toIndex);

        OverlayDeco overlayDeco = mPlayer2.findOverlayDeco(decoData);

        // Bounces the view to its scale plus or minus MoveBounceScale over 200 ms, then animates
        // back to its own scale over another 200 ms.
        float value = MoveBounceScale * (isUp ? 1.0f : -1.0f);

        AnimationHelper.scaleAnimation(overlayDeco.getView(), overlayDeco.getViewScale() + value, 200,
                new Animator.AnimatorListener(){

                    @Override
                    public void onAnimationStart(Animator animator) {}

                    @Override
                    public void onAnimationEnd(Animator animator) {

                        // restore to original scale animation
                        AnimationHelper.scaleAnimation(overlayDeco.getView(), overlayDeco.getViewScale(), 200, null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {}

                    @Override
                    public void onAnimationRepeat(Animator animator) {}

                });
    }



    private void action_deco_setTintColor(@NonNull OverlayDecoData overlayDecoData, @NonNull ColorInfo colorInfo)
    {
        String type = overlayDecoData.type();

        // Stickers and templates take only the tint; labels take it as both tint and text colour;
        // other types change nothing but are still redrawn.
        switch (type) {

            case "sticker":
            case "template":
                overlayDecoData.setTintColor2(colorInfo);
                break;

            case "label":

                overlayDecoData.setTintColor2(colorInfo);
                ((LabelActorData)overlayDecoData).setTextColor(colorInfo);

                break;

            default:
                break;
        }

        action_support_invalidateDecoIfNeeded(overlayDecoData);
    }


    private void action_deco_setTextColor(@NonNull OverlayDecoData overlayDecoData, int whichIndex, @NonNull ColorInfo colorInfo)
    {
        // Captions with a name field use which 0 for the name and 1 for the body, and other
        // indices change nothing. Captions without one always take the body colour. Labels set
        // their text colour. Any other type is only redrawn.
        switch( overlayDecoData.type() ){

            case "caption":
                CaptionDecoData2 data2 = (CaptionDecoData2)overlayDecoData;

                if( data2.supportsName() ) {

                    switch( whichIndex ){
                        case 0:
                            data2.setNameColor(colorInfo);
                            break;

                        case 1:
                            data2.setTextColor(colorInfo);
                            break;
                    }

                }else{
                    data2.setTextColor(colorInfo);
                }

                break;

            case "label":
                ((LabelActorData)overlayDecoData).setTextColor(colorInfo);
                break;
        }

        action_support_invalidateDecoIfNeeded(overlayDecoData);
    }

    private void action_deco_setFont(@NonNull OverlayDecoData overlayDecoData, int number, String fontName)
    {
        // The overlay is looked up first because text and label fonts are applied through the
        // view, not only the data.
        OverlayDeco overlayDeco = mPlayer2.findOverlayDeco(overlayDecoData);

        switch( overlayDecoData.type() ){

            case "caption":
                CaptionDecoData2 data = (CaptionDecoData2)overlayDecoData;

                if( data.supportsName() ) {

                    switch( number ){
                        case 0:
                            data.setNameFontName(fontName);
                            break;

                        case 1:
                            data.setTextFontName(fontName);
                            break;
                    }
                }
                else{
                   data.setTextFontName(fontName);
                }

                break;

            case "text":
                TextDecoData textDecoData = (TextDecoData)overlayDecoData;

                // A null first argument is passed to setFontNameAt, and the deco is set to redraw
                // mode.
                textDecoData.mAttrText.setFontNameAt(null, fontName);

                ((TextDeco)overlayDeco).setDrawMode(TextDeco.DRAW_MODE_REDRAW);
                break;

            case "label":
                ((LabelActor)overlayDeco).setFontName(fontName);

                break;
        }

        action_support_invalidateDecoIfNeeded(overlayDecoData);
    }


    private void action_deco_updateContent(@NonNull DecoData decoData, @NonNull NSDictionary dict)
    {
        // The deco rebuilds itself from the dictionary and its view is redrawn to show the new
        // content.
        decoData.reloadRepresentation(dict);

        action_support_invalidateDecoIfNeeded(decoData);
    }

    // action - support method(UI)
    private void action_support_invalidateDecoIfNeeded(DecoData decoData)
    {
        OverlayDeco overlayDeco = mPlayer2.findOverlayDeco(decoData);

        // Decos with no overlay in the player are skipped.
        if( overlayDeco != null ) {
            overlayDeco.invalidate();
            overlayDeco.update();
        }
    }

    // support-method
    private void action_support_removePaidItems()
    {
        // The project fills this list with what it removed, so the same decos can be dropped from
        // the player before the lock UI is refreshed.
        List<DecoData> removedDeco = new LinkedList<>();

        mProject.removePaidItems(removedDeco);

        for( DecoData decoData : removedDeco ){

            if(mPlayer2 != null ) {
                mPlayer2.removeDeco(decoData);
            }
        }

        updateUI();
    }
}
