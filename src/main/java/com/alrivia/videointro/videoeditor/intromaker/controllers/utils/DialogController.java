/*
 * Shows a modal dialog with a title, a description and one to three buttons, and reports the
 * user's choice to a Delegate. Title, description and button labels travel in the argument Bundle,
 * and onViewBound reads them once the layout's views are bound. The Delegate is held only in a
 * field, and only the four-argument constructor sets it. A button click reports that button's
 * zero-based index through onBtnClick. A back press reports onCancel and keeps the dialog on
 * screen, so the Delegate decides when to close it.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.utils;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;

public class DialogController extends BaseController {
    private static final String KEY_TITLE = "DialogController.title";
    private static final String KEY_DESCRIPTION = "DialogController.description";
    private static final String KEY_BUTTON_LIST = "DialogController.buttons";

    //---------------------------------------------------------------------------------------------- Views
    @BindView(R.id.tv_title) protected TextView mTvTitle;
    @BindView(R.id.tv_desc) protected TextView mTvDesc;

    @BindView(R.id.container_btn_1) protected ViewGroup mContainerBtn1;
    @BindView(R.id.btn_1) protected Button mBtn1;

    @BindView(R.id.container_btn_2) protected ViewGroup mContainerBtn2;
    @BindView(R.id.btn_2) protected Button mBtn2;

    @BindView(R.id.container_btn_3) protected ViewGroup mContainerBtn3;
    @BindView(R.id.btn_3) protected Button mBtn3;

    //--------------------------------------------------------------------------------------------- Controller
    public DialogController(Bundle args) {
        super(args);
    }

    /**
     * Packs the texts into args and then stores the delegate, which is not part of the Bundle. A
     * controller built with the Bundle constructor alone has a null delegate, so its clicks and
     * back presses report nothing.
     */
    public DialogController(CharSequence title, CharSequence description, String[] buttonList, final DialogController.Delegate delegate) {
        this(new BundleBuilder(new Bundle())
                .putCharSequence(KEY_TITLE, title)
                .putCharSequence(KEY_DESCRIPTION, description)
                .putStringArray(KEY_BUTTON_LIST, buttonList)
                .build());

        mDelegate = delegate;
    }

    //-------------------------------------------------------------------------------------- Life Cycle
    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        // The values are read from args, so a controller rebuilt from its Bundle still shows the
        // same texts.
        CharSequence title = getArgs().getCharSequence(KEY_TITLE);
        CharSequence description = getArgs().getCharSequence(KEY_DESCRIPTION);
        String[] buttons = getArgs().getStringArray(KEY_BUTTON_LIST);

        // buttons must be non-null and hold at least one entry, because buttons[0] is read
        // unconditionally; entries past the third are ignored. Example: {"OK", "Cancel"} gives cnt
        // 2, so containers 1 and 2 show and container 3 stays gone.
        int cnt = buttons.length;

        mTvTitle.setText(title);
        mTvDesc.setText(description);

        mContainerBtn1.setVisibility(View.VISIBLE);
        mBtn1.setText(buttons[0]);

        // Containers 2 and 3 start hidden and are shown below only when cnt reaches 2 or 3.
        mContainerBtn2.setVisibility(View.GONE);
        mContainerBtn3.setVisibility(View.GONE);

        if (cnt >= 2) {
            mContainerBtn2.setVisibility(View.VISIBLE);
            mBtn2.setText(buttons[1]);
        }

        if (cnt >= 3) {
            mContainerBtn3.setVisibility(View.VISIBLE);
            mBtn3.setText(buttons[2]);
        }
    }

    @Override
    protected void onDestroyView(@NonNull View view) {

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // Dropping the delegate means that any later click or back press on this instance reaches
        // no one.
        mDelegate = null;
        super.onDestroy();
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_dialog;
    }

    @Override
    public void update() {

    }

    @Override
    public boolean handleBack() {
        // The base class gets the first chance at the press; if it consumes the press, the
        // delegate is not told.
        if (super.handleBack()) return true;

        // The method returns true on every path, so back never pops this controller here; closing
        // is left to the delegate's onCancel.
        if (mDelegate != null) {
            mDelegate.onCancel(this);
        }

        return true;   // Dont Pop
    }

    //-------------------------------------------------------------------------------------- UI Action
    @OnClick(R.id.btn_1)
    protected void onBtn1() {
        if (mDelegate != null) {
            // Indexes are zero-based and match positions in the button list passed in, so index 0
            // is buttons[0].
            mDelegate.onBtnClick(this, 0);
        }
    }

    @OnClick(R.id.btn_2)
    protected void onBtn2() {
        if (mDelegate != null) {
            mDelegate.onBtnClick(this, 1);
        }
    }

    @OnClick(R.id.btn_3)
    protected void onBtn3() {
        if (mDelegate != null) {
            mDelegate.onBtnClick(this, 2);
        }
    }

    //-------------------------------------------------------------------------------------- Delegate
    private Delegate mDelegate = null;

    /**
     * Both callbacks receive the dialog instance, so the delegate can tell dialogs apart and act
     * on the one that fired; nBtn is 0, 1 or 2.
     */
    public interface Delegate {
        void onBtnClick(final DialogController ctrlDlg, int nBtn);
        void onCancel(final DialogController ctrlDlg);
    }
}
