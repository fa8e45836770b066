/*
 * Renders one input texture through a Gaussian blur sampled along a cross, then scales alpha by an
 * opacity value. The shader pair is set up in init. collectAttributeLocations looks up the four
 * extra uniforms by name. setupParams uploads values from a VLGLParams1InBlur into whichever
 * uniforms were found, so locations must be collected for the current program handle before
 * setupParams is called.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20

// 입력 텍스처 1개 + 가우시안 블러
class VLGLProgram1InBlur : VLGLProgram1In() {

    private val VERTEX_SHADER_BLUR_DEFAULT =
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
     * Weights follow exp(-i²/2σ²) without calling exp for each tap: x holds the current weight, y
     * and z hold the step ratios, and x*=y, y*=z advances both. With sigma 1, tap 1 weighs about
     * 0.607 of the centre and tap 2 about 0.135. Each step reads right, left, up and down, so
     * radius r costs 1+4r reads and no diagonal texels are sampled. Dividing by coeff_sum makes
     * the weights sum to one. texture0 is declared only in the prepended prefix.
     */
    private val FRAGMENT_SHADER_BLUR_BODY =
        """
        |varying vec2 vTexCoords;
        |uniform float opacity;
        |uniform float radius;
        |uniform float sigma;
        |uniform vec2 texelSize;
        |void main() {
        |     float pi = 3.1415926;
        |     vec2 xdir = vec2(texelSize.x, 0.0);     vec2 ydir = vec2(0.0, texelSize.y);     vec3 inc_gaussian = vec3(0.0);     inc_gaussian.x = 1.0 / (sqrt(2.0 * pi) * sigma);     inc_gaussian.y = exp(-0.5 / (sigma * sigma));     inc_gaussian.z = inc_gaussian.y * inc_gaussian.y;     vec4 avgValue = vec4(0.0);
        |     float coeff_sum = 0.0;     avgValue = texture2D(texture0, vTexCoords) * inc_gaussian.x;     coeff_sum += inc_gaussian.x;     inc_gaussian.xy *= inc_gaussian.yz;     for(float i = 1.0; i <= radius; i += 1.0) {
        |         avgValue += texture2D(texture0, vTexCoords + i * xdir) * inc_gaussian.x;         avgValue += texture2D(texture0, vTexCoords - i * xdir) * inc_gaussian.x;         avgValue += texture2D(texture0, vTexCoords + i * ydir) * inc_gaussian.x;         avgValue += texture2D(texture0, vTexCoords - i * ydir) * inc_gaussian.x;         coeff_sum += 4.0 * inc_gaussian.x;         inc_gaussian.xy *= inc_gaussian.yz;     }
        |     vec4 color = avgValue / coeff_sum;
        |     gl_FragColor = vec4(color.rgb, color.a * opacity);
        |}
        |
            """.trimMargin()

    private val FRAGMENT_SHADER_BLUR_TEX2D = VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEX2D + FRAGMENT_SHADER_BLUR_BODY


    protected var uniformAlpha = -1
    protected var uniformRadius = -1
    protected var uniformSigma = -1
    protected var uniformTexelSize = -1

    init {
        setupWithShaders(VERTEX_SHADER_BLUR_DEFAULT, FRAGMENT_SHADER_BLUR_TEX2D)
    }


    override fun setupParams(params: VLGLParamsBase) {
        // Any other params type is ignored outright, so not even the uniforms set by super are
        // uploaded.
        if (params !is VLGLParams1InBlur) return

        super.setupParams(params)

        val blurParams = params

        if (uniformAlpha >= 0) {
            GLES20.glUniform1f(uniformAlpha, blurParams.alpha)
        }

        if (uniformRadius >= 0) {
            // The shader loops while i <= radius, so 2.5 acts like 2, and 0 leaves only the centre
            // sample.
            GLES20.glUniform1f(uniformRadius, blurParams.radius)
        }

        if (uniformSigma >= 0) {
            GLES20.glUniform1f(uniformSigma, blurParams.sigma)
        }

        if (uniformTexelSize >= 0) {
            GLES20.glUniform2f(uniformTexelSize, blurParams.texelSize[0], blurParams.texelSize[1])
        }

    }


    override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        uniformAlpha = GLES20.glGetUniformLocation(mProgramHandle, "opacity")
        uniformRadius = GLES20.glGetUniformLocation(mProgramHandle, "radius")
        uniformSigma = GLES20.glGetUniformLocation(mProgramHandle, "sigma")
        uniformTexelSize = GLES20.glGetUniformLocation(mProgramHandle, "texelSize")
    }

}
