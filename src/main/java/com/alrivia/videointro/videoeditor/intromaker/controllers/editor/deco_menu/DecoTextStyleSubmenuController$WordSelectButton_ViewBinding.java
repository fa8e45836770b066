/*
 * Binds the select icon of a WordSelectButton by ID from a source view and clears it on unbind.
 * Unbind may be called only once, because a second call throws IllegalStateException.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class DecoTextStyleSubmenuController$WordSelectButton_ViewBinding implements Unbinder {
  private DecoTextStyleSubmenuController.WordSelectButton target;

  @UiThread
  public DecoTextStyleSubmenuController$WordSelectButton_ViewBinding(
      DecoTextStyleSubmenuController.WordSelectButton target) {
    // The button itself serves as the view that is searched for the icon.
    this(target, target);
  }

  @UiThread
  public DecoTextStyleSubmenuController$WordSelectButton_ViewBinding(
      DecoTextStyleSubmenuController.WordSelectButton target, View source) {
    this.target = target;

    target.mIvSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'mIvSelect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DecoTextStyleSubmenuController.WordSelectButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the null check above catches any repeated unbind.
    this.target = null;

    target.mIvSelect = null;
  }
}
