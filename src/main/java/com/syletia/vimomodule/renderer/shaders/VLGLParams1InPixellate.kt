package com.syletia.vimomodule.renderer.shaders

class VLGLParams1InPixellate : VLGLParams1In() {

    /* Pixellation properties */
    var radius: Float = 30.0f

    /* Canvas size: set to get output-view size-independent radius */
    var texelSize: FloatArray = floatArrayOf(0.01f, 0.01f)

    /* Ranges: 0..1, 0-fully transparent, 1-opaque */
    var alpha: Float = 1.0f

    /**
     * Example: a 2000-px texture gives a ratio of 1000 / 2000 = 0.5.
     */
    companion object {

        /* Reference texture size value: scaling ratio is this number divided by the current size */
        const val BASE_SIZE = 1000.0f

        /* Ranges define 'external', slider, radius values (not radius itself) */
        const val MIN_SCALE = 1.0f
        /**
         * The default radius of 30 equals MAX_SCALE.
         */
        const val MAX_SCALE = 30.0f
    }
}
