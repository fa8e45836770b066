/*
 * Draws a single texture with its alpha multiplied by an opacity value. Each factory builds a
 * program from a shared vertex shader and one fragment body, joined to either the OES or the 2D
 * prefix from VLGLShaderDefs. After the inherited inputs are uploaded, setupParams sends mAlpha to
 * the opacity uniform.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20

class VLGLProgram1InAlpha : VLGLProgram1In() {

    protected var uniformAlpha: Int = -1

    override fun setupParams(params: VLGLParamsBase) {
        // The type check comes before the call to super, so a params object that is not
        // VLGLParams1InAlpha uploads nothing at all, not even the inherited matrices.
        if (params !is VLGLParams1InAlpha)
            return

        super.setupParams(params)

        if (uniformAlpha >= 0) {
            GLES20.glUniform1f(uniformAlpha, params.mAlpha)
        }
    }

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        uniformAlpha = GLES20.glGetUniformLocation(mProgramHandle, "opacity")
    }

    companion object {

        /**
         * With identity matrices, position passes straight to gl_Position and texCoords straight
         * to vTexCoords.
         */
        private var VERTEX_SHADER_ALPHA_DEFAULT = "uniform mat4 mvpMatrix;\n" +
                "uniform mat4 stMatrix;\n" +
                "attribute vec2 position;\n" +
                "attribute vec2 texCoords;\n" +
                "varying vec2 vTexCoords;\n" +

                "void main() {\n" +
                "     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
                "     vTexCoords = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;\n" +
                "}\n"

        /**
         * The body does not declare texture0, so the prefix joined below must declare it. For
         * example, a color of (0.8, 0.6, 0.4, 1.0) with opacity 0.5 gives (0.8, 0.6, 0.4, 0.5),
         * since only alpha is scaled.
         */
        private var FRAGMENT_SHADER_ALPHA_BODY = "uniform float opacity;\n" +
                "varying vec2 vTexCoords;\n" +
                "void main() {\n" +
                "     vec4 color = texture2D(texture0, vTexCoords);\n" +

                "     gl_FragColor = vec4(color.rgb, color.a * opacity);\n" +
                "}\n"

        private var FRAGMENT_SHADER_ALPHA_TEX2D = VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEX2D + FRAGMENT_SHADER_ALPHA_BODY

        private var FRAGMENT_SHADER_ALPHA_TEXOES = VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEXOES + FRAGMENT_SHADER_ALPHA_BODY


        /**
         * Handles are read from the names texture0, mvpMatrix, stMatrix, position, texCoords and
         * opacity, all of which these shaders use.
         */
        fun createProgramTexOES(): VLGLProgram1InAlpha {
            return VLGLProgram1InAlpha().apply {
                setupWithShaders(VERTEX_SHADER_ALPHA_DEFAULT, FRAGMENT_SHADER_ALPHA_TEXOES)
            }
        }

        fun createProgramTex2D(): VLGLProgram1InAlpha {
            return VLGLProgram1InAlpha().apply {
                setupWithShaders(VERTEX_SHADER_ALPHA_DEFAULT, FRAGMENT_SHADER_ALPHA_TEX2D)
            }
        }
    }
}
