/*
 * Android SurfaceView that hosts an SWFController: it registers itself as the controller's target
 * view, reports readiness from the surface lifecycle and paints the current frame fitted to its
 * size. The controller's timer calls postRefresh from its own thread, which schedules onDraw;
 * onDraw then locks the holder's canvas and has the controller paint into it with ASPECT_FIT.
 * ready becomes true in surfaceCreated and false in surfaceDestroyed, and the controller's timer
 * skips ticks while it is false.
 */
package com.selvatix.swfinterface;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;

public class SWFSurfaceView extends SurfaceView  implements SurfaceHolder.Callback, SWFViewInterface {
	private final static String LOG_TAG = SWFSurfaceView.class.getSimpleName();
	/**
	 * Shared by every view; each new view takes the next value as its id.
	 */
	private static int SwfViewIdSeed = 0;
	
	// MARK: Constructor
	public SWFSurfaceView(Context context) {
		super(context);
		this.initSurface();
	}
	
    public SWFSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SWFSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initSurface();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SWFSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initSurface();
    }

    /**
     * Chains to the one-argument constructor first so the surface callback is registered before
     * the controller is attached.
     */
    public SWFSurfaceView(Context context, SWFController controller) {
		this(context);
		initWithSWFController(controller);
    }
	
	public SWFSurfaceView(Context context, InputStream inputstream) {
		this(context);
		initWithInputStream(inputstream);
    }
    
	
	// MARK: -- other constructor helper
	protected void initSurface() {
		swf_view_id = SwfViewIdSeed++;
		// Registers this view for surface lifecycle events, which drive isReady.
		this.getHolder().addCallback(this);
	}

	@Override
	public void initWithSWFController(SWFController controller) {
		setSwfController(controller);
	}

	@Override
	public void initWithInputStream(InputStream inputstream) {
		// On a decode failure the error is only printed and the view keeps whatever controller it
		// had.
		try {
			setSwfController(new SWFController(inputstream, null));
		} catch (DataFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// MARK: -- properties
	@Override
	public SWFController getSwfController() {
		return swfController;
	}

	@Override
	public void setSwfController(SWFController controller) {
		// The old controller is stopped and detached so its timer no longer refreshes this view.
		if (swfController != null) {
			swfController.stop();
			swfController.setTargetView(null); 
		}
		
		swfController = controller;
		
		if (swfController != null) {
			swfController.setTargetView(this);
		}
	}
	
	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void postRefresh() {
		// Safe to call from the controller's timer thread, since postInvalidate only schedules a
		// redraw.
		postInvalidate();
	}

	// MARK: Stub implementation
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Lets onDraw be called for this SurfaceView once the surface is available.
		setWillNotDraw( false );
		ready = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		ready = false;
	}
	
	 // Draw to canvas.
    @Override
    protected void onDraw(Canvas canvas) {
		if (swfController == null) {
			return;
		}
		SurfaceHolder holder = this.getHolder();
        if ( holder != null ) {
             // Draws onto the surface's own canvas rather than the one passed in. If lockCanvas
             // returns null, nothing is drawn.
             Canvas dcanvas = holder.lockCanvas();
             if (dcanvas == null) {
                 return;
             }
             try {
                 swfController.draw(dcanvas, SWFController.ASPECT_FIT);
             } finally {
                 holder.unlockCanvasAndPost(dcanvas);
             }
        }    
    }
    
	// MARK: -- variables
	private int swf_view_id = 0;
	protected SWFController swfController = null;
	protected boolean ready = false;
	public String debugID = "";
	
	@Override
	public String getDebugID(){
		return debugID;
	}
	
	@Override
	public void setDebugID(String key){
		debugID = key;
	}
	
	@Override
	public void printAll() {
		if(swfController!=null)
			swfController.printAll();
	}

	@Override
	public String toString() {
		return "SWFView : "+getDebugID();
	}
}
