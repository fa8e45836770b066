/*
 * Looks up the four required child views by id in a source view and assigns them to the matching
 * fields of a DecoDurationBase, then clears those fields on unbind. The one-argument constructor
 * uses the target itself as the source.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.PerformClickFrameLayout;

public class DecoDurationBase_ViewBinding implements Unbinder {
  private DecoDurationBase target;

  @UiThread
  public DecoDurationBase_ViewBinding(DecoDurationBase target) {
    this(target, target);
  }

  @UiThread
  public DecoDurationBase_ViewBinding(DecoDurationBase target, View source) {
    this.target = target;

    // Lookup fails if an id is missing or the view has another type; the quoted string names the
    // field in that error.
    target.mActionFrameContainer = Utils.findRequiredViewAsType(source, R.id.action_frame_container, "field 'mActionFrameContainer'", FrameLayout.class);
    target.mBodyView = Utils.findRequiredViewAsType(source, R.id.body_view, "field 'mBodyView'", PerformClickFrameLayout.class);
    target.mBtnSelect = Utils.findRequiredViewAsType(source, R.id.btn_select, "field 'mBtnSelect'", Button.class);
    target.mBlackBar = Utils.findRequiredViewAsType(source, R.id.black_bar, "field 'mBlackBar'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DecoDurationBase target = this.target;
    // Works once; a second call throws because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionFrameContainer = null;
    target.mBodyView = null;
    target.mBtnSelect = null;
    target.mBlackBar = null;
  }
}
