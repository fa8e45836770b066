/*
 * Listener that UIColorPickerHSV notifies with itself and the color, through onColorChanging or
 * onColorChanged.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.color_picker;

import com.syletia.vimomodule.utils.ColorInfo;

public interface IColorPickerDelegate {
    void onColorChanging(IColorPicker colorPicker, ColorInfo colorInfo);
    void onColorChanged(IColorPicker colorPicker, ColorInfo colorInfo);
}
