/*
 * Binds a DecoLayer2's views from a source view. It finds the required main container, icon button
 * and dim view by id and casts them to their field types. Clicks on the icon button, debounced,
 * call target.onBtnAdd. unbind clears those fields and the click listener; a second unbind throws
 * because the target reference is dropped the first time.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;

public class DecoLayer2_ViewBinding implements Unbinder {
  private DecoLayer2 target;

  private View iconBtnView;

  @UiThread
  public DecoLayer2_ViewBinding(DecoLayer2 target) {
    // Uses the layer itself as the view to search, so the ids must be found among the layer's own
    // descendants.
    this(target, target);
  }

  @UiThread
  public DecoLayer2_ViewBinding(final DecoLayer2 target, View source) {
    this.target = target;

    View view;
    target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.container_main, "field 'mMainContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.icon_btn, "field 'mIconBtn' and method 'onBtnAdd'");
    target.mIconBtn = Utils.castView(view, R.id.icon_btn, "field 'mIconBtn'", DRImageTextButton2.class);
    // Kept separately so unbind can still remove the listener after target.mIconBtn has been
    // nulled.
    iconBtnView = view;
    // The debouncing listener ignores further clicks that arrive before the pending one is
    // handled, so a quick double tap reaches onBtnAdd once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdd();
      }
    });
    target.mViewDim = Utils.findRequiredView(source, R.id.view_dim, "field 'mViewDim'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DecoLayer2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any repeated unbind fails at the check above instead of
    // running twice.
    this.target = null;

    target.mMainContainer = null;
    target.mIconBtn = null;
    target.mViewDim = null;

    iconBtnView.setOnClickListener(null);
    iconBtnView = null;
  }
}
