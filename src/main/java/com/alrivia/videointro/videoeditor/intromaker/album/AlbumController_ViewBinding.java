/*
 * Connects an AlbumController to its layout. The constructor looks up views in the given root,
 * stores them in the controller's fields and routes three button clicks to controller methods.
 * unbind later clears those fields and detaches the listeners. The constructor must run before the
 * controller touches any bound field, and unbind may run only once, because a second call throws.
 */
package com.alrivia.videointro.videoeditor.intromaker.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class AlbumController_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as released.
     */
    private AlbumController target;

    /**
     * Views that receive listeners here, kept so unbind can detach them.
     */
    private View btnDoneView;
    private View btnBackView;
    private View btnSelectAlbumView;

    /**
     * Each required lookup throws if its id is missing from source, and the message names the
     * field or method. The annotation marks this for the main thread, where views are touched.
     */
    @UiThread
    public AlbumController_ViewBinding(final AlbumController target, View source) {
        this.target = target;

        target.mTvCurrentAlbum = Utils.findRequiredViewAsType(source, R.id.tv_current_album, "field 'mTvCurrentAlbum'", TextView.class);
        View btnDone = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnGo'");
        target.mBtnDone = Utils.castView(btnDone, R.id.btn_done, "field 'mBtnDone'", ImageButton.class);
        btnDoneView = btnDone;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first, so rapid taps call onBtnGo once.
        btnDone.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnGo();
            }
        });
        target.mRecyclerThumbnails = Utils.findRequiredViewAsType(source, R.id.recycler_items, "field 'mRecyclerThumbnails'", RecyclerView.class);
        target.mContainerBottomMenu = Utils.findRequiredViewAsType(source, R.id.container_bottom_menu, "field 'mContainerBottomMenu'", ViewGroup.class);
        target.mRecyclerSelectedList = Utils.findRequiredViewAsType(source, R.id.recycler_selected_list, "field 'mRecyclerSelectedList'", RecyclerView.class);

        // The back button binds a method only, so the controller gets no field for it.
        btnBackView = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnCancel'");
        btnBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnCancel();
            }
        });

        btnSelectAlbumView = Utils.findRequiredView(source, R.id.container_btn_select_album, "method 'onBtnSelectAlbum'");
        btnSelectAlbumView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnSelectAlbum();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        AlbumController target = this.target;
        // Stops a second unbind from clearing fields on a controller that is already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is released before its fields are cleared, so the guard above trips on any
        // later call.
        this.target = null;

        target.mTvCurrentAlbum = null;
        target.mBtnDone = null;
        target.mRecyclerThumbnails = null;
        target.mContainerBottomMenu = null;
        target.mRecyclerSelectedList = null;

        // Detaching the listeners stops these views from calling the controller after release.
        btnDoneView.setOnClickListener(null);
        btnDoneView = null;

        btnBackView.setOnClickListener(null);
        btnBackView = null;

        btnSelectAlbumView.setOnClickListener(null);
        btnSelectAlbumView = null;
    }
}
