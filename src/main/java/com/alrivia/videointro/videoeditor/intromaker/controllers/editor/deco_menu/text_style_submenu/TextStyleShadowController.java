/*
 * Runs the shadow tab of the text-style menu, where the user edits a text decoration's shadow
 * offset, blur radius and color. Three tab buttons choose which of three panels is visible: an
 * angle/distance control, a radius ruler, or a color picker. Each widget's callbacks are forwarded
 * to the Delegate, while a label shows the current angle and distance. The view must be bound
 * first, because configureUI builds the button and panel lists that update() walks; after that,
 * setShadowParams can push in values from outside.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.text_style_submenu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.UIColorSimpleView;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.utils.ColorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Holds no shadow values of its own: the widgets keep the current offset and radius, and the
 * Delegate receives every change.
 */
public class TextStyleShadowController extends BaseController {

    /**
     * Each pair follows the widget's gesture: the "Changing" call repeats while the value moves,
     * and the "Changed" call reports the final value.
     */
    public interface Delegate {
        void onShadowOffsetChanging(TextStyleShadowController instance, float curOffsetX, float curOffsetY);
        void onShadowOffsetChanged(TextStyleShadowController instance, float curOffsetX, float curOffsetY);
        void onShadowRadiusChanging(TextStyleShadowController instance, float curShadowRadius);
        void onShadowRadiusChanged(TextStyleShadowController instance, float curShadowRadius);
        void onShadowColorChanged(TextStyleShadowController instance, ColorInfo colorInfo);
        void onUseExtendedColorPicker(TextStyleShadowController instance);
    }

    /**
     * Each constant is the tag of exactly one tab button and one content panel, which is how
     * update() pairs them.
     */
    private enum MENU_OPTIONS {
        MENU_ANGLE,
        MENU_RADIUS,
        MENU_COLOR,
    }

    @BindView(R.id.container_angle_control)
    protected ViewGroup mContainerAngleControl;

    @BindView(R.id.view_angle_control)
    protected TextStyleAngleControl mAngleControl;

    @BindView(R.id.tv_offset)
    protected TextView mTvOffset;

    @BindView(R.id.ruler_shadow_radius)
    protected RulerView mRulerRadius;

    @BindView(R.id.container_color_picker)
    protected ViewGroup mContainerColorPicker;

    @BindView(R.id.view_color_simple)
    protected UIColorSimpleView mColorSimple;

    @BindView(R.id.btn_shadow_angle)
    protected DRImageTextButton2 mBtnAngle;

    @BindView(R.id.btn_shadow_radius)
    protected DRImageTextButton2 mBtnRadius;

    @BindView(R.id.btn_shadow_color)
    protected DRImageTextButton2 mBtnColor;

    private TextDecoData mDecoData;
    /**
     * Selected tab; configureUI resets it to the angle tab.
     */
    private MENU_OPTIONS mCurMenu = MENU_OPTIONS.MENU_ANGLE;
    /**
     * Null until configureUI runs, so update() cannot run before the view is bound.
     */
    private List<DRImageTextButton2> mBtnList;
    private List<ViewGroup> mContentList;

    /**
     * May be null, for example after the Bundle constructor or after onDestroy; every callback
     * checks it first.
     */
    private Delegate mDelegate;

    public TextStyleShadowController(TextDecoData decoData, Delegate delegate) {
        super();
        mDecoData = decoData;
        mDelegate = delegate;
    }

