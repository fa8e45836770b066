/*
 * Clips child drawing to a rounded rectangle whose corner radius is round pixels (8 dp by
 * default). The clip path is rebuilt from the canvas size on each dispatchDraw, so changes in size
 * or radius take effect on the next draw.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.syletia.vimoutil.util.DpConverter;

public class RoundFrameLayout extends FrameLayout
{
	/**
	 * This is public and read at draw time, so a new value appears only after the view is redrawn.
	 */
	public int round = DpConverter.dpToPx(8);
	private Path path;

	public RoundFrameLayout(Context context)
	{
		super(context);
		init();
	}

	public RoundFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	@TargetApi(21)
	public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	protected void init()
	{
		// Clipping to a path is not supported on hardware-accelerated canvases in older Android
		// versions, so the view renders in software.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);   // this is important
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		path = new Path();

		// Path.Direction.CW for clockwise
		path.addRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), round, round, Path.Direction.CW);

		// The clip is set before super draws the children, so only they are rounded. The layout's
		// own background is drawn before dispatchDraw and is not clipped.
		canvas.clipPath(path);

		super.dispatchDraw(canvas);
	}
}
