/*
 * A 2D texture backed by an ARGB_8888 Bitmap that callers draw into through canvas. updateTexImage
 * then uploads the whole bitmap to the GL texture. A resize recycles the old bitmap and drops its
 * canvas, so a canvas reference held from before a resize is stale.
 */
package com.syletia.vimomodule.renderer.textures

import android.graphics.Bitmap
import android.graphics.Canvas
import android.opengl.GLES20
import android.opengl.GLUtils
import android.opengl.Matrix

import com.syletia.vimoutil.util.CGSize

class VMBitmapTexture2D : VMTexture2D {
    var canvas: Canvas? = null
        protected set

    protected var mBitmap: Bitmap? = null

    constructor(size: CGSize) : super(size) {
        initBitmap(size)
    }

    /**
     * Bitmap rows run top to bottom while GL's t axis starts at the bottom. Translating by 1 and
     * then scaling by -1 maps t to 1 - t, so t = 0.25 samples at 0.75 and s is unchanged.
     */
    override fun getTransformMatrix(transformMatrix: FloatArray) {
        Matrix.setIdentityM(transformMatrix, 0)
        Matrix.translateM(transformMatrix, 0, 0.0f, 1.0f, 0.0f)
        Matrix.scaleM(transformMatrix, 0, 1.0f, -1.0f, 1.0f)
    }

    override fun resize(newSize: CGSize) {
        // The parent reallocates GL storage only when the size differs, but the bitmap below is
        // always recreated.
        super.resize(newSize)

        releaseBitmap()
        initBitmap(newSize)
    }

    override fun updateTexImage() {
        // Binds on texture unit 1 and leaves the texture bound there.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mBitmap, 0)
    }

    override fun release() {
        releaseBitmap()
        super.release()
    }

    protected fun initBitmap(size: CGSize) {
        // The bitmap is created at the size converted with toInt(). The canvas draws straight into
        // it, and upload happens only in updateTexImage.
        mBitmap = Bitmap.createBitmap(size.width.toInt(), size.height.toInt(), Bitmap.Config.ARGB_8888)
        canvas = Canvas(mBitmap!!)
    }

    protected fun releaseBitmap() {
        if (mBitmap != null) {
            mBitmap!!.recycle()
            mBitmap = null
        }
        canvas = null
    }
}
