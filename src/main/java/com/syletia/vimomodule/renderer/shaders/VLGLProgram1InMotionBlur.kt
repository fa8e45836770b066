/*
 * Blurs one input texture along one direction by summing Gaussian-weighted samples on both sides
 * of each pixel, then scales alpha by an opacity value. The shaders are set up in init.
 * collectAttributeLocations finds the opacity and velocity uniforms, and setupParams uploads them
 * from a VLGLParams1InMotionBlur, skipping any uniform that was not found.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20

class VLGLProgram1InMotionBlur: VLGLProgram1In() {

    private val VERTEX_SHADER_MOTION_BLUR_DEFAULT =
        """
        |uniform mat4 mvpMatrix;
        |uniform mat4 stMatrix;
        |attribute vec2 position;
        |attribute vec2 texCoords;
        |varying vec2 vTexCoords;
        |void main() {
        |     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);
        |     vTexCoords = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;
        |}
        |
            """.trimMargin()

    /**
     * Sigma and tap count are fixed at 50, so each pixel reads 101 texels at offsets i*velocity
     * for i from -50 to 50. The farthest tap still weighs exp(-0.5), about 0.61 of the centre, so
     * the result is close to an even average over the streak. Velocity is the per-step offset in
     * texture coordinates, and the streak spans 100 times it.
     */
    private val FRAGMENT_SHADER_MOTION_BLUR_BODY =
        """
        |varying vec2 vTexCoords;
        |uniform float opacity;
        |uniform vec2 velocity;
        |void main() {
        |     float sigma = 50.0;
        |     float pi = 3.1415926;
        |     float numBlurPixels = 50.0;     vec3 inc_gaussian = vec3(0.0);     inc_gaussian.x = 1.0 / (sqrt(2.0 * pi) * sigma);     inc_gaussian.y = exp(-0.5 / (sigma * sigma));     inc_gaussian.z = inc_gaussian.y * inc_gaussian.y;     vec4 avgValue = vec4(0.0);
        |     float coeff_sum = 0.0;     avgValue = texture2D(texture0, vTexCoords) * inc_gaussian.x;     coeff_sum += inc_gaussian.x;     inc_gaussian.xy *= inc_gaussian.yz;     for(float i = 1.0; i <= numBlurPixels; i += 1.0) {
        |         avgValue += texture2D(texture0, vTexCoords - i * velocity) * inc_gaussian.x;         avgValue += texture2D(texture0, vTexCoords + i * velocity) * inc_gaussian.x;         coeff_sum += 2.0 * inc_gaussian.x;         inc_gaussian.xy *= inc_gaussian.yz;     }
        |     vec4 color = avgValue / coeff_sum;
        |     gl_FragColor = vec4(color.rgb, color.a * opacity);
        |}
        |
            """.trimMargin()

    private val FRAGMENT_SHADER_BLUR_TEX2D = VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEX2D + FRAGMENT_SHADER_MOTION_BLUR_BODY

    protected var uniformAlpha = -1
    protected var uniformVelocity = -1

    init {
        setupWithShaders(VERTEX_SHADER_MOTION_BLUR_DEFAULT, FRAGMENT_SHADER_BLUR_TEX2D)
    }

    override fun setupParams(params: VLGLParamsBase) {
        // Other params types leave every uniform unset, including those set by super.
        if (params !is VLGLParams1InMotionBlur) return

        super.setupParams(params)

        val blurParams = params

        if (uniformAlpha >= 0) {
            GLES20.glUniform1f(uniformAlpha, blurParams.alpha)
        }

        if (uniformVelocity >= 0) {
            GLES20.glUniform2f(uniformVelocity, blurParams.velocity[0], blurParams.velocity[1])
        }

    }

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        uniformAlpha = GLES20.glGetUniformLocation(mProgramHandle, "opacity")
        uniformVelocity = GLES20.glGetUniformLocation(mProgramHandle, "velocity")
    }

}
