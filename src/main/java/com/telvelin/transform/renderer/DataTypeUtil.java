package com.telvelin.transform.renderer;

import com.flagstone.transform.datatype.Color;
import com.flagstone.transform.datatype.ColorTransform;
import com.flagstone.transform.datatype.CoordTransform;

/** Conversions of the SWF library's colour and transform types that the renderer needs. */
public final class DataTypeUtil {
    private DataTypeUtil() {
    }

    /** The colour as a packed Android ARGB int. */
    public static int getColor(Color color) {
        return android.graphics.Color.argb(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
    }

    /** SWF colour transform per channel, alpha included: clamp(c * multiply + add, 0, 255). */
    public static Color applyTransform(ColorTransform ct, Color c) {
        return new Color(
                channel(c.getRed(), ct.getMultiplyRed(), ct.getAddRed()),
                channel(c.getGreen(), ct.getMultiplyGreen(), ct.getAddGreen()),
                channel(c.getBlue(), ct.getMultiplyBlue(), ct.getAddBlue()),
                channel(c.getAlpha(), ct.getMultiplyAlpha(), ct.getAddAlpha()));
    }

    private static int channel(int value, float multiply, int add) {
        return Math.max(0, Math.min(255, Math.round(value * multiply) + add));
    }

    /** The transform as the 9 row-major values Android's Matrix.setValues takes. */
    public static float[] getAndroidMatrix(CoordTransform t) {
        float[][] m = t.getMatrix();
        return new float[] { m[0][0], m[0][1], m[0][2], m[1][0], m[1][1], m[1][2], m[2][0], m[2][1], m[2][2] };
    }

    /** The point (x, y) mapped through the transform. */
    public static float[] applyTransform(CoordTransform t, float x, float y) {
        float[][] m = t.getMatrix();
        return new float[] { m[0][0] * x + m[0][1] * y + m[0][2], m[1][0] * x + m[1][1] * y + m[1][2] };
    }
}
