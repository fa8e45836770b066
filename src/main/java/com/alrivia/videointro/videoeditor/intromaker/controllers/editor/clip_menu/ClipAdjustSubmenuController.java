/*
 * Clip submenu that edits a VisualClip's adjust values through the FxAdjustController base, which
 * it points at the clip's own FrameAdjust. It keeps a copy of the adjust as it was before the
 * current edit. Each finished change sends that copy to the delegate and then takes a fresh one.
 * Done and the lock button end with finish applied, while cancel and unhandled back end with
 * finish not applied.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common.FxAdjustController;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPProduct;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.frame.FrameAdjust;

public class ClipAdjustSubmenuController extends FxAdjustController implements IClipSubmenuController {

    //member variables
    private Delegate            mDelegate       = null;
    protected VisualClip        mVisualClip;

    /**
     * Set only by snapshotState; the Bundle constructor never sets it.
     */
    private FrameAdjust         mBeforeValue;

    //delegate
    public interface Delegate {
        void onClipAdjust_changing(ClipAdjustSubmenuController controller);
        void onClipAdjust_changed(ClipAdjustSubmenuController controller, FrameAdjust beforeValue);
        void onClipAdjust_requestIAP(ClipAdjustSubmenuController controller, String productId);
        void onClipAdjust_finish(ClipAdjustSubmenuController controller, boolean isApplied);
    }

    public ClipAdjustSubmenuController(@Nullable Bundle args) {
        super(args);
    }

    public ClipAdjustSubmenuController(VisualClip visualClip, Delegate delegate) {
        super();

        mVisualClip = visualClip;
        mDelegate = delegate;
        // Needs a non-null clip, since snapshotState reads its adjust.
        snapshotState();
    }

    @Override
    protected void onViewBound(View view) {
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

    @Override
    protected void onDestroy() {
        mVisualClip = null;
        mDelegate = null;
        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        if (super.handleBack())
            return true;

        // A back press the base does not consume counts as cancel.
        onBtnCancel();
        return true;
    }

    //user action
    @Override
    protected void onBtnDone() {
        super.onBtnDone();

        if (mDelegate != null)
            mDelegate.onClipAdjust_finish(this, true);
    }

    @Override
    protected void onBtnCancel() {
        super.onBtnCancel();

        // A locked adjust is reset through onBtnReset before the delegate hears finish with false.
        if (isLocked()) {
            onBtnReset();
        }

        if (mDelegate != null)
            mDelegate.onClipAdjust_finish(this, false);
    }

    @Override
    protected void onBtnLock() {
        super.onBtnLock();

        if (mDelegate != null)
            mDelegate.onClipAdjust_requestIAP(this, "com.alrivia.videointro.videoeditor.intromaker.allfeatures");

        // After asking for the purchase the menu closes through onBtnDone, so finish is reported
        // with true.
        onBtnDone();
    }

    @Override
    protected void onValueChanging(int selectedAdjust, FrameAdjust adjust, float ratio) {
        super.onValueChanging(selectedAdjust, adjust, ratio);

        if (mDelegate != null)
            mDelegate.onClipAdjust_changing(this);
    }

    @Override
    protected void onValueChanged(int selectedAdjust, FrameAdjust adjust, float ratio) {
        super.onValueChanged(selectedAdjust, adjust, ratio);

        // mBeforeValue still holds the values from before this change, so the delegate gets old
        // and new together; the snapshot below then makes the current values the base for the next
        // change.
        if (mDelegate != null)
            mDelegate.onClipAdjust_changed(this, mBeforeValue);

        snapshotState();
    }

    @Override
    public void setVisualClip(VisualClip visualClip) {
        mVisualClip = visualClip;
    }

    @Override
    public VisualClip getVisualClip() {
        return mVisualClip;
    }

    //update
    @Override
    public void updateState() {
        if (isViewDestroyed())
            return;

        super.updateState();
        updateBtnState();
        updateRulerState();
        updateLockedUI();
    }

    protected void snapshotState() {
        mBeforeValue = (FrameAdjust)mVisualClip.mAdjust.copy();
    }

    //Override
    @Override
    protected FrameAdjust frameAdjustRef() {
        return mVisualClip.mAdjust;
    }

    @Override
    protected boolean isLocked() {
        // Locked only when the adjust is not identity and the product is not available: an
        // untouched clip is never locked, and nothing is locked once the product is owned.
        return !frameAdjustRef().isIdentity() && !IAPProduct.shared().isProductAvailable("com.alrivia.videointro.videoeditor.intromaker.allfeatures");
    }
}
