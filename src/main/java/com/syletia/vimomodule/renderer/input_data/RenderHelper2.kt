/*
 * Builds the parameter objects the renderer needs for one frame at a given time: draw options for
 * a clip's texture, the transition units active at that time, the filter, adjust and mosaic effect
 * lists, and a triangle-fan vertex array for an ellipse. The helper holds no state. Each function
 * reads clip or deco data and returns a new option or list, so the calls can come in any order.
 */
package com.syletia.vimomodule.renderer.input_data

import android.util.Log

import com.syletia.vimomodule.clip.VisualClip
import com.syletia.vimomodule.clip.transition.TransitionUnitApplication
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.Overlay.mosaic.FxMosaicData
import com.syletia.vimomodule.deco.filter.FxFilterData
import com.syletia.vimomodule.frame.ActionFrameAdjust
import com.syletia.vimomodule.frame.ActionFrameOverlay
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimomodule.resourceManager.AssetFilterManager
import com.syletia.vimomodule.resourceManager.TransitionManager
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange

import java.util.LinkedList

import kotlin.math.cos
import kotlin.math.sin

object RenderHelper2 {
    /**
     * A null clip only logs and returns an option left at its defaults, so callers still get a
     * non-null value. Photos take their source size from the texture, and other clips take it from
     * the clip's stored original size.
     */
    fun setupTextureDrawInfo(clip: VisualClip?, videoTexture: VMSurfaceTexture, defaultBgColor: ColorInfo): TextureApplyOption {
        val applyInfo = TextureApplyOption()
        if (clip == null) {
            Log.d("vmdebug", "something wrong")
        }
        else
        {
            val size = if (clip.isPhoto) videoTexture.size else clip.mOrgSize
            applyInfo.mSrcSize = size.copy()
            applyInfo.bgColor2 = defaultBgColor
            applyInfo.imageSize = clip.getRect().size
            applyInfo.mRotation = clip.getRotation()
            applyInfo.mFlip = clip.getFlip()
            applyInfo.mPosition = clip.getTranslate()
            applyInfo.mCropRect = clip.mCropRect.copy()
            applyInfo.mAdjust = clip.mAdjust
            applyInfo.mFilterName = clip.mFilterName
            applyInfo.mFilterStrength = clip.mFilterStrength
        }
        return applyInfo
    }

    /**
     * The start transition is active from the clip's display start for durationInAfterClip. The
     * end transition is active from its own start time for durationInBeforeClip. Only transitions
     * backed by a JSON resource count. When both windows hold the time, the end transition's front
     * units overwrite the start's back units because the end transition is checked second.
     */
    fun setupTransitionApplyInfo(time: CMTime, clip: VisualClip): TransitionApplyOption {
        val applyInfo = TransitionApplyOption()
        var hasProcessed = false
        val startTransition = clip.getStartTransition()
        val endTransition = clip.getEndTransition()
        if (startTransition != null) {
            val timeRange = CMTimeRange.Make(clip.mDisplayTimeRange.start, startTransition.durationInAfterClip())
            if (timeRange.containsTime(time) && startTransition.isResourceJSON) {
                hasProcessed = true
                val spec = TransitionManager.getJSONSpecByName(startTransition.mType)
                if (spec != null) {
                    val pos = startTransition.normalizedPos(time)
                    applyInfo.units = spec.applyBackUnit(pos).toMutableList()
                }
            }
        }
        if (endTransition != null) {
            val timeRange = CMTimeRange.Make(endTransition.mStartTime, endTransition.durationInBeforeClip())
            if (timeRange.containsTime(time) && endTransition.isResourceJSON) {
                hasProcessed = true
                val spec = TransitionManager.getJSONSpecByName(endTransition.mType)
                if (spec != null) {
                    val pos = endTransition.normalizedPos(time)
                    applyInfo.units = spec.applyFrontUnit(pos).toMutableList()
                }
            }
        }
        // A default unit is added only when no window matched. If a window matched but its spec
        // was not found, units stay empty.
        if (!hasProcessed && applyInfo.units.isEmpty()) {
            applyInfo.units.add(TransitionUnitApplication())
        }
        return applyInfo
    }

    /**
     * Results keep the input order. Items are skipped when their range excludes the time or their
     * type is neither filter_fx nor filter_adjust. A filter is kept only if its name is registered
     * and its strength at that time is above zero.
     */
    fun genFxApplyInfo(time: CMTime, filterDataList: List<DecoData>): List<FxApplyInfoBase> {
        val latestApplyInfos = LinkedList<FxApplyInfoBase>()
        for (res in filterDataList) {
            if (!res.containsTime(time))
                continue
            when (res.type()) {
                "filter_fx" -> {
                    // The cast relies on the type string, and a mismatch throws
                    // ClassCastException.
                    val fxFilterResData = res as FxFilterData
                    val filterName = fxFilterResData.filterName
                    val fxFilterFrame = fxFilterResData.genActionFrameProper(time)
                    if (AssetFilterManager.shared().checkFilterName(filterName) && fxFilterFrame.mValue > 0f) {
                        latestApplyInfos.add(FxFilterApplyInfo(filterName, fxFilterFrame.mValue))
                    }
                }
                "filter_adjust" -> {
                    val adjustFrame = res.genActionFrameProper(time) as ActionFrameAdjust
                    if (adjustFrame.mAdjust.needApply()) {
                        latestApplyInfos.add(FxAdjustApplyInfo(adjustFrame.mAdjust))
                    }
                }
            }
        }
        return latestApplyInfos
    }

    /**
     * Unlike genFxApplyInfo, this makes no time-range check, so every mosaic item yields one entry
     * with its frame at that time.
     */
    fun genFxMosaicApplyInfo(time: CMTime, mosaicDataList: List<FxMosaicData>, aspectRatio: Float): List<FxMosaicApplyInfo> {
        val latestApplyInfos = LinkedList<FxMosaicApplyInfo>()
        for (res in mosaicDataList) {
            val actionFrame = res.genActionFrameProper(time) as ActionFrameOverlay
            latestApplyInfos.add(FxMosaicApplyInfo(res.mMosaicType, res.mMosaicShape, res.mosaicRadius, actionFrame, aspectRatio))
        }
        return latestApplyInfos
    }
    // Center point followed by nSegment + 1 rim points; the last one repeats the first to close the fan.
    fun genGLEllipsePath(radiusX: Float, radiusY: Float, nSegment: Int): FloatArray? {
        if (nSegment < 1) {
            return null
        }
        var index = 0
        var radian = 0.0
        val step: Double = 2.0 * Math.PI / nSegment
        // Each vertex takes two floats. With nSegment 4 that is 12 floats: the center, then rim
        // points at 0, 90, 180, 270 and 360 degrees, starting at (radiusX, 0) and running
        // counterclockwise.
        val path = FloatArray((nSegment + 2) * 2)
        path[index++] = 0f
        path[index++] = 0f
        for (i in 0 .. nSegment) {
            path[index++] = radiusX * cos(radian).toFloat()
            path[index++] = radiusY * sin(radian).toFloat()
            radian += step
        }
        return path
    }
}
