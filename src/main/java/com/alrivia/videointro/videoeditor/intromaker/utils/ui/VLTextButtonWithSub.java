/*
 * Shows a main and a sub text line in one frame layout, set up from XML attributes and later
 * through setters. Each line's base color is kept in a field, so focus can switch both lines to a
 * shared selected color and switching it off can restore them. Disabling fades both lines by
 * alpha, and an arbitrary user object can be attached for callers to read back.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.syletia.vimomodule.VimoModuleConfig;

public class VLTextButtonWithSub extends DRFrameLayout {

    //constant
    private static final int DEFAULT_MAIN_TEXT_SIZE = 14;
    /**
     * Sizes go through TextView.setTextSize, which treats them as sp; these defaults apply when no
     * attribute set is given or an attribute is missing.
     */
    private static final int DEFAULT_SUB_TEXT_SIZE = 10; //10sp

    //ui
    @BindView(R.id.tv_main_text) protected TextView mTvMain;
    @BindView(R.id.tv_sub_text) protected TextView mTvSub;


    //vars
    protected int mMainTextColor;
    /**
     * Base colors of the two lines; while mFocus is true they are stored but not shown, and
     * setFocus(false) puts them back.
     */
    protected int mSubTextColor;
    protected boolean mFocus = false;
    /**
     * Never read by this class; it is only stored and returned.
     */
    protected Object mUserInfo = null;

    //------------------------------------------------------------------------------------------------
    public VLTextButtonWithSub(@NonNull Context context) {
        super(context);
    }

    public VLTextButtonWithSub(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VLTextButtonWithSub(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VLTextButtonWithSub(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // ================================================= LIFE CYCLE ==============================================
    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.vl_text_button_with_sub;
    }

    @Override
    protected void getUIReferences() {

    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        String mainText = "";
        int mainTextSize = DEFAULT_MAIN_TEXT_SIZE;
        // Opaque white is used when no color attribute is given.
        mMainTextColor = Color.WHITE;

        String subText = "";
        int subTextSize = DEFAULT_SUB_TEXT_SIZE;
        mSubTextColor = Color.WHITE;

        // Without attrs, as when the view is created from code, both lines start empty, white and
        // at the default sizes.
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VLTextButtonWithSub);
            // getString returns null when the attribute is unset.
            mainText = a.getString(R.styleable.VLTextButtonWithSub_mainText);
            // Read as a plain integer and applied later in sp.
            mainTextSize = a.getInteger(R.styleable.VLTextButtonWithSub_mainTextSize, DEFAULT_MAIN_TEXT_SIZE);
            mMainTextColor = a.getColor(R.styleable.VLTextButtonWithSub_mainTextColor, Color.WHITE);

            subText = a.getString(R.styleable.VLTextButtonWithSub_subText);
            subTextSize = a.getInteger(R.styleable.VLTextButtonWithSub_subTextSize, DEFAULT_SUB_TEXT_SIZE);
            mSubTextColor = a.getColor(R.styleable.VLTextButtonWithSub_subTextColor, Color.WHITE);
            // The TypedArray must be recycled after its last read, so this comes after all six
            // values are taken.
            a.recycle();
        }

        mTvMain.setText(mainText);
        mTvMain.setTextSize(mainTextSize);
        mTvMain.setTextColor(mMainTextColor);

        mTvSub.setText(subText);
        mTvSub.setTextSize(subTextSize);
        mTvSub.setTextColor(mSubTextColor);

    }

    // ================================================= SETTER & GETTER ==============================================

    public void setUserInfo(Object userInfo) {
        mUserInfo = userInfo;
    }

    public Object getUserInfo() {
        return mUserInfo;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the two text views are faded; the frame and any background keep full alpha.
        super.setEnabled(enabled);
        float alpha = 1;
        if (!enabled) {
            alpha = VimoModuleConfig.Dim_Alpha;
        }

        mTvMain.setAlpha(alpha);
        mTvSub.setAlpha(alpha);
    }

    public void setMainText(String mainText) {
        mTvMain.setText(mainText);
    }

    public void setMainTextSize(int size) {
        mTvMain.setTextSize(size);
    }

    public void setMainTextColor(int mainTextColor) {
        mMainTextColor = mainTextColor;
        // While focused, the new color is only remembered: setFocus(true), setMainTextColor(red),
        // then setFocus(false) ends with red main text.
        if (!mFocus) {
            mTvMain.setTextColor(mMainTextColor);
        }
    }

    public void setSubText(String subText) {
        mTvSub.setText(subText);
    }

    public void setSubTextSize(int size) {
        mTvSub.setTextSize(size);
    }

    public void setSubTextColor(int subTextColor) {
        mSubTextColor = subTextColor;
        if (!mFocus) {
            mTvSub.setTextColor(mSubTextColor);
        }
    }

    public void setFocus(boolean focus) {
        mFocus = focus;
        // Focus overrides both base colors with the same selected color, and unfocusing reads the
        // stored fields back, including changes made while focused.
        mTvMain.setTextColor(mFocus ? ColorManager.VimoSelectedColor : mMainTextColor);
        mTvSub.setTextColor(mFocus ? ColorManager.VimoSelectedColor : mSubTextColor);
    }

    public boolean isFocus() {
        return mFocus;
    }

    // ================================================= METHODS ==============================================
    @Override
    protected void addEvent() {

    }
}
