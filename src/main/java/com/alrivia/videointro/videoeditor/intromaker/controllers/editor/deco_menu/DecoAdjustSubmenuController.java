/*
 * Adjusts the FrameAdjust settings of a decoration's action frame at the player's current time, on
 * top of FxAdjustController. The base class reads current values through frameAdjustRef and
 * reports edits through onValueChanging and onValueChanged. Each edit stores the adjust into the
 * current ActionFrameAdjust with setActionFrame, then tells the delegate. Done and Lock finish
 * with done set to true, while Cancel and back finish with false. On cancel, a locked decoration,
 * meaning one that is not available, loses its action frames.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common.FxAdjustController;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.frame.ActionFrameAdjust;
import com.syletia.vimomodule.frame.FrameAdjust;
import com.syletia.vimoutil.time.CMTime;

public class DecoAdjustSubmenuController extends FxAdjustController {
    public interface Delegate {
        void willChangeValue(final DecoAdjustSubmenuController controller);

        void changingValue(final DecoAdjustSubmenuController controller, final ActionFrame action_frame);

        void changedValue(final DecoAdjustSubmenuController controller, final ActionFrame action_frame);

        void onFinish(final DecoAdjustSubmenuController controller, boolean done);
    }

    private DecoData mDecoData = null;
    private ComplexPlayerController mPlayer = null;
    private Delegate mDelegate = null;

    // constructor
    public DecoAdjustSubmenuController(int top_space, final DecoData deco_data, final ComplexPlayerController player, final Delegate delegate) {
        super();

        mTopSpace = top_space;
        mDecoData = deco_data;
        mPlayer = player;
        mDelegate = delegate;
    }

    public DecoAdjustSubmenuController(@Nullable Bundle args) {
        super(args);
    }

    //VIEW LC
    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        super.onDestroyView(view);
    }

    /**
     * References are dropped so the decoration, player and delegate are not held after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        mDelegate = null;
        mDecoData = null;
        mPlayer = null;

        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        if (super.handleBack()) return true;

        // If nothing else consumes back, it is treated as Cancel rather than Done and is always
        // reported as handled.
        this.onBtnCancel();

        return true;
    }

    @Override
    protected void onBtnDone() {
        super.onBtnDone();

        if (mDelegate != null) {
            mDelegate.onFinish(this, true);
        }
    }

    @Override
    protected void onBtnCancel() {
        super.onBtnCancel();

        // When the decoration is not available, cancelling discards all its action frames before
        // the delegate is told.
        if (this.isLocked()) {
            mDecoData.clearActionFrames();
        }

        if (mDelegate != null) {
            mDelegate.onFinish(this, false);
        }
    }

    @Override
    protected void onBtnLock() {
        super.onBtnLock();

        // Lock ends the submenu like Done, reporting done as true.
        if (mDelegate != null) {
            mDelegate.onFinish(this, true);
        }
    }

    @Override
    protected void onBtnReset() {
        // The delegate is notified before super resets the values, so it still sees the state from
        // before the reset.
        willChangeValue();
        {
            super.onBtnReset();
        }
    }

    @Override
    protected void willChangeValue() {
        super.willChangeValue();

        if (mDelegate != null) {
            mDelegate.willChangeValue(this);
        }
    }

    @Override
    protected void onValueChanging(int group_index, FrameAdjust adjust, float value) {
        super.onValueChanging(group_index, adjust, value);

        // The frame is stored on every drag step as well as when the edit ends, and the delegate
        // then receives the updated frame.
        setChangedValue(adjust);

        if (mDelegate != null) {
            mDelegate.changingValue(this, curActionFrame());
        }
    }

    @Override
    protected void onValueChanged(int group_index, FrameAdjust adjust, float value) {
        super.onValueChanged(group_index, adjust, value);

        setChangedValue(adjust);

        if (mDelegate != null) {
            mDelegate.changedValue(this, curActionFrame());
        }
    }

    @Override
    public void updateToTime(@NonNull CMTime curTime) {
        if (this.isViewDestroyed()) return;

        super.updateToTime(curTime);

        // Frames differ over time, so the buttons and ruler values are refreshed for the new
        // player time.
        this.updateBtnState();
        this.updateRulerValue();
    }

    @Override
    public void updateState() {
        if (this.isViewDestroyed()) return;

        super.updateState();

        this.updateBtnState();
        this.updateRulerState();
        this.updateLockedUI();
    }

    /**
     * Replaces the whole adjust object of the frame at the current time, then writes the frame
     * back to the decoration.
     */
    protected void setChangedValue(FrameAdjust frame_adjust) {
        ActionFrameAdjust action_frame = curActionFrame();
        {
            action_frame.mAdjust = frame_adjust;
        }
        mDecoData.setActionFrame(action_frame);
    }

    @Override
    protected FrameAdjust frameAdjustRef() {
        return curActionFrame().mAdjust;
    }

    /**
     * The decoration's frame at the current time must be an ActionFrameAdjust, or the cast throws
     * ClassCastException.
     */
    protected ActionFrameAdjust curActionFrame() {
        return (ActionFrameAdjust) (mDecoData.genActionFrameProper(mPlayer.getCurrentTime()));
    }

    @Override
    protected boolean isLocked() {
        return !mDecoData.isAvailable();
    }
}
