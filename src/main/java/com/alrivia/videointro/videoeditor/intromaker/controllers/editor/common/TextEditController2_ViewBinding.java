/*
 * Connects TextEditController2 to its inflated layout. The constructor looks up each required view
 * by id and stores it in the controller's fields. It routes clicks on the alignment and done
 * buttons to onBtnHAlign and onBtnDone through debouncing listeners, so rapid repeated taps are
 * filtered. unbind undoes all of this and may be called only once.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class TextEditController2_ViewBinding implements Unbinder {
  private TextEditController2 target;

  private View btnHAlignView;

  private View btnDoneView;

  @UiThread
  public TextEditController2_ViewBinding(final TextEditController2 target, View source) {
    this.target = target;

    View view;
    // Each findRequired call fails with a message naming the field when the id is missing from the
    // layout, so the layout and the fields must stay in step.
    target.mContainerAddOn = Utils.findRequiredViewAsType(source, R.id.container_addon, "field 'mContainerAddOn'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_h_align, "field 'mBtnHAlign' and method 'onBtnHAlign'");
    target.mBtnHAlign = Utils.castView(view, R.id.btn_h_align, "field 'mBtnHAlign'", ImageButton.class);
    btnHAlignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnHAlign();
      }
    });
    target.mEtText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'mEtText'", EditText.class);
    target.mContainerKeyboard = Utils.findRequiredViewAsType(source, R.id.container_keyboard, "field 'mContainerKeyboard'", ViewGroup.class);
    // The done button is only a click target: it has no controller field, just the reference kept
    // here to clear its listener.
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
    TextEditController2 target = this.target;
    // A second call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerAddOn = null;
    target.mBtnHAlign = null;
    target.mEtText = null;
    target.mContainerKeyboard = null;

    btnHAlignView.setOnClickListener(null);
    btnHAlignView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
  }
}
