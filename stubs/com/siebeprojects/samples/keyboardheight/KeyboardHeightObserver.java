// Replaces the "keyboard height" sample code (not served by any registry): receives the soft
// keyboard height measured by KeyboardHeightProvider.
package com.siebeprojects.samples.keyboardheight;

public interface KeyboardHeightObserver {
    void onKeyboardHeightChanged(int height, int orientation);
}
