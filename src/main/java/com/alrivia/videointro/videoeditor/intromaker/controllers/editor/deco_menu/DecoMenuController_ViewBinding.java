/*
 * Binds a DecoMenuController to its inflated menu layout. The constructor looks up each required
 * view in the source hierarchy and stores it on the target's fields. Where a view also needs a
 * handler, it attaches a debouncing click listener that calls the matching target method, and
 * keeps the view in this object's own fields. unbind later uses those kept views to clear the
 * target's view fields and detach every listener. A binding can be cleared only once; a second
 * unbind throws.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;

/**
 * Implements ButterKnife's Unbinder, so the controller can keep it and call unbind when its view
 * goes away.
 */
public class DecoMenuController_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind checks this to tell whether the bindings have already been cleared.
   */
  private DecoMenuController target;

  /**
   * Each viewBtn field keeps the view that got a click listener, so unbind can remove that
   * listener after the target's fields are cleared. btn_cancel and btn_action_frame_switch have
   * only such a field, since the target holds no reference to them.
   */
  private View viewBtnSplit;

  private View viewBtnFromNow;

  private View viewBtnToNow;

  private View viewBtnAddActionFrame;

  private View viewBtnDeleteActionFrame;

  private View viewBtnOpacity;

  private View viewBtnVolume;

  private View viewBtnAdjustment;

  private View viewBtnEditText;

  private View viewBtnSelectFont;

  private View viewBtnTextStyle;

  private View viewBtnTransform;

  private View viewBtnTemplate;

  private View viewBtnTintColor;

  private View viewBtnTextColor;

  private View viewBtnBgColor;

  private View viewBtnTimeRange;

  private View viewBtnAnimation;

  private View viewBtnOrder;

  private View viewBtnYFlip;

  private View viewBtnDuplicate;

  private View viewBtnSelectFilter;

  private View viewBtnDelete;

  private View viewBtnMosaicRadius;

  private View viewBtnMosaicSettings;

  private View viewBtnDone;

  private View viewBtnLock;

  private View viewBtnCancel;

  private View viewBtnActionFrameSwitch;

  /**
   * Must run on the UI thread. If a view id is absent from source, or a view is not of the
   * expected class, ButterKnife throws IllegalStateException naming the field or method from the
   * description string. The binding then fails partway, with earlier fields already set.
   */
  @UiThread
  public DecoMenuController_ViewBinding(final DecoMenuController target, View source) {
    this.target = target;

    // Reused scratch reference: each button is looked up into it, cast onto the target, stored in
    // its viewBtn field, and given a listener before the next lookup reassigns it.
    View view;
    // Views without click handlers use the one-step lookup-and-cast, since no untyped reference
    // needs to be kept for unbind.
    target.mContainerSpace = Utils.findRequiredViewAsType(source, R.id.container_space, "field 'mContainerSpace'", FrameLayout.class);
    target.mContainerActionFrameSwitch = Utils.findRequiredViewAsType(source, R.id.container_action_frame_switch, "field 'mContainerActionFrameSwitch'", ViewGroup.class);
    target.mSwitchActionFrame = Utils.findRequiredViewAsType(source, R.id.switch_actionframe, "field 'mSwitchActionFrame'", ToggleButton.class);
    // Lookup and cast are split for clickable views so the same untyped View can be kept in
    // viewBtnSplit and given the listener.
    view = Utils.findRequiredView(source, R.id.btn_split, "field 'mBtnSplit' and method 'onBtnSplit'");
    target.mBtnSplit = Utils.castView(view, R.id.btn_split, "field 'mBtnSplit'", DRImageTextButton2.class);
    viewBtnSplit = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before its re-enable
    // runs on the main thread. This holds across all debounced buttons, so a fast second tap on
    // any of them is dropped and only the first handler runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSplit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_from_now, "field 'mBtnFromNow' and method 'onBtnFromNow'");
    target.mBtnFromNow = Utils.castView(view, R.id.btn_from_now, "field 'mBtnFromNow'", DRImageTextButton2.class);
    viewBtnFromNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnFromNow();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to_now, "field 'mBtnToNow' and method 'onBtnToNow'");
    target.mBtnToNow = Utils.castView(view, R.id.btn_to_now, "field 'mBtnToNow'", DRImageTextButton2.class);
    viewBtnToNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnToNow();
      }
    });
    // Container for the add and delete action frame buttons bound next; it has no handler of its
    // own.
    target.mContainerActionFrameControl = Utils.findRequiredViewAsType(source, R.id.container_action_frame_control, "field 'mContainerActionFrameControl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_add_actionframe, "field 'mBtnAddActionFrame' and method 'onBtnAddActionFrame'");
    // Unlike most buttons here, the action frame buttons are cast to ImageButton. The layout must
    // use ImageButton, or a subclass, for these ids, or castView throws.
    target.mBtnAddActionFrame = Utils.castView(view, R.id.btn_add_actionframe, "field 'mBtnAddActionFrame'", ImageButton.class);
    viewBtnAddActionFrame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnAddActionFrame();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete_actionframe, "field 'mBtnDeleteActionFrame' and method 'onBtnDeleteActionFrame'");
    target.mBtnDeleteActionFrame = Utils.castView(view, R.id.btn_delete_actionframe, "field 'mBtnDeleteActionFrame'", ImageButton.class);
    viewBtnDeleteActionFrame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnDeleteActionFrame();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_opacity, "field 'mBtnOpacity' and method 'onBtnOpacity'");
    target.mBtnOpacity = Utils.castView(view, R.id.btn_opacity, "field 'mBtnOpacity'", DRImageTextButton2.class);
    viewBtnOpacity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnOpacity();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_volume, "field 'mBtnVolume' and method 'onBtnVolume'");
    target.mBtnVolume = Utils.castView(view, R.id.btn_volume, "field 'mBtnVolume'", DRImageTextButton2.class);
    viewBtnVolume = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnVolume();
      }
    });
    // The field name mBtnAdjust does not follow the id btn_adjustment. unbind clears this same
    // name, so a rename must change both places.
    view = Utils.findRequiredView(source, R.id.btn_adjustment, "field 'mBtnAdjust' and method 'onBtnAdjustment'");
    target.mBtnAdjust = Utils.castView(view, R.id.btn_adjustment, "field 'mBtnAdjust'", DRImageTextButton2.class);
    viewBtnAdjustment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnAdjustment();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit_text, "field 'mBtnEditText' and method 'onBtnEditText'");
    target.mBtnEditText = Utils.castView(view, R.id.btn_edit_text, "field 'mBtnEditText'", DRImageTextButton2.class);
    viewBtnEditText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnEditText();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select_font, "field 'mBtnSelectFont' and method 'onBtnSelectFont'");
    target.mBtnSelectFont = Utils.castView(view, R.id.btn_select_font, "field 'mBtnSelectFont'", DRImageTextButton2.class);
    viewBtnSelectFont = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSelectFont();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_text_style, "field 'mBtnTextStyle' and method 'onBtnTextStyle'");
    target.mBtnTextStyle = Utils.castView(view, R.id.btn_text_style, "field 'mBtnTextStyle'", DRImageTextButton2.class);
    viewBtnTextStyle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTextStyle();
      }
    });
    // Bound to mTransformButton, not an mBtn-prefixed name. Like the other odd names, the field
    // written here must match the controller's declaration.
    view = Utils.findRequiredView(source, R.id.btn_transform, "field 'mTransformButton' and method 'onBtnTransform'");
    target.mTransformButton = Utils.castView(view, R.id.btn_transform, "field 'mTransformButton'", DRImageTextButton2.class);
    viewBtnTransform = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTransform();
      }
    });
    // The id btn_template maps to mBtnSelectTemplate and handler onBtnTemplate.
    view = Utils.findRequiredView(source, R.id.btn_template, "field 'mBtnSelectTemplate' and method 'onBtnTemplate'");
    target.mBtnSelectTemplate = Utils.castView(view, R.id.btn_template, "field 'mBtnSelectTemplate'", DRImageTextButton2.class);
    viewBtnTemplate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTemplate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tint_color, "field 'mBtnTintColor' and method 'onBtnTintColor'");
    target.mBtnTintColor = Utils.castView(view, R.id.btn_tint_color, "field 'mBtnTintColor'", DRImageTextButton2.class);
    viewBtnTintColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTintColor();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_text_color, "field 'mBtnTextColor' and method 'onBtnTextColor'");
    target.mBtnTextColor = Utils.castView(view, R.id.btn_text_color, "field 'mBtnTextColor'", DRImageTextButton2.class);
    viewBtnTextColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTextColor();
      }
    });
    // The id btn_bg_color fills mBtnTextBg, while the click goes to onBtnBgColor.
    view = Utils.findRequiredView(source, R.id.btn_bg_color, "field 'mBtnTextBg' and method 'onBtnBgColor'");
    target.mBtnTextBg = Utils.castView(view, R.id.btn_bg_color, "field 'mBtnTextBg'", DRImageTextButton2.class);
    viewBtnBgColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBgColor();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_timerange, "field 'mBtnTimeRange' and method 'onBtnTimeRange'");
    target.mBtnTimeRange = Utils.castView(view, R.id.btn_timerange, "field 'mBtnTimeRange'", DRImageTextButton2.class);
    viewBtnTimeRange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTimeRange();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_animation, "field 'mBtnAnimation' and method 'onBtnAnimation'");
    target.mBtnAnimation = Utils.castView(view, R.id.btn_animation, "field 'mBtnAnimation'", DRImageTextButton2.class);
    viewBtnAnimation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnAnimation();
      }
    });
    // The id btn_order fills mBtnZOrder and calls onBtnOrder.
    view = Utils.findRequiredView(source, R.id.btn_order, "field 'mBtnZOrder' and method 'onBtnOrder'");
    target.mBtnZOrder = Utils.castView(view, R.id.btn_order, "field 'mBtnZOrder'", DRImageTextButton2.class);
    viewBtnOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_yflip, "field 'mBtnYFlip' and method 'onBtnYFlip'");
    target.mBtnYFlip = Utils.castView(view, R.id.btn_yflip, "field 'mBtnYFlip'", DRImageTextButton2.class);
    viewBtnYFlip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnYFlip();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_duplicate, "field 'mBtnDuplicate' and method 'onBtnDuplicate'");
    target.mBtnDuplicate = Utils.castView(view, R.id.btn_duplicate, "field 'mBtnDuplicate'", DRImageTextButton2.class);
    viewBtnDuplicate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnDuplicate();
      }
    });
    // The id btn_select_filter calls onBtnFilter, not a method named after the id.
    view = Utils.findRequiredView(source, R.id.btn_select_filter, "field 'mBtnSelectFilter' and method 'onBtnFilter'");
    target.mBtnSelectFilter = Utils.castView(view, R.id.btn_select_filter, "field 'mBtnSelectFilter'", DRImageTextButton2.class);
    viewBtnSelectFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnFilter();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onBtnDelete'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", DRImageTextButton2.class);
    viewBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mosaic_radius, "field 'mBtnMosaicRadius' and method 'onBtnMosaicRadius'");
    target.mBtnMosaicRadius = Utils.castView(view, R.id.btn_mosaic_radius, "field 'mBtnMosaicRadius'", DRImageTextButton2.class);
    viewBtnMosaicRadius = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnMosaicRadius();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mosaic_settings, "field 'mBtnMosaicSettings' and method 'onBtnMosaicSettings'");
    target.mBtnMosaicSettings = Utils.castView(view, R.id.btn_mosaic_settings, "field 'mBtnMosaicSettings'", DRImageTextButton2.class);
    viewBtnMosaicSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnMosaicSettings();
      }
    });
    // Lock menu container, held by the controller with no click handler; btn_done and btn_lock are
    // bound after it.
    target.mDecoLockContainer = Utils.findRequiredViewAsType(source, R.id.container_lock_menu, "field 'mDecoLockContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDone'");
    // Done is cast to a plain Button, so a DRImageTextButton2 is not required for this id.
    target.mBtnDone = Utils.castView(view, R.id.btn_done, "field 'mBtnDone'", Button.class);
    viewBtnDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_lock, "field 'mBtnLock' and method 'onBtnLock'");
    // No castView step: mBtnLock is declared as a plain View, so any view class works for
    // btn_lock.
    target.mBtnLock = view;
    viewBtnLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnLock();
      }
    });
    // Only the handler is bound here; the controller keeps no field for the cancel view, so its
    // listener is the only link to clear on unbind.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancel'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnCancel();
      }
    });
    // As with cancel, only a click handler is bound. This is separate from the ToggleButton
    // mSwitchActionFrame bound into its own field.
    view = Utils.findRequiredView(source, R.id.btn_action_frame_switch, "method 'onBtnActionFrameSwitch'");
    viewBtnActionFrameSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnActionFrameSwitch();
      }
    });
  }

  /**
   * Detaches the controller from its views in two passes: first the target's view fields, then the
   * listeners on the kept views. Subclasses overriding this must call super, as CallSuper
   * requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    DecoMenuController target = this.target;
    // A second unbind finds target null and throws instead of failing on the already nulled
    // viewBtn fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field pass, so any later unbind hits the check above even if something
    // below throws.
    this.target = null;

    // After this the controller's view fields are null, so controller code that runs after unbind
    // must not dereference them.
    target.mContainerSpace = null;
    target.mContainerActionFrameSwitch = null;
    target.mSwitchActionFrame = null;
    target.mBtnSplit = null;
    target.mBtnFromNow = null;
    target.mBtnToNow = null;
    target.mContainerActionFrameControl = null;
    target.mBtnAddActionFrame = null;
    target.mBtnDeleteActionFrame = null;
    target.mBtnOpacity = null;
    target.mBtnVolume = null;
    target.mBtnAdjust = null;
    target.mBtnEditText = null;
    target.mBtnSelectFont = null;
    target.mBtnTextStyle = null;
    target.mTransformButton = null;
    target.mBtnSelectTemplate = null;
    target.mBtnTintColor = null;
    target.mBtnTextColor = null;
    target.mBtnTextBg = null;
    target.mBtnTimeRange = null;
    target.mBtnAnimation = null;
    target.mBtnZOrder = null;
    target.mBtnYFlip = null;
    target.mBtnDuplicate = null;
    target.mBtnSelectFilter = null;
    target.mBtnDelete = null;
    target.mBtnMosaicRadius = null;
    target.mBtnMosaicSettings = null;
    target.mDecoLockContainer = null;
    target.mBtnDone = null;
    target.mBtnLock = null;

    // Each viewBtn field is non-null here, because a constructor that returned normally assigned
    // all of them. Removing the listener stops a view that outlives the binding from calling into
    // the controller.
    viewBtnSplit.setOnClickListener(null);
    viewBtnSplit = null;
    viewBtnFromNow.setOnClickListener(null);
    viewBtnFromNow = null;
    viewBtnToNow.setOnClickListener(null);
    viewBtnToNow = null;
    viewBtnAddActionFrame.setOnClickListener(null);
    viewBtnAddActionFrame = null;
    viewBtnDeleteActionFrame.setOnClickListener(null);
    viewBtnDeleteActionFrame = null;
    viewBtnOpacity.setOnClickListener(null);
    viewBtnOpacity = null;
    viewBtnVolume.setOnClickListener(null);
    viewBtnVolume = null;
    viewBtnAdjustment.setOnClickListener(null);
    viewBtnAdjustment = null;
    viewBtnEditText.setOnClickListener(null);
    viewBtnEditText = null;
    viewBtnSelectFont.setOnClickListener(null);
    viewBtnSelectFont = null;
    viewBtnTextStyle.setOnClickListener(null);
    viewBtnTextStyle = null;
    viewBtnTransform.setOnClickListener(null);
    viewBtnTransform = null;
    viewBtnTemplate.setOnClickListener(null);
    viewBtnTemplate = null;
    viewBtnTintColor.setOnClickListener(null);
    viewBtnTintColor = null;
    viewBtnTextColor.setOnClickListener(null);
    viewBtnTextColor = null;
    viewBtnBgColor.setOnClickListener(null);
    viewBtnBgColor = null;
    viewBtnTimeRange.setOnClickListener(null);
    viewBtnTimeRange = null;
    viewBtnAnimation.setOnClickListener(null);
    viewBtnAnimation = null;
    viewBtnOrder.setOnClickListener(null);
    viewBtnOrder = null;
    viewBtnYFlip.setOnClickListener(null);
    viewBtnYFlip = null;
    viewBtnDuplicate.setOnClickListener(null);
    viewBtnDuplicate = null;
    viewBtnSelectFilter.setOnClickListener(null);
    viewBtnSelectFilter = null;
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
    viewBtnMosaicRadius.setOnClickListener(null);
    viewBtnMosaicRadius = null;
    viewBtnMosaicSettings.setOnClickListener(null);
    viewBtnMosaicSettings = null;
    viewBtnDone.setOnClickListener(null);
    viewBtnDone = null;
    viewBtnLock.setOnClickListener(null);
    viewBtnLock = null;
    // Cancel and action frame switch have no target field, so clearing their listeners here is all
    // the cleanup they need.
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnActionFrameSwitch.setOnClickListener(null);
    viewBtnActionFrameSwitch = null;
  }
}
