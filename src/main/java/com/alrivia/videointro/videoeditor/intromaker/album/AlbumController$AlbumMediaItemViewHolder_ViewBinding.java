/*
 * Connects an album grid cell's view holder to its layout. The constructor finds the thumbnail
 * image, duration container, duration text and blank-cell text inside the source view and stores
 * them in the holder's fields; a missing view or one of the wrong type fails at lookup. unbind()
 * clears those fields and the stored target, so it works once, and a second call throws
 * IllegalStateException.
 */
package com.alrivia.videointro.videoeditor.intromaker.album;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class AlbumController$AlbumMediaItemViewHolder_ViewBinding implements Unbinder {
  private AlbumController.AlbumMediaItemViewHolder target;

  @UiThread
  public AlbumController$AlbumMediaItemViewHolder_ViewBinding(AlbumController.AlbumMediaItemViewHolder target,
      View source) {
    this.target = target;

    target.mThumbnailIv = Utils.findRequiredViewAsType(source, R.id.thumb_iv, "field 'mThumbnailIv'", ImageView.class);
    target.mDurationContainer = Utils.findRequiredViewAsType(source, R.id.duration_container, "field 'mDurationContainer'", FrameLayout.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'mDurationTv'", TextView.class);
    target.mBlankTv = Utils.findRequiredViewAsType(source, R.id.blank_tv, "field 'mBlankTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumController.AlbumMediaItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, which lets a repeated call hit the check above.
    this.target = null;

    target.mThumbnailIv = null;
    target.mDurationContainer = null;
    target.mDurationTv = null;
    target.mBlankTv = null;
  }
}
