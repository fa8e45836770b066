/*
 * Describes one transition item as Gson builds it from the transition list. Defaults remain for
 * fields missing from the JSON, and TransitionManager later fills in iconResID and may overwrite
 * displayName.
 */
package com.syletia.vimomodule.resourceManager

import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPProduct

class TransitionInfo {
    var name: String = "noname"
    var packName: String = "noname"
    var displayName: String = "noname"
    var iconName: String = "noname"
    var supportType: String = "Free"    // Free/Paid
    var actionType: String = "code"
    var resourceType: String = "JSON"   // JSON/SWF
    var requireClipOverlap: Boolean = false
    var defaultDuration: Float = 2.0f
    var minDuration: Float = 1.0f
    var maxDuration: Float = 4.0f
    var beforeRatio: Float = 0.5f
    var hasSound: Boolean = false
    var soundFxID: String = "none"
    var fileName: String = "noname"

    var iconResID: Int = 0

    /**
     * Any supportType other than "Paid" counts as available. Paid items depend on a single shared
     * in-app product.
     */
    fun isAvailable(): Boolean {
        return supportType != "Paid" || IAPProduct.shared().isProductAvailable("com.syletia.graphic_transition")
    }
}
