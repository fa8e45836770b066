/*
 * Holds one animated text label whose alpha, position, rotation and scale are driven by keyframes
 * read from a property-list array. Its text is rendered into a cached bitmap that is drawn over
 * the movie. parseToFrame must run before drawTextOnCanvas for a given frame, since drawing uses
 * only the state that parsing leaves in the fields. The bitmap is built by the text engine at the
 * on-screen size and kept until invalidate, release or a size change of more than half. Colour is
 * applied at draw time through a tint filter, so the bitmap itself is rendered in white.
 */
package com.syletia.vimomodule.extendedSWF;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.flagstone.transform.datatype.Color;
import com.telvelin.transform.renderer.ColorOverride;
import com.telvelin.transform.renderer.DataTypeUtil;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.VMTextEngine.VMTextAttribute;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGSize;

public class SWFTextUnit
{
	// external variables
    protected NSArray mActionFrames;
    protected String mTextContent = "";
    protected String mFontName;
    protected float mWidth, mHeight;
    /**
     * Overwritten on every draw with the override result or white, so this initial value matters
     * only before the first draw.
     */
    protected Color mTextColor = new Color( 255, 255, 255, 255 );
    /**
     * When masked, the bitmap is a solid block with the text cut out of it instead of the text
     * itself.
     */
    protected boolean mIsMasked, mFlipped = false;

    // internal variables
    protected float mAlpha, mRotation, mScale;
    /**
     * Interpolated position in movie units, which the draw treats as the centre of the label box.
     */
    protected CGPoint mPosition;

    /**
     * Cached rendering at the last on-screen size; null means the next draw rebuilds it.
     */
    protected Bitmap mBitmap = null;
    /**
     * Fractions of the box, clamped to 0..1 by the setters, passed to the text engine as the
     * left/right and top/bottom margins.
     */
    protected float mMarginRatioH = 0, mMarginRatioV = 0;

    // constants - RECREATION
    private final static float RECREATE_THRESHOLD = 0.5f;

    protected ColorOverride mTextColorOverride = null;
    protected Paint mPaint = null;

    /**
     * The size is the label box in movie units, later multiplied by the view matrix scale to get
     * pixels.
     */
    public SWFTextUnit( NSArray actionFrames, String aFontName, CGSize size, boolean isMasked )
    {
        mActionFrames = actionFrames;
        mFontName = aFontName;
        mWidth = size.width;
        mHeight = size.height;
        mIsMasked = isMasked;

        reset();
    }

    /**
     * Alpha and scale start at zero, so nothing is visible until a frame has been parsed.
     */
    public void reset()
    {
        mAlpha = 0;
        mPosition = CGPoint.CGPointMake( 0, 0 );
        mRotation = 0;
        mScale = 0;
    }

