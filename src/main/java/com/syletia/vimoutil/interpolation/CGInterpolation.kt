package com.syletia.vimoutil.interpolation

import android.util.Log
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize

/**
 * Calculate interim values between two different values using a predefined (calculated) function.
 */
object CGInterpolation {

    const val PI = 3.1415927f
    /**
     * This is half of PI as a Float, used for quarter-period sine arguments.
     */
    const val PI_2 = 1.5707964f

    // Interpolation types
    /** Linear interpolation.  */
    const val TYPE_LINEAR = 0
    /** Quadratic interpolation.  */
    const val TYPE_QUAD = 1 // time * time
    /** Cubic interpolation.  */
    const val TYPE_CUBIC = 2
    /** Quartic interpolation.  */
    const val TYPE_QUART = 3
    /** Sinusoidal interpolation.  */
    const val TYPE_SINE = 4
    /** Circular interpolation.  */
    const val TYPE_CIRCULAR = 5
    /** Quintic interpolation.  */
    const val TYPE_QUINTIC = 6
    /** Exponential interpolation.  */
    const val TYPE_EXP = 7
    /** Elastic interpolation.  */
    const val TYPE_ELASTIC = 8
    /** Interpolation to go back and forth.  */
    const val TYPE_BACK = 9
    /** Bounce interpolation.  */
    const val TYPE_BOUNCE = 10


    // Easing modes
    /** Easing in.  */
    const val EASE_IN = 0
    /** Easing out.  */
    const val EASE_OUT = 1
    /** Easing in and out.  */
    const val EASE_INOUT = 2


    /**
     * Calculate point interpolation.
     *
     * @param type - one of the types described above
     * @param easeMode - one of the ease above
     * @param startPoint - start point (x, y) to begin interpolation
     * @param endPoint - end point (x, y) to end interpolation
     * @param pos - current position (x)
     * @param posMin - position at the beginning (x)
     * @param posMax - position in the end (x)
     * @return interpolated point (x, y)
     */
    fun interpolatePoint(type: Int, easeMode: Int, startPoint: CGPoint, endPoint: CGPoint, pos:Float, posMin:Float, posMax:Float): CGPoint {
        // This rescales pos to 0..1 and then uses period 1. posMax must differ from posMin,
        // because equal values divide by zero. For example, pos 30 in 20..40 gives 0.5.
        val unitPos = (pos - posMin) / (posMax - posMin)
        return interpolatePoint(type, easeMode, startPoint, endPoint, unitPos, 1f)
    }

    /**
     * Calculate point interpolation.
     *
     * @param type - one of the types described above
     * @param easeMode - one of the ease above
     * @param startPoint - start point (x, y) to begin interpolation
     * @param endPoint - end point (x, y) to end interpolation
     * @param pos - current position
     * @param period - final position (x)
     * @return interpolated point (x, y)
     */
    fun interpolatePoint(type: Int, easeMode: Int, startPoint: CGPoint, endPoint: CGPoint, pos:Float, period:Float): CGPoint {
        // Both axes share one eased ratio, so the point always stays on the line through
        // startPoint and endPoint, even when a curve overshoots past either end.
        return CGPoint.CGPointMake(interpolate(type, easeMode, startPoint.x, endPoint.x, pos, period),
                                   interpolate(type, easeMode, startPoint.y, endPoint.y, pos, period))
    }

    /**
     * Calculate size interpolation.
     *
     * @param type - one of the types described above
     * @param easeMode - one of the ease above
     * @param startSize - start point (width, height) to begin interpolation
     * @param endSize - end point (width, height) to end interpolation
     * @param pos - current position (width)
     * @param posMin - position at the beginning (width)
     * @param posMax - position in the end (width)
     * @return interpolated size(width, height)
     */
    fun interpolateSize(type: Int, easeMode: Int, startSize: CGSize, endSize: CGSize, pos:Float, posMin:Float, posMax:Float): CGSize {
        val unitPos = (pos - posMin) / (posMax - posMin)
        return interpolateSize(type, easeMode, startSize, endSize, unitPos, 1f)
    }

