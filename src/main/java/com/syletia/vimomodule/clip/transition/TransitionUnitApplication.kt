/*
 * Holds one transition unit's transform attributes (crop, rotation, scale, translation, opacity,
 * blur, motion blur) and turns them into GL draw data. genVertexCoords and genTexCoords both emit
 * twelve floats per TextureComp, which is two triangles of six 2D vertices, in the same corner
 * order. The two arrays therefore line up vertex for vertex and are drawn with glCoordType.
 * genMVPMatrix places the crop-sized quad in space whose x is widened by screenAspect and then
 * divides x back out; genSTMatrix gives identity. usesBlur and usesMotionBlur tell callers whether
 * those passes apply.
 */
package com.syletia.vimomodule.clip.transition

import android.graphics.Matrix
import android.opengl.GLES20
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize
import java.util.LinkedList

class TransitionUnitApplication {

    /**
     * Primitive for both coordinate arrays: every comp adds two independent triangles, so six
     * vertices per quad.
     */
    val glCoordType: Int
        get() = GLES20.GL_TRIANGLES

    // Attributes
    var cropRect: CGRect        // normalized box {crop.origin, crop.size} (0~1)
    var rotate: Float
    var scale: CGSize
    var translate: CGPoint

    var opacity: Float
    var blurSigma: Float
    var motionBlurOffset: CGPoint

    /**
     * One quad per entry: comp.x and comp.y shift the quad in multiples of its own size, and the
     * flip flags mirror its texture coordinates.
     */
    var textureComps: List<TransitionUnit.TextureComp>


    /**
     * Defaults: full crop, identity transform, fully opaque, no blur, and a single unflipped comp
     * at offset (0, 0).
     */
    constructor() {
        cropRect = CGRect.New(0.0f, 0.0f, 1.0f, 1.0f)
        rotate = 0.0f
        scale = CGSize.CGSizeMake(1.0f, 1.0f)
        translate = CGPoint.CGPointZero()
        opacity = 1.0f
        blurSigma = 0f
        motionBlurOffset = CGPoint.CGPointZero()
        val comps = LinkedList<TransitionUnit.TextureComp>()
        comps.add(TransitionUnit.TextureComp(0, 0, false, false))
        textureComps = comps
    }

    constructor(
        cropRect: CGRect,
        translate: CGPoint,
        scale: CGSize,
        rotate: Float,
        opacity: Float,
        blurSigma: Float,
        motionBlurOffset: CGPoint,
        textureComps: List<TransitionUnit.TextureComp>
    ) {
        this.cropRect = cropRect
        this.rotate = rotate
        this.scale = scale
        this.translate = translate
        this.opacity = opacity
        this.blurSigma = blurSigma
        this.motionBlurOffset = motionBlurOffset
        this.textureComps = textureComps
    }

    /**
     * Half-extent is the crop size with x widened by screenAspect; e.g. crop width 0.5 with aspect
     * 1.5 gives scalex1 0.75, so comp.x 0 spans -0.75..0.75 and comp.x 1 spans 0.75..2.25.
     */
    fun genVertexCoords(screenAspect: Float): FloatArray {
        val scalex1 = cropRect.width * screenAspect
        val scaley1 = cropRect.height
        val x0 = -scalex1
        val y0 = -scaley1
        val scalex2 = scalex1 * 2.0f
        val scaley2 = scaley1 * 2.0f

        // Twelve floats per comp, from three vertices times two triangles times (x, y); an empty
        // textureComps gives an empty array.
        val vertexCoords = FloatArray(textureComps.size * 12)
        var ind = 0
        for (comp in textureComps) {
            // counter-clockwise
            val comp0x = x0 + comp.x * scalex2
            val comp0y = y0 + comp.y * scaley2
            val comp1x = comp0x + scalex2
            val comp1y = comp0y + scaley2

            // 0 ~ 3
            vertexCoords[ind++] = comp0x
            vertexCoords[ind++] = comp0y

            vertexCoords[ind++] = comp1x
            vertexCoords[ind++] = comp0y

            vertexCoords[ind++] = comp0x
            vertexCoords[ind++] = comp1y

            // 3 ~ 5
            vertexCoords[ind++] = comp1x
            vertexCoords[ind++] = comp0y

            vertexCoords[ind++] = comp1x
            vertexCoords[ind++] = comp1y

            vertexCoords[ind++] = comp0x
            vertexCoords[ind++] = comp1y
        }

        return vertexCoords
    }

    /**
     * Texture coordinates cover only the crop rect, so every comp samples the same region and
     * differs only by mirroring.
     */
    fun genTexCoords(): FloatArray {
        val x0 = cropRect.x
        val y0 = cropRect.y
        val x1 = x0 + cropRect.width
        val y1 = y0 + cropRect.height
        val texCoords = FloatArray(textureComps.size * 12)

        var ind = 0
        for (comp in textureComps) {
            //counter clockwise
            val comp0x = if (comp.yFlip) x1 else x0
            val comp1x = if (comp.yFlip) x0 else x1
            val comp0y = if (comp.xFlip) y1 else y0
            val comp1y = if (comp.xFlip) y0 else y1

            // 0 ~ 3
            texCoords[ind++] = comp0x
            texCoords[ind++] = comp0y

            texCoords[ind++] = comp1x
            texCoords[ind++] = comp0y

            texCoords[ind++] = comp0x
            texCoords[ind++] = comp1y

            // 3 ~ 5
            texCoords[ind++] = comp1x
            texCoords[ind++] = comp0y

            texCoords[ind++] = comp1x
            texCoords[ind++] = comp1y

            texCoords[ind++] = comp0x
            texCoords[ind++] = comp1y
        }
        return texCoords
    }

    /**
     * Steps in order: rotate about the origin (rotate is radians, converted to degrees), move to
     * the crop centre, scale, offset by translate, then undo the aspect on x.
     */
    fun genMVPMatrix(screenAspect: Float): Matrix {
        // convert center position, after rotation
        val modelMoveX = (cropRect.x * 2 + cropRect.width - 1.0f) * screenAspect
        val modelMoveY = (cropRect.y * 2 + cropRect.height - 1.0f)

        val jMatrix = Matrix()
        val jModelRotMat = Matrix()
        jModelRotMat.postRotate(rotate * 180 / Math.PI.toFloat())
        jMatrix.postConcat(jModelRotMat)
        val jTranslate = Matrix()
        jTranslate.postTranslate(modelMoveX, modelMoveY)
        jMatrix.postConcat(jTranslate)

        jMatrix.postScale(
            scale.width, scale.height,
        )

        // translate is in screen fractions: translate.x 0.5 becomes screenAspect here and 1.0
        // after the final x scale, half of the -1..1 range.
        jMatrix.postTranslate(
            screenAspect * 2.0f * translate.x,
            2.0f * translate.y
        )
        // undo the aspect stretch on x
        jMatrix.postScale(1 / screenAspect, 1.0f)
        return jMatrix
    }

    // identity matrix
    fun genSTMatrix(): Matrix {
        return Matrix()
    }

    /**
     * Only a strictly positive sigma turns blur on; zero or negative counts as off.
     */
    fun usesBlur(): Boolean {
        return blurSigma > 0f
    }

    /**
     * Any non-zero offset turns motion blur on.
     */
    fun usesMotionBlur(): Boolean {
        return !motionBlurOffset.isZero()
    }
}
