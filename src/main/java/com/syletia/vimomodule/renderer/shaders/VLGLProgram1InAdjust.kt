/*
 * Builds GLES 2.0 shader programs that run one input texture through a chain of colour adjustments
 * (brightness, contrast, saturation, shadows and highlights, hue, vibrance, tint and temperature),
 * then blend the result with the untouched colour. The companion prepends two prefixes, TEX2D and
 * TEXOES, to one shared fragment body. Each factory hands the vertex shader and one of these
 * variants to setupWithShaders. collectAttributeLocations caches uniform locations from
 * mProgramHandle, and setupParams reads a VLGLParams1InAdjust and uploads its values. Locations
 * must be collected before setupParams runs, because any field still at -1 has its upload skipped.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20

class VLGLProgram1InAdjust : VLGLProgram1In() {

    /**
     * Each uniform field holds a location from glGetUniformLocation. -1 is both the starting value
     * and what GL returns for a name that is not an active uniform, and setupParams skips any
     * field below zero.
     */
    protected var uniformBrightness: Int = -1
    protected var uniformContrast: Int = -1
    protected var uniformSaturation: Int = -1
    protected var uniformShadows: Int = -1
    /**
     * Bound to the shader uniform named "highlights", in the plural, so renaming it means changing
     * the lookup string in collectAttributeLocations as well.
     */
    protected var uniformHighlight: Int = -1
    protected var uniformHueAdjust: Int = -1
    protected var uniformVibrance: Int = -1
    protected var uniformTemperature: Int = -1
    protected var uniformTint: Int = -1
    /**
     * Bound to the uniform "apply_val", the final blend weight between the original and the
     * adjusted colour.
     */
    protected var uniformApply: Int = -1

    companion object {
        /**
         * Filled in by the companion init block, which runs when the companion is first used and
         * so before either factory reads it.
         */
        private var VERTEX_SHADER_ADJUST: String = ""
        /**
         * Stages run in a fixed order. Brightness is added per channel and clamped. Contrast
         * scales around 0.5 by cfactor = 1.02*(c+1)/(1.02-c), so c = 0 gives 1.0 and c = 0.5 gives
         * 1.53/0.52, about 2.94. Saturation mixes from a weighted grey, so 1 changes nothing and 0
         * gives grey. The shadow and highlight terms shift a luminance, then rescale the colour by
         * new over old luminance. At shadows = highlights = 0 both signs are 0, so the colour
         * passes through. Vectors multiply from the left of the column-major mat3s, so each listed
         * triple yields one output, e.g. Y = 0.299r + 0.587g + 0.114b.
         */
        private var FRAGMENT_SHADER_ADJUST_BODY: String =
        """uniform float brightness;""" +
        """uniform float contrast;""" +
        """uniform float saturation;""" +
        """uniform float shadows;""" +
        """uniform float highlights;""" +
        """uniform float hueAdjust;""" +
        """uniform float vibrance;""" +
        """uniform float temperature;""" +
        """uniform float tint;""" +
        """uniform float apply_val;""" +
        """varying vec2 textureCoordinate;""" +
        """const vec3 contrast_luminanceWeighting = vec3(0.3, 0.4, 0.3);""" +
        """const vec3 saturation_luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);""" +
        """const vec3 highlight_luminanceWeighting = vec3(0.3, 0.3, 0.3); """ +
        "const mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);\n " +
        "const mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);\n" +
        """void main() {""" +
        """vec4 orgTexColor = texture2D(texture0, textureCoordinate);""" +
        """vec3 textureColor = clamp(orgTexColor.rgb + brightness, 0.0, 1.0);""" +
        """float cfactor = 1.02 * (contrast + 1.0) / (1.02 - (contrast));""" +
        """textureColor = clamp(cfactor * ( textureColor - 0.5 ) + 0.5, 0.0, 1.0);""" +
        """float saturation_luminance = dot(textureColor, saturation_luminanceWeighting);""" +
        """vec3 greyScaleColor = vec3(saturation_luminance);""" +
        """textureColor = mix(greyScaleColor, textureColor, saturation);""" +
        """float sign_shadow = sign(shadows);""" +
        """float sign_highlight = sign(highlights);""" +
        """float abs_shadow = abs(shadows);""" +
        """float abs_highlight = 1.0 - abs(highlights);""" +
        """float highlight_luminance = dot(textureColor, highlight_luminanceWeighting);""" +
        """float shadow = clamp((pow(highlight_luminance, 1.0/(abs_shadow+1.0)) + (-0.76)*pow(highlight_luminance, 2.0/(abs_shadow+1.0))) - highlight_luminance, 0.0, 1.0);""" +
        """float highlight = clamp((1.0 - (pow(1.0-highlight_luminance, 1.0/(2.0-abs_highlight)) + (-0.8)*pow(1.0-highlight_luminance, 2.0/(2.0-abs_highlight)))) - highlight_luminance, -1.0, 0.0);""" +
        """vec3 result = vec3(0.0, 0.0, 0.0) + ((highlight_luminance + sign_shadow*shadow - sign_highlight*highlight) - 0.0) * ((textureColor - vec3(0.0, 0.0, 0.0))/(highlight_luminance - 0.0));""" +
        """textureColor = clamp(result, 0.0, 1.0);""" +
        """vec3   yiq = textureColor * RGBtoYIQ;""" +         //Converting to YIQ
        """float  YPrime = yiq.x;""" +
        """float  I      = yiq.y;""" +
        """float  Q      = yiq.z;""" +
        """float   hue     = atan (Q, I);""" +
        """float   chroma  = sqrt (I * I + Q * Q);""" +
        """hue += (-hueAdjust);""" + //Now we need to convert back to RGB, so we first convert our HUE and CHROMA to new I and Q values
        """Q = chroma * sin (hue);""" +
        """I = chroma * cos (hue);""" +
        """textureColor = vec3(YPrime, I, Q) * YIQtoRGB;""" + //Convert back to RGB
        """float average = (textureColor.r + textureColor.g + textureColor.b) / 3.0;""" +
        """float mx = max(textureColor.r, max(textureColor.g, textureColor.b));""" +
        """float amt = (mx - average) * (-vibrance * 3.0);""" +
        """textureColor = clamp(mix(textureColor, vec3(mx), amt), 0.0, 1.0);""" +
        "const vec3 warmFilter = vec3(0.93, 0.54, 0.0);\n" +
        """yiq = textureColor * RGBtoYIQ;""" +
        "yiq.b = clamp(yiq.b + tint*0.5226*0.1, -0.5226, 0.5226);\n" +
        "vec3 tint_rgb = yiq * YIQtoRGB;\n " +
        "vec3 check = step(0.5, tint_rgb);\n " +
        "vec3 val1 = (2.0 * tint_rgb * warmFilter);\n " +
        "vec3 val2 = (1.0 - 2.0 * (1.0 - tint_rgb) * (1.0 - warmFilter));\n " +
        "vec3 processed = (1.0 - check) * val1 + (check) * val2;\n " +
        "textureColor = mix(tint_rgb, processed, temperature);\n" +
        """gl_FragColor = vec4(mix(orgTexColor.rgb, textureColor, apply_val), orgTexColor.a);""" +
        """}"""
        /**
         * The body samples texture0 and sets no float precision itself, so these prefixed
         * variants, not the bare body, are what the factories compile.
         */
        private var FRAGMENT_SHADER_ADJUST_TEX2D: String = ""
        private var FRAGMENT_SHADER_ADJUST_TEXOES: String = ""

        init {
            // Places the 2D position with z = 0 and w = 1 through mvpMatrix. It also runs
            // texCoords through stMatrix before they are interpolated as textureCoordinate, the
            // same varying name the fragment body declares, which GLSL ES needs to link the two
            // stages.
            VERTEX_SHADER_ADJUST = """uniform mat4 mvpMatrix;""" +
                    """uniform mat4 stMatrix;""" +
                    """attribute vec2 position;""" +
                    """attribute vec2 texCoords;""" +
                    """varying vec2 textureCoordinate;""" +
                    """void main() {""" +
                    "gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
                    "textureCoordinate = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;\n" +
                    """}"""

            VERTEX_SHADER_ADJUST = """uniform mat4 mvpMatrix;""" +
                    """uniform mat4 stMatrix;""" +
                    """attribute vec2 position;""" +
                    """attribute vec2 texCoords;""" +
                    """varying vec2 textureCoordinate;""" +
                    """void main() {""" +
                    "gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
                    "textureCoordinate = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;\n" +
                    """}"""

            // Later stages convert to YIQ and lower the hue angle from atan(Q, I) by hueAdjust,
            // keeping Y and chroma fixed. Vibrance mixes toward the largest channel by (mx -
            // average) * (-3 * vibrance). For (0.8, 0.4, 0.4) with vibrance 0.5, amt = -0.4 and
            // the colour becomes (0.8, 0.24, 0.24). Tint moves Q by tint * 0.05226 within ±0.5226.
            // Temperature blends toward an overlay with warmFilter: 2cw below 0.5, 1-2(1-c)(1-w)
            // otherwise, so red 0.25 gives 0.465. apply_val then mixes original and result,
            // keeping the original alpha.
            FRAGMENT_SHADER_ADJUST_BODY = """uniform float brightness;""" +
                    """uniform float contrast;""" +
                    """uniform float saturation;""" +
                    """uniform float shadows;""" +
                    """uniform float highlights;""" +
                    """uniform float hueAdjust;""" +
                    """uniform float vibrance;""" +
                    """uniform float temperature;""" +
                    """uniform float tint;""" +
                    """uniform float apply_val;""" +
                    """varying vec2 textureCoordinate;""" +
                    """const vec3 contrast_luminanceWeighting = vec3(0.3, 0.4, 0.3);""" +
                    """const vec3 saturation_luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);""" +
                    """const vec3 highlight_luminanceWeighting = vec3(0.3, 0.3, 0.3); """ +
                    "const mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);\n " +
                    "const mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);\n" +
                    """void main() {""" +
                    """vec4 orgTexColor = texture2D(texture0, textureCoordinate);""" +
                    """vec3 textureColor = clamp(orgTexColor.rgb + brightness, 0.0, 1.0);""" +
                    """float cfactor = 1.02 * (contrast + 1.0) / (1.02 - (contrast));""" +
                    """textureColor = clamp(cfactor * ( textureColor - 0.5 ) + 0.5, 0.0, 1.0);""" +
                    """float saturation_luminance = dot(textureColor, saturation_luminanceWeighting);""" +
                    """vec3 greyScaleColor = vec3(saturation_luminance);""" +
                    """textureColor = mix(greyScaleColor, textureColor, saturation);""" +
                    """float sign_shadow = sign(shadows);""" +
                    """float sign_highlight = sign(highlights);""" +
                    """float abs_shadow = abs(shadows);""" +
                    """float abs_highlight = 1.0 - abs(highlights);""" +
                    """float highlight_luminance = dot(textureColor, highlight_luminanceWeighting);""" +
                    """float shadow = clamp((pow(highlight_luminance, 1.0/(abs_shadow+1.0)) + (-0.76)*pow(highlight_luminance, 2.0/(abs_shadow+1.0))) - highlight_luminance, 0.0, 1.0);""" +
                    """float highlight = clamp((1.0 - (pow(1.0-highlight_luminance, 1.0/(2.0-abs_highlight)) + (-0.8)*pow(1.0-highlight_luminance, 2.0/(2.0-abs_highlight)))) - highlight_luminance, -1.0, 0.0);""" +
                    """vec3 result = vec3(0.0, 0.0, 0.0) + ((highlight_luminance + sign_shadow*shadow - sign_highlight*highlight) - 0.0) * ((textureColor - vec3(0.0, 0.0, 0.0))/(highlight_luminance - 0.0));""" +
                    """textureColor = clamp(result, 0.0, 1.0);""" +
                    """vec3   yiq = textureColor * RGBtoYIQ;""" +         //Converting to YIQ
                    """float  YPrime = yiq.x;""" +
                    """float  I      = yiq.y;""" +
                    """float  Q      = yiq.z;""" +
                    """float   hue     = atan (Q, I);""" +
                    """float   chroma  = sqrt (I * I + Q * Q);""" +
                    """hue += (-hueAdjust);""" + //Now we need to convert back to RGB, so we first convert our HUE and CHROMA to new I and Q values
                    """Q = chroma * sin (hue);""" +
                    """I = chroma * cos (hue);""" +
                    """textureColor = vec3(YPrime, I, Q) * YIQtoRGB;""" + //Convert back to RGB
                    """float average = (textureColor.r + textureColor.g + textureColor.b) / 3.0;""" +
                    """float mx = max(textureColor.r, max(textureColor.g, textureColor.b));""" +
                    """float amt = (mx - average) * (-vibrance * 3.0);""" +
                    """textureColor = clamp(mix(textureColor, vec3(mx), amt), 0.0, 1.0);""" +
                    "const vec3 warmFilter = vec3(0.93, 0.54, 0.0);\n" +
                    """yiq = textureColor * RGBtoYIQ;""" +
                    "yiq.b = clamp(yiq.b + tint*0.5226*0.1, -0.5226, 0.5226);\n" +
                    "vec3 tint_rgb = yiq * YIQtoRGB;\n " +
                    "vec3 check = step(0.5, tint_rgb);\n " +
                    "vec3 val1 = (2.0 * tint_rgb * warmFilter);\n " +
                    "vec3 val2 = (1.0 - 2.0 * (1.0 - tint_rgb) * (1.0 - warmFilter));\n " +
                    "vec3 processed = (1.0 - check) * val1 + (check) * val2;\n " +
                    "textureColor = mix(tint_rgb, processed, temperature);\n" +
                    """gl_FragColor = vec4(mix(orgTexColor.rgb, textureColor, apply_val), orgTexColor.a);""" +
                    """}"""

            // Only the prefix differs between the two variants, so editing
            // FRAGMENT_SHADER_ADJUST_BODY changes the adjustment math for both.
            FRAGMENT_SHADER_ADJUST_TEX2D = VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEX2D + FRAGMENT_SHADER_ADJUST_BODY
            FRAGMENT_SHADER_ADJUST_TEXOES = VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEXOES + FRAGMENT_SHADER_ADJUST_BODY
        }
        /**
         * Each call constructs a new instance with its own cached locations. This one pairs the
         * vertex shader with the TEXOES-prefixed fragment shader.
         */
        fun createProgramTexOES(): VLGLProgram1InAdjust {
            val adjustProgram = VLGLProgram1InAdjust()
            adjustProgram.setupWithShaders(VERTEX_SHADER_ADJUST, FRAGMENT_SHADER_ADJUST_TEXOES)
            return adjustProgram
        }
        /**
         * Same as createProgramTexOES, but with the TEX2D-prefixed fragment shader.
         */
        fun createProgramTex2D(): VLGLProgram1InAdjust {
            val adjustProgram = VLGLProgram1InAdjust()
            adjustProgram.setupWithShaders(VERTEX_SHADER_ADJUST, FRAGMENT_SHADER_ADJUST_TEX2D)
            return adjustProgram
        }
    }

    /**
     * The base locations come first via super, then each adjustment uniform is looked up by its
     * name in the fragment body. A name that does not match exactly yields -1, and that value is
     * then silently never uploaded.
     */
    override fun collectAttributeLocations() {
        super.collectAttributeLocations()
        uniformBrightness = GLES20.glGetUniformLocation(mProgramHandle, "brightness")
        uniformContrast = GLES20.glGetUniformLocation(mProgramHandle, "contrast")
        uniformSaturation = GLES20.glGetUniformLocation(mProgramHandle, "saturation")
        uniformShadows = GLES20.glGetUniformLocation(mProgramHandle, "shadows")
        uniformHighlight = GLES20.glGetUniformLocation(mProgramHandle, "highlights")
        uniformHueAdjust = GLES20.glGetUniformLocation(mProgramHandle, "hueAdjust")
        uniformVibrance = GLES20.glGetUniformLocation(mProgramHandle, "vibrance")
        uniformTemperature = GLES20.glGetUniformLocation(mProgramHandle, "temperature")
        uniformTint = GLES20.glGetUniformLocation(mProgramHandle, "tint")
        uniformApply = GLES20.glGetUniformLocation(mProgramHandle, "apply_val")
    }

    /**
     * glUniform1f writes into whichever program is current, so these uploads reach this program
     * only while it is in use.
     */
    override fun setupParams(params: VLGLParamsBase) {
        // Params of any other type return before super.setupParams, so neither the base values nor
        // any adjustment is uploaded for them.
        if (params !is VLGLParams1InAdjust) return
        super.setupParams(params)

        // setup params
        if (uniformBrightness>=0) {
            GLES20.glUniform1f(uniformBrightness, params.brightness)
        }
        if (uniformContrast >= 0) {
            GLES20.glUniform1f(uniformContrast, params.contrast)
        }
        if (uniformSaturation >= 0) {
            GLES20.glUniform1f(uniformSaturation, params.saturation)
        }
        if (uniformShadows >= 0) {
            GLES20.glUniform1f(uniformShadows, params.shadows)
        }
        if (uniformHighlight >= 0) {
            GLES20.glUniform1f(uniformHighlight, params.highlight)
        }
        if (uniformHueAdjust >= 0) {
            // Subtracted from the atan output in the shader, so the value is an angle in radians;
            // 0 leaves hue unchanged.
            GLES20.glUniform1f(uniformHueAdjust, params.hueAdjust)
        }
        if (uniformVibrance >= 0) {
            GLES20.glUniform1f(uniformVibrance, params.vibrance)
        }
        if (uniformTemperature >= 0) {
            // Used as the mix weight toward the warm overlay: 0 keeps the tinted colour and 1
            // gives the full overlay.
            GLES20.glUniform1f(uniformTemperature, params.temperature)
        }
        if (uniformTint >= 0) {
            GLES20.glUniform1f(uniformTint, params.tint)
        }
        if (uniformApply >= 0) {
            // Final blend weight: 0 outputs the original texel unchanged and 1 outputs the fully
            // adjusted colour.
            GLES20.glUniform1f(uniformApply, params.apply)
        }
    }
}
