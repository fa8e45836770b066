/*
 * Shows a dialog with an icon, a title, a description and one or two buttons, and reports clicks
 * and back presses to a Delegate. Every display value and the delegate live in plain fields. The
 * five-argument constructor fills them and onViewBound reads them, while the Bundle constructor
 * sets none of them. Clicks report the zero-based button index. A back press reports onCancel and
 * keeps the dialog shown.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.utils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;

public class IconHDialogController extends BaseController {
    //---------------------------------------------------------------------------------------------- Views
    @BindView(R.id.iv_icon) ImageView mIvIcon;
    @BindView(R.id.tv_title) TextView mTvTitle;
    @BindView(R.id.tv_desc) TextView mTvDesc;

    @BindView(R.id.btn_first) Button mBtnFirst;
    @BindView(R.id.separator) ViewGroup mSeparator;
    @BindView(R.id.btn_second) Button mBtnSecond;

    //---------------------------------------------------------------------------------------------- Variables
    private Drawable mIcon = null;
    private CharSequence mTitle = null;
    private CharSequence mDesc  = null;
    private String[] mButtonList = null;
    private Delegate mDelegate = null;

    //--------------------------------------------------------------------------------------------- Controller
    public IconHDialogController(final Drawable iconDrawable, final CharSequence title, final CharSequence desc, final String[] buttonList, final Delegate delegate) {
        mIcon = iconDrawable;
        mTitle = title;
        mDesc = desc;
        mButtonList = buttonList;
        mDelegate = delegate;
    }

    public IconHDialogController(final Bundle args) {
        super(args);
    }

    //-------------------------------------------------------------------------------------- Life Cycle
    @Override
    protected void onViewBound(@NonNull View view) {
        // mButtonList needs at least one entry. A count of exactly 1 hides the separator and the
        // second button; any larger count shows both buttons and ignores labels past the second.
        // Example: {"Delete"} leaves only the first button, while {"Yes", "No"} fills both.
        int nBtnCnt = mButtonList.length;

        mIvIcon.setImageDrawable(mIcon);
        mTvTitle.setText(mTitle);
        mTvDesc.setText(mDesc);

        if(nBtnCnt == 1) {
            mBtnFirst.setText(mButtonList[0]);

            mSeparator.setVisibility(View.GONE);
            mBtnSecond.setVisibility(View.GONE);
        } else {
            mBtnFirst.setText(mButtonList[0]);
            mBtnSecond.setText(mButtonList[1]);
        }
    }

    @Override
    protected void onDestroyView(@NonNull View view) {

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // Releases the drawable and the delegate, so the destroyed controller no longer refers to
        // them.
        mIcon = null;
        mDelegate = null;

        super.onDestroy();
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_icon_hdialog;
    }

    @Override
    public void update() {

    }

    @Override
    public boolean handleBack() {
        // The base class gets the press first; only if it declines is the delegate's onCancel
        // called.
        if (super.handleBack()) return true;

        // The method returns true on every path, so this controller is never popped by back; the
        // delegate decides whether to close it.
        if(mDelegate != null) {
            mDelegate.onCancel(this);
        }

        return true;   // Dont Pop
    }

    //-------------------------------------------------------------------------------------- UI Action
    @OnClick(R.id.btn_first)
    protected void onBtnFirst() {
        if(mDelegate != null) {
            // Index 0 is the first label and index 1 the second, matching positions in
            // mButtonList.
            mDelegate.onBtnClick(this, 0);
        }
    }

    @OnClick(R.id.btn_second)
    protected void onBtnSecond() {
        if(mDelegate != null) {
            mDelegate.onBtnClick(this, 1);
        }
    }

    //---------------------------------------------------------------------------------------------- Delegate
    public interface Delegate {
        void onBtnClick(final IconHDialogController ctrlDlg, int nBtn);
        void onCancel(final IconHDialogController ctrlDlg) ;
    }
}
