/*
 * Keeps two lists of transition units, front and back, and for a given time returns the
 * applications of those units in one list that report themselves valid then.
 */
package com.syletia.vimomodule.clip.transition

import java.util.LinkedList

class TransitionSpec {
  var frontTransitionUnitList = mutableListOf<TransitionUnit>()
  var backTransitionUnitList = mutableListOf<TransitionUnit>()

  fun applyFrontUnit(time: Float): List<TransitionUnitApplication> {
    return applyUnit(time, frontTransitionUnitList)
  }

  fun applyBackUnit(time: Float): List<TransitionUnitApplication> {
    return applyUnit(time, backTransitionUnitList)
  }

  private fun applyUnit(time: Float, unitList: List<TransitionUnit>): List<TransitionUnitApplication> {
    val applications = LinkedList<TransitionUnitApplication>()

    // Results keep list order; invalid units are skipped, so an empty list or no valid unit gives
    // an empty result.
    unitList.forEach {
      if (it.isValid(time))
        applications.add(it.applicationAt(time))
    }

    return applications
  }
}
