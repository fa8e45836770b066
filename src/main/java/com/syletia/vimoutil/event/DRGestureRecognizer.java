/*
 * Combines tap, double-tap, long-press and fling detection from Android's GestureDetector with its
 * own tracking of drag, two-finger zoom and two-finger rotation, and sends every result to one
 * DRGestureHandler. onTouch first feeds each event to the GestureDetector, whose callbacks arrive
 * in the listener methods below. It then runs a switch that records pointer roles and previous
 * positions. Drag deltas come from the active pointer once it passes the touch slop. Zoom and
 * rotation compare the current distance and angle between the active and second pointers with the
 * values stored at the previous event. Pointer-up handling reassigns roles and, where needed,
 * resets those stored values so the next move does not report a jump.
 */
package com.syletia.vimoutil.event;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CoordConverter;

public class DRGestureRecognizer implements View.OnTouchListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    
    /**
     * onTouch ignores the handler's return values. Only the results of onSingleTapConfirmed,
     * onDoubleTap and onFling go back to GestureDetector.
     */
    public interface DRGestureHandler {
        boolean onSingleTapConfirmed(DRGestureRecognizer gr, MotionEvent event);
        boolean onDoubleTap(DRGestureRecognizer gr, MotionEvent event);
        boolean onLongPress(DRGestureRecognizer gr, MotionEvent event);
        /**
         * The last two arguments carry the fling velocities that GestureDetector reports, in
         * pixels per second.
         */
        boolean onFling(DRGestureRecognizer gr, MotionEvent e1, MotionEvent e2, float distX, float distY);
        
        boolean onStart(DRGestureRecognizer gr, MotionEvent event);
        boolean onDrag(DRGestureRecognizer gr, MotionEvent event, float distX, float distY);
        boolean onFinish(DRGestureRecognizer gr, MotionEvent event);
        boolean onCancel(DRGestureRecognizer gr, MotionEvent event);
        
        /**
         * scale is a ratio against the previous move, not against the gesture start, and angle is
         * a signed step in degrees within [-180, 180].
         */
        boolean onZoom(DRGestureRecognizer gr, MotionEvent event, float scale);
        boolean onRotate(DRGestureRecognizer gr, MotionEvent event, float angle);
    }
        
    /**
     * Built with this object as listener. Because it also implements OnDoubleTapListener,
     * GestureDetector reports double taps and confirmed single taps to it.
     */
    private GestureDetector gd = null;    
    private DRGestureHandler handler = null;

    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    private int mSecondPointerId = MotionEvent.INVALID_POINTER_ID;
    private CGPoint mOrigFirstPt = null;
    private CGPoint mPrevFirstPt = CGPoint.CGPointZero();
    private CGPoint mPrevSecondPt = CGPoint.CGPointZero();
    /**
     * The distance between the two tracked pointers at the previous event, used as the divisor for
     * the next zoom ratio.
     */
    private float mPrevDistance = 0;
    /**
     * The angle from the active pointer to the second pointer at the previous event, in degrees
     * from computeAngle.
     */
    private float mPrevAngle = 0;
    private boolean mDragging = false;
    
    private View targetView = null;
    
    /**
     * When false, onTouch returns false at once, and neither the GestureDetector nor the tracking
     * state sees the event.
     */
    public boolean enabled = true;
    
    //////////////////////////////////////////////////////////////////////////////////
    // constructors
    //////////////////////////////////////////////////////////////////////////////////
    public DRGestureRecognizer(Context context, DRGestureHandler handler) {
        gd = new GestureDetector(context, this);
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
        if (!enabled) return false;
        
        targetView = target;
        
        // Fed before the switch so that taps and long presses are detected on the same events; its
        // return value is not used.
        gd.onTouchEvent(event);
            
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        int id = event.getPointerId(index);
        
        CGPoint pt = CGPoint.CGPointMake(event.getX(index), event.getY(index));
        CoordConverter.convertCoordinate(target, target.getRootView(), pt, pt);       
        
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
        
        case MotionEvent.ACTION_POINTER_DOWN: {
            int pointerCount = event.getPointerCount();
            // The zoom and rotation baseline is taken when the second finger lands, measured
            // against the active pointer's last recorded position.
            if (pointerCount == 2) {
                mSecondPointerId = id;
                mPrevSecondPt = CGPoint.CGPointMake(pt.x, pt.y);
                mPrevDistance = PointF.length(mPrevFirstPt.x-mPrevSecondPt.x, mPrevFirstPt.y-mPrevSecondPt.y);
                mPrevAngle = computeAngle(mPrevSecondPt.x-mPrevFirstPt.x, mPrevSecondPt.y-mPrevFirstPt.y);
            }
        }
        break;
        
        case MotionEvent.ACTION_MOVE: {
            int idx = event.findPointerIndex(mActivePointerId);
            // If the active pointer is absent from this event, the move is dropped without
            // touching any stored state.
            if (idx < 0) return false;
            
            CGPoint pos = CGPoint.CGPointMake(event.getX(idx), event.getY(idx));
            CoordConverter.convertCoordinate(target, target.getRootView(), pos, pos);
            
            if (event.getPointerCount() == 1 && !mDragging) {
                ViewConfiguration configuration = ViewConfiguration.get(target.getContext());
                float minLength = (float)configuration.getScaledTouchSlop();
                float distance = PointF.length(mOrigFirstPt.x-pos.x, mOrigFirstPt.y-pos.y);
                if (distance > minLength)       
                    mDragging = true;
            }
            
            if (mDragging && handler != null) {
                float distX = pos.x-mPrevFirstPt.x;
                float distY = pos.y-mPrevFirstPt.y;
                handler.onDrag(this, event, distX, distY);
            }
            
            // Every move with two or more pointers reports one zoom step and one rotate step, in
            // addition to any drag step above.
            if (event.getPointerCount() >= 2) {
                idx = event.findPointerIndex(mSecondPointerId);
                CGPoint pos2 = CGPoint.CGPointMake(event.getX(idx), event.getY(idx));
                CoordConverter.convertCoordinate(target, target.getRootView(), pos2, pos2);
                
                float distance = PointF.length(pos.x-pos2.x, pos.y-pos2.y);               
                float angle = computeAngle(pos2.x-pos.x, pos2.y-pos.y);
                
                // Example: fingers that were 100 px apart at the last event and are 150 px apart
                // now give a scale of 1.5, and the next event compares against 150.
                float scale = distance/mPrevDistance;
                // The step is wrapped into [-180, 180]. A previous angle of 170 and a current one
                // of -170 give -340, which becomes 20 degrees rather than a near-full turn.
                float rotate = (angle-mPrevAngle) % 360.0f;
                if (rotate > 180.0f) rotate -= 360.0f;
                else if (rotate < -180.0f) rotate += 360.0f;

                if (handler != null) {
                    handler.onZoom(this, event, scale);
                    handler.onRotate(this, event, rotate);
                }
                
                mPrevSecondPt = CGPoint.CGPointMake(pos2.x, pos2.y);
                mPrevDistance = distance;
                mPrevAngle = angle;
            }
            // Updated after the zoom block so that drag deltas stay per-event.
            mPrevFirstPt = CGPoint.CGPointMake(pos.x, pos.y);
        }
        break;
        
        case MotionEvent.ACTION_POINTER_UP: {
            int pointerCount = event.getPointerCount();
            // Two pointers before the lift leaves a single finger, so only the active role moves,
            // to the remaining pointer, and no zoom baseline is kept.
            if (pointerCount == 2) {
                if (id == mActivePointerId) {
                    int newPointerIndex = index==0?1:0;
                    mActivePointerId = event.getPointerId(newPointerIndex);
                    mPrevFirstPt = CGPoint.CGPointMake(event.getX(newPointerIndex), event.getY(newPointerIndex));
                    CoordConverter.convertCoordinate(target, target.getRootView(), mPrevFirstPt, mPrevFirstPt);
                    mOrigFirstPt = CGPoint.CGPointMake(mPrevFirstPt.x, mPrevFirstPt.y);
                }
            } else {
                boolean reloadZoom = false;
                
                if (id == mActivePointerId) {
                    mActivePointerId = mSecondPointerId;
                    // With three or more fingers, the second pointer is promoted using its last
                    // stored position. id is then rewritten so the next block chooses a new second
                    // pointer.
                    mPrevFirstPt = CGPoint.CGPointMake(mPrevSecondPt.x, mPrevSecondPt.y);
                    mOrigFirstPt = CGPoint.CGPointMake(mPrevSecondPt.x, mPrevSecondPt.y);
                    
                    id = mSecondPointerId;
                    reloadZoom = true;
                }
                
                if (id == mSecondPointerId) {
                    for (int i=0; i< pointerCount; i++) {
                        // The loop skips the active pointer and the one lifting; the first other
                        // pointer found becomes the new second pointer.
                        if (event.getPointerId(i) == mActivePointerId || index == i) continue;
                        
                        mSecondPointerId = event.getPointerId(i);
                        mPrevSecondPt = CGPoint.CGPointMake(event.getX(i), event.getY(i));
                        CoordConverter.convertCoordinate(target, target.getRootView(), mPrevSecondPt, mPrevSecondPt);
                        break;
                    }
                    reloadZoom = true;
                }
                
                // When either role changed, distance and angle are recomputed from the new pair,
                // so the next move does not report a jump in scale or rotation.
                if (reloadZoom) {
                    mPrevDistance = PointF.length(mPrevFirstPt.x-mPrevSecondPt.x, mPrevFirstPt.y-mPrevSecondPt.y);
                    mPrevAngle = computeAngle(mPrevSecondPt.x-mPrevFirstPt.x, mPrevSecondPt.y-mPrevFirstPt.y);
                }
            }
        }
        break;
        
        case MotionEvent.ACTION_UP: {
            if (handler != null)
                handler.onFinish(this, event);
        } 
        // Up and cancel return true, like every branch except the disabled exit and the
        // missing-pointer exit.
        return true;
        
        case MotionEvent.ACTION_CANCEL: {
            if (handler != null)
                handler.onCancel(this, event);
        }
        return true;
        
        case MotionEvent.ACTION_OUTSIDE:
        	//Ignore
        return true;
            
        default:
        return true;
        }
        
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {        
        // This return value only changes GestureDetector's own result, which onTouch ignores.
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {       
        if (handler != null)
            return handler.onDoubleTap(this, event);
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {        
        if (handler != null)
            return handler.onSingleTapConfirmed(this, event);
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (handler != null)
            handler.onLongPress(this, event);            
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float distX, float distY) {
        if (handler != null)
            return handler.onFling(this, e1, e2, distX, distY);
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }
    
    
    /**
     * Uses atan2 to give the direction of (dx, dy) in degrees from -180 to 180. Because screen y
     * grows downward, positive angles turn clockwise on screen.
     */
    private float computeAngle(float dx, float dy) {
        double radian = Math.atan2(dy, dx);
        return (float) Math.toDegrees(radian);
    }
}
