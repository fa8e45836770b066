/*
 * Base type carrying a single time value, starting at zero.
 */
package com.syletia.vimomodule.clip.transition

open class TransitionValue {

    var time = 0.0f

}
