package com.telvelin.transform.renderer;

/** The kind of edge a RenderOp adds to a path. */
public enum RenderOpcode {
    MOVE_TO,
    LINE_TO,
    CURVE_TO
}
