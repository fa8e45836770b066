/*
 * Filter submenu for one visual clip: the filter name and strength are written straight into the
 * clip as the user picks a filter, drags the strength ruler or resets. Each committed change is
 * reported to the delegate along with the name and strength captured at the previous report, then
 * re-captured, so the delegate always receives the state just before this change. Done and cancel
 * end the menu through the delegate's finish callback. Paid filters count as locked until the
 * all-features product is available.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common.FxFilterController;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPProduct;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.resourceManager.AssetCommonAccess;
import com.syletia.vimomodule.resourceManager.AssetFilterManager;

public class ClipFilterSubmenuController extends FxFilterController implements IClipSubmenuController
{
    static public interface Delegate
    {
        void onClipFilter_finish(ClipFilterSubmenuController sender, boolean success);
        void onClipFilter_changing(ClipFilterSubmenuController owner);
        void onClipFilter_changed(ClipFilterSubmenuController owner, float ratioBefore, String filterNameBefore);
        void onClipFilter_requestIAP(ClipFilterSubmenuController owner, String prodId);
    }

    protected VisualClip mVisualClip;

    // delegate //////////
    private Delegate mDelegate = null;

    // filter state value
    private String mBeforeFilterName;
    private float mBeforeRatio;

    /**
     * Captures the clip's current filter state; the next onClipFilter_changed passes these values
     * as the "before" state.
     */
    protected void snapshotState()
    {
        mBeforeFilterName = mVisualClip.mFilterName;
        mBeforeRatio = mVisualClip.mFilterStrength;
    }

    protected void reportFilterChanged()
    {
        if (mDelegate != null)
            mDelegate.onClipFilter_changed(this, mBeforeRatio, mBeforeFilterName);
        // Re-snapshot after notifying so consecutive reports chain: a strength change from 1.0 to
        // 0.5 reports 1.0, and a following change reports 0.5.
        snapshotState();
    }

    /**
     * This constructor leaves mVisualClip and mDelegate null, so setVisualClip must run before any
     * handler that reads the clip.
     */
    public ClipFilterSubmenuController (@Nullable Bundle args)
    {
        super(args);
    }

    public ClipFilterSubmenuController (VisualClip visualClip, Delegate delegate)
    {
        // The clip must be set first because curFilterName and snapshotState both read it.
        this.mVisualClip = visualClip;
        this.mDelegate = delegate;
        this.mCurrentIndex = getFilterIndex(this.curFilterName());
        snapshotState();
    }

    @Override
    protected void onViewBound (@NonNull View view)
    {
        super.onViewBound(view);

        // 1) Strength 슬라이더 남기기
        mRulerStrength.setVisibility(View.VISIBLE);

        // 2) 기본 네비 구성
        mBtnReset.setVisibility(View.VISIBLE);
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
    protected void onDestroy ()
    {
        mVisualClip = null;
        mDelegate = null;
        super.onDestroy();
    }

    @Override
    public boolean handleBack()
    {
        if (super.handleBack())
            return true;

        // Back that the superclass does not consume acts as cancel, and it is always consumed.
        this.onBtnCancel();
        return true;
    }

    // button handler ///////////////////
    @Override
    protected void onBtnDoneOrLock()
    {
        super.onBtnDoneOrLock();

        if (mDelegate != null)
        {
            // A locked filter requests the purchase, but finish is still reported with success
            // true.
            if (isLocked())
                mDelegate.onClipFilter_requestIAP(this, "com.alrivia.videointro.videoeditor.intromaker.allfeatures");
            mDelegate.onClipFilter_finish(this, true);
        }
    }

    @Override
    protected void onBtnCancel()
    {
        super.onBtnCancel();

        // Cancelling with a locked paid filter applied strips it back to no filter before the
        // delegate hears of the failure.
        if (isLocked())
            onBtnReset();

        if (mDelegate != null)
            mDelegate.onClipFilter_finish(this, false);
    }

    @Override
    protected void onBtnReset ()
    {
        super.onBtnReset();

        // Empty name with full strength 1.0 is the reset state, matched by selecting index 0.
        mVisualClip.mFilterName = "";
        mVisualClip.mFilterStrength = 1.0f;

        selectFilterAtIndex(0);
        update();
        reportFilterChanged();
    }

    // slider change
    @Override
    protected void onStrengthChanging(float ratio)
    {
        super.onStrengthChanging(ratio);

        // Live drag updates only notify "changing"; the snapshot stays put, so onStrengthChanged
        // reports the value from before the drag began.
        mVisualClip.mFilterStrength = ratio;
        if (mDelegate != null)
            mDelegate.onClipFilter_changing(this);
    }

    @Override
    protected void onStrengthChanged(float ratio)
    {
        super.onStrengthChanged(ratio);

        mVisualClip.mFilterStrength = ratio;
        reportFilterChanged();
    }

    // filter selection
    @Override
    protected void onFilterChanged(String key, String msg)
    {
        super.onFilterChanged(key, msg);

        mVisualClip.mFilterName = key;
        // Runs after the name is stored because isLocked reads mVisualClip.mFilterName.
        updateLockedUI();

        reportFilterChanged();
    }

    @Override public void setVisualClip (VisualClip clip) { mVisualClip = clip; }
    @Override public VisualClip getVisualClip () { return mVisualClip; }

    @Override
    protected boolean isLocked()
    {
        // Names the filter manager does not recognise are treated as unlocked.
        if (!AssetFilterManager.shared().checkFilterName(mVisualClip.mFilterName))
            return false;

        final String supportType = AssetCommonAccess.getSupportType(
                AssetFilterManager.shared().assetInfoForName(mVisualClip.mFilterName));

        // Locked only when the asset's support type is "Paid" and the all-features product is not
        // available.
        return (supportType.equals("Paid")
              && !IAPProduct.shared().isProductAvailable("com.alrivia.videointro.videoeditor.intromaker.allfeatures"));
    }

    // for FxFilterController
    @Override protected String curFilterName() { return mVisualClip.mFilterName; }
    @Override protected float curStrength() {
        return mVisualClip.mFilterStrength;
    }
}
