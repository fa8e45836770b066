/*
 * Wires a transition row holder to its inflated view. On construction it looks up the SWF view and
 * focus frame into the holder's fields and installs a debounced click listener on the button that
 * calls onBtnClickItem. unbind clears those fields and the listener. It can run only once, since a
 * second call finds the target already null and throws.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu

import android.view.View

import androidx.annotation.UiThread

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.selvatix.swfinterface.SWFView
import com.alrivia.videointro.videoeditor.intromaker.R

import android.widget.FrameLayout

class `TransitionSWFSubmenuController$TransSWFItemViewHolder_ViewBinding` @UiThread constructor(
        target: TransitionSWFSubmenuController.TransSWFItemViewHolder,
        view: View
) : Unbinder {
    private var target: TransitionSWFSubmenuController.TransSWFItemViewHolder? = target
    /**
     * Kept only so that unbind can remove the click listener it installed.
     */
    private var buttonView: View? = null

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.mSwfView = null
        target.mFocusView = null

        buttonView!!.setOnClickListener(null)
        buttonView = null
    }

    init {
        target.mSwfView = Utils.findRequiredViewAsType(view, R.id.swf_view,
                "field 'mSwfView'", SWFView::class.java)
        target.mFocusView = Utils.findRequiredViewAsType(view, R.id.focus_view,
                "field 'mFocusView'", FrameLayout::class.java)
        // Fails with the given description if the layout has no view with this id.
        var view = Utils.findRequiredView(view, R.id.button,
                "method 'onBtnClickItem'")
        buttonView = view
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onBtnClickItem()
            }
        })
    }
}
