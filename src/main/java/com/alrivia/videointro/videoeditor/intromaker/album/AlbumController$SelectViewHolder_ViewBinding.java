/*
 * Binds a selected-item view holder to its layout and wires its delete button. The constructor
 * looks up the item container and the delete button, then installs a debouncing click listener
 * that calls the holder's onBtnDelete. unbind() nulls the holder's fields and detaches that
 * listener, and it throws IllegalStateException once the bindings are already cleared.
 */
package com.alrivia.videointro.videoeditor.intromaker.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class AlbumController$SelectViewHolder_ViewBinding implements Unbinder {
  private AlbumController.SelectViewHolder target;

  private View deleteBtnView;

  @UiThread
  public AlbumController$SelectViewHolder_ViewBinding(final AlbumController.SelectViewHolder target, View source) {
    this.target = target;

    View view;
    target.mItemView = Utils.findRequiredViewAsType(source, R.id.item_view, "field 'mItemView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.delete_btn, "field 'mDeleteBtn' and method 'onBtnDelete'");
    target.mDeleteBtn = Utils.castView(view, R.id.delete_btn, "field 'mDeleteBtn'", ImageButton.class);
    // Kept here so unbind can still remove the click listener after the holder's own field has
    // been nulled.
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumController.SelectViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemView = null;
    target.mDeleteBtn = null;

    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
  }
}
