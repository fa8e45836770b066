/*
 * Extends the single-texture inputs with ten adjustment values. Each value starts at a default
 * from the companion object, which also gives a minimum and maximum for every value.
 */
package com.syletia.vimomodule.renderer.shaders

class VLGLParams1InAdjust : VLGLParams1In() {

    var brightness: Float = BRIGHTNESS_DEFAULT

    var contrast: Float = CONTRAST_DEFAULT

    // 0.0 ~ 2.0
    var saturation: Float = SATURATION_DEFAULT

    var shadows: Float = SHADOWS_DEFAULT

    var highlight: Float = HIGHLIGHT_DEFAULT

    var hueAdjust: Float = HUE_DEFAULT

    var vibrance: Float = VIBRANCE_DEFAULT

    var temperature: Float = TEMPERATURE_DEFAULT

    var tint: Float = TINT_DEFAULT

    var apply: Float = APPLY_DEFAULT

    /**
     * These bounds are plain constants and the properties above use default setters, so nothing
     * clamps a value. Callers must keep each value between its MIN and MAX.
     */
    companion object {
        const val BRIGHTNESS_MIN = -0.3f
        const val BRIGHTNESS_MAX = 0.3f
        const val BRIGHTNESS_DEFAULT = 0.0f

        const val CONTRAST_MIN = -0.3f
        const val CONTRAST_MAX = 0.3f
        const val CONTRAST_DEFAULT = 0.0f

        const val SATURATION_MIN = 0.0f
        const val SATURATION_MAX = 2.0f
        const val SATURATION_DEFAULT = 1.0f

        const val SHADOWS_MIN = -1.0f
        const val SHADOWS_MAX = 1.0f
        const val SHADOWS_DEFAULT = 0.0f

        const val HIGHLIGHT_MIN = -1.0f
        const val HIGHLIGHT_MAX = 1.0f
        const val HIGHLIGHT_DEFAULT = 0.0f

        /**
         * Hue is the one default that sits at the bottom of its range: 0 within 0 to 360.
         */
        const val HUE_MIN = 0.0f
        const val HUE_MAX = 360.0f
        const val HUE_DEFAULT = 0.0f

        const val VIBRANCE_MIN = -1.0f
        const val VIBRANCE_MAX = 1.0f
        const val VIBRANCE_DEFAULT = 0.0f

        /**
         * This is the only range that excludes zero: 1000 to 12000, with a default of 5000.
         */
        const val TEMPERATURE_MIN = 1000.0f
        const val TEMPERATURE_MAX = 12000.0f
        const val TEMPERATURE_DEFAULT = 5000.0f

        const val TINT_MIN = -5.0f
        const val TINT_MAX = 5.0f
        const val TINT_DEFAULT = 0.0f

        /**
         * The default is at the top of the 0 to 1 range, while most other defaults sit at or near
         * the middle of theirs.
         */
        const val APPLY_MIN = 0.0f
        const val APPLY_MAX = 1.0f
        const val APPLY_DEFAULT = 1.0f
    }
}
