/*
 * Abstract frame layout placed on a timeline by its time range. updateLayout sizes it to the pixel
 * length of the range's duration and moves it to the pixel position of the range's start plus
 * mOffsetX, both through the shared TimePixelConverter. Setting the offset or the range alone
 * doesn't move the view; updateLayout or changedTimeScale must follow.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.timecontroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimoutil.observe.ObservingService;
import com.syletia.vimoutil.time.CMTimeRange;

public abstract class TimeScaleView extends DRFrameLayout {
    protected float  mOffsetX = 0.0f;
    /**
     * Must be set before getTotalWidth or updateLayout, which read its duration and start.
     */
    protected CMTimeRange mTimeRange;

    public TimeScaleView(@NonNull Context context) {
        super(context);
    }

    public TimeScaleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeScaleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TimeScaleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    protected void addEvent() {}

    @Override
    public void destroy() {
        super.destroy();
        // Removes every observer registered with this view as context.
        ObservingService.removeObserversInContext(this);
    }

    protected void changedTimeScale() {
        updateLayout();
    }

    public void setOffsetX(float offset_x) {
        mOffsetX = offset_x;
    }

    /**
     * The same rounded width that updateLayout applies.
     */
    public int getTotalWidth() {
        return Math.round(TimePixelConverter.shared().timeToPixel(getTimeRange().duration));
    }

    public CMTimeRange getTimeRange() {
        return mTimeRange;
    }
    public void setTimeRange(CMTimeRange time_range) {
        mTimeRange = time_range;
    }

    public void updateLayout() {
        setLayoutParams(new FrameLayout.LayoutParams(Math.round(TimePixelConverter.shared().timeToPixel(getTimeRange().duration)), ViewGroup.LayoutParams.MATCH_PARENT));

        // Only the start pixel is rounded; the offset is added unrounded.
        setX(Math.round(TimePixelConverter.shared().timeToPixel(getTimeRange().start)) + mOffsetX);
    }

}
