/*
 * Turns horizontal drags on two handles into edits of a time range's start or end, clamped to an
 * available range and a minimum duration. Each drag step converts the finger's pixel movement
 * (times mScale) into time through the shared TimePixelConverter. It writes the clamped range into
 * mCurTimeRange and reports it to the Listener. When the finger stays near either side of the
 * scroll view, a 600 ms delay timer starts a 41 ms repeating timer. Each tick is posted to a
 * Handler that keeps moving the same edge and scrolls the view to follow it. The scroll view,
 * touch target view and both time ranges must be set before any gesture arrives.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.timecontroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.alrivia.videointro.videoeditor.intromaker.utils.ui.VLHScrollView;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimoutil.event.DRPanGestureRecognizer;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CoordConverter;
import com.syletia.vimoutil.util.DpConverter;

import java.util.Timer;
import java.util.TimerTask;

public class TimeRangeAdjustControl {
    /**
     * Callbacks in gesture order: willChange on touch down, then onChangeStartTime or
     * onChangeEndTime with the clamped time on every drag step and auto-scroll tick, and didChange
     * on finish or cancel, where is_start is true for the start handle.
     */
    public interface Listener {
        public void TimeAdjustView_willChangeTimeRange(TimeRangeAdjustControl control);
        public void TimeAdjustView_didChangeTimeRange(TimeRangeAdjustControl view, boolean is_start);

        public void TimeAdjustView_onChangeStartTime(TimeRangeAdjustControl control, CMTime startTime);
        public void TimeAdjustView_onChangeEndTime(TimeRangeAdjustControl control, CMTime endTime);
    }

    private boolean mEnabled = true;

    private DRPanGestureRecognizer mStartAdjustGesture;
    private DRPanGestureRecognizer mEndAdjustGesture;
    /**
     * Latest touch x relative to the visible part of the scroll view; the timer threads and the
     * handler read it to decide whether to keep auto-scrolling.
     */
    private int mCurrentPointX = 0;
    /**
     * Reference x that the next drag delta is measured from; it is shifted by any clamped
     * overshoot so the handle stays under the finger.
     */
    private int xPoint;

    private VLHScrollView mScrollView;
    private View mTouchTargetView;
    private Listener mListener;
    /**
     * Multiplier from touch pixels to converter pixels; with 2.0, a 10 px finger move shifts the
     * edge by 20 converter pixels.
     */
    private float mScale = 1.0f;

    private CMTimeRange mAvailableTimeRange;
    /**
     * Default 0.5 s, expressed with a nanosecond timescale; clamping never lets start and end come
     * closer than this.
     */
    private CMTime mMinimumDuration = CMTime.NewWithSeconds(0.5f, 1000000000L);

    /**
     * Milliseconds the finger must stay in an edge zone before repeated scrolling starts.
     */
    private static final int AutoDelayTime = 600;
    /**
     * Width of the edge zone at each side of the scroll view: 80 dp, converted to pixels.
     */
    private static final int ScrollEdgeWidth = DpConverter.dpToPx(80);

    private Timer mAutoScrollDelayTimer = null;
    private Timer mAutoScrollTimer = null;

    private CMTimeRange mCurTimeRange;

    /**
     * Runs each auto-scroll tick on the looper of the thread that created this control, moving the
     * dragged edge by the edge-zone step.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);

            DRPanGestureRecognizer gesture = ((DRPanGestureRecognizer)msg.obj);

            // The step is truncated to int, so a value between -1 and 1 counts as having left the
            // zone and stops both timers.
            int available_edge = (int)autoScrollAvailableEdge(mCurrentPointX);
            if(available_edge == 0) {
                stopTimer();
                return;
            }

            float offset_x = (float)available_edge;

            if(gesture.equals(mStartAdjustGesture) == true) {
                CMTime start_time = CMTime.Add(mCurTimeRange.start, TimePixelConverter.shared().pixelToTime(offset_x));
                CMTime valid_time = adjustStartTime(start_time);

                float t_offset_x = TimePixelConverter.shared().timeToPixel(start_time);
                float valid_t_offset = TimePixelConverter.shared().timeToPixel(valid_time);
                // Removes the part of the step lost to clamping, so the view scrolls only as far
                // as the edge really moved. For example, a -20 px step with only 5 px left before
                // the available start gives -20 - (-15) = -5.
                offset_x -= (t_offset_x - valid_t_offset);
            } else if(gesture.equals(mEndAdjustGesture) == true) {
                CMTime end_time = CMTime.Add(mCurTimeRange.getEnd(), TimePixelConverter.shared().pixelToTime(offset_x));
                CMTime valid_time = adjustEndTime(end_time);

                float t_offset_x = TimePixelConverter.shared().timeToPixel(end_time);
                float valid_t_offset = TimePixelConverter.shared().timeToPixel(valid_time);
                offset_x -= (t_offset_x - valid_t_offset);
            }

            // Turns the relative step into an absolute scroll position, clamped at 0.
            offset_x += mScrollView.getScrollX();
            mScrollView.setScrollX_NoCallbacks(Math.max(Math.round(offset_x), 0));
        }
    };

    public TimeRangeAdjustControl(Context context) {
        mStartAdjustGesture = new DRPanGestureRecognizer(context, new DRPanGestureRecognizer.DRGestureHandler() {
            @Override
            public boolean onStart(DRPanGestureRecognizer sender, MotionEvent event) {
                if(mEnabled == false) return true;

                if(mListener != null) {
                    mListener.TimeAdjustView_willChangeTimeRange(TimeRangeAdjustControl.this);
                }

                // Anchor for the first drag delta.
                xPoint = computeRefXPosition(sender.getTargetView(), sender.getCurrentPoint());

                // Clears the end recognizer's enabled flag for the length of this drag;
                // finishGesture sets both flags back.
                mStartAdjustGesture.enabled = true;
                mEndAdjustGesture.enabled = false;

                return true;
            }

            @Override
            public boolean onDrag(DRPanGestureRecognizer sender, MotionEvent event, float diff_x, float diff_y, CGPoint touchPoint) {
                if(mEnabled == false) return true;

                mCurrentPointX = computeRefXPosition(sender.getTargetView(), sender.getCurrentPoint());

                // Delta since the last event, scaled to converter pixels and turned into a time
                // offset from the current start.
                float offset_x = (mCurrentPointX - xPoint) * mScale;
                CMTime start_time = CMTime.Add(mCurTimeRange.start, TimePixelConverter.shared().pixelToTime(offset_x));
                // Clamps the start, stores the new range and notifies the listener.
                CMTime valid_time = adjustStartTime(start_time);

                checkStartAutoTimer(sender);

                xPoint = mCurrentPointX;

                float t_offset_x = TimePixelConverter.shared().timeToPixel(start_time);
                float valid_t_offset = TimePixelConverter.shared().timeToPixel(valid_time);
                // The next delta is measured from here, shifted by the clamped overshoot. Suppose
                // the converter maps 1 s to 100 px and a drag asks for -0.5 s with an available
                // start of 0. The overshoot is -50 px, so with scale 1 xPoint moves 50 px right.
                // The finger must then come back those 50 px before the start moves again.
                xPoint -= (t_offset_x - valid_t_offset) / mScale;

                return true;
            }

            @Override
            public boolean onFinish(DRPanGestureRecognizer sender, MotionEvent event) {
                if(mEnabled == false) return true;

                if(mListener != null) {
                    mListener.TimeAdjustView_didChangeTimeRange(TimeRangeAdjustControl.this, true);
                }

                finishGesture();

                return true;
            }

            @Override
            public boolean onCancel(DRPanGestureRecognizer sender, MotionEvent event) {
                if(mEnabled == false) return true;

                if(mListener != null) {
                    mListener.TimeAdjustView_didChangeTimeRange(TimeRangeAdjustControl.this, true);
                }

                finishGesture();

                return true;
            }
        });

        mEndAdjustGesture = new DRPanGestureRecognizer(context, new DRPanGestureRecognizer.DRGestureHandler() {
            @Override
            public boolean onStart(DRPanGestureRecognizer sender, MotionEvent event) {
                if(mEnabled == false) return true;

                if(mListener != null) {
                    mListener.TimeAdjustView_willChangeTimeRange(TimeRangeAdjustControl.this);
                }

                xPoint = computeRefXPosition(sender.getTargetView(), sender.getCurrentPoint());

                mStartAdjustGesture.enabled = false;
                mEndAdjustGesture.enabled = true;

                return true;
            }

            @Override
            public boolean onDrag(DRPanGestureRecognizer sender, MotionEvent event, float diff_x, float diff_y, CGPoint touchPoint) {
                if(mEnabled == false) return true;

                mCurrentPointX = computeRefXPosition(sender.getTargetView(), sender.getCurrentPoint());

                float offset_x = (mCurrentPointX - xPoint) * mScale;
                // Mirrors the start handle, but measures the offset from the range end.
                CMTime end_time = CMTime.Add(mCurTimeRange.getEnd(), TimePixelConverter.shared().pixelToTime(offset_x));
                CMTime valid_time = adjustEndTime(end_time);

                checkStartAutoTimer(sender);

                xPoint = mCurrentPointX;

                float t_offset_x = TimePixelConverter.shared().timeToPixel(end_time);
                float valid_t_offset = TimePixelConverter.shared().timeToPixel(valid_time);
                xPoint -= (t_offset_x - valid_t_offset) / mScale;

                return true;
            }

            @Override
            public boolean onFinish(DRPanGestureRecognizer sender, MotionEvent event) {
                if(mEnabled == false) return true;

                if(mListener != null) {
                    // false marks the end handle.
                    mListener.TimeAdjustView_didChangeTimeRange(TimeRangeAdjustControl.this, false);
                }

                finishGesture();

                return true;
            }

            @Override
            public boolean onCancel(DRPanGestureRecognizer sender, MotionEvent event) {
                if(mEnabled == false) return true;

                if(mListener != null) {
                    mListener.TimeAdjustView_didChangeTimeRange(TimeRangeAdjustControl.this, false);
                }

                finishGesture();

                return true;
            }
        });
    }

    /**
     * Checked at the top of every gesture callback; when false, gestures are consumed without
     * changing anything.
     */
    public void setEnabled(boolean isEnable) {
        mEnabled = isEnable;
    }
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Sets both recognizers' enabled flags; onStart and finishGesture also overwrite these flags
     * during a drag.
     */
    public void setTouchEnable(boolean isEnable) {
        mStartAdjustGesture.enabled = isEnable;
        mEndAdjustGesture.enabled = isEnable;
    }

    public DRPanGestureRecognizer getStartGesture() {
        return mStartAdjustGesture;
    }
    public DRPanGestureRecognizer getEndGesture() {
        return mEndAdjustGesture;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    /**
     * Stops both timers and drops the scroll view, after which auto-scroll always sees a zero
     * step. computeRefXPosition still reads the scroll view, so one must be set again before more
     * drags.
     */
    public void clean() {
        stopTimer();
        mScrollView = null;
    }

    public CMTime getMinimumDuration() {
        return mMinimumDuration;
    }
    public void setMinimumDuration(CMTime time) {
        mMinimumDuration = time;
    }

    public CMTimeRange getAvailableTimeRange() {
        return mAvailableTimeRange;
    }
    public void setAvailableTimeRange(CMTimeRange time_range) {
        mAvailableTimeRange = time_range;
    }

    public CMTimeRange getCurrentTimeRange() {
        return mCurTimeRange;
    }
    public void setCurrentTimeRange(CMTimeRange time_range) {
        mCurTimeRange = time_range.copy();
    }

    public void setScrollView(VLHScrollView scrollView) {
        mScrollView = scrollView;
    }
    public void setTouchTargetView(View view) {
        mTouchTargetView = view;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * True only when the current start lies strictly after the available start.
     */
    public boolean canExpandToLeft() {
        if(CMTime.Compare(mCurTimeRange.start, mAvailableTimeRange.start) > 0) return true;
        else return false;
    }
    /**
     * True only when the current end lies strictly before the available end.
     */
    public boolean canExpandToRight() {
        if(CMTime.Compare(mCurTimeRange.getEnd(), mAvailableTimeRange.getEnd()) < 0) return true;
        else return false;
    }
    /**
     * True only when the current duration is strictly longer than the minimum.
     */
    public boolean canShrink() {
        if(CMTime.Compare(mCurTimeRange.duration, mMinimumDuration) > 0) return true;
        else return false;
    }

    /**
     * Converts the touch point from the recognizer's view into mTouchTargetView coordinates and
     * subtracts the scroll offset, giving x within the visible part of the scroll view.
     */
    private int computeRefXPosition(View view, CGPoint touch_point) {
        CGPoint base_point = CGPoint.CGPointZero();
        CoordConverter.convertCoordinate(view, mTouchTargetView, touch_point, base_point);

        return (int)(base_point.x - mScrollView.getScrollX());
    }

    /**
     * Runs on both finish and cancel; it re-enables both handles and stops auto-scroll.
     */
    private void finishGesture() {
        mStartAdjustGesture.enabled = true;
        mEndAdjustGesture.enabled = true;

        stopTimer();
    }

    /**
     * Replaces mCurTimeRange with a range from the clamped start to the unchanged end, then
     * reports the clamped value. Callers compare it with the requested time to measure the
     * overshoot.
     */
    private CMTime adjustStartTime(CMTime time) {
        CMTime valid_time = validStartTime(time);
        mCurTimeRange = CMTimeRange.MakeFromTo(valid_time, mCurTimeRange.getEnd());

        if(mListener != null) {
            mListener.TimeAdjustView_onChangeStartTime(TimeRangeAdjustControl.this, valid_time);
        }

        return valid_time;
    }

    private CMTime adjustEndTime(CMTime time) {
        CMTime valid_time = validEndTime(time);
        mCurTimeRange = CMTimeRange.MakeFromTo(mCurTimeRange.start, valid_time);

        if(mListener != null) {
            mListener.TimeAdjustView_onChangeEndTime(TimeRangeAdjustControl.this, valid_time);
        }

        return valid_time;
    }

    /**
     * Clamps to the range from the available start to the current end minus the minimum. The upper
     * bound is applied last, so it wins if the two cross. For available 0-10 s, current 2-6 s and
     * minimum 0.5 s, -1 s gives 0 s and 7 s gives 5.5 s.
     */
    private CMTime validStartTime(CMTime time) {
        return CMTime.Min(CMTime.Max(mAvailableTimeRange.start, time), CMTime.Sub(mCurTimeRange.getEnd(), mMinimumDuration));
    }

    /**
     * Clamps to the range from the current start plus the minimum to the available end. The
     * available end is applied last and wins if the two cross.
     */
    private CMTime validEndTime(CMTime time) {
        return CMTime.Min(CMTime.Max(time, CMTime.Add(mCurTimeRange.start, mMinimumDuration)), mAvailableTimeRange.getEnd());
    }

    /**
     * Arms the delay timer only when neither timer exists and the finger is inside an edge zone,
     * so repeated drag events don't stack timers. It is synchronized with stopTimer and the delay
     * task, which run on different threads.
     */
    private synchronized void checkStartAutoTimer(DRPanGestureRecognizer gesture) {
        if(mAutoScrollDelayTimer == null && mAutoScrollTimer == null) {
            float available_edge = autoScrollAvailableEdge(mCurrentPointX);
            if(available_edge == 0.0f) {
                stopTimer();
                return;
            }

            AutoScrollTimerTask scroll_task = new AutoScrollTimerTask() {
                @Override
                public void run(DRPanGestureRecognizer gesture) {
                    synchronized (TimeRangeAdjustControl.this) {
                        // stopTimer ran during the delay, so auto-scroll is abandoned.
                        if(mAutoScrollDelayTimer == null) return;

                        float available_edge = autoScrollAvailableEdge(mCurrentPointX);
                        // Repeated scrolling starts only if the finger is still in an edge zone
                        // after the delay. Each message carries the gesture so the handler knows
                        // which edge to move.
                        if(available_edge != 0.0f) {
                            AutoScrollTimerTask auto_task = new AutoScrollTimerTask() {
                                @Override
                                public void run(DRPanGestureRecognizer gesture) {
                                    super.run(gesture);

                                    Message message = handler.obtainMessage();
                                    message.obj = gesture;
                                    handler.sendMessage(message);
                                }
                            };
                            auto_task.setGesture(gesture);

                            mAutoScrollTimer = new Timer();
                            mAutoScrollTimer.schedule(auto_task, 41, 41);
                        }

                        // The delay timer is cleared in either case, so a later drag event can arm
                        // a new delay if the finger re-enters a zone.
                        mAutoScrollDelayTimer.cancel();
                        mAutoScrollDelayTimer = null;
                    }
                }
            };
            scroll_task.setGesture(gesture);

            mAutoScrollDelayTimer = new Timer();
            mAutoScrollDelayTimer.schedule(scroll_task, AutoDelayTime);
        }
    }

    /**
     * Returns a signed pixel step: negative in the left zone, positive in the right zone, and zero
     * elsewhere or without a scroll view. The step is one third of the depth into the zone. With a
     * 240 px zone, x = 30 gives (30 - 240) / 3 = -70; in a 1080 px view, x = 900 gives (900 - 840)
     * / 3 = 20.
     */
    private float autoScrollAvailableEdge(int x) {
        if(mScrollView == null) return 0;
        if(ScrollEdgeWidth > x) {
            return (x - ScrollEdgeWidth) / 3.0f;
        } else if((mScrollView.getWidth() - ScrollEdgeWidth) < x) {
            return (x - (mScrollView.getWidth() - ScrollEdgeWidth)) / 3.0f;
        }

        return 0;
    }

    /**
     * Cancels and clears both timers; the null checks make repeated calls harmless.
     */
    private synchronized void stopTimer() {
        if(mAutoScrollDelayTimer != null) {
            mAutoScrollDelayTimer.cancel();
            mAutoScrollDelayTimer = null;
        }

        if(mAutoScrollTimer != null) {
            mAutoScrollTimer.cancel();
            mAutoScrollTimer = null;
        }
    }

    /**
     * TimerTask that carries a gesture. run() forwards it to run(gesture), which the anonymous
     * subclasses override and which does nothing here.
     */
    public class AutoScrollTimerTask extends TimerTask {
        private DRPanGestureRecognizer mGesture;

        @Override
        public void run() {
            run(mGesture);
        }

        public void run(DRPanGestureRecognizer gesture) {}

        public void setGesture(DRPanGestureRecognizer gesture) {
            mGesture = gesture;
        }

        public DRPanGestureRecognizer getGesture() {
            return mGesture;
        }
    }
}
