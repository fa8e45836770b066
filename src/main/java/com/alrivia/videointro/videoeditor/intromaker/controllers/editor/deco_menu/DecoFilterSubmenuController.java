/*
 * Adapts the shared filter chooser to a decoration's FxFilterData. The strength ruler is hidden
 * and strength is fixed at 1.0, while the selected filter name and the lock state come from the
 * data. Filter choices and resets are passed to a delegate. Done, cancel and back all end with
 * onFinish. Cancel and back first reset to no filter when the data reports it is not available.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common.FxFilterController;
import com.syletia.vimomodule.deco.filter.FxFilterData;

public class DecoFilterSubmenuController extends FxFilterController {

    private FxFilterData mDecoData = null;
    private Delegate mDelegate = null;

    public DecoFilterSubmenuController(int topSpace, FxFilterData cover, Delegate delegate) {
        mTopSpace = topSpace;
        mDecoData = cover;
        mDelegate = delegate;
        // Preselects the entry that matches the data's current filter name, so cover must not be
        // null.
        mCurrentIndex = getFilterIndex(mDecoData.getFilterName());
    }

    public DecoFilterSubmenuController(@Nullable Bundle args) {
        super(args);
    }

    /* Life Cycle */
    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        // The ruler is hidden because curStrength always returns 1.0.
        mRulerStrength.setVisibility(View.GONE);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        mDecoData = null;
        mDelegate = null;

        super.onDestroy();
    }

    /* Event Handling */
    @Override
    public boolean handleBack() {
        // If the base class does not consume back, it is treated as cancel and is always reported
        // as handled.
        if (super.handleBack()) {
            return true;
        }

        onBtnCancel();
        return true;
    }

    @Override
    protected void onBtnDoneOrLock() {
        super.onBtnDoneOrLock();

        if (mDelegate != null) {
            mDelegate.onFinish(this);
        }
    }

    @Override
    protected void onBtnCancel() {
        // A locked selection is reset before closing, so a filter that is not available is not
        // kept.
        if (isLocked()) {
            onBtnReset();
        }

        if (mDelegate != null) {
            mDelegate.onFinish(this);
        }
    }

    @Override
    protected void onBtnReset() {
        super.onBtnReset();

        if (mDelegate != null) {
            // Reports a reset as an empty filter name together with the localized "none" label.
            mDelegate.changeFilter(this, "", getResources().getString(R.string.common_none));
        }
    }

    @Override
    protected void onStrengthChanging(float strength) {
        super.onStrengthChanging(strength);
    }

    @Override
    protected void onStrengthChanged(float strength) {
        super.onStrengthChanged(strength);
    }

    @Override
    protected void onFilterChanged(String filterName, String filterDisplayName) {
        super.onFilterChanged(filterName, filterDisplayName);

        if (mDelegate != null) {
            mDelegate.changeFilter(this, filterName, filterDisplayName);
        }
    }

    /* Implementation methods */
    @Override
    protected boolean isLocked() {
        // Locked means the decoration data reports the filter as not available.
        return !mDecoData.isAvailable();
    }

    @Override
    protected String curFilterName() { return mDecoData.getFilterName(); }

    @Override
    protected float curStrength() {
        // Strength is fixed, which matches the hidden ruler.
        return 1.0f;
    }


    /* Delegate Protocol */
    public interface Delegate {
        void onFinish(DecoFilterSubmenuController sender);
        void changeFilter(DecoFilterSubmenuController sender, String filterName, String filterDisplayName);
    }
}
