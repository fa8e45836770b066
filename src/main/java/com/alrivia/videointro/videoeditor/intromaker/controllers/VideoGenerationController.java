/*
 * Runs the export of a Project to a video or GIF file while showing progress, then registers the
 * file with the MediaStore and reports the result to a Delegate. Binding the view keeps the screen
 * on, starts a looping indicator and creates and starts a generator. The generator calls back
 * through the VLGeneratorListener methods: progress updates the bar, finish saves the file and
 * calls onComplete or onCancel, and an error shows a dialog whose dismissal calls onCancel.
 * onAttach repeats that outcome if the generator already ended, and onDestroy detaches and cancels
 * it.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.Answers.AnswersHelper;
import com.alrivia.videointro.videoeditor.intromaker.AppConfig;
import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.alrivia.videointro.videoeditor.intromaker.export_ui.ExportInfo;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.syletia.vimomodule.generator.VLGIFGenerator;
import com.syletia.vimomodule.generator.VLGeneratorBase;
import com.syletia.vimomodule.generator.VLGeneratorListener;
import com.syletia.vimomodule.generator.VLVideoGenerator;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimoutil.FileUtil;

import java.util.Locale;

public class VideoGenerationController extends BaseController implements VLGeneratorListener {


    /////////////////////////////////////////////////////////////////////////////////////////
    //
    // Delegate
    //
    /////////////////////////////////////////////////////////////////////////////////////////
    public interface Delegate {
        /**
         * Called on success from the finish callback, or from onAttach when the generator is
         * already complete.
         */
        void onComplete(VideoGenerationController generationController);
        /**
         * Called when generation reports failure, after the error dialog is closed, or when the
         * generator is found canceled on attach.
         */
        void onCancel(VideoGenerationController generationController);
    }

    @BindView(R.id.swf_indicator)
    SWFView mIndicatorSwf;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_progress_value)
    TextView mProgressTv;


    private Project mProject=null;
    private ExportInfo mExportInfo;

    Delegate mDelegate = null;

    /**
     * Created once by resumeEncoding, as a VLVideoGenerator or a VLGIFGenerator depending on the
     * export format.
     */
    private VLGeneratorBase mGenerator=null;

    private boolean mCancel = false;

    /////////////////////////////////////////////////////////////////////////////////////////
    //
    // LifeCycle
    //
    /////////////////////////////////////////////////////////////////////////////////////////
    public VideoGenerationController(@Nullable Bundle args) {
        // Leaves project, export settings and delegate null; only the three-argument constructor
        // supplies what resumeEncoding reads.
        super(args);
    }

    public VideoGenerationController(Project project, ExportInfo exportInfo, Delegate delegate) {
        super();
        mProject=project;
        mExportInfo=exportInfo;
        mDelegate=delegate;
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_video_generation;
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        // 화면 어두어져도 dim 안되도록 플래그 설정
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        startIndicator();

        // progress
        mProgressBar.setProgress(0);
        mProgressBar.setProgressTintList(ColorStateList.valueOf(ColorManager.Focus_Color));

        // Starts a generator only when none exists, so a view rebound while the controller lives
        // on continues the running export instead of restarting it.
        resumeEncoding();
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // If the export ended while the view was detached, the outcome is reported now; a
        // still-running generator falls through and keeps sending callbacks.
        if(mGenerator.isComplete()) {
            if(mDelegate!=null)
                mDelegate.onComplete(this);
            return;
        } else if(mGenerator.isError()) {
            // An error is routed through the same callback so the error dialog is shown, and its
            // buttons report onCancel.
            VimoGenerator_onError("Error");
        } else if(mGenerator.isCanceled()) {
            if(mDelegate!=null)
                mDelegate.onCancel(this);
        }
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // Undoes the keep-screen-on flag set in onViewBound, since it lives on the activity's
        // window and would outlast this screen.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mIndicatorSwf.destroy();

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        if(mGenerator!=null) {
            // The listener is removed before cancel so no callback from the stopped generator
            // reaches a controller whose fields are being nulled.
            mGenerator.setListener(null);
            mGenerator.cancel();
        }
        mGenerator =null;
        mProject =null;
        mExportInfo =null;
        mDelegate=null;
        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        // Back never leaves this screen directly: if nothing else handled it, it acts as the
        // cancel button, and either way true is returned.
        if(super.handleBack()==false) {
            onBtnCancel();
            return true;
        } else {
            return true;
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    //
    // RootView OnClick
    //
    /////////////////////////////////////////////////////////////////////////////////////////
    @OnClick(R.id.btn_cancel)
    public void onBtnCancel() {
        // Does not call the delegate; the outcome is reported later through the generator's state
        // or callbacks.
        mCancel = true;
        if(mGenerator!=null) mGenerator.cancel();
    }


    /////////////////////////////////////////////////////////////////////////////////////////
    //
    // etc functions
    //
    /////////////////////////////////////////////////////////////////////////////////////////
    private void resumeEncoding()
    {
       if (mGenerator == null)
        {
            // FORMAT_VIDEO builds a video generator with the chosen frame rate and a new video
            // path; any other format builds a GIF generator, which takes no frame rate.
            if (mExportInfo.mMediaFormat == ExportInfo.FORMAT_VIDEO) {
                mGenerator = new VLVideoGenerator(getApplicationContext(), mProject, mExportInfo.mOutputSize, mExportInfo.mVideoFPS, FileUtil.createNewVideoFilePath());
            } else {
                mGenerator = new VLGIFGenerator(mProject, mExportInfo.mOutputSize, FileUtil.createNewGifFileName());
            }
            // The listener is set before start so no early callback is missed.
            mGenerator.setListener(this);
            mGenerator.start();
        }
    }

    private void saveAlbum(String outputPath)
    {
        ContentValues values = new ContentValues (3);
        if (mExportInfo.mMediaFormat == ExportInfo.FORMAT_VIDEO) {
            values.put(MediaStore.Video.Media.TITLE, outputPath);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATA, outputPath);
            // Project duration in milliseconds, truncated to a whole number; for example 4500.7
            // becomes 4500.
            long duration = (long) mProject.getDuration().getMilliseconds();
            values.put(MediaStore.Video.Media.DURATION, duration);

            // The row's URI, or null if the insert fails, is stored on the shared ExportInfo.
            mExportInfo.mOutputURI = getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        else {
            values.put(MediaStore.Images.Media.TITLE, outputPath);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
            values.put(MediaStore.Images.Media.DATA, outputPath);

            mExportInfo.mOutputURI = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    private void startIndicator() {
        // Plays the indicator movie on a loop until the view is destroyed and the SWFView is
        // released.
        SWFController swfController = new SWFController(DecoManagerFacade.getIndicatorMovie(), null);
        mIndicatorSwf.setSwfController(swfController);
        swfController.setRepeat(true);

        swfController.start();
    }

    @SuppressLint("DefaultLocale")
    private void updateProgress(float progress) {
        // Converts a 0 to 1 fraction to a whole percent by truncation: 0.456 becomes 45, shown as
        // "45%", where %% prints a literal percent sign and Locale.ENGLISH keeps the digits ASCII.
        int progValue = (int) (progress * 100);
        mProgressBar.setProgress(progValue);

        mProgressTv.setText(String.format(Locale.ENGLISH, "%d%%", progValue));
    }


    /////////////////////////////////////////////////////////////////////////////////////////
    //
    // VLGeneratorListener interface
    //
    /////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void VimoGenerator_onProgress(float progress) {
        // Returns early once the view is gone; otherwise the update is posted to the UI thread and
        // checked again there, because the view can be destroyed before the posted task runs.
        if(isViewDestroyed()) return;
        getActivity().runOnUiThread(() -> {
            if (isViewDestroyed()) return;
            updateProgress(progress);
        });
    }

    @Override
    public void VimoGenerator_onFinish(String outputPath, boolean success) {
        // On success the path is recorded and the MediaStore row inserted on the calling thread,
        // before the delegate is told.
        if(success) {
            mExportInfo.mOutputPath=outputPath;
            saveAlbum(outputPath);
            // Analytics are sent only when the trace flag is on, labeled VIDEO or GIF by the
            // export format.
            if(AppConfig.VLLO_TRACE_USER_ACTION)
                AnswersHelper.share("CameraRoll", mProject, mExportInfo.mMediaFormat == ExportInfo.FORMAT_VIDEO? "VIDEO" : "GIF");
        }
        getActivity().runOnUiThread(() -> {
            // A failed export is reported as a cancel, not as a separate error.
            if(mDelegate!=null) {
                if(success) mDelegate.onComplete(this);
                else mDelegate.onCancel(this);
            }
        });
    }

    @Override
    public void VimoGenerator_onError(final String errorId) {
        // The errorId is not used; every error shows the same encoding-failure message, with its
        // strings read before posting.
        if(isViewDestroyed()) return;
        final String title = getResources().getString(R.string.common_error);
        final String message = getResources().getString(R.string.video_gen_error_encoding);
        final String[] arButtons = {getResources().getString(R.string.common_ok)};
        getActivity().runOnUiThread(() -> {
            if(isViewDestroyed()) return;
            // Both pressing OK and dismissing the dialog pop it and then report onCancel for this
            // controller.
            DialogController dlg = new DialogController(title, message, arButtons, new DialogController.Delegate() {
                @Override
                public void onBtnClick(DialogController controller, int index) {
                    getRouter().popController(controller);
                    if(mDelegate!=null) mDelegate.onCancel(VideoGenerationController.this);
                }

                @Override
                public void onCancel(DialogController controller) {
                    getRouter().popController(controller);
                    if(mDelegate!=null) mDelegate.onCancel(VideoGenerationController.this);
                }
            });

            // FadeChangeHandler(false) keeps this screen's view in place under the dialog while it
            // fades in.
            RouterTransaction trans = RouterTransaction.with(dlg)
                    .pushChangeHandler(new FadeChangeHandler(false))
                    .popChangeHandler(new FadeChangeHandler());
            getRouter().pushController(trans);
        });
    }

}
