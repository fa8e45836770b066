/*
 * Time-range submenu for one visual clip. The button callbacks inherited from TimeRangeController
 * are forwarded as Delegate calls, which carry out the actual edits, so this controller keeps no
 * range state of its own. updateToTime follows the edit time and enables or disables the from-now
 * and until-now buttons. It decides this from where that time falls inside the clip's source
 * range, given the minimum clip length. The clip and delegate are released in onDestroy.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common.TimeRangeController;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

public class ClipTimeRangeSubmenuController extends TimeRangeController implements IClipSubmenuController {

    /**
     * Receives every command from this submenu; the button handlers below only call these methods.
     */
    public interface Delegate {
        void ClipTimeRangeCmd_onFinish();
        void ClipTimeRangeCmd_onSetStartFromStart();
        void ClipTimeRangeCmd_onSetStartFromCurrent();
        void ClipTimeRangeCmd_onSetEndToCurrent();
        void ClipTimeRangeCmd_onSetEndToEnd();
    }

    protected VisualClip mVisualClip;
    private Delegate mDelegate = null;

    public ClipTimeRangeSubmenuController(VisualClip visualClip, Delegate delegate) {
        super();

        mVisualClip = visualClip;
        mDelegate = delegate;
    }

    /**
     * Built this way, the controller has no clip and no delegate. The clip can be supplied through
     * setVisualClip, but no setter exists for the delegate, so buttons and back do nothing.
     */
    public ClipTimeRangeSubmenuController(@Nullable Bundle args) {
        super(args);
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // References are cleared before the base teardown so the destroyed controller holds
        // neither the clip nor its listener.
        mVisualClip = null;
        mDelegate = null;

        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        // The base controller gets the first chance to consume back.
        if (super.handleBack()) {
            return true;
        }

        // Otherwise back acts like done, and it is reported as handled even when there is no
        // delegate.
        if (mDelegate != null) {
            mDelegate.ClipTimeRangeCmd_onFinish();
        }

        return true;
    }

    @Override
    protected void onBtnDone() {
        if (mDelegate != null) {
            mDelegate.ClipTimeRangeCmd_onFinish();
        }
    }

    @Override
    protected void onBtnFromStart() {
        if (mDelegate != null) {
            mDelegate.ClipTimeRangeCmd_onSetStartFromStart();
        }
    }

    @Override
    protected void onBtnFromNow() {
        if (mDelegate != null) {
            mDelegate.ClipTimeRangeCmd_onSetStartFromCurrent();
        }
    }

    @Override
    protected void onBtnToNow() {
        if (mDelegate != null) {
            mDelegate.ClipTimeRangeCmd_onSetEndToCurrent();
        }
    }

    @Override
    protected void onBtnToEnd() {
        if (mDelegate != null) {
            mDelegate.ClipTimeRangeCmd_onSetEndToEnd();
        }
    }

    @Override
    public void setVisualClip(VisualClip visualClip) {
        mVisualClip = visualClip;
    }

    @Override
    public VisualClip getVisualClip() {
        return mVisualClip;
    }

    @Override
    public void updateToTime(@NonNull final CMTime editTime) {
        // After the view is destroyed, the buttons below are no longer usable, so updates stop
        // here.
        if (isViewDestroyed()) {
            return;
        }

        super.updateToTime(editTime);

        // mVisualClip must be set by now. Outside the clip's place on the edit timeline, neither
        // button can apply, so both are disabled.
        if (!mVisualClip.mClipTimeRange.containsTime(editTime)) {
            mUntilNowBtn.setEnabled(false);
            mFromNowBtn.setEnabled(false);

            return;
        }

        // The remaining checks work in the clip's source media time, not edit time.
        final CMTimeRange srcTimeRange = mVisualClip.getSourceTimeRange();
        final CMTime srcTime = mVisualClip.toSrcTime(editTime);
        final CMTime minLen = VimoModuleConfig.CLIP_MIN_DURATION_CMTIME;

        boolean untilNow_enable = true;
        boolean fromNow_enable = true;

        // The two tests are independent. For example, with a source range of 2s to 10s and a
        // minimum length of 1s, a time of 9.5s exceeds 9s and disables from-now, while 2.5s is
        // below 3s and disables until-now. If the range is shorter than twice the minimum, both
        // can be off at once.
        do {
            if (CMTime.Compare(srcTime, CMTime.Sub(srcTimeRange.getEnd(), minLen)) > 0) {
                fromNow_enable = false;
            }

            if (CMTime.Compare(srcTime, CMTime.Add(srcTimeRange.start, minLen)) < 0) {
                untilNow_enable = false;
            }
        } while (false);

        mUntilNowBtn.setEnabled(untilNow_enable);
        mFromNowBtn.setEnabled(fromNow_enable);
    }
}
