/*
 * Lets the user send an exported video or GIF to another app and preview it. Every send path
 * builds one ACTION_SEND intent in createShareIntent and may narrow it to a package or to mail
 * apps. It then passes the intent to start, which checks that some activity can take it, launches
 * it, logs the share through AnswersHelper and bumps a stored counter. The Facebook path alone
 * reports a missing app through ShareFacebookCallback instead of the no-app dialog, and shows the
 * waiting indicator around the attempt. Dialogs and the preview are pushed on the same router with
 * fade transitions.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivia.videointro.videoeditor.intromaker.AppConfig;
import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.Answers.AnswersHelper;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.alrivia.videointro.videoeditor.intromaker.export_ui.ExportInfo;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRTextView;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;

import java.io.File;

/**
 * Shown after a successful export: sends the saved video or GIF to Instagram, YouTube (video
 * only), Facebook, e-mail or any other app, previews it, or goes back to the export screen. Each
 * share counts towards the rate prompt (AppConfig.kAPP_CONFIG_VIDEO_GEN_COUNT).
 */
public class ShareController extends BaseController {
    /**
     * Package names used with Intent.setPackage so the send intent resolves only to that app.
     */
    private static final String PACKAGE_INSTAGRAM = "com.instagram.android";
    private static final String PACKAGE_YOUTUBE = "com.google.android.youtube";
    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";

    DRTextView mVideoSaveTv;
    ViewGroup mInstagramContainer;
    ViewGroup mInstagramLine;
    ViewGroup mYoutubeContainer;
    ViewGroup mYoutubeLine;
    ViewGroup mFacebookContainer;
    ViewGroup mFacebookLine;
    ViewGroup mEmailContainer;
    ViewGroup mEmailLine;
    ImageButton mBtnPreview;
    ViewGroup mIndicatorContainer;
    SWFView mIndicator;

    /**
     * Both are set only by the two-argument constructor; every send, the preview and isVideo read
     * mExportInfo.
     */
    private Project mProject;
    private ExportInfo mExportInfo;

    public ShareController(Project project, ExportInfo exportInfo) {
        super();
        mProject = project;
        mExportInfo = exportInfo;
    }

    public ShareController(@Nullable Bundle args) {
        super(args);
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_share;
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        // The indicator loops one movie from DecoManagerFacade; it starts out hidden and stopped,
        // and only showWaitingIndicator starts it.
        SWFController swfController = new SWFController(DecoManagerFacade.getIndicatorMovie(), null);
        swfController.setRepeat(true);
        mIndicator.setSwfController(swfController);
        hideWaitingIndicator();

        // YouTube takes no GIFs.
        int youtubeVisibility = isVideo() ? View.VISIBLE : View.GONE;
        mYoutubeContainer.setVisibility(youtubeVisibility);
        mYoutubeLine.setVisibility(youtubeVisibility);
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // Releases the indicator movie before the base class tears down the view.
        mIndicator.destroy();
        super.onDestroyView(view);
    }

    void onBtnInstagram() {
        share(PACKAGE_INSTAGRAM, AnswersHelper.SHARE_INSTAGRAM);
    }

    void onBtnYouTube() {
        share(PACKAGE_YOUTUBE, AnswersHelper.SHARE_YOUTUBE);
    }

    void onBtnFacebook() {
        // The indicator is hidden again right after a successful launch; on failure the callback's
        // onCancel takes over, since start skips the no-app dialog for this target.
        showWaitingIndicator();
        if (!share(PACKAGE_FACEBOOK, AnswersHelper.SHARE_FACEBOOK)) {
            // The Facebook app is not there to take the upload.
            new ShareFacebookCallback(this).onCancel();
            return;
        }
        hideWaitingIndicator();
    }

    void onBtnEmail() {
        Intent intent = createShareIntent();
        // The mailto selector makes only mail apps match, while the intent actually delivered is
        // still the ACTION_SEND with the file attached.
        intent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        start(intent, AnswersHelper.SHARE_EMAIL);
    }

    void onBtnOthers() {
        // A null title lets the system use its default chooser title.
        Intent chooser = Intent.createChooser(createShareIntent(), null);
        start(chooser, AnswersHelper.SHARE_OTHER);
    }

