/*
 * Single-texture inputs with a two-component velocity, zero by default, and an opacity.
 */
package com.syletia.vimomodule.renderer.shaders

class VLGLParams1InMotionBlur : VLGLParams1In() {

    var velocity: FloatArray = floatArrayOf(0.0f, 0.0f)

    /* Ranges: 0..1, 0-fully transparent, 1-opaque */
    var alpha: Float = 1.0f
}
