/*
 * Transition value carrying a blur strength, sigma, which starts at 10.
 */
package com.syletia.vimomodule.clip.transition

class TransitionBlur: TransitionValue() {
  var sigma = 10.0f
}
