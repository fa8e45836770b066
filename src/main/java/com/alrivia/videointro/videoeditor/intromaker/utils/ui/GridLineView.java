/*
 * Draws a grid of translucent white guide lines across the whole view, with evenly spaced
 * horizontal and vertical lines that alternate between solid and dotted strokes. setGridParams
 * stores the row and column counts and schedules a redraw. onDraw splits the current height and
 * width into count+1 equal gaps, so lines fall strictly inside the edges and never on them.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.syletia.vimoutil.util.DpConverter;

public class GridLineView extends View
{
	private static final int GRID_LINE_COLOR = 0x44FFFFFF;
	private static final float LINE_WIDTH = DpConverter.dpToPx(1);
	private static final DashPathEffect DOT_PATTERN = new DashPathEffect(new float[]{5, 10}, 0);

	private int mNumCols;
	private int mNumRows;
	private Paint mPaint = null;

	public GridLineView(@NonNull Context context)
	{
		super(context);

		mNumCols = 5;
		mNumRows = 5;
	}

	public GridLineView(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);

		mNumCols = 5;
		mNumRows = 5;
	}

	public GridLineView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		mNumCols = 5;
		mNumRows = 5;
	}

	public GridLineView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);

		mNumCols = 5;
		mNumRows = 5;
	}

	/**
	 * Rows come first, then columns. postInvalidate lets this be called from a non-UI thread, and
	 * the new counts apply on the next draw.
	 */
	public void setGridParams(int numRows, int numCols)
	{
		mNumCols = numCols;
		mNumRows = numRows;

		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// The Paint is created on the first draw and reused; only its color and path effect change
		// after that.
		if(mPaint == null)
		{
			mPaint = new Paint();
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(LINE_WIDTH);
		}

		mPaint.setColor(GRID_LINE_COLOR);

		float w = getWidth();
		float h = getHeight();

		float y = 0;
		if(mNumRows > 0)
		{
			// Example: 5 rows on a height of 600 px gives incY = 100, so lines fall at 100, 200,
			// 300, 400 and 500.
			float incY = ((float)getHeight())/(mNumRows+1);
			for (int i = 0; i < mNumRows; i++)
			{
				y += incY;
				// Even indexes are solid and odd indexes dotted, so in the 5-row example the lines
				// at 200 and 400 are dotted. The effect is set on every pass because the Paint is
				// shared between lines.
				mPaint.setPathEffect(i % 2 == 1 ? DOT_PATTERN : null);

				canvas.drawLine(0, y, w, y, mPaint);
			}
		}

		float x = 0;
		if(mNumCols > 0)
		{
			float incX = ((float)getWidth())/(mNumCols+1);
			for (int i = 0; i < mNumCols; i++)
			{
				x += incX;

				mPaint.setPathEffect(i % 2 == 1 ? DOT_PATTERN : null);
				canvas.drawLine(x, 0, x, h, mPaint);
			}
		}
	}
}
