/*
 * Builds one Android Path from a chain of RenderOps and paints it with a single fill style or line
 * style. A path is built by calling beginPath, then addRenderOp for each op in chain order, then
 * endPath. postProcess must run before drawOnCanvas, because drawing reads the flags and gradient
 * parameters it caches. When both styles are set the fill wins and the line style is not drawn.
 * Colors become paint values on each draw, so the color transform and ColorOverride can differ per
 * call while the cached style data stays fixed.
 */
package com.telvelin.transform.renderer;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.flagstone.transform.datatype.Color;
import com.flagstone.transform.datatype.ColorTransform;
import com.flagstone.transform.datatype.CoordTransform;
import com.flagstone.transform.fillstyle.FillStyle;
import com.flagstone.transform.fillstyle.FocalGradientFill;
import com.flagstone.transform.fillstyle.Gradient;
import com.flagstone.transform.fillstyle.GradientFill;
import com.flagstone.transform.fillstyle.GradientType;
import com.flagstone.transform.fillstyle.SolidFill;
import com.flagstone.transform.fillstyle.Spread;
import com.flagstone.transform.linestyle.CapStyle;
import com.flagstone.transform.linestyle.LineStyle;
import com.flagstone.transform.linestyle.LineStyle1;
import com.flagstone.transform.linestyle.LineStyle2;

import java.util.List;

public class RenderPath {

  public FillStyle fillStyle = null;

  public LineStyle lineStyle = null;

  /**
   * Created by beginPath and null until then, so addRenderOp needs beginPath called first.
   */
  public Path path = null;

  /**
   * Start of the current subpath, compared with the pen point to decide whether to close it.
   */
  private int moveX = Integer.MAX_VALUE;
  private int moveY = Integer.MAX_VALUE;
  /**
   * Pen point: the end of the last op added.
   */
  private int toX = Integer.MAX_VALUE;
  private int toY = Integer.MAX_VALUE;

  /**
   * Lets postProcess do its work once; later calls return at once.
   */
  private boolean mPostProcessed = false;
  private boolean mHasFillStyle = false;

  private static final int FILL_STYLE_UNKNOWN = 0;
  private static final int FILL_STYLE_SOLID = 1;
  private static final int FILL_STYLE_GRADIENT = 2;
  private static final int FILL_STYLE_GRADIENT_FOCAL = 3;
  /**
   * Chosen by postProcess from the fill style's class; for any other class it stays unknown, and
   * drawOnCanvas then sets nothing on the paint but still draws the path.
   */
  private int mFillStyleType = FILL_STYLE_UNKNOWN;
  private boolean mHasLineStyle = false;

  private static final int LINE_STYLE_UNKNOWN = 0;
  private static final int LINE_STYLE_1 = 1;
  private static final int LINE_STYLE_2 = 2;
  private int mLineStyleType = LINE_STYLE_UNKNOWN;

  /**
   * Stroke settings cached by translateLineStyle; cap and join start as round.
   */
  private int mLineWidth = 0;
  private Cap mLineCap = Cap.ROUND;
  private Join mLineJoin = Join.ROUND;
  private float mLineMiterLimit = 0;
  private Color mLineColor = null;
  private GradientType mGradientType;
  private float mCenterX;
  private float mCenterY;
  private float mRadius;
  private float[] mPoint0;
  private float[] mPoint1;
  /**
   * Gradient stop colors as given, before any transform or override; drawOnCanvas rebuilds the
   * ARGB array from them on each call.
   */
  private Color[] mOrgColors;
  /**
   * Stop positions from 0 to 1, one per color, in the same order.
   */
  private float[] mRatios;
  private Shader.TileMode mTileMode;

  public RenderPath() {
  }

  public RenderPath(FillStyle fillStyle, LineStyle lineStyle, Path path ) {
      this.fillStyle = fillStyle;
      this.lineStyle = lineStyle;
      this.path = path;
  }

