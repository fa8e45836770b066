/*
 * Holds one GL program handle, where 0 means none. setupWithShaders stores the handle and then
 * calls the collectAttributeLocations hook so subclasses can look up locations. use and release do
 * nothing to GL while the handle is 0.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20

import com.syletia.vimomodule.renderer.GLHelper

open class VLGLProgramBase {
    protected var mProgramHandle = 0

    fun setupWithShaders(vertexShader: String, fragmentShader: String) {
        mProgramHandle = GLHelper.createProgram(vertexShader, fragmentShader)
        collectAttributeLocations()
    }

    open fun release() {
        if (mProgramHandle != 0) {
            GLES20.glDeleteProgram(mProgramHandle)
        }
        // Zeroing the handle makes a second release skip glDeleteProgram.
        mProgramHandle = 0
    }

    fun use() {
        if (mProgramHandle != 0) {
            GLES20.glUseProgram(mProgramHandle)
        }
    }

    protected open fun collectAttributeLocations() {

    }

    open fun setupParams(params: VLGLParamsBase) {

    }
}
