/*
 * Combines a hue/saturation pad, a value slider and an opacity slider into one HSV color picker.
 * mHSV holds the hue, saturation and value, and mCurColor holds the resulting color with alpha.
 * Each sub-picker callback updates these fields through applyHSChange or applyValueChange, or
 * replaces mCurColor directly for opacity, and then passes a copy to mDelegate. setColor goes the
 * other way, converting an ARGB color to HSV and pushing it to all three sub-pickers through
 * update.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.color_picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.syletia.vimomodule.utils.ColorInfo;

public class UIColorPickerHSV extends DRFrameLayout implements IColorPicker {
    @BindView(R.id.picker_hue_sat)
    protected UIHueSatPicker mPickerHueSat;

    @BindView(R.id.picker_value)
    protected UIValuePicker mPickerValue;

    @BindView(R.id.picker_opacity)
    protected UIOpacityPicker mPickerOpacity;

    private ColorInfo mCurColor;
    /**
     * Hue is in degrees 0 to 360 and saturation and value are 0 to 1, as Color.HSVToColor and
     * RGBToHSV use them.
     */
    private float[] mHSV; // hue, saturation, value

    private IColorPickerDelegate mDelegate;

    public UIColorPickerHSV(@NonNull Context context) {
        super(context);
    }

    public UIColorPickerHSV(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UIColorPickerHSV(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UIColorPickerHSV(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.ui_color_picker_hsv;
    }

    @Override
    protected void getUIReferences() {

    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // Starts as white: hue 0, saturation 0 and value 1 with alpha 255 give 0xFFFFFFFF.
        mHSV = new float[3];
        mHSV[0] = 0;
        mHSV[1] = 0;
        mHSV[2] = 1;

        mCurColor = new ColorInfo(Color.HSVToColor(255, mHSV));
        update();
    }

    @Override
    protected void addEvent() {
        // Keeps a reference to the picker because inside the anonymous delegates, this means the
        // delegate.
        UIColorPickerHSV me = this;
        mPickerHueSat.setDelegate(new UIHueSatPicker.Delegate() {
            @Override
            public void onHueSatChanging(UIHueSatPicker picker, float hue, float sat) {
                // The changing and changed events both recompute the color, so the final event
                // also writes the model even without an earlier changing call.
                applyHSChange(hue, sat);
                if (mDelegate != null) {
                    mDelegate.onColorChanging(me, mCurColor.copy());
                }
            }

            @Override
            public void onHueSatChanged(UIHueSatPicker picker, float hue, float sat) {
                applyHSChange(hue, sat);
                if (mDelegate != null) {
                    mDelegate.onColorChanged(me, mCurColor.copy());
                }
            }
        });

        mPickerValue.setDelegate(new UIValuePicker.Delegate() {
            @Override
            public void onValueChanging(UIValuePicker picker, float value) {
                applyValueChange(value);

                if (mDelegate != null) {
                    mDelegate.onColorChanging(me, mCurColor.copy());
                }
            }

            @Override
            public void onValueChanged(UIValuePicker picker, float value) {
                applyValueChange(value);

                if (mDelegate != null) {
                    mDelegate.onColorChanged(me, mCurColor.copy());
                }
            }
        });

        mPickerOpacity.setDelegate(new UIOpacityPicker.Delegate() {
            @Override
            public void onOpacityChanging(UIOpacityPicker picker, int opacity, ColorInfo colorInfo) {
                // The opacity picker supplies the full color; mHSV is left alone because only
                // alpha changed.
                mCurColor = colorInfo.copy();
                if (mDelegate != null) {
                    // The delegate gets a second copy, separate from the one stored in mCurColor.
                    mDelegate.onColorChanging(me, colorInfo.copy());
                }
            }

            @Override
            public void onOpacityChanged(UIOpacityPicker picker, int opacity, ColorInfo colorInfo) {
                mCurColor = colorInfo.copy();
                if (mDelegate != null) {
                    mDelegate.onColorChanged(me, colorInfo.copy());
                }
            }
        });
    }


    /*
    * Public Methods
    * */
    public void setDelegate(IColorPickerDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void setColor(ColorInfo colorInfo) {
        // A non-ARGB color is stored and returned by getColor, but mHSV and the sub-pickers keep
        // showing the previous color.
        mCurColor = colorInfo.copy();
        if (mCurColor.isARGB()) {
            // Example: opaque red (255, 0, 0) becomes hue 0, saturation 1, value 1.
            Color.RGBToHSV(mCurColor.getRed(), mCurColor.getGreen(), mCurColor.getBlue(), mHSV);
            update();
        }
    }

    @Override
    public ColorInfo getColor() {
        return mCurColor.copy();
    }

    public void update() {
        // Pushes the model to all three sub-pickers; the value picker receives the current hue and
        // saturation at full brightness (value 1) plus mHSV[2] as its position.
        mPickerHueSat.setHueSat(mHSV[0], mHSV[1]);
        float[] hsv = new float[3];
        hsv[0] = mHSV[0];
        hsv[1] = mHSV[1];
        hsv[2] = 1.0f;
        int color = Color.HSVToColor(255, hsv);
        ColorInfo colorInfo = new ColorInfo(color);
        mPickerValue.setColor(colorInfo);
        mPickerValue.setValue(mHSV[2]);
        // The opacity picker gets the full current color and its opacity.
        mPickerOpacity.setColor(mCurColor);
        mPickerOpacity.setOpacity(mCurColor.getOpacity());
    }

    /*
    * Private Methods
    * */
    private void applyHSChange(float hue, float sat) {
        mHSV[0] = hue;
        mHSV[1] = sat;
        // Alpha comes from the opacity picker, so changing hue keeps the transparency; opacity 128
        // with hue 120, saturation 1 and value 1 gives 0x8000FF00.
        int color = Color.HSVToColor(mPickerOpacity.getOpacity(), mHSV);
        mCurColor = new ColorInfo(color);

        float[] hsv = new float[3];
        hsv[0] = mHSV[0];
        hsv[1] = mHSV[1];
        hsv[2] = 1.0f;
        // The value picker's color depends only on hue and saturation, so it is refreshed here but
        // not in applyValueChange.
        color = Color.HSVToColor(255, hsv);
        ColorInfo colorInfo = new ColorInfo(color);

        mPickerValue.setColor(colorInfo);
        mPickerOpacity.setColor(mCurColor);
    }

    private void applyValueChange(float value) {
        mHSV[2] = value;
        // Only brightness changes here; alpha again comes from the opacity picker, and only the
        // opacity picker needs the new color.
        int color = Color.HSVToColor(mPickerOpacity.getOpacity(), mHSV);
        mCurColor = new ColorInfo(color);
        mPickerOpacity.setColor(mCurColor);
    }
}
