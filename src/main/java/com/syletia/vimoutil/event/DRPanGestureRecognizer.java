/*
 * Tracks a single-finger pan on a view. Once the touch slop is passed, it reports each step of
 * movement, together with start, finish and cancel, to a DRGestureHandler. ACTION_DOWN fixes the
 * pointer to follow and resets the dragging flag. ACTION_MOVE measures that pointer's converted
 * position against its start and, once dragging, passes on the step since the last move plus the
 * position itself. Extra fingers never change the followed pointer or drive the deltas, and a move
 * event that lacks the followed pointer is skipped.
 */
package com.syletia.vimoutil.event;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CoordConverter;

public class DRPanGestureRecognizer implements View.OnTouchListener {
    
    public interface DRGestureHandler {
        boolean onStart(DRPanGestureRecognizer gr, MotionEvent event);
        /**
         * curPoint is the followed pointer's converted position, a new object for each event.
         */
        boolean onDrag(DRPanGestureRecognizer gr, MotionEvent event, float distX, float distY, CGPoint curPoint);        
        boolean onFinish(DRPanGestureRecognizer gr, MotionEvent event);
        boolean onCancel(DRPanGestureRecognizer gr, MotionEvent event);
    }
        
    private DRGestureHandler handler = null;
    
    /**
     * Set only on ACTION_DOWN; no other pointer takes over if this one lifts.
     */
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    private CGPoint mOrigFirstPt = null;
    private CGPoint mPrevFirstPt = CGPoint.CGPointZero();
    /**
     * Overwritten on every enabled event with pointer 0 in view coordinates; getCurrentPoint
     * returns this field.
     */
    private CGPoint mCurPt = CGPoint.CGPointZero();
    private boolean mDragging = false;
    
    private View targetView = null;
    
    /**
     * When false, onTouch returns false immediately and leaves all tracking state as it was.
     */
    public boolean enabled = true;
    
    //////////////////////////////////////////////////////////////////////////////////
    // constructors
    //////////////////////////////////////////////////////////////////////////////////
    public DRPanGestureRecognizer(Context context, DRGestureHandler handler) {
        setHandler(handler);
    }

    //////////////////////////////////////////////////////////////////////////////////
    // properties
    //////////////////////////////////////////////////////////////////////////////////
    public DRGestureHandler getHandler() {
        return handler;
    }
    public void setHandler(DRGestureHandler handler) {
        this.handler = handler;
    }
    public View getTargetView() {
        return targetView;
    }
    
    //////////////////////////////////////////////////////////////////////////////////
    // public methods;
    //////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onTouch(View target, MotionEvent event) {
        if(!enabled) return false;
                
        targetView = target;
                
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        int id = event.getPointerId(index);
        
        CGPoint pt = CGPoint.CGPointMake(event.getX(index), event.getY(index));
        CoordConverter.convertCoordinate(target, target.getRootView(), pt, pt);
        mCurPt.x = event.getX();
        mCurPt.y = event.getY();
        
        switch(action) {
        case MotionEvent.ACTION_DOWN: {
            mActivePointerId = id;
            mPrevFirstPt = CGPoint.CGPointMake(pt.x, pt.y);
            mOrigFirstPt = CGPoint.CGPointMake(pt.x, pt.y);
            mDragging = false;
            
            if (handler != null)
                handler.onStart(this, event);
        }
        break;
            
        case MotionEvent.ACTION_MOVE: {
            int idx = event.findPointerIndex(mActivePointerId);
            // When the followed pointer is missing, the move is skipped but still consumed.
            if (idx < 0) return true;
            
            CGPoint pos = CGPoint.CGPointMake(event.getX(idx), event.getY(idx));
            CoordConverter.convertCoordinate(target, target.getRootView(), pos, pos);
            
            // The slop check runs only while exactly one finger is down. With a slop of 8 px, a
            // start-to-now distance of 10 px sets dragging.
            if (event.getPointerCount() == 1 && !mDragging) {
                ViewConfiguration configuration = ViewConfiguration.get(target.getContext());
                float minLength = (float)configuration.getScaledTouchSlop();
                float distance = PointF.length(mOrigFirstPt.x-pos.x, mOrigFirstPt.y-pos.y);
                if (distance > minLength)       
                    mDragging = true;
            }
            
            if (mDragging && handler != null) {
                // This is the step since the previous move. For example, going from (50, 50) to
                // (53, 46) gives distX 3 and distY -4.
                float distX = pos.x-mPrevFirstPt.x;
                float distY = pos.y-mPrevFirstPt.y;
                handler.onDrag(this, event, distX, distY, pos);
            }
            
            // Stored on every move, even before the slop is passed, so the first drag step leaves
            // out the slop distance.
            mPrevFirstPt = CGPoint.CGPointMake(pos.x, pos.y);
        }
        break;
        
        case MotionEvent.ACTION_UP: {
            if (handler != null)
                handler.onFinish(this, event);
        } 
        return true;
        
        case MotionEvent.ACTION_CANCEL: {
            if (handler != null)
                handler.onCancel(this, event);
        }
        return true;
            
        default:
        return true;
        }
        
        // Reached after down and move, so every path consumes the event while enabled.
        return true;
    }
    
    /**
     * Returns the live field in unconverted view coordinates, unlike the curPoint passed to
     * onDrag.
     */
    public CGPoint getCurrentPoint() {
        return mCurPt;
    }
    
}
