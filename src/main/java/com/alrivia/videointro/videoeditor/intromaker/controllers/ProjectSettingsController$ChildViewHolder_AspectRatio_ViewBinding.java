/*
 * Wires the views of one aspect-ratio child row into its holder. The constructor looks up the
 * warning label, eight icons and eight labels by id and stores them in the holder's fields. It
 * then finds the eight ratio buttons and gives each a click listener that forwards to one of the
 * holder's handlers. unbind reverses this by clearing those fields and detaching the listeners,
 * and it may run only once per binding. The holder's base constructor triggers this binding
 * through ButterKnife.bind, so the fields are filled before the holder's own field initializers
 * and constructor body read them.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class ProjectSettingsController$ChildViewHolder_AspectRatio_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private ProjectSettingsController.ChildViewHolder_AspectRatio target;

  /**
   * Each button view is kept so unbind can remove the listener attached to it; the seven button
   * fields below follow the same pattern.
   */
  private View btnSquareView;

  private View btnInsta45View;

  private View btnWideView;

  private View btnPortraitView;

  private View btnCinema185View;

  private View btnCinema2View;

  private View btnCinema235View;

  private View btnOriginalView;

  /**
   * Every lookup here is required: a missing id, or a view of the wrong class, throws
   * IllegalStateException, and the quoted description names the field or method in that message.
   */
  @UiThread
  public ProjectSettingsController$ChildViewHolder_AspectRatio_ViewBinding(final ProjectSettingsController.ChildViewHolder_AspectRatio target,
      View source) {
    this.target = target;

    View view;
    target.mTvWarning = Utils.findRequiredViewAsType(source, R.id.tv_aspect_warning, "field 'mTvWarning'", TextView.class);
    target.mIvSquare = Utils.findRequiredViewAsType(source, R.id.iv_aspect_square, "field 'mIvSquare'", ImageView.class);
    target.mIvInsta45 = Utils.findRequiredViewAsType(source, R.id.iv_aspect_insta45, "field 'mIvInsta45'", ImageView.class);
    target.mIvWide = Utils.findRequiredViewAsType(source, R.id.iv_aspect_wide, "field 'mIvWide'", ImageView.class);
    target.mIvPortrait = Utils.findRequiredViewAsType(source, R.id.iv_aspect_portrait, "field 'mIvPortrait'", ImageView.class);
    target.mIvCinema185 = Utils.findRequiredViewAsType(source, R.id.iv_aspect_cinema185, "field 'mIvCinema185'", ImageView.class);
    target.mIvCinema2 = Utils.findRequiredViewAsType(source, R.id.iv_aspect_cinema2, "field 'mIvCinema2'", ImageView.class);
    target.mIvCinema235 = Utils.findRequiredViewAsType(source, R.id.iv_aspect_cinema235, "field 'mIvCinema235'", ImageView.class);
    target.mIvOriginal = Utils.findRequiredViewAsType(source, R.id.iv_aspect_original, "field 'mIvOriginal'", ImageView.class);
    target.mTvSquare = Utils.findRequiredViewAsType(source, R.id.tv_aspect_square, "field 'mTvSquare'", TextView.class);
    target.mTvInsta45 = Utils.findRequiredViewAsType(source, R.id.tv_aspect_insta45, "field 'mTvInsta45'", TextView.class);
    target.mTvWide = Utils.findRequiredViewAsType(source, R.id.tv_aspect_wide, "field 'mTvWide'", TextView.class);
    target.mTvPortrait = Utils.findRequiredViewAsType(source, R.id.tv_aspect_portrait, "field 'mTvPortrait'", TextView.class);
    target.mTvCinema185 = Utils.findRequiredViewAsType(source, R.id.tv_aspect_cinema185, "field 'mTvCinema185'", TextView.class);
    target.mTvCinema2 = Utils.findRequiredViewAsType(source, R.id.tv_aspect_cinema2, "field 'mTvCinema2'", TextView.class);
    target.mTvCinema235 = Utils.findRequiredViewAsType(source, R.id.tv_aspect_cinema235, "field 'mTvCinema235'", TextView.class);
    target.mTvOriginal = Utils.findRequiredViewAsType(source, R.id.tv_aspect_original, "field 'mTvOriginal'", TextView.class);
    // Buttons are looked up as plain views because only their clicks are used; each is saved to
    // its field before its listener is set, so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.btn_aspect_square, "method 'onBtnSquare'");
    btnSquareView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been re-enabled, so a rapid double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This uses the final constructor parameter, not the field, so the listener would keep
        // calling the holder after this.target is nulled; unbind removes the listeners to stop
        // that.
        target.onBtnSquare();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_aspect_insta45, "method 'onBtnInsta45'");
    btnInsta45View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnInsta45();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_aspect_wide, "method 'onBtnWide'");
    btnWideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnWide();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_aspect_portrait, "method 'onBtnPortrait'");
    btnPortraitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPortrait();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_aspect_cinema185, "method 'onBtnCinema185'");
    btnCinema185View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCinema185();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_aspect_cinema2, "method 'onBtnCinema2'");
    btnCinema2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCinema2();
      }
    });
    // The cinema235 button is routed to onBtnCinema, which has no 235 suffix; this string and call
    // must match the holder's method name.
    view = Utils.findRequiredView(source, R.id.btn_aspect_cinema235, "method 'onBtnCinema'");
    btnCinema235View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCinema();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_aspect_original, "method 'onBtnOriginal'");
    btnOriginalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnOriginal();
      }
    });
  }

  /**
   * CallSuper requires any subclass that overrides unbind to call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProjectSettingsController.ChildViewHolder_AspectRatio target = this.target;
    // A second call fails fast instead of clearing fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder's fields drops its references to the row's views.
    target.mTvWarning = null;
    target.mIvSquare = null;
    target.mIvInsta45 = null;
    target.mIvWide = null;
    target.mIvPortrait = null;
    target.mIvCinema185 = null;
    target.mIvCinema2 = null;
    target.mIvCinema235 = null;
    target.mIvOriginal = null;
    target.mTvSquare = null;
    target.mTvInsta45 = null;
    target.mTvWide = null;
    target.mTvPortrait = null;
    target.mTvCinema185 = null;
    target.mTvCinema2 = null;
    target.mTvCinema235 = null;
    target.mTvOriginal = null;

    // Listeners are removed before the saved views are released, because each anonymous listener
    // still refers to the holder.
    btnSquareView.setOnClickListener(null);
    btnSquareView = null;
    btnInsta45View.setOnClickListener(null);
    btnInsta45View = null;
    btnWideView.setOnClickListener(null);
    btnWideView = null;
    btnPortraitView.setOnClickListener(null);
    btnPortraitView = null;
    btnCinema185View.setOnClickListener(null);
    btnCinema185View = null;
    btnCinema2View.setOnClickListener(null);
    btnCinema2View = null;
    btnCinema235View.setOnClickListener(null);
    btnCinema235View = null;
    btnOriginalView.setOnClickListener(null);
    btnOriginalView = null;
  }
}
