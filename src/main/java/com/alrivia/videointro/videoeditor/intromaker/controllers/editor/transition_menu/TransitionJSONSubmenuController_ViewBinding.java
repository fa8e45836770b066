/*
 * Binds the JSON transition submenu controller to its layout. The constructor finds the duration
 * ruler and the item list in the given view and stores them on the controller, and unbind clears
 * both fields again.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;

public final class TransitionJSONSubmenuController_ViewBinding implements Unbinder {
    private TransitionJSONSubmenuController target;

    /**
     * Each lookup throws if the id is missing from source or the view found is not of the
     * requested class, so the layout must hold both views.
     */
    @UiThread
    public TransitionJSONSubmenuController_ViewBinding(TransitionJSONSubmenuController target, View source) {
        this.target = target;

        target.rulerDuration = Utils.findRequiredViewAsType(source, R.id.ruler_duration, "field 'rulerDuration'", RulerView.class);
        target.rvItems = Utils.findRequiredViewAsType(source, R.id.rv_trans_items, "field 'rvItems'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TransitionJSONSubmenuController target = this.target;
        // target is nulled just below, so a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rulerDuration = null;
        target.rvItems = null;
    }
}
