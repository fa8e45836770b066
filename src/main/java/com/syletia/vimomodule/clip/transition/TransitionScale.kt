/*
 * Transition value holding a scale as a size, 1 by 1 by default.
 */
package com.syletia.vimomodule.clip.transition

import com.syletia.vimoutil.util.CGSize

class TransitionScale: TransitionValue() {
  var scale: CGSize = CGSize.CGSizeMake(1.0f, 1.0f)
}
