/*
 * A FrameLayout whose performClick skips the base View click handling and only reports the click
 * as handled. As a result, no OnClickListener registered on this layout runs through performClick,
 * and no click sound or accessibility click event comes from the base implementation.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PerformClickFrameLayout extends FrameLayout
{
	public PerformClickFrameLayout(@NonNull Context context)
	{
		super(context);
	}

	public PerformClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PerformClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public PerformClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean performClick()
	{
		// Because super is not called, returning true only signals to the caller that the click
		// was consumed.
		return true;
	}
}
