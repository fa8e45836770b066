/*
 * Connects a ClipSpeedSubmenuController to its layout. The constructor finds four speed buttons,
 * the speed ruler and a done button inside the given root view, stores the buttons and the ruler
 * in the controller's fields, and attaches click listeners. All four speed buttons call the same
 * onBtnSpeedNx, which receives the pressed button, and the done button calls onBtnDone. unbind
 * undoes this and may run only once per binding.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;

public class ClipSpeedSubmenuController_ViewBinding implements Unbinder {
  private ClipSpeedSubmenuController target;

  /**
   * These view fields exist only so unbind can detach each listener after the controller's own
   * fields are cleared.
   */
  private View speedBtn1View;

  private View speedBtn2View;

  private View speedBtn3View;

  private View speedBtn4View;

  private View doneBtnView;

  @UiThread
  public ClipSpeedSubmenuController_ViewBinding(final ClipSpeedSubmenuController target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting this description, if the layout lacks
    // the id, so every id bound here must exist in the controller's layout.
    view = Utils.findRequiredView(source, R.id.btn_speed0_2x, "field 'mSpeedBtn1' and method 'onBtnSpeedNx'");
    // castView fails the same way if the found view is not a DRImageTextButton2.
    target.mSpeedBtn1 = Utils.castView(view, R.id.btn_speed0_2x, "field 'mSpeedBtn1'", DRImageTextButton2.class);
    speedBtn1View = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click's reset has
    // run, so a quick double tap across these buttons reaches the controller once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam passes the clicked view as a DRImageTextButton2, so onBtnSpeedNx can tell the
        // four speeds apart only by which button instance arrives.
        target.onBtnSpeedNx(Utils.<DRImageTextButton2>castParam(p0, "doClick", 0, "onBtnSpeedNx", 0, DRImageTextButton2.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_speed0_5x, "field 'mSpeedBtn2' and method 'onBtnSpeedNx'");
    target.mSpeedBtn2 = Utils.castView(view, R.id.btn_speed0_5x, "field 'mSpeedBtn2'", DRImageTextButton2.class);
    speedBtn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSpeedNx(Utils.<DRImageTextButton2>castParam(p0, "doClick", 0, "onBtnSpeedNx", 0, DRImageTextButton2.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_speed1x, "field 'mSpeedBtn3' and method 'onBtnSpeedNx'");
    target.mSpeedBtn3 = Utils.castView(view, R.id.btn_speed1x, "field 'mSpeedBtn3'", DRImageTextButton2.class);
    speedBtn3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSpeedNx(Utils.<DRImageTextButton2>castParam(p0, "doClick", 0, "onBtnSpeedNx", 0, DRImageTextButton2.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_speed2x, "field 'mSpeedBtn4' and method 'onBtnSpeedNx'");
    target.mSpeedBtn4 = Utils.castView(view, R.id.btn_speed2x, "field 'mSpeedBtn4'", DRImageTextButton2.class);
    speedBtn4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSpeedNx(Utils.<DRImageTextButton2>castParam(p0, "doClick", 0, "onBtnSpeedNx", 0, DRImageTextButton2.class));
      }
    });
    // The ruler is bound only as a field; any listener on it must be set up by the controller.
    target.mRulerSpeed = Utils.findRequiredViewAsType(source, R.id.ruler_speed, "field 'mRulerSpeed'", RulerView.class);
    // The done button has no controller field; only its listener is kept, through doneBtnView.
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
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
    ClipSpeedSubmenuController target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpeedBtn1 = null;
    target.mSpeedBtn2 = null;
    target.mSpeedBtn3 = null;
    target.mSpeedBtn4 = null;
    target.mRulerSpeed = null;

    // Removing the listeners drops the anonymous classes' captured reference to the controller, so
    // the views no longer hold it alive.
    speedBtn1View.setOnClickListener(null);
    speedBtn1View = null;
    speedBtn2View.setOnClickListener(null);
    speedBtn2View = null;
    speedBtn3View.setOnClickListener(null);
    speedBtn3View = null;
    speedBtn4View.setOnClickListener(null);
    speedBtn4View = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
  }
}
