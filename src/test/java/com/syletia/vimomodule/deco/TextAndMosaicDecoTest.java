/*
 * Checks text decos and saved deco values. A text deco built from an asset dictionary is drawn to
 * a bitmap whose shape follows the text's aspect ratio, and it is redrawn when the text changes.
 * Copies of text data, action frames and mosaic data keep the values set on them. Robolectric
 * native graphics mode is used so that bitmaps are really drawn.
 */
package com.syletia.vimomodule.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.deco.Overlay.mosaic.FxMosaicData;
import com.syletia.vimomodule.deco.Overlay.text.TextDeco;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.frame.ActionFrameClip;
import com.syletia.vimomodule.frame.ActionFrameContainer;
import com.syletia.vimomodule.frame.FrameTransform;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.DpConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextAndMosaicDecoTest {

    /**
     * Builds an asset dictionary of type "text" holding the given text; DecoHelper turns it into
     * deco data, which is cast to TextDecoData.
     */
    static TextDecoData textDeco(String text) {
        NSDictionary rep = new NSDictionary();
        rep.put("Type", "text");
        rep.put("Text", text);
        return (TextDecoData) DecoHelper.createDecoDataFromAsset(rep);
    }

    @Test
    public void textDecoShowsItsTextAsABitmap() {
        // as VimoMainActivity does before any deco view is made
        DpConverter.mDisplayMetric = VimoModuleInfo.context.getResources().getDisplayMetrics();
        TextDecoData data = textDeco("Hello");
        TextDeco deco = (TextDeco) DecoHelper.createOverlayDecoFromData(data);
        // The bitmap is read from the ImageView that is the deco view's first child.
        Bitmap shown = ((BitmapDrawable) ((ImageView) deco.mDecoView.getChildAt(0)).getDrawable()).getBitmap();
        // A tolerance of 0.1 absorbs the rounding of the bitmap's whole-pixel width and height.
        assertEquals(data.aspectRatio(CMTime.kCMTimeZero()), shown.getWidth() / (float) shown.getHeight(), 0.1f);
        // A single "Hello" line is wider than it is tall.
        assertTrue(data.aspectRatio(CMTime.kCMTimeZero()) > 1);

        data.mAttrText.setText("Hello\nHello\nHello");
        // Draw mode 1 is set and invalidate is called before the bitmap is read again.
        deco.setDrawMode(1);
        deco.invalidate();
        Bitmap redrawn = ((BitmapDrawable) ((ImageView) deco.mDecoView.getChildAt(0)).getDrawable()).getBitmap();
        // Three lines give a higher height-to-width ratio than one.
        assertTrue(redrawn.getHeight() / (float) redrawn.getWidth() > shown.getHeight() / (float) shown.getWidth());
    }

    @Test
    public void decosKeepTheirSavedValuesThroughCopy() {
        TextDecoData text = textDeco("abc");
        // Index 1 gets a named font, and alignment and shadow are set away from their defaults, so
        // the copy has non-default values to keep.
        text.mAttrText.setFontNameAt(Collections.singletonList(1), "PoetsenOne-Regular");
        text.mAttrText.setHorizontalAlignment(VMAttrText.VLLO_ALIGN_OPPOSITE);
        text.mAttrText.enableShadow(false);
        TextDecoData copy = (TextDecoData) text.copy();
        assertEquals("abc", copy.getDisplayName());
        // Index 0 was never styled and reports inactive in the copy.
        assertFalse(copy.mAttrText.getAttributeAt(0).mIsActive);
        assertEquals("PoetsenOne-Regular", copy.mAttrText.getAttributeAt(1).mFontName);
        assertEquals(VMAttrText.VLLO_ALIGN_OPPOSITE, copy.mAttrText.getHorizontalAlignment());
        assertFalse(copy.mAttrText.isShadowEnabled());
        // Outline was never changed, so the copy keeps it enabled.
        assertTrue(copy.mAttrText.isOutlineEnabled());
        // Empty text gives an aspect ratio of exactly 1.
        assertEquals(1f, textDeco("").aspectRatio(CMTime.kCMTimeZero()), 0f);

        ActionFrameContainer frames = new ActionFrameContainer();
        ActionFrameClip clipFrame = new ActionFrameClip();
        // Scale 2 is set on a clip frame, and the copied container must still hold it at index 0.
        clipFrame.mTransform.mScale = 2f;
        frames.setActionFrame(clipFrame);
        assertEquals(2f, ((ActionFrameClip) frames.copy().getFrameAtIndex(0)).mTransform.mScale, 0f);
        assertEquals(1f, new FrameTransform((NSDictionary) null).mScale, 0f); // no saved transform is the identity

        FxMosaicData mosaic = new FxMosaicData();
        mosaic.setMosaicRadius(0.3f);
        // The mosaic radius must come through the copy exactly.
        assertEquals(0.3f, ((FxMosaicData) mosaic.copy()).getMosaicRadius(), 0f);
    }
}
