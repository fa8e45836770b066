/*
 * Turns a JSON filter description into a GLSL fragment shader, plus lookup-table bytes for tone
 * curves. generate walks the enabled subfilters in order. For each one, addFxFuncDef copies the
 * GLSL definitions it needs from a name-keyed table into the function block, skipping names
 * already emitted, and callFxFunc appends a "base = ...;" statement to main with the JSON
 * parameters printed as float literals. Tone curves take another path: their control points are
 * fitted with a natural cubic spline, turned into a 256-entry RGBA byte table, and given one
 * sampler uniform each. Header, function block and main are then joined in that order into one
 * shader string.
 */
package com.syletia.vimomodule.renderer.shaders;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterCodeGenerator {
    /**
     * A fixed English locale makes %f always print a period as the decimal separator, which GLSL
     * requires; under a locale such as German, 1.5 would print as "1,500000" and the shader would
     * not parse. %f also always prints six decimals, so 2 becomes "2.000000", a float literal
     * rather than an int.
     */
    private static final Locale GEN_LOCALE = Locale.ENGLISH;

    /**
     * JSON key read from each subfilter to pick its effect; the value must match one of the FX_
     * names below to produce any shader code.
     */
    private static final String kFX_CODE = "fxcode";
    /**
     * Key naming the blend function for the blending subfilters; its value is written verbatim as
     * the GLSL function name in the call and is also looked up in the function table for the
     * definition.
     */
    private static final String kFX_BLEND_METHOD = "blendMethod";

    /**
     * Effect codes: each string is both the JSON fxcode value and the name of the GLSL function
     * defined for it, so the generated call and the table entry line up.
     */
    private static final String FX_BRICTR = "FX_BRICTR";
    private static final String FX_CLRLVL = "FX_CLRLVL";
    private static final String FX_SATUR = "FX_SATUR";
    private static final String FX_EXPOSR = "FX_EXPOSR";
    private static final String FX_RGBCHN = "FX_RGBCHN";
    private static final String FX_GRAY = "FX_GRAY";
    private static final String FX_GAMMA = "FX_GAMMA";
    private static final String FX_VIGNET = "FX_VIGNET";
    private static final String FX_GRAIN = "FX_GRAIN";
    /**
     * FX_TONCUV is left out of FX_BASE_COMPS and has no table entry, so it emits no function
     * definition, only a sampler uniform and inline texture lookups from callFxFunc.
     */
    private static final String FX_TONCUV = "FX_TONCUV";
    private static final String FX_WHBAL = "FX_WHBAL";
    private static final String FX_MONO = "FX_MONO";
    private static final String FX_HUE = "FX_HUE";

    /**
     * Blending subfilters: a solid color, a gradient computed per pixel, or the image with itself,
     * each passed through the blend function named by blendMethod.
     */
    private static final String FX_BLENDCLR = "FX_BLENDCLR";
    private static final String FX_BLENDGRAD = "FX_BLENDGRAD";
    private static final String FX_BLENDSELF = "FX_BLENDSELF";

    /**
     * Blend function names, each matching the GLSL function in its SHADER_FUNC_BLEND_ string,
     * which takes (base, blend, opacity) and returns the blended vec4.
     */
    private static final String FxBlendAlpha = "FxBlendAlpha";
    private static final String FxBlendScreen = "FxBlendScreen";
    private static final String FxBlendLighten = "FxBlendLighten";
    private static final String FxBlendDarken = "FxBlendDarken";
    private static final String FxBlendExclusion = "FxBlendExclusion";
    private static final String FxBlendSoftLight = "FxBlendSoftLight";
    private static final String FxBlendHardLight = "FxBlendHardLight";
    private static final String FxBlendMultiply = "FxBlendMultiply";
    private static final String FxBlendOverlay = "FxBlendOverlay";
    private static final String FxBlendColor = "FxBlendColor";
    private static final String FxBlendColorBurn = "FxBlendColorBurn";
    private static final String FxBlendColorDodge = "FxBlendColorDodge";
    private static final String FxBlendAdd = "FxBlendAdd";
    private static final String FxBlendDifference = "FxBlendDifference";
    private static final String FxBlendHue = "FxBlendHue";
    private static final String FxBlendSaturation = "FxBlendSaturation";
    private static final String FxBlendDissolve = "FxBlendDissolve";
    private static final String FxBlendDivide = "FxBlendDivide";

    /**
     * Table keys for the helper GLSL functions used by the Hue, Saturation and Color blends;
     * unlike the other names, these keys differ from the GLSL names they define (lum, clipcolor,
     * setlum, sat, mid, setsat).
     */
    private static final String FxBlendSubLum = "FxBlendSubLum";
    private static final String FxBlendSubClipColor = "FxBlendSubClipColor";
    private static final String FxBlendSubSetLum = "FxBlendSubSetLum";
    private static final String FxBlendSubSat = "FxBlendSubSat";
    private static final String FxBlendSubMid = "FxBlendSubMid";
    private static final String FxBlendSubSetSat = "FxBlendSubSetSat";

    /**
     * Gradient generator names, matching the GLSL functions defined at the end of the class.
     */
    private static final String GRADIENT_LINEAR = "GradientLinear";
    private static final String GRADIENT_RADIAL = "GradientRadial";
    private static final String GRADIENT_DIAMOND = "GradientDiamond";
    private static final String GRADIENT_REFLECT = "GradientReflect";

    private static final String[] FX_BASE_COMPS = {FX_BRICTR, FX_CLRLVL, FX_SATUR, FX_EXPOSR, FX_RGBCHN, FX_GRAY, FX_GAMMA, FX_VIGNET, FX_GRAIN, FX_WHBAL, FX_MONO, FX_HUE};
    private static final String[] FX_BLEND_COMPS = {FX_BLENDGRAD, FX_BLENDCLR, FX_BLENDSELF};
    private static final String[] FX_BLEND_METHODS = {FxBlendAlpha, FxBlendScreen, FxBlendLighten, FxBlendDarken, FxBlendExclusion, FxBlendSoftLight, FxBlendHardLight, FxBlendMultiply, FxBlendOverlay, FxBlendColor, FxBlendColorBurn, FxBlendColorDodge, FxBlendAdd, FxBlendDifference, FxBlendHue, FxBlendSaturation, FxBlendDissolve, FxBlendDivide};
    /**
     * Order matters: addBlendSupportMethodsIfNeeded emits these in array order, and GLSL needs
     * each function declared before use, so lum precedes clipcolor and setlum, and mid precedes
     * setsat.
     */
    private static final String[] FX_BLEND_SUPPORT_OPS = {FxBlendSubLum, FxBlendSubClipColor, FxBlendSubSetLum, FxBlendSubSat, FxBlendSubMid, FxBlendSubSetSat};
    /**
     * Indexed by the JSON gradientOption: 0 linear, 1 radial, 2 diamond, 3 reflect; any other
     * value throws when indexed.
     */
    private static final String[] GRADIENT_NAMES = {GRADIENT_LINEAR, GRADIENT_RADIAL, GRADIENT_DIAMOND, GRADIENT_REFLECT};

    /**
     * Vertex stage shared by every generated filter: positions go through mvpMatrix, texture
     * coordinates through stMatrix, and the result is passed on as vTexCoords, which the fragment
     * header declares as the matching varying.
     */
    private static final String VERTEX_SHADER = "uniform mat4 mvpMatrix;\n" +
            "uniform mat4 stMatrix;\n" +
            "attribute vec2 position;\n" +
            "attribute vec2 texCoords;\n" +
            "varying vec2 vTexCoords;\n" +
            "\n" +
            "void main() {\n" +
            "     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
            "     vTexCoords = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;\n" +
            "}\n";

    /**
     * Each blend function mixes base toward a blended color by blend.a * opacity, so opacity 0 or
     * a fully transparent blend color leaves base unchanged. This one, FxBlendColor, FxBlendHue
     * and FxBlendSaturation keep base.a; the rest return alpha 1.0.
     */
    private static final String SHADER_FUNC_BLEND_ALPHA = "vec4 FxBlendAlpha(vec4 base, vec4 blend, float opacity) {\n" +
            "     return vec4(mix(base.rgb, blend.rgb, blend.a * opacity), base.a);\n" +
            "}\n";

    /**
     * Screen inverts, multiplies and inverts back: base 0.5 with blend 0.5 gives 1 - 0.5*0.5 =
     * 0.75, so for inputs in 0..1 the result is never darker than either input.
     */
    private static final String SHADER_FUNC_BLEND_SCREEN = "vec4 FxBlendScreen(vec4 base, vec4 blend, float opacity) {\n" +
            "     vec3 nrgb = vec3(1.0) - (vec3(1.0) - base.rgb) * (vec3(1.0) - blend.rgb);\n" +
            "     return vec4(mix(base.rgb, nrgb, blend.a * opacity), 1.0);\n" +
            "}\n";

    private static final String SHADER_FUNC_BLEND_LIGHTEN = "vec4 FxBlendLighten(vec4 base, vec4 blend, float opacity) {\n" +
            "     return vec4(mix(base.rgb, max(base.rgb, blend.rgb), blend.a * opacity), 1.0);\n" +
            "}\n";

    private static final String SHADER_FUNC_BLEND_DARKEN = "vec4 FxBlendDarken(vec4 base, vec4 blend, float opacity) {\n" +
            "     vec3  newrgb1 = mix(base.rgb, min(base.rgb, blend.rgb), blend.a * opacity);\n" +
            "     return vec4(newrgb1, 1.0);\n" +
            "}\n";

    /**
     * Written around 0.5, this equals base + blend - 2*base*blend: base 1 with blend 1 gives 0.5 -
     * 2*0.5*0.5 = 0, and base 0.5 gives 0.5 whatever the blend.
     */
    private static final String SHADER_FUNC_BLEND_EXCLUSION = "vec4 FxBlendExclusion(vec4 base, vec4 blend, float opacity) {\n" +
            "     vec3 nrgb = vec3(0.5) - 2.0 * (base.rgb - vec3(0.5)) * (blend.rgb - vec3(0.5));\n" +
            "     return vec4(mix(base.rgb, nrgb, blend.a * opacity), 1.0);\n" +
            "}\n";

    /**
     * alphaDivisor is base.a, except that step(base.a, 0.0) adds 1 when base.a is zero or below,
     * so the divisions never divide by zero; with base.a = 1 the trailing blend term drops out.
     */
    private static final String SHADER_FUNC_BLEND_SOFTLIGHT = "vec4 FxBlendSoftLight(vec4 base, vec4 blend, float opacity) {\n" +
            "     float alphaDivisor = base.a + step(base.a, 0.0);\n" +
            "     vec3 nrgb = base.rgb * ( (base.rgb / alphaDivisor) + (2.0 * blend.rgb * (1.0 - (base.rgb / alphaDivisor)))) + blend.rgb * (1.0 - base.a);\n" +
            "     return vec4(mix(base.rgb, nrgb, blend.a * opacity), 1.0);\n" +
            "}\n";

    /**
     * Per channel, check is 1 where the blend value is at least 0.5. Below that the channel is
     * multiplied (2*base*blend), above it screened. HardLight chooses by the blend value, and
     * Overlay below chooses by the base value.
     */
    private static final String SHADER_FUNC_BLEND_HARDLIGHT = "vec4 FxBlendHardLight(vec4 base, vec4 blend, float opacity) {\n" +
            "    vec3 check = step(0.5, blend.rgb);\n" +
            "    vec3 val1 = (2.0 * base.rgb * blend.rgb);\n" +
            "    vec3 val2 = (1.0 - 2.0 * (1.0 - base.rgb) * (1.0 - blend.rgb));\n" +
            "    vec3 processed = (1.0 - check) * val1 + (check) * val2;\n" +
            "     \n" +
            "    vec3 newrgb1 = mix(base.rgb, processed, blend.a * opacity);\n" +
            "     \n" +
            "    return vec4(newrgb1, 1.0);\n" +
            "}\n";

    private static final String SHADER_FUNC_BLEND_MULTIPLY = "vec4 FxBlendMultiply(vec4 base, vec4 blend, float opacity) {\n" +
            "     return vec4(mix(base.rgb, base.rgb * blend.rgb, blend.a * opacity), 1.0);\n" +
            "}\n";

    /**
     * Same formula as HardLight with the choice made by base: base 0.25 with blend 0.5 takes the
     * multiply side, giving 2*0.25*0.5 = 0.25.
     */
    private static final String SHADER_FUNC_BLEND_OVERLAY = "vec4 FxBlendOverlay(vec4 base, vec4 blend, float opacity) {\n" +
            "    vec3 check = step(0.5, base.rgb);\n" +
            "    vec3 val1 = (2.0 * base.rgb * blend.rgb);\n" +
            "    vec3 val2 = (1.0 - 2.0 * (1.0 - base.rgb) * (1.0 - blend.rgb));\n" +
            "    vec3 processed = (1.0 - check) * val1 + (check) * val2;\n" +
            "     return vec4(mix(base.rgb, processed, blend.a * opacity), 1.0);\n" +
            "}\n";

    /**
     * Keeps the base luminance and takes hue and saturation from the blend color via setlum and
     * lum, which must appear earlier in the shader; addBlendSupportMethodsIfNeeded adds them.
     */
    private static final String SHADER_FUNC_BLEND_COLOR = "vec4 FxBlendColor(vec4 base, vec4 blend, float opacity) {\n" +
            "     vec3 newrgb1 = mix(base.rgb, setlum(blend.rgb, lum(base.rgb)), blend.a * opacity);\n" +
            "     return vec4(newrgb1, base.a);\n" +
            "}\n";

    /**
     * check is 1 where the blend channel is 0 or below. There the divisor is swapped for 1 to
     * avoid a zero division, and the (1 - check) factor forces the channel to 0. Otherwise the
     * result is 1 - (1 - base)/blend, clamped: base 0.6 with blend 0.8 gives 1 - 0.4/0.8 = 0.5.
     */
    private static final String SHADER_FUNC_BLEND_COLOR_BURN = "vec4 FxBlendColorBurn(vec4 base, vec4 blend, float opacity) {\n" +
            "    vec3 check = step(blend.rgb, vec3(0.0));\n" +
            "    vec3 divider = (1.0 - check) * blend.rgb + (check) * vec3(1.0);\n" +
            "    vec3 processed = (1.0 - check) * clamp(1.0 - (1.0 - base.rgb) / divider, 0.0, 1.0);\n" +
            "     \n" +
            "     vec3  newrgb1 = mix(base.rgb, processed, blend.a * opacity);\n" +
            "     return vec4(newrgb1, 1.0);\n" +
            "}\n";

    /**
     * check is 1 where the blend channel is 1 or more; those channels become 1 and use divisor 1.
     * Elsewhere the result is base / (1 - blend), clamped: base 0.3 with blend 0.5 gives 0.6.
     */
    private static final String SHADER_FUNC_BLEND_COLOR_DODGE = "vec4 FxBlendColorDodge(vec4 base, vec4 blend, float opacity) {\n" +
            "    vec3 check = step(1.0, blend.rgb);\n" +
            "    vec3 divider = (1.0 - check) * (1.0 - blend.rgb) + (check) * vec3(1.0);\n" +
            "    vec3 processed = (1.0 - check) * (base.rgb / divider) + (check) * vec3(1.0);\n" +
            "     vec3    nrgb = clamp(processed, 0.0, 1.0);\n" +
            "     vec3    newrgb1 = mix(base.rgb, nrgb, blend.a * opacity);\n" +
            "     \n" +
            "     return vec4(newrgb1, 1.0);\n" +
            "}\n";

    private static final String SHADER_FUNC_BLEND_ADD = "vec4 FxBlendAdd(vec4 base, vec4 blend, float opacity) {\n" +
            "     vec3   nrgb = clamp(base.rgb + blend.rgb, 0.0, 1.0);\n" +
            "     vec3   newrgb1 = mix(base.rgb, nrgb, blend.a * opacity);\n" +
            "     return vec4(newrgb1, 1.0);\n" +
            "}\n";

    /**
     * Unlike the others, blend.a scales the blend color before the subtraction, and the final mix
     * uses opacity alone: base 0.8 with blend 0.3 at alpha 1 gives 0.5.
     */
    private static final String SHADER_FUNC_BLEND_DIFFERENCE = "vec4 FxBlendDifference(vec4 base, vec4 blend, float opacity) {\n" +
            "     vec3 nrgb = abs(base.rgb - blend.rgb * blend.a);\n" +
            "     return vec4(mix(base.rgb, nrgb, opacity), 1.0);\n" +
            "}\n";

    /**
     * Takes the blend color's hue, rescaled to the base saturation by setsat and sat, then shifted
     * to the base luminance by setlum.
     */
    private static final String SHADER_FUNC_BLEND_HUE = "vec4 FxBlendHue(vec4 base, vec4 blend, float opacity) {\n" +
            "     return vec4(mix(base.rgb, setlum(setsat(blend.rgb, sat(base.rgb)), lum(base.rgb)), blend.a * opacity), base.a);\n" +
            "}\n";

    /**
     * The reverse pairing: base hue with the blend saturation, then the base luminance restored.
     */
    private static final String SHADER_FUNC_BLEND_SATURATION = "vec4 FxBlendSaturation(vec4 base, vec4 blend, float opacity) {\n" +
            "     return vec4(mix(base.rgb, setlum(setsat(base.rgb, sat(blend.rgb)), lum(base.rgb)), opacity * blend.a), base.a);\n" +
            "}\n";

    /**
     * Same arithmetic as FxBlendAlpha, but the alpha is forced to 1.0.
     */
    private static final String SHADER_FUNC_BLEND_DISSOLVE = "vec4 FxBlendDissolve(vec4 base, vec4 blend, float opacity) {\n" +
            "     return vec4(mix(base.rgb, blend.rgb, blend.a * opacity), 1.0);\n" +
            "}\n";

    /**
     * A channel whose blend value is 0 or below keeps 1.0 instead of dividing. Others give
     * base/blend clamped: 0.4/0.8 gives 0.5, and 0.9/0.3 clamps from 3.0 to 1.0.
     */
    private static final String SHADER_FUNC_BLEND_DIVIDE = "vec4 FxBlendDivide(vec4 base, vec4 blend, float opacity) {\n" +
            "     float r1 = 1.0;\n" +
            "     float g1 = 1.0;\n" +
            "     float b1 = 1.0;\n" +
            "     \n" +
            "     if( blend.r > 0.0 )\n" +
            "         r1 = clamp(base.r / blend.r, 0.0, 1.0);\n" +
            "     if( blend.g > 0.0 )\n" +
            "         g1 = clamp(base.g / blend.g, 0.0, 1.0);\n" +
            "     if( blend.b > 0.0 )\n" +
            "         b1 = clamp(base.b / blend.b, 0.0, 1.0);\n" +
            "     \n" +
            "     vec3   nrgb = mix(base.rgb, vec3(r1, g1, b1), blend.a * opacity);\n" +
            "     \n" +
            "     return vec4(nrgb, 1.0);\n" +
            "}\n";

    /**
     * Luminance as a weighted sum; white (1,1,1) gives 1.0 because the weights add up to 1.
     */
    private static final String SHADER_FUNC_BLEND_SUB_LUM = "float lum(vec3 c) {\n" +
            "    return dot(c, vec3(0.3, 0.59, 0.11));\n" +
            "}\n";

    /**
     * Pulls a color with a channel outside 0..1 back toward its luminance l while keeping l.
     * checkn is 1 when the smallest channel n is at least 0, so only a negative n triggers the
     * first rescale. checkx is 1 when the largest channel x is at most 1, so only x above 1
     * triggers the second.
     */
    private static final String SHADER_FUNC_BLEND_SUB_CLIPCOLOR = "vec3 clipcolor(vec3 c)\n" +
            "{\n" +
            "    float l = lum(c);\n" +
            "    float n = min(min(c.r, c.g), c.b);\n" +
            "    float x = max(max(c.r, c.g), c.b);\n" +
            "    vec3 checkn = step(vec3(0.0), vec3(n));\n" +
            "    vec3 d = (1.0 - checkn) * (l + ((c - l) * l) / (l - n)) + (checkn) * c;\n" +
            "    vec3 checkx = step(vec3(x), vec3(1.0));\n" +
            "    vec3 processed = (1.0 - checkx) * (l + ((d - l) * (1.0 - l)) / (x - l)) + (checkx) * d;\n" +
            "    return processed;\n" +
            "}\n";

    /**
     * Shifts all three channels by the same amount so that lum(c) equals l: c (0.2,0.2,0.2) moved
     * to l 0.5 gets 0.3 added to each. clipcolor then brings any channel pushed past 0 or 1 back
     * into range.
     */
    private static final String SHADER_FUNC_BLEND_SUB_SETLUM = "vec3 setlum(vec3 c, float l) {\n" +
            "    float d = l - lum(c);\n" +
            "    c = c + vec3(d);\n" +
            "    return clipcolor(c);\n" +
            "}\n";

    /**
     * Saturation as the spread between the largest and smallest channel: (0.8, 0.4, 0.2) gives
     * 0.6.
     */
    private static final String SHADER_FUNC_BLEND_SUB_SAT = "float sat(vec3 c) {\n" +
            "    float n = min(min(c.r, c.g), c.b);\n" +
            "    float x = max(max(c.r, c.g), c.b);\n" +
            "    return x - n;\n" +
            "}\n";

    /**
     * Rescales the middle channel to the new spread s. setsat only calls it with cmax strictly
     * greater than cmin, so the division is never by zero.
     */
    private static final String SHADER_FUNC_BLEND_SUB_MID = "float mid(float cmin, float cmid, float cmax, float s) {\n" +
            "    return ((cmid - cmin) * s) / (cmax - cmin);\n" +
            "}\n";

    /**
     * Sets the largest channel to s and the smallest to 0, and rescales the middle one through
     * mid, so sat of the result is s. Example: (0.8, 0.4, 0.2) with s 0.3 takes the first branch;
     * g becomes (0.4-0.2)*0.3/0.6 = 0.1, giving (0.3, 0.1, 0.0). When all three channels are
     * equal, every test fails and the result is black.
     */
    private static final String SHADER_FUNC_BLEND_SUB_SETSAT = "vec3 setsat(vec3 c, float s) {\n" +
            "    if (c.r > c.g)\n" +
            "    {\n" +
            "        if (c.r > c.b)\n" +
            "        {\n" +
            "            if (c.g > c.b)\n" +
            "            {\n" +
            "                /* g is mid, b is min */\n" +
            "                c.g = mid(c.b, c.g, c.r, s);\n" +
            "                c.b = 0.0;\n" +
            "            }\n" +
            "            else\n" +
            "            {\n" +
            "                /* b is mid, g is min */\n" +
            "                c.b = mid(c.g, c.b, c.r, s);\n" +
            "                c.g = 0.0;\n" +
            "            }\n" +
            "            c.r = s;\n" +
            "        }\n" +
            "        else\n" +
            "        {\n" +
            "            /* b is max, r is mid, g is min */\n" +
            "            c.r = mid(c.g, c.r, c.b, s);\n" +
            "            c.b = s;\n" +
            "            c.g = 0.0;\n" +
            "        }\n" +
            "    }\n" +
            "    else if (c.r > c.b)\n" +
            "    {\n" +
            "        /* g is max, r is mid, b is min */\n" +
            "        c.r = mid(c.b, c.r, c.g, s);\n" +
            "        c.g = s;\n" +
            "        c.b = 0.0;\n" +
            "    }\n" +
            "    else if (c.g > c.b)\n" +
            "    {\n" +
            "        /* g is max, b is mid, r is min */\n" +
            "        c.b = mid(c.r, c.b, c.g, s);\n" +
            "        c.g = s;\n" +
            "        c.r = 0.0;\n" +
            "    }\n" +
            "    else if (c.b > c.r)\n" +
            "    {\n" +
            "        /* b is max, g is mid, r is min */\n" +
            "        c.g = mid(c.r, c.g, c.b, s);\n" +
            "        c.b = s;\n" +
            "        c.r = 0.0;\n" +
            "    }\n" +
            "    else\n" +
            "    {\n" +
            "        c = vec3(0.0);\n" +
            "    }\n" +
            "    return c;\n" +
            "}\n";

    /**
     * Brightness comes first: with bdelta = brightness - 1, the formula reduces to base when
     * brightness is 1, so 1 means no change. Contrast then stretches each channel around 0.5 by 1
     * + cweight. cweight is zero at contrast 1 and is damped by a smoothstep of a weighted
     * distance from mid-grey, with a different damping curve depending on whether brightness was
     * raised or lowered. The result is clamped to 0..1.
     */
    private static final String SHADER_FUNC_BRICTR = "vec4 FX_BRICTR(vec4 base, float brightness, float contrast) {\n" +
            "vec4 whiteColor = vec4(1.0);\n" +
            "vec3 luminanceWeighting = vec3(0.3, 0.4, 0.3);\n" +
            "float bdelta = brightness - 1.0;\n" +
            "base = whiteColor - ((whiteColor - base * bdelta) * (whiteColor - base));\n" +
            "float    contrastRange = dot(base.rgb - vec3(0.5), luminanceWeighting);\n" +
            "float    cdelta = contrast - 1.0;\n" +
            "float    cfactorup = step(0.0, bdelta) * (1.0 - smoothstep(0.0, 0.4, contrastRange));\n" +
            "float    cfactordown = (1.0 - step(0.0, bdelta)) * smoothstep(0.0, 0.5, contrastRange);\n" +
            "float    cweight = 0.6 * cdelta * (cfactorup + cfactordown);\n" +
            "\n" +
            "return clamp(vec4(((base.rgb - vec3(0.5)) * (1.0 + cweight) + vec3(0.5)), base.a), 0.0, 1.0);\n" +
            "}\n";

    /**
     * Mixes from the grey of the pixel's luminance toward the original: saturation 0 gives grey, 1
     * leaves the pixel unchanged, and values above 1 extrapolate past it.
     */
    private static final String SHADER_FUNC_SATUR = "vec4 FX_SATUR(vec4 base, float saturation) {\n" +
            "    const vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            "    float luminance = dot(base.rgb, luminanceWeighting);\n" +
            "    vec3 greyScaleColor = vec3(luminance);\n" +
            "    \n" +
            "    return vec4(mix(greyScaleColor, base.rgb, saturation), base.a);\n" +
            "}\n";

    /**
     * Levels run twice: first per channel with the xyz parts (red, green, blue settings), then on
     * all channels with the w part (composite setting). Each pass maps the minimum..maximum input
     * to 0..1, applies pow(v, 1/middle), then maps the result to minOutput..maxOutput. With input
     * range 0.1..0.9 and middle 1, input 0.5 maps to 0.4/0.8 = 0.5.
     */
    private static final String SHADER_FUNC_CLRLVL = "vec4 FX_CLRLVL (vec4 base, vec4 levelMinimum, vec4 levelMiddle, vec4 levelMaximum, vec4 minOutput, vec4 maxOutput) {\n" +
            "\n" +
            "vec3 val1 = min(max(base.rgb - levelMinimum.xyz, vec3(0.0)) / (levelMaximum.xyz - levelMinimum.xyz), vec3(1.0));\n" +
            "vec3 val2 = pow(val1, 1.0 / levelMiddle.xyz);\n" +
            "vec3 valN1 = mix(minOutput.xyz, maxOutput.xyz, val2);\n" +
            "\n" +
            "vec3 val3 = min(max(valN1 - vec3(levelMinimum.w), vec3(0.0)) / (vec3(levelMaximum.w) - vec3(levelMinimum.w)), vec3(1.0));\n" +
            "vec3 val4 = pow(val3, 1.0 / vec3(levelMiddle.w));\n" +
            "vec3 valN2 = mix(vec3(minOutput.w), vec3(maxOutput.w), val4);\n" +
            "\n" +
            "return vec4(valN2, base.a);\n" +
            "}\n";

    /**
     * Scales colors by 2 to the power of exposure: 1 doubles them, -1 halves them, 0 leaves them;
     * no clamp is applied here.
     */
    private static final String SHADER_FUNC_EXPOSR = "vec4 FX_EXPOSR(vec4 base, float exposure) {\n" +
            "    return vec4(base.rgb * pow(2.0, exposure), base.a);\n" +
            "}\n";

    /**
     * Multiplies each channel by its own factor and leaves alpha untouched.
     */
    private static final String SHADER_FUNC_RGBCHN = "vec4 FX_RGBCHN(vec4 base, float redAdjustment, float greenAdjustment, float blueAdjustment) {\n" +
            "    return vec4(base.r * redAdjustment, base.g * greenAdjustment, base.b * blueAdjustment, base.a);\n" +
            "}\n";

    /**
     * Replaces the color with its luminance, using the same weights as FX_SATUR and FX_MONO.
     */
    private static final String SHADER_FUNC_GRAY = "vec4 FX_GRAY(vec4 base) {\n" +
            "    float luminance = dot(base.rgb, vec3(0.2125, 0.7154, 0.0721));\n" +
            "    return vec4(vec3(luminance), base.a);\n" +
            "}\n";

    /**
     * Computes pow(c, 1/gamma): gamma 2 turns 0.25 into 0.5, brightening midtones, and gamma 1
     * changes nothing.
     */
    private static final String SHADER_FUNC_GAMMA = "vec4 FX_GAMMA(vec4 base, float gamma) {\n" +
            "    return clamp(vec4(pow(base.rgb, vec3(1.0/gamma)), base.a), 0.0, 1.0);\n" +
            "}\n";

    /**
     * Builds an ellipse from a center and two axis end points: their distances from the center are
     * the radii rx and ry, and their directions are the axes. dist equals rx*ry exactly on the
     * ellipse, so smoothstep gives 0 inside it and reaches 1 at the ellipse grown by fallOffLength
     * on both axes. vignetteColor is then mixed in by its alpha times that percent. With rx = ry =
     * 0.5, a pixel 0.5 along the x axis gives dist 0.25, the inner edge.
     */
    private static final String SHADER_FUNC_VIGNETTE = "vec4 FX_VIGNET(vec4 base, vec2 centerPt, vec2 upPt, vec2 rightPt, float fallOffLength, vec4 vignetteColor) {\n" +
            "vec2     xdirect = normalize(rightPt - centerPt);\n" +
            "vec2     ydirect = normalize(upPt - centerPt);\n" +
            "vec2     diff = vTexCoords.xy - centerPt;\n" +
            "float    rx = distance(centerPt, rightPt);\n" +
            "float    ry = distance(centerPt, upPt);\n" +
            "float    xval = abs(dot(xdirect, diff));\n" +
            "float    yval = abs(dot(ydirect, diff));\n" +
            "float    dist = sqrt(xval*xval*ry*ry + yval*yval*rx*rx);\n" +
            "float    percent = smoothstep(rx*ry, (rx+fallOffLength)*(ry+fallOffLength), dist);\n" +
            "    \n" +
            "return vec4(mix(base.rgb, vignetteColor.rgb, vignetteColor.a * percent), 1.0);\n" +
            "}\n";

    /**
     * Hash noise from the texture coordinate gives rand1 in 0..1, which becomes a grey overlay
     * level between 0.3 and 1.0. That level is overlay-blended over base (multiply below 0.5,
     * screen above) and mixed in by opacity; the noise depends only on the coordinate.
     */
    private static final String SHADER_FUNC_GRAIN = "vec4 FX_GRAIN(vec4 base, float opacity) {\n" +
            "    float rand1 = fract(sin(dot((vTexCoords * 3.0).xy, vec2(12.9898,78.233))) * 43758.5453);\n" +
            "    vec4 overlay = vec4(0.3 + 0.7 * rand1);\n" +
            "    \n" +
            "    vec3 check = step(0.5, base.rgb);\n" +
            "    vec3 val1 = (2.0 * base.rgb * overlay.rgb);\n" +
            "    vec3 val2 = (1.0 - 2.0 * (1.0 - base.rgb) * (1.0 - overlay.rgb));\n" +
            "    vec3 processed = (1.0 - check) * val1 + (check) * val2;\n" +
            "    vec3 newrgb1 = mix(base.rgb, processed, overlay.a * opacity);\n" +
            "    \n" +
            "    return vec4(newrgb1, 1.0);\n" +
            "}\n";

    /**
     * Tint moves the Q component of YIQ by tint * 0.05226, held within ±0.5226, before converting
     * back to RGB. Temperature is then the mix weight toward an overlay blend with warmFilter: 0
     * keeps the tinted color, positive values push toward the filtered color, and the negative
     * values callFxFunc produces for temperatures below 5000 extrapolate the other way.
     */
    private static final String SHADER_FUNC_WHBAL = "vec4 FX_WHBAL(vec4 base, float temperature, float tint) {\n" +
            "    const vec3 warmFilter = vec3(0.93, 0.54, 0.0);\n" +
            "    const mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);\n" +
            "    const mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);\n" +
            "    \n" +
            "    vec3 yiq = base.rgb * RGBtoYIQ;\n" +
            "    yiq.b = clamp(yiq.b + tint*0.5226*0.1, -0.5226, 0.5226);\n" +
            "    vec3 rgb = yiq * YIQtoRGB;\n" +
            "    \n" +
            "    vec3 check = step(0.5, rgb);\n" +
            "    vec3 val1 = (2.0 * rgb * warmFilter);\n" +
            "    vec3 val2 = (1.0 - 2.0 * (1.0 - rgb) * (1.0 - warmFilter));\n" +
            "    vec3 processed = (1.0 - check) * val1 + (check) * val2;\n" +
            "    return vec4(mix(rgb, processed, temperature), base.a);\n" +
            "}\n";

    /**
     * Overlay-blends the pixel's grey level with filterColor, then mixes from the original pixel
     * toward that toned grey by intensity; intensity 0 leaves the pixel unchanged.
     */
    private static final String SHADER_FUNC_MONO = "vec4 FX_MONO(vec4 base, float intensity, vec3 filterColor) {\n" +
            "    const vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            "    float luminance = dot(base.rgb, luminanceWeighting);\n" +
            "    \n" +
            "    vec4 desat = vec4(vec3(luminance), 1.0);\n" +
            "    \n" +
            "    vec3 check = step(0.5, desat.rgb);\n" +
            "    vec3 val1 = (2.0 * desat.rgb * filterColor.rgb);\n" +
            "    vec3 val2 = (1.0 - 2.0 * (1.0 - desat.rgb) * (1.0 - filterColor.rgb));\n" +
            "    vec3 processed = (1.0 - check) * val1 + (check) * val2;\n" +
            "    //which is better, or are they equal?\n" +
            "    return vec4( mix(base.rgb, processed, intensity), base.a);\n" +
            "}\n";

    /**
     * In YIQ space, the hue is the angle of (I, Q) and the chroma is its length. The angle is
     * reduced by hueAdjust radians and (I, Q) is rebuilt, keeping the luminance Y. Several
     * statements lack a trailing newline and end up on one GLSL line, which still parses because
     * each ends with a semicolon.
     */
    private static final String SHADER_FUNC_HUE = "vec4 FX_HUE(vec4 base, float hueAdjust)\n" +
            "{\n" +
            "    const mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);\n" +
            "    const mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);\n" +
            "vec3   yiq = base.rgb * RGBtoYIQ;" +
            "float  YPrime = yiq.x;" +
            "float  I      = yiq.y;" +
            "float  Q      = yiq.z;" +
            "float   hue     = atan (Q, I);" +
            "float   chroma  = sqrt (I * I + Q * Q);" +
            "hue += (-hueAdjust);" +
            "Q = chroma * sin (hue);" +
            "I = chroma * cos (hue);" +
            "base.rgb = vec3(YPrime, I, Q) * YIQtoRGB;" +
            "return base;\n" +
            "}\n";

    //table
    private Set<String> mBasicFxNames; //FX_*
    /**
     * Codes in the basic set map directly to one table entry; codes in this set instead need the
     * blendMethod key to find their function.
     */
    private Set<String> mBlendFxNames; //FX_BLEND*
    /**
     * GLSL definition text keyed by name; filled once by initFuncTables and only read afterwards.
     */
    private Map<String, String> mTableFxFuncs; //all function defs
    //state
    private Set<String> mUsedFuncs; //for tracking already used function def, key=function name

    /**
     * Result of one generate call. The three builders collect the shader parts during generation
     * and are joined into mFragmentShaderString at the end. mToneCurveData holds one 256x4 RGBA
     * byte table per tone-curve subfilter, where entry k belongs to sampler tc_tex(k+1), and
     * mToneCurveCount equals its size.
     */
    public static class FilterCodeData {
        public String mVertexShaderString;
        public String mFragmentShaderString;
        public String mFilterName;
        public int mToneCurveCount;
        public List<byte[]> mToneCurveData;

        public StringBuilder mFragHeader;
        public StringBuilder mFragFuncDefs;
        public StringBuilder mFragMainBody;

        /**
         * Every instance starts with the shared vertex shader; only the fragment side varies
         * between filters.
         */
        public FilterCodeData() {
            mVertexShaderString = VERTEX_SHADER;
            mFragmentShaderString = "";
            mToneCurveCount = 0;
            mToneCurveData = new ArrayList<>();
            mFragHeader = new StringBuilder();
            mFragFuncDefs = new StringBuilder();
            mFragMainBody = new StringBuilder();
        }

        /**
         * Logs both shader sources and the tone curve count under the FilterDebug tag; the byte
         * tables themselves are not printed.
         */
        public void debugOut() {
            Log.d("FilterDebug", "--------------- filter name = " + mFilterName + "--------------------------------------");
            Log.d("FilterDebug", mVertexShaderString);
            Log.d("FilterDebug", mFragmentShaderString);
            Log.d("FilterDebug", "used toneCurves = " + mToneCurveCount);
        }
    }

    //singleton
    private static FilterCodeGenerator gInstance = null;

    /**
     * Creates one instance lazily on the first call. Its function table is only read afterwards,
     * while mUsedFuncs is reset at the start of each generate.
     */
    public static FilterCodeGenerator shared() {
        if (gInstance == null) {
            gInstance = new FilterCodeGenerator();
        }

        return gInstance;
    }
    /**
     * Builds the lookup tables; mUsedFuncs stays unset until reset or generate runs.
     */
    public FilterCodeGenerator() {
        initFuncTables();
    }

    /**
     * Forgets which definitions were emitted. mUsedFuncs belongs to one shader, and carrying it
     * into the next filter would leave that shader without functions an earlier one had already
     * added.
     */
    public void reset() {
        mUsedFuncs = new HashSet<>();
    }

    //generator
    public FilterCodeData generate(String filterCode, boolean needToUseTexOers) {
        // A null description yields null without touching any state.
        if (filterCode == null) {return null;}
        // Must run before any definition is emitted; otherwise names used by the previous filter
        // would count as already present and be skipped.
        reset();

        FilterCodeData codeData = new FilterCodeData();
        //make base body
        codeData.mFragHeader.append(needToUseTexOers ? VLGLShaderDefs.INSTANCE.getFRAGMENT_SHADER_PREFIX_TEXOES() : VLGLShaderDefs.INSTANCE.getFRAGMENT_SHADER_PREFIX_TEX2D());
        // opacity weights the whole filter against the unfiltered pixel in the final gl_FragColor
        // line.
        codeData.mFragHeader.append("uniform float opacity;\n");
        codeData.mFragHeader.append("varying vec2 vTexCoords;\n");

        codeData.mFragMainBody.append("void main() {\n");
        // base carries the running color through every effect call, and org keeps the unfiltered
        // sample for the final mix.
        codeData.mFragMainBody.append("   vec4 base = texture2D(texture0, vTexCoords);\n");
        codeData.mFragMainBody.append("   vec4 org = base;\n");

        try {
            JSONObject root = new JSONObject(filterCode);
            String name = null;
            // A missing filterName becomes an empty string rather than null.
            if (root.has("filterName")) {
                name = root.getString("filterName");
            } else {
                name = "";
            }
            if (root.has("isEnabled")) {
                root.getBoolean("isEnabled");
            }
            codeData.mFilterName = name;

            JSONArray fxArray = null;
            if (root.has("subfilters")) {
                fxArray = root.getJSONArray("subfilters");
            }

            // Without a subfilters array the whole call yields null, even though the header and
            // main were already started.
            if (fxArray == null) {return null;}

            // Subfilters are applied in array order, and each emitted statement reassigns base, so
            // later effects see the output of earlier ones.
            for (int i=0;i<fxArray.length();i++) {
                JSONObject fxJson = fxArray.getJSONObject(i);

                // A subfilter without isEnabled counts as disabled and emits nothing.
                boolean isFxEnabled = false;
                if (fxJson.has("isEnabled")) {
                    isFxEnabled = fxJson.getBoolean("isEnabled");
                }

                String fxCode = null;
                if (fxJson.has(kFX_CODE)) {
                    fxCode = fxJson.getString(kFX_CODE);
                }

                // Definitions and calls go to separate builders, so every definition lands in the
                // function block ahead of main whatever the emission order. A second subfilter of
                // the same kind adds only another call.
                if (isFxEnabled && fxCode != null) {
                    //생성
                    addFxFuncDef(codeData, fxJson);
                    callFxFunc(codeData, fxJson);
                }
            }

            // Mixes the original and filtered color by base.a * opacity and writes alpha 1.0: with
            // opacity 0.5 and base.a 1.0, the output is halfway between them.
            codeData.mFragMainBody.append("   gl_FragColor = vec4(mix(org.rgb, base.rgb, base.a * opacity), 1.0);\n");
            // Joining in the order header, functions, main puts every uniform and every function
            // ahead of the code in main that uses them. That includes the tc_tex samplers, which
            // callFxFunc appends to the header partway through the loop.
            codeData.mFragMainBody.append("}\n");

            //assemble func, header, mainbody into one
            codeData.mFragmentShaderString = codeData.mFragHeader.toString() + "\n" +
                    codeData.mFragFuncDefs.toString() + "\n" +
                    codeData.mFragMainBody.toString() + "\n";
            return codeData;
        } catch (Exception e) {
            // Reached for malformed top-level JSON or a subfilter entry that is not an object.
            // Errors inside a single subfilter are caught by the helpers and only drop that
            // subfilter's output.
            e.printStackTrace();
            return null;
        }
    }

    //internal method
    private void initFuncTables() {
        // Registration only; nothing is emitted here. Every name callFxFunc writes as a function
        // call needs an entry here, because addFxFuncDef2 silently skips unknown names; the tone
        // curve is the exception, since it is written inline.
        mBasicFxNames = new HashSet<>();
        mBlendFxNames = new HashSet<>();
        mTableFxFuncs = new HashMap<>();
        mBasicFxNames.addAll(Arrays.asList(FX_BASE_COMPS));
        mBlendFxNames.addAll(Arrays.asList(FX_BLEND_COMPS));

        mTableFxFuncs.put(FX_BRICTR, SHADER_FUNC_BRICTR);
        mTableFxFuncs.put(FX_CLRLVL, SHADER_FUNC_CLRLVL);
        mTableFxFuncs.put(FX_SATUR, SHADER_FUNC_SATUR);
        mTableFxFuncs.put(FX_EXPOSR, SHADER_FUNC_EXPOSR);
        mTableFxFuncs.put(FX_RGBCHN, SHADER_FUNC_RGBCHN);
        mTableFxFuncs.put(FX_GRAY, SHADER_FUNC_GRAY);
        mTableFxFuncs.put(FX_GAMMA, SHADER_FUNC_GAMMA);
        mTableFxFuncs.put(FX_VIGNET, SHADER_FUNC_VIGNETTE);
        mTableFxFuncs.put(FX_GRAIN, SHADER_FUNC_GRAIN);
        mTableFxFuncs.put(FX_WHBAL, SHADER_FUNC_WHBAL);
        mTableFxFuncs.put(FX_MONO, SHADER_FUNC_MONO);
        mTableFxFuncs.put(FX_HUE, SHADER_FUNC_HUE);

        mTableFxFuncs.put(FxBlendAlpha, SHADER_FUNC_BLEND_ALPHA);
        mTableFxFuncs.put(FxBlendScreen, SHADER_FUNC_BLEND_SCREEN);
        mTableFxFuncs.put(FxBlendLighten, SHADER_FUNC_BLEND_LIGHTEN);
        mTableFxFuncs.put(FxBlendDarken, SHADER_FUNC_BLEND_DARKEN);
        mTableFxFuncs.put(FxBlendExclusion, SHADER_FUNC_BLEND_EXCLUSION);
        mTableFxFuncs.put(FxBlendSoftLight, SHADER_FUNC_BLEND_SOFTLIGHT);
        mTableFxFuncs.put(FxBlendHardLight, SHADER_FUNC_BLEND_HARDLIGHT);
        mTableFxFuncs.put(FxBlendMultiply, SHADER_FUNC_BLEND_MULTIPLY);
        mTableFxFuncs.put(FxBlendOverlay, SHADER_FUNC_BLEND_OVERLAY);
        mTableFxFuncs.put(FxBlendColor, SHADER_FUNC_BLEND_COLOR);
        mTableFxFuncs.put(FxBlendColorBurn, SHADER_FUNC_BLEND_COLOR_BURN);
        mTableFxFuncs.put(FxBlendColorDodge, SHADER_FUNC_BLEND_COLOR_DODGE);
        mTableFxFuncs.put(FxBlendAdd, SHADER_FUNC_BLEND_ADD);
        mTableFxFuncs.put(FxBlendDifference, SHADER_FUNC_BLEND_DIFFERENCE);
        mTableFxFuncs.put(FxBlendHue, SHADER_FUNC_BLEND_HUE);
        mTableFxFuncs.put(FxBlendSaturation, SHADER_FUNC_BLEND_SATURATION);
        mTableFxFuncs.put(FxBlendDissolve, SHADER_FUNC_BLEND_DISSOLVE);
        mTableFxFuncs.put(FxBlendDivide, SHADER_FUNC_BLEND_DIVIDE);

        mTableFxFuncs.put(FxBlendSubLum, SHADER_FUNC_BLEND_SUB_LUM);
        mTableFxFuncs.put(FxBlendSubClipColor, SHADER_FUNC_BLEND_SUB_CLIPCOLOR);
        mTableFxFuncs.put(FxBlendSubSetLum, SHADER_FUNC_BLEND_SUB_SETLUM);
        mTableFxFuncs.put(FxBlendSubSat, SHADER_FUNC_BLEND_SUB_SAT);
        mTableFxFuncs.put(FxBlendSubMid, SHADER_FUNC_BLEND_SUB_MID);
        mTableFxFuncs.put(FxBlendSubSetSat, SHADER_FUNC_BLEND_SUB_SETSAT);

        // GradientLinear projects the pixel onto the start-to-end direction, clamps the projection
        // to 0..10, divides by the start-end distance and applies smoothstep. With start (0,0.5),
        // end (1,0.5) and a pixel at x 0.25, len is 0.25 and mixture is 0.15625, mostly
        // startColor; pixels behind the start stay at startColor.
        mTableFxFuncs.put(GRADIENT_LINEAR, SHADER_FUNC_GRADIENT_LINEAR);
        mTableFxFuncs.put(GRADIENT_RADIAL, SHADER_FUNC_GRADIENT_RADIAL);
        mTableFxFuncs.put(GRADIENT_DIAMOND, SHADER_FUNC_GRADIENT_DIAMOND);
        mTableFxFuncs.put(GRADIENT_REFLECT, SHADER_FUNC_GRADIENT_REFLECT);
    }

    /**
     * Emits definitions only; the call itself is written by callFxFunc. Codes in neither set, such
     * as FX_TONCUV, pass through with nothing added.
     */
    private void addFxFuncDef(FilterCodeData codeData, JSONObject fxJson) {
        try {
            String fxCodeName = fxJson.getString(kFX_CODE);
            if (mBasicFxNames.contains(fxCodeName)) {
                addFxFuncDef2(codeData, fxCodeName);
            } else if (mBlendFxNames.contains(fxCodeName)) {
                addGradientFuncIfNeeded(codeData, fxJson);
                // A missing blendMethod throws here and is caught below, leaving any gradient
                // definition already emitted but no blend function.
                String method = fxJson.getString(kFX_BLEND_METHOD);
                addBlendSupportMethodsIfNeeded(codeData, method);
                addFxFuncDef2(codeData, method);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only FX_BLENDGRAD needs a generator definition; other blend codes return at once.
     */
    private void addGradientFuncIfNeeded(FilterCodeData codeData, JSONObject fxJson) {
        try {
            String fxCode = fxJson.getString(kFX_CODE);
            if (!fxCode.equals(FX_BLENDGRAD)) {return;}
            int gradientOption = fxJson.getInt("gradientOption");
            // gradientOption indexes GRADIENT_NAMES; an index outside 0..3 throws and is caught,
            // so no gradient definition is added.
            addFxFuncDef2(codeData, GRADIENT_NAMES[gradientOption]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the Hue, Saturation and Color blends call lum, setlum, sat or setsat; every other
     * method needs no helpers.
     */
    private void addBlendSupportMethodsIfNeeded(FilterCodeData codeData, String method) {
        switch (method) {
            case FxBlendHue:
            case FxBlendSaturation:
            case FxBlendColor:
                // All six helpers are added together in their dependency order, even though
                // FxBlendColor uses only lum, clipcolor and setlum. Repeats across subfilters are
                // skipped by addFxFuncDef2.
                for (String fx : FX_BLEND_SUPPORT_OPS) {
                    addFxFuncDef2(codeData, fx);
                }
                break;
            default:
        }
    }

    /**
     * Appends the table text for a name at most once per generate call.
     */
    private void addFxFuncDef2(FilterCodeData codeData, String name) {
        if (mUsedFuncs.contains(name)) {return;}; //dup name
        // Names missing from the table are neither recorded nor emitted.
        if (mTableFxFuncs.containsKey(name)) {
            mUsedFuncs.add(name);
            codeData.mFragFuncDefs.append(mTableFxFuncs.get(name));
            codeData.mFragFuncDefs.append("\n");
        }
    }

    /**
     * Builds one GLSL expression from the subfilter's JSON parameters and appends it as "base =
     * expr;" inside main. A missing key or short array throws, is caught, and adds no statement,
     * while any definitions added earlier by addFxFuncDef stay in the function block.
     */
    private void callFxFunc(FilterCodeData codeData, JSONObject fxJson) {
        try {
            String fxCode = fxJson.getString(kFX_CODE);
            String resultLine = null;

            // Codes outside the cases below leave resultLine null and add nothing.
            switch (fxCode) {
                case FX_BRICTR:
                    // For example, brightness 1.2 and contrast 0.9 become "FX_BRICTR(base,
                    // 1.200000, 0.900000);".
                    resultLine = String.format(GEN_LOCALE, "%s(base, %f, %f);", FX_BRICTR, fxJson.getDouble("brightness"), fxJson.getDouble("contrast"));
                    break;
                case FX_CLRLVL:
                    JSONObject red = fxJson.getJSONObject("red");
                    JSONObject green = fxJson.getJSONObject("green");
                    JSONObject blue = fxJson.getJSONObject("blue");
                    JSONObject rgb = fxJson.getJSONObject("rgb");
                    // The five vec4 arguments are minIn, gamma, maxIn, minOut and maxOut in that
                    // order, each packed as (red, green, blue, rgb). The shader uses xyz per
                    // channel and w for the composite pass, and gamma lands in its levelMiddle
                    // parameter.
                    resultLine = String.format(GEN_LOCALE, "%s(base, vec4(%f, %f, %f, %f), vec4(%f, %f, %f, %f), vec4(%f, %f, %f, %f), vec4(%f, %f, %f, %f), vec4(%f, %f, %f, %f));",
                            FX_CLRLVL,
                            red.getDouble("minIn"), green.getDouble("minIn"), blue.getDouble("minIn"), rgb.getDouble("minIn"),
                            red.getDouble("gamma"), green.getDouble("gamma"), blue.getDouble("gamma"), rgb.getDouble("gamma"),
                            red.getDouble("maxIn"), green.getDouble("maxIn"), blue.getDouble("maxIn"), rgb.getDouble("maxIn"),
                            red.getDouble("minOut"), green.getDouble("minOut"), blue.getDouble("minOut"), rgb.getDouble("minOut"),
                            red.getDouble("maxOut"), green.getDouble("maxOut"), blue.getDouble("maxOut"), rgb.getDouble("maxOut")
                    );
                    break;
                case FX_SATUR:
                    resultLine = String.format(GEN_LOCALE, "%s(base, %f);", FX_SATUR, fxJson.getDouble("saturation"));
                    break;
                case FX_EXPOSR:
                    resultLine = String.format(GEN_LOCALE, "%s(base, %f);", FX_EXPOSR, fxJson.getDouble("exposure"));
                    break;
                case FX_RGBCHN:
                    resultLine = String.format(GEN_LOCALE, "%s(base, %f, %f, %f);", FX_RGBCHN, fxJson.getDouble("red"), fxJson.getDouble("green"), fxJson.getDouble("blue"));
                    break;
                case FX_GAMMA:
                    resultLine = String.format(GEN_LOCALE, "%s(base, %f);", FX_GAMMA, fxJson.getDouble("gamma"));
                    break;
                case FX_GRAY:
                    resultLine = String.format(GEN_LOCALE, "%s(base);", FX_GRAY);
                    break;
                case FX_VIGNET:
                    JSONArray posArray = fxJson.getJSONArray("vignettePositions");
                    JSONArray vigColor = fxJson.getJSONArray("vignetteColor");
                    // A three-element color gets alpha 1.0; otherwise the fourth element is the
                    // alpha.
                    double alpha = vigColor.length() == 3 ? 1.0 : vigColor.getDouble(3);

                    // vignettePositions holds six numbers, read as the center, up point and right
                    // point, matching the shader's centerPt, upPt and rightPt.
                    resultLine = String.format(GEN_LOCALE, "%s(base, vec2(%f, %f), vec2(%f, %f), vec2(%f, %f), %f, vec4(%f, %f, %f, %f));",
                            FX_VIGNET,
                            posArray.getDouble(0), posArray.getDouble(1),
                            posArray.getDouble(2), posArray.getDouble(3),
                            posArray.getDouble(4), posArray.getDouble(5),
                            fxJson.getDouble("fallOffLength"),
                            vigColor.getDouble(0), vigColor.getDouble(1), vigColor.getDouble(2), alpha
                    );
                    break;
                case FX_GRAIN:
                    resultLine = String.format(GEN_LOCALE, "%s(base, %f);", FX_GRAIN, fxJson.getDouble("strength"));
                    break;
                case FX_WHBAL:
                    double temp = fxJson.getDouble("temperature");
                    // Temperature is mapped around 5000, with a steeper factor below it: 4000
                    // gives -1000 * 0.0004 = -0.4, 6500 gives 1500 * 0.00006 = 0.09, and 5000
                    // gives 0. The shader uses the result as a mix weight.
                    temp = (temp - 5000) * (temp < 5000 ? 0.0004f : 0.00006f);
                    resultLine = String.format(GEN_LOCALE, "%s(base, %f, %f);", FX_WHBAL,
                            temp, fxJson.getDouble("tint")
                    );
                    break;
                case FX_TONCUV:
                    // A failed byte table is still added, as null, so the count and sampler number
                    // stay in step with the subfilters.
                    codeData.mToneCurveData.add(generateToneCurveBytes(fxJson));
                    codeData.mToneCurveCount = codeData.mToneCurveData.size();

                    // Sampler numbers start at 1: the first tone curve reads tc_tex1, and its
                    // bytes sit at mToneCurveData index 0.
                    int curveId = codeData.mToneCurveCount;
                    codeData.mFragHeader.append(String.format(GEN_LOCALE, "uniform sampler2D tc_tex%d;\n", curveId));
                    // Each channel looks up its own channel of the table at x equal to its current
                    // value; alpha passes through unchanged.
                    resultLine = String.format(GEN_LOCALE, "vec4(texture2D(tc_tex%d, vec2(base.r, 0.0)).r, texture2D(tc_tex%d, vec2(base.g, 0.0)).g, texture2D(tc_tex%d, vec2(base.b, 0.0)).b, base.a);",
                            curveId,
                            curveId,
                            curveId);
                    break;
                case FX_BLENDCLR:
                    JSONArray blendColor = fxJson.getJSONArray("blendColor");
                    // blendColor needs four entries, including alpha, and blendMethod is written
                    // verbatim as the function name.
                    resultLine = String.format(GEN_LOCALE, "%s(base, vec4(%f, %f, %f, %f), %f);",
                            fxJson.getString(kFX_BLEND_METHOD),
                            blendColor.getDouble(0), blendColor.getDouble(1), blendColor.getDouble(2), blendColor.getDouble(3),
                            fxJson.getDouble("strength")
                    );
                    break;
                case FX_BLENDSELF:
                    // Passes base as both operands, so the image is blended with itself; with an
                    // opaque base at strength 1, multiply turns 0.5 into 0.25.
                    resultLine = String.format(GEN_LOCALE, "%s(base, base, %f);",
                            fxJson.getString(kFX_BLEND_METHOD),
                            fxJson.getDouble("strength")
                    );
                    break;
                case FX_BLENDGRAD:
                    JSONArray grPoss = fxJson.getJSONArray("gradientPositions");
                    JSONArray grColors = fxJson.getJSONArray("gradientColors");
                    int grOption = fxJson.getInt("gradientOption");
                    // Uses the same index as addGradientFuncIfNeeded, so the called and defined
                    // names match. gradientPositions holds the start and end points, and
                    // gradientColors holds two RGBA colors.
                    String grName = GRADIENT_NAMES[grOption];
                    resultLine = String.format(GEN_LOCALE, "%s(base, %s(vec2(%f, %f), vec2(%f, %f), vec4(%f, %f, %f, %f), vec4(%f, %f, %f, %f)), %f);",
                            fxJson.getString(kFX_BLEND_METHOD),
                            grName,
                            grPoss.getDouble(0), grPoss.getDouble(1), grPoss.getDouble(2), grPoss.getDouble(3),
                            grColors.getDouble(0), grColors.getDouble(1), grColors.getDouble(2), grColors.getDouble(3),
                            grColors.getDouble(4), grColors.getDouble(5), grColors.getDouble(6), grColors.getDouble(7),
                            fxJson.getDouble("strength")
                    );
                    break;
                case FX_HUE:
                    double hueDegrees = fxJson.getDouble("hue");
                    // Degrees are reduced modulo 360 and converted to radians: 450 becomes 90,
                    // then π/2, printed as 1.570796. Java's % keeps the sign of the dividend, so
                    // -90 stays -90 and becomes -1.570796.
                    double hueRadians = hueDegrees% 360;
                    hueRadians = hueRadians*Math.PI;
                    hueRadians /= 180.0f;
                    resultLine = String.format(GEN_LOCALE, "%s(base, %f);", FX_HUE, hueRadians);
                    break;
                case FX_MONO:
                    JSONArray colorArray = fxJson.getJSONArray("color");
                    // intensity comes first, followed by the first three entries of color as a
                    // vec3.
                    resultLine = String.format(GEN_LOCALE, "%s(base, %f, vec3(%f, %f, %f));", FX_MONO, fxJson.getDouble("intensity"),
                            colorArray.getDouble(0),
                            colorArray.getDouble(1),
                            colorArray.getDouble(2)
                    );
                    break;
            }

            // The four-space indent and trailing newline only format the main body.
            if (resultLine != null && resultLine.length() > 0) {
                codeData.mFragMainBody.append("    base = ");
                codeData.mFragMainBody.append(resultLine);
                codeData.mFragMainBody.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces a 256-entry lookup table, four bytes per entry in RGBA order, from four
     * control-point curves: one per channel plus a composite applied to all channels. Any
     * exception during parsing or fitting returns null.
     */
    private byte[] generateToneCurveBytes(JSONObject fxJson) {
        try {
            PointF[] redCurveControlPoints = floatsToPointF(fxJson.getJSONArray("redControlPoints"));
            PointF[] greenCurveControlPoints = floatsToPointF(fxJson.getJSONArray("greenControlPoints"));
            PointF[] blueCurveControlPoints = floatsToPointF(fxJson.getJSONArray("blueControlPoints"));
            PointF[] rgbCompositeCurveControlPoints = floatsToPointF(fxJson.getJSONArray("rgbCompositeControlPoints"));

            List<Float> redCurve = createSplineCurve(redCurveControlPoints);
            List<Float> greenCurve = createSplineCurve(greenCurveControlPoints);
            List<Float> blueCurve = createSplineCurve(blueCurveControlPoints);
            List<Float> rgbComposite = createSplineCurve(rgbCompositeCurveControlPoints);

            // Each curve must supply a delta for every level from 0 to 255 before it is indexed
            // below.
            if (redCurve.size() < 256 || greenCurve.size() < 256 || blueCurve.size() < 256 || rgbComposite.size() < 256) {return null;}; //impossible! error...
            byte[] arrayForCurve = new byte[256 * 4];

            for (int i=0;i<256;i++) {
                // Channel and composite deltas are added to the identity level and clamped to
                // 0..255: at i 100, with red delta 20 and composite -5, red stores 115. The
                // composite is summed as a delta, not applied to the channel's output. Values
                // above 127 are stored as negative Java bytes but keep their unsigned bit pattern.
                arrayForCurve[i*4+0] = (byte)((int)Math.min(Math.max(i + redCurve.get(i).floatValue() + rgbComposite.get(i).floatValue(), 0), 255) & 255);
                arrayForCurve[i*4+1] = (byte)((int)Math.min(Math.max(i + greenCurve.get(i).floatValue() + rgbComposite.get(i).floatValue(), 0), 255) & 255);
                arrayForCurve[i*4+2] = (byte)((int)Math.min(Math.max(i + blueCurve.get(i).floatValue() + rgbComposite.get(i).floatValue(), 0), 255) & 255);
                // Alpha is always fully opaque.
                arrayForCurve[i*4+3] = (byte)255;
            }

            return arrayForCurve;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a flat array x0, y0, x1, y1, ... into points. With an odd length, the last read runs
     * past the end, which throws and returns null.
     */
    private PointF[] floatsToPointF(JSONArray jsarray) {
        if (jsarray == null) {return null;}
        try {
            PointF[] result = new PointF[jsarray.length() / 2];

            for (int i=0;i<jsarray.length();i+=2) {
                result[i/2] = new PointF((float)jsarray.getDouble(i+0), (float)jsarray.getDouble(i+1));
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fits a curve through control points given in 0..1 and returns, for each level x from 0 to
     * 255 in order, the curve's signed offset y - x from the identity line. Null or empty input
     * gives null.
     */
    private List<Float> createSplineCurve(PointF[] points) {
        if (points == null || points.length <= 0) {
            return null;
        }

        //다 정렬
        PointF[] pointsSorted = points.clone();
        // Sorts a copy by x, because the spline code walks the points from left to right.
        Arrays.sort(pointsSorted, new Comparator<PointF>() {
                    @Override
                    public int compare(PointF lhs, PointF rhs) {
                        if (lhs.x < rhs.x) {
                            return -1;
                        } else if (lhs.x > rhs.x) {
                            return  1;
                        }

                        return 0;
                    }
                });

        // 0-255 값으로 변환
        Point[] convertedPoints = new Point[pointsSorted.length];

        // Scales to 0..255 and truncates: 0.5 becomes 127, since 127.5 is cut rather than rounded.
        for (int i=0;i < points.length;i++) {
            PointF from = pointsSorted[i];
            convertedPoints[i] = new Point((int) (from.x * 255.0f), (int) (from.y * 255.0f));
        }

        //사잇값 계산
        List<Point> splinePoints = createSplineCurve2(convertedPoints);

        // 0~x 까지 처리
        Point firstSplinePoint = splinePoints.get(0);
        // Levels left of the first control point get output 0, inserted in descending order at
        // index 0 so the list stays sorted by x.
        if (firstSplinePoint.x > 0) {
            for (int i = firstSplinePoint.x - 1; i >= 0; i--) {
                splinePoints.add(0, new Point(i, 0));
            }
        }

        // 끝부분 처리: 255.
        Point lastSplinePoint = splinePoints.get(splinePoints.size() - 1);
        // Levels right of the last control point get output 255, so a curve whose last point is
        // (0.8, 0.8) jumps to 255 above level 204.
        if (lastSplinePoint.x < 255) {
            for (int i = lastSplinePoint.x + 1; i <= 255; i++) {
                splinePoints.add(new Point(i, 255));
            }
        }

        // 기존 좌표데이터로 변환 (delta만 획득)
        List<Float> preparedSplinePoints = new ArrayList<>(splinePoints.size());
        // The distance between (x, x) and (x, y) is |x - y|, negated when y lies below the
        // identity, so each entry is simply y - x: control point (100, 120) gives +20 and (100,
        // 80) gives -20. List position equals x only because the padded list runs from 0 to 255,
        // one level per entry.
        for (Point newPoint : splinePoints) {
            Point origPoint = new Point(newPoint.x, newPoint.x);

            float distance = (float) Math.sqrt(Math.pow((origPoint.x - newPoint.x), 2.0) + Math.pow((origPoint.y - newPoint.y), 2.0));
            if (origPoint.y > newPoint.y) {
                distance = -distance;
            }

            preparedSplinePoints.add(distance);
        }

        return preparedSplinePoints;
    }

    /**
     * Samples the natural cubic spline through the sorted points at every integer x from the first
     * point's x to the last, with outputs clamped to 0..255 and rounded. Each segment covers cur.x
     * up to, but not including, next.x.
     */
    private List<Point> createSplineCurve2(Point[] points) {
        List<Double> sdA = createSecondDerivative(points);

        int n = sdA.size();
        if (n < 1) {
            return null;
        }
        double sd[] = new double[n];

        // From list to sd[n];
        for (int i = 0; i < n; i++) {
            sd[i] = sdA.get(i).doubleValue();
        }


        List<Point> output = new ArrayList<>(n+1);

        // Segment i uses the second derivatives sd[i] and sd[i+1] at its two ends; a segment whose
        // two points share an x emits nothing.
        for (int i = 0; i < n - 1; i++) {
            Point cur = points[i];
            Point next = points[i + 1];

            for (int x = cur.x; x < next.x; x++) {
                // t runs from 0 at cur.x toward 1 just before next.x.
                double t = (double)(x - cur.x) / (double)(next.x - cur.x);

                double a = 1 - t;
                double b = t;
                double h = next.x - cur.x;

                // Linear interpolation plus a cubic correction that vanishes at both ends, since
                // a³ - a is 0 when a is 0 or 1. With points (0,0) and (255,255), both second
                // derivatives are 0, so x 51 gives t 0.2 and y 51.
                double y = a * cur.y + b * next.y + (h * h / 6) * ((a * a * a - a) * sd[i] + (b * b * b - b) * sd[i + 1]);

                // Clamping keeps any cubic overshoot between control points within the byte range.
                if (y > 255.0) {
                    y = 255.0;
                } else if (y < 0.0) {
                    y = 0.0;
                }
                output.add(new Point(x, (int) Math.round(y)));
            }
        }

        // The above always leaves off the end of the curve, so we need to add that on
        if (output.isEmpty() || output.get(output.size() - 1).x < points[points.length - 1].x) {
            // Appended whenever the loop stopped short of the last point's x, so that level keeps
            // the last point's own output value.
            output.add(points[points.length - 1]);
        }

        return output;
    }

    /**
     * Solves the tridiagonal system for the second derivative at each point of a natural cubic
     * spline. Rows 0 and n-1 are identity rows with right side 0, forcing zero curvature at both
     * ends. Each interior row relates neighbouring second derivatives to the change of slope at
     * that point. Fewer than two points return null.
     */
    private List<Double> createSecondDerivative(Point[] points) {
        int n = points.length;
        if (n <= 1) {
            return null;
        }

        double matrix[][] = new double[n][3];
        double result[] = new double[n];
        matrix[0][1] = 1;
        // matrix[0][0] and matrix[0][2] are assumed to be 0
        matrix[0][0] = 0;
        matrix[0][2] = 0;

        // Interior row i has (x_i - x_{i-1})/6, (x_{i+1} - x_{i-1})/3 and (x_{i+1} - x_i)/6 on its
        // three diagonals, with right side slope after minus slope before. Points (0,0),
        // (100,100), (200,0) give 100/6, 200/3 and 100/6, with right side -1 - 1 = -2.
        for (int i = 1; i < n - 1; i++) {
            Point P1 = points[i - 1];
            Point P2 = points[i];
            Point P3 = points[i + 1];

            matrix[i][0] = (double) (P2.x - P1.x) / 6;
            matrix[i][1] = (double) (P3.x - P1.x) / 3;
            matrix[i][2] = (double) (P3.x - P2.x) / 6;
            result[i] = (double) (P3.y - P2.y) / (P3.x - P2.x) - (double) (P2.y - P1.y) / (P2.x - P1.x);
        }

        // result[0] and result[n-1] are assumed to be 0
        result[0] = 0;
        result[n - 1] = 0;

        matrix[n - 1][1] = 1;
        // matrix[n-1][0] and matrix[n-1][2] are assumed to be 0
        matrix[n - 1][0] = 0;
        matrix[n - 1][2] = 0;

        // solving pass1 (up->down)
        for (int i = 1; i < n; i++) {
            // The forward pass eliminates the lower diagonal row by row, leaving an upper
            // bidiagonal system.
            double k = matrix[i][0] / matrix[i - 1][1];
            matrix[i][1] -= k * matrix[i - 1][2];
            matrix[i][0] = 0;
            result[i] -= k * result[i - 1];
        }
        // solving pass2 (down->up)
        for (int i = n - 2; i >= 0; i--) {
            // The backward pass eliminates the upper diagonal. matrix[i+1][0] is already 0 from
            // the first pass, so the diagonal does not change here and only the right side is
            // updated.
            double k = matrix[i][2] / matrix[i + 1][1];
            matrix[i][1] -= k * matrix[i + 1][0];
            matrix[i][2] = 0;
            result[i] -= k * result[i + 1];
        }

        List<Double> output = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // With the matrix now diagonal, each unknown is its right side divided by its
            // diagonal. In the three-point example, the middle value is -2 / (200/3) = -0.03 and
            // the ends are 0.
            output.add(result[i] / matrix[i][1]);
        }

        return output;
    }

    //---- specific composition method

    private static final String SHADER_FUNC_GRADIENT_LINEAR = "vec4 GradientLinear(vec2 startPos, vec2 endPos, vec4 startColor, vec4 endColor) {\n" +
            "    vec2     direction = normalize(endPos - startPos);\n" +
            "    float    dist = distance(startPos, endPos);\n" +
            "    vec2     position = vTexCoords.xy - startPos;\n" +
            "    float    len = clamp(dot(direction, position), 0.0, 10.0) / dist;\n" +
            "    float    mixture = smoothstep(0.0, 1.0, len);\n" +
            "    return mix(startColor, endColor, mixture);\n" +
            "}\n";

    /**
     * Mixes by the pixel's distance from start relative to the start-end distance: a pixel halfway
     * out gets smoothstep of 0.5, which is 0.5, and everything beyond the end distance is
     * endColor.
     */
    private static final String SHADER_FUNC_GRADIENT_RADIAL = "vec4 GradientRadial(vec2 startPos, vec2 endPos, vec4 startColor, vec4 endColor) {\n" +
            "    float    len = distance(startPos, vTexCoords.xy) / distance(startPos, endPos);\n" +
            "    float    mixture = smoothstep(0.0, 1.0, len);\n" +
            "    return mix(startColor, endColor, mixture);\n" +
            "}\n";

    /**
     * Same idea using the sum of absolute x and y offsets, so contours of equal mixture are
     * diamonds around startPos.
     */
    private static final String SHADER_FUNC_GRADIENT_DIAMOND = "vec4 GradientDiamond(vec2 startPos, vec2 endPos, vec4 startColor, vec4 endColor) {\n" +
            "    vec2     direction = endPos - startPos;\n" +
            "    vec2     position = vTexCoords.xy - startPos;\n" +
            "    float    len = (abs(position.x) + abs(position.y)) / (abs(direction.x) + abs(direction.y));\n" +
            "    float    mixture = smoothstep(0.0, 1.0, len);\n" +
            "    return mix(startColor, endColor, mixture);\n" +
            "}\n";

    /**
     * Like GradientLinear, but the projection is taken as an absolute value, so the gradient
     * mirrors on both sides of startPos instead of holding startColor behind it.
     */
    private static final String SHADER_FUNC_GRADIENT_REFLECT = "vec4 GradientReflect(vec2 startPos, vec2 endPos, vec4 startColor, vec4 endColor) {\n" +
            "    vec2     direction = normalize(endPos - startPos);\n" +
            "    float    dist = distance(startPos, endPos);\n" +
            "    vec2     position = vTexCoords.xy - startPos;\n" +
            "    float    len = clamp(abs(dot(direction, position)), 0.0, 10.0) / dist;\n" +
            "    float    mixture = smoothstep(0.0, 1.0, len);\n" +
            "    return mix(startColor, endColor, mixture);\n" +
            "}\n";
}
