package com.syletia.vimomodule.renderer.input_data

/**
 * Common base of the deco effect passes; type is one of FxApplyInfoDefs.FX_APPLY_*.
 */
open class FxApplyInfoBase {
    var type: Int = -1
}
