/*
 * Binds a DecoTemplateSubmenuController to its layout. It fills the target's spacer, template list
 * and done-button fields, and routes done-button clicks to onBtnDone through a debouncing
 * listener. unbind nulls those fields, removes the listener, and throws if it is called twice.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.decoAdd.DecoTemplateListView;

public class DecoTemplateSubmenuController_ViewBinding implements Unbinder {
  private DecoTemplateSubmenuController target;

  /**
   * Kept apart from target.mDoneBtn so unbind can still remove the listener after it has nulled
   * the target's fields.
   */
  private View doneBtnView;

  @UiThread
  public DecoTemplateSubmenuController_ViewBinding(final DecoTemplateSubmenuController target,
      View source) {
    this.target = target;

    View view;
    target.mViewTopSpace = Utils.findRequiredViewAsType(source, R.id.view_top_space, "field 'mViewTopSpace'", ViewGroup.class);
    target.mTemplateListView = Utils.findRequiredViewAsType(source, R.id.view_template_list, "field 'mTemplateListView'", DecoTemplateListView.class);
    // One lookup serves both the field and the click handler; castView throws if the view is not a
    // Button.
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mDoneBtn' and method 'onBtnDone'");
    target.mDoneBtn = Utils.castView(view, R.id.btn_done, "field 'mDoneBtn'", Button.class);
    doneBtnView = view;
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
    DecoTemplateSubmenuController target = this.target;
    // A null target means unbind already ran, so a second call throws instead of touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTopSpace = null;
    target.mTemplateListView = null;
    target.mDoneBtn = null;

    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
  }
}
