/*
 * Builds the mosaic draw input from an overlay frame. The constructor turns the frame's scale,
 * rotation and position into a GL path around the origin, either a rectangle strip or a 20-segment
 * ellipse fan. It also builds a model matrix that places the path in aspect-corrected GL space,
 * and a texture matrix derived from that model matrix. Path and matrices are computed once, so
 * changing shape or radius later does not rebuild them.
 */
package com.syletia.vimomodule.renderer.input_data

import android.graphics.Matrix
import android.opengl.GLES20
import com.syletia.vimomodule.deco.Overlay.mosaic.FxMosaicData
import com.syletia.vimomodule.frame.ActionFrameOverlay
import com.syletia.vimomodule.renderer.input_data.FxApplyInfoDefs.Companion.FX_APPLY_MOSAIC
import com.syletia.vimoutil.interpolation.CGInterpolation
import com.syletia.vimoutil.util.CGRect

class FxMosaicApplyInfo(mosaicType: Int, shape: Int, radius: Float, frameValue: ActionFrameOverlay, screenAspect: Float) : FxApplyInfoBase()
{
    var mosaicType: Int             // Renderer.Mosaic 타입
    var shape: Int                  // 0: 원 모양, 그 외: 사각 모양
    var radius: Float
    var glCoordType: Int            // glPath 를 그릴 GL 모드
    var glPath: FloatArray
    var mvpMatrix: Matrix
    var stMatrix: Matrix

    init {
        type = FX_APPLY_MOSAIC
        this.mosaicType = mosaicType
        this.shape = shape
        this.radius = radius

        // Example: screenAspect 1.5 and mScale 0.4 give scaleX 0.6, and mValue 2 gives scaleY 0.3,
        // so the rectangle spans 1.2 by 0.6.
        val scaleX = screenAspect * frameValue.mTransform.mScale
        val scaleY = scaleX / frameValue.mValue

        // Any shape other than SHAPE_OVAL takes the rectangle branch.
        if (this.shape != FxMosaicData.SHAPE_OVAL) {
            glCoordType = GLES20.GL_TRIANGLE_STRIP     // 사각 모양
            val imageRect = CGRect.New(-scaleX, -scaleY, scaleX * 2.0f, scaleY * 2.0f)
            glPath = imageRect.asTriangleStrip
        }
        else {
            glCoordType = GLES20.GL_TRIANGLE_FAN     // 원 모양
            // The !! throws if the helper returns null.
            glPath = RenderHelper2.genGLEllipsePath(scaleX, scaleY, 20)!!
        }
        mvpMatrix = genMVPMatrix(frameValue, screenAspect)

        // The matrix is copied so these shifts leave mvpMatrix unchanged; a GL coordinate of 0.5
        // becomes (0.5+1)*0.5 = 0.75.
        stMatrix = Matrix(mvpMatrix)
        // 2x2 (-1~1, -1~1) 좌표를 0~1  범위로(texture 좌표와 일치시킴) 변환
        stMatrix.postTranslate(1.0f, 1.0f)
        stMatrix.postScale(0.5f, 0.5f)
    }

    // radius(0~1) 를 minScale~maxScale 범위의 값으로 변환
    fun convertedRadius(minScale: Float, maxScale: Float): Float {
        // Linear interpolation that uses FxMosaicData's RADIUS_MIN and RADIUS_MAX as the input
        // bounds.
        return CGInterpolation.interpolate(CGInterpolation.TYPE_LINEAR, CGInterpolation.EASE_IN, minScale, maxScale, radius, FxMosaicData.RADIUS_MIN, FxMosaicData.RADIUS_MAX)
    }

    private fun genMVPMatrix(frameValue: ActionFrameOverlay, screenAspect: Float): Matrix {
        var matrix = Matrix()
        val rotationMatrix = Matrix()
        // rotation (GL 좌표계에서 CounterClockWise 에 대해 +인데, Android 에선 ClockWise +임)
        rotationMatrix.postRotate(-(frameValue.mTransform.mRotation))
        matrix.postConcat(rotationMatrix)
        // translation (min(x,y)=(-1, -1), max(x,y)=(1,1))
        val gl_position_x = (frameValue.mTransform.mPosition.x - 0.5f) * (screenAspect * 2.0f)
        val gl_position_y = (0.5f - frameValue.mTransform.mPosition.y) * 2.0f
        matrix.postTranslate(gl_position_x, gl_position_y)
        // aspect 보정 (height 는 2로 고정)
        matrix.postScale(1.0f / screenAspect, 1.0f)
        return matrix
    }
}
