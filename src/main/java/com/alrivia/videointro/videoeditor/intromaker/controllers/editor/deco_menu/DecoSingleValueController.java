/*
 * Edits one float property of a deco with a ruler and reports changes to a delegate. setUXConfig
 * scales the range, default and step by a convert factor into ruler units, and it must run before
 * the view is bound, because onViewBound pushes those values into the ruler. Ruler callbacks
 * divide by the factor before calling the delegate, and updateState multiplies the delegate's
 * current value back into ruler units. An optional ItemSelectionProvider re-runs update() whenever
 * its selection changes.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common.SingleRulerController;
import com.alrivia.videointro.videoeditor.intromaker.editor.common.item_selection.ItemSelectionProvider;

public class DecoSingleValueController extends SingleRulerController {
    public interface Delegate {
        void willChangeValue(DecoSingleValueController controller);
        void changingValue(DecoSingleValueController controller, float value);
        void changedValue(DecoSingleValueController controller, float value);
        float getCurrentValue(DecoSingleValueController controller);
        void onFinish(DecoSingleValueController controller);
    }
    /**
     * Cleared in onDestroy, and every call to it is null-checked, so a controller built from a
     * Bundle simply reports nothing.
     */
    private Delegate mDelegate = null;
    private ItemSelectionProvider mItemSelector = null;
    private String mTitle;
    private String mFormatString;
    private float mMinValue;
    private float mMaxValue;
    private float mDefaultValue;
    private float mUnitValue;
    /**
     * Ratio from delegate units to ruler units: values going into the ruler are multiplied by it,
     * and values coming out are divided by it.
     */
    private float mConvertFactor;

    public DecoSingleValueController(int topSpace, String title, ItemSelectionProvider selector, Delegate delegate) {
        mTopSpace = topSpace;
        mTitle = title;
        mItemSelector = selector;
        mDelegate = delegate;
    }

    public DecoSingleValueController(@Nullable Bundle args) {
        super(args);
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        if(mItemSelector != null) {
            // This listener is installed on each view bind and removed in onDestroyView, so the
            // provider never calls into an unbound view.
            mItemSelector.setDelegate(new ItemSelectionProvider.Delegate() {
                @Override
                public void onSelectItem(ItemSelectionProvider provider, int currentItem) {
                    DecoSingleValueController.this.update();
                }
            });
        }

        // Title, format and range are applied as one batch between beginUpdate and commitUpdate,
        // using values setUXConfig has already scaled.
        mRulerValue.beginUpdate();
        mRulerValue.setTitle(mTitle);
        mRulerValue.setValueFormat(mFormatString);
        mRulerValue.setValueRange(mMinValue, mMaxValue, mDefaultValue, mUnitValue);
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
        if(mItemSelector != null) {
            mItemSelector.setDelegate(null);
        }

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        mDelegate = null;
        mItemSelector = null;

        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        // Back is always consumed: if the base class does not handle it, it acts like Done and
        // sends onFinish to the delegate.
        if(super.handleBack()){
            return true;
        }

        onBtnDone();
        return true;
    }

    @Override
    protected void onBtnDone(){
        super.onBtnDone();

        if(mDelegate != null) {
            mDelegate.onFinish(this);
        }
    }

    @Override
    protected void onBtnReset() {
        super.onBtnReset();

        // Reset runs the same will/did sequence as a drag. mDefaultValue is in ruler units, and
        // didChangeValue divides it back for the delegate.
        willChangeValue();
        mRulerValue.setCurrentValue(mDefaultValue);
        didChangeValue(mDefaultValue);
    }

    @Override
    protected void willChangeValue() {
        super.willChangeValue();

        if(mDelegate != null) {
            mDelegate.willChangeValue(this);
        }
    }

    @Override
    protected void isChangingValue(float value) {
        super.isChangingValue(value);

        if(mDelegate != null) {
            // Example: with convertFactor 100, a ruler value of 75 reaches the delegate as 0.75.
            mDelegate.changingValue(this, value / mConvertFactor);
        }
    }

    @Override
    protected void didChangeValue(float value) {
        super.didChangeValue(value);

        if(mDelegate != null) {
            mDelegate.changedValue(this, value / mConvertFactor);
        }
    }

    /**
     * Example: min 0, max 1, default 0.5, unit 0.01 and factor 100 give a ruler range of 0 to 100
     * with default 50 and step 1.
     */
    public void setUXConfig(String formatString, float minValue, float maxValue, float defaultValue, float unitValue, float convertFactor) {
        mFormatString = formatString;
        mConvertFactor = convertFactor;
        mMinValue = minValue * mConvertFactor;
        mMaxValue = maxValue * mConvertFactor;
        mDefaultValue = defaultValue * mConvertFactor;
        mUnitValue = unitValue * mConvertFactor;
    }

    @Override
    public void updateState() {
        super.updateState();

        if(mDelegate != null) {
            // For example, a delegate value of 0.5 with factor 100 sets the ruler to 50.
            mRulerValue.setCurrentValue(mDelegate.getCurrentValue(this) * mConvertFactor);
        }
    }

    /**
     * Returns -1 when no selector was supplied.
     */
    private int getCurrentItem() {
        if(mItemSelector != null) {
            return mItemSelector.getCurrentItemIndex();
        }

        return -1;
    }
}
