/*
 * Finds the recycler_recent_colors RecyclerView under the source view and stores it in the color
 * strip's field; unbind clears that field and throws on a second call.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class UIColorSimpleView_ViewBinding implements Unbinder {
  private UIColorSimpleView target;

  @UiThread
  public UIColorSimpleView_ViewBinding(UIColorSimpleView target) {
    // With one argument, the view itself is the root searched for the bound child.
    this(target, target);
  }

  @UiThread
  public UIColorSimpleView_ViewBinding(UIColorSimpleView target, View source) {
    this.target = target;

    target.mRecyclerColors = Utils.findRequiredViewAsType(source, R.id.recycler_recent_colors, "field 'mRecyclerColors'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UIColorSimpleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerColors = null;
  }
}
