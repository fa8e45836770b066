/*
 * Transition value holding a translation offset as a point, zero by default.
 */
package com.syletia.vimomodule.clip.transition

import com.syletia.vimoutil.util.CGPoint

class TransitionTranslate: TransitionValue() {
  var offset: CGPoint = CGPoint.CGPointZero()
}
