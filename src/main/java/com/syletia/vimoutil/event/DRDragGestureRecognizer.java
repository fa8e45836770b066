/*
 * Turns the touch stream a view delivers into a drag gesture and reports start, per-move steps,
 * finish and cancel to a DRGestureHandler. onTouch is the only entry point. ACTION_DOWN records
 * the first pointer and resets state. ACTION_MOVE waits until that pointer leaves the touch-slop
 * circle, then reports the step since the previous move. Pointer down and up events hand the
 * tracked role to another finger, so the drag continues when fingers change. Positions are passed
 * through CoordConverter against the root view, while getCurrentPoint exposes pointer 0 in the
 * target view's own coordinates.
 */
package com.syletia.vimoutil.event;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CoordConverter;

public class DRDragGestureRecognizer implements View.OnTouchListener {
        
        /**
         * Each callback receives the recognizer itself, and its boolean result becomes onTouch's
         * return value for down, move, up and cancel.
         */
        public interface DRGestureHandler {
            boolean onStart(DRDragGestureRecognizer gr, MotionEvent event);
            boolean onDrag(DRDragGestureRecognizer gr, MotionEvent event, float distX, float distY);
            boolean onFinish(DRDragGestureRecognizer gr, MotionEvent event);
            boolean onCancel(DRDragGestureRecognizer gr, MotionEvent event);
        }
            
        private DRGestureHandler handler = null;
        
        /**
         * This is the pointer id whose movement drives drag deltas, and it can switch to another
         * finger when this one lifts.
         */
        private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
        /**
         * It is set only when the second finger goes down, and it is promoted to active when the
         * active pointer lifts with three or more fingers down.
         */
        private int mSecondPointerId = MotionEvent.INVALID_POINTER_ID;
        /**
         * The active pointer's starting position, which the touch slop is measured from. It stays
         * null until the first ACTION_DOWN.
         */
        private CGPoint mOrigFirstPt = null;
        /**
         * The converted position from the previous move; each drag delta is the current position
         * minus this.
         */
        private CGPoint mPrevFirstPt = CGPoint.CGPointZero();
        private CGPoint mPrevSecondPt = CGPoint.CGPointZero();
        /**
         * A single reused object that is overwritten on every event before the switch, so a
         * reference from getCurrentPoint changes under the caller.
         */
        private CGPoint mCurPt = CGPoint.CGPointZero();
        /**
         * Set once movement exceeds the touch slop, and cleared only by the next ACTION_DOWN.
         */
        private boolean mDragging = false;
        
        private View targetView = null;
        
        //////////////////////////////////////////////////////////////////////////////////
        // constructors
        //////////////////////////////////////////////////////////////////////////////////
        public DRDragGestureRecognizer(Context context, DRGestureHandler handler) {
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
            // Stored so handlers can reach the view through getTargetView during a callback.
            targetView = target;
                    
            int action = event.getActionMasked();
            // The action index identifies the pointer that went down or up. For ACTION_MOVE it is
            // 0, so pt only matters for the other actions.
            int index = event.getActionIndex();
            int id = event.getPointerId(index);
            
            CGPoint pt = CGPoint.CGPointMake(event.getX(index), event.getY(index));
            CoordConverter.convertCoordinate(target, target.getRootView(), pt, pt);
            // getX without an index reads pointer 0 in the target view's own coordinates, with no
            // conversion.
            mCurPt.x = event.getX();
            mCurPt.y = event.getY();
            
            switch(action) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = id;
                mPrevFirstPt = CGPoint.CGPointMake(pt.x, pt.y);
                mOrigFirstPt = CGPoint.CGPointMake(pt.x, pt.y);
                mDragging = false;
                
                if (handler != null)
                    return handler.onStart(this, event);
            }
            break;
            
            case MotionEvent.ACTION_POINTER_DOWN: {
                int pointerCount = event.getPointerCount();
                // Only the finger that brings the count to two becomes the second pointer; third
                // and later fingers are not recorded on the way down.
                if (pointerCount == 2) {
                    mSecondPointerId = id;
                    mPrevSecondPt = CGPoint.CGPointMake(pt.x, pt.y);
                }
            }
            break;
            
