/*
 * Holds shared GLSL snippets. The two prefixes declare the precision and the texture0 sampler that
 * fragment bodies read. The OES prefix also enables the external-image extension that
 * samplerExternalOES requires. The fill-color pair draws solid fillColor at mvpMatrix-transformed
 * positions and uses no texture.
 */
package com.syletia.vimomodule.renderer.shaders

object VLGLShaderDefs {
    val FRAGMENT_SHADER_PREFIX_TEX2D =
            "precision mediump float;\n" +
            "uniform sampler2D   texture0;\n"

    val FRAGMENT_SHADER_PREFIX_TEXOES =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES texture0;\n"

    val VERTEX_SHADER_FILL_COLOR =
            "uniform mat4 mvpMatrix;\n" +
            "attribute vec2 position;\n" +
            "void main() {\n" +
            "     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
            "}\n"

    val FRAGMENT_SHADER_FILL_COLOR =
            "precision mediump float;\n" +
            "uniform vec4 fillColor;\n" +
            "void main() {\n" +
            "     gl_FragColor = fillColor;\n" +
            "}\n"
}
