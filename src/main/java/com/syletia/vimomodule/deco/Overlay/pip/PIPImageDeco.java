/*
 * Shows a picture-in-picture image in an ImageView that fills the deco view. Each setDecoData
 * removes the old ImageView, adds a fresh one for non-null data, and then invalidates. invalidate
 * reads the data's current bitmap and sets it on the ImageView.
 */
package com.syletia.vimomodule.deco.Overlay.pip;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;

public class PIPImageDeco extends OverlayDeco {

    //=====================================================
    // Member Variables
    //=====================================================
    protected ImageView mImageView;

    //=====================================================
    // Constructor
    //=====================================================
    public PIPImageDeco(Context context) {
        super(context);
    }

    //=====================================================
    // Property
    //=====================================================
    public PIPImageData getPIPImageData() {
        return (PIPImageData)getDecoData();
    }

    @Override
    public void setDecoData(OverlayDecoData decoData) {
        super.setDecoData(decoData);

        if (mImageView != null) {
            // Removing the old view keeps at most one image view inside mDecoView.
            mDecoView.removeView(mImageView);
            mImageView = null;
        }

        // With null data no image view is created.
        if (decoData == null)
            return;

        mImageView = new ImageView(mContext);
        // FIT_CENTER scales the whole bitmap inside the view and keeps its aspect ratio.
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mDecoView.addView(mImageView);

        invalidate();
    }

    //=====================================================
    // Override methods of OverlayDeco
    //=====================================================
    @Override
    public void invalidate() {
        super.invalidate();

        PIPImageData decoData = getPIPImageData();
        // The bitmap is read again on every invalidate, so a bitmap replaced by loadPhotoResource
        // shows up after the next call.
        mImageView.setImageBitmap(decoData.getBitmap());
    }
}
