package com.syletia.vimomodule.clip.transition

import com.syletia.vimoutil.interpolation.CGInterpolation
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize

import java.util.LinkedList

/**
 *  Transition Unit class.
 */
class TransitionUnit {

    /**
     * The type of texture composition.
     *
     * @param x Texture x index.
     * @param y Texture y index.
     * @param xFlip If texture x should be flipped or not.
     * @param yFlip If texture y should be flipped or not.
     */
    class TextureComp(var x: Int, var y: Int, var xFlip: Boolean, var yFlip: Boolean) {
    }

    /** Min valid time */
    var validMin: Float = 0.0f

    /** Max valid time */
    var validMax: Float = 1.0f

    /** The set of keyframe */
    var cropRectList: ArrayList<TransitionCropRect> = arrayListOf()
    var rotateList: ArrayList<TransitionRotate> = arrayListOf()
    var scaleList: ArrayList<TransitionScale> = arrayListOf()
    var translateList: ArrayList<TransitionTranslate> = arrayListOf()
    var opacityList: ArrayList<TransitionOpacity> = arrayListOf()
    var blurList: ArrayList<TransitionBlur> = arrayListOf()
    var motionBlurList: ArrayList<TransitionMotionBlur> = arrayListOf()

    /** The list of texture composition */
    var textureCompositionList: List<TextureComp> = LinkedList<TextureComp>()

    /** The interpolation info */
    var interpolationInfo: InterpolationInfo = InterpolationInfo()

    /**
     * Returns if the transition unit is valid or not.
     *
     * @return Returns if the transition unit is valid or not.
     */
    fun isValid(time: Float) : Boolean {
        // Both bounds are inclusive, so a unit is still valid at exactly validMin and validMax.
        return (time >= validMin) && (time <= validMax)
    }

    /**
     * Returns the TransitionUnitApplication at time.
     *
     * @param time Application time.
     * @return Returns the TransitionUnitApplication at time.
     */
    fun applicationAt(time: Float): TransitionUnitApplication {
        // Each channel is looked up in its own keyframe list, so the lists may have different
        // lengths and times. An empty list gives that channel its neutral default.
        val cropRectAt = this.computeCropRectAt(time, this.findEnclosingPair(time, this.cropRectList))
        val rotateAt = this.computeRotateAt(time, this.findEnclosingPair(time, this.rotateList))
        val scaleAt = this.computeScaleAt(time, this.findEnclosingPair(time, this.scaleList))
        val translateAt = this.computeTranslateAt(time, this.findEnclosingPair(time, this.translateList))
        val opacityAt = this.computeOpacityAt(time, this.findEnclosingPair(time, this.opacityList))
        val blurAt = this.computeBlurAt(time, this.findEnclosingPair(time, this.blurList))
        val motionBlurAt = this.computeMotionBlurAt(time, this.findEnclosingPair(time, this.motionBlurList))

        // Arguments are passed as translate, scale, rotate, which is not the order computed above.
        // The order must follow the constructor's parameters.
        return TransitionUnitApplication(cropRectAt, translateAt, scaleAt,
                rotateAt, opacityAt, blurAt, motionBlurAt, this.textureCompositionList)
    }

    /**
     * Compute crop rect at time for value pair.
     *
     * @param time Application time.
     * @param values Value pair.
     * @return Returns crop rect if possible
     */
    private fun computeCropRectAt(time: Float, values: Pair<TransitionValue?, TransitionValue?>) : CGRect {
        val rect : CGRect

        // No keyframes gives the full unit rect (0, 0, 1, 1), so nothing is cropped.
        if ((values.first == null) && (values.second == null)) {
            rect = CGRect.New(0.0f, 0.0f, 1.0f, 1.0f)
        } else if ((values.first != null) && (values.second == null)) {
            // Only one side is set when time is at or beyond an end keyframe. That keyframe's
            // value is held rather than extrapolated.
            rect = (values.first as TransitionCropRect).rect
        } else if ((values.first == null) && (values.second != null)) {
            rect = (values.second as TransitionCropRect).rect
        } else {
            val v0 = values.first as TransitionCropRect
            val v1 = values.second as TransitionCropRect

            // The keyframe times are passed so the interpolator can place time between them. For
            // example, v0.time 0.2, v1.time 0.6 and time 0.4 is halfway.
            rect = CGInterpolation.interpolateRect(this.interpolationInfo.type,
                    this.interpolationInfo.easingMode,
                    v0.rect, v1.rect,
                    time, v0.time, v1.time)
        }

        return rect
    }

