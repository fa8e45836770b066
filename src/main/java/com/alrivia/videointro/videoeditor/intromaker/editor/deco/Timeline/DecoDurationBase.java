/*
 * Shows one decoration's time range as a bar on the timeline. configure binds a DecoData and two
 * colors, and setEdit switches between a compact, selectable bar and a taller edit body that
 * supports long-press move mode and shows action-frame buttons. In move mode, drag distance in
 * pixels becomes a time offset through TimePixelConverter. moveTimeRange then shifts the range and
 * its action frames, clamps the move to the available range and the minimum duration, and returns
 * the part it could not apply. While the finger stays near a scroll-view edge, a delay timer
 * starts a repeating timer whose handler messages scroll the view and keep moving the range;
 * changes are reported through Listener.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.editor.timecontroll.TimeScaleView;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.PerformClickFrameLayout;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.VLHScrollView;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.frame.ActionFrameContainer;
import com.syletia.vimomodule.utils.AnimationHelper;
import com.syletia.vimoutil.event.DRDragGestureRecognizer;
import com.syletia.vimoutil.observe.ObservingService;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGRange2;
import com.syletia.vimoutil.util.CoordConverter;
import com.syletia.vimoutil.util.DpConverter;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ActionFrameButton.OnCallback so that every button updateActionFrameList creates
 * reports its clicks back here.
 */
public class DecoDurationBase extends TimeScaleView implements ActionFrameButton.OnCallback {
    // Constant
    protected static final int ACTION_FRAME_SIZE = DpConverter.dpToPx(24);

    /**
     * Body heights for the normal and the edit state, applied by setEdit through new layout
     * params.
     */
    public static final int BODY_HEIGHT = DpConverter.dpToPx(24);
    public static final int BODY_EDIT_HEIGHT = DpConverter.dpToPx(45);

    /**
     * Milliseconds the finger must stay in an edge zone before the repeating auto-scroll timer is
     * started.
     */
    private static final int AutoDelayTime = 600;

    /**
     * Width of the zone at each side of the scroll view in which a drag position triggers
     * auto-scroll.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private static final int ScrollEdgWidth = DpConverter.dpToPx(80);
    // ///////////////////////////////////////////////////////////////////////
    // Vars
    // ///////////////////////////////////////////////////////////////////////

    protected DecoData mDecoData;
    /**
     * One button per action frame, indexed like the DecoData's frames by updateActionFrameList.
     */
    protected List<ActionFrameButton> mActionFrameButtonList;
    /**
     * Playhead time; a button is highlighted only when its time equals this exactly.
     */
    protected CMTime mCurrentTime;


    protected boolean mEdit = false;
    protected Listener mListener = null;        // outside Listener
    /**
     * Set by a long press on the body and cleared when the drag finishes or is cancelled; drag
     * events move the range only while it is set.
     */
    protected boolean mMoveMode = false;


    /**
     * Limits for clamping a move: the start may not go before the available start, and the end may
     * not go past the available end.
     */
    protected CMTimeRange mAvailableRange;
    protected CMTime mMinimumDuration;
    /**
     * Set by setEdit and cleared by destroy; while it is null, autoScrollAvailableEdge returns 0,
     * so no auto-scroll runs.
     */
    protected VLHScrollView mScrollView;
    /**
     * Delay timer and repeating timer of the edge auto-scroll; a new delay timer is armed only
     * when both are null, and both are changed under this object's lock.
     */
    private Timer mAutoScrollDelayTimer = null;
    private Timer mAutoScrollTimer = null;
    /**
     * Drag anchor x in the scroll view's visible frame: the last finger position already turned
     * into movement, shifted by any offset the clamp refused.
     */
    private int xPoint;
    /**
     * Latest finger x relative to the scroll view's visible left edge, read by the timers to pick
     * the scroll direction and speed.
     */
    private int mCurrentPointX = 0;
    /**
     * Divisor applied to the refused offset's pixel width when onDrag resets xPoint.
     */
    private float mScale = 1f;
    private int mNormalColor = 0;
    private int mEditColor = 0;
    // UI
    @BindView(R.id.action_frame_container)
    protected FrameLayout mActionFrameContainer;
    @BindView(R.id.body_view)
    protected PerformClickFrameLayout mBodyView;
    @BindView(R.id.btn_select)
    protected Button mBtnSelect;
    @BindView(R.id.black_bar)
    protected FrameLayout mBlackBar;

