/*
 * Edits one numeric value of a decoration's action frame at the player's current time through a
 * single ruler. The value is either an overlay's transform alpha or the frame's plain mValue.
 * setUXConfig scales the raw range by a factor so the ruler shows display units. Each ruler edit
 * is divided back by that factor, written into the action frame and stored with setActionFrame.
 * The delegate hears willChangeValue before an edit, changingValue while dragging, changedValue
 * when the edit ends, and onFinish on Done or back. setUXConfig has to run before the view is
 * bound, since onViewBound reads the scaled range.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common.SingleRulerController;
import com.alrivia.videointro.videoeditor.intromaker.editor.common.item_selection.ItemSelectionProvider;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.frame.ActionFrameOverlay;
import com.syletia.vimoutil.time.CMTime;

public class DecoActionFrameValueController extends SingleRulerController {
    public interface Delegate {
        void willChangeValue(final DecoActionFrameValueController controller);

        void changingValue(final DecoActionFrameValueController controller, final ActionFrame action_frame);

        void changedValue(final DecoActionFrameValueController controller, final ActionFrame action_frame);

        void onFinish(final DecoActionFrameValueController controller);
    }

    /**
     * Only MODE_OVERLAY_ALPHA changes behaviour in this class; any other mode, including the two
     * below, reads and writes ActionFrame.mValue.
     */
    public static final int MODE_OVERLAY_ALPHA = 1;
    public static final int MODE_SOUND_VOLUME = 2;
    public static final int MODE_FILTER_APPLY = 3;

    private Delegate mDelegate = null;
    private DecoData mDecoData;
    private ComplexPlayerController mPlayer;
    private ItemSelectionProvider mItemSelector = null;
    private String mTitle;
    private String mFormatString;
    private float mMinValue;
    private float mMaxValue;
    private float mDefaultValue;
    private float mUnitValue;
    /**
     * Multiplier from stored value to ruler value; stored values are ruler values divided by it,
     * so it must be nonzero.
     */
    private float mConvertFactor;
    private int mMode;

    public DecoActionFrameValueController(int topSpace, final String title, final DecoData decoData, final ComplexPlayerController player, final ItemSelectionProvider itemSelector, int mode, final Delegate delegate) {
        super();
        mTopSpace = topSpace;
        mTitle = title;
        mDecoData = decoData;
        mPlayer = player;
        mItemSelector = itemSelector;
        mDelegate = delegate;
        mMode = mode;
    }

    public DecoActionFrameValueController(@Nullable Bundle args) {
        super(args);
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        // A newly selected item can have a different frame at this time, so a selection change
        // refreshes through the inherited update(); the selector is optional.
        if (mItemSelector != null) {
            mItemSelector.setDelegate(new ItemSelectionProvider.Delegate() {
                @Override
                public void onSelectItem(ItemSelectionProvider sender, int newItemIndex) {
                    update();
                }
            });
        }

        // The range fields already hold the scaled values from setUXConfig; if it was never called
        // they are all zero.
        mRulerValue.beginUpdate();
        {
            mRulerValue.setTitle(mTitle);
            mRulerValue.setValueFormat(mFormatString);
            mRulerValue.setValueRange(mMinValue, mMaxValue, mDefaultValue, mUnitValue);
        }
        mRulerValue.commitUpdate();
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // The selector callback is detached before the view goes, so later selections do not
        // update a destroyed view.
        if (mItemSelector != null) {
            mItemSelector.setDelegate(null);
        }

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        mPlayer = null;
        mDecoData = null;
        mDelegate = null;
        mItemSelector = null;

        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        // If nothing else consumes back, back acts like Done and is always reported as handled.
        if (super.handleBack()) return true;

        onBtnDone();

        return true;
    }

    @Override
    protected void onBtnDone() {
        super.onBtnDone();

        if (mDelegate != null) {
            mDelegate.onFinish(this);
        }
    }

    @Override
    protected void onBtnReset() {
        super.onBtnReset();

        // A reset goes through the same will/did sequence as a drag, so the delegate sees one
        // completed change; for example, default 1 with factor 100 sets the ruler to 100 and
        // stores 100 / 100 = 1.
        willChangeValue();
        mRulerValue.setCurrentValue(mDefaultValue);
        didChangeValue(mDefaultValue);
    }

    @Override
    protected void willChangeValue() {
        super.willChangeValue();

        if (mDelegate != null) {
            mDelegate.willChangeValue(this);
        }
    }

    @Override
    protected void isChangingValue(float v) {
        super.isChangingValue(v);

        // The ruler reports display units; for example, factor 100 and ruler 50 store 0.5.
        setChangedValue(v / mConvertFactor);

        if (mDelegate != null) {
            mDelegate.changingValue(this, curActionFrame());
        }
    }

    @Override
    protected void didChangeValue(float v) {
        super.didChangeValue(v);

        setChangedValue(v / mConvertFactor);

        if (mDelegate != null) {
            mDelegate.changedValue(this, curActionFrame());
        }
    }

    /**
     * Scales raw bounds into ruler units: min 0, max 1, default 1 and unit 0.01 with factor 100
     * give a ruler from 0 to 100 with default 100 and step 1.
     */
    public void setUXConfig(final String formatString, final float minValue, final float maxValue, final float defaultValue, final float unitValue, final float factor) {
        mFormatString = formatString;
        mConvertFactor = factor;
        mMinValue = factor * minValue;
        mMaxValue = factor * maxValue;
        mDefaultValue = factor * defaultValue;
        mUnitValue = factor * unitValue;
    }

    @Override
    public void updateToTime(@NonNull CMTime curTime) {
        // mRulerValue belongs to the view, so nothing is refreshed once the view is destroyed.
        if (isViewDestroyed()) return;

        super.updateToTime(curTime);

        mRulerValue.setCurrentValue(curValue());
    }

    @Override
    public void updateState() {
        super.updateState();
    }

    /**
     * In overlay-alpha mode the frame at the current time must be an ActionFrameOverlay, or the
     * cast throws ClassCastException. The edited frame is written back with setActionFrame so the
     * decoration keeps the change.
     */
    protected void setChangedValue(float value) {
        ActionFrame action_frame = curActionFrame();
        if (mMode != MODE_OVERLAY_ALPHA) {
            action_frame.mValue = value;
        } else {
            ((ActionFrameOverlay) (action_frame)).mTransform.mAlpha = value;
        }

        mDecoData.setActionFrame(action_frame);
    }

    @Override
    protected float curValue() {
        ActionFrame action_frame = curActionFrame();

        // This is the inverse of setChangedValue: a stored 0.5 with factor 100 shows as 50 on the
        // ruler.
        return (mMode != MODE_OVERLAY_ALPHA) ? (action_frame.mValue * mConvertFactor) : (((ActionFrameOverlay) action_frame).mTransform.mAlpha * mConvertFactor);
    }

    /**
     * The frame is built from the decoration at the player's current time; setChangedValue edits
     * it and hands it back through setActionFrame.
     */
    protected ActionFrame curActionFrame() {
        return mDecoData.genActionFrameProper(mPlayer.getCurrentTime());
    }

    private int getCurrentItem() {
        return (mItemSelector != null) ? mItemSelector.getCurrentItemIndex() : (-1);
    }
}