    /**
     * Compute rotate at time for value pair.
     *
     * @param time Application time.
     * @param values Value pair.
     * @return Returns a rotation angle.
     */
    private fun computeRotateAt(time: Float, values: Pair<TransitionValue?, TransitionValue?>) : Float {
        val rotate : Float

        if ((values.first == null) && (values.second == null)) {
            // With no rotation keyframes the angle is 0.
            rotate = 0.0f
        } else if ((values.first != null) && (values.second == null)) {
            rotate = (values.first as TransitionRotate).angle
        } else if ((values.first == null) && (values.second != null)) {
            rotate = (values.second as TransitionRotate).angle
        } else {
            val v0 = values.first as TransitionRotate
            val v1 = values.second as TransitionRotate

            rotate = CGInterpolation.interpolate(this.interpolationInfo.type,
                    this.interpolationInfo.easingMode,
                    v0.angle, v1.angle,
                    time, v0.time, v1.time)
        }

        return rotate
    }

    /**
     * Compute scale at time for value pair.
     *
     * @param time Application time.
     * @param values Value pair.
     * @return Returns CGSize including scalings on each axis.
     */
    private fun computeScaleAt(time: Float, values: Pair<TransitionValue?, TransitionValue?>) : CGSize {
        val scale : CGSize

        if ((values.first == null) && (values.second == null)) {
            // With no scale keyframes the scale is identity (1, 1) on both axes.
            scale = CGSize.CGSizeMake(1.0f, 1.0f)
        } else if ((values.first != null) && (values.second == null)) {
            scale = (values.first as TransitionScale).scale
        } else if ((values.first == null) && (values.second != null)) {
            scale = (values.second as TransitionScale).scale
        } else {
            val v0 = values.first as TransitionScale
            val v1 = values.second as TransitionScale

            scale = CGInterpolation.interpolateSize(this.interpolationInfo.type,
                    this.interpolationInfo.easingMode,
                    v0.scale, v1.scale,
                    time, v0.time, v1.time)
        }

        return scale
    }

    /**
     * Compute translate at time for value pair.
     *
     * @param time Application time.
     * @param values Value pair.
     * @return Returns CGPoint including translations on each axis.
     */
    private fun computeTranslateAt(time: Float, values: Pair<TransitionValue?, TransitionValue?>) : CGPoint {
        val offset : CGPoint

        if ((values.first == null) && (values.second == null)) {
            // With no translation keyframes the offset is zero.
            offset = CGPoint.CGPointZero()
        } else if ((values.first != null) && (values.second == null)) {
            offset = (values.first as TransitionTranslate).offset
        } else if ((values.first == null) && (values.second != null)) {
            offset = (values.second as TransitionTranslate).offset
        } else {
            val v0 = values.first as TransitionTranslate
            val v1 = values.second as TransitionTranslate

            offset =
                    CGInterpolation.interpolatePoint(this.interpolationInfo.type,
                            this.interpolationInfo.easingMode,
                            v0.offset, v1.offset,
                            time, v0.time, v1.time)
        }

        return offset
    }

