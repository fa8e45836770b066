/*
 * Overlay decoration data for a mosaic effect: a type (blur or pixel), a shape (oval or rectangle)
 * and a radius, stored on top of the OverlayDecoData fields. applyRepresentation reads the three
 * values from a plist NSDictionary after the superclass reads its own, and representation writes
 * them into the superclass dictionary. A missing key falls back to blur, oval or RADIUS_DEF. copy
 * round-trips through representation and then sets the layer ID on the new object.
 */
package com.syletia.vimomodule.deco.Overlay.mosaic

import com.dd.plist.NSDictionary
import com.dd.plist.NSNumber
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoType
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGSize

class FxMosaicData : OverlayDecoData {

    var mMosaicType: Int = TYPE_BLUR
    var mMosaicShape: Int = SHAPE_OVAL
    // 0 so no initialiser runs after the super constructor's applyRepresentation; both
    // constructors set the radius
    var mosaicRadius: Float = 0f

    companion object {
        // bluring type
        const val TYPE_BLUR = 0
        const val TYPE_PIXEL = 1

        // mosaic shape
        const val SHAPE_OVAL = 0
        const val SHAPE_RECT = 1

        const val kMosaicType = "MosaicType"
        const val kMosaicShape = "MosaicShape"
        const val kMosaicRadius = "MosaicRadius"

        /**
         * Radius runs 0..1 with default 1 and step 0.02, which gives 50 steps; values read from a
         * dictionary are stored as read, without clamping.
         */
        const val RADIUS_MIN = 0f
        const val RADIUS_MAX = 1f
        const val RADIUS_DEF = 1f
        const val RADIUS_UNIT = 0.02f
    }

    /*******************************************************************************************************************
     *  initialize
     */
    constructor() {
        mMosaicType = TYPE_BLUR
        mMosaicShape = SHAPE_OVAL
        mosaicRadius = RADIUS_DEF
    }

    constructor(representation: NSDictionary) : super(representation)

    /*******************************************************************************************************************
     * base Deco methods
     */
    override fun canResizeAspect(): Boolean {
        return true
    }

    override fun canResizeFree(): Boolean {
        return true
    }

    override fun canRotate(): Boolean {
        return true
    }

    override fun isEditable(): Boolean {
        return true
    }

    /**
     * The ratio comes from the mValue of the action frame at the given time, not from actualSize.
     */
    override fun aspectRatio(time: CMTime): Float {
        // get sizeRatio
        val actionFrame = genActionFrameProper(time)

        return actionFrame.mValue
    }

    override fun type(): String {
        return DecoType.DECO_TYPE_FX_MOSAIC
    }

    /**
     * Reports a fixed unit size.
     */
    override fun actualSize(): CGSize {
        return CGSize.CGSizeMake(1.0f, 1.0f)
    }

    /**
     * Cloning through representation() means the copy holds exactly the keys that representation
     * writes; the layer ID is set separately after construction.
     */
    override fun copy(): DecoData {

        // self data
        val cloneData: FxMosaicData = FxMosaicData(representation())

        // overlay data
        cloneData.setLayerID(getLayerID())

        return cloneData
    }

    override fun applyRepresentation(representation: NSDictionary?) {
        // applyRepresentation - super to sub
        super.applyRepresentation(representation)

        // With a null dictionary only the superclass runs, and the mosaic fields keep their
        // current values.
        if (representation != null) {
            var type: NSNumber
            if (representation.containsKey(kMosaicType)) {
                // Each present key must hold an NSNumber; any other plist type makes the cast
                // throw ClassCastException.
                type = representation.get(kMosaicType) as NSNumber
                mMosaicType = type.intValue()
            } else {
                mMosaicType = TYPE_BLUR
            }
            if (representation.containsKey(kMosaicShape)) {
                type = representation.get(kMosaicShape) as NSNumber
                mMosaicShape = type.intValue()
            } else {
                mMosaicShape = SHAPE_OVAL
            }
            val radius: NSNumber
            if (representation.containsKey(kMosaicRadius)) {
                radius = representation.get(kMosaicRadius) as NSNumber
                mosaicRadius = radius.floatValue()
            } else {
                mosaicRadius = RADIUS_DEF
            }
        }
    }

    /**
     * Adds the three mosaic keys to the dictionary built by the superclass; dd-plist's put wraps
     * the plain Int and Float values as NSNumber.
     */
    override fun representation(): NSDictionary {
        // representation - sub to super
        val repre = super.representation()

        repre.put(kMosaicType, mMosaicType)
        repre.put(kMosaicShape, mMosaicShape)
        repre.put(kMosaicRadius, mosaicRadius)

        return repre
    }
}
