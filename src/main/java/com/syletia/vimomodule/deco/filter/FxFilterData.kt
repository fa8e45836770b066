/*
 * Describes an effect filter decoration of type "filter_fx" that may overlap others and has a
 * half-second default animation. copy() rebuilds it from its representation and then restores the
 * layer ID.
 */
package com.syletia.vimomodule.deco.filter

import com.dd.plist.NSDictionary
import com.syletia.vimomodule.VimoModuleConfig
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimoutil.time.CMTime

/** FxFilter 필터를 제공하는 DecoData
 *
 */
class FxFilterData : DecoData {
    /**
     * Reads and writes the inherited asset name, so the filter name and the stored asset name are
     * the same value.
     */
    var filterName: String
        get() = this.mAssetName
        set(filterName) {
            this.mAssetName = filterName
        }

    constructor() : super() {
    }

    constructor(representation: NSDictionary) : super(representation) {
    }

    /////////////////////////////
    // override functions
    override fun type(): String {
        return "filter_fx"
    }

    override fun defaultAnimationDuration(): CMTime {
        return CMTime.NewWithSeconds(0.5f, VimoModuleConfig.TIME_SCALE_NANO)
    }

    override fun copy(): DecoData {
        val rep = representation()
        val copy = FxFilterData(rep)
        copy.layerID = layerID
        return copy
    }

    override fun allowOverlap(): Boolean {
        return true
    }
}
