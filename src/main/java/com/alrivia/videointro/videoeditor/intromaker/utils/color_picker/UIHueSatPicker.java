/*
 * Lets the user choose a hue and a saturation by touching an image. Hue runs down the vertical
 * axis (0 to 360) and saturation across the horizontal axis (1 at the left, 0 at the right). Two
 * handle views mark the current values: one moves horizontally for saturation and one moves
 * vertically for hue. The image's size and offset are read once after the first global layout, and
 * update() turns mCurHue and mCurSat into handle positions from those numbers. Touches are clamped
 * to the image and mapped to hue and saturation. The Delegate hears onHueSatChanging on down and
 * move, and onHueSatChanged when the last pointer lifts.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.color_picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;

public class UIHueSatPicker extends DRFrameLayout {

    @BindView(R.id.iv_huesat)
    protected ImageView mIvHueSat;
    @BindView(R.id.view_hue_position)
    protected View mViewHandleHue;
    @BindView(R.id.view_sat_position)
    protected View mViewHandleSat;

    /**
     * Size and top-left offset of the image inside this layout. They are captured once in the
     * global layout callback and stay zero until then.
     */
    private float mWidth;
    private float mHeight;
    private float mHandleMarginX;
    private float mHandleMarginY;
    /**
     * Height of the hue handle. The same value caps both handles' positions.
     */
    private float mHandleThickness;
    /**
     * From touch input, hue ranges from 0 to 360 degrees and saturation from 0 to 1.
     */
    private float mCurHue;
    private float mCurSat;
    private Delegate mDelegate;
    /**
     * A cache shared by every instance, built by the first init().
     */
    private static Bitmap gHSBitmap;

    public UIHueSatPicker(@NonNull Context context) {
        super(context);
    }

    public UIHueSatPicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UIHueSatPicker(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UIHueSatPicker(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.ui_color_picker_huesat;
    }

    @Override
    protected void getUIReferences() {
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        mCurHue = 0.0f;
        mCurSat = 0.0f;
        mIvHueSat.setImageBitmap(generateHSVBitmap());
    }

    @Override
    protected void addEvent() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so sizes are captured only once
                // and later size changes do not refresh them.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mWidth = mIvHueSat.getWidth();
                mHeight = mIvHueSat.getHeight();
                mHandleThickness = mViewHandleHue.getHeight();
                // getX/getY add the image's position inside this layout to every handle
                // coordinate.
                mHandleMarginX = mIvHueSat.getX();
                mHandleMarginY = mIvHueSat.getY();
                update();
            }
        });

        mIvHueSat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Coordinates are relative to the image view. With a 300 by 600 image, a touch at
                // (75, 150) gives x 0.25 and y 0.25, which means saturation 0.75 and hue 90.
                float x = event.getX() / mWidth, y = event.getY() / mHeight;
                // Clamping holds drags past an edge at the boundary values, so hue stays within 0
                // to 360 and saturation within 0 to 1.
                x = Math.min(Math.max(x, 0.0f), 1.0f);
                y = Math.min(Math.max(y, 0.0f), 1.0f);
                mCurSat = 1.0f - x;
                mCurHue = y * 360.0f;
                // The handles move on every event, including actions the switch below ignores.
                update();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        if (mDelegate != null) {
                            mDelegate.onHueSatChanging(UIHueSatPicker.this, mCurHue, mCurSat);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // ACTION_UP still counts the pointer being lifted
                        if (event.getPointerCount() <= 1) {
                            if (mDelegate != null) {
                                mDelegate.onHueSatChanged(UIHueSatPicker.this, mCurHue, mCurSat);
                            }
                        }
                        break;
                }
                // Returning true for every event, including the first down, keeps the rest of the
                // gesture coming to this listener.
                return true;
            }
        });
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Values are stored as given, without clamping. Before the first layout, update() works with
     * zero sizes, and the layout callback places the handles properly later.
     */
    public void setHueSat(float hue, float sat) {
        mCurHue = hue;
        mCurSat = sat;
        update();
    }

    public float getHue() {
        return mCurHue;
    }

    public float getSat() {
        return mCurSat;
    }

    public void update() {
        int x, y;
        // This is the inverse of the touch mapping. Saturation 1 is the left edge, and hue 180 is
        // half height. For example, width 300, margin 20 and saturation 0.75 give x = round(300 ×
        // 0.25 + 20) = 95.
        x = Math.round(mWidth * (1.0f - mCurSat) + mHandleMarginX);
        y = Math.round(mHeight * (mCurHue / 360.0f) + mHandleMarginY);

        // Subtracting the handle thickness at the far edge keeps a handle at saturation 0 or hue
        // 360 fully inside the image.
        mViewHandleSat.setX(Math.min(x, mWidth + mHandleMarginX - mHandleThickness));
        mViewHandleHue.setY(Math.min(y, mHeight + mHandleMarginY - mHandleThickness));
    }

    /**
     * onHueSatChanging fires on each down and move while dragging. onHueSatChanged fires when the
     * last finger lifts.
     */
    public interface Delegate {
        void onHueSatChanging(UIHueSatPicker picker, float hue, float sat);

        void onHueSatChanged(UIHueSatPicker picker, float hue, float sat);
    }

    // Hue runs along y, saturation decreases along x; the bitmap is shared by all instances.
    private static Bitmap generateHSVBitmap() {
        if (gHSBitmap != null) {
            return gHSBitmap;
        }

        // Value stays at 1 for every pixel, so the image shows only full-brightness colors.
        float hsv[] = {0.0f, 1.0f, 1.0f};
        // 256 columns give one column per saturation step of 1/255, and 360 rows give one row per
        // whole hue degree.
        Bitmap bitmap = Bitmap.createBitmap(256, 360, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Paint p = new Paint();
        p.setStrokeWidth(1.0f);
        for (int x = 0; x < 256; x++) {
            for (int y = 0; y < 360; y++) {
                hsv[0] = y;
                // Column 0 has saturation 1 and column 255 has saturation 0, which matches the
                // touch mapping where the left edge is full saturation.
                hsv[1] = 1.0f - (float) x / 255;
                p.setColor(Color.HSVToColor(255, hsv));
                // Drawing 92,160 single points happens only once, thanks to the static cache.
                c.drawPoint(x, y, p);
            }
        }
        gHSBitmap = bitmap;
        return gHSBitmap;
    }
}
