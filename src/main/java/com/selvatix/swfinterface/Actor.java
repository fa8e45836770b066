/*
 * Holds one stage entry (a placement transform, a color transform, a tag and an optional clipping
 * depth) and renders it on an Android Canvas. The constructor or init fills the state, and draw
 * dispatches on the tag type so that only the four static shape tags reach drawShape. drawShape
 * replaces the canvas matrix with the caller's global matrix, scales by 0.05 and applies the
 * actor's own transform. It then either clips the canvas to the shape's outline, when a clipping
 * depth is set, or paints every render path with one reused Paint.
 */
package com.selvatix.swfinterface;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Paint;

import com.flagstone.transform.MovieTag;
import com.flagstone.transform.datatype.ColorTransform;
import com.flagstone.transform.datatype.CoordTransform;
import com.telvelin.transform.renderer.ColorOverride;
import com.telvelin.transform.renderer.RenderPath;
import com.telvelin.transform.renderer.DataTypeUtil;
import com.telvelin.transform.renderer.ShapeToRenderPath;
import com.flagstone.transform.shape.DefineMorphShape;
import com.flagstone.transform.shape.DefineMorphShape2;
import com.flagstone.transform.shape.DefineShape;
import com.flagstone.transform.shape.DefineShape2;
import com.flagstone.transform.shape.DefineShape3;
import com.flagstone.transform.shape.DefineShape4;
import com.flagstone.transform.shape.ShapeTag;

import java.util.List;

/**
 *
 * represents an actor on stage ( or offstage )
 *
 */
public class Actor {
    /**
     * When null, drawShape applies no placement transform beyond the global matrix and the scale.
     */
    protected CoordTransform coordTransform = null;
    protected ColorTransform colorTransform = null;

    protected MovieTag tagData = null;
    /**
     * A non-null value makes drawShape treat the shape as a clip mask instead of painting it.
     */
    protected Integer clippingDepth = null;

    /**
     * Reused by every path of one draw and reset at the start of each painted draw.
     */
    private Paint mPaint = new Paint();
    /**
     * Scratch matrix that drawShape overwrites with the coord transform's values on every call.
     */
    private Matrix mTmpMatrix = new Matrix();

    public static int actorCounter = 0;

    public Actor()
    {
    }

    /**
     * Does the same as calling init on an actor built with the empty constructor.
     */
    public Actor(CoordTransform ct, ColorTransform cc, MovieTag tag, Integer theClippingDepth)
    {
        this();
        init(ct, cc, tag, theClippingDepth);
    }

    public MovieTag getTagData()
    {
        return tagData;
    }

    public void setTagData(MovieTag tagData)
    {
        this.tagData = tagData;
    }

    public ColorTransform getColorTransform()
    {
        return colorTransform;
    }

    public void setColorTransform(ColorTransform colorTransform)
    {
        this.colorTransform = colorTransform;
    }

    public CoordTransform getCoordTransform()
    {
        return coordTransform;
    }

    public void setCoordTransform(CoordTransform coordTransform)
    {
        this.coordTransform = coordTransform;
    }

    public boolean hasClippingDepth()
    {
        return clippingDepth != null;
    }
    public Integer getClippingDepth()
    {
        return clippingDepth;
    }

    public void setClippingDepth(Integer clippingDepth)
    {
        this.clippingDepth = clippingDepth;
    }

    /**
     * A null tag, morph shapes and any other tag type leave the canvas untouched.
     */
    public void draw(android.graphics.Canvas canvas, Matrix globalMatrix, ColorOverride colorOverride)
    {
        if (tagData instanceof DefineShape ||
                tagData instanceof DefineShape2 ||
                tagData instanceof DefineShape3 ||
                tagData instanceof DefineShape4)
        {
                drawShape(canvas, globalMatrix, colorOverride);
        }
        else if (tagData instanceof DefineMorphShape)
        {

        }
        else if (tagData instanceof DefineMorphShape2)
        {

        }
    }

    /**
     * Overwrites all four fields, so an existing actor can be reused for a new placement.
     */
    public void init( CoordTransform ct, ColorTransform cc, MovieTag tag, Integer theClippingDepth )
    {
        coordTransform = ct;
        colorTransform = cc;
        tagData = tag;
        clippingDepth = theClippingDepth;
    }

    private void drawShape(android.graphics.Canvas canvas, Matrix globalMatrix, ColorOverride colorOverride)
    {
        ShapeTag shapeTag = (ShapeTag)tagData;

        // Because each later step is concatenated, a shape point passes through the coord
        // transform first, then the scale, then the global matrix; with an identity coord
        // transform, x = 200 becomes 10 before the global matrix applies.
        canvas.setMatrix(null);
        canvas.setMatrix(globalMatrix);
        canvas.scale(0.05f, 0.05f);

        if (coordTransform != null)
        {
            mTmpMatrix.setValues(DataTypeUtil.getAndroidMatrix(coordTransform));
            canvas.concat(mTmpMatrix);
        }

        List<RenderPath> renderPaths = ShapeToRenderPath.renderPathsOf(shapeTag);
        if (clippingDepth != null)
        {
            // The mask is the union of the shape's paths. The clip stays for later draws until
            // the caller restores the canvas.
            Path mask = new Path();
            for (RenderPath rp : renderPaths)
            {
                // Paths without geometry are left out of the mask.
                if (rp.path != null) {
                    mask.op(rp.path, Path.Op.UNION);
                }
            }
            canvas.clipPath(mask);
        }
        else
        {
            // Clears any settings the paths changed during the previous draw, so nothing carries
            // over between actors.
            mPaint.reset();
            mPaint.setAntiAlias(true);

            for (RenderPath rp : renderPaths)
            {
                rp.drawOnCanvas(canvas, colorOverride, colorTransform, mPaint);
            }
        }
    }
}
