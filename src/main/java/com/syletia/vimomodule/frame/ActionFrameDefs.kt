package com.syletia.vimomodule.frame

object ActionFrameDefs {

    // 기본 action frame type 형태
    const val ACTION_FRAME_TYPE_DEFAULT = "default"

    // DecoData에서 사용될 ActionFrame type 이름
    const val ACTION_FRAME_TYPE_OVERLAY = "overlay"
    const val ACTION_FRAME_TYPE_CLIP = "clip"
    /**
     * Matches the type() string of FxAdjustData.
     */
    const val ACTION_FRAME_TYPE_FILTER_ADJUST = "filter_adjust"
}