            case MotionEvent.ACTION_MOVE: {
                int idx = event.findPointerIndex(mActivePointerId);
                CGPoint pos = CGPoint.CGPointMake(event.getX(idx), event.getY(idx));
                CoordConverter.convertCoordinate(target, target.getRootView(), pos, pos);
                
                // The slop test runs only while one finger is down. With a slop of 8 px and the
                // finger at (6, 8) from its start, the distance is 10, which exceeds 8, so
                // dragging starts.
                if (event.getPointerCount() == 1 && !mDragging) {
                    ViewConfiguration configuration = ViewConfiguration.get(target.getContext());
                    float minLength = (float)configuration.getScaledTouchSlop();
                    float distance = PointF.length(mOrigFirstPt.x-pos.x, mOrigFirstPt.y-pos.y);
                    if (distance > minLength)       
                        mDragging = true;
                }
                
                boolean processed = false;
                if (mDragging) {
                        // This is the delta since the last move, not since the start, so handlers
                        // must accumulate it. For example, moving from x 100 to 104 gives distX 4.
                        float distX = pos.x-mPrevFirstPt.x;
                        float distY = pos.y-mPrevFirstPt.y;
                    
                    if (handler != null) 
                        processed = handler.onDrag(this, event, distX, distY);
                }
                
                // Stored even before dragging starts, so the first reported delta covers only the
                // last step and not the slop distance.
                mPrevFirstPt = CGPoint.CGPointMake(pos.x, pos.y);
                return processed;
            }
            
            case MotionEvent.ACTION_POINTER_UP: {
                int pointerCount = event.getPointerCount();
                // Two pointers before the lift means one remains. If the active one lifts, the
                // other index (1 when index is 0, else 0) takes over and the slop origin restarts
                // from its position.
                if (pointerCount == 2) {
                    if (id == mActivePointerId) {
                        int newPointerIndex = index==0?1:0;
                        mActivePointerId = event.getPointerId(newPointerIndex);
                        mPrevFirstPt = CGPoint.CGPointMake(event.getX(newPointerIndex), event.getY(newPointerIndex));
                        CoordConverter.convertCoordinate(target, target.getRootView(), mPrevFirstPt, mPrevFirstPt);
                        mOrigFirstPt = CGPoint.CGPointMake(mPrevFirstPt.x, mPrevFirstPt.y);
                    }
                } else {                	
                    // With three or more fingers, the second pointer becomes active. id is then
                    // rewritten so the next block picks a fresh second pointer.
                    if (id == mActivePointerId) {
                        mActivePointerId = mSecondPointerId;
                        int promotedIdx = event.findPointerIndex(mActivePointerId);
                        mPrevFirstPt = CGPoint.CGPointMake(event.getX(promotedIdx), event.getY(promotedIdx));
                        CoordConverter.convertCoordinate(target, target.getRootView(), mPrevFirstPt, mPrevFirstPt);
                        mOrigFirstPt = CGPoint.CGPointMake(mPrevSecondPt.x, mPrevSecondPt.y);
                        
                        id = mSecondPointerId;
                    }
                    
                    if (id == mSecondPointerId) {
                        // The first pointer that is neither the active one nor the one lifting
                        // becomes the new second pointer.
                        for (int i=0; i< pointerCount; i++) {
                            if (event.getPointerId(i) == mActivePointerId || index == i) continue;
                            
                            mSecondPointerId = event.getPointerId(i);
                            mPrevSecondPt = CGPoint.CGPointMake(event.getX(i), event.getY(i));
                            CoordConverter.convertCoordinate(target, target.getRootView(), mPrevSecondPt, mPrevSecondPt);
                            break;
                        }
                    }
                }
            }
            break;
            
            case MotionEvent.ACTION_UP: {
                if (handler != null)
                    return handler.onFinish(this, event);
            }
            
            case MotionEvent.ACTION_CANCEL: {
                if (handler != null)
                    return handler.onCancel(this, event);
            }
            }
            
            // Reached after pointer down and up, after up or cancel with no handler, and for any
            // unlisted action.
            return false;        
        }
        
        /**
         * Returns the live field itself, which the next event overwrites.
         */
        public CGPoint getCurrentPoint() {
            return mCurPt;
        }
        
}
