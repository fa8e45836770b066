/*
 * Connects one font row's child views to the fields of a FontSelectionController2.ItemViewHolder
 * and routes three tap targets to its handlers. The constructor looks up every view in the
 * inflated row, and ButterKnife's required lookups throw if an id is missing or has the wrong
 * type. The views that receive listeners are kept in this object so that unbind can detach them
 * later. unbind can run only once: it clears the holder's fields and listeners, and any later call
 * throws.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

/**
 * Holds the holder it fills until unbind; a null target means the bindings are already cleared.
 */
public class FontSelectionController2$ItemViewHolder_ViewBinding implements Unbinder {
  private FontSelectionController2.ItemViewHolder target;

  /**
   * Kept only so unbind can remove the click listener from this exact view.
   */
  private View btnDownloadView;

  private View btnBookmarkView;

  private View containerMainView;

  @UiThread
  public FontSelectionController2$ItemViewHolder_ViewBinding(
      final FontSelectionController2.ItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.mIvFontName = Utils.findRequiredViewAsType(source, R.id.iv_font_name, "field 'mIvFontName'", ImageView.class);
    target.mTvFontName = Utils.findRequiredViewAsType(source, R.id.tv_font_name, "field 'mTvFontName'", TextView.class);
    // The view is looked up untyped first because it fills a field and also gets a listener;
    // castView then checks that it is an ImageButton.
    view = Utils.findRequiredView(source, R.id.ibtn_download, "field 'mIBtnDownload' and method 'onBtnDownload'");
    target.mIBtnDownload = Utils.castView(view, R.id.ibtn_download, "field 'mIBtnDownload'", ImageButton.class);
    btnDownloadView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not start the download
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDownload();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_bookmark, "field 'mIBtnBookmark' and method 'onBtnBookmark'");
    target.mIBtnBookmark = Utils.castView(view, R.id.ibtn_bookmark, "field 'mIBtnBookmark'", ImageButton.class);
    btnBookmarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBookmark();
      }
    });
    target.mContainerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'mContainerProgress'", ViewGroup.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
    // The whole row container only takes taps and is not stored on the holder, so unbind nulls no
    // holder field for it.
    view = Utils.findRequiredView(source, R.id.container_main, "method 'onBtnSelect'");
    containerMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSelect();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FontSelectionController2.ItemViewHolder target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on views
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvFontName = null;
    target.mTvFontName = null;
    target.mIBtnDownload = null;
    target.mIBtnBookmark = null;
    target.mContainerProgress = null;
    target.mProgressBar = null;
    target.mTvProgress = null;

    // Removing the listeners drops the anonymous classes' references to the holder, so a detached
    // row view no longer calls into it.
    btnDownloadView.setOnClickListener(null);
    btnDownloadView = null;
    btnBookmarkView.setOnClickListener(null);
    btnBookmarkView = null;
    containerMainView.setOnClickListener(null);
    containerMainView = null;
  }
}
