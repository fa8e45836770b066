/*
 * Shared contract for a color picker: set and read its current ColorInfo.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.color_picker;

import com.syletia.vimomodule.utils.ColorInfo;

public interface IColorPicker {
    void setColor(ColorInfo color);
    ColorInfo getColor();
}
