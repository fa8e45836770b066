/*
 * Connects the project list screen's layout to its controller. The constructor finds each view by
 * id in the source view and assigns it to a controller field. Six buttons (back, edit, edit done,
 * select all, duplicate, delete) also get click listeners that call the matching controller
 * method. The clickable views are kept in private fields so unbind can remove those listeners and
 * drop the references. unbind clears the target first and throws if called again.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.R;

public class ProjectListController_ViewBinding implements Unbinder {
  /**
   * Controller being bound; null after unbind, which marks the binding as used up.
   */
  private ProjectListController target;

  /**
   * Held only so unbind can detach the listener; the five fields below serve the other buttons the
   * same way.
   */
  private View view2131361814;

  private View view2131361818;

  private View view2131361816;

  private View view2131361821;

  private View view2131361819;

  private View view2131361817;

  /**
   * Runs on the UI thread. A missing id or a view of the wrong class ends binding with an
   * exception whose message names the field.
   */
  @UiThread
  public ProjectListController_ViewBinding(final ProjectListController target, View source) {
    this.target = target;

    View view;
    target.mRecyclerList = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerList'", RecyclerView.class);
    // Found as a plain View first because the same view feeds both the typed field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onBtnBack'");
    target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", ImageButton.class);
    view2131361814 = view;
    // Debounced, so a quick double tap on back reaches onBtnBack once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'mBtnEdit' and method 'onBtnEdit'");
    target.mBtnEdit = Utils.castView(view, R.id.btn_edit, "field 'mBtnEdit'", Button.class);
    view2131361818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit_done, "field 'mBtnEditDone' and method 'onBtnEditDone'");
    target.mBtnEditDone = Utils.castView(view, R.id.btn_edit_done, "field 'mBtnEditDone'", Button.class);
    view2131361816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnEditDone();
      }
    });
    // Plain field with no click handler, so no view is kept for it.
    target.mContainerEditMenu = Utils.findRequiredViewAsType(source, R.id.container_edit_menu, "field 'mContainerEditMenu'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_select_all, "field 'mBtnSelectAll' and method 'onBtnSelectAll'");
    target.mBtnSelectAll = Utils.castView(view, R.id.btn_select_all, "field 'mBtnSelectAll'", Button.class);
    view2131361821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSelectAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_duplicate, "field 'mBtnDuplicate' and method 'onBtnDuplicate'");
    target.mBtnDuplicate = Utils.castView(view, R.id.btn_duplicate, "field 'mBtnDuplicate'", Button.class);
    view2131361819 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDuplicate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onBtnDelete'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", Button.class);
    view2131361817 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDelete();
      }
    });
    target.mContainerNoProjects = Utils.findRequiredViewAsType(source, R.id.container_no_projects, "field 'mContainerNoProjects'", ViewGroup.class);
    // Bound as the SWF view class; the lookup fails if the layout holds another view type under
    // this id.
    target.mViewLogo = Utils.findRequiredViewAsType(source, R.id.view_logo, "field 'mViewLogo'", SWFView.class);
    target.mScreenTitleInput = Utils.findRequiredViewAsType(source, R.id.screen_title_input, "field 'mScreenTitleInput'", ViewGroup.class);
    target.mTitleItemContainer = Utils.findRequiredViewAsType(source, R.id.project_item_container, "field 'mTitleItemContainer'", ViewGroup.class);
  }

  /**
   * Reverses the constructor: nulls all twelve controller fields, then detaches and forgets the
   * six listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProjectListController target = this.target;
    // Second call after bindings were cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerList = null;
    target.mBtnBack = null;
    target.mBtnEdit = null;
    target.mBtnEditDone = null;
    target.mContainerEditMenu = null;
    target.mBtnSelectAll = null;
    target.mBtnDuplicate = null;
    target.mBtnDelete = null;
    target.mContainerNoProjects = null;
    target.mViewLogo = null;
    target.mScreenTitleInput = null;
    target.mTitleItemContainer = null;

    // The listeners hold the controller, so leaving them on the views would keep it alive as long
    // as the views.
    view2131361814.setOnClickListener(null);
    view2131361814 = null;
    view2131361818.setOnClickListener(null);
    view2131361818 = null;
    view2131361816.setOnClickListener(null);
    view2131361816 = null;
    view2131361821.setOnClickListener(null);
    view2131361821 = null;
    view2131361819.setOnClickListener(null);
    view2131361819 = null;
    view2131361817.setOnClickListener(null);
    view2131361817 = null;
  }
}
