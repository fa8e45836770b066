/*
 * Connects the transition menu controller to its inflated layout. The constructor finds each
 * required view and stores most of them on the controller's fields. It also installs click
 * listeners that forward to the controller's button handlers. All six clickable views are kept in
 * this binding so that unbind can detach their listeners after it clears the controller's fields.
 * unbind may run only once, and the nulled target records that it has run.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class TransitionMenuController_ViewBinding implements Unbinder {                 // 전환 메뉴 컨트롤러의 뷰를 바인딩하기 위한 Butter Knife 구현 클래스
    private TransitionMenuController target;                                             // 버튼의 click event를 받기 위한 Target Class

    // OnClickListener가 부여된 전환 메뉴 컨트롤러내의 버튼 뷰
    private View btnPrevView;
    private View btnNextView;
    private View btnApplyAllView;
    private View btnDoneView;
    /**
     * The cancel and lock buttons have no field on the controller, so these references exist only
     * so that unbind can remove their listeners.
     */
    private View btnCancelView;
    private View btnLockView;

    /**
     * Must run on the main thread. A missing id makes findRequiredView throw, with the field or
     * method named in the message, so the layout has to contain all nine views looked up here.
     */
    @UiThread
    public TransitionMenuController_ViewBinding(final TransitionMenuController target, View source) {
        this.target = target;

        View view;

        // 전환 메뉴의 버튼을 find하고, Click event를 발생시킬 객체를 해당 버튼에 부여
        view = Utils.findRequiredView(source, R.id.btn_prev, "field 'mBtnPrev' and method 'onBtnPrev'");
        target.mBtnPrev = view;
        btnPrevView = view;
        // DebouncingOnClickListener drops further clicks on debounced views until its reset is
        // posted to the main thread, so a quick double tap does not call onBtnPrev twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnPrev();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onBtnNext'");
        target.mBtnNext = view;
        btnNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnNext();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_apply_all, "field 'mBtnApplyAll' and method 'onBtnApplyAll'");
        target.mBtnApplyAll = view;
        btnApplyAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnApplyAll();
            }
        });

        // 서브메뉴 컨트롤러가 들어있는 Container를 바인딩한다.
        target.mContainerSubmenu = Utils.findRequiredViewAsType(source, R.id.container_sub_menu, "field 'mContainerSubmenu'",ViewGroup.class);
        // 각각의 전환 패키지를 나타내는 버튼이 모여있는 Container를 바인딩한다.
        target.mContainerTransPacks = Utils.findRequiredViewAsType(source, R.id.container_trans_packs,"field 'mContainerTransPacks'", ViewGroup.class);
        // 전환 패키지 구입을 위한 Container를 바인딩한다.
        target.mContainerLockMenu = Utils.findRequiredViewAsType(source, R.id.container_lock_menu,"field 'mContainerLockMenu'", FrameLayout.class);

        // btn_done is first fetched as a plain View so that one reference can carry the listener
        // and also be cast to Button for the field. castView throws if the view is not a Button.
        view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDone'");

        // 전환 확인 버튼을 바인딩한다.
        target.mBtnDone = Utils.castView(view, R.id.btn_done, "field 'mBtnDone'", Button.class);
        btnDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnDone();
            }
        });


        // Only a handler is bound here, with no field assigned on the controller.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancelLock'");
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnCancelLock();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_lock, "method 'onBtnLock'");
        btnLockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnLock();
            }
        });
    }

    /**
     * Subclasses that override unbind must call through, or these fields and listeners are never
     * released.
     */
    @CallSuper
    @Override
    public void unbind() {
        TransitionMenuController target = this.target;
        // target is set to null right after this check, so calling unbind a second time throws
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The controller's fields are cleared first. The local view references below stay usable
        // until their listeners are detached.
        target.mBtnPrev = null;
        target.mBtnNext = null;
        target.mBtnApplyAll = null;
        target.mContainerSubmenu = null;
        target.mContainerTransPacks = null;
        target.mContainerLockMenu = null;
        target.mBtnDone = null;

        // Each removed listener is an anonymous class that captures target, so detaching it keeps
        // the bound views from holding the controller in memory.
        btnPrevView.setOnClickListener(null);
        btnPrevView = null;
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        btnApplyAllView.setOnClickListener(null);
        btnApplyAllView = null;
        btnDoneView.setOnClickListener(null);
        btnDoneView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
        btnLockView.setOnClickListener(null);
        btnLockView = null;
    }
}
