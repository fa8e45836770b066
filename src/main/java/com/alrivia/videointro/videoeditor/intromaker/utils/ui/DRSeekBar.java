/*
 * SeekBar that maps a min-to-max range onto the platform's 0-based progress by shifting by the
 * minimum: setProgress subtracts it, and both getCurrentProgress and the relayed onProgressChanged
 * add it back. It registers itself as the platform listener and passes events on to the single
 * caller listener.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

@SuppressLint("AppCompatCustomView")
public class DRSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private int mMin;
    private int mMax;
    private SeekBar.OnSeekBarChangeListener mSeekListener = null;

    public DRSeekBar(Context context) {
        super(context);
    }

    public DRSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DRSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Call this before setProgress, since the shift uses whatever minimum is held at that moment;
     * setMinMax(-50, 50) gives a raw range of 0 to 100.
     */
    public void setMinMax(int min, int max) {
        mMax = max;
        mMin = min;
        this.setMax(mMax - mMin);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // With a minimum of -50, setProgress(0) stores a raw progress of 50.
        super.setProgress(progress - mMin);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // The seek bar itself stays the real listener; passing null unregisters it, so no further
        // events are relayed.
        mSeekListener = listener;
        if (mSeekListener != null) {
            super.setOnSeekBarChangeListener(this);
        } else {
            super.setOnSeekBarChangeListener(null);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mSeekListener != null) {
            // A raw 50 with a minimum of -50 reaches the caller as 0.
            mSeekListener.onProgressChanged(seekBar, progress + mMin, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mSeekListener != null) {
            mSeekListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mSeekListener != null) {
            mSeekListener.onStopTrackingTouch(seekBar);
        }
    }

    public int getCurrentProgress() {
        // getProgress itself stays raw; this adds the minimum back to give the caller's value.
        return this.getProgress() + mMin;
    }
}
