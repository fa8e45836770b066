/*
 * Draws one input texture with a shader pair and tone curves that come from a FilterCodeData
 * instead of built-in source. createProgram sets the curve count, uploads each curve as a 256x1
 * texture, then sets up the shaders. collectAttributeLocations sizes the sampler-location array
 * from that count, so the count must be set before locations are collected. Each setupParams call
 * binds the curve textures to units starting at 2 and points the tc_tex samplers at them. release
 * frees the textures before releasing the base program.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.textures.VMTexture2D
import com.syletia.vimoutil.util.CGSize
import java.nio.ByteBuffer

// 입력 텍스처 1개 + 필터 (셰이더와 톤커브는 FilterCodeData 에서 가져옴)
class VLGLProgram1InFilter : VLGLProgram1In() {

    companion object {

        fun createProgram(
            filterCode: FilterCodeGenerator.FilterCodeData
        ): VLGLProgram1InFilter {

            val program = VLGLProgram1InFilter()
            // setupToneCurve reads this count, so it is assigned first; a count of 0 creates no
            // textures.
            program.toneCurveCount = filterCode.mToneCurveCount
            program.setupToneCurve(filterCode.mToneCurveData)

            val vertexShader = filterCode.mVertexShaderString
            val fragmentShader = filterCode.mFragmentShaderString

            program.setupWithShaders(vertexShader, fragmentShader)

            return program
        }

    }


    protected var uniformToneCurves: IntArray? = null
    protected var uniformApply = -1
    protected var toneCurveCount = 0
    protected var toneCurveTextures: Array<VMTexture2D?>? = null

    fun setupToneCurve(toneCurveData: List<ByteArray>?) {
        if (toneCurveCount > 0 && toneCurveData != null) {
            // 톤커브별 텍스처 생성
            toneCurveTextures = arrayOfNulls<VMTexture2D>(toneCurveCount)
            // Curve i comes from list entry i, so the list needs at least toneCurveCount entries;
            // each entry becomes one 256-by-1 RGBA texture over its bytes.
            for (curveIndex in 0 until toneCurveCount) {
                val buf = ByteBuffer.wrap(toneCurveData[curveIndex])
                buf.position(0)
                toneCurveTextures!![curveIndex] =
                    VMTexture2D(CGSize.CGSizeMake(256, 1), GLES20.GL_RGBA, GLES20.GL_RGBA, buf)
            }
        }
    }


    override fun setupParams(params: VLGLParamsBase) {
        if (params !is VLGLParams1InFilter) return

        super.setupParams(params)

        val filterParams = params

        if (uniformApply >= 0) {
            GLES20.glUniform1f(uniformApply, filterParams.applyRatio)
        }

        for (curveIndex in 0 until toneCurveCount) {
            // Curve 0 uses unit 2 and sampler tc_tex1, and curve 1 uses unit 3 and tc_tex2. The
            // sampler uniform receives the unit index, not the texture id.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2 + curveIndex) // 톤커브는 2번 텍스처 유닛부터 사용
            GLES20.glBindTexture(
                GLES20.GL_TEXTURE_2D,
                toneCurveTextures!![curveIndex]!!.textureId
            ) // tonecurve 텍스처
            if (uniformToneCurves!![curveIndex] >= 0) {
                GLES20.glUniform1i(uniformToneCurves!![curveIndex], curveIndex + 2)
            }
        }
    }

    override fun release() {
        if (toneCurveTextures != null) {
            toneCurveTextures!!.indices.forEach { toneCurveTextures!![it]?.release() }
        }
        toneCurveTextures = null
        uniformToneCurves = null

        super.release()
    }


    override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        // applyRatio from the params is sent to the shader's opacity uniform.
        uniformApply = GLES20.glGetUniformLocation(mProgramHandle, "opacity")

        if (toneCurveCount > 0) {
            uniformToneCurves = IntArray(toneCurveCount)
            for (curveIndex in 0 until toneCurveCount) {
                uniformToneCurves!![curveIndex] =
                    GLES20.glGetUniformLocation(mProgramHandle, "tc_tex" + (curveIndex + 1))
            }
        } else {
            uniformToneCurves = null
        }
    }

}
