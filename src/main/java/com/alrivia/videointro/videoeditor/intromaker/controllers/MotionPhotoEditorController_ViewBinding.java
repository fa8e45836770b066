/*
 * Looks up the motion photo editor's layout views by id, stores them in the controller's fields
 * and routes five button clicks to its handler methods. unbind undoes all of this. The constructor
 * runs everything against one source view. Each required lookup fails with an exception naming the
 * field or method in its description string if the id is absent or the view has another type.
 * Views that receive listeners are also kept in private fields so unbind can detach them. unbind
 * works once per binding; a second call throws.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.decoAdd.DecoStickerListView;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.decoAdd.DecoTemplateContainer;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;

public class MotionPhotoEditorController_ViewBinding implements Unbinder {
  /**
   * Controller that receives the views and clicks; unbind sets it to null, and that is how a
   * repeated unbind is detected.
   */
  private MotionPhotoEditorController target;

  /**
   * Kept only so unbind can remove this view's click listener; the four similar fields below do
   * the same for the other clickable views.
   */
  private View view2131361912;

  private View view2131361877;

  private View view2131361873;

  private View view2131361861;

  private View view2131361867;

  /**
   * Must run on the UI thread, and source must contain every id listed below.
   */
  @UiThread
  public MotionPhotoEditorController_ViewBinding(final MotionPhotoEditorController target,
      View source) {
    this.target = target;

    View view;
    target.mContainerTopMenu = Utils.findRequiredViewAsType(source, R.id.container_top_menu, "field 'mContainerTopMenu'", ViewGroup.class);
    target.mIvExportLock = Utils.findRequiredViewAsType(source, R.id.iv_top_export_lock, "field 'mIvExportLock'", ImageView.class);
    target.mContainerVideo = Utils.findRequiredViewAsType(source, R.id.container_video, "field 'mContainerVideo'", ViewGroup.class);
    target.mContainerMenu = Utils.findRequiredViewAsType(source, R.id.btm_container, "field 'mContainerMenu'", ViewGroup.class);
    target.mStickerListView = Utils.findRequiredViewAsType(source, R.id.view_sticker_list, "field 'mStickerListView'", DecoStickerListView.class);
    target.mTemplateContainer = Utils.findRequiredViewAsType(source, R.id.view_template_list, "field 'mTemplateContainer'", DecoTemplateContainer.class);
    // The stickers view is both a field and a click target, so it is found once as a plain View,
    // then cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.btn_stickers, "field 'mMotionStickerBtn' and method 'onBtnStickers'");
    target.mMotionStickerBtn = Utils.castView(view, R.id.btn_stickers, "field 'mMotionStickerBtn'", DRImageTextButton2.class);
    view2131361912 = view;
    // The debouncing listener filters rapid repeated clicks before calling the controller's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnStickers();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_labels, "field 'mLabelBtn' and method 'onBtnLabels'");
    target.mLabelBtn = Utils.castView(view, R.id.btn_labels, "field 'mLabelBtn'", DRImageTextButton2.class);
    view2131361877 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLabels();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_templates, "field 'mTemplateBtn' and method 'onBtnTemplates'");
    target.mTemplateBtn = Utils.castView(view, R.id.btn_templates, "field 'mTemplateBtn'", DRImageTextButton2.class);
    view2131361873 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnTemplates();
      }
    });
    target.mContainerSubmenu = Utils.findRequiredViewAsType(source, R.id.container_submenu, "field 'mContainerSubmenu'", ViewGroup.class);
    // The cancel button has no field in the controller; only its view is kept, for unbind.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnBack'");
    view2131361861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_export, "method 'onBtnExport'");
    view2131361867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnExport();
      }
    });
  }

  /**
   * Clears every field the constructor set and detaches every listener it added.
   */
  @Override
  @CallSuper
  public void unbind() {
    MotionPhotoEditorController target = this.target;
    // target being null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a second call reaches the check above and throws.
    this.target = null;

    target.mContainerTopMenu = null;
    target.mIvExportLock = null;
    target.mContainerVideo = null;
    target.mContainerMenu = null;
    target.mStickerListView = null;
    target.mTemplateContainer = null;
    target.mMotionStickerBtn = null;
    target.mLabelBtn = null;
    target.mTemplateBtn = null;
    target.mContainerSubmenu = null;

    // Each listener captures the controller, so removing it stops the view from keeping the
    // controller reachable.
    view2131361912.setOnClickListener(null);
    view2131361912 = null;
    view2131361877.setOnClickListener(null);
    view2131361877 = null;
    view2131361873.setOnClickListener(null);
    view2131361873 = null;
    view2131361861.setOnClickListener(null);
    view2131361861 = null;
    view2131361867.setOnClickListener(null);
    view2131361867 = null;
  }
}
