/*
 * Stores an interpolation choice as two plain Int codes, a curve family and an easing direction,
 * defaulting to linear with ease-in; nothing here checks values against these constants.
 */
package com.syletia.vimomodule.clip.transition

class InterpolationInfo {
  var type =  TYPE_LINEAR
  var easingMode = EASE_IN

  companion object {
    const val TYPE_LINEAR = 0
    const val TYPE_QUAD = 1
    const val TYPE_CUBIC = 2
    const val TYPE_QUART = 3
    const val TYPE_SINE = 4
    const val TYPE_CIRCULAR = 5
    const val TYPE_QUINTIC = 6
    const val TYPE_EXP = 7
    const val TYPE_ELASTIC = 8
    const val TYPE_BACK = 9
    const val TYPE_BOUNCE = 10

    const val EASE_IN = 0
    const val EASE_OUT = 1
    const val EASE_INOUT = 2
  }
}