    /**
     * Compute opacity at time for value pair.
     *
     * @param time Application time.
     * @param values Value pair.
     * @return Returns an opacity in the range[0, 1].
     */
    private fun computeOpacityAt(time: Float, values: Pair<TransitionValue?, TransitionValue?>) : Float {
        val opacity : Float

        if ((values.first == null) && (values.second == null)) {
            // With no opacity keyframes the unit is fully opaque.
            opacity = 1.0f
        } else if ((values.first != null) && (values.second == null)) {
            opacity = (values.first as TransitionOpacity).opacity
        } else if ((values.first == null) && (values.second != null)) {
            opacity = (values.second as TransitionOpacity).opacity
        } else {
            val v0 = values.first as TransitionOpacity
            val v1 = values.second as TransitionOpacity

            opacity = CGInterpolation.interpolate(this.interpolationInfo.type,
                            this.interpolationInfo.easingMode,
                            v0.opacity, v1.opacity,
                            time, v0.time, v1.time)
        }

        return opacity
    }

    /**
     * Compute blur at time for value pair.
     *
     * @param time Application time.
     * @param values Value pair.
     * @return Returns a Gaussian blur standard deviation.
     */
    private fun computeBlurAt(time: Float, values: Pair<TransitionValue?, TransitionValue?>) : Float {
        val sigma : Float

        if ((values.first == null) && (values.second == null)) {
            // With no blur keyframes the sigma is 0, so nothing is blurred.
            sigma = 0.0f
        } else if ((values.first != null) && (values.second == null)) {
            sigma = (values.first as TransitionBlur).sigma
        } else if ((values.first == null) && (values.second != null)) {
            sigma = (values.second as TransitionBlur).sigma
        } else {
            val v0 = values.first as TransitionBlur
            val v1 = values.second as TransitionBlur

            sigma = CGInterpolation.interpolate(this.interpolationInfo.type,
                            this.interpolationInfo.easingMode,
                            v0.sigma, v1.sigma,
                            time, v0.time, v1.time)
        }

        return sigma
    }

    /**
     * Compute motion blur at time for value pair.
     *
     * @param time Application time.
     * @param values Value pair.
     * @return Returns the distance on each axis of motion presented as a CGPoint.
     */
    private fun computeMotionBlurAt(time: Float, values: Pair<TransitionValue?, TransitionValue?>) : CGPoint {
        val offset : CGPoint

        if ((values.first == null) && (values.second == null)) {
            // With no motion-blur keyframes the motion distance is zero on both axes.
            offset = CGPoint.CGPointZero()
        } else if ((values.first != null) && (values.second == null)) {
            offset = (values.first as TransitionMotionBlur).offset
        } else if ((values.first == null) && (values.second != null)) {
            offset = (values.second as TransitionMotionBlur).offset
        } else {
            val v0 = values.first as TransitionMotionBlur
            val v1 = values.second as TransitionMotionBlur

            offset =
                CGInterpolation.interpolatePoint(this.interpolationInfo.type,
                        this.interpolationInfo.easingMode,
                        v0.offset, v1.offset,
                        time, v0.time, v1.time)
        }

        return offset
    }

    /**
     * Find a proper value pair at time for values list.
     *
     * @param time Application time.
     * @param values Value list (crop rect / rotate / scale / translate / ...).
     * @return Returns a proper value pair at time for values list.
     */
    private fun findEnclosingPair(time: Float, values: List<TransitionValue>)
            : Pair<TransitionValue?, TransitionValue?> {

        var v0: TransitionValue? = null
        var v1: TransitionValue? = null

        // The list must be sorted by ascending time; the end checks and the backward scan depend
        // on it. An empty list returns (null, null) and the caller uses its default.
        if (values.isEmpty()) {
            v0 = null
            v1 = null
        } else if (time <= values[0].time) {
            v0 = null
            v1 = values[0]
        } else if (time >= values.last().time) {
            v0 = values.last()
            v1 = null
        } else {
            var size = values.size
            // Here first.time < time < last.time. Scanning from the end finds the last keyframe
            // with time <= time. With duplicate times this picks the later one, so v0 and v1 never
            // share a time. For example, times [0, 0.5, 1] and time 0.7 give (0.5, 1).
            for (i in size - 1 downTo 0) {
                if (time >= values[i].time) {
                    v0 = values[i]
                    v1 = if (i + 1 < size) {
                        values[i + 1]
                    } else {
                        v0
                    }
                    break
                }
            }
        }

        return Pair(v0, v1)
    }

}
