/*
 * Checks that FilterCodeGenerator turns a JSON filter spec into fragment shader text and
 * tone-curve lookup data. generate(spec, true) gives a shader for an external OES texture and
 * generate(spec, false) one for a plain sampler2D. Each enabled subfilter becomes a call on the
 * running base colour. A tone-curve subfilter adds one RGBA lookup row and its sampler uniform. A
 * spec with no subfilters, malformed JSON or null gives null.
 */
package com.syletia.vimomodule.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syletia.vimomodule.renderer.shaders.FilterCodeGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterCodeGeneratorTest {
    /**
     * Four subfilters: saturation, a blend colour, a tone curve whose red control points are the
     * x,y pairs (0,0), (0.5,0.625) and (1,1), and a disabled gray. Numbers come out with six
     * decimals, so 1.5 becomes 1.500000.
     */
    private static final String SPEC = "{\"filterName\":\"warm\",\"subfilters\":["
            + "{\"isEnabled\":true,\"fxcode\":\"FX_SATUR\",\"saturation\":1.5},"
            + "{\"isEnabled\":true,\"fxcode\":\"FX_BLENDCLR\",\"blendMethod\":\"FxBlendColor\",\"blendColor\":[1,0.5,0,1],\"strength\":0.3},"
            + "{\"isEnabled\":true,\"fxcode\":\"FX_TONCUV\",\"redControlPoints\":[0,0,0.5,0.625,1,1],"
            + "\"greenControlPoints\":[0,0,1,1],\"blueControlPoints\":[0,0,1,1],\"rgbCompositeControlPoints\":[0,0,1,1]},"
            + "{\"isEnabled\":false,\"fxcode\":\"FX_GRAY\"}]}";

    @Test
    public void filterSpecBecomesShaderAndToneCurveTexture() {
        // true picks the external OES texture variant.
        FilterCodeGenerator.FilterCodeData oes = new FilterCodeGenerator().generate(SPEC, true);
        String frag = oes.mFragmentShaderString;

        assertEquals("warm", oes.mFilterName);
        assertTrue(frag.startsWith("#extension GL_OES_EGL_image_external"));
        assertTrue(frag.contains("base = FX_SATUR(base, 1.500000);"));
        assertTrue(frag.contains("base = FxBlendColor(base, vec4(1.000000, 0.500000, 0.000000, 1.000000), 0.300000);"));
        // FxBlendColor needs its helper functions, defined before it is used.
        assertTrue(frag.indexOf("float lum(") < frag.indexOf("vec3 setlum(")
                && frag.indexOf("vec3 setlum(") < frag.indexOf("vec4 FxBlendColor("));
        // The tone curve reaches the shader through the tc_tex1 sampler.
        assertTrue(frag.contains("uniform sampler2D tc_tex1;"));
        assertFalse("disabled subfilters emit nothing", frag.contains("FX_GRAY"));

        // One 256x1 RGBA lookup row: the red curve lifts the middle (0.5 -> 0.625 on the 0..255
        // grid is 127 -> 159), the others are identity.
        assertEquals(1, oes.mToneCurveCount);
        // 256 entries of 4 bytes give 1024. Entry 127 starts at byte 508. Red is 0.625 × 255 =
        // 159.375, which gives 159; green stays at 127 and alpha at 255. Bytes are masked with
        // 0xFF because Java bytes are signed (159 is stored as -97).
        byte[] lut = oes.mToneCurveData.get(0);
        assertEquals(1024, lut.length);
        assertEquals(159, lut[127 * 4] & 0xFF);
        assertEquals(127, lut[127 * 4 + 1] & 0xFF);
        assertEquals(255, lut[127 * 4 + 3] & 0xFF);

        FilterCodeGenerator.FilterCodeData tex2d = new FilterCodeGenerator().generate(SPEC, false);
        // false starts the shader with a precision line and a texture0 sampler2D instead of the
        // OES extension.
        assertTrue(tex2d.mFragmentShaderString.startsWith("precision mediump float;\nuniform sampler2D   texture0;"));
    }

    @Test
    public void curveOverPartOfTheRangeKeepsTheLevelsOfItsEndPoints() {
        // Green now spans only 0..0.5 and blue only 0.5..1 of the input range.
        String spec = SPEC.replace("\"greenControlPoints\":[0,0,1,1],\"blueControlPoints\":[0,0,1,1]",
                "\"greenControlPoints\":[0,0,0.5,0.5],\"blueControlPoints\":[0.5,0.5,1,1]");
        byte[] lut = new FilterCodeGenerator().generate(spec, false).mToneCurveData.get(0);
        // Green at 127 is inside its range and stays 127. Blue starts at 0.5, which is 127.5 on
        // the grid: entry 126 lies before that point and reads 0, while entry 128 lies on the
        // curve and reads 128.
        assertEquals(127, lut[127 * 4 + 1] & 0xFF);
        assertEquals(0, lut[126 * 4 + 2] & 0xFF);
        assertEquals(128, lut[128 * 4 + 2] & 0xFF);
    }

    @Test
    public void specWithoutSubfiltersOrBadJsonGivesNothing() {
        // Each of the three inputs gives null instead of a result with an empty shader.
        assertNull(new FilterCodeGenerator().generate("{\"filterName\":\"x\"}", false));
        assertNull(new FilterCodeGenerator().generate("{not json", false));
        assertNull(new FilterCodeGenerator().generate(null, false));
    }
}
