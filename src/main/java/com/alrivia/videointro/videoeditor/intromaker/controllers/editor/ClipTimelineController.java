/*
 * Shows the project's visual clips as a horizontal strip of clip views, with a transition marker
 * between each neighbouring pair, and lets the user select, trim, reorder and pinch-zoom them. The
 * strip is built only after the first global layout, when half the scroll view's width is known
 * and applied as padding at both ends. Selecting a clip attaches a ClipAdjustView whose handles
 * drive a TimeRangeAdjustControl; its listener callbacks write the new source range into the clip,
 * relayout, correct the scroll and reload the player. A clip selection and a transition selection
 * clear each other, and playback time moves focus in the editing modes. Most mutations end in
 * updateLayout, which refreshes positions, markers, the adjust view and the dimmed area in that
 * order.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.editor.clip.timeline.ClipAdjustView;
import com.alrivia.videointro.videoeditor.intromaker.editor.clip.timeline.ClipTransitionView;
import com.alrivia.videointro.videoeditor.intromaker.editor.clip.timeline.ClipView;
import com.alrivia.videointro.videoeditor.intromaker.editor.timecontroll.TimeRangeAdjustControl;
import com.alrivia.videointro.videoeditor.intromaker.help.HelpClipPinchView;
import com.alrivia.videointro.videoeditor.intromaker.help.HelpClipTapView;
import com.alrivia.videointro.videoeditor.intromaker.manager.HelpManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.PerformClickFrameLayout;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.VLHScrollView;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.utils.AnimationHelper;
import com.syletia.vimoutil.event.DRGestureRecognizer;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Extends TimedControllerBase, so playback time and state changes arrive through updateToTime and
 * updateState. It listens to its own view's layout once, to size the end pads, and to the
 * TimeRangeAdjustControl for trim drags.
 */
