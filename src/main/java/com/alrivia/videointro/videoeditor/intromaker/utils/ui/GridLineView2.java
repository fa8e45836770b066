/*
 * Builds a grid out of child views, each a 1 dp strip in translucent white, so that single lines
 * can be recolored without redrawing. refresh discards the old strips and places new ones by
 * setting margins from the view's current size. setGridParams stores new counts and calls refresh.
 * highlightGridLines turns one horizontal line and one vertical line opaque using the strip arrays
 * kept by refresh. The size is read when refresh runs, so before layout both sizes are 0 and every
 * strip lands at offset 0.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.syletia.vimoutil.util.DpConverter;

public class GridLineView2 extends FrameLayout
{
	private static final int GRID_LINE_COLOR = 0x44FFFFFF;
	private static final int LINE_WIDTH = DpConverter.dpToPx(1);

	private View[] mYLines = null;
	private View[] mXLines = null;
	private int mNumCols;
	private int mNumRows;

	public GridLineView2(@NonNull Context context)
	{
		super(context);

		mNumCols = 3;
		mNumRows = 3;
	}

	public GridLineView2(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);

		mNumCols = 3;
		mNumRows = 3;
	}

	public GridLineView2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		mNumCols = 3;
		mNumRows = 3;
	}

	public GridLineView2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);

		mNumCols = 3;
		mNumRows = 3;
	}

	public void setGridParams(int numRows, int numCols)
	{
		mNumCols = numCols;
		mNumRows = numRows;

		refresh();
	}

	public void refresh()
	{
		// Both arrays are reset to null, so a count of 0 leaves that array null, and
		// highlightGridLines checks for that before touching it.
		removeAllViews();

		mXLines = null;
		mYLines = null;

		int i;

		if(mNumRows > 0)
		{
			// This is integer division, so any remainder is dropped. Example: a height of 100 with
			// 3 rows gives 25, placing lines at 25, 50 and 75; a height of 101 gives the same
			// result.
			int incY = getHeight()/(mNumRows+1);

			int y = 0;
			mYLines = new View[mNumRows];

			for (i = 0; i < mNumRows; i++)
			{
				y += incY;

				View v = createGridLineView(true, y);
				mYLines[i] = v;

				addView(v);
			}
		}

		if(mNumCols > 0)
		{
			int incX = getWidth()/(mNumCols+1);

			int x = 0;
			mXLines = new View[mNumCols];

			for (i = 0; i < mNumCols; i++)
			{
				x += incX;

				View v = createGridLineView(false, x);
				mXLines[i] = v;

				addView(v);
			}
		}
	}

	/**
	 * xIndex selects a vertical line and yIndex a horizontal one. A negative index leaves every
	 * line in that direction dim, and any other index must be below the matching count. Each call
	 * first resets every line in both directions to the base color.
	 */
	public void highlightGridLines(int xIndex, int yIndex)
	{
		int i;

		if(mYLines != null)
		{
			for (i = 0; i < mNumRows; i++)
			{
				mYLines[i].setBackgroundColor(GRID_LINE_COLOR);
			}

			if(yIndex >= 0) mYLines[yIndex].setBackgroundColor(0xFFFFFFFF);
		}

		if(mXLines != null)
		{
			for (i = 0; i < mNumCols; i++)
			{
				mXLines[i].setBackgroundColor(GRID_LINE_COLOR);
			}

			if(xIndex >= 0) mXLines[xIndex].setBackgroundColor(0xFFFFFFFF);
		}
	}

	/**
	 * offset is the position across the line: the top margin for a horizontal line, the left margin
	 * for a vertical one.
	 */
	private View createGridLineView(boolean horizontal, int offset)
	{
		// A horizontal strip spans the full width and is LINE_WIDTH tall; a vertical strip is the
		// reverse.
		int w = horizontal ? LayoutParams.MATCH_PARENT : LINE_WIDTH;
		int h = horizontal ? LINE_WIDTH : LayoutParams.MATCH_PARENT;

		View v = new View(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);

		layoutParams.leftMargin = horizontal ? 0 : offset;
		layoutParams.topMargin = horizontal ? offset : 0;

		v.setBackgroundColor(GRID_LINE_COLOR);
		v.setLayoutParams(layoutParams);

		return v;
	}
}
