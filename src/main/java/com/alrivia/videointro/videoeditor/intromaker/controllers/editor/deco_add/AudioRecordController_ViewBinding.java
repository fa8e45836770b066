/*
 * Connects AudioRecordController's view fields and click handlers to views found in its inflated
 * layout, and undoes that on unbind. Each lookup throws if the view is missing or of the wrong
 * type, naming the field in its message. Clicks go through debouncing listeners that call the
 * controller's handler methods.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class AudioRecordController_ViewBinding implements Unbinder {
  /**
   * Kept until unbind. A null value marks the bindings as already cleared.
   */
  private AudioRecordController target;

  /**
   * Kept so unbind can detach the click listeners.
   */
  private View btnRecordControlView;
  private View btnCancelView;
  private View btnDoneView;

  @UiThread
  public AudioRecordController_ViewBinding(final AudioRecordController target, View source) {
    this.target = target;

    target.mContainerSpace = Utils.findRequiredView(source, R.id.container_space, "field 'mContainerSpace'");
    View view;
    view = Utils.findRequiredView(source, R.id.container_btn_record_control, "field 'mContainerBtnRecord' and method 'onBtnRecordControl'");
    // Checks that the view is a ViewGroup before assigning it.
    target.mContainerBtnRecord = Utils.castView(view, R.id.container_btn_record_control, "field 'mContainerBtnRecord'", ViewGroup.class);
    btnRecordControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRecordControl();
      }
    });
    target.mViewWaveform = Utils.findRequiredViewAsType(source, R.id.view_waveform, "field 'mViewWaveform'", ViewGroup.class);
    target.mIvRecordIcon = Utils.findRequiredViewAsType(source, R.id.iv_record_icon, "field 'mIvRecordIcon'", ImageView.class);
    target.mTvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'mTvRecordTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.container_btn_cancel, "field 'mContainerBtnCancel' and method 'onBtnCancel'");
    target.mContainerBtnCancel = view;
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.container_btn_done, "field 'mContainerBtnDone' and method 'onBtnDone'");
    target.mContainerBtnDone = view;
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
    AudioRecordController target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the controller holds no views after unbind, which is why its
    // methods check for destroyed views.
    target.mContainerSpace = null;
    target.mContainerBtnRecord = null;
    target.mViewWaveform = null;
    target.mIvRecordIcon = null;
    target.mTvRecordTime = null;
    target.mContainerBtnCancel = null;
    target.mContainerBtnDone = null;

    // Detaches each listener so the views no longer call into the controller.
    btnRecordControlView.setOnClickListener(null);
    btnRecordControlView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
  }
}
