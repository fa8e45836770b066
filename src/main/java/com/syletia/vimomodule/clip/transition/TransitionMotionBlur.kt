/*
 * Transition value holding a motion blur offset as a point, zero by default.
 */
package com.syletia.vimomodule.clip.transition

import com.syletia.vimoutil.util.CGPoint

class TransitionMotionBlur: TransitionValue() {
  var offset: CGPoint = CGPoint.CGPointZero()
}
