/*
 * Binds DecoTimelineController's pager field to the required view_pager_deco view, cast to
 * EventViewPager. unbind nulls that field, and a second unbind throws IllegalStateException
 * because the target reference is cleared the first time.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.EventViewPager;

public class DecoTimelineController_ViewBinding implements Unbinder {
  private DecoTimelineController target;

  @UiThread
  public DecoTimelineController_ViewBinding(DecoTimelineController target, View source) {
    this.target = target;

    // Fails with an exception if the layout lacks this id or the view has another type.
    target.mDecoPager = Utils.findRequiredViewAsType(source, R.id.view_pager_deco, "field 'mDecoPager'", EventViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DecoTimelineController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDecoPager = null;
  }
}
