/*
 * Variant of the image-text button with a tintable background image, an icon, a title and an
 * overlay mark icon, inflated from its own layout but configured from the same DRImageTextButton
 * XML attributes. It has no click callback of its own. Enabling goes through View's setEnabled and
 * dims icon and title, focus tints background, icon and title together, and each size change
 * refits the title's font size to the new bounds.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.TextUtil;

public class DRImageTextButton2 extends DRFrameLayout {

    @BindView(R.id.iv_bg)
    protected ImageView mIvBg;

    @BindView(R.id.iv_icon)
    protected ImageView mIvIcon;

    @BindView(R.id.iv_mark_icon)
    protected ImageView mIvMarkIcon;

    @BindView(R.id.tv_title)
    protected TextView mTvTitle;

    protected boolean mFocus = false;

    /**
     * Read from XML in init; having no initializer, it keeps that value after the field
     * initializers run following the superclass constructor.
     */
    protected int mType;

    protected Object mUserInfo = null;

    public DRImageTextButton2(@NonNull Context context) {
        super(context);
    }

    public DRImageTextButton2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DRImageTextButton2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DRImageTextButton2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dr_btn_image_text2;
    }

    @Override
    protected void getUIReferences() {

    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        if (attrs != null) {
            // attributes of R.styleable.DRImageTextButton: image, type, title, text size
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DRImageTextButton);
            mType = a.getInt(R.styleable.DRImageTextButton_itemType, 0);

            setImageDrawable(a.getDrawable(R.styleable.DRImageTextButton_image));

            setTitle(a.getString(R.styleable.DRImageTextButton_title));

            mTvTitle.setTextSize(a.getInteger(R.styleable.DRImageTextButton_titleSize, 8));
            // The TypedArray is recycled only after every attribute has been read from it.
            a.recycle();

        } else {
            // Without XML attributes the icon is hidden and the title shows no text.
            setImageDrawable(null);
            setTitle(null);
        }
    }

    @Override
    protected void addEvent() {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mTvTitle.getText() != null) {
            mTvTitle.requestLayout();
            // Passes the new size, 0, half the current text size and the full current size; a 20
            // px title hands the search 10 and 20.
            TextUtil.binarySearchFontSize(mTvTitle, CGSize.CGSizeMake(w, h), 0, (int) mTvTitle.getTextSize() / 2, (int) mTvTitle.getTextSize());
        }
    }

    public void setUserInfo(Object userInfo) {
        mUserInfo = userInfo;
    }

    public Object getUserInfo() {
        return mUserInfo;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The framework's enabled state changes first, then only icon and title are dimmed; the
        // background and mark icon keep full alpha.
        super.setEnabled(enabled);

        float alpha = (enabled) ? 1.0f : VimoModuleConfig.Dim_Alpha;
        mIvIcon.setAlpha(alpha);
        mTvTitle.setAlpha(alpha);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setFocus(boolean focus) {
        mFocus = focus;
        // Unlike DRImageTextButton, the background image takes the same tint as the icon and
        // title.
        int color = (mFocus) ? ColorManager.VimoSelectedColor : ColorManager.VimoTextColor;
        mIvBg.setColorFilter(color);
        mIvIcon.setColorFilter(color);
        mTvTitle.setTextColor(color);
    }

    public boolean isFocus() {
        return mFocus;
    }

    public void setImageResource(int newResid) {
        // Ids of 0 or below hide the icon and keep its previous image.
        mIvIcon.setVisibility((newResid > 0) ? VISIBLE : GONE);

        if (newResid > 0) {
            mIvIcon.setImageResource(newResid);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        mIvIcon.setImageDrawable(drawable);
        // A null drawable hides the icon rather than leaving an empty slot.
        mIvIcon.setVisibility((drawable == null) ? GONE : VISIBLE);
    }

    public void setBgImageResource(int newResid) {
        // Same rule for the background: an id of 0 or below hides it.
        mIvBg.setVisibility((newResid > 0) ? VISIBLE : GONE);

        if (newResid > 0) {
            mIvBg.setImageResource(newResid);
        }
    }

    public void setTextColor(int btTextColor) {
        mTvTitle.setTextColor(btTextColor);
    }

    public void showOverlayImage(boolean isShow) {
        // Visibility and image of the mark icon are set separately, so showing it before
        // setOverlayImageResID shows whatever image it already holds.
        mIvMarkIcon.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setOverlayImageResID(int resId) {
        mIvMarkIcon.setImageResource(resId);
    }
}
