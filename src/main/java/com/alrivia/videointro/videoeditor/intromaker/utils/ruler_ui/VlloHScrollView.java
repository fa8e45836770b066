/*
 * Turns horizontal scrolling into a three-step callback sequence for a delegate: willScroll when
 * the first finger goes down, isScrolling for each scroll change while touching or flinging, and
 * didScroll when movement ends. Without a fling, a 30 ms timer after the last finger lifts reports
 * the end. A fling instead starts a 30 ms polling loop, which reports the end once a whole
 * interval passes with no scroll change. The touch listener, fling, onScrollChanged and the poller
 * coordinate through four shared boolean flags.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
* @brief Ruler scroll view supporting Fling and Touch
*/
public class VlloHScrollView extends HorizontalScrollView {
    public interface Delegate {
        void willScroll(VlloHScrollView scrollView);
        void isScrolling(VlloHScrollView scrollView, int l, int t, int oldl, int oldt);
        void didScroll(VlloHScrollView scrollView);
    }

    private Delegate mDelegate = null;

    /**
     * True from the first finger down until the last finger lifts or the gesture is cancelled;
     * while true, every scroll change is reported as isScrolling.
     */
    private boolean mTouching = false;
    /**
     * Set by fling and cleared by the 30 ms release check; it tells that check that the fling
     * poller will report the end instead.
     */
    private boolean mFlingDetected = false;
    private boolean mIsFling = false;
    /**
     * Marks a scroll change since the last poll; the poller clears it on each pass and stops once
     * it stays false.
     */
    private boolean mScrollByFling = false;
    private Handler mCheckHandler = null;

    public VlloHScrollView(Context context) {
        super(context);
        this.init();
    }

    public VlloHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public VlloHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public VlloHScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }

    public void setDelegate(Delegate delegate) {
        this.mDelegate = delegate;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        // A Handler made with no arguments uses the looper of the constructing thread; it runs the
        // release check.
        this.mCheckHandler = new Handler();

        this.setOverScrollMode(View.OVER_SCROLL_NEVER);

        VlloHScrollView me = this;
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                        // Moves need no bookkeeping here; onScrollChanged reports them.
                        return false;
                    case MotionEvent.ACTION_DOWN: // first finger down only
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Extra fingers landing mid-gesture do not repeat willScroll; a new touch
                        // also ends any fling tracking.
                        if (!VlloHScrollView.this.mTouching) {
                            VlloHScrollView.this.mTouching = true;
                            VlloHScrollView.this.mIsFling = false;
                            if (null != VlloHScrollView.this.mDelegate) {
                                VlloHScrollView.this.mDelegate.willScroll(me);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP: // last finger up only
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The pointer count still includes the lifting finger, so 1 means the last
                        // finger is going up. A cancel ends the whole gesture.
                        if (1 == event.getPointerCount()
                                || MotionEvent.ACTION_CANCEL == (event.getAction() & MotionEvent.ACTION_MASK)) {
                            VlloHScrollView.this.mTouching = false;
                            VlloHScrollView.this.mCheckHandler.postDelayed(() -> {
                                // if fling is not detected within 30msec, we regards that fling is not occurred.
                                // So, we catch the finish of scrolling here.
                                if (!VlloHScrollView.this.mFlingDetected && VlloHScrollView.this.mDelegate != null) {
                                    VlloHScrollView.this.mDelegate.didScroll(me);
                                }
                                // Reset so the next release starts without a stale fling mark.
                                VlloHScrollView.this.mFlingDetected = false;
                            }, 30);
                        }
                        break;
                }

                // Returning false leaves every event to HorizontalScrollView, so dragging and
                // flinging still work.
                return false;
            }
        });
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);
        this.mIsFling = true;
        this.mFlingDetected = true;
        this.mScrollByFling = true;
        // The first poll runs at once with mScrollByFling already true, so it only clears the mark
        // and reschedules.
        this.detectFlingEnded();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.mTouching) {
            if (null != this.mDelegate) {
                this.mDelegate.isScrolling(this, l, t, oldl, oldt);
            }
        } else if (this.mIsFling) {
            if (null != this.mDelegate) {
                this.mDelegate.isScrolling(this, l, t, oldl, oldt);
            }
            this.mScrollByFling = true;
        }
    }

    private void detectFlingEnded() {
        // Polling stops once a finger is down again or mIsFling was cleared.
        if (!this.mTouching && this.mIsFling) {
            // No scroll change in the last 30 ms means the fling has finished, so didScroll fires
            // once.
            if (!this.mScrollByFling) {
                this.mIsFling = false;
                if (null != this.mDelegate) {
                    this.mDelegate.didScroll(this);
                }
            } else {
                this.mScrollByFling = false;
                // Polls again every 30 ms while the fling keeps moving the view.
                this.postDelayed(() -> VlloHScrollView.this.detectFlingEnded(), 30);
            }
        }
    }
}
