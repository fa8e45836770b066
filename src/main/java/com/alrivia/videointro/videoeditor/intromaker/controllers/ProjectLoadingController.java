/*
 * Shows a loading screen while a project's clips are prepared on a worker thread, then tells its
 * Delegate the outcome. Once the view is bound, the controller starts the indicator animation and
 * posts the background load. That thread builds a VisualClipLoader, blocks on a semaphore until
 * the loader reports completion and forwards progress to the UI thread. It then arranges
 * transitions and time ranges on the project and calls onComplete on the UI thread. Back or cancel
 * sets a shared flag and cancels the loader; both worker steps check that flag and whether the
 * view is destroyed before doing work.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.introvd.base.utlisads.CrashAll;
import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.clip.VisualClipLoader;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimoutil.FileUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

public class ProjectLoadingController extends BaseController {

    /**
     * onCancel is called on the thread that triggers cancellation; onComplete is posted to the UI
     * thread after loading.
     */
    public interface Delegate {
        void onCancel(ProjectLoadingController projectLoadingController);

        void onComplete(ProjectLoadingController projectLoadingController);
    }

    @BindView(R.id.view_indicator)
    SWFView mViewIndicator;
    @BindView(R.id.progress_loading)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_progress)
    TextView mTvProgress;

    private VisualClipLoader mClipLoader;
    private Project mProject;

    private Delegate mDelegate;

    /**
     * Passed unchanged to the VisualClipLoader constructor.
     */
    private boolean mCheckClips = true;
    /**
     * Written by onBtnCancel and read by the worker thread before each stage.
     */
    private boolean mCancel = false;

    private List<VisualClip> mVisualClips;

    /**
     * Denominator in the progress text; replaced by the clip list size in the three-argument
     * constructor.
     */
    private int mClipCount = 1;
    private boolean mClipLoadingComplete = false;
    private int mClipLoadIndex = 0;
    private float mClipLoadPercent = 0.0f;   // 0.0 ~ 100.0

    /**
     * Sets none of the project, delegate or clip fields; only the other constructor supplies them.
     */
    public ProjectLoadingController(@Nullable Bundle args) { super(args); }

    /**
     * Reads the project's clip list once here, so the count shown in progress is fixed at
     * construction; project must be non-null.
     */
    public ProjectLoadingController(Project project, boolean check_clips, Delegate delegate)
    {
        mProject = project;
        mCheckClips = check_clips;
        mDelegate = delegate;

        mVisualClips = mProject.getVisualClipList();
        mClipCount = mVisualClips.size();
    }

    /**
     * @param view View that was bound.
     */
    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        Activity activity = getActivity();

        CrashAll.loadAndshow(activity, "show_project_controller");

        // keep screen on
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Tints the progress bar with the app's focus color.
        mProgressBar.setProgressTintList(ColorStateList.valueOf(ColorManager.Focus_Color));

        // Sets the SWF controller that playIndicator and stopIndicator later fetch, so it must
        // come before them.
        loadIndicator();

        // Posted: the controller has no view until onViewBound returns, and the loader thread
        // gives up when it finds none.
        view.post(this::loadInBackground);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        playIndicator();
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
        stopIndicator();
    }

    /**
     * Called when the view is destroyed due to the controller being detached or the host being destroyed.
     *
     * @param view View that was unbound.
     */
    @Override
    protected void onDestroyView(@NonNull View view) {
        // Guards against a view whose binding already cleared the field.
        if (mViewIndicator != null) {
            mViewIndicator.destroy();
        }

        Activity activity = getActivity();

        // clear keep screen on.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onDestroyView(view);
    }

    /**
     * Called when the controller is completely destroyed.
     */
    @Override
    protected void onDestroy() {
        // Dropping the delegate makes later null checks skip both callbacks.
        mProject = null;
        mDelegate = null;
        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        onBtnCancel();
        return false;
    }

    /**
     * Called when loading is cancelled.
     */
    public void onBtnCancel()
    {
        // Set before cancelling the loader so the worker thread stops at its next check.
        mCancel = true;

        if (mClipLoader != null) {
            mClipLoader.cancel();
        }

        if (mDelegate != null) {
            mDelegate.onCancel(this);
        }
    }

    /**
     * Start loading on a background thread.
     */
    private void loadInBackground()
    {
        // loadClips blocks until the loader finishes, which is why it runs off the UI thread.
        Thread th = new Thread(() -> {
            loadClips();
            // Runs whatever loadClips returned; it returns early only on cancel or a destroyed
            // view.
            checkAndGotoNext();
        });
        th.start();
    }

    /**
     * Load clips.
     */
    private boolean loadClips()
    {
        // Returns false without touching the project folder when cancelled or the view is gone.
        if (mCancel || isViewDestroyed()) {
            return false;
        }

        // Starts with zero permits; the release in loadComplete is what unblocks the wait below.
        Semaphore sema = new Semaphore(0);

        mClipLoadingComplete = false;
        mClipLoadIndex = 0;
        mClipLoadPercent = 0;

        // Empties the project's tmp folder before clips are loaded again.
        FileUtil.removeFilePath(mProject.projectFolderPath() + File.separator + "tmp");     // clear tmp dir.

        mClipLoader = new VisualClipLoader(mVisualClips, mProject.projectFolderPath(), mCheckClips);
        mClipLoader.load(new VisualClipLoader.OnCallback() {
            @Override
            public void onErrorClipLoader(VisualClipLoader loader, String message) {

            }

            @Override
            public void onProgressClipLoader(VisualClipLoader loader, int percent, int index, int count) {
                mClipLoadIndex = index;
                // Spreads per-clip progress over the whole list: with count 4, index 2 and percent
                // 50 it is (1*100+50)/4 = 37.5.
                mClipLoadPercent = (((float)index - 1.0f) * 100 + (float)percent) / (float)count;
                updateProgress();
            }

            @Override
            public void loadComplete(boolean result) {
                // Stores the loader's result and forces the bar to full before waking the waiting
                // thread.
                mClipLoadingComplete = result;
                mClipLoadPercent = 100.0f;
                sema.release();
            }
        });

        // Interrupts do not end this wait; only the release does.
        sema.acquireUninterruptibly();

        return mClipLoadingComplete;
    }

    /**
     * Check clips & goto next.
     */
    private void checkAndGotoNext()
    {
        if (mCancel || isViewDestroyed()) {
            return;
        }

        // Done on the worker thread after loading, before the UI is told the project is ready.
        mProject.arrangeVisualClipTransition();
        mProject.computeVisualClipTimeRange();

        getActivity().runOnUiThread(() -> {
            // Checked again because the view can be destroyed between posting and running.
            if (isViewDestroyed())
            {
                return;
            }

            if (mDelegate != null) {
                mDelegate.onComplete(this);
            }
        });
    }

    /**
     * Update progress text and progress bar.
     */
    private void updateProgress() {
        // Skips posting at all when the view is already gone.
        if (isViewDestroyed()) {
            return;
        }

        getActivity().runOnUiThread(() -> {
            if (isViewDestroyed())
            {
                return;
            }

            // Locale.ENGLISH keeps the digits in " (2/4)" form whatever the device language.
            String appendStr = String.format(Locale.ENGLISH, " (%d/%d)", mClipLoadIndex, mClipCount);
            String progress_msg = getResources().getString(R.string.project_loading_message);
            mTvProgress.setText(progress_msg + appendStr);
            // The cast truncates, so 37.5 shows as 37; values past 100 are capped.
            mProgressBar.setProgress(Math.min((int)mClipLoadPercent, 100));
        });
    }

    // /////////////////////////////////////////////////////
    //
    // User Interface
    //
    // /////////////////////////////////////////////////////

    /**
     * Load indicator
     */
    private void loadIndicator()
    {
        SWFController swfController = new SWFController(DecoManagerFacade.getIndicatorMovie(), null);
        // Repeat makes the indicator movie loop for as long as loading takes.
        swfController.setRepeat(true);

        mViewIndicator.setSwfController(swfController);
    }

    /**
     * Play Indicator.
     */
    private void playIndicator()
    {
        mViewIndicator.setVisibility(View.VISIBLE);

        mViewIndicator.getSwfController().start();
    }

    /**
     * Stop Indicator.
     */
    private void stopIndicator()
    {
        // Stops the animation before hiding the view.
        mViewIndicator.getSwfController().stop();

        mViewIndicator.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_project_loading;
    }
}
