/*
 * Fixed string keys naming each decoration kind; deco data classes return one from type(), e.g.
 * FxMosaicData returns DECO_TYPE_FX_MOSAIC. Values differ from the constant names in places, so
 * code comparing strings must use the values.
 */
package com.syletia.vimomodule.deco

// 새로운 Deco type이 추가될 때마다 추가해 주어야 함.
internal class DecoType {
    companion object {
        const val DECO_TYPE_NONE: String = "none"
        const val DECO_TYPE_TEXT: String = "text"
        const val DECO_TYPE_LABEL: String = "label"
        const val DECO_TYPE_CAPTION: String = "caption"
        /**
         * The stored string is "sticker", not "actor".
         */
        const val DECO_TYPE_ACTOR: String = "sticker"
        const val DECO_TYPE_TEMPLATE: String = "template"
        const val DECO_TYPE_SOUND_BGM: String = "sound_bgm"
        const val DECO_TYPE_SOUND_RECORD: String = "sound_record"
        const val DECO_TYPE_SOUND_FX: String = "sound_fx"
        const val DECO_TYPE_PIP_IMAGE: String = "pip_image"
        const val DECO_TYPE_PIP_VIDEO: String = "pip_video"
        const val DECO_TYPE_PIP_GIF: String = "pip_gif"
        const val DECO_TYPE_FILTER_ADJUST: String = "filter_adjust"
        const val DECO_TYPE_FILTER_FX: String = "filter_fx"
        const val DECO_TYPE_FX_MOSAIC: String = "fx_mosaic"
        const val DECO_TYPE_TRANSITION: String = "transition"
    }
}
