/*
 * Reports long presses, together with the start, end and cancellation of each touch sequence, to a
 * DRGestureHandler. onTouch forwards every event to an Android GestureDetector, which calls
 * onLongPress once a finger stays down long enough. onTouch itself signals down, up and cancel
 * from the event's action. The other GestureDetector callbacks return false without reporting
 * anything, and onTouch returns true while enabled so the listener keeps receiving the sequence.
 */
package com.syletia.vimoutil.event;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class DRLongGestureRecognizer implements View.OnTouchListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    
    /**
     * This class ignores the handler's return values.
     */
    public interface DRGestureHandler {
        boolean onStart(DRLongGestureRecognizer gr, MotionEvent event);
        boolean onLongPress(DRLongGestureRecognizer gr, MotionEvent event);
        boolean onFinish(DRLongGestureRecognizer gr, MotionEvent event);
        boolean onCancel(DRLongGestureRecognizer gr, MotionEvent event);
    }
        
    private GestureDetector gd = null;    
    private DRGestureHandler handler = null;
    
    private View targetView = null;
    
    /**
     * Clearing it makes onTouch return false before the GestureDetector sees the event.
     */
    public boolean enabled = true;
    
    //////////////////////////////////////////////////////////////////////////////////
    // constructors
    //////////////////////////////////////////////////////////////////////////////////
    public DRLongGestureRecognizer(Context context, DRGestureHandler handler) {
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
               
        // Fed before the switch, so the detector sees the down event that begins its long-press
        // timing.
        gd.onTouchEvent(event);
            
        int action = event.getActionMasked();
        switch(action) {
        case MotionEvent.ACTION_DOWN: {
            if (handler != null)
                handler.onStart(this, event);
        }
        break;
                
        case MotionEvent.ACTION_UP: {
            if (handler != null)
                handler.onFinish(this, event);
        } 
        break;
        
        case MotionEvent.ACTION_CANCEL: {
            if (handler != null)
                handler.onCancel(this, event);
        }
        break;
        }
        // Consuming every event, moves included, keeps later events of the sequence coming, so
        // onFinish can fire on up.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {        
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {       
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {        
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

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }
}
