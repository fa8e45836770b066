/*
 * Binds the transition item view holder to its layout. The constructor finds the required btn_item
 * view, casts it into the holder's button field and attaches a debouncing click listener that
 * calls onBtnClickItem. unbind undoes this: it clears the field and the listener and then drops
 * the target, so a second call throws.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;

public final class TransitionJSONSubmenuController$TransJSONItemViewHolder_ViewBinding implements Unbinder {
    private TransitionJSONSubmenuController.TransJSONItemViewHolder target;

    private View btnItemView;

    @UiThread
    public TransitionJSONSubmenuController$TransJSONItemViewHolder_ViewBinding(
            final TransitionJSONSubmenuController.TransJSONItemViewHolder target, View view) {
        this.target = target;

        int btnItemResId = R.id.btn_item;


        // One lookup serves both the field and the click handler, and the description string names
        // both in the error raised when the view is missing.
        View itemView = Utils.findRequiredView(view, btnItemResId, "field 'button' and method 'onBtnClickItem'");
        target.button = Utils.castView(itemView, btnItemResId, "field 'button'", DRImageTextButton2.class);
        // Kept apart from target.button so unbind can still remove the listener after that field
        // has been nulled.
        btnItemView = itemView;
        itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBtnClickItem();
            }
        });

    }

    @Override
    public void unbind() {
        TransitionJSONSubmenuController.TransJSONItemViewHolder target = this.target;
        // A null target means unbind already ran.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.button = null;

        btnItemView.setOnClickListener(null);
        btnItemView = null;


        this.target = null;
    }
}