public class ClipTimelineController extends TimedControllerBase
        implements ViewTreeObserver.OnGlobalLayoutListener, TimeRangeAdjustControl.Listener {

    /**
     * Touches on the strip reach the DRGestureRecognizer installed in addEvent, which resolves
     * taps and pinches.
     */
    @BindView(R.id.view_gesture)
    protected PerformClickFrameLayout mGestureView;

    /**
     * The left and right dim views cover the strip outside mHighlightRange; setHighlightRange
     * toggles them and updateHighlightRange places them.
     */
    @BindView(R.id.view_left_dim)
    protected FrameLayout mLeftDimView;

    @BindView(R.id.view_right_dim)
    protected FrameLayout mRightDimView;

    /**
     * Holds the ClipViews in the same order as mClipViewList; every insert, removal and move
     * updates both at the same index so the two stay aligned.
     */
    @BindView(R.id.container_clips)
    protected LinearLayout mClipStackView;

    /**
     * Markers are placed by absolute X inside this container, in coordinates that include the left
     * pad width.
     */
    @BindView(R.id.container_transitions)
    protected FrameLayout mClipTransitionContainer;

    /**
     * The end pads are set to mHorizMargin wide in onGlobalLayout, widen temporarily while
     * trimming, and host the help tooltips.
     */
    @BindView(R.id.view_left_dummy)
    protected FrameLayout mLeftDummy;

    @BindView(R.id.view_right_dummy)
    protected FrameLayout mRightDummy;

    @BindView(R.id.content_main)
    protected FrameLayout mContentMain;

    /**
     * Supplied by the constructor; its width sets mHorizMargin and its parent becomes the touch
     * target while a clip is being adjusted.
     */
    private VLHScrollView mScrollView = null;
    private Delegate mDelegate = null;

    // 하이라이트 범위 밖 좌우를 어둡게 칠하기 위함.
    private CMTimeRange mHighlightRange = null;

    /**
     * Each help view is null unless it is currently attached to a pad.
     */
    private HelpClipTapView mHelpTapView;
    private HelpClipPinchView mHelpPinchView;
    private Project mProject;
    private ComplexPlayerController mPlayer;
    /**
     * After updateTransitionLayout this holds one entry fewer than there are clips; entry i sits
     * between clip i and clip i+1 and is bound to clip i.
     */
    private List<ClipTransitionView> mClipTransitionViewList;

    /**
     * At most one of these two selections is non-null, because each setter clears the other
     * whenever it is given a non-null view.
     */
    private ClipView mSelectedClipView;
    private ClipTransitionView mSelectedClipTransitionView;

    /**
     * Exists only while a clip is selected: created in showClipAdjustControl and set back to null
     * in removeClipAdjustControl.
     */
    private ClipAdjustView mClipAdjustView = null;
    /**
     * Created in onViewBound and nulled in onDestroyView, so it lives only as long as the bound
     * view.
     */
    private TimeRangeAdjustControl mTimeRangeAdjustControl;

    /**
     * Half the scroll view width, zero until onGlobalLayout runs; it converts between gesture X
     * and positions along the strip.
     */
    private float mHorizMargin;

    private List<ClipView> mClipViewList;

    /**
     * The editing flags pick which kind of item updateFocusItem follows during playback.
     */
    private boolean mIsEditingClip = false;
    private boolean mIsEditingTransition = false;
    private boolean mShowTransition = true;


    // ====================================================================================================
    // Constructor
    // ====================================================================================================
    public ClipTimelineController(@Nullable Bundle args) {
        // Leaves the project, player, delegate and both view lists unset; the four-argument
        // constructor is the one that fills them.
        super(args);
    }

    public ClipTimelineController(
            Project project,
            VLHScrollView scrollView,
            ComplexPlayerController player,
            Delegate delegate
    ) {
        mProject = project;
        mScrollView = scrollView;
        mPlayer = player;
        mDelegate = delegate;
        // Both view lists are created here and only cleared afterwards, so later code can use them
        // without null checks.
        mClipTransitionViewList = new LinkedList<>();
        mClipViewList = new LinkedList<>();
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        // A fresh control is made on each bind because onDestroyView nulls it.
        mTimeRangeAdjustControl = new TimeRangeAdjustControl(getApplicationContext());
        mTimeRangeAdjustControl.setListener(this);

        // Needs the bound mGestureView, so it runs after super.onViewBound.
        addEvent();

        // Clip views are built only after layout, since before it the scroll view width and the
        // mContentMain height that clip views use are zero.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the strip is built once; later layout passes would otherwise add every
        // clip again.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // For example, a 1080 px scroll view gives a margin of 540, so with the scroll at 0 the
        // start of the first clip sits at the centre of the screen; the division is on an int, so
        // 1081 also gives 540.
        mHorizMargin = mScrollView.getWidth() / 2;

        // A height of -1 is MATCH_PARENT.
        mLeftDummy.setLayoutParams(new LinearLayout.LayoutParams((int) mHorizMargin, -1));
        mRightDummy.setLayoutParams(new LinearLayout.LayoutParams((int) mHorizMargin, -1));

        // Builds views for every project clip, starting at index 0 and without fading them in.
        addClipViewFromVisualClipList(mProject.getVisualClipList(), 0, false);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
    }

    @Override
    protected void onDestroyView(@NonNull View view) {

        // Removed again in case the view is destroyed before its first layout ever fired.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // 클립 뷰는 다 제거해준다.
        mClipStackView.removeAllViews();
        mClipTransitionContainer.removeAllViews();
        // Transition views are detached by the container clear above and only dropped from the
        // list here; clip views below additionally get destroy().
        mClipTransitionViewList.clear();
        // Clip views are destroyed here, and transition views are removed from their list above.
        for (int i = 0; i < mClipViewList.size(); i++) {
            ClipView clipView = mClipViewList.get(i);
            clipView.destroy();
        }
        mClipViewList.clear();

        // Detaching the recognizer stops gestures from reaching a controller whose views are gone.
        mGestureView.setOnTouchListener(null);

        // The control is cleaned and unhooked before being nulled, so it keeps no references to
        // the destroyed views.
        mTimeRangeAdjustControl.clean();
        mTimeRangeAdjustControl.setTouchTargetView(null);
        mTimeRangeAdjustControl.setListener(null);
        mTimeRangeAdjustControl = null;

        mHighlightRange = null;

        // Detaches any help views still showing, without clearing their HelpManager keys.
        releaseHelpTooltips();

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // Drops the external references; the lists are cleared but stay allocated.
        mDelegate = null;
        mProject = null;
        mPlayer = null;
        mScrollView = null;

        mClipTransitionViewList.clear();
        mClipViewList.clear();

        super.onDestroy();
    }

    protected void addEvent() {
        // Captured so the anonymous handler can pass the controller itself to delegate callbacks.
        final ClipTimelineController me = this;
        mGestureView.setOnTouchListener(new DRGestureRecognizer(getApplicationContext(), new DRGestureRecognizer.DRGestureHandler() {
            @Override
            public boolean onStart(DRGestureRecognizer gestureRecognizer, MotionEvent event) {
                // Returning true claims the gesture, so the recognizer keeps delivering the rest
                // of it.
                return true;
            }

            @Override
            public boolean onFinish(DRGestureRecognizer gestureRecognizer, MotionEvent event) {
                return checkAndFinish();
            }

            @Override
            public boolean onCancel(DRGestureRecognizer gestureRecognizer, MotionEvent event) {
                return checkAndFinish();
            }

            // Always returns false; it only informs the delegate that a touch ended, and only
            // while interaction is enabled and the view still exists.
            private boolean checkAndFinish() {
                if (isInteractionEnabled() == false || isViewDestroyed() == true) {
                    return false;
                }

                if (mDelegate != null) {
                    mDelegate.ClipTimeline_finishedTouchEvent(me);
                }

                return false;
            }

            @Override
            public boolean onDoubleTap(DRGestureRecognizer gestureRecognizer, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(DRGestureRecognizer gestureRecognizer, MotionEvent event) {
                if (isInteractionEnabled() == false || isViewDestroyed() == true) {
                    return false;
                }

                // Markers are tested first using the raw X, because their positions already
                // include mHorizMargin; clips are then tested with the margin removed, e.g. margin
                // 540 and a tap at 600 gives offset 60, which hits the first clip if it is at
                // least 60 px wide.
                ClipTransitionView tsH = findClipTransitionViewFromOffsetX(event.getX());
                if (tsH != null) {
                    if (mDelegate != null) {
                        // The tap is only reported; selection changes only when the delegate calls
                        // back into the setters.
                        mDelegate.ClipTimeline_selectTransitionView(tsH);
                    }
                    return true;
                } else {
                    ClipView view = findClipViewFromOffsetX(event.getX() - mHorizMargin);
                    if (view != null && mDelegate != null) {
                        mDelegate.ClipTimeline_selectClipView(view);
                        // The tap tooltip is dismissed, and its key removed, only when a clip was
                        // actually chosen.
                        removeTapHelpTooltip();
                        return true;
                    }
                }

                return false;
            }


            @Override
            public boolean onDrag(DRGestureRecognizer gestureRecognizer, MotionEvent event, float dx, float dy) {
                return false;
            }

            @Override
            public boolean onZoom(DRGestureRecognizer gestureRecognizer, MotionEvent event, float scale) {
                if (isInteractionEnabled() == false || isViewDestroyed() == true) {
                    return false;
                }

                // Any pinch counts as having learned the gesture, so the hint is removed for good.
                removePinchHelpTooltip();

                // The scale multiplies the shared ratio, e.g. 100 px/s with scale 1.1 becomes 110
                // px/s; every clip width depends on it, so all clips are relaid out.
                TimePixelConverter.shared().setSecondToPixelRatio(TimePixelConverter.shared().mPixelsPerSec * scale);
                updateLayout(0, mClipViewList.size());

                if (mDelegate != null) {
                    mDelegate.ClipTimeline_zoom(me);
                }

                return false;
            }

            @Override
            public boolean onRotate(DRGestureRecognizer gestureRecognizer, MotionEvent event, float degrees) {
                return false;
            }

            @Override
            public boolean onFling(DRGestureRecognizer gestureRecognizer, MotionEvent event, MotionEvent prevEvent, float vx, float vy) {
                return false;
            }

            @Override
            public boolean onLongPress(DRGestureRecognizer gestureRecognizer, MotionEvent event) {
                return false;
            }
        }));
    }

    /**
     * The control exists only between onViewBound and onDestroyView, hence the null check.
     */
    public void setTouchEnable(boolean bTouch) {
        if (mTimeRangeAdjustControl != null) {
            mTimeRangeAdjustControl.setTouchEnable(bTouch);
        }
    }

    // ====================================================================================================
    // Clip View 생성, 재생성
    // ====================================================================================================
    public void addClipViewFromVisualClip(VisualClip clip, int index, boolean bAnim) {
        // Wraps the single clip in a list so it goes through the same batch insertion and
        // relayout.
        CopyOnWriteArrayList<VisualClip> array = new CopyOnWriteArrayList<VisualClip>();
        array.add(clip);

        addClipViewFromVisualClipList(array, index, bAnim);
    }

    /**
     * 클립 목록으로 클립 뷰를 만들어 startIndex 위치부터 추가한다.
     * @param clipList
     * @param startIndex
     */
    public void addClipViewFromVisualClipList(List<VisualClip> clipList, int startIndex, boolean bAnim) {

        for (int i = 0; i < clipList.size(); i++) {
            VisualClip clip = clipList.get(i);
            // Each clip is inserted at startIndex + i, so the batch keeps its order, e.g. three
            // clips at index 2 land at 2, 3 and 4.
            ClipView clipView = createAndAddClipView(clip, startIndex + i);
            clipView.updateInfo();

            if (bAnim) {
                // Alpha is zeroed first so the fade starts from invisible rather than flashing at
                // full opacity.
                clipView.setAlpha(0.0F);
                AnimationHelper.fadeIn(clipView, 300, null);
            }
        }

        // clipList.size() + 2 는 겹칠 수 있는 곳 index
        updateLayout(Math.max(startIndex - 1, 0), clipList.size() + 2);
    }

    private ClipView createAndAddClipView(VisualClip clip, int index) {
        // Width starts at 0 and height matches mContentMain; the view is then filled from the clip
        // before it is inserted.
        ClipView clipView = new ClipView(getApplicationContext());

        clipView.setVisualClip(clip);
        clipView.setLayoutParams(new ViewGroup.LayoutParams(0, mContentMain.getHeight()));
        clipView.setEnabled(true);
        clipView.updateInfo();
        clipView.updateLayout();

        // The same index is used for the stack and the list, which keeps them aligned; the index
        // must lie between 0 and the current count.
        mClipStackView.addView(clipView, index);
        mClipViewList.add(index, clipView);

        return clipView;
    }

    public void removeClipViewFromVisualClip(VisualClip clip, boolean bAnim) {
        // Does nothing when no view shows the clip.
        final ClipView view = findClipViewByVisualClip(clip);
        if (view == null) {
            return;
        }

        // The index is taken before removal and used to refresh the neighbours afterwards.
        int index = mClipViewList.indexOf(view);

        if (bAnim) {
            final int finalIdx = index;
            // Removal waits for the end of the 100 ms fade so the view stays visible while it
            // fades.
            AnimationHelper.fadeOut(view, 100, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    removeClipView(view);
                    // After removal, finalIdx - 1 is the previous clip and three views from there
                    // cover it and those shifted into the gap, e.g. removing index 4 refreshes
                    // indices 3 to 5.
                    updateLayout(Math.max(finalIdx - 1, 0), 3);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            removeClipView(view);
            updateLayout(Math.max(index - 1, 0), 3);
        }
    }

    public void removeClipViewFromVisualClipList(List<VisualClip> clipList, boolean bAnim) {
        // A null or empty list returns without any relayout.
        if (clipList == null || clipList.size() == 0) {
            return;
        }

        for (VisualClip clip : clipList) {
            final ClipView clipView = findClipViewByVisualClip(clip);
            // removeClipView ignores a null view, so clips without a view are skipped.
            removeClipView(clipView);
        }

        // Full relayout, since the removed clips may have been anywhere in the strip.
        updateLayout(0, mClipViewList.size());
    }

    private void removeClipView(ClipView view) {
        if (view == null) {
            return;
        }

        // The view is hidden, removed from both list and stack, then destroyed; the selection is
        // cleared last so no adjust view keeps pointing at a destroyed clip.
        view.setVisibility(View.GONE);
        mClipViewList.remove(view);
        mClipStackView.removeView(view);
        view.destroy();

        if (mSelectedClipView == view) {
            setSelectedClipView(null);
        }
    }

    /**
     * 클립의 순서를 변경하는 작업을 한다.
     * @param clip
     * @param newIndex
     */
    public void changeClipPosition(VisualClip clip, int newIndex) {
        // Does nothing when the clip has no view.
        ClipView clipView = findClipViewByVisualClip(clip);
        if (clipView == null) {
            return;
        }

        // newIndex counts positions after the removal, e.g. with 5 clips, moving index 1 to 3 puts
        // the clip fourth; all clips are relaid out because every position in between shifts.
        mClipViewList.remove(clipView);
        mClipViewList.add(newIndex, clipView);
        
        mClipStackView.removeView(clipView);
        mClipStackView.addView(clipView, newIndex);

        updateLayout(0, mClipViewList.size());
    }

    // ====================================================================================================
    // Info Set & Get
    // ====================================================================================================

    public void setSelectedClipTransitionView(ClipTransitionView ts) {
        // The previous transition is deselected before the new one is stored.
        if (mSelectedClipTransitionView != null) {
            mSelectedClipTransitionView.setSelected(false);
        }

        // A non-null transition clears the clip selection and its adjust view; the two setters
        // call each other only with null, and the null path does not call back, so they stop
        // there.
        if (ts != null) {
            setSelectedClipView(null);
        }

        mSelectedClipTransitionView = ts;

        if (mSelectedClipTransitionView != null) {
            mSelectedClipTransitionView.setSelected(true);

            // While a transition is selected every clip view is disabled; clearing it re-enables
            // them all.
            for (int i = 0; i < mClipViewList.size(); i++) {
                ClipView clipView = mClipViewList.get(i);
                clipView.setEnabled(false);
            }
        } else {
            for (int i = 0; i < mClipViewList.size(); i++) {
                ClipView clipView = mClipViewList.get(i);
                clipView.setEnabled(true);
            }
        }
    }

    public View getSelectedTransitionView() {
        return mSelectedClipTransitionView;
    }

    public void setSelectedClipView(ClipView view) {
        // Deselecting the old clip also tears down its adjust control before the new view is
        // stored.
        if (mSelectedClipView != null) {
            mSelectedClipView.setSelected(false);
            removeClipAdjustControl();
        }

        if (view != null) {
            setSelectedClipTransitionView(null);
        }

        mSelectedClipView = view;
        
        // mSelectedClipView is assigned before showClipAdjustControl because that method reads its
        // width and position.
        if (mSelectedClipView != null) {
            mSelectedClipView.setSelected(true);
            showClipAdjustControl();

            // Only the selected clip stays enabled.
            for (int i = 0; i < mClipViewList.size(); i++) {
                ClipView clipView = mClipViewList.get(i);
                clipView.setEnabled(clipView.equals(mSelectedClipView));
            }
        } else {
            // Called even when nothing was selected, so the time range control is reset on every
            // clear.
            removeClipAdjustControl();

            for (int i = 0; i < mClipViewList.size(); i++) {
                ClipView clipView = mClipViewList.get(i);
                clipView.setEnabled(true);
            }
        }
    }

    public VisualClip getSelectVisualClip() {
        return (mSelectedClipView != null) ? mSelectedClipView.getVisualClip() : null;
    }

    public ClipView getSelectClipView() {
        return mSelectedClipView;
    }

    public float getHorizMargin() {
        return mHorizMargin;
    }

    /**
     * Sums clip widths only, without the two end pads, e.g. widths 200, 300 and 150 give 650.
     */
    public int getTotalWidth() {
        int total = 0;

        for (int i = 0; i < mClipViewList.size(); i++) {
            ClipView clipView = mClipViewList.get(i);
            total += clipView.getTotalWidth();
        }

        return total;
    }

    @Override
    public void updateToTime(@NonNull CMTime time) {
        // Skipped after the view is destroyed; otherwise focus follows the time and every clip
        // refreshes its time-dependent UI.
        if (isViewDestroyed() == true) {
            return;
        }

        super.updateToTime(time);

        updateFocusItem(time);

        for (int i = 0; i < mClipViewList.size(); i++) {
            ClipView clipView = mClipViewList.get(i);
            clipView.updateDynamicUI();
        }
    }

    @Override
    public void updateState() {
        if (isViewDestroyed() == true) {
            return;
        }

        // A state change relays out every clip and then refreshes each clip's info.
        super.updateState();

        updateLayout(0, mClipViewList.size());
        updateInfo();
    }

    /**
     * Refreshes the clip and its neighbours, e.g. index 0 refreshes indices 0 to 2 because the
     * start is clamped to 0.
     */
    public void updateClip(VisualClip clip) {
        ClipView view = findClipViewByVisualClip(clip);
        if (view == null) {
            return;
        }

        int index = mClipViewList.indexOf(view);
        view.updateInfo();

        updateLayout(Math.max(0, index - 1), 3);
    }

    private void updateInfo() {
        // Clip Info
        for (ClipView clipView : mClipViewList) {
            clipView.updateInfo();
        }
    }

    /**
     * The order matters: updateClipAdjustControl reads the mXPos values that updateClipLayout
     * computes first.
     */
    private void updateLayout(int startIndex, int length) {
        updateClipLayout(startIndex, length);
        updateTransitionLayout();
        updateClipAdjustControl();
        updateHighlightRange();
    }

    /**
     * 모든 클립의 X 위치를 계산하고, 지정한 범위의 클립 레이아웃을 갱신한다.
     */
    private void updateClipLayout(int startIndex, int length) {
        // Every X position is recomputed because one width change shifts all later clips, e.g.
        // widths 200, 300, 150 give positions 0, 200, 500; the positions exclude the left pad.
        float posX = 0;
        
        for (int i = 0; i < mClipViewList.size(); i++) {
            
            ClipView clipView = mClipViewList.get(i);

            clipView.mXPos = posX;
            posX += clipView.getTotalWidth();
        }

        int clipsCount = mClipViewList.size();

        // Only views inside the clamped range rerun their own layout, e.g. start 3 with length 3
        // and 4 clips covers index 3 only.
        int sIdx = Math.max(0, startIndex);
        int eIdx = Math.min(clipsCount, startIndex + length);

        for (int i = sIdx; i < eIdx; i++) {
            ClipView clipView = mClipViewList.get(i);
            clipView.updateLayout();
        }
    }

    /**
     * 클립 사이의 트랜지션 뷰 개수를 맞추고 위치를 갱신한다.
     */
    private void updateTransitionLayout() {

        int clipsCount = mClipViewList.size();

        //===== 트랜지션 뷰 처리 ===========================================================================================
        int cvCount = Math.max(0, clipsCount - 1);
        // Missing markers are created with a tap listener; surplus ones are dropped from the end,
        // and the loop below rebinds the ones kept.
        while (mClipTransitionViewList.size() < cvCount) {
            ClipTransitionView tsHView = new ClipTransitionView(getApplicationContext());
            // A tap on the marker selects its transition, as a single tap on the strip does.
            tsHView.setListener(view -> {
                if (isInteractionEnabled() && !isViewDestroyed() && mDelegate != null)
                    mDelegate.ClipTimeline_selectTransitionView(view);
            });
            mClipTransitionViewList.add(tsHView);
            mClipTransitionContainer.addView(tsHView);
        }
        while (mClipTransitionViewList.size() > cvCount) {
            ClipTransitionView tsHView = mClipTransitionViewList.get(mClipTransitionViewList.size() - 1);
            mClipTransitionContainer.removeView(tsHView);
            mClipTransitionViewList.remove(mClipTransitionViewList.size() - 1);
        }

        //===== 트랜지션 뷰 레이아웃 처리 ===========================================================================================
        float posX = mHorizMargin;
        for (int i = 0; i < mClipViewList.size() - 1; i++) {
            ClipView clipView = mClipViewList.get(i);
            ClipTransitionView tsSView = mClipTransitionViewList.get(i);

            // Marker i is bound to the clip on its left, which findClipTransitionViewByClip and
            // the focus logic rely on.
            tsSView.setClipView(clipView);

            posX += clipView.getTotalWidth();

            tsSView.mXPos = posX - ClipTransitionView.WIDTH / 2;
            tsSView.setX(tsSView.mXPos);
        }
    }

    public void showTransitionViews(boolean bShow) {
        // Only the container visibility changes; the markers keep their positions.
        mShowTransition = bShow;
        mClipTransitionContainer.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    public void showEditMenuWithAnimation(boolean bAnimate) {
        // Acts on the adjust view, which exists only while a clip is selected.
        mClipAdjustView.showEditMenuWithAnimation(bAnimate);
    }

    public void hideEditMenuWithAnimation(boolean bAnimate) {
        mClipAdjustView.hideEditMenuWithAnimation(bAnimate);
    }

    // ====================================================================================================
    // Highlight
    // ====================================================================================================

    public CMTimeRange getHighlightRange() {
        return mHighlightRange;
    }

    /**
     * A null range hides both dim views; otherwise both are shown and positioned.
     */
    public void setHighlightRange(CMTimeRange range) {
        mHighlightRange = range;

        if (mHighlightRange == null) {
            mLeftDimView.setVisibility(View.GONE);
            mRightDimView.setVisibility(View.GONE);
        } else {
            mLeftDimView.setVisibility(View.VISIBLE);
            mRightDimView.setVisibility(View.VISIBLE);

            updateHighlightRange();
        }
    }

    public void updateHighlightRange() {
        if (mHighlightRange != null) {
            // The left dim covers from the strip start to the range start and the right dim starts
            // at the range end, e.g. 100 px/s, a 2 s to 5 s range and margin 540 give the left dim
            // x 540 width 200 and the right dim x 1040.
            float left = TimePixelConverter.shared().timeToPixel(mHighlightRange.start);
            float right = TimePixelConverter.shared().timeToPixel(mHighlightRange.getEnd());

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) left, -1);
            mLeftDimView.setLayoutParams(lp);
            mLeftDimView.setX(mHorizMargin);
            mRightDimView.setX(mHorizMargin + right);
        }
    }

    // ====================================================================================================
    // Help
    // ====================================================================================================

    public void showHelpTooltipsIfNecessary() {
        // Help 출력
        if (HelpManager.isNeedHelp("Help : Pinch Timeline")) {
            mHelpPinchView = new HelpClipPinchView(getApplicationContext());
            mRightDummy.addView(mHelpPinchView);
            mHelpPinchView.show();
        }

        if (HelpManager.isNeedHelp("Help : Tap the Clip")) {
            mHelpTapView = new HelpClipTapView(getApplicationContext());
            mLeftDummy.addView(mHelpTapView);
            mHelpTapView.show();
        }
    }

    /**
     * Hides the hints by alpha and stops them, but keeps them attached so helpFadeIn can bring
     * them back.
     */
    public void helpFadeOut() {
        if (mHelpPinchView != null) {
            mHelpPinchView.setAlpha(0.0f);
            mHelpPinchView.stop();
        }

        if (mHelpTapView != null) {
            mHelpTapView.setAlpha(0.0f);
            mHelpTapView.stop();
        }
    }

    public void helpFadeIn() {
        if (mHelpPinchView != null) {
            mHelpPinchView.setAlpha(1.0f);
            mHelpPinchView.show();
        }

        if (mHelpTapView != null) {
            mHelpTapView.setAlpha(1.0f);
            mHelpTapView.show();
        }
    }

    /**
     * Unlike the release methods, the remove methods also clear the HelpManager key, so the hint
     * is not shown again.
     */
    public void removeTapHelpTooltip() {
        releaseTapHelpTooltip();
        HelpManager.removeHelp("Help : Tap the Clip");
    }

    public void removePinchHelpTooltip() {
        releasePinchHelpTooltip();
        HelpManager.removeHelp("Help : Pinch Timeline");
    }

    private void releaseHelpTooltips() {
        releaseTapHelpTooltip();
        releasePinchHelpTooltip();
    }

    /**
     * Stops, hides and detaches the view, then nulls the field so later calls do nothing.
     */
    private void releaseTapHelpTooltip() {
        if (mHelpTapView != null) {
            mHelpTapView.stop();
            mHelpTapView.setVisibility(View.GONE);
            mLeftDummy.removeView(mHelpTapView);
            mHelpTapView = null;
        }
    }

    private void releasePinchHelpTooltip() {
        if (mHelpPinchView != null) {
            mHelpPinchView.stop();
            mHelpPinchView.setVisibility(View.GONE);
            mRightDummy.removeView(mHelpPinchView);
            mHelpPinchView = null;
        }
    }

    // ====================================================================================================
    // Find Logic
    // ====================================================================================================

    private ClipView findClipViewByVisualClip(VisualClip clip) {
        // Returns the first view whose clip equals the given one, or null.
        for (ClipView clipView : mClipViewList) {
            if (clipView.getVisualClip().equals(clip)) {
                return clipView;
            }
        }

        return null;
    }

    /**
     * A transition is matched by its left clip, so a clip's transition is the one following it.
     */
    private ClipTransitionView findClipTransitionViewByClip(VisualClip clip) {
        for (ClipTransitionView transitionView : mClipTransitionViewList) {
            if (transitionView.getClipView().getVisualClip().equals(clip)) {
                return transitionView;
            }
        }

        return null;
    }

    /**
     * The offset is measured from the strip start without the pad; a boundary belongs to the left
     * clip, e.g. widths 200 and 300: offset 200 hits the first, 201 the second, beyond 500 none.
     */
    private ClipView findClipViewFromOffsetX(float offsetX) {
        if (offsetX < 0) {
            return null;
        }

        int sum = 0;

        for (int i = 0; i < mClipViewList.size(); i++) {
            ClipView clipView = mClipViewList.get(i);

            sum += clipView.getTotalWidth();

            if (sum >= offsetX) {
                return clipView;
            }
        }

        return null;
    }

    private ClipTransitionView findClipTransitionViewFromOffsetX(float offsetX) {
        if (offsetX < 0) {
            return null;
        }

        for (int i = 0; i < mClipTransitionViewList.size(); i++) {
            ClipTransitionView tsView = mClipTransitionViewList.get(i);

            // 좌우 길이에 걸쳐있으면 체크
            if (tsView.mXPos <= offsetX && tsView.getX() + ClipTransitionView.WIDTH >= offsetX) {
                return tsView;
            }
        }

        return null;
    }


    // ====================================================================================================
    // Adjust View
    // ====================================================================================================
    private void showClipAdjustControl() {
        // Only one adjust view at a time; a second call returns at once.
        if (mClipAdjustView != null) {
            return;
        }

        mClipAdjustView = new ClipAdjustView(getApplicationContext());

        // The left and right handles feed their touches to the control's start and end gestures.
        mClipAdjustView.setAdjustTouchListener(mTimeRangeAdjustControl.getStartGesture(), mTimeRangeAdjustControl.getEndGesture());

        // One button width on each side flanks the clip, e.g. a clip at 200 that is 300 wide with
        // the stack at x 540 gives x 740 - B and width 300 + 2B.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ClipAdjustView.ADJUST_BTN_WIDTH * 2 + mSelectedClipView.getTotalWidth(), -1);
        mClipAdjustView.setLayoutParams(lp);
        mClipAdjustView.setX(mSelectedClipView.mXPos - ClipAdjustView.ADJUST_BTN_WIDTH + mClipStackView.getX());

        mContentMain.addView(mClipAdjustView);

        // Fades in over 200 ms from fully transparent.
        mClipAdjustView.setAlpha(0.0f);
        mClipAdjustView.animate()
                .alpha(1.0f)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .start();

        VisualClip clip = mSelectedClipView.getVisualClip();

        // While adjusting, the control works with the scroll view and takes touches on its parent,
        // and trims stop at the module's minimum clip duration.
        mTimeRangeAdjustControl.setScrollView(mScrollView);
        mTimeRangeAdjustControl.setTouchTargetView((ViewGroup) mScrollView.getParent());
        mTimeRangeAdjustControl.setMinimumDuration(VimoModuleConfig.CLIP_MIN_DURATION_CMTIME);

        // Photos and blank clips may stretch without bound, while other clips are limited to 0 up
        // to their original duration.
        if (clip.isPhoto() == true || clip.isBlank() == true) {
            mTimeRangeAdjustControl.setCurrentTimeRange(clip.getSourceTimeRange());
            mTimeRangeAdjustControl.setAvailableTimeRange(CMTimeRange.Make(CMTime.kNegativeInfinity(), CMTime.kPositiveInfinity()));
        } else {
            mTimeRangeAdjustControl.setCurrentTimeRange(clip.getSourceTimeRange());
            mTimeRangeAdjustControl.setAvailableTimeRange(CMTimeRange.Make(CMTime.kCMTimeZero(), clip.mOrgDuration));
        }

        mTimeRangeAdjustControl.setEnabled(true);

        // The handle buttons reflect whether the range can still grow left, grow right or shrink.
        mClipAdjustView.updateUI(
                mTimeRangeAdjustControl.canExpandToLeft(),
                mTimeRangeAdjustControl.canExpandToRight(),
                mTimeRangeAdjustControl.canShrink());
    }

    private void updateClipAdjustControl() {
        // After a relayout the control is resynced from the clip's range, and the adjust view gets
        // the same width and X formula used when it was shown.
        if (mClipAdjustView != null && mSelectedClipView != null) {
            mTimeRangeAdjustControl.setCurrentTimeRange(mSelectedClipView.getVisualClip().getSourceTimeRange());

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ClipAdjustView.ADJUST_BTN_WIDTH * 2 + mSelectedClipView.getTotalWidth(), -1);
            mClipAdjustView.setLayoutParams(lp);

            mClipAdjustView.updateUI(
                    mTimeRangeAdjustControl.canExpandToLeft(),
                    mTimeRangeAdjustControl.canExpandToRight(),
                    mTimeRangeAdjustControl.canShrink());

            mClipAdjustView.setX(mSelectedClipView.mXPos - ClipAdjustView.ADJUST_BTN_WIDTH + mClipStackView.getX());
        }

    }

    private void removeClipAdjustControl() {
        // The control is reset before the null check, so this runs even when no adjust view
        // exists.
        mTimeRangeAdjustControl.setScrollView(null);
        mTimeRangeAdjustControl.setTouchTargetView(null);
        mTimeRangeAdjustControl.setEnabled(false);
        mTimeRangeAdjustControl.clean();

        if (mClipAdjustView == null) {
            return;
        }

        // A local copy is kept because the field is nulled at once while the fade still runs;
        // handle listeners are detached first so the fading handles stop driving the control.
        final ClipAdjustView clipAdjustView = mClipAdjustView;
        clipAdjustView.setAdjustTouchListener(null, null);

        clipAdjustView.animate().alpha(0.0f)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(() -> {
                    // Skips the removal when the view was destroyed during the fade.
                    if (isViewDestroyed() == true) {
                        return;
                    }

                    mContentMain.removeView(clipAdjustView);
                }).start();

        mClipAdjustView = null;
    }

    @Override
    public void TimeAdjustView_willChangeTimeRange(TimeRangeAdjustControl control) {
        if (mScrollView != null) {
            mScrollView.setScrollEnable(false);
        }

        if (mDelegate != null) {
            mDelegate.ClipTimeline_willChangeClipTimeRange(mSelectedClipView.getVisualClip());
        }
    }

    @Override
    public void TimeAdjustView_didChangeTimeRange(TimeRangeAdjustControl control, boolean bChangedStart) {
        VisualClip clip = mSelectedClipView.getVisualClip();

        if (bChangedStart == true) {
            ValueAnimator animator = ValueAnimator.ofInt(mLeftDummy.getLayoutParams().width, (int)mHorizMargin);
            animator.setDuration(100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The adjust view moves by the per-frame width change so it tracks the clips,
                    // e.g. animating 700 to 540, a frame at 650 shifts it by -50.
                    int diffm = (int) valueAnimator.getAnimatedValue() - mLeftDummy.getLayoutParams().width;
                    if (mClipAdjustView != null) {
                        mClipAdjustView.setX(mClipAdjustView.getX() + diffm);

                    } else {
                        Log.d("timeline", "AdjustView is null");
                    }
                    mLeftDummy.getLayoutParams().width = (int) valueAnimator.getAnimatedValue();
                    mLeftDummy.setLayoutParams(mLeftDummy.getLayoutParams());
                }
            });

            animator.start();



            // The player is invalidated before seeking so the seek uses the edited range.
            mPlayer.invalidateMediaPlayer();
            mPlayer.seekToTime(clip.getClipStartTimeWithMargin(), null);

        } else {
            ValueAnimator animator = ValueAnimator.ofInt(mRightDummy.getLayoutParams().width, (int)mHorizMargin);
            animator.setDuration(100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mRightDummy.getLayoutParams().width = (int) valueAnimator.getAnimatedValue();
                    mRightDummy.setLayoutParams(mRightDummy.getLayoutParams());
                }
            });

            animator.start();

            mPlayer.invalidateMediaPlayer();
            mPlayer.seekToTime(clip.getClipEndTimeWithMargin(), null);
        }

        if (mDelegate != null) {

            mDelegate.ClipTimeline_didChangeClipTimeRange(clip);
        }

        if (mScrollView != null) {
            mScrollView.setScrollEnable(true);
        }
    }

    @Override
    public void TimeAdjustView_onChangeStartTime(TimeRangeAdjustControl control, CMTime startTime) {
        // The old width is recorded so the scroll can absorb how much the clip grew or shrank on
        // its left side.
        VisualClip clip = mSelectedClipView.getVisualClip();
        float preClipWidth = mSelectedClipView.getTotalWidth(); // 현재 뷰의 크기
        int index = mClipViewList.indexOf(mSelectedClipView);

        // The range change is wrapped in beginUpdate and commitUpdate; non-video clips keep a zero
        // start and take only the new duration.
        mProject.beginUpdate();

        if (clip.isVideo()) {
            clip.setSourceTimeRange(control.getCurrentTimeRange());
        } else {
            clip.setSourceTimeRange(CMTimeRange.Make(CMTime.kCMTimeZero(), control.getCurrentTimeRange().duration));
        }

        mProject.commitUpdate();
        mSelectedClipView.updateInfo();
        updateLayout(Math.max(0, index - 1), 3);

        float newClipWidth = mSelectedClipView.getTotalWidth();
        float diffWidth = newClipWidth - preClipWidth;
        // Scrolling by the width change keeps the clip's end in place, e.g. scroll 100 with growth
        // 150 scrolls to 250; scroll 50 with shrink 100 gives -50, so the left pad widens by 50,
        // the adjust view moves right 50 and scroll is set to 0.
        float diffPosX = mScrollView.getScrollX() + diffWidth;

        if (diffPosX < 0) {
            ViewGroup.LayoutParams lp = mLeftDummy.getLayoutParams();
            lp.width = (int) (lp.width - diffPosX);
            mClipAdjustView.setX(mClipAdjustView.getX() - diffPosX);
            mScrollView.setScrollX_NoCallbacks(0);
        } else {
            mScrollView.setScrollX_NoCallbacks((int) Math.ceil(diffPosX));
        }

        // The player reloads after each change so preview matches the new range.
        mPlayer.reloadAll();

        if (mDelegate != null) {
            mDelegate.ClipTimeline_isChangingClipTimeRange(clip);
        }
    }

    @Override
    public void TimeAdjustView_onChangeEndTime(TimeRangeAdjustControl control, CMTime endTime) {
        VisualClip clip = mSelectedClipView.getVisualClip();
        float preClipWidth = mSelectedClipView.getTotalWidth();
        int index = mClipViewList.indexOf(mSelectedClipView);

        mProject.beginUpdate();

        if (clip.isVideo()) {
            clip.setSourceTimeRange(control.getCurrentTimeRange());
        } else {
            clip.setSourceTimeRange(CMTimeRange.Make(CMTime.kCMTimeZero(), control.getCurrentTimeRange().duration));
        }

        mProject.commitUpdate();
        mSelectedClipView.updateInfo();
        updateLayout(Math.max(0, index - 1), 3);

        //끝나는 부분 더블에 의해 들어났을 때
        float diffPosX = (float) getTotalWidth() - mScrollView.getScrollX();
        if (diffPosX < 0) {
            ViewGroup.LayoutParams lp = mRightDummy.getLayoutParams();
            lp.width = (int) (lp.width - diffPosX);
        }

        mPlayer.reloadAll();

        if (mDelegate != null) {
            mDelegate.ClipTimeline_isChangingClipTimeRange(clip);
        }
    }

    // ====================================================================================================
    // Edit Mode
    // ====================================================================================================

    public boolean isEditingClip() {
        return mIsEditingClip;
    }

    /**
     * While editing a clip the transition markers are hidden, and shown again when editing ends.
     */
    public void setEditingClip(boolean bEdit) {
        mIsEditingClip = bEdit;

        if (mIsEditingClip) {
            showTransitionViews(false);
        } else {
            showTransitionViews(true);
        }
    }

    public boolean isEditingTransition() {
        return mIsEditingTransition;
    }

    /**
     * Only sets the flag that updateFocusItem checks.
     */
    public void setEditingTransition(boolean bEdit) {
        mIsEditingTransition = bEdit;
    }

    // ====================================================================================================
    // Focus Set & Update
    // ====================================================================================================
    public void selectTransitionByClip(VisualClip clip) {
        // Selects the marker after the clip; for the last clip none exists, so the selection is
        // cleared, yet the delegate is still told.
        ClipTransitionView tsView = findClipTransitionViewByClip(clip);
        setSelectedClipTransitionView(tsView);
        if (mDelegate != null) {
            mDelegate.ClipTimeline_onFocusTransitionChanged(clip);
        }
    }

    private void updateFocusItem(CMTime toTime) {
        if (toTime == null) {
            return;
        }

        // Clip editing takes precedence when both editing flags are set.
        if (isEditingClip()) {
            updateFocusClip(toTime);
        } else if (isEditingTransition()) {
            updateFocusTransition(toTime);
        }
    }

    private void updateFocusClip(CMTime toTime) {
        if (isEditingClip() == false || toTime == null) {
            return;
        }

        // The selection stays while the time remains inside the selected clip, so playback within
        // one clip does not reselect it.
        if (mSelectedClipView != null) {
            if (mSelectedClipView.getVisualClip().mClipTimeRange.containsTime(toTime)) {
                return;
            }
        }

        // If no view shows the found clip, setSelectedClipView receives null and clears the
        // selection.
        VisualClip clip = mProject.findClipAtClipTime(toTime);
        ClipView clipView = findClipViewByVisualClip(clip);

        setSelectedClipView(clipView);

        if (mDelegate != null) {
            mDelegate.ClipTimeline_onFocusClipChanged(clip);
        }
    }

    private void updateFocusTransition(CMTime toTime) {
        if (isEditingTransition() == false || toTime == null) {
            return;
        }

        // Adding the margin puts the time in marker coordinates, e.g. 100 px/s at 3 s with margin
        // 540 gives 840.
        float offset = TimePixelConverter.shared().timeToPixel(toTime);
        float x = mHorizMargin + offset;

        if (mSelectedClipTransitionView != null) {
            int left = (int) mSelectedClipTransitionView.getX();
            int right = left + ClipTransitionView.WIDTH;
            // Half-open test: the current marker stays selected while x is in [left, left +
            // WIDTH).
            if (left <= x && x < right) {
                return;
            }
        }

        ClipTransitionView tsView = findClipTransitionViewFromOffsetX(x);
        // A miss keeps the current marker, and only a different marker triggers reselection and
        // the delegate.
        if (tsView != null && tsView != mSelectedClipTransitionView) {
            VisualClip clip = tsView.getClipView().getVisualClip();
            setSelectedClipTransitionView(tsView);
            if (mDelegate != null) {
                mDelegate.ClipTimeline_onFocusTransitionChanged(clip);
            }
        }
    }

    private void updateFocusClipNoEdit(CMTime toTime) {
        if (toTime == null) {
            return;
        }

        // Gives the clip under the time visual focus without selecting it or showing the adjust
        // control.
        VisualClip clip = mProject.findClipAtClipTime(toTime);
        ClipView clipView = findClipViewByVisualClip(clip);

        setFocusItemNoEdit(clipView);
    }

    private void setFocusItemNoEdit(ClipView view) {
        // 일단 모두 풀어놓고 하나만 켜줌
        for (int i = 0; i < mClipViewList.size(); i++) {
            ClipView clipView = mClipViewList.get(i);

            // A null view leaves every clip out of focus.
            boolean isSelected = clipView.equals(view);
            clipView.setInFocus(isSelected);
        }
    }

    // ====================================================================================================
    // delegate
    // ====================================================================================================
    public interface Delegate {
        void ClipTimeline_zoom(ClipTimelineController ct);

        void ClipTimeline_finishedTouchEvent(ClipTimelineController ct);

        /**
         * During one trim drag the calls arrive as will-change, then is-changing repeatedly, then
         * did-change.
         */
        void ClipTimeline_willChangeClipTimeRange(VisualClip clip);

        void ClipTimeline_didChangeClipTimeRange(VisualClip clip);

        void ClipTimeline_isChangingClipTimeRange(VisualClip clip);

        void ClipTimeline_onFocusClipChanged(VisualClip clip);

        void ClipTimeline_onFocusTransitionChanged(VisualClip clip);

        void ClipTimeline_selectClipView(ClipView view);

        void ClipTimeline_selectTransitionView(ClipTransitionView tsView);
    }

    @Override
    protected int layoutResID() {
        // The base controller inflates this layout, and its ids match the @BindView fields above.
        return R.layout.controller_clip_timeline;
    }
}
