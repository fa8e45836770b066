package com.selvatix.swfinterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;

/**
 * A View that shows an SWF movie played by its SWFController. The controller's timer advances
 * frames only while the view is attached to a window, and asks the view to redraw after each.
 */
public class SWFView extends View implements SWFViewInterface {
	protected SWFController swfController = null;
	private int drawMode = SWFController.ASPECT_FIT;
	private volatile boolean ready = false;
	public String debugID = "";

	// Software canvases (a window drawn into a bitmap) are window-sized and carry the view's
	// offset, while the controller clears its canvas and sets absolute matrices, so frames are
	// drawn into a view-sized bitmap first.
	private Bitmap mBuffer;
	private Canvas mBufferCanvas;

	public SWFView(Context context) {
		super(context);
	}

	public SWFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SWFView(Context context, SWFController controller) {
		super(context);
		initWithSWFController(controller);
	}

	@Override
	public void initWithSWFController(SWFController controller) {
		setSwfController(controller);
	}

	/** Decodes the movie; on failure the view keeps no controller and draws nothing. */
	@Override
	public void initWithInputStream(InputStream inputstream) {
		try {
			initWithInputStream(inputstream, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Decodes the movie at once and shows it through a new controller with the given delegate. */
	public void initWithInputStream(InputStream inputstream, SWFControllerDelegate delegate) throws IOException {
		try {
			setSwfController(new SWFController(inputstream, delegate));
		} catch (DataFormatException e) {
			throw new IOException(e);
		}
	}

	@Override
	public SWFController getSwfController() {
		return swfController;
	}

	/** Stops and detaches the previous controller, then shows the new one (null shows nothing). */
	@Override
	public void setSwfController(SWFController controller) {
		if (swfController != null) {
			swfController.stop();
			swfController.setTargetView(null);
		}
		swfController = controller;
		if (swfController != null) {
			swfController.setTargetView(this);
		}
		postInvalidate();
	}

	/** Stops the controller and lets it go. */
	public void destroy() {
		setSwfController(null);
	}

	/** The scale mode frames are drawn with: SWFController.ASPECT_FIT (default), ASPECT_FILL or SCALE_TO_FILL. */
	public void setSwfDrawMode(int mode) {
		drawMode = mode;
		postInvalidate();
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void postRefresh() {
		postInvalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ready = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		ready = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		SWFController controller = swfController;
		if (controller == null) {
			return;
		}
		if (canvas.isHardwareAccelerated()) {
			controller.draw(canvas, drawMode);
			return;
		}
		int width = getWidth(), height = getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		if (mBuffer == null || mBuffer.getWidth() != width || mBuffer.getHeight() != height) {
			mBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mBufferCanvas = new Canvas(mBuffer);
		}
		controller.draw(mBufferCanvas, drawMode);
		canvas.drawBitmap(mBuffer, 0, 0, null);
	}

	@Override
	public String getDebugID() {
		return debugID;
	}

	@Override
	public void setDebugID(String key) {
		debugID = key;
	}

	@Override
	public void printAll() {
		if (swfController != null)
			swfController.printAll();
	}
}
