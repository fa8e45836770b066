/*
 * Wraps a SurfaceTexture attached to a new external-OES GL texture and exposes a Surface that
 * producers draw into, either by handing it out or through lockCanvas and unlockCanvasAndPost.
 * When a frame arrives, onFrameAvailable sets isFrameAvailable. The GL thread then calls
 * updateTexImage to latch the newest frame and getTransformMatrix to get its texture-coordinate
 * matrix. release tears down the Surface, then the SurfaceTexture with its listener cleared, then
 * the GL texture.
 */
package com.syletia.vimomodule.renderer.textures

import android.graphics.Canvas
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.util.Log
import android.view.Surface

import com.syletia.vimomodule.renderer.GLHelper
import com.syletia.vimoutil.util.CGSize

class VMSurfaceTexture : VMBaseTexture, SurfaceTexture.OnFrameAvailableListener {
    var isFrameAvailable = false
        protected set

    var surface: Surface? = null
        protected set

    protected var mCanvas: Canvas? = null

    protected var mSurfaceTexture: SurfaceTexture? = null
    var mId: Int = 0

    /**
     * On failure the exception is logged, whatever was created is released, and the exception is
     * rethrown.
     */
    constructor(size: CGSize) : super(size) {
        try {
            // Creates a GL texture and a SurfaceTexture attached to the current context, so a GL
            // context must be current on this thread.
            textureId = GLHelper.createTextures(1, GLES11Ext.GL_TEXTURE_EXTERNAL_OES).get(0)
            // false selects the SurfaceTexture's non-single-buffer mode.
            mSurfaceTexture = SurfaceTexture(textureId, false)
            // Producers that don't choose a buffer size, such as lockCanvas, get this size.
            mSurfaceTexture!!.setDefaultBufferSize(size.width.toInt(), size.height.toInt())
            mSurfaceTexture!!.setOnFrameAvailableListener(this)
            surface = Surface(mSurfaceTexture)
            // The counter is shared by every instance, and an id is taken only once every earlier
            // step has succeeded.
            mId = idCounter++
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("jdoe", "SurfaceTexture create exception")
            // release null-checks the surface and SurfaceTexture, so it works on a partly built
            // object.
            release()
            throw e
        }

    }

    override fun isTextureOES(): Boolean {
        return true
    }

    override fun resize(size: CGSize) {
        super.resize(size)
        // Only buffers the producer takes after this call use the new size.
        mSurfaceTexture!!.setDefaultBufferSize(size.width.toInt(), size.height.toInt())
    }

    fun recycle() {

    }

    fun lockCanvas(): Canvas? {
        // Passing null locks the whole surface. Each lock must be followed by unlockCanvasAndPost,
        // which queues the frame and leads to onFrameAvailable.
        mCanvas = surface!!.lockCanvas(null)
        return mCanvas
    }

    fun unlockCanvasAndPost() {
        surface!!.unlockCanvasAndPost(mCanvas)
        mCanvas = null
    }

    fun reSurface(): Surface? {
        try {
            // Replaces the Surface on the same SurfaceTexture. On failure the exception is only
            // logged, and whatever surface holds at that moment is returned.
            if (surface != null) surface!!.release()
            surface = Surface(mSurfaceTexture)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("jdoe", "SurfaceTexture create exception")
        }
        return surface
    }

    override fun getTransformMatrix(transformMatrix: FloatArray) {
        // Gives the matrix for the frame latched by the last updateTexImage.
        mSurfaceTexture!!.getTransformMatrix(transformMatrix)
    }

    override fun updateTexImage() {
        // Must run on the thread whose GL context holds the texture.
        mSurfaceTexture!!.updateTexImage()
    }

    override fun release() {
        if (surface != null) {
            surface!!.release()
            surface = null
        }

        if (mSurfaceTexture != null) {
            mSurfaceTexture!!.setOnFrameAvailableListener(null)
            mSurfaceTexture!!.release()
            mSurfaceTexture = null
        }

        val textures = intArrayOf(textureId)
        GLES20.glDeleteTextures(1, textures, 0)
        super.release()
    }

    /**
     * The SurfaceTexture may call this on any thread, not only the GL thread.
     */
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        isFrameAvailable = true
    }

    private fun debugMsg(detail: String): String {
        return "VMSurfaceTexture(" + mId + ", " + textureId + ")." + detail
    }

    companion object {

        private var idCounter = 0
    }
}
