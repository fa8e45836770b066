/*
 * Groups the transitions of one pack as read from the catalog JSON. TransitionManager sets
 * iconResID and may overwrite displayName after parsing.
 */
package com.syletia.vimomodule.resourceManager

import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPProduct

class TransitionPack {
    var packName: String = "noname"
    var displayName: String = "noname"
    var iconName: String = "noname"
    var resourceType: String = "none"   // SWF/JSON/none
    var supportType: String = "Free"    // Free/Paid
    var transitionList: ArrayList<TransitionInfo> = ArrayList()

    var iconResID: Int = 0

    /**
     * Returns the position of the first item with that name, or -1 if none matches.
     */
    fun indexOfItem(name: String): Int {
        for ((i, transition) in transitionList.withIndex()) {
            if (transition.name == name)
                return i
        }
        return -1
    }

    /**
     * Same single product check as TransitionInfo, so paid packs and paid items unlock together.
     */
    fun isAvailable(): Boolean {
        return supportType != "Paid" || IAPProduct.shared().isProductAvailable("com.syletia.graphic_transition")
    }
}
