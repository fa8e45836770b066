/*
 * Holds template actor data that pins a template to an anchor string and fits it to the frame's
 * aspect ratio. The anchor is read from the Position entry, written back by representation(), and
 * carried through copy() by that representation. updateActionFrame turns a ratio into a centre and
 * scale on the first action frame, which is cast to an overlay frame.
 */
package com.syletia.vimomodule.deco.Overlay.template

import com.dd.plist.NSDictionary
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData
import com.syletia.vimomodule.frame.ActionFrame
import com.syletia.vimomodule.frame.ActionFrameOverlay
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGPoint
import kotlin.math.max

/**
 * 위치를 정의할수있고 자동으로 복수 스케일의 비율에 맞추는 기능이 있는 actor
 */
class TemplateActorData(representation: NSDictionary) : ActorData(representation) {

    /**
     * Falls back to "CC" when the Position key is absent; any value that is present is kept in its
     * string form.
     */
    private var mPosition: String? = (representation as Map<*, *>)[TemplateActorKey_Position]?.toString() ?: TemplateActor_DefaultPosition

    override fun type(): String {
        return "template"
    }

    fun updateActionFrame(aspectRatio: Float) {
        val position = mPosition ?: return
        val newCenter = CGPoint.CGPointMake(0.5f, 0.5f)
        // scale is height over width. A ratio of 0.5 gives 2.0, and the frame is enlarged to 2. A
        // ratio of 2.0 gives 0.5, which max later lifts to 1.
        val scale = 1.0f / aspectRatio

        if (scale > 1.0f) {
            // x축으로 확대 했을때
            // 원래 비율에 안 맞는다면 x방향 이동
            val offset_x = (scale - 1.0f) / 2.0f
            // For example, scale 2 gives an offset of 0.5, so an anchor containing L moves the
            // centre x to 1.0. L is checked before R, so it wins when both appear.
            if (position.contains("L"))
                newCenter.x += offset_x
            else if (position.contains("R"))
                newCenter.x -= offset_x
        }

        if (scale < 1.0f) {
            // y축으로 확대 했을때
            // y방향 이동
            val offset_y = (1.0f - scale) / 2.0f
            if (position.contains("B"))
                // For example, scale 0.5 gives an offset of 0.25, which becomes 0.5 after dividing
                // by scale, so B moves the centre y to 0.0. B wins over T.
                newCenter.y -= offset_y / scale
            else if (position.contains("T"))
                newCenter.y += offset_y / scale
        }

        val actionFrame = this.firstActionFrame() as ActionFrameOverlay
        actionFrame.mTransform.mPosition = newCenter
        actionFrame.mTransform.mScale = max(1.0f, scale)
    }

    ////////////////////////////////////////////////////////
    // override functions
    override fun init() {
        super.init()

        mPosition = TemplateActor_DefaultPosition
    }

    override fun defaultActionFrame(): ActionFrame {
        return ActionFrameOverlay.newWithTime(CMTime.kCMTimeZero(), CGPoint.CGPointMake(0.5f, 0.5f), 0.0f, 1.0f, 1.0f)
    }

    override fun allowOverlap(): Boolean {
        return true
    }

    override fun applyRepresentation(representation: NSDictionary) {
        super.applyRepresentation(representation)

        mPosition = if (representation.containsKey(TemplateActorKey_Position)) {
            (representation as Map<*, *>)[TemplateActorKey_Position]!!.toString()
        }
        else
            TemplateActor_DefaultPosition
    }

    override fun representation(): NSDictionary {
        val rep = super.representation()
        rep.put(TemplateActorKey_Position, mPosition)

        return rep
    }

    override fun isEditable(): Boolean {
        return false
    }

    override fun copy(): DecoData {
        val copy = TemplateActorData(representation())
        copy.setLayerID(layerID)
        return copy
    }

    companion object {
        val TemplateActorKey_Position = "Position"
        val TemplateActor_DefaultPosition = "CC"
    }
}
