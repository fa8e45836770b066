/*
 * Draws one input texture through the render flow of the base class. render() skips this unit
 * until inputTexture is set. doRender() then sets the viewport to the output size and clears if
 * asked. It picks blending from the premultiplied flag and binds the texture to unit 0 with linear
 * filtering and edge clamping. Finally it draws with the program and params supplied beforehand,
 * and setParams must have been given a VLGLParams1In.
 */
package com.syletia.vimomodule.renderer.renderUnits

import android.opengl.GLES11Ext
import android.opengl.GLES20
import com.syletia.vimomodule.renderer.GLHelper
import com.syletia.vimomodule.renderer.shaders.VLGLParams1In
import com.syletia.vimomodule.renderer.textures.VMBaseTexture
import com.syletia.vimoutil.util.CGSize

class VMRenderUnit1In : VMRenderUnitBase {
    var inputTexture: VMBaseTexture? = null

    constructor(): super(){}
    constructor(outputSize: CGSize): super(outputSize){}

    override fun reset() {
        super.reset()
        inputTexture = null
    }

    override fun readyToRender(): Boolean {
        return inputTexture != null
    }

    override fun doRender() {
        GLES20.glViewport(0, 0, mOutputSize.width.toInt(), mOutputSize.height.toInt())

        if(mOption!!.mClear){
            // A clear happens only when the color is ARGB, so mClear with any other color clears
            // nothing.
            if(mOption!!.mClearColor2.isARGB()){
                var rgba = GLHelper.floatsFromIntColor(mOption!!.mClearColor2.getARGBColor())

                GLES20.glClearColor(rgba[0], rgba[1], rgba[2], rgba[3])
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            }
        }

        GLES20.glEnable(GLES20.GL_BLEND)
        if(mOption!!.mAlphaPremultiplied)
            // Premultiplied sources already carry alpha in their color, so they are weighted by
            // ONE. Alpha itself uses ONE, ONE in both branches, so destination alpha accumulates.
            GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE)
        else
            GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE)

        var texture = inputTexture!!

        // External OES textures must be bound and configured on their own target, not on
        // GL_TEXTURE_2D.
        val target = if(texture.isTextureOES()) {
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES
        } else {
            GLES20.GL_TEXTURE_2D
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(target, texture.textureId)

        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)

        mProgram?.use()
        var params = mParams as VLGLParams1In
        mProgram?.setupParams(params)

        // Each vertex has two floats, so an 8-float vertex array draws 4 vertices.
        GLES20.glDrawArrays(params.glCoordType, 0, params.mVertices.size/2)
        GLES20.glFlush()
    }
}
