/*
 * Holds per-render settings: clearing first, clear color and premultiplied-alpha blending.
 */
package com.syletia.vimomodule.renderer.renderUnits

import com.syletia.vimomodule.utils.ColorInfo

class VMRenderOption {
    var mClear = false
    var mClearColor2 = ColorInfo(0)
    var mAlphaPremultiplied = false
}
