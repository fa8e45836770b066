/*
 * Binds the SWF transition submenu controller's item list from its layout and clears that field
 * again on unbind.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public final class TransitionSWFSubmenuController_ViewBinding implements Unbinder {
    private TransitionSWFSubmenuController target;

    /**
     * Throws if rv_trans_items is missing from source or is not a RecyclerView.
     */
    @UiThread
    public TransitionSWFSubmenuController_ViewBinding(TransitionSWFSubmenuController target, View source) {
        this.target = target;

        target.rvItems = Utils.findRequiredViewAsType(source, R.id.rv_trans_items, "field 'rvItems'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TransitionSWFSubmenuController target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvItems = null;
    }
}
