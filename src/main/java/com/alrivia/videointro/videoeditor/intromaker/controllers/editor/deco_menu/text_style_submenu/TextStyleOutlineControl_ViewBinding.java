/*
 * Binds TextStyleOutlineControl's color strip and ruler fields by ID and sends clicks on the
 * add-color button to onBtnAddColor; unbind undoes both. The button has no field on the control,
 * so its view is kept here for detaching the listener later.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.text_style_submenu;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.UIColorSimpleView;

public class TextStyleOutlineControl_ViewBinding implements Unbinder {
  private TextStyleOutlineControl target;

  private View btnAddColorView;

  @UiThread
  public TextStyleOutlineControl_ViewBinding(TextStyleOutlineControl target) {
    // Uses the control's own view tree as the search root.
    this(target, target);
  }

  @UiThread
  public TextStyleOutlineControl_ViewBinding(final TextStyleOutlineControl target, View source) {
    this.target = target;

    View view;
    target.mColorSimple = Utils.findRequiredViewAsType(source, R.id.view_color_simple, "field 'mColorSimple'", UIColorSimpleView.class);
    target.mRulerRadius = Utils.findRequiredViewAsType(source, R.id.ruler_radius, "field 'mRulerRadius'", RulerView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_color, "method 'onBtnAddColor'");
    btnAddColorView = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap asks
    // for the color picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAddColor();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TextStyleOutlineControl target = this.target;
    // A second call throws because the first one set target to null; overrides must call this
    // method, as @CallSuper marks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mColorSimple = null;
    target.mRulerRadius = null;

    btnAddColorView.setOnClickListener(null);
    btnAddColorView = null;
  }
}