  /**
   * moveX is set to the minimum int and toX to the maximum, so the first op never matches the pen
   * point and always opens with a moveTo, and no close is issued before it.
   */
  public void beginPath() {
    path = new Path();
    moveX = Integer.MIN_VALUE;
    moveY = Integer.MIN_VALUE;
    toX = Integer.MAX_VALUE;
    toY = Integer.MAX_VALUE;
  }

  /**
   * If the op does not start at the pen point, a new subpath begins at its start, and the previous
   * one is closed first when it ended where it began. Example: after (0,0)→(10,0) and
   * (10,0)→(0,0), an op from (5,5) first closes that loop, then moves to (5,5).
   */
  public void addRenderOp(RenderOp element) {
    if ((toX != element.fromX) || (toY != element.fromY)) {
      if ((moveX == toX) && (moveY == toY)) {
        path.close();
      }

      moveX = element.fromX;
      moveY = element.fromY;

      path.moveTo(moveX, moveY);
    }

    // Any other opcode draws nothing here, though the pen point below still moves to its end.
    if (element.opcode == RenderOpcode.LINE_TO) {
      path.lineTo(element.toX, element.toY);
    } else if (element.opcode == RenderOpcode.CURVE_TO) {
      path.quadTo(
          element.controlX, element.controlY, element.toX, element.toY);
    }

    toX = element.toX;
    toY = element.toY;
  }

  /**
   * Closes the last subpath only when it returned to its start point; an open run stays open.
   */
  public void endPath() {
    if ((toX == moveX) && (toY == moveY)) {
      path.close();
    }
  }

  public Path getPath() {
    return path;
  }

  /**
   * Classifies the fill and line styles and caches what drawing needs, reading gradient and line
   * parameters from the style objects once.
   */
  public void postProcess() {
    if (mPostProcessed) {
      return;
    }

    mHasFillStyle = fillStyle != null;
    mFillStyleType = FILL_STYLE_UNKNOWN;

    if (mHasFillStyle) {
      // Solid fills need no cached data; their color is read at draw time.
      if (fillStyle instanceof SolidFill) {
        mFillStyleType = FILL_STYLE_SOLID;
      } else if (fillStyle instanceof GradientFill) {
        mFillStyleType = FILL_STYLE_GRADIENT;
        translateFillStyle();
      } else if (fillStyle instanceof FocalGradientFill) {
        mFillStyleType = FILL_STYLE_GRADIENT_FOCAL;
        translateFillStyle();
      }
    }

    mHasLineStyle = lineStyle != null;
    mLineStyleType = LINE_STYLE_UNKNOWN;

    if (mHasLineStyle) {
      if (lineStyle instanceof LineStyle1) {
        mLineStyleType = LINE_STYLE_1;
        translateLineStyle();
      } else if (lineStyle instanceof LineStyle2) {
        mLineStyleType = LINE_STYLE_2;
        translateLineStyle();
      }
    }

    mPostProcessed = true;
  }

