/*
 * Shared constants for transitions, including the resource type strings that
 * TransitionInfo.resourceType is compared against.
 */
package com.syletia.vimomodule.resourceManager

object TransitionCommonDefs {

    const val TIME_ADJUST_UNIT = 0.1f
    const val TRANSITION_NONE = "transition_none"
    const val RESOURCE_NONE = "NONE"
    const val RESOURCE_SWF = "SWF"
    const val RESOURCE_JSON = "JSON"
}
