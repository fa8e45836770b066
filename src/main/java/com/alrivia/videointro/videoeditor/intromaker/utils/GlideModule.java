package com.alrivia.videointro.videoeditor.intromaker.utils;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide 라이브러리로부터 Generated API 를 활용하기 위해 필요하다.
 */

@com.bumptech.glide.annotation.GlideModule
public final class GlideModule extends AppGlideModule {
}