    void onBtnPreview() {
        int type = isVideo() ? MediaPreviewController.TYPE_VIDEO : MediaPreviewController.TYPE_PHOTO;
        // Previews the file at mOutputPath, using the photo type for GIF exports.
        getRouter().pushController(RouterTransaction.with(new MediaPreviewController(type, mExportInfo.mOutputPath))
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }

    void onBtnGoBack() {
        getRouter().popCurrentController();
    }

    void showWaitingIndicator() {
        mIndicatorContainer.setVisibility(View.VISIBLE);
        mIndicator.getSwfController().start();
    }

    void hideWaitingIndicator() {
        // Can be reached after the view is gone; returning early keeps it from touching the
        // released indicator.
        if (isViewDestroyed()) {
            return;
        }
        mIndicator.getSwfController().stop();
        mIndicatorContainer.setVisibility(View.GONE);
    }

    void showUploadResultPopup(boolean success) {
        // success picks the info title and success text; otherwise the error title and failure
        // text.
        String title = getResources().getString(success ? R.string.common_info : R.string.common_error);
        String desc = getResources().getString(success ? R.string.share_upload_success : R.string.share_upload_fail);
        DialogController dialog = new DialogController(title, desc,
                new String[] { getResources().getString(R.string.common_ok) },
                new DialogController.Delegate() {
                    // The single button and a cancel both just pop this dialog.
                    @Override
                    public void onBtnClick(DialogController dialogController, int btnIndex) {
                        getRouter().popController(dialogController);
                    }

                    @Override
                    public void onCancel(DialogController dialogController) {
                        getRouter().popController(dialogController);
                    }
                });
        // FadeChangeHandler(false) keeps this screen's view in place under the dialog while it is
        // shown.
        getRouter().pushController(RouterTransaction.with(dialog)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }

    private boolean isVideo() {
        return mExportInfo.mMediaFormat == ExportInfo.FORMAT_VIDEO;
    }

    private Intent createShareIntent() {
        // Uses the stored content URI when the export has one, else a file URI built from
        // mOutputPath; the read-grant flag lets the receiving app open a content URI.
        Uri uri = mExportInfo.mOutputURI != null ? mExportInfo.mOutputURI : Uri.fromFile(new File(mExportInfo.mOutputPath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(isVideo() ? "video/mp4" : "image/gif");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Shares to one app; false (after telling the user) when it is not installed. */
    private boolean share(String packageName, String target) {
        Intent intent = createShareIntent();
        // Restricting to the package makes resolveActivity in start return null when that app is
        // absent, which is how share reports false.
        intent.setPackage(packageName);
        return start(intent, target);
    }

    private boolean start(Intent intent, String target) {
        // No activity can handle the intent: the user gets the no-app dialog, except for the
        // Facebook target, whose caller handles the failure itself.
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            if (!AnswersHelper.SHARE_FACEBOOK.equals(target)) {
                showNoAppPopup();
            }
            return false;
        }
        startActivity(intent);
        AnswersHelper.share(target, mProject, isVideo() ? "VIDEO" : "GIF");
        // Counts launches, not finished shares: a stored count of 2 becomes 3 as soon as the other
        // app opens, even if the user backs out there; with nothing stored, the default 0 becomes
        // 1.
        int count = AppConfig.getIntConfigValue(getApplicationContext(), AppConfig.kAPP_CONFIG_VIDEO_GEN_COUNT, 0);
        AppConfig.setIntConfigValue(getApplicationContext(), AppConfig.kAPP_CONFIG_VIDEO_GEN_COUNT, count + 1);
        return true;
    }

    private void showNoAppPopup() {
        DialogController dialog = new DialogController(getResources().getString(R.string.common_error),
                getResources().getString(R.string.share_no_app),
                new String[] { getResources().getString(R.string.common_ok) },
                new DialogController.Delegate() {
                    @Override
                    public void onBtnClick(DialogController dialogController, int btnIndex) {
                        getRouter().popController(dialogController);
                    }

                    @Override
                    public void onCancel(DialogController dialogController) {
                        getRouter().popController(dialogController);
                    }
                });
        getRouter().pushController(RouterTransaction.with(dialog)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }
}
