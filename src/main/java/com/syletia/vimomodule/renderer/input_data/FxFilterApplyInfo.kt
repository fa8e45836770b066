/*
 * Describes a filter effect for rendering, tagged FX_APPLY_FILTER, holding the filter name and
 * strength.
 */
package com.syletia.vimomodule.renderer.input_data

import com.syletia.vimomodule.renderer.input_data.FxApplyInfoDefs.Companion.FX_APPLY_FILTER

class FxFilterApplyInfo(filterName: String, strength: Float) : FxApplyInfoBase() {
    var filterName: String
    /**
     * The 1.0f default is always overwritten by the constructor's strength argument.
     */
    var filterStrength: Float = 1.0f      // 필터 강도

    init {
        type = FX_APPLY_FILTER
        this.filterName = filterName
        filterStrength = strength
    }
}