    /**
     * Handler() binds to the looper of the thread that builds the view, so timer ticks arriving as
     * messages run their view changes on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The edge offset is cut to whole pixels; zero means the finger has left both edge
            // zones, so the timers are stopped.
            float edgeOffset = (int) autoScrollAvailableEdge(mCurrentPointX);
            if (edgeOffset == 0) {
                stopTimer();
                return;
            }

            CMTime wantedTimeOffset = TimePixelConverter.shared().pixelToTime(edgeOffset);
            // moveTimeRange returns the refused part of the offset, so edgeOffset minus its pixel
            // width is the amount actually applied.
            wantedTimeOffset = moveTimeRange(wantedTimeOffset);

            float canMoveOffset = TimePixelConverter.shared().timeToPixel(wantedTimeOffset);
            float x = (mScrollView.getScrollX() + (edgeOffset - canMoveOffset));
            // Scrolling by the applied pixels keeps the finger over the same spot of the moved
            // range; the scroll position is kept at 0 or above.
            mScrollView.setScrollX(Math.max(Math.round(x), 0));
        }
    };

    public DecoDurationBase(@NonNull Context context) {
        super(context);
    }

    public DecoDurationBase(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoDurationBase(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DecoDurationBase(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // The playhead starts at zero and the button list starts empty until updateActionFrameList
        // fills it.
        mCurrentTime = CMTime.kCMTimeZero();
        mActionFrameButtonList = new LinkedList<>();

        mMinimumDuration = VimoModuleConfig.DECO_MIN_DURATION_CMTIME.copy();
    }

    @Override
    public void destroy() {
        // Timers are stopped before the handler is dropped, and every observer registered with
        // this view as context is removed, so ActionFrameContainer notifications stop reaching it.
        super.destroy();
        mScrollView = null;
        mDecoData = null;
        stopTimer();
        handler = null;

        ObservingService.removeObserversInContext(this);
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.deco_duration_base;
    }

    @Override
    protected void getUIReferences() {

    }

    @Override
    protected void addEvent() {
        // Wires the select button to the listener and subscribes to two ActionFrameContainer
        // notifications under this view as context, which destroy removes again.
        super.addEvent();
        mBtnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.DecoDuration_onSelect(DecoDurationBase.this);
                }
            }
        });

        // notification from ActionFrameContainer
        ObservingService.addObserver(this, ActionFrameContainer.ActionFrameListKey_Changed, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Outside edit mode no buttons are shown, so list changes are ignored; a destroyed
                // view is skipped as well.
                if (!mEdit)
                    return;

                // destroyed DecoItem
                if (mDestroy)
                    return;

                updateActionFrameList();
            }
        });
        ObservingService.addObserver(this, ActionFrameContainer.ActionFrameListKey_Move, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Relayout runs on every frame-move notification, whether or not the view is in
                // edit mode.
                updateLayout();
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // set, get
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////

    public void configure(DecoData decoData, int normalColor, int editColor) {
        // Only stores the data and colors and sets the body color for the current edit state;
        // buttons and text refresh later through update or reload.
        mDecoData = decoData;
        mNormalColor = normalColor;
        mEditColor = editColor;
        mBodyView.setBackgroundColor(isEdit() ? mEditColor : mNormalColor);
    }

    public DecoData getDecoData() {
        return mDecoData;
    }

    public void reload() {
        // Reapplies the stored data and colors, then runs update so that layout, buttons, info
        // text and highlights follow changes inside the DecoData.
        configure(mDecoData, mNormalColor, mEditColor);
        update();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setCurrentTime(@NonNull CMTime currentTime) {
        // Only stores the time; highlights change on the next updateToTime or
        // updateActionFrameList.
        mCurrentTime = currentTime.copy();
    }

    @Override
    public CMTimeRange getTimeRange() {
        // The range is kept in the DecoData itself, so configure must have run before this getter
        // or the setter below.
        return mDecoData.getTimeRange();
    }

    @Override
    public void setTimeRange(CMTimeRange timeRange) {
        mDecoData.setTimeRange(timeRange);
    }

    public CGRange2 getPixelRange() {
        // The span starts at x minus mOffsetX and is getTotalWidth long. At an end whose pixel
        // converts to a time outside the DecoData's range, it is trimmed by one pixel.
        CGRange2 range = CGRange2.newRange(getX() - mOffsetX, getTotalWidth());
        // keep the pixel range inside the deco's time range
        if (CMTime.Compare(
                TimePixelConverter.shared().pixelToTime(range.mStart), mDecoData.getTimeRange().start
        ) < 0) {
            range.mStart += 1.0f;
            range.mLength -= 1.0f;
        }
        if (CMTime.Compare(
                TimePixelConverter.shared().pixelToTime(range.getMax()), mDecoData.getTimeRange().getEnd()
        ) > 0) {
            range.mLength -= 1.0f;
        }
        // Two trims on a short span can go negative, for example 1.5 - 1 - 1 = -0.5; the floor
        // returns 0 instead.
        range.mLength = Math.max(range.mLength, 0);
        return range;
    }

    public boolean isEdit() {
        return mEdit;
    }

    public void setEdit(boolean edit, CMTimeRange availableRange, final VLHScrollView scrollView) {
        // Stores the available range and the scroll view that dragging and auto-scroll use later,
        // rebuilds the buttons for the new state, then swaps the layout and gestures.
        mEdit = edit;
        mAvailableRange = availableRange;
        mScrollView = scrollView;

        // In edit mode with multiple action frames this creates or places buttons; in any other
        // case it removes them all.
        updateActionFrameList();

        FrameLayout.LayoutParams layoutParams;

        // add gesture
        if (mEdit) {
            // update layout
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, BODY_EDIT_HEIGHT);
            layoutParams.gravity = Gravity.CENTER;
            mBodyView.setLayoutParams(layoutParams);
            mBodyView.setBackgroundColor(mEditColor);

            // remove - select button and black bar
            mBtnSelect.setVisibility(View.GONE);
            mBlackBar.setVisibility(View.GONE);

            // drag gesture for move mode
            mBodyView.setOnTouchListener(new DRDragGestureRecognizer(getContext(), new DRDragGestureRecognizer.DRGestureHandler() {
                @Override
                public boolean onStart(DRDragGestureRecognizer gestureRecognizer, MotionEvent event) {
                    // Records the touch x relative to the scroll view's visible window, so that
                    // the first drag step measures from where the finger went down.
                    CGPoint resultPoint = CGPoint.CGPointZero();

                    // The point is converted into the grandparent's coordinates; subtracting
                    // scrollX then gives the same visible-window frame that
                    // autoScrollAvailableEdge tests.
                    CoordConverter.convertCoordinate(
                            gestureRecognizer.getTargetView(),
                            (ViewGroup) DecoDurationBase.this.getParent().getParent(),
                            gestureRecognizer.getCurrentPoint(),
                            resultPoint
                    );

                    xPoint = (int) resultPoint.x - mScrollView.getScrollX();

                    return false;
                }

                @Override
                public boolean onDrag(DRDragGestureRecognizer gestureRecognizer, MotionEvent event
                        , float dx, float dy) {
                    // Drags before a long press has entered move mode change nothing.
                    if (!mMoveMode)
                        return false;

                    CGPoint resultPoint = CGPoint.CGPointZero();
                    CoordConverter.convertCoordinate(gestureRecognizer.getTargetView()
                            , (ViewGroup) DecoDurationBase.this.getParent().getParent()
                            , gestureRecognizer.getCurrentPoint(), resultPoint);

                    // Shared with the auto-scroll timers, which read it to decide whether the
                    // finger sits in an edge zone.
                    mCurrentPointX = (int) (resultPoint.x - mScrollView.getScrollX());
                    // account pixel distance
                    float distancePixel = mCurrentPointX - xPoint;
                    // transform pixel to time
                    CMTime wantedTimeOffset = TimePixelConverter.shared().pixelToTime(distancePixel);
                    // Example: a 30 px drag left with only 20 px of room before the available
                    // start moves 20 px and returns -10 px, so xPoint ends 10 px right of the
                    // finger and the overshoot must be undone before the range moves again.
                    wantedTimeOffset = moveTimeRange(wantedTimeOffset);
                    // check start AutoTimer
                    checkStartAutoTimer();

                    // keep current position
                    xPoint = mCurrentPointX;
                    // In case we move time, we should reset position
                    xPoint -= (TimePixelConverter.shared().timeToPixel(wantedTimeOffset) / mScale);
                    return true;
                }

                @Override
                public boolean onFinish(DRDragGestureRecognizer gestureRecognizer, MotionEvent event) {
                    // Ending or cancelling the drag leaves move mode, which also stops
                    // auto-scroll.
                    if (mMoveMode) {
                        exitMoveMode();
                    }
                    return false;
                }

                @Override
                public boolean onCancel(DRDragGestureRecognizer gestureRecognizer, MotionEvent event) {
                    if (mMoveMode) {
                        exitMoveMode();
                    }
                    return false;
                }
            }));

            // A long press on the body starts move mode; drag events after it move the range.
            mBodyView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!mMoveMode) {
                        enterMoveMode();
                    }
                    return false;
                }
            });
        } else {
            // restore normal layout
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, BODY_HEIGHT);
            layoutParams.gravity = Gravity.CENTER;
            mBodyView.setLayoutParams(layoutParams);
            mBodyView.setBackgroundColor(mNormalColor);

            mBlackBar.setVisibility(View.VISIBLE);
            mBtnSelect.setVisibility(View.VISIBLE);

            // Clearing both listeners turns off long press and dragging outside edit mode.
            mBodyView.setOnLongClickListener(null);
            mBodyView.setOnTouchListener(null);
        }
    }

    public void updateToTime(@NonNull CMTime time) {
        // Only buttons whose time matches exactly are lit; a playhead between frames lights none.
        mCurrentTime = time.copy();
        for (ActionFrameButton button : mActionFrameButtonList) {
            button.setHighlight(CMTime.Compare(button.mTime, time) == 0);
        }
    }

    public void updateState() {
        // Layout, then buttons, then subclass text; update adds highlights for the stored
        // playhead.
        updateLayout();
        updateActionFrameList();
        updateInfo();
    }

    /**
     * Empty here; DecoDurationFilter overrides it to show the display name.
     */
    public void updateInfo() {

    }

