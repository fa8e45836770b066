/*
 * Drives the submenu that adjusts when a deco is shown. Each range button builds a new CMTimeRange
 * from the available range, the player's current time and the deco's present range, and hands it
 * to the delegate's onChange rather than applying it here. Done and back end the menu through
 * onFinish. updateToTime keeps the "from now" and "until now" buttons enabled only when using the
 * current time would leave a range at least the deco minimum duration long.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common.TimeRangeController;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

/**
 * 데코 서브메뉴 - 타임 레인지 서브메뉴
 */
public class DecoTimeRangeSubmenuController extends TimeRangeController
{
    public interface Delegate
    {
        /** 기능완료 */
        void onFinish(DecoTimeRangeSubmenuController controller);

        /** 시간 범위를 변경할 때 */
        void onChange(DecoTimeRangeSubmenuController controller, CMTimeRange timeRange);
    }

    private DecoData mDecoData = null;          // ! NULLABLE
    private ComplexPlayerController mPlayer = null;
    /**
     * Outer bounds for the deco: the start used by "from start", the end used by "to end", and the
     * window outside which the now buttons are disabled.
     */
    private CMTimeRange mAvailableTimeRange;

    private Delegate mDelegate = null;          // ! NULLABLE

    public DecoTimeRangeSubmenuController(int topSpace, DecoData decoData,
                                          CMTimeRange availableTimeRange,
                                          ComplexPlayerController player,
                                          Delegate delegate)
    {
        super();

        mTopSpace = topSpace;
        mDecoData = decoData;
        mAvailableTimeRange = availableTimeRange;
        mPlayer = player;
        mDelegate = delegate;
    }

    /**
     * Only the base class receives args; deco data, available range, player and delegate stay
     * unset on this path.
     */
    public DecoTimeRangeSubmenuController(@Nullable Bundle args)
    {
        super(args);
    }

    @Override
    protected void onViewBound(View view)
    {
        super.onViewBound(view);
    }

    @Override
    protected void onAttach (@NonNull View view)
    {
        super.onAttach(view);
    }

    @Override
    protected void onDestroyView (@NonNull View view)
    {
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy()
    {
        // References are dropped before the base teardown; afterwards every delegate call below is
        // skipped because mDelegate is null.
        mDelegate = null;
        mDecoData = null;
        mPlayer = null;
        mAvailableTimeRange = null;

        super.onDestroy();
    }

    @Override
    public boolean handleBack()
    {
        // The base controller gets the back press first; otherwise the press always counts as
        // handled, even with no delegate to notify.
        if(super.handleBack())
            return true;

        if(mDelegate != null)
            mDelegate.onFinish(this);

        return true;
    }

    @Override
    protected void onBtnDone()
    {
        if(mDelegate != null)
            mDelegate.onFinish(this);
    }

    @Override
    protected void onBtnFromStart()
    {
        if(mDelegate != null)
        {
            // Keeps the deco's end and moves its start to the available start, e.g. available 0–10
            // s with a deco at 3–7 s gives 0–7 s.
            CMTimeRange timeRange = CMTimeRange.MakeFromTo(
                mAvailableTimeRange.start,
                mDecoData.getTimeRange().getEnd()
            );
            // Nothing is written to mDecoData here; the delegate receives the proposed range.
            mDelegate.onChange(this, timeRange);
        }
    }

    @Override
    protected void onBtnFromNow()
    {
        if(mDelegate != null)
        {
            // With the deco at 3–7 s and playback at 5 s this yields 5–7 s.
            CMTimeRange timeRange = CMTimeRange.MakeFromTo(
                mPlayer.getCurrentTime(),
                mDecoData.getTimeRange().getEnd()
            );
            mDelegate.onChange(this, timeRange);
        }
    }

    @Override
    protected void onBtnToNow()
    {
        if(mDelegate != null)
        {
            // With the deco at 3–7 s and playback at 5 s this yields 3–5 s.
            CMTimeRange timeRange = CMTimeRange.MakeFromTo(
                mDecoData.getTimeRange().start,
                mPlayer.getCurrentTime()
            );
            mDelegate.onChange(this, timeRange);
        }
    }

    @Override
    protected void onBtnToEnd()
    {
        if(mDelegate != null)
        {
            // A deco at 3–7 s within an available 0–10 s becomes 3–10 s.
            CMTimeRange timeRange = CMTimeRange.MakeFromTo(
                mDecoData.getTimeRange().start,
                mAvailableTimeRange.getEnd()
            );
            mDelegate.onChange(this, timeRange);
        }
    }

    @Override
    public void updateToTime(@NonNull CMTime time)
    {
        // After the view is destroyed the buttons must not be touched, so updates are ignored.
        if(isViewDestroyed())
            return;

        // The base update runs first, and the enabled states set below override whatever it set.
        super.updateToTime(time);

        // check the time is in the available time range
        if(!mAvailableTimeRange.containsTime(time))
        {
            // Outside the available range neither now button applies, and the early return skips
            // the threshold checks.
            mFromNowBtn.setEnabled(false);
            mUntilNowBtn.setEnabled(false);
            return;
        }

        CMTime threshold = VimoModuleConfig.DECO_MIN_DURATION_CMTIME;

        // "from now" is disabled when the current time is near the end time
        {
            CMTimeRange timeRange = mDecoData.getTimeRange();
            CMTime endWithThreshold = CMTime.Sub(timeRange.getEnd(), threshold);

            // Enabled only while time is at least the minimum duration before the deco's end, so
            // "from now" cannot make a range shorter than that. For example, an end of 7 s and a
            // minimum of 0.5 s enables it up to 6.5 s inclusive.
            mFromNowBtn.setEnabled(CMTime.Compare(time, endWithThreshold) <= 0);
        }

        // "until now" is disabled when the current time is near the start time
        {
            CMTimeRange timeRange = mDecoData.getTimeRange();
            CMTime startWithThreshold = CMTime.Add(timeRange.start, threshold);

            // Mirrors the check above against the start: with a start of 3 s and a minimum of 0.5
            // s the button is enabled from 3.5 s on.
            mUntilNowBtn.setEnabled(CMTime.Compare(time, startWithThreshold) >= 0);
        }
    }
}
