/*
 * Shows a template object as an actor. On each update it hides the view if the view has no parent.
 * Otherwise it passes the parent's width-to-height ratio to the template data so the first action
 * frame can be placed again, and then it runs the base update.
 */
package com.syletia.vimomodule.deco.Overlay.template

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.syletia.vimomodule.deco.Overlay.Actor.Actor
import com.syletia.vimomodule.deco.Overlay.OverlayDeco

/** 템플릿 오브젝트를 표시하는 actor
 */
class TemplateActor(context: Context) : Actor(context) {
    override fun update() {
        val parent = mView.parent as? ViewGroup
        if (parent == null) {
            mView.visibility = View.INVISIBLE
            return
        }

        actorView?.setSwfDrawMode(1)
        val parentLayout = parent.layoutParams
        // The ratio comes from the parent's layout params, not its measured size. For example,
        // 1080 by 1920 gives 0.5625.
        val aspectRatio = parentLayout.width.toFloat() / parentLayout.height.toFloat()
        templateActorData().updateActionFrame(aspectRatio)

        super.update()
    }

    override fun getDecoScale(): Float {
        return OverlayDeco.DecoTemplateScale
    }

    ////////////////////////////////////////////////////////////
    // helpers
    fun templateActorData(): TemplateActorData {
        return getDecoData() as TemplateActorData
    }
}
