/*
 * Empty open root type. setupParams accepts it and narrows it with type checks.
 */
package com.syletia.vimomodule.renderer.shaders

open class VLGLParamsBase
