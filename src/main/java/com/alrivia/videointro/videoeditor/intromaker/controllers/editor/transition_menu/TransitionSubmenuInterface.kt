/*
 * Lets a transition submenu receive the transition it marks as current.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu

import com.syletia.vimomodule.clip.transition.VisualClipTransition

interface TransitionSubmenuInterface {
    fun setTransitionObject(transition: VisualClipTransition)
}
