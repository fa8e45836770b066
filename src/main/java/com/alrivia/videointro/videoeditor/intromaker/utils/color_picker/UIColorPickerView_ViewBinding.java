/*
 * Connects a UIColorPickerView to its layout through ButterKnife. Each required child is found by
 * id and cast into the target's fields. The three mode buttons also get click listeners that call
 * the target's onBtnMode(). Those button views are also kept in fields of this binding, so
 * unbind() can still detach their listeners after it has cleared the target's fields.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.color_picker;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;

public class UIColorPickerView_ViewBinding implements Unbinder {
  private UIColorPickerView target;

  private View viewBtnPalette;
  private View viewBtnHsv;
  private View viewBtnRgb;

  @UiThread
  public UIColorPickerView_ViewBinding(UIColorPickerView target) {
    this(target, target);
  }

  @UiThread
  public UIColorPickerView_ViewBinding(final UIColorPickerView target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click binding. That is why the description names
    // both, and it appears in the exception if the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_palette, "field 'mBtnPalette' and method 'onBtnMode'");
    target.mBtnPalette = Utils.castView(view, R.id.btn_palette, "field 'mBtnPalette'", DRImageTextButton2.class);
    viewBtnPalette = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Passes on the clicked view. Its MODES tag, set in the target's init(), tells onBtnMode()
        // which mode was chosen.
        target.onBtnMode(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hsv, "field 'mBtnHSV' and method 'onBtnMode'");
    target.mBtnHSV = Utils.castView(view, R.id.btn_hsv, "field 'mBtnHSV'", DRImageTextButton2.class);
    viewBtnHsv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnMode(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rgb, "field 'mBtnRGB' and method 'onBtnMode'");
    target.mBtnRGB = Utils.castView(view, R.id.btn_rgb, "field 'mBtnRGB'", DRImageTextButton2.class);
    viewBtnRgb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnMode(clicked);
      }
    });

    // The field is typed View, so the plain lookup is enough and no cast is needed.
    target.mViewCurrentColor = Utils.findRequiredView(source, R.id.view_current_color, "field 'mViewCurrentColor'");
    target.mTvColorARGB = Utils.findRequiredViewAsType(source, R.id.tv_color_argb, "field 'mTvColorARGB'", TextView.class);
    target.mTvColorHex = Utils.findRequiredViewAsType(source, R.id.tv_color_hex, "field 'mTvColorHex'", TextView.class);

    target.mPickerPalette = Utils.findRequiredViewAsType(source, R.id.ctr_palette_mode, "field 'mPickerPalette'", UIColorPickerPalette.class);
    target.mPickerHSV = Utils.findRequiredViewAsType(source, R.id.ctr_hsv_mode, "field 'mPickerHSV'", UIColorPickerHSV.class);
    target.mPickerRGB = Utils.findRequiredViewAsType(source, R.id.ctr_rgb_mode, "field 'mPickerRGB'", UIColorPickerRGB.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UIColorPickerView target = this.target;
    // target is cleared on the first call, so a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnPalette = null;
    target.mBtnHSV = null;
    target.mBtnRGB = null;
    target.mViewCurrentColor = null;
    target.mTvColorARGB = null;
    target.mTvColorHex = null;
    target.mPickerPalette = null;
    target.mPickerHSV = null;
    target.mPickerRGB = null;

    // Listeners are removed through the stored views, because the target's button fields were
    // already set to null above.
    viewBtnPalette.setOnClickListener(null);
    viewBtnPalette = null;
    viewBtnHsv.setOnClickListener(null);
    viewBtnHsv = null;
    viewBtnRgb.setOnClickListener(null);
    viewBtnRgb = null;
  }
}
