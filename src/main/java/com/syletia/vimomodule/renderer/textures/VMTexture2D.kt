/*
 * Owns a GL_TEXTURE_2D texture created in the constructor, either with default RGBA storage and no
 * data or with the caller's formats and pixels. The internal format is fixed at construction,
 * while texImage2D can change the pixel data format. resize reallocates storage with null data, so
 * it discards the contents unless the size is unchanged.
 */
package com.syletia.vimomodule.renderer.textures

import android.opengl.GLES20

import com.syletia.vimomodule.renderer.GLHelper
import com.syletia.vimoutil.util.CGSize

import java.nio.ByteBuffer

open class VMTexture2D : VMBaseTexture {
    private var mInternalFormat: Int = 0
    private var mPixelDataFormat: Int = 0

    constructor(size: CGSize) : super(size) {
        mInternalFormat = GLES20.GL_RGBA
        mPixelDataFormat = GLES20.GL_RGBA
        createTexture(size, mInternalFormat, mPixelDataFormat, null)
    }

    constructor(size: CGSize, internalFormat: Int, pixelDataFormat: Int, pixelData: ByteBuffer) : super(size) {
        mInternalFormat = internalFormat
        mPixelDataFormat = pixelDataFormat
        createTexture(size, mInternalFormat, mPixelDataFormat, pixelData)
    }

    override fun resize(newSize: CGSize) {
        // An equal size returns early, so the existing contents are kept.
        if ((this.size.isEqualTo(newSize))) return

        this.size = newSize

        GLHelper.texImage2D(GLES20.GL_TEXTURE_2D, textureId, this.size, mInternalFormat, mPixelDataFormat, null)
    }

    /**
     * Always re-specifies the storage at the given size and keeps the internal format from
     * construction.
     */
    fun texImage2D(size: CGSize, pixelDataFormat: Int, pixelData: ByteBuffer) {
        this.size = size
        mPixelDataFormat = pixelDataFormat

        GLHelper.texImage2D(GLES20.GL_TEXTURE_2D, textureId, this.size, mInternalFormat, mPixelDataFormat, pixelData)
    }

    override fun release() {
        // Deletes the GL texture, but textureId keeps its old value.
        val textures = intArrayOf(textureId)
        GLES20.glDeleteTextures(1, textures, 0)
        super.release()
    }

    private fun createTexture(size: CGSize, internalFormat: Int, pixelDataFormat: Int, pixelData: ByteBuffer?) {
        // Asks GLHelper for a single texture and takes that one name.
        textureId = GLHelper.createTextures(1, GLES20.GL_TEXTURE_2D).get(0)
        GLHelper.texImage2D(GLES20.GL_TEXTURE_2D, textureId, size, internalFormat, pixelDataFormat, pixelData)
    }
}
