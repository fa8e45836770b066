/*
 * Binds a color cell's swatch and description views to the holder's fields, and sends taps on the
 * swatch to onBtnColor; unbind undoes all of it.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class UIColorSimpleView$ColorItemViewHolder_ViewBinding implements Unbinder {
  private UIColorSimpleView.ColorItemViewHolder target;

  private View viewColorView;

  @UiThread
  public UIColorSimpleView$ColorItemViewHolder_ViewBinding(final UIColorSimpleView.ColorItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Throws if the cell layout lacks view_color, and the quoted text names the field and method
    // in that error.
    view = Utils.findRequiredView(source, R.id.view_color, "field 'mViewColor' and method 'onBtnColor'");
    target.mViewColor = view;
    viewColorView = view;
    // The debouncing listener ignores a click that follows another one too closely, so a quick
    // double tap reaches onBtnColor once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnColor();
      }
    });
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UIColorSimpleView.ColorItemViewHolder target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewColor = null;
    target.mTvDesc = null;

    // Clearing the listener drops the anonymous class's reference to the holder.
    viewColorView.setOnClickListener(null);
    viewColorView = null;
  }
}
