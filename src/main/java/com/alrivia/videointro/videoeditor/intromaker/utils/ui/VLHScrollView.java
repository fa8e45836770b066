/*
 * A horizontal scroll view that can be switched off, holds its position inside a CGRange2, and
 * reports scroll start, position changes and scroll end to a Delegate. The touch listener marks a
 * gesture and fires willScroll; when the last finger lifts it posts a 30 ms check that fires
 * didScroll unless fling has set mFlingDetected in the meantime. A fling instead polls every 30 ms
 * through detectFlingEnded, and each scroll change during the fling sets mScrollByFling, so
 * didScroll fires only after an interval with no movement. Scroll changes are clamped or reported
 * only while a touch or fling is active.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.syletia.vimoutil.util.CGRange2;

public class VLHScrollView extends HorizontalScrollView {

    // Controls ======================================================================================
    private boolean mEnabled = true;

    // ================================================ CALLBACKS =============================================
    protected boolean mIgnoreCallback = false;
    public Delegate mDelegate;

    // ================================================ DATA & STATES ===============================================
    private boolean mTouching = false;
    /**
     * Set by fling and cleared by the 30 ms check posted on finger lift; it tells that check to
     * leave didScroll to the fling polling.
     */
    private boolean mFlingDetected = false;
    /**
     * True from fling until detectFlingEnded sees a quiet interval, or until a new touch starts.
     */
    private boolean mIsFling = false;
    /**
     * Set by every scroll change during a fling and cleared by every poll, so it records whether
     * the last 30 ms saw movement.
     */
    private boolean mScrollByFling = false;
    private Handler mCheckHandler = null;

    // ================================================ SETUP ===================================
    protected CGRange2 mScrollRange;


    //------------------------------------------------------------------------------------------------
    public VLHScrollView(Context context) {
        super(context);
        init();
    }

    public VLHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VLHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VLHScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, children keep receiving touches and a drag never scrolls this view.
        return mEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mEnabled && super.onTouchEvent(ev);
    }

    // =================================================== DELEGATE =============================================

    public interface Delegate {

        void onScrollChanged(View scrollView, int scrollX, int scrollY, int oldX, int oldY);

        void willScroll(View scrollView);

        void didScroll(View scrollView);
    }

    // =================================================== DELEGATE METHODS =============================================
    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setScrollEnable(boolean enable) {
        mEnabled = enable;
    }

    public boolean isScrollEnabled() {
        return mEnabled;
    }

    public boolean isIgnoreScrollingEvent() {
        return mIgnoreCallback;
    }

    /**
     * Silences only the delegate's onScrollChanged in scrollInRange; willScroll and didScroll
     * still fire.
     */
    public void setIgnoreScrollingEvent(boolean ignoreCallback) {
        mIgnoreCallback = ignoreCallback;
    }

    public void setScrollRange(CGRange2 mScrollRange) {
        this.mScrollRange = mScrollRange;
    }

    public CGRange2 getScrollRange() {
        return mScrollRange;
    }

    /**
     * The previous flag is restored rather than cleared, so a caller that already suppresses
     * callbacks keeps that suppression.
     */
    public void setScrollX_NoCallbacks(int x) {
        boolean prevIgnoreCallback = mIgnoreCallback;
        mIgnoreCallback = true;
        super.setScrollX(x);
        mIgnoreCallback = prevIgnoreCallback;
    }

    // =================================================== INIT =============================================
    private void init() {

        mCheckHandler = new Handler();
        mScrollRange = CGRange2.newInfiniteRange();
        setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

        final VLHScrollView me = this;
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking strips the pointer index bits, so secondary-finger events match the
                // POINTER_DOWN and POINTER_UP cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Only the first matching event of a gesture fires willScroll; MOVE is
                        // included so that a gesture still starts when a move is the first event
                        // seen.
                        if (!mTouching && mEnabled) {
                            mTouching = true;
                            mIsFling = false;
                            if (mDelegate != null) {
                                mDelegate.willScroll(me);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Only the last finger lifting, or a cancel, ends the gesture. With two
                        // fingers down, the first lift still counts 2 pointers.
                        if (event.getPointerCount() == 1
                                || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
                            mTouching = false;
                            // report the end of scrolling unless a fling takes over
                            mCheckHandler.postDelayed(() -> {
                                if (!mFlingDetected) {
                                    if (mDelegate != null) {
                                        mDelegate.didScroll(me);
                                    }
                                }
                                // Reset so the check for the next gesture starts clean.
                                mFlingDetected = false;
                            }, 30);
                        }
                        break;
                }
                // Returning false passes the event on to onTouchEvent, which does the actual
                // scrolling.
                return false;
            }
        });
    }

    // ================================================= LIFE CYCLE ===============================================
    @Override
    public void fling(int velocityX) {
        // Scroll changes from the fling arrive on later frames, so setting the flags after
        // super.fling still marks them as fling movement.
        super.fling(velocityX);
        mIsFling = true;
        mFlingDetected = true;
        mScrollByFling = true;
        // Starts the 30 ms polling; since mScrollByFling is true here, the first poll always waits
        // at least one more interval unless a touch is active.
        detectFlingEnded();
    }

    // =================================== PRIVATE METHODS ===========================

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (!mEnabled)
            return;

        // While neither a gesture nor a fling is active, scroll changes are neither clamped nor
        // reported.
        if (mTouching) {
            scrollInRange(l, t, oldl, oldt);
        }
        else if (mIsFling) {
            mScrollByFling = true;
            scrollInRange(l, t, oldl, oldt);
        }
    }

    private void scrollInRange(int l, int t, int oldl, int oldt) {
        // An out-of-range position is not reported; setScrollX moves to valueInRange's result
        // instead, and the delegate sees that new scroll change if it passes contains.
        if (mScrollRange.contains(l)) {
            if (mDelegate != null && !mIgnoreCallback) {
                mDelegate.onScrollChanged(this, l, t, oldl, oldt);
            }
        }
        else {
            float inRangeX = mScrollRange.valueInRange(l);
            setScrollX((int)inRangeX);
        }
    }

    // the fling has ended once no scroll happened during the last check interval
    private void detectFlingEnded() {
        // A new touch stops the polling without calling didScroll; the end is then reported when
        // that touch lifts.
        if (!mTouching && mIsFling) {
            // Example: a fling that keeps moving for 100 ms sets mScrollByFling in every interval;
            // the first poll that comes at least 30 ms after the last movement finds it false and
            // calls didScroll once.
            if (!mScrollByFling) {
                mIsFling = false;

                if (mDelegate != null) {
                    mDelegate.didScroll(this);
                }
            }
            else {
                mScrollByFling = false;
                postDelayed(() -> detectFlingEnded(),  30);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean performClick() {
        // Returns true without calling super, so no click listener or accessibility click action
        // runs for this view.
        return true;
    }

}
