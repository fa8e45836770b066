/*
 * Carries one clip's draw settings from setupTextureDrawInfo to the renderer. Every field except
 * the filter strength starts null, so a null clip leaves them unset.
 */
package com.syletia.vimomodule.renderer.input_data

import android.graphics.Matrix

import com.syletia.vimomodule.frame.FrameAdjust
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize

class TextureApplyOption
{
    var imageSize: CGSize? = null
    var mSrcSize: CGSize? = null
    var mRotation: Matrix? = null
    var mFlip: Matrix? = null
    var mCropRect: CGRect? = null
    var mPosition: CGPoint? = null
    var bgColor2: ColorInfo? = null
    var mAdjust: FrameAdjust? = null
    var mFilterName: String? = null
    var mFilterStrength = 1f

    // With the default strength of 1, setting a filter name alone turns filtering on.
    fun useFilter() : Boolean {
        return mFilterName != null && mFilterStrength > 0f
    }
}
