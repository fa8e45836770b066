/*
 * Keeps mCurColor in step with three 0–255 rulers and a UIOpacityPicker. A ruler change rebuilds
 * the colour from all three rulers and the picker's opacity in applyRulers, then reports it as
 * changing or changed. An opacity change takes the picker's colour as it is. update pushes
 * mCurColor into the rulers and the picker, and setColor only calls it for ARGB colours.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.color_picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.syletia.vimomodule.utils.ColorInfo;

/**
 * Red, green and blue rulers (0-255) plus an opacity slider. Rulers report while scrolling
 * (onColorChanging) and when they settle (onColorChanged).
 */
public class UIColorPickerRGB extends DRFrameLayout implements IColorPicker {
    /**
     * None of these four view fields is assigned in this class. getUIReferences and addEvent need
     * them set before they run.
     */
    RulerView mRulerRed;
    RulerView mRulerGreen;
    RulerView mRulerBlue;
    UIOpacityPicker mOpacityPicker;

    private ColorInfo mCurColor;
    private IColorPickerDelegate mDelegate;

    public UIColorPickerRGB(@NonNull Context context) {
        super(context);
    }

    public UIColorPickerRGB(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.ui_color_picker_rgb;
    }

    @Override
    protected void getUIReferences() {
        mCurColor = ColorInfo.WHITE();
        for (RulerView ruler : new RulerView[] { mRulerRed, mRulerGreen, mRulerBlue }) {
            ruler.beginUpdate();
            // A whole-number format fits the integer colour channels.
            ruler.setValueFormat("%.0f");
            ruler.setValueRange(0, 255, 255, 1);
            ruler.commitUpdate();
        }
        // The first update shows white on all three rulers and the slider.
        update();
    }

    @Override
    protected void addEvent() {
        // One delegate serves all three rulers, because applyRulers reads every ruler whichever
        // one moved.
        RulerView.Delegate rulerDelegate = new RulerView.Delegate() {
            @Override
            public void Ruler_willChangeValue(RulerView ruler) {
            }

            @Override
            public void Ruler_isChangingValue(RulerView ruler, float value) {
                applyRulers();
                if (mDelegate != null) {
                    mDelegate.onColorChanging(UIColorPickerRGB.this, mCurColor.copy());
                }
            }

            @Override
            public void Ruler_didChangeValue(RulerView ruler, float value) {
                applyRulers();
                if (mDelegate != null) {
                    mDelegate.onColorChanged(UIColorPickerRGB.this, mCurColor.copy());
                }
            }
        };
        mRulerRed.setDelegate(rulerDelegate);
        mRulerGreen.setDelegate(rulerDelegate);
        mRulerBlue.setDelegate(rulerDelegate);

        mOpacityPicker.setDelegate(new UIOpacityPicker.Delegate() {
            @Override
            public void onOpacityChanging(UIOpacityPicker picker, int opacity, ColorInfo curColor) {
                mCurColor = curColor.copy();
                if (mDelegate != null) {
                    mDelegate.onColorChanging(UIColorPickerRGB.this, mCurColor.copy());
                }
            }

            @Override
            public void onOpacityChanged(UIOpacityPicker picker, int opacity, ColorInfo curColor) {
                mCurColor = curColor.copy();
                if (mDelegate != null) {
                    mDelegate.onColorChanged(UIColorPickerRGB.this, mCurColor.copy());
                }
            }
        });
    }

    public void setDelegate(IColorPickerDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void setColor(ColorInfo color) {
        mCurColor = color.copy();
        // A non-ARGB colour is stored and returned by getColor, but the rulers and slider keep
        // showing the previous colour.
        if (mCurColor.isARGB()) {
            update();
        }
    }

    @Override
    public ColorInfo getColor() {
        return mCurColor.copy();
    }

    private void update() {
        mRulerRed.setCurrentValue(mCurColor.getRed());
        mRulerGreen.setCurrentValue(mCurColor.getGreen());
        mRulerBlue.setCurrentValue(mCurColor.getBlue());
        mOpacityPicker.setColor(mCurColor);
    }

    private void applyRulers() {
        // Alpha comes from the slider, so ruler moves keep the opacity. Ruler values are rounded,
        // so red at 127.6 becomes 128.
        mCurColor = new ColorInfo(Color.argb(mOpacityPicker.getOpacity(), Math.round(mRulerRed.getCurrentValue()),
                Math.round(mRulerGreen.getCurrentValue()), Math.round(mRulerBlue.getCurrentValue())));
        // The new colour is passed back so that the opacity picker reflects the changed RGB.
        mOpacityPicker.setColor(mCurColor);
    }
}
