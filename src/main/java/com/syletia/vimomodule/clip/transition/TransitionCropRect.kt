/*
 * Transition value holding a crop rectangle, created by default from 0, 0, 1, 1.
 */
package com.syletia.vimomodule.clip.transition

import com.syletia.vimoutil.util.CGRect

class TransitionCropRect: TransitionValue() {
  var rect: CGRect = CGRect.New(0.0f, 0.0f, 1.0f, 1.0f)
}
