/*
 * Passes every touch event, both while intercepting and in its own touch handling, to one
 * ScaleGestureDetector, and uses the shared mIsPinching flag to decide who receives the events.
 * Before a pinch starts, the intercept returns false so children get touches normally while the
 * detector still watches for a second finger. Once a scale begins, the flag is true, the gesture
 * is taken from the children and later events arrive at onTouchEvent, which keeps feeding the
 * detector until onScaleEnd clears the flag. A Delegate, if set, receives begin, scale and end
 * callbacks.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

//intercepts touch events while a pinch gesture is in progress
public class PinchInterceptFrameLayout extends FrameLayout
{
	private ScaleGestureDetector mPinchDetector;
	private ScaleGestureDetector.SimpleOnScaleGestureListener mPinchListener;
	private boolean mIsPinching;
	private Delegate mDelegate;

	public PinchInterceptFrameLayout(@NonNull Context context)
	{
		super(context);

		init();
	}

	public PinchInterceptFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	public PinchInterceptFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		init();
	}

	public PinchInterceptFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);

		init();
	}

	private void init()
	{
		mIsPinching = false;
		mDelegate = null;

		//pinch event listener
		mPinchListener = new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				// The base listener returns false here, so the detector keeps accumulating
				// movement, and each reported factor is relative to the finger span at the start
				// of the pinch rather than at the previous event. Example: a span going from 100
				// to 150 to 200 px reports 1.5, then 2.0.
				boolean ret = super.onScale(detector);

				float scale = detector.getScaleFactor();

				if(mDelegate != null) mDelegate.onPinch(PinchInterceptFrameLayout.this, scale);

				return ret;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector)
			{
				// The base implementation returns true, which sets the flag that makes the
				// intercept claim the gesture.
				mIsPinching = super.onScaleBegin(detector);

				if(mDelegate != null) mDelegate.onBeginPinch(PinchInterceptFrameLayout.this);

				return mIsPinching;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector)
			{
				super.onScaleEnd(detector);

				mIsPinching = false;
				if(mDelegate != null) mDelegate.onEndPinch(PinchInterceptFrameLayout.this);

				Log.d("PinchIntercept", "pinch finishes");
			}
		};

		//set pinch event
		mPinchDetector = new ScaleGestureDetector(getContext(), mPinchListener);
	}

	/**
	 * Passing null detaches the delegate; every callback site checks for null before calling it.
	 */
	public void setDelegate(Delegate delegate)
	{
		mDelegate = delegate;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		mPinchDetector.onTouchEvent(ev);

		return mIsPinching;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		mPinchDetector.onTouchEvent(event);

		// When no pinch is active this returns false. If that happens on a down event that no
		// child handled, the layout receives no more events from that gesture.
		return mIsPinching;
	}

	/**
	 * Every callback passes the layout that raised it as layout.
	 */
	public interface Delegate
	{
		void onBeginPinch(PinchInterceptFrameLayout layout);
		void onPinch(PinchInterceptFrameLayout layout, float scale);
		void onEndPinch(PinchInterceptFrameLayout layout);
	}
}