  /**
   * Overwrites the caller's paint color, shader and style before drawing. Stroke width, cap and
   * join are set only for line paths, so a fill draw keeps whatever the paint held. Each color
   * passes first through the transform, then through the override.
   */
  public void drawOnCanvas(
      Canvas canvas, ColorOverride colorOverride, ColorTransform colorTransform, Paint paint) {
    Color color;
    int[] colors;

    if (mHasFillStyle) {
      switch (mFillStyleType){
        case FILL_STYLE_SOLID:
          color = ((SolidFill) fillStyle).getColor();

          if (colorTransform != null) {
            color = DataTypeUtil.applyTransform(colorTransform, color);
          }

          if (colorOverride != null) {
            color = colorOverride.replacedColor(color);
          }

          paint.setARGB(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
          paint.setShader(null);
          paint.setStyle(Paint.Style.FILL);
          // Even-odd filling leaves holes where subpaths overlap an even number of times; the fill
          // type is set on this object's Path.
          path.setFillType(Path.FillType.EVEN_ODD);

          break;
        case FILL_STYLE_GRADIENT_FOCAL:
          // Same color handling as the plain gradient case, drawn as a radial gradient around the
          // cached centre.
          colors = new int[mOrgColors.length];

          for (int i = 0; i < colors.length; ++i) {
            color = mOrgColors[i];

            if (colorTransform != null) {
              color = DataTypeUtil.applyTransform(colorTransform, color);
            }

            if (colorOverride != null) {
              color = colorOverride.replacedColor(color);
            }

            colors[i] =
                android.graphics.Color.argb(
                    color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
          }

          paint.setShader(new RadialGradient(
              mCenterX, mCenterY, mRadius, colors, mRatios, mTileMode));
          paint.setStyle(Paint.Style.FILL);
          path.setFillType(Path.FillType.EVEN_ODD);

          break;
        case FILL_STYLE_GRADIENT:
          colors = new int[mOrgColors.length];

          for (int i = 0; i < colors.length; ++i) {
            color = mOrgColors[i];

            if (colorTransform != null) {
              color = DataTypeUtil.applyTransform(colorTransform, color);
            }

            if (colorOverride != null) {
              color = colorOverride.replacedColor(color);
            }

            colors[i] =
                android.graphics.Color.argb(
                    color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
          }

          // A gradient type other than linear or radial sets no shader, so the paint keeps its
          // previous one.
          if (mGradientType == GradientType.LINEAR) {
            paint.setShader(new LinearGradient(
                mPoint0[0],
                mPoint0[1],
                mPoint1[0],
                mPoint1[1],
                colors,
                mRatios,
                mTileMode));
          } else if (mGradientType == GradientType.RADIAL) {
            paint.setShader(new RadialGradient(
                mCenterX, mCenterY, mRadius, colors, mRatios, mTileMode));
          }

          paint.setStyle(Paint.Style.FILL);
          path.setFillType(Path.FillType.EVEN_ODD);

          break;
      }
    } else if (mHasLineStyle) {
      color = mLineColor;

      if (colorTransform != null) {
        color = DataTypeUtil.applyTransform(colorTransform, color);
      }

      if (colorOverride != null) {
        color = colorOverride.replacedColor(color);
      }

      paint.setARGB(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
      paint.setShader(null);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(mLineWidth);
      paint.setStrokeCap(mLineCap);
      paint.setStrokeJoin(mLineJoin);

      // Other joins leave the paint's earlier miter limit in place.
      if (mLineJoin == Paint.Join.MITER) {
        paint.setStrokeMiter(mLineMiterLimit);
      }
    }

    canvas.drawPath(path, paint);
  }

  /**
   * Copies width, color, cap and join from the line style into fields; LineStyle1 always strokes
   * with round caps and joins.
   */
  private void translateLineStyle() {
    switch (mLineStyleType) {
      case LINE_STYLE_1:
        mLineColor = ((LineStyle1) lineStyle).getColor();
        mLineWidth = ((LineStyle1) lineStyle).getWidth();
        mLineCap = Cap.ROUND;
        mLineJoin = Join.ROUND;
        break;
      case LINE_STYLE_2:
        LineStyle2 anyLineStyle = (LineStyle2) lineStyle;
        mLineWidth = anyLineStyle.getWidth();
        mLineColor = anyLineStyle.getColor();

        // Only the start cap is used. A cap that is none of NONE, ROUND or SQUARE keeps the
        // earlier value, which is round by default.
        CapStyle capStyle = anyLineStyle.getStartCap();
        if (capStyle == CapStyle.ROUND) {
          mLineCap = Cap.ROUND;
        } else if (capStyle == CapStyle.SQUARE) {
          mLineCap = Cap.SQUARE;
        } else if (capStyle == CapStyle.NONE) {
          mLineCap = Cap.BUTT;
        }

        // A join style not listed keeps the earlier join, round unless set before.
        switch (anyLineStyle.getJoinStyle()) {
          case ROUND:
            mLineJoin = Join.ROUND;
            break;
          case BEVEL:
            mLineJoin = Join.BEVEL;
            break;
          case MITER:
            mLineJoin = Join.MITER;
            mLineMiterLimit = anyLineStyle.getMiterLimit();
            break;
        }
        break;
    }
  }

  /**
   * Caches the tile mode from the spread, one color and ratio per stop, and the geometry. Ratios
   * run 0 to 255 in the style and are scaled to 0..1, so 128 becomes about 0.502.
   */
  private void translateFillStyle() {
    Gradient anyGradient;
    GradientFill anyGradientFill;
    FocalGradientFill anyFocalGradientFill;
    List<Gradient> anyGradients;
    Color anyColor;
    CoordTransform anyCoordTransform;
    int[] colors;

    switch (mFillStyleType) {
      case FILL_STYLE_GRADIENT:
        anyGradientFill = (GradientFill) fillStyle;
        anyCoordTransform = anyGradientFill.getTransform();
        anyGradients = anyGradientFill.getGradients();
        mTileMode = translateGradientSpread(anyGradientFill.getSpread());

        mOrgColors = new Color[anyGradients.size()];
        colors = new int[anyGradients.size()];
        mRatios = new float[anyGradients.size()];

        for (int i = 0; i < anyGradients.size(); i++) {
          anyGradient = anyGradients.get(i);
          anyColor = anyGradient.getColor();

          mOrgColors[i] = anyColor;
          colors[i] =
              android.graphics.Color.argb(
                  anyColor.getAlpha(), anyColor.getRed(), anyColor.getGreen(), anyColor.getBlue());
          mRatios[i] = (float) anyGradient.getRatio() / 255.0f;
        }

        mGradientType = anyGradientFill.getType();

        // The two points are mapped through the fill's transform to give where the linear gradient
        // starts and ends.
        if (mGradientType == GradientType.LINEAR) {
          mPoint0 = DataTypeUtil.applyTransform(anyCoordTransform, -16384.0f, 16384.0f);
          mPoint1 = DataTypeUtil.applyTransform(anyCoordTransform, 16384.0f, 16384.0f);
        } else if (mGradientType == GradientType.RADIAL) {
          // Only translation and x scale are read: the centre is the translation and the radius is
          // 16384 times scaleX, so a scale of 0.5 gives a radius of 8192.
          mCenterX = anyCoordTransform.getTranslateX();
          mCenterY = anyCoordTransform.getTranslateY();
          mRadius = 16384.0f * anyCoordTransform.getScaleX();

          // Android's RadialGradient rejects a radius that is not positive, so a zero or negative
          // scale gets a tiny radius instead.
          if (mRadius <= 0) {
            mRadius = 0.001f;
          }
        }

        break;
      case FILL_STYLE_GRADIENT_FOCAL:
        anyFocalGradientFill = (FocalGradientFill) fillStyle;

        anyCoordTransform = anyFocalGradientFill.getTransform();
        anyGradients = anyFocalGradientFill.getGradients();
        mTileMode = translateGradientSpread(anyFocalGradientFill.getSpread());

        mOrgColors = new Color[anyGradients.size()];
        colors = new int[anyGradients.size()];
        mRatios = new float[anyGradients.size()];

        for (int i = 0; i < anyGradients.size(); i++) {
          anyGradient = anyGradients.get(i);
          anyColor = anyGradient.getColor();

          mOrgColors[i] = anyColor;
          colors[i] =
              android.graphics.Color.argb(
                  anyColor.getAlpha(), anyColor.getRed(), anyColor.getGreen(), anyColor.getBlue());
          mRatios[i] = (float) anyGradient.getRatio() / 255.0f;
        }

        // Built like a radial gradient: centre from the translation, radius from x scale, with the
        // same floor.
        mCenterX = anyCoordTransform.getTranslateX();
        mCenterY = anyCoordTransform.getTranslateY();
        mRadius = 16384.0f * anyCoordTransform.getScaleX();

        if (mRadius <= 0) {
          mRadius = 0.001f;
        }

        break;
    }
  }

  /**
   * Pad clamps the edge colors, reflect mirrors and repeat repeats; any other value also repeats.
   */
  private Shader.TileMode translateGradientSpread(Spread spread) {
    switch (spread) {
      case PAD:
        return Shader.TileMode.CLAMP;
      case REFLECT:
        return Shader.TileMode.MIRROR;
      case REPEAT:
        return Shader.TileMode.REPEAT;
    }
    return Shader.TileMode.REPEAT;
  }
}
