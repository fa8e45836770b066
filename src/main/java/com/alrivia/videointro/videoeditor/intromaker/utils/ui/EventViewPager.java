/*
 * Adds one flag that gates both touch paths of the pager; while it is false the pager neither
 * consumes nor intercepts touches, so child and parent views get them instead.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off (pages still change from code).
 */
public class EventViewPager extends ViewPager {
    private boolean mPagingEnabled = true;

    public EventViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, the short-circuit skips the superclass entirely, so no drag ever starts.
        return mPagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Also false when disabled, so the pager never takes a drag away from its child views.
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
