/*
 * Binds the two views of a CharButton, its main container and its text view, by looking them up by
 * ID in a source view, and clears them again on unbind. Lookup fails if either view is missing
 * from the layout.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class DecoTextStyleSubmenuController$CharButton_ViewBinding implements Unbinder {
  private DecoTextStyleSubmenuController.CharButton target;

  @UiThread
  public DecoTextStyleSubmenuController$CharButton_ViewBinding(
      DecoTextStyleSubmenuController.CharButton target) {
    // With no separate source, the button itself is searched for its child views.
    this(target, target);
  }

  @UiThread
  public DecoTextStyleSubmenuController$CharButton_ViewBinding(
      DecoTextStyleSubmenuController.CharButton target, View source) {
    this.target = target;

    target.mContainerMain = Utils.findRequiredViewAsType(source, R.id.container_main, "field 'mContainerMain'", ViewGroup.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DecoTextStyleSubmenuController.CharButton target = this.target;
    // Unbind works once: the target is dropped before the fields are cleared, so a second call
    // throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerMain = null;
    target.mTvContent = null;
  }
}
