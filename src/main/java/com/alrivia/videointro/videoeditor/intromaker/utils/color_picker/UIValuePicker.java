/*
 * A vertical slider that picks a value from 0 at the top of the gradient track to 1 at the bottom,
 * over a background colored with the current color. A one-time global layout listener measures the
 * track and handle, then update() places the handle and applies the color. Touches change only the
 * value and handle position and report them to the Delegate. setColor changes only the color,
 * while setValue moves the handle and applies the color again.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.color_picker;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.syletia.vimomodule.utils.ColorInfo;

public class UIValuePicker extends DRFrameLayout implements IColorPicker {
    // INNER TYPES
    public interface Delegate {
        void onValueChanging(UIValuePicker uiValuePicker, float value);

        void onValueChanged(UIValuePicker uiValuePicker, float value);
    }

    // VIEW
    @BindView(R.id.view_color_gradient)
    protected View mViewGradient;

    @BindView(R.id.view_position)
    protected View mViewHandle;

    // DATA FIELD
    private Delegate mDelegate;

    private ColorInfo mCurColor;

    /**
     * Fraction along the track, 0 at the top and 1 at the bottom; touches clamp it but setValue
     * does not.
     */
    private float mCurValue;

    private int mOffsetY;

    private int mContentHeight;

    private int mHeight;

    private int mHandleHalf;

    // CONSTRUCTOR
    public UIValuePicker(@NonNull Context context) {
        super(context);
    }

    public UIValuePicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UIValuePicker(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UIValuePicker(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // INIT
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);

        mCurColor = ColorInfo.WHITE();
        mCurValue = 0.f;
    }

    protected void addEvent() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the sizes come from the first layout only; for
                // example, a 330 px view with a 300 px track gives mOffsetY 15.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mHeight = getHeight();
                mContentHeight = mViewGradient.getHeight();
                mOffsetY = (mHeight - mContentHeight) / 2;
                mHandleHalf = mViewHandle.getHeight() / 2;

                update();
            }
        });
    }

    protected void getUIReferences() {
    }

    protected boolean hasLayoutResource() {
        return true;
    }

    protected int getLayoutResourceId() {
        return R.layout.ui_color_picker_value;
    }

    // TOUCH EVENT
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With mOffsetY 15 and mContentHeight 300, touch y 90 gives 75/300 = 0.25. The color
        // cannot change here, so only the handle is moved.
        mCurValue = Math.min(Math.max((event.getY() - mOffsetY) / mContentHeight, 0f), 1f);
        updateHandle();

        // Unmasked getAction() means a second finger's pointer events reach no case and call no
        // delegate method.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mDelegate != null)
                    mDelegate.onValueChanging(this, mCurValue);
                break;
            case MotionEvent.ACTION_UP:
                if (event.getPointerCount() <= 1 && mDelegate != null)
                    mDelegate.onValueChanged(this, mCurValue);
                break;

        }
        // Consuming every event keeps the gesture's MOVE and UP events coming to this view.
        return true;
    }

    // PUBLIC
    public void setDelegate(Delegate delegate) {
        this.mDelegate = delegate;
    }

    /**
     * Stored as given; callers must keep it in 0..1 for the handle to stay on the track.
     */
    public void setValue(float value) {
        mCurValue = value;
        update();
    }

    public float getValue() {
        return mCurValue;
    }

    @Override
    public void setColor(ColorInfo colorInfo) {
        mCurColor = colorInfo.copy();
        // The stored color is forced opaque, so getColor always returns opacity 255 whatever alpha
        // the caller passed.
        mCurColor.setOpacity(255);
        updateColor();
    }

    @Override
    public ColorInfo getColor() {
        return mCurColor.copy();
    }

    // UPDATE
    private void update() {
        updateHandle();
        updateColor();
    }

    private void updateHandle() {
        int topY = mOffsetY;
        // A value of 0.25 on a 300 px track with offset 15 puts y at 90, and the handle is then
        // raised by half its height.
        int y = topY + (int) (mContentHeight * mCurValue);
        mViewHandle.setY(y - mHandleHalf);
    }

    private void updateColor() {
        if (mCurColor.isARGB()) {
            int color = mCurColor.getARGBColor();
            color = color | 0xFF000000;
            // MULTIPLY keeps the background drawable's own gradient shading while coloring it with
            // the opaque hue; non-ARGB colors are skipped.
            mViewGradient.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }
}
