package com.syletia.vimomodule.deco.Overlay.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.utils.ColorInfo;

/**
 * On-screen view of a TextDecoData: the text drawn into a bitmap shown in one ImageView filling
 * mDecoView. Draw mode 1 means the content changed and the bitmap is drawn again on the next
 * invalidate(); mode 0 reuses the bitmap.
 */
public class TextDeco extends OverlayDeco {
    public static final int DRAW_MODE_CACHED = 0;
    public static final int DRAW_MODE_REDRAW = 1;

    protected ImageView mImageView;
    protected Bitmap mBitmap;
    protected int mDrawMode = DRAW_MODE_REDRAW;

    public TextDeco(Context context) {
        super(context);
    }

    public TextDecoData getTextData() {
        return (TextDecoData) getDecoData();
    }

    public void setDrawMode(int mode) {
        mDrawMode = mode;
    }

    @Override
    public void setDecoData(OverlayDecoData decoData) {
        super.setDecoData(decoData);

        if (mImageView != null) {
            mDecoView.removeView(mImageView);
            mImageView = null;
        }
        if (decoData == null)
            return;

        mImageView = new ImageView(mContext);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDecoView.addView(mImageView);

        mDrawMode = DRAW_MODE_REDRAW;
        invalidate();
    }

    @Override
    public void invalidate() {
        super.invalidate();

        if (mImageView == null)
            return;
        if (mDrawMode == DRAW_MODE_REDRAW || mBitmap == null) {
            VMAttrText attrText = getTextData().mAttrText;
            // drawn as wide as the screen, then fitted into the deco's view
            int targetWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            mBitmap = attrText.generateRawBitmap(attrText.measureFitLayout(targetWidth).mFontSize, ColorInfo.TRANSPARENT(), 1f);
            mImageView.setImageBitmap(mBitmap);
            mDrawMode = DRAW_MODE_CACHED;
        }
    }
}
