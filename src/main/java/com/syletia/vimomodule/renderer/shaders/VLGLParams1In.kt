/*
 * Holds the per-draw inputs for single-texture shaders: quad vertices, texture coordinates, and
 * MVP and texture matrices that start as identity.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20
import android.opengl.Matrix

/* Base params class for shaders with one texture as input */
open class VLGLParams1In : VLGLParamsBase() {

    /**
     * Four x,y corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right)
     * covering clip space from -1 to 1.
     */
    var mVertices: FloatArray = floatArrayOf(
        -1.0f, -1.0f,
        1.0f, -1.0f,
        -1.0f, 1.0f,
        1.0f, 1.0f
    )

    var mTexCoords: FloatArray = floatArrayOf(
        0.0f, 0.0f,
        1.0f, 0.0f,
        0.0f, 1.0f,
        1.0f, 1.0f
    )

    var mMVPMatrix: FloatArray = FloatArray(16)
    var mSTMatrix: FloatArray = FloatArray(16)

    init {
        Matrix.setIdentityM(mMVPMatrix, 0)
        Matrix.setIdentityM(mSTMatrix, 0)
    }

    var glCoordType: Int = GLES20.GL_TRIANGLE_STRIP
}
