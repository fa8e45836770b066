package com.syletia.vimomodule.renderer.shaders

class VLGLParams1InBlur : VLGLParams1In() {

    /* Blur properties */
    var radius: Float = 50.0f
    /**
     * Both default values are fixed here and are not derived from radius.
     */
    var sigma: Float = 30.0f

    /* Canvas size: set to get output-view size-independent radius */
    var texelSize: FloatArray = floatArrayOf(0.01f, 0.01f)

    /* Ranges: 0..1, 0-fully transparent, 1-opaque */
    var alpha: Float = 1.0f

    companion object {

        /* Reference texture size - linearly tie blur-radius to it's change */
        const val BASE_SIZE = 1000.0f

        /* Ranges define 'external', slider, blur-radius values (not radius itself) */
        const val MIN_SCALE = 1.0f
        /**
         * The default radius of 50 equals MAX_SCALE, the top of the slider range.
         */
        const val MAX_SCALE = 50.0f
    }
}
