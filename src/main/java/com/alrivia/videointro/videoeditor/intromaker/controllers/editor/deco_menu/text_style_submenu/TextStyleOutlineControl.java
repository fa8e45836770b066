/*
 * Offers a text-outline editor made of a color strip, an add-color button and a ruler for width,
 * and turns their events into Delegate calls. Colors picked in the strip and ruler values reach
 * the delegate as they change. Ruler values are divided by 15 on the way out, so 7.5 reports 0.5,
 * and setOutlineWidth applies the reverse. The add-color button only asks the delegate to open a
 * larger color picker. init configures the bound views, so they must already be bound when
 * super.init returns.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.text_style_submenu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.UIColorSimpleView;
import com.syletia.vimomodule.utils.ColorInfo;

public class TextStyleOutlineControl extends DRFrameLayout
{
    /////////////////////////////////////////////////////////////////////////////////////////////////
    //Properties
    @BindView(R.id.view_color_simple)
    protected UIColorSimpleView         mColorSimple;

    @BindView(R.id.ruler_radius)
    protected RulerView                 mRulerRadius;

    /**
     * May be null; every callback site checks it, so with no delegate the views still react but
     * nothing is reported.
     */
    private Delegate                    mDelegate;

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //Constructors
    public TextStyleOutlineControl(@NonNull Context context)
    {
        super(context);
    }

    public TextStyleOutlineControl(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TextStyleOutlineControl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public TextStyleOutlineControl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //Override
    @Override
    protected void init(Context context, AttributeSet attrs)
    {
        super.init(context, attrs);
        // The bound views are used right after super.init, so they must be bound by the time it
        // returns.
        mColorSimple.setDefaultColor(ColorInfo.BLACK());
        mRulerRadius.setValueRange(0, 15, 0, 0.5f);
        // Refreshes the color strip so it shows the default color just set.
        this.update();
    }

    @Override
    protected boolean hasLayoutResource()
    {
        return true;
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.text_style_control_outline;
    }

    @Override
    protected void getUIReferences() { }

    @Override
    protected void addEvent()
    {
        this.mColorSimple.setDelegate(new UIColorSimpleView.Delegate()
        {
            @Override
            public void onSelectColor(UIColorSimpleView _view, ColorInfo _color)
            {
                // The delegate receives _color.copy(), not the instance the strip passed in.
                if(mDelegate != null)
                    mDelegate.onOutlineColorChanged(TextStyleOutlineControl.this, _color.copy());
            }
        });

        this.mRulerRadius.setDelegate(new RulerView.Delegate()
        {
            @Override
            public void Ruler_willChangeValue(RulerView _ruler) { }

            @Override
            public void Ruler_isChangingValue(RulerView _ruler, float _value)
            {
                // Dividing by 15 maps the ruler value to the delegate's width scale: a value of 3
                // reports 0.2.
                if(mDelegate != null)
                    mDelegate.onOutlineWidthChanging(TextStyleOutlineControl.this, _value / 15);
            }

            @Override
            public void Ruler_didChangeValue(RulerView _ruler, float _value)
            {
                // Same scaling as during the drag, sent once the ruler's value settles.
                if(mDelegate != null)
                    mDelegate.onOutlineWidthChanged(TextStyleOutlineControl.this, _value / 15);
            }
        });
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //Action
    @OnClick(R.id.btn_add_color)
    protected void onBtnAddColor()
    {
        // The button opens nothing itself; the delegate decides which picker to show.
        if(mDelegate != null)
            mDelegate.onUseExtendedColorPicker(this);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //Methods
    public void setDelegate(Delegate _delegate)
    {
        mDelegate = _delegate;
    }

    public void setOutlineWidth(float _outlineWidth)
    {
        // Inverse of the division by 15, rounded to the ruler's 0.5 step: 0.2 becomes 3, and 0.5
        // becomes 7.5.
        mRulerRadius.setCurrentValue(Math.round(_outlineWidth * 30) / 2f);
    }

    public void update()
    {
        // Only the color strip is refreshed; the ruler is set separately through setOutlineWidth.
        this.mColorSimple.update();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //Interface
    public interface Delegate
    {
        void onOutlineColorChanged(TextStyleOutlineControl _outlineControl, ColorInfo _color);

        void onOutlineWidthChanged(TextStyleOutlineControl _outlineControl, float _width);

        void onOutlineWidthChanging(TextStyleOutlineControl _outlineControl, float _width);

        void onUseExtendedColorPicker(TextStyleOutlineControl _outlineControl);
    }
}
