package com.telvelin.transform.renderer;

import com.flagstone.transform.datatype.Color;

/**
 * ColorOverride provides a way to override the colors used to render a SWF
 * file.
 */
public class ColorOverride {

    /**
     * Returns the Color to use in place of the given one. The default
     * implementation returns the Color unchanged.
     *
     * @param color
     *            the Color of the shape before it is replaced.
     *
     * @return the Color to render with.
     */
    public Color replacedColor(Color color) {
        // Every solid, gradient stop and line color passes through here after any color transform,
        // so a subclass sees the transformed value.
        return color;
    }
}
