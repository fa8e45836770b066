/*
 * Caption decoration that reuses LabelActor behaviour and exposes its data as CaptionDecoData2.
 */
package com.syletia.vimomodule.deco.Overlay.caption

import android.content.Context
import com.syletia.vimomodule.deco.Overlay.label.LabelActor

internal class CaptionDeco2(context: Context) : LabelActor(context) {

    /*******************************************************************************************************************
     *  access methods
     */
    val captionData: CaptionDecoData2
        get() {
            // The cast throws ClassCastException whenever mDecoData holds data of another class.
            return mDecoData as CaptionDecoData2
        }
}