    /**
     * Calculate size interpolation.
     *
     * @param type - one of the types described above
     * @param easeMode - one of the ease above
     * @param startSize - start point (width, height) to begin interpolation
     * @param endSize - end point (width, height) to end interpolation
     * @param pos - current position (x)
     * @param period - final position (x)
     * @return interpolated size point (width, height)
     */
    fun interpolateSize(type: Int, easeMode: Int, startSize: CGSize, endSize: CGSize, pos:Float, period:Float): CGSize {
        return CGSize.CGSizeMake(interpolate(type, easeMode, startSize.width, endSize.width, pos, period),
                                 interpolate(type, easeMode, startSize.height, endSize.height, pos, period))
    }

    /**
     * Calculate rect interpolation. (rect: origin and size)
     *
     * @param type - one of the types described above
     * @param easeMode - one of the ease above
     * @param startRect - start rect(origin and size) to begin interpolation
     * @param endRect - end rect(origin and size) to end interpolation
     * @param pos - current position (x)
     * @param posMin - position at the beginning (x)
     * @param posMax - position in the end (x)
     * @return interpolated rect (origin and size)
     */
    fun interpolateRect(type: Int, easeMode: Int, startRect: CGRect, endRect: CGRect, pos: Float, posMin: Float, posMax: Float): CGRect {
        val unitPos = (pos - posMin) / (posMax - posMin)
        return interpolateRect(type, easeMode, startRect, endRect, unitPos, 1f)
    }

    /**
     * Calculate rect interpolation. (rect: origin and size)
     *
     * @param type - one of the types described above
     * @param easeMode - one of the ease above
     * @param startRect - start rect(origin and size) to begin interpolation
     * @param endRect - end rect(origin and size) to end interpolation
     * @param pos - current position
     * @param period - final position (x)
     * @return interpolated rect (origin and size)
     */
    fun interpolateRect(type: Int, easeMode: Int, startRect: CGRect, endRect: CGRect, pos:Float, period:Float): CGRect {
        // A new CGRect is returned. Origin and size are eased independently with the same curve
        // and ratio.
        val posValue = CGRect()
        posValue.origin = interpolatePoint(type, easeMode, startRect.origin, endRect.origin, pos, period)
        posValue.size = interpolateSize(type, easeMode, startRect.size, endRect.size, pos, period)
        return posValue
    }

    /**
     * The loop length comes from ipValues, so startValues and endValues must be at least as long.
     * Results are written into ipValues in place.
     */
    fun interpolate(type: Int, easeMode: Int, startValues: FloatArray, endValues: FloatArray,
                    ipValues: FloatArray, pos: Float, period: Float) {
        val elementCount = ipValues.size
        for (i in 0 until elementCount) {
            ipValues[i] = interpolate(type, easeMode, startValues[i], endValues[i], pos, period)
        }
    }

    /**
     * For example, posCur 50 in -100..100 gives pos 0.75, and linear from -1 to 1 then gives 0.5.
     */
    fun interpolate(type: Int, easeMode: Int, startValue: Float, endValue: Float, posCur: Float, posMin: Float, posMax: Float): Float {
        val pos = (posCur - posMin) / (posMax - posMin)
        return interpolate(type, easeMode, startValue, endValue, pos, 1f)
    }

    /**
     * Calculate scalar interpolation.
     *
     * @param type - one of the types described above
     * @param easeMode - one of the ease above
     * @param startValue - start position (x)
     * @param endValue - end position (x)
     * @param pos - current position
     * @param period - final position
     * @return interpolated scalar value
     */
    fun interpolate(type: Int, easeMode: Int, startValue: Float, endValue: Float, pos:Float, period:Float): Float {
        // make sure the period is positive
        if(period <= 0){
            // A zero or negative period would divide by zero or reverse the ratio, so the value
            // stays at the start.
            return startValue
        }
        // The ratio is never clamped. A pos beyond period extrapolates, so linear with pos 1.5 and
        // period 1 gives start + 1.5 * delta.
        var ratio = pos / period
        val delta = endValue - startValue
        // An unknown type makes the ratio 0, so the result is always startValue.
        when (type) {
            TYPE_QUAD -> ratio = computeQuadratic(ratio, easeMode)
            TYPE_CUBIC -> ratio = computeCubic(ratio, easeMode)
            TYPE_QUART -> ratio = computeQuartic(ratio, easeMode)
            TYPE_QUINTIC -> ratio = computeQuintic(ratio, easeMode)
            TYPE_SINE -> ratio = computeSine(ratio, easeMode)
            TYPE_CIRCULAR -> ratio = computeCircular(ratio, easeMode)
            TYPE_EXP -> ratio = computeExp(ratio, easeMode)
            TYPE_ELASTIC -> ratio = computeElastic(ratio, easeMode)
            TYPE_BACK -> ratio = computeBack(ratio, easeMode)
            TYPE_BOUNCE -> ratio = computeBounce(ratio, easeMode)
            // Linear ignores easeMode, so any ease value gives the same result.
            TYPE_LINEAR -> ratio = computeLinear(ratio)
            else -> ratio = 0.0f
        }
        // For example, start 10, end 30, quad ease-in at ratio 0.5 gives 0.25, so the result is 10
        // + 20 * 0.25 = 15.
        return startValue + delta * ratio
    }

