/*
 * Describes an adjust effect for rendering by tagging itself FX_APPLY_ADJUST and keeping the
 * result of copying the given FrameAdjust.
 */
package com.syletia.vimomodule.renderer.input_data

import com.syletia.vimomodule.frame.FrameAdjust
import com.syletia.vimomodule.renderer.input_data.FxApplyInfoDefs.Companion.FX_APPLY_ADJUST

class FxAdjustApplyInfo(frameAdjust: FrameAdjust) : FxApplyInfoBase()  {
    var adjustData: FrameAdjust
    init {
        type = FX_APPLY_ADJUST
        // Stores the result of copy() rather than the caller's object.
        adjustData = frameAdjust.copy() as FrameAdjust
    }
}
