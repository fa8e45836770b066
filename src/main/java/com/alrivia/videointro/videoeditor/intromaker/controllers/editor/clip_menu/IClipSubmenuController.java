/*
 * Lets a clip submenu controller hold and report the visual clip it edits.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu;

import com.syletia.vimomodule.clip.VisualClip;

public interface IClipSubmenuController {
    void setVisualClip(VisualClip visualClip);
    VisualClip getVisualClip();
}
