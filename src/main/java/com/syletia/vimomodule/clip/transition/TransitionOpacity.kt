/*
 * Transition value holding an opacity Float that starts at 1.
 */
package com.syletia.vimomodule.clip.transition

class TransitionOpacity: TransitionValue() {
  var opacity = 1f
}
