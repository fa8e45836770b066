/*
 * Base for render passes, holding program, params, options, output size and an optional output
 * texture. Callers set these and call render(). render() returns early when readyToRender() fails.
 * Otherwise it binds an internal framebuffer with the output texture attached, or the saved
 * framebuffer when there is no output texture. It then runs the subclass doRender() and rebinds
 * the saved framebuffer. The internal framebuffer is created at construction, recreated when the
 * output size changes and deleted by release().
 */
package com.syletia.vimomodule.renderer.renderUnits

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.shaders.VLGLParamsBase
import com.syletia.vimomodule.renderer.shaders.VLGLProgramBase
import com.syletia.vimomodule.renderer.textures.VMTexture2D
import com.syletia.vimoutil.util.CGSize

open class VMRenderUnitBase {

    protected var mProgram: VLGLProgramBase? = null
    protected var mParams: VLGLParamsBase? = null

    protected var mFBOInternal: IntArray? = null
    /**
     * Framebuffer bound when setupFBO last ran; restoreFBO rebinds it.
     */
    protected var mFBOOriginal: IntArray? = null
    protected var mOutputTexture: VMTexture2D? = null
    protected  var mOutputSize: CGSize = CGSize.CGSizeMake(4,4)

    protected var mOption: VMRenderOption? = null

    fun getOutputTexture(): VMTexture2D?{
        return mOutputTexture
    }
    fun setOutputTexture(value: VMTexture2D?){
        mOutputTexture = value
        mOutputTexture?.resize(mOutputSize)     // 이왕이면 맞춰 놓자
    }

    fun getOutputSize(): CGSize  {
        return mOutputSize
    }
    fun setOutputSize(size: CGSize) {
        // A size change deletes and regenerates the framebuffer and re-reads the currently bound
        // framebuffer as the one to restore.
        if(mOutputSize.isEqualTo(size)==false) {
            releaseFBO()
            setupFBO()
        }
        mOutputSize = size
        mOutputTexture?.resize(mOutputSize)     // 이왕이면 맞춰 놓자
    }

    fun getOption(): VMRenderOption? {
        return mOption
    }

    fun setOption(value: VMRenderOption?) {
        // Null becomes default options, so subclasses can dereference mOption after this call.
        mOption = value ?: VMRenderOption()
    }

    constructor() {
        init()
    }
    constructor(outputSize: CGSize) {
        init()
        setOutputSize(outputSize)
    }

    protected fun init(){
        mOutputSize = CGSize.CGSizeMake(4,4)
        mOption = VMRenderOption()
        setupFBO()
    }


    fun setOutputTexture(outputTexture: VMTexture2D?, outputSize: CGSize){
        mOutputTexture = outputTexture
        setOutputSize(outputSize)
    }
    fun setProgram(program: VLGLProgramBase){
        mProgram = program
    }
    fun setParams(params: VLGLParamsBase){
        mParams = params
    }
    fun render(){
        if(readyToRender()==false)
            return

        beforeRender()
        // Without an output texture, drawing goes to the saved framebuffer instead.
        if(mOutputTexture!=null)
            useFBO()
        else
            restoreFBO()

        doRender()

        if(mOutputTexture!=null)
            restoreFBO()

        afterRender()
    }

    open fun reset(){
        mOutputTexture = null
    }

    fun release(){
        releaseFBO()

        mOption = null
        mOutputTexture = null
        mFBOInternal = null
    }

    protected fun setupFBO(){
        // No-op while a framebuffer exists, so the saved binding is kept too.
        if(mFBOInternal!=null)
            return

        val fbo = IntArray(1)
        GLES20.glGenFramebuffers(1, fbo, 0)
        mFBOInternal = fbo
        val original = IntArray(1)
        mFBOOriginal = original
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, original, 0)
    }
    protected fun useFBO() {
        // Requires a non-null output texture, attached as color attachment 0 at mip level 0.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFBOInternal!![0])
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mOutputTexture!!.textureId, 0)
    }
    protected fun restoreFBO() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFBOOriginal!![0]);
    }
    protected fun releaseFBO() {
        val fbo = mFBOInternal
        if(fbo!=null)
            GLES20.glDeleteFramebuffers(1, fbo, 0)
        // Clearing the handle lets the next setupFBO generate a new framebuffer.
        mFBOInternal = null
    }


    protected open fun doRender() {}
    /**
     * By default any unit renders; subclasses add their own conditions.
     */
    protected open fun readyToRender(): Boolean  {return true}
    protected fun beforeRender(){}
    protected fun afterRender(){}
}