    /**
     * Use cubic functions.
     */
    private fun computeCubic(pos: Float, easeType: Int): Float {
        val resultPos: Float
        when (easeType){
            EASE_IN ->
                resultPos = Math.pow(pos.toDouble(), 3.0).toFloat()

            EASE_OUT ->
                resultPos = Math.pow((pos-1.0f).toDouble(), 3.0).toFloat()+1.0f

            EASE_INOUT ->
                resultPos = if(pos < 0.5f){
                    4.0f * Math.pow(pos.toDouble(), 3.0).toFloat()
                } else {
                    4.0f * (Math.pow((pos - 1.0f).toDouble(), 3.0).toFloat()) + 1.0f
                }

            else ->
                // should not be happened
                resultPos = 0.0f
        }
        return resultPos
    }

    /**
     * Get quartic factor for the position of a moving object.
     */
    private fun computeQuartic(pos: Float, easeType: Int): Float {
        val resultPos: Float
        when (easeType){
            EASE_IN ->
                resultPos = Math.pow(pos.toDouble(), 4.0).toFloat()

            EASE_OUT ->
                resultPos = 1f - Math.pow((pos-1.0f).toDouble(), 4.0).toFloat()

            EASE_INOUT ->
                resultPos = if(pos < 0.5f){
                    // The factor 8 is 2^3, chosen so the first half reaches 0.5 at pos 0.5 (8 *
                    // 0.0625 = 0.5).
                    8.0f * Math.pow(pos.toDouble(), 4.0).toFloat()
                } else {
                    -8.0f * Math.pow((pos - 1.0f).toDouble(), 4.0).toFloat() + 1.0f
                }

            else ->
                // should not be happened
                resultPos = 0.0f
        }
        return resultPos
    }

    /**
     * Use quintic functions.
     */
    private fun computeQuintic(pos: Float, easeType: Int): Float {
        val resultPos: Float
        when (easeType){
            EASE_IN ->
                resultPos = Math.pow(pos.toDouble(), 5.0).toFloat()

            EASE_OUT ->
                resultPos = Math.pow((pos-1.0f).toDouble(), 5.0).toFloat()+1.0f

            EASE_INOUT ->
                resultPos = if(pos < 0.5f){
                    // The factor 16 is 2^4, chosen so the first half reaches 0.5 at pos 0.5 (16 *
                    // 0.03125 = 0.5).
                    16.0f * Math.pow(pos.toDouble(), 5.0).toFloat()
                } else {
                    16.0f * Math.pow((pos - 1.0f).toDouble(), 5.0).toFloat() + 1.0f
                }

            else ->
                // should not be happened
                resultPos = 0.0f
        }
        return resultPos
    }

    /**
     * Use trigonometric functions.
     */
    private fun computeSine(pos: Float, easeType: Int): Float {
        return when (easeType){
            EASE_IN ->
                 1.0f + Math.sin(((pos - 1.0f) * PI_2).toDouble()).toFloat()

            EASE_OUT ->
                Math.sin((pos * PI_2).toDouble()).toFloat()

            EASE_INOUT ->
                .5f * (1.0f - Math.cos((pos * PI).toDouble()).toFloat())
            else ->
                // should not be happened
                0.0f

        }
    }

