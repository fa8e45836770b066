/*
 * Provides a View whose touches are read by a DRGestureRecognizer and passed on to one optional
 * GestureEventCallback. Every constructor installs the recognizer as the touch listener. The
 * handler forwards start, single tap, drag, zoom, rotate, cancel and finish to the callback when
 * one is set, and ignores double tap, long press and fling. The callback can be set or replaced at
 * any time, because each handler method reads the field when the event arrives.
 */
package com.alrivia.videointro.videoeditor.intromaker.video_ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syletia.vimoutil.event.DRGestureRecognizer;

public class VideoEditGestureView extends View {

    /**
     * When this is null, gestures are still recognized but go nowhere.
     */
    protected GestureEventCallback callback = null;

    public VideoEditGestureView(Context context) {
        super(context);
        // Every constructor calls this, so the recognizer is attached however the view is created
        // or inflated.
        initGesture(context);
    }

    public VideoEditGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture(context);
    }

    public VideoEditGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGesture(context);
    }

    /**
     * The four-argument View constructor exists only from API 21.
     */
    @TargetApi(21)
    public VideoEditGestureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initGesture(context);
    }

    public void setCallback(GestureEventCallback callback) {
        this.callback = callback;
    }

    private void initGesture(Context context) {
        // As an OnTouchListener, the recognizer sees each touch event before the view's own
        // onTouchEvent.
        setOnTouchListener(new DRGestureRecognizer(context, new DRGestureRecognizer.DRGestureHandler() {

            @Override
            public boolean onStart(DRGestureRecognizer recognizer, MotionEvent e) {
                if (callback != null) {
                    callback.onStart(recognizer, e);
                }
                // Start, tap, cancel and finish return false, while drag, zoom and rotate return
                // true, whether or not a callback is set.
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(DRGestureRecognizer recognizer, MotionEvent e) {
                if (callback != null) {
                    callback.onSingleTapConfirmed(recognizer, e);
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(DRGestureRecognizer recognizer, MotionEvent e) {

                // No callback method matches a double tap, so it is dropped.
                return false;
            }

            @Override
            public boolean onDrag(DRGestureRecognizer recognizer, MotionEvent e, float translationX, float translationY) {
                if (callback != null) {
                    // translationX and translationY arrive in the callback as diffX and diffY.
                    callback.onDrag(recognizer, e, translationX, translationY);
                }
                return true;
            }

            @Override
            public boolean onZoom(DRGestureRecognizer recognizer, MotionEvent e, float factor) {
                if (callback != null) {
                    // factor is passed through unchanged as the callback's scale.
                    callback.onZoom(recognizer, e, factor);
                }
                return true;
            }

            @Override
            public boolean onRotate(DRGestureRecognizer recognizer, MotionEvent e, float angle) {
                if (callback != null) {
                    callback.onRotate(recognizer, e, angle);
                }
                return true;
            }

            @Override
            public boolean onCancel(DRGestureRecognizer recognizer, MotionEvent e) {
                if (callback != null) {
                    callback.onCancel(recognizer, e);
                }
                return false;
            }

            @Override
            public boolean onFinish(DRGestureRecognizer recognizer, MotionEvent e) {
                if (callback != null) {
                    callback.onFinish(recognizer, e);
                }
                return false;
            }

            @Override
            public boolean onLongPress(DRGestureRecognizer recognizer, MotionEvent e) {

                return false;
            }

            @Override
            public boolean onFling(DRGestureRecognizer recognizer, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                return false;
            }
        }));
    }

    @Override
    public boolean performClick() {
        // Returns true without calling super, so a click listener set on this view is not run
        // through performClick.
        return true;
    }

    /**
     * Receives the forwarded gestures; it has no methods for double tap, long press or fling.
     */
    public interface GestureEventCallback {
        void onStart(DRGestureRecognizer recognizer, MotionEvent e);

        void onDrag(DRGestureRecognizer recognizer, MotionEvent e, float diffX, float diffY);

        void onZoom(DRGestureRecognizer recognizer, MotionEvent e, float scale);

        void onRotate(DRGestureRecognizer recognizer, MotionEvent e, float angle);

        void onCancel(DRGestureRecognizer recognizer, MotionEvent e);

        void onFinish(DRGestureRecognizer recognizer, MotionEvent e);

        void onSingleTapConfirmed(DRGestureRecognizer recognizer, MotionEvent e);
    }
}
