/*
 * Transition value holding a rotation angle Float that starts at 0.
 */
package com.syletia.vimomodule.clip.transition

class TransitionRotate: TransitionValue() {
  var angle = 0f
}
