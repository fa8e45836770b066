package com.syletia.vimomodule.renderer.shaders

/**
 * Scales only the sampled alpha; colour channels pass through unchanged.
 */
class VLGLParams1InAlpha : VLGLParams1In() {

    /* Ranges: 0..1, 0-fully transparent, 1-opaque */
    var mAlpha: Float = 1.0f
}