    public void update() {
        updateState();
        updateToTime(mCurrentTime);
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
    }

    public void updateActionFrameList() {
        // just return if there is no data yet
        DecoData data = getDecoData();
        if (data == null)
            return;

        // Outside edit mode, or when the DecoData does not have multiple action frames, every
        // button is removed and the list is cleared.
        if (!isEdit() || !data.getMultiActionFrame()) {
            for (ActionFrameButton t : mActionFrameButtonList) {
                t.setVisibility(View.GONE);
                mActionFrameContainer.removeView(t);
            }
            mActionFrameButtonList.clear();
            return;
        }

        // add action frame
        for (int i = 0; i < data.actionFrameCount(); ++i) {
            if (mActionFrameButtonList.size() <= i) {
                ActionFrameButton button = new ActionFrameButton(getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ACTION_FRAME_SIZE, ACTION_FRAME_SIZE);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                button.setLayoutParams(layoutParams);
                button.setOnCallback(this);

                mActionFrameContainer.addView(button);
                mActionFrameButtonList.add(button);
            }
            ActionFrameButton button = mActionFrameButtonList.get(i);
            button.setTime(data.actionFrameAt(i).mTime);

            // x is the frame's offset from the range start in pixels, minus half a button; e.g. a
            // frame 2 s in at 50 px per second with a 24 px button gives 100 - 12 = 88.
            float xPos = TimePixelConverter.shared().timeToPixel(
                    CMTime.Sub(button.getTime(), data.getTimeRange().start)
            ) - ACTION_FRAME_SIZE / 2;

            button.setX(xPos);
            button.setHighlight(CMTime.Compare(mCurrentTime, button.getTime()) == 0);
        }

        // Drops surplus buttons from the tail when the DecoData now has fewer frames than before.
        while (mActionFrameButtonList.size() > data.actionFrameCount()) {
            mActionFrameContainer.removeView(mActionFrameButtonList.get(mActionFrameButtonList.size() - 1));
            mActionFrameButtonList.remove(mActionFrameButtonList.get(mActionFrameButtonList.size() - 1));
        }
    }

