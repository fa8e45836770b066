/*
 * Renders one input texture as blocks that are radius texels on a side. Each block is filled with
 * the colour sampled at its centre, and alpha is scaled by an opacity value. Shaders are set up in
 * init. collectAttributeLocations finds the opacity, radius and texelSize uniforms, and
 * setupParams uploads them from a VLGLParams1InPixellate.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20

class VLGLProgram1InPixellate : VLGLProgram1In() {
    private val VERTEX_SHADER_PIXELLATE_DEFAULT =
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
     * The block width is dx = radius*texelSize.x, and each coordinate snaps to floor(u/dx)*dx plus
     * half a block. With radius 10 and texelSize.x 0.001, dx is 0.01 and u 0.237 becomes 0.235, so
     * every pixel from 0.23 to 0.24 reads that same point.
     */
    private val FRAGMENT_SHADER_PIXELLATE_BODY =
        """
        |varying vec2 vTexCoords;
        |uniform float opacity;
        |uniform float radius;
        |uniform vec2 texelSize;
        |void main() {
        |     float dx = radius * texelSize.x;     float dy = radius * texelSize.y;     vec2 tex = vec2(floor(vTexCoords.x/dx)*dx + (dx/2.0), floor(vTexCoords.y/dy)*dy + (dy/2.0));     vec4 color = texture2D(texture0, tex);
        |     gl_FragColor = vec4(color.rgb, color.a * opacity);
        |}
        |
            """.trimMargin()

    private val FRAGMENT_SHADER_PIXELLATE_TEX2D =
        VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEX2D + FRAGMENT_SHADER_PIXELLATE_BODY

    protected var uniformAlpha = -1
    protected var uniformRadius = -1
    protected var uniformTexelSize = -1

    init {
        setupWithShaders(VERTEX_SHADER_PIXELLATE_DEFAULT, FRAGMENT_SHADER_PIXELLATE_TEX2D)
    }

    override fun setupParams(params: VLGLParamsBase) {
        // Other params types leave every uniform unset, including those set by super.
        if (params !is VLGLParams1InPixellate) return

        super.setupParams(params)

        val pixellateParams = params

        if (uniformAlpha >= 0) {
            GLES20.glUniform1f(uniformAlpha, pixellateParams.alpha)
        }

        if (uniformRadius >= 0) {
            GLES20.glUniform1f(uniformRadius, pixellateParams.radius)
        }

        if (uniformTexelSize >= 0) {
            GLES20.glUniform2f(
                uniformTexelSize,
                pixellateParams.texelSize[0],
                pixellateParams.texelSize[1]
            )
        }
    }

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        uniformAlpha = GLES20.glGetUniformLocation(mProgramHandle, "opacity")
        uniformRadius = GLES20.glGetUniformLocation(mProgramHandle, "radius")
        uniformTexelSize = GLES20.glGetUniformLocation(mProgramHandle, "texelSize")
    }
}
