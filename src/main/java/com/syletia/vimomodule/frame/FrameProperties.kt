/*
 * Base class for per-frame properties. Each hook here does nothing, archive() returns an empty
 * dictionary, and copy() returns null unless a subclass overrides it.
 */
package com.syletia.vimomodule.frame

import com.dd.plist.NSDictionary

/**
 * FrameProperty 기본 클래스
 */
open class FrameProperties {

    constructor() {}

    constructor(source: FrameProperties) {}

    /**
     * Calls the open unarchiveFrom during construction, so a subclass override runs before that
     * subclass's own property initialisers.
     */
    constructor(representation: NSDictionary?) {
        unarchiveFrom(representation)
    }

    ////////////////////////////////////////////////////
    open fun unarchiveFrom(source: NSDictionary?) {}

    open fun archive(): NSDictionary {
        return NSDictionary()
    }

    open fun archiveTo(target: NSDictionary) {}

    open fun copy(): FrameProperties? {
        // to override subclass
        return null
    }

    ///////////////////////////////////////
    // Interpolation
    open fun interpolate(
        type: Int,
        easeMode: Int,
        prevProperties: FrameProperties,
        nextProperties: FrameProperties,
        position: Float,
        period: Float
    ) {

    }
}
