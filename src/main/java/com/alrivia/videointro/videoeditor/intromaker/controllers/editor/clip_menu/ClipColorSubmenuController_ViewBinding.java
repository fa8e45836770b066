/*
 * Binds a clip colour submenu controller to its views: the constructor looks up the required
 * colour palette and done button in the source view and sets the palette on the target. It also
 * routes debounced clicks on the button to the target's onBtnDone. unbind undoes both and must
 * follow construction exactly once.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.color_picker.UIColorPickerPalette;

public class ClipColorSubmenuController_ViewBinding implements Unbinder {
  private ClipColorSubmenuController target;

  private View btnDone;

  @UiThread
  public ClipColorSubmenuController_ViewBinding(final ClipColorSubmenuController target, View source) {
    this.target = target;

    target.mColorPickerPalette = Utils.findRequiredViewAsType(source, R.id.color_picker_palette, "field 'mColorPickerPalette'", UIColorPickerPalette.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    btnDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipColorSubmenuController target = this.target;
    // A second unbind finds target already nulled and throws, so bindings cannot be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mColorPickerPalette = null;

    // The listener is removed before the button reference is dropped, so a late click cannot reach
    // a target that has been cleared.
    btnDone.setOnClickListener(null);
    btnDone = null;
  }
}
