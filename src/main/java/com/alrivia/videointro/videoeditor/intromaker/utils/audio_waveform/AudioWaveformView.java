/*
 * Draws a waveform as thin vertical bars spaced UNIT_DISTANCE apart across the visible part of a
 * timeline. The caller supplies the data, the time range and the visible rect; onDraw draws
 * nothing until all three are set. Pixels are turned into milliseconds through the shared
 * TimePixelConverter, and the first bar's time is snapped to a UNIT_DISTANCE grid. The setters and
 * public fields do not invalidate the view, so the caller must request a redraw.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.audio_waveform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.DpConverter;

public class AudioWaveformView extends View {
    public static final int MODE_HISTOGRAM = 0;
    public static final int MODE_SYMMETRIC = 1;

    /**
     * Bar stroke width (1dp) and bar spacing (2dp), both converted to pixels once when the class
     * loads.
     */
    private static final int UNIT_WIDTH = DpConverter.dpToPx(1);
    private static final int UNIT_DISTANCE = DpConverter.dpToPx(2);

    private AudioWaveformData mWaveformData = null;
    private CMTimeRange mTimeRange = null;
    private Rect mVisibleRect;

    /**
     * Public and read only in onDraw; changing either takes effect on the next draw.
     */
    public int mColor = 0xFFFFFFFF;
    public int mMode = MODE_SYMMETRIC;


    public AudioWaveformView(Context context) {
        super(context);
        init();
    }

    public AudioWaveformView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioWaveformView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AudioWaveformView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /*
    * Public Methods
    * */
    public void setWaveformData(AudioWaveformData data) {
        mWaveformData = data;
    }

    public void setTimeRange(CMTimeRange timeRange) {
        // Stores timeRange.copy() rather than the caller's object; a null argument throws here.
        mTimeRange = timeRange.copy();
    }

    public void setVisibleRect(Rect rect) {
        // The Rect is stored by reference, so later changes the caller makes to it show up on the
        // next draw.
        mVisibleRect = rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mWaveformData == null || mTimeRange == null || mVisibleRect == null) {
            return;
        }

        int height = getHeight();
        // Pixel position of the range start on the timeline.
        int startX = Math.round(TimePixelConverter.shared().timeToPixel(mTimeRange.start));

        // calculate start x position, aligned to the unit grid
        int x = startX + mVisibleRect.left;
        // Snap down to the bar grid. Example with UNIT_DISTANCE 4: startX 100 and left 30 give x
        // 130, alignedX 128, and a drawing offset of x = -2, so the first bar starts at or just
        // left of 0.
        int alignedX = (x / UNIT_DISTANCE) * UNIT_DISTANCE;
        x = alignedX - x;

        int endX = mVisibleRect.left + mVisibleRect.width();

        // time is the start in ms of the first bar (at alignedX); duration is the span in ms
        // covered by one bar spacing.
        float time = TimePixelConverter.shared().pixelToTime(alignedX).getMilliseconds();
        float duration = TimePixelConverter.shared().pixelToTime(UNIT_DISTANCE).getMilliseconds();

        Paint paint = new Paint();
        paint.setColor(mColor);
        paint.setStrokeWidth(UNIT_WIDTH);

        Drawable background = getBackground();
        // A ColorDrawable background is painted again with its own color before the bars are
        // drawn.
        if (background instanceof ColorDrawable) {
            int bgColor = ((ColorDrawable) background).getColor();
            canvas.drawColor(bgColor);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }

        // Told the per-bar span in ms before any getPowerLevelf reads in this pass.
        mWaveformData.selectLevel(Math.round(duration));

        switch (mMode) {
            case MODE_HISTOGRAM:
                for (; x < endX; x += UNIT_DISTANCE, time += duration) {
                    float normalizedLevel = mWaveformData.getPowerLevelf(Math.round(time), Math.round(duration));
                    // Bars grow up from the bottom edge; a level of 0.5 at height 40 draws 20 px,
                    // and silence still draws 1 px.
                    int magnitude = Math.max((int) (normalizedLevel * height), 1);
                    canvas.drawLine(x, height, x, height - magnitude, paint);
                }
                break;

            case MODE_SYMMETRIC:
                int halfHeight = height / 2;
                for (; x < endX; x += UNIT_DISTANCE, time += duration) {
                    float normalizedLevel = mWaveformData.getPowerLevelf(Math.round(time), Math.round(duration));
                    // Bars extend both ways from the middle, so total bar length is twice
                    // magnitude (at least 2 px).
                    int magnitude = Math.max((int) (normalizedLevel * halfHeight), 1);
                    canvas.drawLine(x, halfHeight - magnitude, x, halfHeight + magnitude, paint);
                }
                break;
        }
    }

    private void init() {

    }
}
