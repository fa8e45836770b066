/*
 * A vertical slider that picks a color's opacity, from 0 at the top of the gradient track to 255
 * at the bottom. After the first layout, the listener from addEvent measures the track and handle
 * once. From then on, update() places the handle from mCurOpacity and tints the track with the
 * current color at full alpha. Touches turn the finger's y into an opacity, write it into
 * mCurColor and report copies to the Delegate; setColor and setOpacity change the same state from
 * code.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.color_picker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.syletia.vimomodule.utils.ColorInfo;

public class UIOpacityPicker extends DRFrameLayout implements IColorPicker {
    // INNER TYPES
    public interface Delegate {
        void onOpacityChanging(UIOpacityPicker uiOpacityPicker, int opacity, ColorInfo curColor);

        void onOpacityChanged(UIOpacityPicker uiOpacityPicker, int opacity, ColorInfo curColor);
    }

    // VIEW
    @BindView(R.id.view_color_gradient)
    protected View mViewGradient;

    @BindView(R.id.view_position)
    protected View mViewHandle;

    @BindView(R.id.btn_block)
    protected Button mBtnBlock;

    // DATA FIELD
    private Delegate mDelegate;

    /**
     * Working color; setColor, setOpacity and touch handling each keep its opacity equal to
     * mCurOpacity.
     */
    private ColorInfo mCurColor;

    private int mCurOpacity;

    /**
     * Gap between this view's top and the gradient track: half the height the track leaves unused,
     * which assumes the track is vertically centered.
     */
    private int mOffsetY;

    private int mContentHeight;

    private int mHeight;

    /**
     * Subtracted from the target y so that the handle's center, not its top, lands on the chosen
     * position.
     */
    private int mHandleHalf;

    // CONSTRUCTOR
    public UIOpacityPicker(@NonNull Context context) {
        super(context);
    }

    public UIOpacityPicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UIOpacityPicker(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UIOpacityPicker(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // INIT
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);

        mCurOpacity = 255;
        mCurColor = ColorInfo.WHITE();
    }

    protected void addEvent() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so sizes are read only once after the first layout
                // and later size changes are not measured again; for example, a 240 px view with a
                // 200 px track gives mOffsetY 20.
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
        return R.layout.ui_color_picker_opacity;
    }

    // TOUCH EVENT
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch y is mapped into the track and clamped to 0..1 before scaling. With mOffsetY
        // 20 and mContentHeight 200, y 120 gives 100/200 = 0.5, times 255 = 127.5, rounded to 128.
        // Touches above or below the track pin the opacity to 0 or 255.
        mCurOpacity = Math.round(Math.min(Math.max((event.getY() - mOffsetY) / mContentHeight, 0f), 1f) * 255f);
        mCurColor.setOpacity(mCurOpacity);
        update();

        // getAction() is not masked, so a second finger's pointer down and up events match no case
        // and notify nobody, even though the opacity above has already changed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mDelegate != null)
                    mDelegate.onOpacityChanging(this, mCurOpacity, mCurColor.copy());
                break;
            case MotionEvent.ACTION_UP:
                // The final value is reported only when at most one pointer is left in the UP
                // event.
                if (event.getPointerCount() <= 1 && mDelegate != null)
                    mDelegate.onOpacityChanged(this, mCurOpacity, mCurColor.copy());
                break;

        }
        // Consuming every event keeps the rest of the gesture's MOVE and UP events coming to this
        // view.
        return true;
    }

    // PUBLIC
    public void setDelegate(Delegate delegate) {
        this.mDelegate = delegate;
    }

    /**
     * The only effect is toggling mBtnBlock: disabling makes it VISIBLE and enabling makes it
     * GONE; super.setEnabled is not called.
     */
    @Override
    public void setEnabled(boolean enable) {
        boolean visible = !enable;
        mBtnBlock.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // IMPLEMENT
    @Override
    public void setColor(ColorInfo colorInfo) {
        mCurColor = colorInfo.copy();
        mCurOpacity = mCurColor.getOpacity();
        update();
    }

    @Override
    public ColorInfo getColor() {
        return mCurColor.copy();
    }

    // GETTER & SETTER
    public void setOpacity(int opacity) {
        // Stored without clamping, so callers must pass 0..255 for the handle to stay on the
        // track.
        mCurOpacity = opacity;
        mCurColor.setOpacity(mCurOpacity);
        update();
    }

    public int getOpacity() {
        return mCurOpacity;
    }

    // UPDATE
    public void update() {
        int topY = mOffsetY;
        // Reverses the touch mapping: opacity 255 gives mOffsetY + mContentHeight, the bottom of
        // the track, and 0 gives its top.
        int y = topY + (int) (mContentHeight * (mCurOpacity / 255f));
        mViewHandle.setY(y - mHandleHalf);

        // color
        if (mCurColor.isARGB()) {
            int color = mCurColor.getARGBColor();
            // OR-ing in 0xFF000000 forces full alpha, so the track shows the solid hue whatever
            // opacity is chosen; non-ARGB colors leave the tint unchanged.
            mViewGradient.setBackgroundTintList(ColorStateList.valueOf(color | 0xFF000000));
        }
    }
}