    /**
     * Leaves both the decoration data and the delegate null, so widget changes reach no one until
     * they are set.
     */
    public TextStyleShadowController(@Nullable Bundle args) {
        super(args);
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);
        configureUI();
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // Refreshes focus, visibility and the label each time the view is attached again.
        update();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // Releases the ruler before the superclass tears the view down.
        mRulerRadius.destroy();
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // Drops the references so the finished controller does not keep the data or the listener
        // alive.
        mDecoData = null;
        mDelegate = null;
        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_text_style_shadow;
    }

    private void configureUI() {
        // A rebuilt view always opens on the angle tab, even if another tab was chosen before.
        mCurMenu = MENU_OPTIONS.MENU_ANGLE;

        DRImageTextButton2[] btnArray = new DRImageTextButton2[] {
                mBtnAngle,
                mBtnRadius,
                mBtnColor,
        };
        mBtnList = new ArrayList<>();
        mBtnList.addAll(Arrays.asList(btnArray));
        mBtnAngle.setTag(MENU_OPTIONS.MENU_ANGLE);
        mBtnRadius.setTag(MENU_OPTIONS.MENU_RADIUS);
        mBtnColor.setTag(MENU_OPTIONS.MENU_COLOR);

        // The list order does not matter, because update() matches panels to tabs by tag and not
        // by position.
        ViewGroup[] groupArray = new ViewGroup[] {
                mContainerAngleControl,
                mRulerRadius,
                mContainerColorPicker,
        };
        mContentList = new ArrayList<>();
        mContentList.addAll(Arrays.asList(groupArray));
        mContainerAngleControl.setTag(MENU_OPTIONS.MENU_ANGLE);
        mRulerRadius.setTag(MENU_OPTIONS.MENU_RADIUS);
        mContainerColorPicker.setTag(MENU_OPTIONS.MENU_COLOR);

        mColorSimple.setDefaultColor(ColorInfo.BLACK());

        connectDelegates();
        update();
    }

    private void connectDelegates() {
        // Inside the anonymous listeners, "this" means the listener, so the controller is captured
        // here and passed to the Delegate.
        final TextStyleShadowController me = this;
        mColorSimple.setDelegate(new UIColorSimpleView.Delegate() {
            @Override
            public void onSelectColor(UIColorSimpleView view, ColorInfo colorInfo) {
                if (mDelegate != null) {
                    mDelegate.onShadowColorChanged(me, colorInfo.copy());
                }
            }
        });

        mAngleControl.setDelegate(new TextStyleAngleControl.Delegate() {
            @Override
            public void onValueChanging(TextStyleAngleControl instance, float curAngle, float curDistance, float curOffsetX, float curOffsetY) {
                // The label is refreshed before the delegate hears the new offset, so the display
                // already matches while the delegate reacts.
                updateShadowOffset();
                if (mDelegate != null) {
                    mDelegate.onShadowOffsetChanging(me, curOffsetX, curOffsetY);
                }
            }

            @Override
            public void onValueChanged(TextStyleAngleControl instance, float curAngle, float curDistance, float curOffsetX, float curOffsetY) {
                updateShadowOffset();
                if (mDelegate != null) {
                    mDelegate.onShadowOffsetChanged(me, curOffsetX, curOffsetY);
                }
            }
        });

        mRulerRadius.setDelegate(new RulerView.Delegate() {
            @Override
            public void Ruler_willChangeValue(RulerView instance) {

            }

            @Override
            public void Ruler_isChangingValue(RulerView instance, float curValue) {
                if (mDelegate != null) {
                    mDelegate.onShadowRadiusChanging(me, curValue);
                }
            }

            @Override
            public void Ruler_didChangeValue(RulerView instance, float curValue) {
                if (mDelegate != null) {
                    mDelegate.onShadowRadiusChanged(me, curValue);
                }
            }
        });
    }

    /* butter knife */
    @OnClick(R.id.btn_shadow_angle)
    protected void onBtnAngle() {
        // Each tab button only sets the tab and calls update() again, which moves focus and
        // switches panels.
        mCurMenu = MENU_OPTIONS.MENU_ANGLE;
        update();
    }

    @OnClick(R.id.btn_shadow_radius)
    protected void onBtnRadius() {
        mCurMenu = MENU_OPTIONS.MENU_RADIUS;
        update();
    }

    @OnClick(R.id.btn_shadow_color)
    protected void onBtnColor() {
        mCurMenu = MENU_OPTIONS.MENU_COLOR;
        update();
    }

    @OnClick(R.id.btn_add_color)
    protected void onBtnAddColor() {
        if (mDelegate != null) {
            mDelegate.onUseExtendedColorPicker(this);
        }
    }

    /**
     * Needs a bound view. The label is refreshed here directly, so it is correct without depending
     * on the angle control's callbacks.
     */
    public void setShadowParams(float offsetX, float offsetY, float radius) {
        mAngleControl.setOffset(offsetX, offsetY);
        mRulerRadius.setCurrentValue(radius);
        updateShadowOffset();
    }

    @Override
    public void update() {
        for (DRImageTextButton2 iButton : mBtnList) {
            // Comparing by reference is correct because enum constants are singletons, so exactly
            // one of the three buttons gets focus.
            boolean focused = iButton.getTag() == mCurMenu;
            iButton.setFocus(focused);
        }

        for (ViewGroup iContentView : mContentList) {
            boolean shown = iContentView.getTag() == mCurMenu;
            // INVISIBLE, unlike GONE, keeps each panel's space, so the layout does not shift when
            // tabs change.
            iContentView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }

        mColorSimple.update();
        updateShadowOffset();
    }

    private void updateShadowOffset() {
        // Adding 360 and taking the remainder maps negative angles into range: -90 becomes 270,
        // and 450 becomes 90.
        float angle = (mAngleControl.getAngle()+360.f)%360.f;
        float distance = mAngleControl.getDistance();
        // Locale.ENGLISH keeps the dot as the decimal mark. For example, angle 270 and distance
        // 1.25 display as "270°, 12.5".
        String val= String.format(Locale.ENGLISH, "%.0f°, %.1f", angle, distance*10.f);
        mTvOffset.setText(val);
    }
}
