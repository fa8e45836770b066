/*
 * Base texture state: a GL id that stays -1 until a subclass assigns one, a size, a readiness flag
 * and a lock. Subclasses override updateTexImage, getTransformMatrix and release. The default
 * transform is identity.
 */
package com.syletia.vimomodule.renderer.textures

import android.opengl.Matrix

import com.syletia.vimoutil.util.CGSize

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

open class VMBaseTexture {
    var textureId: Int = -1
        protected set

    var isReady: Boolean = false

    var size: CGSize
        protected set

    protected var mLock: Lock? = ReentrantLock()

    constructor(size: CGSize) {
        this.size = size
    }

    open fun resize(newSize: CGSize) {
        this.size = newSize
    }

    fun lock() {
        mLock!!.lock()
    }

    fun unlock() {
        mLock!!.unlock()
    }

    open fun updateTexImage() {

    }

    open fun getTransformMatrix(transformMatrix: FloatArray) {
        Matrix.setIdentityM(transformMatrix, 0)
    }

    open fun release() {
        // After release the lock is null, so lock or unlock then throws through the non-null
        // assertion.
        mLock = null
    }

    open fun isTextureOES(): Boolean {
        return false
    }
}