    @Override
    protected void changedTimeScale() {
        super.changedTimeScale();

        // After the superclass handles a new time scale, the listener is told that this view's
        // size changed.
        if (mListener != null) {
            mListener.DecoDuration_onChangeSize(this);
        }
    }

    protected void enterMoveMode() {
        // Raises the view to y -15 through AnimationHelper and notifies the listener; exitMoveMode
        // animates it back to 0.
        mMoveMode = true;

        AnimationHelper.animationYPos(this, -15, 300, null);

        if (mListener != null) {
            mListener.DecoDuration_onStartMoveMode(this);
        }
    }

    private void exitMoveMode() {

        // Timers are cancelled first, so no new auto-scroll ticks are scheduled once the drag is
        // over.
        stopTimer();

        mMoveMode = false;

        AnimationHelper.animationYPos(this, 0, 300, null);

        if (mListener != null) {
            mListener.DecoDuration_onEndMoveMode(this);
        }
    }

    private CMTime toleranceStartTime(CMTime time) {
        // Clamps a proposed start to no earlier than the available start and no later than the
        // current end minus the minimum duration.
        CMTime minTime = CMTime.Sub(getTimeRange().getEnd(), mMinimumDuration);
        return CMTime.Min(CMTime.Max(mAvailableRange.start.copy(), time), minTime);
    }

