/*
 * A LinearLayout whose performClick always reports the click as handled without running the base
 * View implementation, so a click listener set on it is not invoked through performClick.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class PerformClickLinearLayout extends LinearLayout
{
	public PerformClickLinearLayout(Context context)
	{
		super(context);
	}

	public PerformClickLinearLayout(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PerformClickLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public PerformClickLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean performClick()
	{
		// Because super is skipped, no click sound or accessibility click event comes from the
		// base class.
		return true;
	}
}