    /**
     * Use a circular function.
     */
    private fun computeCircular(pos: Float, easeType: Int): Float {
        val resultPos: Float
        when (easeType){
            // The square root needs pos within 0..1. Outside that range its argument is negative
            // and the result is NaN.
            EASE_IN -> resultPos = 1.0f - Math.sqrt((1.0f - pos * pos).toDouble()).toFloat()
            EASE_OUT -> resultPos = Math.sqrt(((2.0f - pos) * pos).toDouble()).toFloat()
            EASE_INOUT -> resultPos = if (pos < 0.5f) {
                .5f * (1.0f - Math.sqrt((1.0f - 4.0f * pos * pos).toDouble()).toFloat())
            } else {
                .5f * (Math.sqrt((-(2.0f * pos - 3.0f) * (2.0f * pos - 1.0f)).toDouble()).toFloat() + 1.0f)
            }
            else -> resultPos = 0.0f
        }
        return resultPos
    }

    /**
     * Use exponential functions.
     */
    private fun computeExp(pos: Float, easeType: Int): Float {
        val resultPos: Float
        when (easeType) {
            // 2^(10*(0-1)) is about 0.000977 rather than 0, so pos 0 is returned as is to start
            // exactly at startValue.
            EASE_IN -> resultPos = if (pos == 0f) {
                pos
            } else {
                Math.pow(2.0, (10 * (pos - 1)).toDouble()).toFloat()
            }
            // 1 - 2^-10 is about 0.999, so pos 1 is returned as is to land exactly on endValue.
            EASE_OUT -> resultPos = if (pos == 1f) {
                pos
            } else {
                1.0f - Math.pow(2.0, (-10.0f * pos).toDouble()).toFloat()
            }
            EASE_INOUT ->
                resultPos = if (pos == 0f || pos ==1.0f ){
                    pos
                } else if (pos < 0.5f){
                    .5f * Math.pow(2.0, (20.0f * pos - 10.0f).toDouble()).toFloat()
                } else {
                    -.5f * Math.pow(2.0, (-20.0f * pos + 10.0f).toDouble()).toFloat() + 1.0f
                }
            else -> resultPos = 0.0f
        }
        return resultPos
    }

    /**
     * Use elastic functions.
     */
    private fun computeElastic(pos: Float, easeType: Int): Float {
        val resultPos: Float
        when (easeType) {
            // The sine term is 1 at pos 1 and the exponential term is 2^-10 at pos 0, so the curve
            // runs from 0 to 1 while oscillating.
            EASE_IN -> resultPos = Math.sin((13.0f * PI_2 * pos).toDouble()).toFloat() * Math.pow(2.0, (10.0f * (pos - 1.0f)).toDouble()).toFloat()
            EASE_OUT -> resultPos = Math.sin((-13.0f * PI_2 * (pos + 1.0f)).toDouble()).toFloat() * Math.pow(2.0, (-10.0f * pos).toDouble()).toFloat() + 1.0f
            EASE_INOUT -> resultPos = if (pos < 0.5f) {
                .5f * (Math.sin((+13.0f * PI_2 * (2.0f * pos)).toDouble()).toFloat() * Math.pow(2.0, (10.0f * (2.0f * pos - 1.0f)).toDouble())
                        .toFloat())
            } else {
                .5f * (Math.sin((-13.0f * PI_2 * (2.0f * pos - 1.0f + 1.0f)).toDouble()).toFloat()
                        * Math.pow(2.0, (-10.0f * (2.0f * pos - 1.0f)).toDouble()).toFloat() + 2.0f)
            }
            else -> resultPos = 0.0f
        }
        return resultPos
    }

    /**
     * Use back functions.
     */
    private fun computeBack(pos: Float, easeType: Int): Float {
        val resultPos: Float
        when (easeType) {
            // Back dips below zero before rising. At pos 0.5 it gives 0.125 - 0.5 = -0.375, so the
            // result goes past startValue.
            EASE_IN -> resultPos = Math.pow(pos.toDouble(), 3.0).toFloat() - pos * Math.sin((PI * pos).toDouble()).toFloat()

            EASE_OUT -> {
                val f = 1.0f - pos
                resultPos = 1.0f - (Math.pow(f.toDouble(), 3.0).toFloat() - f * Math.sin((PI * f).toDouble()).toFloat())
            }

            EASE_INOUT ->

                if (pos < 0.5f) {
                    val f = 2.0f * pos
                    resultPos = .5f * (Math.pow(f.toDouble(), 3.0).toFloat() - f * Math.sin((PI * f).toDouble()).toFloat())
                } else {
                    val f = 1.0f - (2.0f * pos - 1.0f)
                    resultPos = .5f * (1.0f - (Math.pow(f.toDouble(), 3.0).toFloat() - f * Math.sin((PI * f).toDouble()).toFloat())) + .5f
                }
            else -> resultPos = 0.0f
        }
        return resultPos
    }

