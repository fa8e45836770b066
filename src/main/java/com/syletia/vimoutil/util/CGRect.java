/*
 * A mutable float rectangle. The maximum edges are computed as origin plus size. containsPoint and
 * the triangle strip both use those edges. copy builds a new point and size, so the copy is
 * independent of this rectangle.
 */
package com.syletia.vimoutil.util;

/** A rectangle given by its origin (top-left) and size, CoreGraphics style. Mutable. */
public class CGRect {
    public CGPoint origin;
    public CGSize size;

    public CGRect() {
        this(CGPoint.CGPointZero(), new CGSize());
    }

    /**
     * Keeps the given objects themselves, so changes made to them through other holders show here.
     */
    public CGRect(CGPoint origin, CGSize size) {
        this.origin = origin;
        this.size = size;
    }

    public static CGRect New(float x, float y, float width, float height) {
        return new CGRect(new CGPoint(x, y), new CGSize(width, height));
    }

    public static CGRect CGRectZero() {
        return new CGRect();
    }

    public CGRect copy() {
        return New(origin.x, origin.y, size.width, size.height);
    }

    public float getX() { return origin.x; }
    public float getY() { return origin.y; }
    public float getWidth() { return size.width; }
    public float getHeight() { return size.height; }
    public float getMaxX() { return origin.x + size.width; }
    public float getMaxY() { return origin.y + size.height; }

    /** minX <= x < maxX and minY <= y < maxY */
    public boolean containsPoint(CGPoint p) {
        // The maximum edges are excluded: a 10x10 rectangle at the origin holds (9.9, 0) but not
        // (10, 0).
        return p.x >= origin.x && p.x < getMaxX() && p.y >= origin.y && p.y < getMaxY();
    }

    /** The corners as a triangle strip: (minX,minY), (maxX,minY), (minX,maxY), (maxX,maxY). */
    public float[] getAsTriangleStrip() {
        float x0 = origin.x, y0 = origin.y, x1 = getMaxX(), y1 = getMaxY();
        // In this order the strip forms two triangles, (x0,y0 x1,y0 x0,y1) and (x1,y0 x0,y1
        // x1,y1), which together cover the rectangle.
        return new float[] { x0, y0, x1, y0, x0, y1, x1, y1 };
    }

    @Override
    public String toString() {
        return "CGRect(" + origin.x + ", " + origin.y + ", " + size.width + ", " + size.height + ")";
    }
}