    private CMTime toleranceEndTime(CMTime time) {
        // Clamps a proposed end to at least the current start plus the minimum duration and at
        // most the available end.
        return CMTime.Min(CMTime.Max(time, CMTime.Add(getTimeRange().start, mMinimumDuration)), mAvailableRange.getEnd());
    }

    private CMTime moveTimeRange(CMTime timeOffset) {
        // Shifts the whole range by the offset and keeps its duration; a negative offset is
        // clamped on the start side and a positive one on the end side. It returns the refused
        // part, and a zero offset returns at once. Example: end 8 s, available end 10 s and offset
        // +3 s give a 2 s shift and a return of 1 s.
        if (CMTime.Compare(timeOffset, CMTime.kCMTimeZero()) == 0)
            return CMTime.kCMTimeZero();

        CMTime startTime;
        CMTime endTime;
        CMTime result;

        if (CMTime.Compare(timeOffset, CMTime.kCMTimeZero()) < 0) {
            // set start time
            CMTime temp = CMTime.Add(getTimeRange().start, timeOffset);
            startTime = toleranceStartTime(temp);
            result = CMTime.Sub(startTime, getTimeRange().start);
            timeOffset = CMTime.Sub(temp, startTime);
        } else {
            CMTime temp = CMTime.Add(getTimeRange().getEnd(), timeOffset);
            endTime = toleranceEndTime(temp);
            result = CMTime.Sub(endTime, getTimeRange().getEnd());
            timeOffset = CMTime.Sub(temp, endTime);
        }

        // Action frames shift by the applied amount together with the range, so they keep their
        // place inside the deco.
        mDecoData.shiftActionFrame(result);
        setTimeRange(CMTimeRange.Make(
                CMTime.Add(getTimeRange().start, result), getTimeRange().duration)
        );

        // The listener is notified even when clamping leaves the applied shift at zero.
        if (mListener != null) {
            mListener.DecoDuration_onChangePosition(this);
        }

        return timeOffset;
    }