    public void invalidate()
    {
        // Only the cached bitmap is dropped; the next draw rebuilds it and picks up any text, font
        // or margin changes made since.
        if( mBitmap != null )
        {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public boolean isValid()
    {
        // A unit without keyframes or with a non-positive size is skipped by both parsing and
        // drawing.
        return ( mActionFrames != null && mWidth > 0 && mHeight > 0 );
    }

    public String getText()
    {
        return mTextContent;
    }

    public void setText( String text )
    {
        mTextContent = text;
    }

    public String getFontName()
    {
        return mFontName;
    }

    public void setFontName( String fontName )
    {
        mFontName = fontName;
    }

    public void setTextColorOverride( ColorOverride override )
    {
        mTextColorOverride = override;
    }

    public void setTextColor( final ColorInfo color )
    {
        // A missing or non-ARGB colour clears the override, which leaves the text white.
        if( color == null || !color.isARGB() )
        {
            setTextColorOverride( null );
        }
        else
        {
            Color overrideColor = color.swfColor();
            if( overrideColor != null )
            {
                // The override ignores the colour it is asked to replace and passes the chosen
                // colour to the base replacement instead.
                setTextColorOverride( new ColorOverride()
                {
                    @Override
                    public Color replacedColor( Color color )
                    {
                        return super.replacedColor( overrideColor );
                    }
                } );
            }
        }
    }

    public float getHorizontalMarginRatio()
    {
        return mMarginRatioH;
    }

    public void setHorizontalMarginRatio( float ratio )
    {
        // Clamped into [0,1]: for example, 1.4 becomes 1 and -0.2 becomes 0.
        mMarginRatioH = Math.min( Math.max( ratio, 0 ), 1 );
    }

    public float getVerticalMarginRatio()
    {
        return mMarginRatioV;
    }

    public void setVerticalMarginRatio( float ratio )
    {
        mMarginRatioV = Math.min( Math.max( ratio, 0 ), 1 );
    }

    public void setMarginRatio( float rateH, float rateV )
    {
        setHorizontalMarginRatio( rateH );
        setVerticalMarginRatio( rateV );
    }

    public void setFlipped( boolean flipped )
    {
        mFlipped = flipped;
    }

    public boolean parseToFrame( int frameOffset )
    {
        if( !isValid() ) return false;

        // get end idx (first action frame after the offset)
        int endIdx = -1;
        // Finds the first keyframe whose stored frame number plus one exceeds the offset; the
        // keyframe just before it opens the segment.
        for( int idx = 0; idx < mActionFrames.count(); idx++ )
        {
            NSDictionary frameData = (NSDictionary)mActionFrames.objectAtIndex( idx );
            int endFrame = DecoManagerFacade.getActionFrameNo( frameData ) + 1; // base of parsing is 0
            if( endFrame > frameOffset )
            {
                endIdx = idx;
                break;
            }
        }

        // No keyframe lies past the offset, so the last keyframe's values are held, with rotation
        // converted from radians to the degrees Canvas.rotate expects.
        if( endIdx < 0 ) // completed
        {
            NSDictionary lastFrameData = (NSDictionary)mActionFrames.lastObject();
            mAlpha = DecoManagerFacade.getActionFrameAlpha( lastFrameData );
            mPosition = DecoManagerFacade.getActionFramePoint( lastFrameData );
            mRotation = DecoManagerFacade.getActionFrameRotate( lastFrameData ) * 360 / (float)( 2 * Math.PI );
            mScale = DecoManagerFacade.getActionFrameScale( lastFrameData );
        }
        else
        {
            int startIdx = endIdx - 1;
            // An offset before the first keyframe leaves the current state unchanged and reports
            // false.
            if( startIdx < 0 ) return false;

            NSDictionary startFrameData = (NSDictionary)mActionFrames.objectAtIndex( startIdx );
            NSDictionary endFrameData = (NSDictionary)mActionFrames.objectAtIndex( endIdx );

            // get start & end frames
            int startFrame = DecoManagerFacade.getActionFrameNo( startFrameData ) + 1; // base of parsing is 0
            int endFrame = DecoManagerFacade.getActionFrameNo( endFrameData ) + 1;     // base of parsing is 0
            // Every keyframe before the end keyframe has a frame at or below the offset, so
            // startFrame <= frameOffset < endFrame, the divisor is positive, and the fraction
            // falls in [0,1). For example, stored frames 9 and 19 become 10 and 20, and offset 15
            // gives 0.5.
            float offset = (float)(frameOffset - startFrame) / ( endFrame - startFrame );

            // get attributes from start & end frames
            float startAlpha = DecoManagerFacade.getActionFrameAlpha( startFrameData );
            float endAlpha = DecoManagerFacade.getActionFrameAlpha( endFrameData );
            float startRotation = DecoManagerFacade.getActionFrameRotate( startFrameData );
            float endRotation = DecoManagerFacade.getActionFrameRotate( endFrameData );
            CGPoint startPoint = DecoManagerFacade.getActionFramePoint( startFrameData );
            CGPoint endPoint = DecoManagerFacade.getActionFramePoint( endFrameData );
            float startScale = DecoManagerFacade.getActionFrameScale( startFrameData );
            float endScale = DecoManagerFacade.getActionFrameScale( endFrameData );

            // interpolate between start & end frames
            mAlpha = startAlpha + (endAlpha - startAlpha) * offset;
            // Interpolates in radians, then converts the result to degrees.
            mRotation = ( startRotation + (endRotation - startRotation) * offset ) * 360 / (float)( 2 * Math.PI );
            mPosition = CGPoint.CGPointMake( startPoint.x + (endPoint.x - startPoint.x) * offset,
                    startPoint.y + (endPoint.y - startPoint.y) * offset );
            mScale = startScale + (endScale - startScale) * offset;
        }

        return true;
    }

    public void drawTextOnCanvas( Canvas canvas, Matrix matrix )
    {
        if( !isValid() ) return;

        // get current scale factors
        float[] matrixValues = new float[ 9 ];
        matrix.getValues( matrixValues );
        // Size and position use only the matrix's scale and translation entries, because the
        // canvas matrix is replaced before drawing.
        float scaleX = matrixValues[ Matrix.MSCALE_X ];
        float scaleY = matrixValues[ Matrix.MSCALE_Y ];

        // current position & size
        float realW = mWidth * scaleX;
        float realH = mHeight * scaleY;
        float realX = mPosition.x * scaleX;
        float realY = mPosition.y * scaleY;

        if( mBitmap != null )
        {
            // Rebuilds when either side differs from the target by more than half the bitmap's
            // current size. A 200-pixel-wide bitmap is kept for targets from 100 to 300 pixels,
            // and the texture scale below stretches it to fit.
            if( Math.abs( mBitmap.getWidth() - realW ) > RECREATE_THRESHOLD * mBitmap.getWidth() ||
                Math.abs( mBitmap.getHeight() - realH ) > RECREATE_THRESHOLD * mBitmap.getHeight() )
            {
                mBitmap.recycle();
                mBitmap = null;
            }
        }

        // create
        if( mBitmap == null )
        {
            // request to create text
            float noneZeroW = Math.max( realW, 1 );
            float noneZeroH = Math.max( realH, 1 );
            // The text is always rendered white; its real colour comes from the tint filter.
            mBitmap = generateTextBitmap( mTextContent, mFontName, ColorInfo.WHITE(), CGSize.CGSizeMake( noneZeroW, noneZeroH ), mIsMasked );
        }

        // CAUTION for COLOR CHANGE
        Color originColor = new Color( 255, 255, 255, 255 );
        // The override is applied to white on every draw, so changing it takes effect without
        // rebuilding the bitmap.
        mTextColor = ( mTextColorOverride != null ) ? mTextColorOverride.replacedColor( originColor ) : originColor;

        // prepare to draw
        if( mPaint == null ) // create paint
        {
            mPaint = new Paint();
            mPaint.setFilterBitmap( true );
            mPaint.setAntiAlias( true );
        }
        // Alpha 0..1 maps to 0..255; for example, 0.5 gives 127 after truncation.
        mPaint.setAlpha( (int)(mAlpha * 255) ); // append alpha

        // SRC_IN keeps each pixel's coverage but replaces its colour with the text colour, which
        // is why the bitmap is rendered white.
        mPaint.setColorFilter( new PorterDuffColorFilter( DataTypeUtil.getColor(mTextColor), PorterDuff.Mode.SRC_IN ) );

        canvas.save();
        // Drawing works in device pixels: the incoming matrix is dropped and only its translation
        // is reapplied by hand.
        canvas.setMatrix( null );

        final float scaleBitmap = mScale * 1.0f;
        // Stretches the cached bitmap, which may be off by up to half, to the exact target size.
        float textureScaleX = realW / mBitmap.getWidth();
        float textureScaleY = realH / mBitmap.getHeight();

        canvas.translate( matrixValues[ Matrix.MTRANS_X ], matrixValues[ Matrix.MTRANS_Y ] ); // get offset from matrix

        // fit to rect (include pivot)
        float pivotX = scaleBitmap * realW / 2;
        float pivotY = scaleBitmap * realH / 2;
        canvas.translate( realX - pivotX, realY - pivotY );

        canvas.rotate( mRotation, pivotX, pivotY );

        // Mirrors horizontally about the box centre.
        if( mFlipped ) canvas.scale( -1, 1, pivotX, pivotY );

        // Scaling comes last so that the pivots above stay in box pixels while the bitmap is drawn
        // in its own pixels.
        canvas.scale( textureScaleX * scaleBitmap, textureScaleY * scaleBitmap ); // scale texture bitmap if necessary

        canvas.drawBitmap( mBitmap, 0, 0, mPaint );

        canvas.restore();
    }

    /**
     * Keyframes are dropped too, so isValid turns false and later parse or draw calls do nothing.
     */
    public void release()
    {
        mTextColorOverride = null;
        mActionFrames = null;

        if( mBitmap != null )
        {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    private Bitmap generateTextBitmap( String text, String fontName, ColorInfo color, CGSize realSize, boolean isMasked )
    {
        VMTextAttribute attr = new VMTextAttribute();
        attr.mFontName = fontName;
        attr.mBGColor = ColorInfo.TRANSPARENT();
        attr.mTextColor = color.copy();

        VMAttrText attrText = new VMAttrText( attr );
        attrText.setText( text );
        attrText.setHorizontalAlignment( VMAttrText.VLLO_ALIGN_CENTER );
        attrText.setVerticalAlignment( VMAttrText.VLLO_ALIGN_CENTER );
        attrText.setMarginRatio( new RectF( mMarginRatioH, mMarginRatioV, mMarginRatioH, mMarginRatioV ) );

        Bitmap textBitmap = attrText.generateFitBitmap( realSize, ColorInfo.TRANSPARENT() );

        // Fills the whole box with the colour and removes it wherever the text has coverage,
        // leaving text-shaped holes.
        if( isMasked )
        {
            // fill with the color and cut the text out of it
            Bitmap resultBitmap = Bitmap.createBitmap( (int)realSize.width, (int)realSize.height, Bitmap.Config.ARGB_8888 );
            Canvas canvas = new Canvas( resultBitmap );

            canvas.drawColor( color.getARGBColor() );

            Paint paint = new Paint();
            paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.DST_OUT ) );

            canvas.drawBitmap( textBitmap, 0, 0, paint );

            textBitmap = resultBitmap;
        }

        return textBitmap;
    }
}
