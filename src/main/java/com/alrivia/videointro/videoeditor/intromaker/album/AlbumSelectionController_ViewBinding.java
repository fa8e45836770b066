/*
 * Connects AlbumSelectionController's list and header fields to their views and routes clicks on
 * the cancel container to onBtnCancel. The cancel view is kept in a field so that unbind can
 * remove its listener later. unbind nulls the fields and the target, so calling it twice throws.
 */
package com.alrivia.videointro.videoeditor.intromaker.album;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class AlbumSelectionController_ViewBinding implements Unbinder {
  private AlbumSelectionController target;

  private View containerBtnCancelView;

  @UiThread
  public AlbumSelectionController_ViewBinding(AlbumSelectionController target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_album_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvCurrentAlbumName = Utils.findRequiredViewAsType(source, R.id.tv_current_album, "field 'mTvCurrentAlbumName'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.container_btn_cancel, "method 'onBtnCancel'");
    containerBtnCancelView = view;
    // The debouncing listener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap calls onBtnCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumSelectionController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTvCurrentAlbumName = null;

    containerBtnCancelView.setOnClickListener(null);
    containerBtnCancelView = null;
  }
}