    @Override
    public void OnActionFrameButtonClick(ActionFrameButton actionFrameButton) {
        // An ActionFrame is built at the button's time through the DecoData only when a listener
        // exists to receive it.
        if (mListener != null) {
            ActionFrame frame = mDecoData.genActionFrame(actionFrameButton.getTime(), mDecoData.getMultiActionFrame());
            mListener.DecoDuration_onSelectActionFrame(this, frame);
        }
    }

    private synchronized void checkStartAutoTimer() {
        // Called on every drag step but arms only when neither timer exists. After AutoDelayTime
        // ms, if the finger is still in an edge zone, a repeating timer posts a handler message
        // every 41 ms.
        if (null == mAutoScrollDelayTimer && null == mAutoScrollTimer) {
            if (autoScrollAvailableEdge(mCurrentPointX) == 0) {
                stopTimer();
                return;
            }

            final Timer delayTimer = new Timer();
            TimerTask t = new TimerTask() {
                @Override
                public void run() {
                    // Uses the same lock as stopTimer, so the identity check and the start of the
                    // repeating timer can't interleave with a stop.
                    synchronized (DecoDurationBase.this) {
                        // A delay timer that stopTimer already cleared or replaced does nothing.
                        if (mAutoScrollDelayTimer != delayTimer) {
                            return;
                        }
                        if (autoScrollAvailableEdge(mCurrentPointX) != 0) {
                            TimerTask t = new TimerTask() {
                                @Override
                                public void run() {
                                    // The timer thread only posts a message; the move and the
                                    // scroll run in handleMessage.
                                    handler.sendEmptyMessage(0);
                                }
                            };
                            mAutoScrollTimer = new Timer();
                            mAutoScrollTimer.schedule(t, 41, 41);
                        }
                        // Clearing the field lets a later drag step arm a new delay when no
                        // repeating timer was started.
                        mAutoScrollDelayTimer = null;
                        delayTimer.cancel();
                    }
                }
            };

            mAutoScrollDelayTimer = delayTimer;
            mAutoScrollDelayTimer.schedule(t, AutoDelayTime);
        }
    }

    private float autoScrollAvailableEdge(int x) {
        // Returns a signed step in pixels per tick, one third of how deep the finger is in a zone:
        // negative on the left, positive on the right, 0 elsewhere. Example: with a 240 px zone
        // and the finger at x 30, (30 - 240) / 3 = -70.
        if (null == mScrollView) {
            return 0;
        }

        int availableRangeOffset;
        if (ScrollEdgWidth > x) {
            availableRangeOffset = x - ScrollEdgWidth;
        } else if (mScrollView.getWidth() - ScrollEdgWidth < x) {
            availableRangeOffset = x - (mScrollView.getWidth() - ScrollEdgWidth);
        } else {
            return 0;
        }
        return availableRangeOffset / 3.0f;
    }

    private synchronized void stopTimer() {
        // Cancels and clears each timer that exists under the lock; with neither set it does
        // nothing.
        if (null != mAutoScrollDelayTimer) {
            mAutoScrollDelayTimer.cancel();
            mAutoScrollDelayTimer = null;
        }
        if (null != mAutoScrollTimer) {
            mAutoScrollTimer.cancel();
            mAutoScrollTimer = null;
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // external interface class
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////

    public interface Listener {
        /**
         * Sent from enterMoveMode after the lift animation starts.
         */
        void DecoDuration_onStartMoveMode(DecoDurationBase deco);

        void DecoDuration_onEndMoveMode(DecoDurationBase deco);

        void DecoDuration_onSelect(DecoDurationBase deco);

        void DecoDuration_onSelectActionFrame(DecoDurationBase deco, ActionFrame actionFrame);

        /**
         * Sent by moveTimeRange after each nonzero requested offset, whether it comes from a drag
         * or from auto-scroll.
         */
        void DecoDuration_onChangePosition(DecoDurationBase deco);

        /**
         * Sent from changedTimeScale.
         */
        void DecoDuration_onChangeSize(DecoDurationBase deco);
    }

}
