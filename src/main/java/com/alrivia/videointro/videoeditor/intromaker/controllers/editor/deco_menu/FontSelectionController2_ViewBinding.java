/*
 * Connects the controller's add-on container and two RecyclerViews to its fields, and routes taps
 * on the Done button to onBtnDone. Every lookup is required, so the layout must contain all four
 * ids. unbind clears the fields and the Done listener, and a second call throws because the target
 * is already null.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class FontSelectionController2_ViewBinding implements Unbinder {
  private FontSelectionController2 target;

  private View btnDoneView;

  @UiThread
  public FontSelectionController2_ViewBinding(final FontSelectionController2 target, View source) {
    this.target = target;

    View view;
    target.mContainerAddOn = Utils.findRequiredViewAsType(source, R.id.container_addon, "field 'mContainerAddOn'", ViewGroup.class);
    target.mRvMainFontList = Utils.findRequiredViewAsType(source, R.id.recycler_main_font_list, "field 'mRvMainFontList'", RecyclerView.class);
    target.mRvRecentBookmark = Utils.findRequiredViewAsType(source, R.id.recycler_recent_bookmark_list, "field 'mRvRecentBookmark'", RecyclerView.class);
    // The Done button only takes a tap handler and is not stored on the controller, so it is kept
    // here for unbind.
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    btnDoneView = view;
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
    FontSelectionController2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerAddOn = null;
    target.mRvMainFontList = null;
    target.mRvRecentBookmark = null;

    // Removing the listener drops its reference to the controller, so a detached view cannot call
    // onBtnDone.
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
  }
}
