/*
 * Extends the movie controller so that a list of text units is animated and drawn along with the
 * movie frames. Each frame parse first lets the base controller advance. The units are then reset
 * when the movie has completed or the offset is zero, and otherwise each unit interpolates its own
 * state to that offset. Drawing renders the base frame first and then each unit over it with the
 * same matrix. Flipping and invalidation drop each unit's cached bitmap before asking the target
 * view to refresh.
 */
package com.syletia.vimomodule.extendedSWF;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFControllerDelegate;
import com.flagstone.transform.Movie;

import java.util.List;

public class SWFControllerWithText extends SWFController
{
	// constants
    private static final float LABEL_SCALE = 0.5f;

    private static final float VALID_RANGE = 0.2f;

    // variables - view flag
    protected boolean mFlipped = false;

    protected List<SWFTextUnit> mTextUnits = null;

    // constructor
    public SWFControllerWithText( Movie movie, List<SWFTextUnit> textUnits, SWFControllerDelegate delegate )
    {
        super( movie, delegate );
        mTextUnits = textUnits;
    }

    // getter/setter
    public List<SWFTextUnit> getTextUnits()
    {
        return mTextUnits;
    }

    public SWFTextUnit getTextUnitAt( int idx )
    {
        // Returns null when there is no list or the index is at or beyond its size.
        if( mTextUnits == null || idx >= mTextUnits.size() ) return null;
        return mTextUnits.get( idx );
    }

    public void setFlipped( boolean flipped )
    {
        // Only a real change of state passes the flag to the units and invalidates, so repeated
        // calls with the same value do no work.
        if( mFlipped != flipped )
        {
            mFlipped = flipped;
            if( mTextUnits != null )
            {
                for( SWFTextUnit textUnit : mTextUnits )
                    textUnit.setFlipped( mFlipped );
            }
            
            invalidate();
        }
    }

    @Override
    public void destroy()
    {
        // Units release their bitmaps and keyframes under the controller's lock before the base
        // teardown runs.
        synchronized( this )
        {
            if( mTextUnits != null )
            {
                for( SWFTextUnit textUnit : mTextUnits )
                    textUnit.release();
            }
        }
        
        super.destroy();
    }

    // override for parsing
    @Override
    protected boolean parseToFrame( int frameOffset ) // return if continue
    {
        // A false result from the base parser means the movie has no further frames, so the units
        // go back to their reset state and parsing stops.
        if( !super.parseToFrame( frameOffset ) ) // completed
        {
            resetTextUnits();
            return false ;
        }

        // Offset zero restarts the units from their reset state instead of interpolating.
        if( frameOffset == 0 )
        {
            resetTextUnits();
            return true;
        }

        if( mTextUnits != null )
        {
            for( SWFTextUnit textUnit : mTextUnits )
            {
                textUnit.parseToFrame( frameOffset );
            }
        }

        return true ;
    }

    @Override
    protected void _draw( Canvas canvas, Matrix aMatrix )
    {
        // Text is drawn after the base frame so it appears on top of it.
        super._draw( canvas, aMatrix );

        if( mTextUnits == null ) return;
        for( SWFTextUnit textUnit : mTextUnits )
        {
            textUnit.drawTextOnCanvas( canvas, aMatrix );
        }
    }

    public void setInterval( int interval )
    {
        this.interval = interval;
    }

    public void resetTextUnits()
    {
        if( mTextUnits == null ) return;
        for( SWFTextUnit textUnit : mTextUnits )
        {
            textUnit.reset();
        }
    }

    public void invalidate()
    {
        if( mTextUnits == null ) return;
        for( SWFTextUnit textUnit : mTextUnits )
        {
            textUnit.invalidate();
        }

        // A refresh is posted only when a unit list exists, because the early return above skips
        // it for a null list.
        if( targetView != null ) targetView.postRefresh();
    }
}
