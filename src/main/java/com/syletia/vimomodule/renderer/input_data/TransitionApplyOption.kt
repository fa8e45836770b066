/*
 * Holds the transition units that setupTransitionApplyInfo selects for a clip at a given time.
 */
package com.syletia.vimomodule.renderer.input_data

import com.syletia.vimomodule.clip.transition.TransitionUnitApplication

import java.util.LinkedList

class TransitionApplyOption {
    var units: MutableList<TransitionUnitApplication> = LinkedList()
}
