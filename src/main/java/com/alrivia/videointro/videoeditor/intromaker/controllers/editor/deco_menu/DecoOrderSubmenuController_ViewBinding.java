package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

/**
 * Connects the order submenu's layout to its controller: one required spacer field and five
 * buttons, each forwarding its click to one controller method.
 */
public class DecoOrderSubmenuController_ViewBinding implements Unbinder {
  private DecoOrderSubmenuController target;

  private View viewSource;

  private View viewSource_;

  private View viewSource__;

  private View viewSource___;

  private View viewSource____;

  @UiThread
  public DecoOrderSubmenuController_ViewBinding(final DecoOrderSubmenuController target,
      View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from the inflated layout, so every id used here
    // must exist in that layout.
    target.mViewTopSpace = Utils.findRequiredViewAsType(source, R.id.view_top_space, "field 'mViewTopSpace'", ViewGroup.class);
    viewSource = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap runs onBtnDone once.
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    viewSource_ = Utils.findRequiredView(source, R.id.btn_bring_to_front, "method 'onBtnBringToTop'");
    viewSource_.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBringToTop();
      }
    });
    viewSource__ = Utils.findRequiredView(source, R.id.btn_bring_up, "method 'onBtnBringUp'");
    viewSource__.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBringUp();
      }
    });
    viewSource___ = Utils.findRequiredView(source, R.id.btn_push_down, "method 'onBtnPushDown'");
    viewSource___.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPushDown();
      }
    });
    viewSource____ = Utils.findRequiredView(source, R.id.btn_push_to_last, "method 'onBtnPushToBottom'");
    viewSource____.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPushToBottom();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DecoOrderSubmenuController target = this.target;
    // Unbinding is allowed only once; target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTopSpace = null;

    // Listeners are removed before the references are dropped, so the buttons no longer hold the
    // anonymous listeners that capture the controller.
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource_.setOnClickListener(null);
    viewSource_ = null;
    viewSource__.setOnClickListener(null);
    viewSource__ = null;
    viewSource___.setOnClickListener(null);
    viewSource___ = null;
    viewSource____.setOnClickListener(null);
    viewSource____ = null;
  }
}
