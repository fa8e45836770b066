/*
 * Builds a GL program that shows a texture's alpha channel as opaque grayscale. Each factory joins
 * the shared vertex shader with the fragment body behind a sampler prefix, either 2D or external
 * OES, and then compiles it through setupWithShaders.
 */
package com.syletia.vimomodule.renderer.shaders

class VLGLProgram1InTestAlpha : VLGLProgram1In() {
    protected var uniformAlpha = -1

    companion object {
        /**
         * Positions are 2D with z fixed at 0 and w at 1; texture coordinates pass through
         * stMatrix, so each texture's own coordinate transform is applied here.
         */
        private val VERTEX_SHADER = "uniform mat4 mvpMatrix;\n" +
                "uniform mat4 stMatrix;\n" +
                "attribute vec2 position;\n" +
                "attribute vec2 texCoords;\n" +
                "varying vec2 vTexCoords;\n" +
                "void main() {\n" +
                "     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
                "     vTexCoords = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;\n" +
                "}\n"

        /**
         * Writes alpha into red, green and blue with alpha 1, so a texel with alpha 0.5 shows as
         * mid-gray and fully opaque. The body reads texture0 without declaring it or a precision,
         * so it compiles only behind one of the prefixes.
         */
        private val FRAGMENT_SHADER = "varying vec2 vTexCoords;\n" +
                "void main() {\n" +
                "     vec4 color = texture2D(texture0, vTexCoords);\n" +
                "     gl_FragColor = vec4(color.a, color.a, color.a, 1.0);\n" +
                "}\n"

        private val FRAGMENT_SHADER_TEX2D = VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEX2D + FRAGMENT_SHADER
        private val FRAGMENT_SHADER_TEXOES = VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEXOES + FRAGMENT_SHADER

        /**
         * Use this for samplerExternalOES sources, such as textures whose isTextureOES returns
         * true.
         */
        fun createProgramTexOES(): VLGLProgram1InTestAlpha {
            val program = VLGLProgram1InTestAlpha()
            program.setupWithShaders(VERTEX_SHADER, FRAGMENT_SHADER_TEXOES)
            return program
        }

        fun createProgramTex2D(): VLGLProgram1InTestAlpha {
            val program = VLGLProgram1InTestAlpha()
            program.setupWithShaders(VERTEX_SHADER, FRAGMENT_SHADER_TEX2D)
            return program
        }
    }
}
