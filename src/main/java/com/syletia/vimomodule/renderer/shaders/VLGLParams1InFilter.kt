package com.syletia.vimomodule.renderer.shaders

/**
 * At 1.0 the filtered result fully replaces the original pixels.
 */
class VLGLParams1InFilter : VLGLParams1In() {

    /* Defines how much original texture pixels are visible: 0.0..1.0 */
    var applyRatio = 1.0f
}