    private fun computeBounce(pos: Float, easeType: Int): Float {
        return when(easeType){
            EASE_IN ->
                computeBounceEaseIn(pos)

            EASE_OUT ->
                computeBounceEaseOut(pos)

            // Each half squeezes a full bounce curve into half the time and half the height. The
            // halves meet at 0.5.
            EASE_INOUT ->
                if (pos < 0.5f) {
                    .5f * computeBounceEaseIn(pos * 2.0f)
                } else {
                    .5f * computeBounceEaseOut(pos * 2.0f - 1.0f) + 0.5f
                }
            else ->
                // should not be happened
                0.0f

        }
    }

    private fun computeBounceEaseOut(pos: Float): Float {
        var resultPos = pos
        // Each piece reaches exactly 1 at its left edge (1/2.75, 2/2.75 and 0.9), which makes the
        // bounces. For example, 7.5625 is 2.75 squared, so at 1/2.75 the first arc gives 1. The
        // last piece also gives 1 at pos 1.
        if (resultPos < 1.0f / 2.75f) {
            resultPos = 7.5625f * resultPos * resultPos
        } else if (resultPos < 2.0f / 2.75f) {
            resultPos = 9.075f * resultPos * resultPos - 9.9f * resultPos + 3.4f
        } else if (resultPos < 0.9f) {
            resultPos = 12.066482f * resultPos * resultPos - 19.635458f * resultPos + 8.898061f
        } else {
            resultPos = 10.8f * resultPos * resultPos - 20.52f * resultPos + 10.72f
        }
        return resultPos
    }

    /**
     * This mirrors the ease-out curve in time and value, f(p) = 1 - out(1 - p), so the bounces
     * happen near the start.
     */
    private fun computeBounceEaseIn(pos: Float): Float {
        var resultPos = 1.0f - pos
        resultPos = 1.0f - computeBounceEaseOut(resultPos)
        return resultPos
    }

    private fun computeLinear(pos: Float): Float {
        return pos
    }

    /**
     * Use quadratic functions.
     */
    private fun computeQuadratic(pos: Float, easeType: Int): Float {
        val resultPos: Float
        when (easeType) {
            EASE_IN -> resultPos = pos * pos
            EASE_OUT -> resultPos = -pos * (pos - 2.0f)
            // The second half is -2p^2 + 4p - 1. It gives 0.5 at pos 0.5 and 1 at pos 1.
            EASE_INOUT -> resultPos = if (pos < 0.5f) {
                2.0f * pos * pos
            } else {
                -2.0f * pos * (pos - 2.0f) - 1.0f
            }
            else -> resultPos = 0.0f
        }
        return resultPos
    }

    /**
     * The results are only logged, not checked. The expected values are 20, 0, 0.5, -0.5, -1, 1,
     * 0.7 and -0.8.
     */
    fun unitTest(){
        val v1 = interpolate(TYPE_LINEAR, EASE_IN, 0f,100f, 20.0f,0.0f, 100f)
        val v2 = interpolate(TYPE_LINEAR, EASE_IN, -1f, 1f, 0.0f, -100f, 100f)
        val v3 = interpolate(TYPE_LINEAR, EASE_IN, -1f, 1f, 50.0f, -100f, 100f)
        val v4 = interpolate(TYPE_LINEAR, EASE_IN, -1f, 1f, -50.0f, -100f, 100f)
        val v5 = interpolate(TYPE_LINEAR, EASE_IN, -1f, 1f, -100f, -100f, 100f)
        val v6 = interpolate(TYPE_LINEAR, EASE_IN, -1f, 1f, 100f, -100f, 100f)
        val v7 = interpolate(TYPE_LINEAR, EASE_IN, -1f, 1f, 70f, -100f, 100f)
        val v8 = interpolate(TYPE_LINEAR, EASE_IN, -1f, 1f, -80f, -100f, 100f)
        Log.d("tester", " values = $v1, $v2, $v3, $v4, $v5, $v6, $v7, $v8")
    }

}
