/*
 * A color swatch cell with an optional caption, inflated from ui_view_color_cell through the
 * DRFrameLayout base. mViewColor and mTvDesc are filled by UIColorCell_ViewBinding. setColor
 * records the ColorInfo but paints the swatch only for ARGB colors, and the lifecycle hooks add no
 * behavior of their own.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.color_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.syletia.vimomodule.utils.ColorInfo;

public class UIColorCell extends DRFrameLayout {
    /**
     * Both views are assigned by the binding class; they are null until it runs and after unbind.
     */
    @BindView(R.id.view_color)
    protected View mViewColor;

    @BindView(R.id.tv_desc)
    protected TextView mTvDesc;

    /**
     * The last color passed to setColor, including non-ARGB ones, even though it is never read
     * back here.
     */
    private ColorInfo mColorInfo;

    public UIColorCell(@NonNull Context context) {
        super(context);
    }

    public UIColorCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UIColorCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UIColorCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.ui_view_color_cell;
    }

    @Override
    protected void getUIReferences() {

    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    protected void addEvent() {

    }

    /*
    * Public Methods
    * */
    public void setColor(ColorInfo colorInfo) {
        mColorInfo = colorInfo;
        // Non-ARGB colors leave the swatch showing its previous background; a null colorInfo
        // throws.
        if (mColorInfo.isARGB()) {
            mViewColor.setBackgroundColor(mColorInfo.getARGBColor());
        }
    }

    public void showText(boolean show) {
        // GONE removes the caption from layout, so the cell shrinks instead of leaving blank
        // space.
        mTvDesc.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setText(String text) {
        mTvDesc.setText(text);
    }
}
