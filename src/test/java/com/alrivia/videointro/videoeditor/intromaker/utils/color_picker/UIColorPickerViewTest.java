/*
 * Builds a UIColorPickerView in the app theme, sets a half-transparent red and checks that the HSV
 * and RGB pickers both show it. It then clicks a main colour and one of its shades in the palette,
 * and checks that the delegate and the view report that shade with the opacity of the colour set
 * before it.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.color_picker;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.ViewGroup;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.util.DpConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UIColorPickerViewTest {
    @Test
    public void everyModeFollowsTheColourAndThePaletteKeepsOpacity() {
        DpConverter.mDisplayMetric = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics(); // as VimoMainActivity does
        UIColorPickerView view = new UIColorPickerView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // A one-element array lets the anonymous delegate store the last colour passed to
        // onColorChanged.
        ColorInfo[] reported = new ColorInfo[1];
        view.setDelegate(new IColorPickerDelegate() {
            @Override
            public void onColorChanging(IColorPicker picker, ColorInfo color) {
            }

            @Override
            public void onColorChanged(IColorPicker picker, ColorInfo color) {
                reported[0] = color;
            }
        });

        // Alpha 0x80 is the opacity that the palette pick must keep.
        view.setColor(new ColorInfo(0x80FF0000));
        assertEquals(0x80FF0000, view.mPickerHSV.getColor().getARGBColor());
        assertEquals(0x80FF0000, view.mPickerRGB.getColor().getARGBColor());

        // palette: main colour 3, then its third shade; the picked colour keeps opacity 0x80
        ViewGroup content = (ViewGroup) ((ViewGroup) view.mPickerPalette.getChildAt(0)).getChildAt(0);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1 + 3).performClick();
        ((ViewGroup) content.getChildAt(1)).getChildAt(2).performClick();
        // Keeps the shade's RGB and replaces its alpha with 0x80: a shade 0xFF123456 would be
        // expected as 0x80123456.
        int expected = (ColorManager.getPaletteDetailColorAt(3, 2) & 0x00FFFFFF) | 0x80000000;
        assertEquals(expected, reported[0].getARGBColor());
        assertEquals(expected, view.getColor().getARGBColor());
    }
}
