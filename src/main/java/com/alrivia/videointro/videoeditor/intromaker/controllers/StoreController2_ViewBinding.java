/*
 * Wires a StoreController2 to its inflated layout and later releases it. The constructor looks up
 * each required view under source, stores six of them in the target's fields, and gives four
 * buttons debounced click listeners that forward to the target's handlers. Those four buttons are
 * also kept here so unbind can detach their listeners. unbind may run only once, since the first
 * call nulls target.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.R;

public class StoreController2_ViewBinding implements Unbinder {
    private StoreController2 target;
    private View view7f0700b1;
    private View view7f0700b8;

    @UiThread
    public StoreController2_ViewBinding(final StoreController2 target, View source) {
        this.target = target;

        View view;
        target.mRootView = Utils.findRequiredViewAsType (source, R.id.fl_main_container, "field 'mRootView'", FrameLayout.class);
        target.mRvStoreItems = Utils.findRequiredViewAsType(source, R.id.rv_store_items, "field 'mRvStoreItems'", RecyclerView.class);
        // The purchase-all button is looked up once and used both as a field and as a click
        // source, so its description names both for the lookup's missing-view error.
        view = Utils.findRequiredView(source, R.id.btn_purchase_all, "field 'mBtnPurchaseAll' and method 'onBtnPurchaseAll'");
        target.mBtnPurchaseAll = Utils.castView(view, R.id.btn_purchase_all, "field 'mBtnPurchaseAll'", Button.class);
        view7f0700b1 = view;
        // DebouncingOnClickListener ignores clicks that arrive before the previous one is
        // re-enabled on the next main-thread pass, so a quick double tap reaches onBtnPurchaseAll
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onBtnPurchaseAll();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_remove_watermark, "field 'mBtnRemoveWatermark' and method 'onBtnRemoveWatermark'");
        target.mBtnRemoveWatermark = Utils.castView(view, R.id.btn_remove_watermark, "field 'mBtnRemoveWatermark'", Button.class);
        view7f0700b8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onBtnRemoveWatermark();
            }
        });
        target.mViewWaiting = Utils.findRequiredViewAsType(source, R.id.view_group_waiting, "field 'mViewWaiting'", ViewGroup.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.view_indicator, "field 'mIndicator'", SWFView.class);
        // The back and restore buttons have no field on the target; their views are kept only in
        // this binding so their listeners can be removed.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBack'");
        this.view7f07006e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                // Unlike the other handlers, onBtnBack receives the clicked view.
                target.onBtnBack(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_restore, "method 'onBtnRestore'");
        this.view7f0700be = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onBtnRestore();
            }
        });
    }

    @CallSuper
    public void unbind() {
        StoreController2 target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mRootView = null;
            target.mRvStoreItems = null;
            target.mBtnPurchaseAll = null;
            target.mBtnRemoveWatermark = null;
            target.mViewWaiting = null;
            target.mIndicator = null;
            // Removing the listeners drops the anonymous classes that capture target, so the
            // buttons no longer keep the controller reachable.
            this.view7f0700b1.setOnClickListener((View.OnClickListener)null);
            this.view7f0700b1 = null;
            this.view7f0700b8.setOnClickListener((View.OnClickListener)null);
            this.view7f0700b8 = null;
            this.view7f07006e.setOnClickListener((View.OnClickListener)null);
            this.view7f07006e = null;
            this.view7f0700be.setOnClickListener((View.OnClickListener)null);
            this.view7f0700be = null;
        }
    }

    /**
     * Declared after the methods but set in the constructor like the two above; unbind
     * dereferences all four, so each must have been assigned.
     */
    private View view7f07006e;
    private View view7f0700be;
}
