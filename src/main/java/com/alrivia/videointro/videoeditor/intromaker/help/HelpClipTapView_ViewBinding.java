package com.alrivia.videointro.videoeditor.intromaker.help;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

/**
 * Fills target.mHelpIcon from help_icon in the source view. unbind clears it again.
 */
public class HelpClipTapView_ViewBinding implements Unbinder {
  private HelpClipTapView target;

  @UiThread
  public HelpClipTapView_ViewBinding(HelpClipTapView target) {
    this(target, target);
  }

  @UiThread
  public HelpClipTapView_ViewBinding(HelpClipTapView target, View source) {
    this.target = target;

    // Butter Knife throws here if help_icon is missing or is not an ImageView.
    target.mHelpIcon = Utils.findRequiredViewAsType(source, R.id.help_icon, "field 'mHelpIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpClipTapView target = this.target;
    // Each binding can be unbound once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHelpIcon = null;
  }
}
