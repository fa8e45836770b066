/*
 * Connects a DialogController to its inflated layout. The constructor finds each view by ID,
 * stores it in the controller's fields and hooks the three buttons to onBtn1, onBtn2 and onBtn3;
 * unbind reverses all of it. The button views are also kept here, so unbind can still detach their
 * listeners after the controller's fields are cleared.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class DialogController_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as already cleared.
   */
  private DialogController target;

  private View btn1View;

  private View btn2View;

  private View btn3View;

  @UiThread
  public DialogController_ViewBinding(final DialogController target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the ID is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mContainerBtn1 = Utils.findRequiredViewAsType(source, R.id.container_btn_1, "field 'mContainerBtn1'", ViewGroup.class);
    // The button is fetched first as a plain View, so the same reference serves both the typed
    // field and the click listener.
    view = Utils.findRequiredView(source, R.id.btn_1, "field 'mBtn1' and method 'onBtn1'");
    target.mBtn1 = Utils.castView(view, R.id.btn_1, "field 'mBtn1'", Button.class);
    btn1View = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the main
    // thread, so rapid repeated taps do not each call onBtn1.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtn1();
      }
    });
    target.mContainerBtn2 = Utils.findRequiredViewAsType(source, R.id.container_btn_2, "field 'mContainerBtn2'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_2, "field 'mBtn2' and method 'onBtn2'");
    target.mBtn2 = Utils.castView(view, R.id.btn_2, "field 'mBtn2'", Button.class);
    btn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtn2();
      }
    });
    target.mContainerBtn3 = Utils.findRequiredViewAsType(source, R.id.container_btn_3, "field 'mContainerBtn3'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_3, "field 'mBtn3' and method 'onBtn3'");
    target.mBtn3 = Utils.castView(view, R.id.btn_3, "field 'mBtn3'", Button.class);
    btn3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtn3();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogController target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvDesc = null;
    target.mContainerBtn1 = null;
    target.mBtn1 = null;
    target.mContainerBtn2 = null;
    target.mBtn2 = null;
    target.mContainerBtn3 = null;
    target.mBtn3 = null;

    // Removing the listeners means the views no longer hold the anonymous classes that reference
    // the controller.
    btn1View.setOnClickListener(null);
    btn1View = null;
    btn2View.setOnClickListener(null);
    btn2View = null;
    btn3View.setOnClickListener(null);
    btn3View = null;
  }
}
