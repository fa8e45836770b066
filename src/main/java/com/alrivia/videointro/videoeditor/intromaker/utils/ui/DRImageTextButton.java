/*
 * Button made of an icon, a title and a lock icon inflated from one layout; a click on the view
 * with id button reports the button, its type and its focus state to a single callback unless the
 * button is disabled. Type, image, title and title size come from XML attributes at construction.
 * Disabling dims icon and title, focus recolors them with the selected or normal color, and each
 * size change refits the title's font size to the new bounds. Callers may attach any object as
 * user info.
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
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.TextUtil;

public class DRImageTextButton extends DRFrameLayout {

    @BindView(R.id.icon_iv)
    protected ImageView mIconIv;

    @BindView(R.id.title_tv)
    protected TextView mTitleTv;

    @BindView(R.id.lock_iv)
    protected ImageView mLockIcon;

    /**
     * Gates clicks in onBtnClick; setEnable also dims the views. Its initializer runs after init,
     * so it is true once construction ends.
     */
    protected boolean mEnable = true;

    protected boolean mFocus = false;

    /**
     * Read from XML in init; having no initializer, it keeps that value after the field
     * initializers run following the superclass constructor.
     */
    protected int mType;

    protected Object mUserInfo = null;

    public interface OnCallback {
        void OnClick(DRImageTextButton btn, int type, boolean focus);
    }

    protected OnCallback mCallback = null;

    public DRImageTextButton(@NonNull Context context) {
        super(context);
    }

    public DRImageTextButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DRImageTextButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DRImageTextButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dr_image_text_button;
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
            // itemType falls back to 0 when the attribute is absent.
            mType = a.getInt(R.styleable.DRImageTextButton_itemType, 0);

            setImageDrawable(a.getDrawable(R.styleable.DRImageTextButton_image));

            setTitle(a.getString(R.styleable.DRImageTextButton_title));

            // titleSize falls back to 8 and goes to setTextSize, which reads it in scaled pixels.
            mTitleTv.setTextSize(a.getInteger(R.styleable.DRImageTextButton_titleSize, 8));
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
        if (mTitleTv.getText() != null) {
            mTitleTv.requestLayout();
            // Passes the new size, 0, half the current text size and the full current size; a 24
            // px title hands the search the values 12 and 24.
            TextUtil.binarySearchFontSize(mTitleTv, CGSize.CGSizeMake(w, h), 0, (int) mTitleTv.getTextSize() / 2, (int) mTitleTv.getTextSize());
        }
    }

    @OnClick(R.id.button)
    protected void onBtnClick() {
        // A disabled button or a missing callback both swallow the click without any feedback.
        if (mEnable) {
            if (mCallback != null) {
                mCallback.OnClick(this, mType, isFocus());
            }
        }
    }

    public void setUserInfo(Object userInfo) {
        mUserInfo = userInfo;
    }

    public Object getUserInfo() {
        return mUserInfo;
    }

    public void setEnable(boolean enabled) {
        mEnable = enabled;

        // A disabled button uses the module's dim alpha instead of full opacity; the lock icon
        // keeps its alpha.
        float alpha = (mEnable) ? 1.0f : VimoModuleConfig.Dim_Alpha;
        mIconIv.setAlpha(alpha);
        mTitleTv.setAlpha(alpha);
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setFocus(boolean focus) {
        mFocus = focus;
        // One color tints the icon and also becomes the title text color.
        int color = (mFocus) ? ColorManager.VimoSelectedColor : ColorManager.VimoTextColor;
        mIconIv.setColorFilter(color);
        mTitleTv.setTextColor(color);
    }

    public boolean isFocus() {
        return mFocus;
    }

    public void setImageResource(int newResid) {
        // Resource ids of 0 or below hide the icon and leave its previous image in place.
        mIconIv.setVisibility((newResid > 0) ? VISIBLE : GONE);

        if (newResid > 0) {
            mIconIv.setImageResource(newResid);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        mIconIv.setImageDrawable(drawable);
        // A null drawable hides the icon rather than leaving an empty slot.
        mIconIv.setVisibility((drawable == null) ? GONE : VISIBLE);
    }

    public void setTextColor(int btTextColor) {
        mTitleTv.setTextColor(btTextColor);
    }

    public void setOnCallback(OnCallback callback) {
        mCallback = callback;
    }

    public void showLockUI() {
        // The lock icon is tinted with the focus color each time it is shown.
        mLockIcon.setColorFilter(ColorManager.Focus_Color);
        mLockIcon.setVisibility(VISIBLE);
    }

    public void hideLockUI() {
        mLockIcon.setVisibility(GONE);
    }
}
