/*
 * Lets the user reposition, scale, flip and rotate the first visual clip of a project inside a
 * live preview, then reports done or cancel to a delegate. When the view is bound it shows a
 * touch-blocking wait overlay, wires drag and pinch gestures, and waits for the first global
 * layout. That layout creates a ComplexPlayerController in a child router over the video
 * container. The player's ready callback places the fill-mode button, hides the overlay and seeks
 * to the target time. Every gesture and button edits the clip's transform and then calls the
 * player's update to redraw, so those paths rely on mPlayer having been set.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.Answers.AnswersHelper;
import com.alrivia.videointro.videoeditor.intromaker.AppConfig;
import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.video_ui.VideoEditGestureView;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimoutil.event.DRGestureRecognizer;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.DpConverter;
import com.syletia.vimoutil.util.MatrixUtil;
import com.syletia.vimoutil.util.RectUtil;

public class ClipResizeController extends BaseController implements ViewTreeObserver.OnGlobalLayoutListener, ComplexPlayerController.Delegate {
    /**
     * Margin mode scales the aspect-fit rect by this factor on both sides; a 1.78 by 1 fit rect
     * becomes about 1.24 by 0.7.
     */
    private static final float AspectMarginScale = 0.7f;
    /**
     * Gap in pixels between the fill-mode button and the bottom-right corner of the preview,
     * converted from 10 dp once when the class loads.
     */
    private static final int AspectButtonMargin = DpConverter.dpToPx(10);

    @BindView(R.id.view_gesture)           protected VideoEditGestureView mGestureView;
    @BindView(R.id.container_video)        protected ViewGroup mContainerVideo;
    @BindView(R.id.container_wait)          protected FrameLayout mContainerWait;
    @BindView(R.id.view_indicator)          protected SWFView mWaitIndicator;
    @BindView(R.id.btn_fill_mode)          protected ImageButton mBtnFillMode;

    private Project mProject;
    /**
     * Time the player seeks to once it reports ready.
     */
    private CMTime mTargetTime;

    private Delegate mDelegate = null;

    private ComplexPlayerController mPlayer = null;
    /**
     * Clip that every gesture and button edits; the full constructor sets it to the project's clip
     * at index 0.
     */
    private VisualClip mTargetClip = null;

    /**
     * Fill-mode cycle: mAspectState holds the mode the next tap of the fill-mode button will
     * apply, and the button shows that mode's icon.
     */
    public enum AspectState {
        AspectFill,
        AspectFit,
        AspectMargin
    }

    private AspectState mAspectState = AspectState.AspectFill;

    public ClipResizeController(@Nullable Bundle args) {
        super(args);
    }

    /**
     * Keeps references to the caller's project, time and delegate; the Bundle constructor sets
     * none of them.
     */
    public ClipResizeController(Project project, CMTime time, Delegate delegate) {
        mProject = project;
        mTargetTime = time;
        mDelegate  = delegate;
        mTargetClip = project.getVisualClipAtIndex(0);
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        // Reports this screen to the analytics helper only when user-action tracing is on in
        // AppConfig.
        if (AppConfig.VLLO_TRACE_USER_ACTION) {
            AnswersHelper.currentContentView(AnswersHelper.CLIP_RESIZE);
        }

        // The overlay goes up first so touches are swallowed until the player's ready callback
        // hides it.
        setupWaitScreen();
        showWaitScreen();

        addEvent();

        // Creating the player is put off until the view tree has been laid out once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Removed right away so configureUI runs on the first layout only, not on every later
        // relayout.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        configureUI();
    }

    @Override
    protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
        super.onChangeStarted(changeHandler, changeType);

        // Only on the exit transition are playback stopped and codecs freed, whichever way the
        // screen is being left.
        if (!changeType.isEnter) {
            // stop player
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.releaseCodecs();
            }
        }
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // Removed again here because the view can be destroyed before any layout pass fired the
        // listener.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        releaseWaitScreen();

        // player 메모리 해제
        if (mPlayer != null) {
            // The delegate is cleared first so a late player callback cannot reach this controller
            // after its views are gone.
            mPlayer.setDelegate(null);
            mPlayer.releaseResource();
        }

        // Gesture
        mGestureView.setCallback(null);

        // Child routers, including the one hosting the player, are dropped with the view.
        for (Router router : getChildRouters()) {
            removeChildRouter(router);
        }

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // Drops the references to shared project data once the controller itself is destroyed.
        mProject = null;
        mTargetTime = null;
        mTargetClip = null;
        mDelegate = null;

        super.onDestroy();
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_clip_resize;
    }

    private void configureUI() {
        // Conductor's getChildRouter returns the router bound to the video container, creating it
        // if there is none.
        Router childRouter = this.getChildRouter(mContainerVideo);

        // Builds the player with this controller as its delegate and makes it the router's root
        // when the router has no root controller yet.
        mPlayer = new ComplexPlayerController(mProject, this, null);
        if (!childRouter.hasRootController()) {
            RouterTransaction transaction = RouterTransaction.with(mPlayer);
            childRouter.setRoot(transaction);
        }
    }

    private void addEvent() {
        mGestureView.setCallback(new VideoEditGestureView.GestureEventCallback() {
            @Override
            public void onCancel(DRGestureRecognizer drGestureRecognizer, MotionEvent motionEvent) {
            }

            @Override
            public void onFinish(DRGestureRecognizer drGestureRecognizer, MotionEvent motionEvent) {
            }

            @Override
            public void onSingleTapConfirmed(DRGestureRecognizer drGestureRecognizer, MotionEvent motionEvent) {
            }

            @Override
            public void onStart(DRGestureRecognizer drGestureRecognizer, MotionEvent motionEvent) {
            }

            @Override
            public void onRotate(DRGestureRecognizer recognizer, MotionEvent event, float radian) {
            }

            @Override
            public void onDrag(DRGestureRecognizer recognizer, MotionEvent event, float dx, float dy) {
                // Turns the pixel drag into clip units where the frame is aspect ratio wide and 1
                // high: with aspect 1.78, a 100 px drag on an 800 px wide preview moves x by 1.78
                // * 0.125 = 0.22.
                float ratioX = mProject.getAspectRatio() * (dx/mPlayer.mAspectViewSize.width);
                // The y delta is negated, so an upward finger move gives a positive offset; a 45
                // px downward drag on a 450 px tall preview gives -0.1.
                float ratioY = -(dy/mPlayer.mAspectViewSize.height);

                CGPoint moveOffset = mTargetClip.getTranslate();

                // Offsets accumulate across drag events, since each dx and dy is added to the
                // current translate.
                mTargetClip.setTranslate(CGPoint.CGPointMake(moveOffset.x + ratioX, moveOffset.y + ratioY));
                mPlayer.update();
            }

            @Override
            public void onZoom(DRGestureRecognizer recognizer, MotionEvent event, float scale) {
                // Each pinch step multiplies the width and height of the clip's rect by that
                // step's scale, so successive steps compound; the rect origin is left as is.
                CGRect rect = mTargetClip.getRect();
                rect.size.width *= scale;
                rect.size.height *= scale;
                mPlayer.update();
            }
        });
    }

    @Override
    public boolean handleBack() {
        if (super.handleBack()) {
            return true;
        }

        if (mDelegate != null) {
            mDelegate.onCancel(this);
        }

        return true;
    }

    @OnClick(R.id.btn_done)
    protected void onBtnDone() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.releaseCodecs();
        }

        if (mDelegate != null) {
            mDelegate.onComplete(this);
        }
    }

    @OnClick(R.id.btn_fill_mode)
    protected void onBtnFillMode() {
        // Applies the mode in mAspectState, then advances it Fill to Fit to Margin and back to
        // Fill; any other value is treated as Margin.
        switch (mAspectState) {
            case AspectFill:
                adjustAspectFill(mTargetClip);
                mAspectState = AspectState.AspectFit;
                break;
            case AspectFit:
                adjustAspectFit(mTargetClip);
                mAspectState = AspectState.AspectMargin;
                break;
            case AspectMargin:
            default:
                adjustAspectMargin(mTargetClip);
                mAspectState = AspectState.AspectFill;
                break;
        }

        updateAspectButtonUI();
        // Resizing also recentres the clip by zeroing its translate, so any earlier drag offset is
        // lost.
        initOffset(mTargetClip);
        mPlayer.update();
    }

    @OnClick(R.id.btn_xflip)
    protected void onBtnXFlip() {
        // Negates the y axis of the clip's flip matrix; a second tap restores it.
        mTargetClip.getFlip().postScale(1, -1);
        mPlayer.update();
    }

    @OnClick(R.id.btn_yflip)
    protected void onBtnYFlip() {
        // Negates the x axis of the flip matrix; as with the other flip, two taps cancel out.
        mTargetClip.getFlip().postScale(-1, 1);
        mPlayer.update();
    }

    @OnClick(R.id.btn_rotate_left)
    protected void onBtnRotateLeft() {
        // Adds a quarter turn and recentres but keeps the current rect; the next fill-mode tap
        // picks the frame shape that matches the new rotation.
        mTargetClip.getRotation().postRotate(90);

        initOffset(mTargetClip);
        mPlayer.update();
    }

    @OnClick(R.id.btn_rotate_right)
    protected void onBtnRotateRight() {
        // Same as rotate left with the opposite sign, so one left tap and one right tap cancel.
        mTargetClip.getRotation().postRotate(-90);

        initOffset(mTargetClip);
        mPlayer.update();
    }

    //----------------------------------------------------------------------------------------------
    private void initOffset(VisualClip clip) {
        clip.setTranslate(CGPoint.CGPointZero());
    }

    private void adjustAspectFill(VisualClip clip) {
        // A multiple of 180 keeps the frame aspect ratio by 1; otherwise the frame is swapped to 1
        // by aspect ratio because the clip lies sideways. Java's remainder keeps the sign, so -90
        // gives -90 and also takes the swapped branch.
        int rotate = (int)MatrixUtil.getRotation(clip.getRotation());
        if (rotate % 180 == 0) // 0 or 180
            clip.setRect(RectUtil.rectAspectFill(CGRect.New(0, 0, mProject.getAspectRatio(), 1), clip.getOrgSize()));
        else {
            clip.setRect(RectUtil.rectAspectFill(CGRect.New(0, 0, 1, mProject.getAspectRatio()), clip.getOrgSize()));
        }
    }

    private void adjustAspectFit(VisualClip clip) {
        // Same branch choice as adjustAspectFill, using RectUtil.rectAspectFit in place of
        // rectAspectFill.
        int rotate = (int)MatrixUtil.getRotation(clip.getRotation());
        if (rotate % 180 == 0) // 0 or 180
            clip.setRect(RectUtil.rectAspectFit(CGRect.New(0, 0, mProject.getAspectRatio(), 1), clip.getOrgSize()));
        else {
            clip.setRect(RectUtil.rectAspectFit(CGRect.New(0, 0, 1, mProject.getAspectRatio()), clip.getOrgSize()));
        }
    }

    private void adjustAspectMargin(VisualClip clip) {
        // Starts from the fit result, then scales that rect's size by AspectMarginScale.
        adjustAspectFit(clip);

        CGRect rc = clip.getRect();
        rc.size.width *= AspectMarginScale;
        rc.size.height *= AspectMarginScale;
    }

    private void updateAspectButtonUI() {
        // Shows the icon of the mode the next tap applies, because onBtnFillMode advances the
        // state before calling this.
        switch (mAspectState) {
            case AspectFill:
                mBtnFillMode.setImageDrawable(getResources().getDrawable(R.drawable.clip_aspect_fill));
                break;
            case AspectFit:
                mBtnFillMode.setImageDrawable(getResources().getDrawable(R.drawable.clip_aspect_fit));
                break;
            case AspectMargin:
            default:
                mBtnFillMode.setImageDrawable(getResources().getDrawable(R.drawable.clip_aspect_margin));
                break;
        }
    }

    //----------------------------------------------------------------------------------------------
    // ComplexPlayerController.Delegate
    //----------------------------------------------------------------------------------------------
    @Override
    public void ComplexPlayer_onReady(ComplexPlayerController sender) {
        // Checked here and again inside the posted runnable, because the view can be destroyed
        // between this callback and the runnable running on the UI thread.
        if (isViewDestroyed())
            return;

        getActivity().runOnUiThread(() -> {
            if (isViewDestroyed())
                return;

            int iWidth = (int)mPlayer.mAspectViewSize.width;
            int iHeight = (int)mPlayer.mAspectViewSize.height;

            // Pins the button inside the bottom-right corner of the preview, which is centred in
            // the container: with container 1080, preview 1000, button 100 and margin 30, x = 540
            // + 500 - 100 - 30 = 910.
            mBtnFillMode.setX(mContainerVideo.getWidth() / 2.0f + iWidth / 2.0f - mBtnFillMode.getWidth() - AspectButtonMargin);
            mBtnFillMode.setY(mContainerVideo.getHeight() / 2.0f + iHeight / 2.0f - mBtnFillMode.getHeight() - AspectButtonMargin);

            hideWaitScreen();

            // The seek happens only after the overlay is hidden, so the target frame shows as soon
            // as the screen unblocks.
            mPlayer.seekToTime(mTargetTime, null);

            mPlayer.showGridLines(true);
        });
    }

    @Override
    public void ComplexPlayer_onUpdateTime(ComplexPlayerController sender, CMTime time) { }

    @Override
    public void ComplexPlayer_willFinish(ComplexPlayerController sender) { }

    @Override
    public void ComplexPlayer_onEOS(ComplexPlayerController sender) { }

    @Override
    public void ComplexPlayer_didStop() { }

    //----------------------------------------------------------------------------------------------
    private void setupWaitScreen() {
        // Consumes every touch, so controls beneath the overlay can't be used while it is shown.
        mContainerWait.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The indicator movie loops until hideWaitScreen or releaseWaitScreen stops it.
        SWFController controller = new SWFController(DecoManagerFacade.getIndicatorMovie(), null);
        mWaitIndicator.setSwfController(controller);
        controller.setRepeat(true);
    }

    private void showWaitScreen() {
        mContainerWait.setVisibility(View.VISIBLE);
        mWaitIndicator.getSwfController().start();
    }

    private void hideWaitScreen() {
        mWaitIndicator.getSwfController().stop();
        mContainerWait.setVisibility(View.GONE);
    }

    private void releaseWaitScreen() {
        // Stops the movie while it is still reachable through the view, then detaches it, then
        // destroys the view.
        mWaitIndicator.getSwfController().stop();
        mWaitIndicator.setSwfController(null);
        mWaitIndicator.destroy();
    }

    //----------------------------------------------------------------------------------------------
    public interface Delegate {
        public void onCancel(ClipResizeController clipResizeController);
        public void onComplete(ClipResizeController clipResizeController);
    }
}
