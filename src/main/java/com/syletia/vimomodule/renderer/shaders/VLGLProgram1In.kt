/*
 * Binds single-texture shader inputs to a linked GL program. collectAttributeLocations looks up
 * uniform and attribute handles by name in mProgramHandle. On each draw, setupParams uploads the
 * sampler unit, both matrices and two vertex arrays. Those arrays go through a pair of client-side
 * float buffers that are created once, at construction.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.GLHelper
import java.nio.FloatBuffer

open class VLGLProgram1In : VLGLProgramBase() {

    /* Client-side buffers passed to glVertexAttribPointer */
    protected var mVertexBuffer: FloatBuffer? = null
    protected var mTexCoordBuffer: FloatBuffer? = null

    /* Shader handles */
    protected var uniformMvpMatrix: Int = -1
    protected var uniformStMatrix: Int = -1
    protected var attributePosition: Int = -1
    protected var attributeTexCoords: Int = -1
    protected var uniformTexture0: Int = -1


    init {
        // The buffers must exist before setupParams runs, because it force-unwraps them.
        initBuffers()
    }

    override fun setupParams(params: VLGLParamsBase) {
        super.setupParams(params)

        // Any other params type gets only the base setup, and none of the single-texture uploads
        // below happen.
        if (params !is VLGLParams1In)
            return

        // Each handle stays -1 until lookup and is -1 whenever the shader lacks that name, so a
        // missing uniform or attribute is skipped rather than uploaded.
        if (uniformTexture0 >= 0) {
            /* Sampler reads from texture unit 0 */
            GLES20.glUniform1i(uniformTexture0, 0)
        }

        if (uniformMvpMatrix >= 0) {
            GLES20.glUniformMatrix4fv(uniformMvpMatrix, 1, false, params.mMVPMatrix, 0)
        }

        if (uniformStMatrix >= 0) {
            GLES20.glUniformMatrix4fv(uniformStMatrix, 1, false, params.mSTMatrix, 0)
        }

        if (attributePosition >= 0) {
            // Two floats per vertex with a stride of 8 bytes, which is two 4-byte floats and
            // matches the packed x,y pairs in mVertices.
            GLES20.glVertexAttribPointer(attributePosition, 2, GLES20.GL_FLOAT,
                    false, 8, GLHelper.fillFloatBuffer(mVertexBuffer!!, params.mVertices))
            GLES20.glEnableVertexAttribArray(attributePosition)
        }

        if (attributeTexCoords >= 0) {
            GLES20.glVertexAttribPointer(attributeTexCoords, 2, GLES20.GL_FLOAT,
                    false, 8, GLHelper.fillFloatBuffer(mTexCoordBuffer!!, params.mTexCoords))
            GLES20.glEnableVertexAttribArray(attributeTexCoords)
        }
    }

    protected fun initBuffers() {
        // Each buffer holds MAX_FLOAT_BUFFER_CAPACITY floats, so a vertex or texture-coordinate
        // array passed in setupParams must fit within that size.
        mVertexBuffer = GLHelper.createFloatBuffer(MAX_FLOAT_BUFFER_CAPACITY)
        mTexCoordBuffer = GLHelper.createFloatBuffer(MAX_FLOAT_BUFFER_CAPACITY)
    }

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        uniformTexture0 = GLES20.glGetUniformLocation(mProgramHandle, "texture0")
        uniformMvpMatrix = GLES20.glGetUniformLocation(mProgramHandle, "mvpMatrix")
        uniformStMatrix = GLES20.glGetUniformLocation(mProgramHandle, "stMatrix")
        attributePosition = GLES20.glGetAttribLocation(mProgramHandle, "position")
        attributeTexCoords = GLES20.glGetAttribLocation(mProgramHandle, "texCoords")
    }

    companion object {

        /* Constant to init GL float buffers */
        val MAX_FLOAT_BUFFER_CAPACITY: Int = 4 * 2 * 64
    }
}
