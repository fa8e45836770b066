/*
 * Integer type tags that FxApplyInfoBase subclasses assign to type.
 */
package com.syletia.vimomodule.renderer.input_data

class FxApplyInfoDefs {
    companion object {
        const val FX_APPLY_FILTER = 0
        const val FX_APPLY_ADJUST = 1
        const val FX_APPLY_MOSAIC = 2
    }
}
