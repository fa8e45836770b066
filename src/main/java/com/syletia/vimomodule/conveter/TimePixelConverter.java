/*
 * Holds one shared scale, pixels per second, for turning timeline times into horizontal pixel
 * offsets and back. The same scale is also kept in dp so it reads the same at any screen density.
 * setSecondToPixelRatio clamps each new scale to MIN_DP–MAX_DP, converted to pixels, and then
 * posts a change notification so observers can redraw. shared() creates the instance on first use.
 */
package com.syletia.vimomodule.conveter;

import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimoutil.observe.ObservingService;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.DpConverter;

public class TimePixelConverter {

    //------------------------------------------------------------------------------------------------------------------
    // Properties
    //------------------------------------------------------------------------------------------------------------------
    public static final String TimePixelConvertKey_TimeToPixelRatioChanged = "TimePixelConvertKey_SecondToPixelRatioChanged";


    public static final int DEFAULT_DP = 15;
    public static final int MIN_DP = 3;
    public static final int MAX_DP = 300;
    private float mDpsPerSec = DEFAULT_DP;
    /**
     * Starts equal to DEFAULT_DP converted to pixels, matching mDpsPerSec; writing this public
     * field directly skips the clamp, the dp update and the notification.
     */
    public float mPixelsPerSec = DpConverter.dpToPx(DEFAULT_DP);


    //------------------------------------------------------------------------------------------------------------------
    // Class
    //------------------------------------------------------------------------------------------------------------------
    private static TimePixelConverter gInstance = null;
    public static TimePixelConverter shared()
    {
        if(gInstance == null)
        {
            gInstance = new TimePixelConverter();
        }

        return gInstance;
    }
    public float dpPerSec() {
        return mDpsPerSec;
    }
    public float pixelPerSecond() {
        return mPixelsPerSec;
    }
    public void setSecondToPixelRatio(float pixelsPerSec)
    {
        // At a density of 2 the allowed range is 6–600 px per second, so a request for 1000 is
        // stored as 600 and the dp value becomes 300.
        mPixelsPerSec = Math.max(DpConverter.dpToPx(MIN_DP), Math.min(DpConverter.dpToPx(MAX_DP), pixelsPerSec));
        mDpsPerSec = DpConverter.pxToDp(mPixelsPerSec);
        // Posted on every call, even when the clamped value is unchanged, with this converter as
        // the object.
        ObservingService.postNotification(null, TimePixelConvertKey_TimeToPixelRatioChanged, this);
    }

    public float timeToPixel(CMTime time)
    {
        return mPixelsPerSec * time.getSeconds();
    }
    public CMTime pixelToTime(float pixel)
    {
        // The result uses the nano timescale from VimoModuleConfig.
        return CMTime.NewWithSeconds(pixel/mPixelsPerSec, VimoModuleConfig.TIME_SCALE_NANO);
    }
    public float secondsToPixel(double seconds)
    {
        return (float)(seconds * (double) mPixelsPerSec);
    }
    public double pixelToSeconds(float pixel)
    {
        return pixel/mPixelsPerSec;
    }
    public CMTime twoPixelTime()
    {
        // Time covered by two pixels: at 30 px per second that is 2/30, about 0.067 s.
        return CMTime.NewWithSeconds(2.f/mPixelsPerSec, VimoModuleConfig.TIME_SCALE_NANO);
    }

}
