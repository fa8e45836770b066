/*
 * Holds one clip's surface texture together with its texture-apply and transition options for
 * rendering.
 */
package com.syletia.vimomodule.renderer.input_data

import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture

class ClipRenderData(var texture: VMSurfaceTexture, var applyOption: TextureApplyOption, var transitionOption:TransitionApplyOption)
