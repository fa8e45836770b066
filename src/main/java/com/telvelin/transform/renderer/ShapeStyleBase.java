package com.telvelin.transform.renderer;

import com.flagstone.transform.fillstyle.FillStyle;
import com.flagstone.transform.linestyle.LineStyle;
import com.flagstone.transform.shape.ShapeRecord;
import com.flagstone.transform.shape.ShapeStyle;
import com.flagstone.transform.shape.ShapeStyle2;

import java.util.List;

/**
 * The style-change record of a shape, whichever of the library's two kinds (ShapeStyle with
 * LineStyle1, ShapeStyle2 with LineStyle2) it is. A field the record does not set reads as absent.
 */
public final class ShapeStyleBase {
    private final Integer moveX, moveY, fillStyle, altFillStyle, lineStyle;
    private final List<FillStyle> fillStyles;
    private final List<? extends LineStyle> lineStyles;

    private ShapeStyleBase(Integer moveX, Integer moveY, Integer fillStyle, Integer altFillStyle, Integer lineStyle,
                           List<FillStyle> fillStyles, List<? extends LineStyle> lineStyles) {
        this.moveX = moveX;
        this.moveY = moveY;
        this.fillStyle = fillStyle;
        this.altFillStyle = altFillStyle;
        this.lineStyle = lineStyle;
        this.fillStyles = fillStyles;
        this.lineStyles = lineStyles;
    }

    /** The record's styles, or null when the record is not a style change. */
    public static ShapeStyleBase of(ShapeRecord record) {
        if (record instanceof ShapeStyle) {
            ShapeStyle s = (ShapeStyle) record;
            return new ShapeStyleBase(s.getMoveX(), s.getMoveY(), s.getFillStyle(), s.getAltFillStyle(),
                    s.getLineStyle(), s.getFillStyles(), s.getLineStyles());
        }
        if (record instanceof ShapeStyle2) {
            ShapeStyle2 s = (ShapeStyle2) record;
            return new ShapeStyleBase(s.getMoveX(), s.getMoveY(), s.getFillStyle(), s.getAltFillStyle(),
                    s.getLineStyle(), s.getFillStyles(), s.getLineStyles());
        }
        return null;
    }

    public boolean isHasMove() { return moveX != null && moveY != null; }
    public boolean isHasFill() { return fillStyle != null; }
    public boolean isHasAlt() { return altFillStyle != null; }
    public boolean isHasLine() { return lineStyle != null; }
    /** True when the record brings a new block of fill or line styles. */
    public boolean isHasStyles() { return !fillStyles.isEmpty() || !lineStyles.isEmpty(); }

    public int getMoveX() { return moveX; }
    public int getMoveY() { return moveY; }
    public int getFillStyle() { return fillStyle; }
    public int getAltFillStyle() { return altFillStyle; }
    public int getLineStyle() { return lineStyle; }
    public List<FillStyle> getFillStyles() { return fillStyles; }
    public List<? extends LineStyle> getLineStyles() { return lineStyles; }
}
