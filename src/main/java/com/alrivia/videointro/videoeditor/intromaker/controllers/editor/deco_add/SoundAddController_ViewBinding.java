/*
 * Wires a SoundAddController to its inflated layout. The constructor looks up each required view,
 * casts it into the controller's field and attaches a debouncing click listener; unbind clears
 * those fields and listeners again. The done and lock buttons both call onBtnDone, and the cancel
 * button only gets a listener, with no field. Each clickable view is also kept here so unbind can
 * detach its listener.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;

/**
 * Binds SoundAddController's fields and click handlers (layout controller_deco_add_sound).
 */
public class SoundAddController_ViewBinding implements Unbinder {
  private SoundAddController target;

  /**
   * Held only so unbind can remove the listeners set on them.
   */
  private View myLibView;
  private View vimoLibView;
  private View doneView;
  private View lockView;
  private View cancelView;

  @UiThread
  public SoundAddController_ViewBinding(final SoundAddController target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field or method from its description
    // when the view id is absent from the layout.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_sound, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_my_lib, "field 'mMyMusicBtn' and method 'onBtnMyLib'");
    target.mMyMusicBtn = Utils.castView(view, R.id.btn_my_lib, "field 'mMyMusicBtn'", DRImageTextButton2.class);
    myLibView = view;
    // DebouncingOnClickListener drops extra clicks that arrive before the main thread has run
    // again, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMyLib();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vimo_lib, "field 'mVimoLibraryBtn' and method 'onBtnVimoLib'");
    target.mVimoLibraryBtn = Utils.castView(view, R.id.btn_vimo_lib, "field 'mVimoLibraryBtn'", DRImageTextButton2.class);
    vimoLibView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnVimoLib();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDone'");
    target.mBtnDone = Utils.castView(view, R.id.btn_done, "field 'mBtnDone'", ImageButton.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_lock, "field 'mBtnLock' and method 'onBtnDone'");
    target.mBtnLock = view;
    lockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SoundAddController target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mMyMusicBtn = null;
    target.mVimoLibraryBtn = null;
    target.mBtnDone = null;
    target.mBtnLock = null;

    // The listeners capture the controller, so removing them frees it from the views.
    myLibView.setOnClickListener(null);
    myLibView = null;
    vimoLibView.setOnClickListener(null);
    vimoLibView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    lockView.setOnClickListener(null);
    lockView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
