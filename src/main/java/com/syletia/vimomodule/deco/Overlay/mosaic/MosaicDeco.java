/*
 * Shows a mosaic region as an outline in the deco's view: setDecoData replaces the ShapeView child
 * that fills mDecoView, and invalidate() passes redraws on to it. The ShapeView reads the shape
 * from the current FxMosaicData each time it draws, so a change of shape needs only an
 * invalidate().
 */
package com.syletia.vimomodule.deco.Overlay.mosaic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;

/**
 * On-screen view of a mosaic region. The blur or pixel effect itself is drawn by the renderer;
 * this view only outlines the region, as an oval or a rectangle after the data's shape.
 */
public class MosaicDeco extends OverlayDeco {

    protected ShapeView mShapeView;

    public MosaicDeco(Context context) {
        super(context);
    }

    public FxMosaicData getMosaicData() {
        return (FxMosaicData) getDecoData();
    }

    @Override
    public void setDecoData(OverlayDecoData decoData) {
        super.setDecoData(decoData);

        // The old view is removed first, so repeated calls leave one shape view, and null data
        // leaves none.
        if (mShapeView != null) {
            mDecoView.removeView(mShapeView);
            mShapeView = null;
        }
        if (decoData == null)
            return;

        mShapeView = new ShapeView(mContext);
        mShapeView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDecoView.addView(mShapeView);

        invalidate();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // The shape view is redrawn along with the deco, as its shape comes from the data.
        if (mShapeView != null)
            mShapeView.invalidate();
    }

    protected class ShapeView extends View {
        private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mRect = new RectF();

        public ShapeView(Context context) {
            super(context);
            mFill.setStyle(Paint.Style.FILL);
            // Translucent white fill, so the video under the region stays visible.
            mFill.setColor(0x40FFFFFF);
            mStroke.setStyle(Paint.Style.STROKE);
            mStroke.setColor(Color.WHITE);
            // Two density-independent pixels, converted to screen pixels.
            mStroke.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The stroke is centred on the rectangle's edge, so insetting by half its width keeps
            // it inside the view: at density 3 the width is 6 px and the inset 3 px.
            float inset = mStroke.getStrokeWidth() / 2;
            mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
            // Any shape value other than SHAPE_RECT is drawn as an oval.
            if (getMosaicData().getMMosaicShape() == FxMosaicData.SHAPE_RECT) {
                canvas.drawRect(mRect, mFill);
                canvas.drawRect(mRect, mStroke);
            } else {
                canvas.drawOval(mRect, mFill);
                canvas.drawOval(mRect, mStroke);
            }
        }
    }
}
