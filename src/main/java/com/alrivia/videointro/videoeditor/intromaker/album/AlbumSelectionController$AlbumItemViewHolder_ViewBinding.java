/*
 * Binds the three views of one album list row into an AlbumItemViewHolder and clears them again in
 * unbind. The constructor looks each view up by id under the row's root view and assigns it to the
 * holder's field. unbind nulls those fields and then the stored holder, so a second call throws.
 */
package com.alrivia.videointro.videoeditor.intromaker.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class AlbumSelectionController$AlbumItemViewHolder_ViewBinding implements Unbinder {
  private AlbumSelectionController.AlbumItemViewHolder target;

  @UiThread
  public AlbumSelectionController$AlbumItemViewHolder_ViewBinding(
      AlbumSelectionController.AlbumItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from the row layout or the view is not of
    // the given class; the quoted text names the field in that error.
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumSelectionController.AlbumItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImage = null;
    target.mTvName = null;
    target.mTvCount = null;
  }
}
