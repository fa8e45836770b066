/*
 * Connects the color submenu's container, picker and Done button to the controller's fields and
 * click handler, and clears them again on unbind.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.color_picker.UIColorPickerView;

public class DecoColorSubmenuController_ViewBinding implements Unbinder {
  private DecoColorSubmenuController target;

  private View btnDoneView;

  @UiThread
  public DecoColorSubmenuController_ViewBinding(final DecoColorSubmenuController target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw if the layout lacks the id or the view has the wrong type, so the
    // layout must contain all three views.
    target.mContainerAddOn = Utils.findRequiredViewAsType(source, R.id.container_addon, "field 'mContainerAddOn'", ViewGroup.class);
    target.mColorPicker = Utils.findRequiredViewAsType(source, R.id.view_color_picker, "field 'mColorPicker'", UIColorPickerView.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    btnDoneView = view;
    // The debounced listener ignores rapid repeat taps before calling onBtnDone.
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
    DecoColorSubmenuController target = this.target;
    // Unbinding is allowed only once; a second call throws because target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerAddOn = null;
    target.mColorPicker = null;

    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
  }
}
