/*
 * Gathers what one frame's render needs: the frame time, per-clip draw data, effect and mosaic
 * lists, and overlay textures.
 */
package com.syletia.vimomodule.renderer.input_data

import com.syletia.vimomodule.renderer.textures.VMTexture2D
import com.syletia.vimoutil.time.CMTime

import java.util.LinkedList

class RenderInputData {
    var time: CMTime = CMTime.kCMTimeZero()
    var clipList: MutableList<ClipRenderData> = ArrayList(2)
    var fxList: List<FxApplyInfoBase> = LinkedList()
    var fxMosaicList: MutableList<FxMosaicApplyInfo> = LinkedList()
    var overlayTextures: List<VMTexture2D> = ArrayList(2)
}
