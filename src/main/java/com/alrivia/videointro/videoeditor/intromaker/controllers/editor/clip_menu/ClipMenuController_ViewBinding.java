/*
 * Connects the buttons of an inflated clip menu layout to a ClipMenuController, using
 * ButterKnife's helper calls. The constructor looks up each button by id under the given root
 * view, casts it to the type of the controller field it fills, and attaches a debouncing click
 * listener that forwards taps to a controller method. The binding also keeps its own reference to
 * each view, so unbind can detach every listener after the controller's fields are nulled. Call
 * unbind only once for each constructed binding, after the constructor; a second call throws.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;

public class ClipMenuController_ViewBinding implements Unbinder {
   /**
    * Non-null from construction until unbind. Its null state is how unbind detects that it has
    * already been called.
    */
   private ClipMenuController target;
   /**
    * These view fields mirror the controller's fields but belong to this binding. They let unbind
    * reach each view to remove its listener. infoBtnView has no controller counterpart at all.
    */
   private View btnMoveToLeftView;
   private View btnMoveToRightView;
   private View fromNowBtnView;
   private View toNowBtnView;
   private View resizeBtnView;
   private View timeRangeBtnView;
   private View audioBtnView;
   private View speedBtnView;
   private View duplicateBtnView;
   private View splitBtnView;
   private View colorBtnView;
   private View deleteBtnView;
   private View adjustBtnView;
   private View filterBtnView;
   private View doneBtnView;
   private View infoBtnView;

   @UiThread
   public ClipMenuController_ViewBinding(final ClipMenuController target, View source) {
      this.target = target;
      // Both move buttons are cast to ViewGroup and share onBtnMove. The clicked view is passed
      // through because it is the only thing that lets the single handler tell the two sources
      // apart.
      View view = Utils.findRequiredView(source, R.id.btn_move_to_left, "field 'mBtnMoveToLeft' and method 'onBtnMove'");
      target.mBtnMoveToLeft = Utils.castView(view, R.id.btn_move_to_left, "field 'mBtnMoveToLeft'", ViewGroup.class);
      this.btnMoveToLeftView = view;
      // The debouncing base class filters rapid repeat clicks before doClick runs. The handler
      // therefore fires once per deliberate tap rather than once per touch event.
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clickedView) {
            target.onBtnMove(clickedView);
         }
      });
      view = Utils.findRequiredView(source, R.id.btn_move_to_right, "field 'mBtnMoveToRight' and method 'onBtnMove'");
      target.mBtnMoveToRight = Utils.castView(view, R.id.btn_move_to_right, "field 'mBtnMoveToRight'", ViewGroup.class);
      this.btnMoveToRightView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clickedView) {
            target.onBtnMove(clickedView);
         }
      });
      // The from-now and to-now buttons call no-argument handlers. The clicked view is discarded,
      // since each button has its own method.
      view = Utils.findRequiredView(source, R.id.btn_from_now, "field 'mFromNowBtn' and method 'onBtnFromNow'");
      target.mFromNowBtn = Utils.castView(view, R.id.btn_from_now, "field 'mFromNowBtn'", DRImageTextButton2.class);
      this.fromNowBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clickedView) {
            target.onBtnFromNow();
         }
      });
      // The id and method say "to now" while the controller field is mUntilNowBtn. All three refer
      // to the same button.
      view = Utils.findRequiredView(source, R.id.btn_to_now, "field 'mUntilNowBtn' and method 'onBtnToNow'");
      target.mUntilNowBtn = Utils.castView(view, R.id.btn_to_now, "field 'mUntilNowBtn'", DRImageTextButton2.class);
      this.toNowBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clickedView) {
            target.onBtnToNow();
         }
      });
      // Nine buttons, from resize through filter, funnel into onBtnMenuItem. castParam converts
      // the clicked View to DRImageTextButton2, and a mismatch throws an error naming doClick's
      // parameter 0 and onBtnMenuItem's parameter 0. For example, tapping the split button passes
      // the same object stored in mBtnSplit, so the controller can compare it against its fields.
      view = Utils.findRequiredView(source, R.id.btn_resize, "field 'mBtnResize' and method 'onBtnMenuItem'");
      target.mBtnResize = Utils.castView(view, R.id.btn_resize, "field 'mBtnResize'", DRImageTextButton2.class);
      this.resizeBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clickedView) {
            target.onBtnMenuItem(Utils.<DRImageTextButton2>castParam(clickedView, "doClick", 0, "onBtnMenuItem", 0, DRImageTextButton2.class));
         }
      });
      view = Utils.findRequiredView(source, R.id.btn_timerange, "field 'mBtnTimeRange' and method 'onBtnMenuItem'");
      target.mBtnTimeRange = Utils.castView(view, R.id.btn_timerange, "field 'mBtnTimeRange'", DRImageTextButton2.class);
      this.timeRangeBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clickedView) {
            target.onBtnMenuItem(Utils.<DRImageTextButton2>castParam(clickedView, "doClick", 0, "onBtnMenuItem", 0, DRImageTextButton2.class));
         }
      });
      view = Utils.findRequiredView(source, R.id.btn_audio, "field 'mBtnAudio' and method 'onBtnMenuItem'");
      target.mBtnAudio = Utils.castView(view, R.id.btn_audio, "field 'mBtnAudio'", DRImageTextButton2.class);
      this.audioBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clickedView) {
            target.onBtnMenuItem(Utils.<DRImageTextButton2>castParam(clickedView, "doClick", 0, "onBtnMenuItem", 0, DRImageTextButton2.class));
         }
      });
      view = Utils.findRequiredView(source, R.id.btn_speed, "field 'mBtnSpeed' and method 'onBtnMenuItem'");
      target.mBtnSpeed = Utils.castView(view, R.id.btn_speed, "field 'mBtnSpeed'", DRImageTextButton2.class);
      this.speedBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clickedView) {
            target.onBtnMenuItem(Utils.<DRImageTextButton2>castParam(clickedView, "doClick", 0, "onBtnMenuItem", 0, DRImageTextButton2.class));
         }
      });
      view = Utils.findRequiredView(source, R.id.btn_duplicate, "field 'mBtnDuplicate' and method 'onBtnMenuItem'");
      target.mBtnDuplicate = Utils.castView(view, R.id.btn_duplicate, "field 'mBtnDuplicate'", DRImageTextButton2.class);
      this.duplicateBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clickedView) {
            target.onBtnMenuItem(Utils.<DRImageTextButton2>castParam(clickedView, "doClick", 0, "onBtnMenuItem", 0, DRImageTextButton2.class));
         }
      });
      view = Utils.findRequiredView(source, R.id.btn_split, "field 'mBtnSplit' and method 'onBtnMenuItem'");
      target.mBtnSplit = Utils.castView(view, R.id.btn_split, "field 'mBtnSplit'", DRImageTextButton2.class);
      this.splitBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clickedView) {
            target.onBtnMenuItem(Utils.<DRImageTextButton2>castParam(clickedView, "doClick", 0, "onBtnMenuItem", 0, DRImageTextButton2.class));
         }
      });
      view = Utils.findRequiredView(source, R.id.btn_color, "field 'mBtnColor' and method 'onBtnMenuItem'");
      target.mBtnColor = Utils.castView(view, R.id.btn_color, "field 'mBtnColor'", DRImageTextButton2.class);
      this.colorBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clickedView) {
            target.onBtnMenuItem(Utils.<DRImageTextButton2>castParam(clickedView, "doClick", 0, "onBtnMenuItem", 0, DRImageTextButton2.class));
         }
      });
      view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onBtnMenuItem'");
      target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", DRImageTextButton2.class);
      this.deleteBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clickedView) {
            target.onBtnMenuItem(Utils.<DRImageTextButton2>castParam(clickedView, "doClick", 0, "onBtnMenuItem", 0, DRImageTextButton2.class));
         }
      });
      // The ids and fields do not line up by name: btn_filter_adjust fills mBtnAdjust, and
      // btn_filter_fx fills mBtnFilter.
      view = Utils.findRequiredView(source, R.id.btn_filter_adjust, "field 'mBtnAdjust' and method 'onBtnMenuItem'");
      target.mBtnAdjust = Utils.castView(view, R.id.btn_filter_adjust, "field 'mBtnAdjust'", DRImageTextButton2.class);
      this.adjustBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clickedView) {
            target.onBtnMenuItem(Utils.<DRImageTextButton2>castParam(clickedView, "doClick", 0, "onBtnMenuItem", 0, DRImageTextButton2.class));
         }
      });
      view = Utils.findRequiredView(source, R.id.btn_filter_fx, "field 'mBtnFilter' and method 'onBtnMenuItem'");
      target.mBtnFilter = Utils.castView(view, R.id.btn_filter_fx, "field 'mBtnFilter'", DRImageTextButton2.class);
      this.filterBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clickedView) {
            target.onBtnMenuItem(Utils.<DRImageTextButton2>castParam(clickedView, "doClick", 0, "onBtnMenuItem", 0, DRImageTextButton2.class));
         }
      });
      // Unlike the menu items, the done button is cast to a plain Button and its handler takes no
      // argument.
      view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDone'");
      target.mBtnDone = Utils.castView(view, R.id.btn_done, "field 'mBtnDone'", Button.class);
      this.doneBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clickedView) {
            target.onBtnDone();
         }
      });
      // The info button is bound only for its click. No controller field receives it, so the
      // description mentions just the method, and unbind has no target field to null for it.
      view = Utils.findRequiredView(source, R.id.btn_info, "method 'onBtnInfo'");
      this.infoBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View clickedView) {
            target.onBtnInfo();
         }
      });
   }

   @CallSuper
   @Override
   public void unbind() {
      // Copying the field into a local lets the binding clear this.target before the teardown,
      // while still using the controller for the field resets.
      ClipMenuController target = this.target;
      if (target != null) {
         // Clearing target first marks the binding as spent. Any later unbind call then reaches
         // the else branch instead of nulling fields again.
         this.target = null;
         // Nulling the controller's view fields stops it from holding the discarded layout.
         // Controller code that reads these fields after unbind will see null.
         target.mBtnMoveToLeft = null;
         target.mBtnMoveToRight = null;
         target.mFromNowBtn = null;
         target.mUntilNowBtn = null;
         target.mBtnResize = null;
         target.mBtnTimeRange = null;
         target.mBtnAudio = null;
         target.mBtnSpeed = null;
         target.mBtnDuplicate = null;
         target.mBtnSplit = null;
         target.mBtnColor = null;
         target.mBtnDelete = null;
         target.mBtnAdjust = null;
         target.mBtnFilter = null;
         target.mBtnDone = null;
         // Each anonymous listener captures the controller, so it is removed from its view as
         // well. Otherwise a surviving view would keep the controller reachable and could still
         // invoke its handlers after unbind. Each view reference is then dropped, so the binding
         // holds nothing from the layout.
         this.btnMoveToLeftView.setOnClickListener(null);
         this.btnMoveToLeftView = null;
         this.btnMoveToRightView.setOnClickListener(null);
         this.btnMoveToRightView = null;
         this.fromNowBtnView.setOnClickListener(null);
         this.fromNowBtnView = null;
         this.toNowBtnView.setOnClickListener(null);
         this.toNowBtnView = null;
         this.resizeBtnView.setOnClickListener(null);
         this.resizeBtnView = null;
         this.timeRangeBtnView.setOnClickListener(null);
         this.timeRangeBtnView = null;
         this.audioBtnView.setOnClickListener(null);
         this.audioBtnView = null;
         this.speedBtnView.setOnClickListener(null);
         this.speedBtnView = null;
         this.duplicateBtnView.setOnClickListener(null);
         this.duplicateBtnView = null;
         this.splitBtnView.setOnClickListener(null);
         this.splitBtnView = null;
         this.colorBtnView.setOnClickListener(null);
         this.colorBtnView = null;
         this.deleteBtnView.setOnClickListener(null);
         this.deleteBtnView = null;
         this.adjustBtnView.setOnClickListener(null);
         this.adjustBtnView = null;
         this.filterBtnView.setOnClickListener(null);
         this.filterBtnView = null;
         this.doneBtnView.setOnClickListener(null);
         this.doneBtnView = null;
         this.infoBtnView.setOnClickListener(null);
         this.infoBtnView = null;
      } else {
         // Reached on any unbind call after the first, since target is already null. Callers that
         // may tear down twice must guard against this themselves.
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
