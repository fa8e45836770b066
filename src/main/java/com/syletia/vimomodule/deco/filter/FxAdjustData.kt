/*
 * Describes an adjustment filter decoration of type "filter_adjust" that may overlap others. Its
 * default action frame starts at time zero with value 1.0, and its default animation lasts half a
 * second. copy() rebuilds it from its own representation and then carries over the layer ID.
 */
package com.syletia.vimomodule.deco.filter

import com.dd.plist.NSDictionary
import com.syletia.vimomodule.VimoModuleConfig
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.frame.ActionFrameAdjust
import com.syletia.vimoutil.time.CMTime

class FxAdjustData : DecoData {

    override fun type(): String {
        return "filter_adjust"
    }

    constructor() : super()

    constructor(representation: NSDictionary) : super(representation)

    ////////////////////////////////////////////////////////////////
    // override methods
    override fun defaultActionFrame(): ActionFrameAdjust {
        return ActionFrameAdjust(CMTime.kCMTimeZero(), 1.0f)
    }

    override fun defaultAnimationDuration(): CMTime {
        return CMTime.NewWithSeconds(0.5f, VimoModuleConfig.TIME_SCALE_NANO)
    }

    override fun copy(): DecoData {
        val rep = representation()
        val copy = FxAdjustData(rep)
        copy.layerID = layerID
        return copy
    }

    override fun allowOverlap(): Boolean {
        return true
    }
}
