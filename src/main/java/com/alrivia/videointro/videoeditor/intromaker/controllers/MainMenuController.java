/*
 * Runs the app's main menu screen as a Conductor controller. It binds an SWF logo animation,
 * starts the logo when the view is attached and pauses it when the view is detached, and sends
 * each menu button to its next screen. The two creation buttons chain screens. The motion photo
 * flow goes album picker, then loading screen, then editor. The great video flow adds a
 * project-settings screen between the picker and the loading screen. Once loading completes, the
 * router is popped back to the controller tagged CONTROLLER_TAG and the matching editor is pushed.
 * On each attach, a review request may also appear, gated by two stored config values.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.AppConfig;
import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumController;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumManager;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumMediaItem;
import com.alrivia.videointro.videoeditor.intromaker.controller_change_handlers.SlideFromLeftChangeHandler;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.ProjectHelper;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectKey;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.project.ProjectProperty;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;

import java.util.List;

public class MainMenuController extends BaseController {

    /**
     * Tag that popToTag searches for after a project loads, so the way back to this menu depends
     * on this controller having been pushed with the same tag.
     */
    public static final String CONTROLLER_TAG = "MainMenuController";

    private static final String VID_GREAT_VIDEO_PATH = "/raw/great_video";
    private static final String VID_MOTION_PHOTO_PATH = "/raw/motion_photo";

    /**
     * Set by the generated binding class and nulled again by its unbind, so the null checks in
     * playLogo, stopLogo and onDestroyView cover a view that is no longer bound.
     */
    @BindView(R.id.view_logo)
    protected SWFView mViewLogo;

    //------------------------------------------------------------------------


    public MainMenuController() {
        super();
    }

    //------------------------------------------------------------------------------------------------
    // # Life Cycle

    @Override
    protected int layoutResID() {
        return R.layout.controller_mainmenu;
    }

    /**
     * Views are bound before this runs, so mViewLogo is already set when prepareLogo reads it.
     */
    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        prepareLogo();
        addEvents();
    }

    /**
     * Runs on every attach, so the logo restarts and the review prompt is rechecked each time the
     * user comes back to the menu, until its flag is cleared.
     */
    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

        playLogo();
        checkAndShowReviewRequest();
    }

    /**
     * Pauses rather than releases the SWFController, so playLogo can resume the same controller on
     * the next attach.
     */
    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);

        stopLogo();
    }

    /**
     * The logo is destroyed before super.onDestroyView, while mViewLogo still refers to the bound
     * view.
     */
    @Override
    protected void onDestroyView(@NonNull View view) {
        if (mViewLogo != null)
            mViewLogo.destroy();

        super.onDestroyView(view);
    }

    //------------------------------------------------------------------------

    private void addEvents() {
        // Loops a player by seeking back to 0 and restarting it when playback completes; a null
        // player is ignored.
        MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == null)
                    return;

                mp.seekTo(0);
                mp.start();
            }
        };
    }

    //------------------------------------------------------------------------------------------------
    // # Actions

    @OnClick(R.id.btn_settings)
    protected void onBtnSettings(View v) {
        // The same change handler type is used for push and pop, so settings slides in from the
        // left in both directions.
        getRouter().pushController(RouterTransaction.with(new SettingsController())
                .pushChangeHandler(new SlideFromLeftChangeHandler())
                .popChangeHandler(new SlideFromLeftChangeHandler())
        );
    }

    @OnClick(R.id.btn_projects)
    protected void onBtnProject(View v) {
        getRouter().pushController(RouterTransaction.with(new ProjectListController())
                .pushChangeHandler(new HorizontalChangeHandler())
                .popChangeHandler(new HorizontalChangeHandler())
        );
    }

    /**
     * Opens the album picker filtered to photos; a valid pick skips the settings screen and goes
     * straight to the loading screen.
     */
    @OnClick(R.id.btn_motion_photo)
    protected void onBtnNewMotionPhoto(View v) {
        AlbumController albumCtrl = new AlbumController(AlbumManager.TYPE_PHOTO, AlbumManager.FILTER_ALL, false, false,
                new AlbumController.Delegate() {
                    @Override
                    public void onComplete(AlbumController ctrl, List<AlbumMediaItem> items) {
                        // If ProjectHelper.checkItems rejects the picked items, the error dialog
                        // is shown and no project is created.
                        if (!ProjectHelper.checkItems(items)) {
                            showProjectCreateErrorPopup();
                            return;
                        }

                        ProjectProperty property = new ProjectProperty();
                        // Motion photo projects keep the source aspect ratio, and no settings
                        // screen is offered to change it.
                        property.mAspectRatioType = ProjectProperty.ASPECT_ORIGINAL;

                        Project project = ProjectHelper.createProject(items, ProjectKey.INSTANCE.getPROJECT_TYPE_MOTION_PHOTO(), property);

                        ProjectLoadingController loadingCtrl = new ProjectLoadingController(project, true,
                                new ProjectLoadingController.Delegate() {
                                    @Override
                                    public void onComplete(ProjectLoadingController ctrl2) {
                                        // The loaded project is saved through ProjectManager
                                        // before the editor is created.
                                        ProjectManager.shared().updateProject(project, null);

                                        MotionPhotoEditorController editCtrl = new MotionPhotoEditorController(project);

                                        // Popping to the menu first removes the album and loading
                                        // screens, so going back from the editor returns to the
                                        // menu rather than to the picker.
                                        getRouter().popToTag(CONTROLLER_TAG, new SimpleSwapChangeHandler());
                                        getRouter().pushController(RouterTransaction.with(editCtrl)
                                                .pushChangeHandler(new SimpleSwapChangeHandler())
                                                .popChangeHandler(new HorizontalChangeHandler())
                                                .tag("MotionPhotoEditorController")
                                        );
                                    }

                                    // Cancelling the load does nothing here; the router stack is
                                    // left as it is.
                                    @Override
                                    public void onCancel(ProjectLoadingController ctrl2) {

                                    }
                                }
                        );

                        // The loading screen is pushed on top of the album picker, which stays on
                        // the stack until popToTag removes it.
                        getRouter().pushController(RouterTransaction.with(loadingCtrl)
                                .pushChangeHandler(new HorizontalChangeHandler())
                                .popChangeHandler(new HorizontalChangeHandler())
                        );
                    }

                    @Override
                    public void onCancel(AlbumController ctrl) {
                        // Pops only the top controller, which is the picker itself.
                        getRouter().popCurrentController();
                    }
                }
        );

        getRouter().pushController(RouterTransaction.with(albumCtrl)
                .pushChangeHandler(new HorizontalChangeHandler())
                .popChangeHandler(new HorizontalChangeHandler())
        );
    }

    /**
     * Great video flow: the picker accepts all media types, then the settings screen, the loading
     * screen and the editor follow in that order.
     */
    @OnClick(R.id.btn_great_video)
    protected void onBtnNewGreatVideo() {
        AlbumController albumCtrl = new AlbumController(AlbumManager.TYPE_ALL, AlbumManager.FILTER_ALL, true, true,
                new AlbumController.Delegate() {
                    @Override
                    public void onComplete(AlbumController ctrl, final List<AlbumMediaItem> items) {
                        if (!ProjectHelper.checkItems(items)) {
                            showProjectCreateErrorPopup();
                            return;
                        }

                        ProjectProperty property = new ProjectProperty();

                        // The first picked item supplies the default size for the settings screen.
                        // If no clip can be made from it, or the clip is not available, the
                        // defaults stay at 10 by 10. For example, a 1920 by 1080 clip gives
                        // defaults of 1920 and 1080; the int cast drops any fraction.
                        VisualClip prevClip = ProjectHelper.createVisualClip(items.get(0));
                        int defWidth = 10;
                        int defHeight = 10;
                        if (prevClip != null && prevClip.available()) {
                            defWidth = (int) prevClip.getOrgSize().width;
                            defHeight = (int) prevClip.getOrgSize().height;
                        }

                        // The settings screen starts from a fresh property plus the defaults. The
                        // ProjectProperty it returns in onComplete is the one the project is built
                        // from, not the local property variable.
                        ProjectSettingsController settingsCtrl = new ProjectSettingsController(
                                property, ProjectSettingsController.MODE_NEW, ProjectSettingsController.PROVISION_SET_ALL,
                                defWidth, defHeight, true,
                                ProjectSettingsController.STYLE_BACK, new ProjectSettingsController.Delegate() {
                            @Override
                            public void onComplete(ProjectSettingsController ctrl2, ProjectProperty projectProperty) {
                                Project project = ProjectHelper.createProject(items, ProjectKey.INSTANCE.getPROJECT_TYPE_GREAT_VIDEO(), projectProperty);

                                ProjectLoadingController loadingCtrl = new ProjectLoadingController(project,
                                        true,
                                        new ProjectLoadingController.Delegate() {
                                            @Override
                                            public void onComplete(ProjectLoadingController ctrl3) {
                                                // In this flow the router is popped back to the menu
                                                // before the project is saved; both steps finish
                                                // before the editor is pushed.
                                                getRouter().popToTag(CONTROLLER_TAG, new SimpleSwapChangeHandler());

                                                ProjectManager.shared().updateProject(project, null);

                                                GreatVideoEditorController editCtrl = new GreatVideoEditorController(project);

                                                getRouter().pushController(RouterTransaction.with(editCtrl)
                                                        .pushChangeHandler(new SimpleSwapChangeHandler())
                                                        .popChangeHandler(new HorizontalChangeHandler())
                                                        .tag("GreatVideoEditorController")
                                                );
                                            }

                                            @Override
                                            public void onCancel(ProjectLoadingController ctrl3) {

                                            }
                                        }
                                );

                                // In Conductor, HorizontalChangeHandler(false) keeps the previous
                                // screen's view in place under the new one on push.
                                getRouter().pushController(RouterTransaction.with(loadingCtrl)
                                        .pushChangeHandler(new HorizontalChangeHandler(false))
                                        .popChangeHandler(new HorizontalChangeHandler())
                                );
                            }

                            // Cancelling settings does nothing here; the settings screen itself
                            // stays on the stack.
                            @Override
                            public void onCancel(ProjectSettingsController ctrl2) {

                            }
                        });

                        getRouter().pushController(RouterTransaction.with(settingsCtrl)
                                .pushChangeHandler(new HorizontalChangeHandler(false))
                                .popChangeHandler(new HorizontalChangeHandler())
                        );
                    }

                    @Override
                    public void onCancel(AlbumController ctrl) {
                        getRouter().popCurrentController();
                    }
                }
        );
        getRouter().pushController(RouterTransaction.with(albumCtrl)
                .pushChangeHandler(new HorizontalChangeHandler())
                .popChangeHandler(new HorizontalChangeHandler())
        );
        // Runs right after the picker is pushed, before any selection is made.
        Log.e("SonNMMMMMMMMMMMMM", "onBtnNewGreatVideo: ");
    }

    //------------------------------------------------------------------------------------------------
    // # Logo Animation

    private void prepareLogo() {
        // Builds the SWF controller only once per view; a view that already has one keeps it. The
        // controller repeats its movie with a repeat delay of 150.
        if (mViewLogo.getSwfController() == null) {
            SWFController swfController = new SWFController(DecoManagerFacade.getLogoMovie(), null);
            swfController.setRepeat(true);
            swfController.setRepeatDelay(150);

            mViewLogo.setSwfController(swfController);
        }
    }

    private void playLogo() {
        if (mViewLogo != null && mViewLogo.getSwfController() != null)
            mViewLogo.getSwfController().start();
    }

    private void stopLogo() {
        if (mViewLogo != null && mViewLogo.getSwfController() != null)
            mViewLogo.getSwfController().pause();
    }

    //------------------------------------------------------------------------------------------------
    // # Project Create Error Popup

    private void showProjectCreateErrorPopup() {
        // Error dialog with a single OK button; both the button and cancel just pop the dialog.
        String title = getResources().getString(R.string.common_error);
        String text = getResources().getString(R.string.main_menu_project_create_error);

        String[] btns = new String[1];
        btns[0] = getResources().getString(R.string.common_ok);

        DialogController popupCtrl = new DialogController(
                title, text, btns, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController ctrl, int index) {
                getRouter().popCurrentController();
            }

            @Override
            public void onCancel(DialogController ctrl) {
                getRouter().popCurrentController();
            }
        }
        );
        // FadeChangeHandler(false) keeps the screen beneath visible behind the dialog.
        getRouter().pushController(RouterTransaction.with(popupCtrl)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler())
        );
    }

    //------------------------------------------------------------------------------------------------
    // # Rate Popup

    private void checkAndShowReviewRequest() {
        // The prompt shows only when the share count is at least 2 and the show-rate flag is still
        // true; an unset flag counts as true. For example, a count of 1 returns at once, while a
        // count of 2 with the flag unset shows the prompt.
        int count = AppConfig.getIntConfigValue(getActivity(), "kAppConfigShareCount", 0);
        boolean bShowRate = AppConfig.getBooleanConfigValue(getActivity(), "kAppConfigShowRate", true);

        if (!bShowRate || count < 2)
            return;

        String title = getResources().getString(R.string.review_request_msg);
        // No body text; the title carries the whole message.
        String text = "";

        // Button order must match the indices handled in onBtnClick: 0 is review, 1 is later and 2
        // is never.
        String[] btns = new String[3];
        btns[0] = getResources().getString(R.string.review_review);
        btns[1] = getResources().getString(R.string.review_later);
        btns[2] = getResources().getString(R.string.review_never);

        DialogController popupCtrl = new DialogController(
                title, text, btns, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController ctrl, int index) {
                // The dialog is dismissed first, whichever button was pressed.
                getRouter().popCurrentController();

                // Index 1 ("later") changes nothing, so the prompt comes back on the next attach.
                if (index == 0) {
                    // review: hide rate & go rate
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // A market URI that asks the store app to open this package's listing.
                    intent.setData(Uri.parse("market://details?id=com.alrivia.videointro.videoeditor.intromaker"));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // A device with no store app only logs the failure; the user sees nothing.
                        Log.e(CONTROLLER_TAG, "No activity to open the store link", e);
                    }

                    // The flag is cleared after startActivity returns or fails.
                    AppConfig.setBooleanConfigValue(getActivity(), "kAppConfigShowRate", false);
                } else if (index == 2) {
                    // never: hide rate
                    AppConfig.setBooleanConfigValue(getActivity(), "kAppConfigShowRate", false);
                }
            }

            @Override
            public void onCancel(DialogController ctrl) {
                // Cancel behaves like "later" and leaves the flag set.
                getRouter().popCurrentController();
            }
        }
        );
        getRouter().pushController(RouterTransaction.with(popupCtrl)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler())
        );
    }
}
