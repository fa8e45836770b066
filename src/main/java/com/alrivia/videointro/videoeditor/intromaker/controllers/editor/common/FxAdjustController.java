/*
 * Drives the adjustment submenu: ten option buttons pick which field of a FrameAdjust the shared
 * ruler edits, and the ruler's callbacks write the dragged value into that field. mCurrentOption
 * holds the selected MODE_ constant and decides which field setCurrentOptionValue writes, which
 * range updateRulerState loads and which button updateBtnState highlights. frameAdjustRef is the
 * only source of the FrameAdjust, and the base version returns null, so the reset, ruler and
 * update paths need a subclass that supplies one. Subclasses react to edits through
 * willChangeValue, onValueChanging and onValueChanged, and decide the lock state through isLocked.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.VLTextButtonWithSub;
import com.syletia.vimomodule.frame.FrameAdjust;

import java.util.Locale;

public class FxAdjustController extends TimedControllerBase
{
    /**
     * Passed as the mode when every field changes at once, as on reset. It lies outside the 1..10
     * option range, so setCurrentOptionValue and the ruler switches ignore it.
     */
    protected static final int MODE_ALL = 255;

    /**
     * Option ids run from 1 to 10 and are stored as view tags on the matching buttons, so a click
     * can be mapped back to its option.
     */
    protected static final int MODE_APPLY_RATIO = 1;
    protected static final int MODE_BRIGHTNESS  = 2;
    protected static final int MODE_CONTRAST    = 3;
    protected static final int MODE_SATURATION  = 4;
    protected static final int MODE_HUE         = 5;
    protected static final int MODE_HIGHLIGHT   = 6;
    protected static final int MODE_SHADOWS     = 7;
    protected static final int MODE_VIBRANCE    = 8;
    protected static final int MODE_TEMPERATURE = 9;
    protected static final int MODE_TINT        = 10;

    @BindView(R.id.view_top_space) protected ViewGroup mViewTopSpace;

    @BindView(R.id.ruler_adjust_option) protected RulerView mRulerAdjust;
    @BindView(R.id.btn_reset) protected DRImageTextButton2 mBtnReset;

    @BindView(R.id.btn_apply_ratio) protected VLTextButtonWithSub mBtnApplyRatio;
    @BindView(R.id.btn_brightness)  protected VLTextButtonWithSub mBtnBrightness;
    @BindView(R.id.btn_contrast)    protected VLTextButtonWithSub mBtnContrast;
    @BindView(R.id.btn_saturation)  protected VLTextButtonWithSub mBtnSaturation;
    @BindView(R.id.btn_hue)         protected VLTextButtonWithSub mBtnHue;
    @BindView(R.id.btn_highlight)   protected VLTextButtonWithSub mBtnHighlight;
    @BindView(R.id.btn_shadows)     protected VLTextButtonWithSub mBtnShadows;
    @BindView(R.id.btn_vibrance)    protected VLTextButtonWithSub mBtnVibrance;
    @BindView(R.id.btn_temperature) protected VLTextButtonWithSub mBtnTemperature;
    @BindView(R.id.btn_tint)        protected VLTextButtonWithSub mBtnTint;

    @BindView(R.id.container_lock_menu) protected FrameLayout mLockContainer;
    @BindView(R.id.btn_done)            protected Button      mBtnDone;



    /**
     * Height in pixels given to the top spacer in onViewBound. A new value only takes effect if it
     * is set before the view is bound.
     */
    protected int               mTopSpace = 0;
    /**
     * Filled in onViewBound and walked by updateBtnState to set focus. Its order does not match
     * the MODE_ numbering, which is harmless because focus is matched by tag, not by index.
     */
    protected VLTextButtonWithSub[] mBtnList;
    protected int               mCurrentOption;



    public FxAdjustController()
    {
        super();
        // Both constructors start on the apply-ratio option, so the first ruler shown is the
        // 0..100% range.
        mCurrentOption = MODE_APPLY_RATIO;
    }
    public FxAdjustController(@Nullable Bundle args)
    {
        super(args);
        mCurrentOption = MODE_APPLY_RATIO;
    }



    ////////////////////////////////////////////////////////////////////////////////
    // Life cycle.
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onViewBound(View view)
    {
        super.onViewBound(view);

        // Swaps in fresh LinearLayout params, which assumes the spacer's parent is a LinearLayout,
        // so that its height is exactly mTopSpace.
        mViewTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTopSpace));

        mBtnList = new VLTextButtonWithSub[] {
                mBtnApplyRatio, mBtnBrightness, mBtnContrast, mBtnSaturation, mBtnHue, mBtnShadows, mBtnHighlight, mBtnVibrance, mBtnTemperature, mBtnTint};

        // Tags are boxed Integers that onBtnAdjustOption unboxes. A button left without a tag
        // would fail that cast.
        mBtnApplyRatio.setTag(MODE_APPLY_RATIO);
        mBtnBrightness.setTag(MODE_BRIGHTNESS);
        mBtnContrast.setTag(MODE_CONTRAST);
        mBtnSaturation.setTag(MODE_SATURATION);
        mBtnHue.setTag(MODE_HUE);
        mBtnHighlight.setTag(MODE_HIGHLIGHT);
        mBtnShadows.setTag(MODE_SHADOWS);
        mBtnVibrance.setTag(MODE_VIBRANCE);
        mBtnTemperature.setTag(MODE_TEMPERATURE);
        mBtnTint.setTag(MODE_TINT);

        mRulerAdjust.setDelegate(new RulerView.Delegate() {
            @Override
            public void Ruler_willChangeValue(RulerView ruler) { willChangeValue(); }
            @Override
            public void Ruler_isChangingValue(RulerView ruler, float newValue) {
                FrameAdjust frameAdjust = frameAdjustRef();
                // The value is written into the model before updateBtnState, so the button label
                // already shows the new number. The subclass is notified last, so it sees the
                // updated FrameAdjust.
                setCurrentOptionValue(frameAdjust, newValue);
                updateBtnState();
                onValueChanging(mCurrentOption,  frameAdjust,  newValue);
            }
            @Override
            public void Ruler_didChangeValue(RulerView ruler, float newValue) {
                // Same steps as the changing callback, but it ends with onValueChanged, the signal
                // that the drag has finished.
                FrameAdjust frameAdjust = frameAdjustRef();
                setCurrentOptionValue(frameAdjust, newValue);
                updateBtnState();
                onValueChanged(mCurrentOption,  frameAdjust,  newValue);
            }
        });

    }


    @Override
    protected void onAttach(@NonNull View view)
    {
        super.onAttach(view);

        update();
    }


    @Override
    protected void onDestroyView(@NonNull View view)
    {
        // The ruler is released before the superclass teardown runs.
        mRulerAdjust.destroy();

        super.onDestroyView(view);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }


    @Override
    protected int layoutResID()
    {
        return R.layout.controller_submenu_adjust;
    }




    ////////////////////////////////////////////////////////////////////////////////
    // Update methods.
    ////////////////////////////////////////////////////////////////////////////////
    protected FrameAdjust frameAdjustRef()
    {
        return null;
    }




    ////////////////////////////////////////////////////////////////////////////////
    // UI actions.
    ////////////////////////////////////////////////////////////////////////////////
    @OnClick(R.id.btn_reset)
    protected void onBtnReset()
    {
        // Reset touches every field, so the whole ruler is reloaded and not just its value. The
        // subclass then gets MODE_ALL with a value of 0, which it has to treat as "everything
        // changed" rather than as a reading for one option.
        FrameAdjust frameAdjust = frameAdjustRef();
        frameAdjust.reset();

        updateRulerState();
        updateBtnState();

        onValueChanged(MODE_ALL,  frameAdjust,  0);
    }


    @OnClick({R.id.btn_apply_ratio, R.id.btn_brightness, R.id.btn_contrast, R.id.btn_saturation, R.id.btn_hue, R.id.btn_highlight, R.id.btn_shadows, R.id.btn_vibrance, R.id.btn_temperature, R.id.btn_tint})
    protected void onBtnAdjustOption(View v)
    {
        // Only the ten option buttons are wired here, and each carries its MODE_ tag from
        // onViewBound.
        mCurrentOption = (int) v.getTag();
        update();
    }



    @OnClick(R.id.btn_cancel)
    protected void onBtnCancel() {}

    @OnClick(R.id.btn_done)
    protected void onBtnDone() {}

    @OnClick(R.id.btn_lock)
    protected void onBtnLock() {}




    ////////////////////////////////////////////////////////////////////////////////
    // For child class.
    ////////////////////////////////////////////////////////////////////////////////
    protected boolean isLocked()
    {
        // The base class is never locked. A subclass overrides this to switch updateLockedUI into
        // its locked layout.
        return false;
    }


    protected void willChangeValue() {}

    protected void onValueChanging(int mode, FrameAdjust frameAdjust, float value) {}

    protected void onValueChanged(int mode,  FrameAdjust frameAdjust, float value) {}


    public void updateLockedUI()
    {
        // The bound views cannot be touched once the view is gone, so the call is a no-op then.
        if (isViewDestroyed())
            return;

        boolean locked = isLocked();

        // Exactly one of the two is visible: when locked the lock menu replaces the Done button,
        // and when unlocked the lock menu is hidden.
        mLockContainer.setVisibility(locked ? View.VISIBLE : View.GONE);
        mBtnDone.setVisibility(locked ? View.GONE : View.VISIBLE);
    }


    /**
     * Writes into the object returned by frameAdjustRef. A mode outside 1..10, such as MODE_ALL,
     * changes nothing.
     */
    private void setCurrentOptionValue(FrameAdjust frameAdjust, float value)
    {
        switch (mCurrentOption) {
        case MODE_APPLY_RATIO:
            frameAdjust.mApply = value;			break;
        case MODE_BRIGHTNESS:
            frameAdjust.mBrightness = value;		break;
        case MODE_HUE:
            frameAdjust.mHue = value;			break;
        case MODE_SATURATION:
            frameAdjust.mSaturation = value;		break;
        case MODE_CONTRAST:
            frameAdjust.mContrast = value;		break;
        case MODE_HIGHLIGHT:
            frameAdjust.mHighlights = value;		break;
        case MODE_SHADOWS:
            frameAdjust.mShadows = value;		break;
        case MODE_VIBRANCE:
            frameAdjust.mVibrance = value;		break;
        case MODE_TEMPERATURE:
            frameAdjust.mTemperature = value;		break;
        case MODE_TINT:
            frameAdjust.mTint = value;			break;
        default:							break;
        }
    }

    protected void updateBtnState()
    {
        FrameAdjust frameAdjust = frameAdjustRef();

        // Reset stays disabled while the adjustment equals its identity state, because there is
        // nothing to undo.
        mBtnReset.setEnabled(!frameAdjust.isIdentity());
        for (VLTextButtonWithSub btn : mBtnList)
            btn.setFocus((int) btn.getTag() == mCurrentOption);

        // "%.0f" rounds half up to a whole number, so 37.6 shows as "38" and an apply ratio of 50
        // shows as "50%". Locale.ENGLISH keeps ASCII digits whatever the device locale is.
        mBtnApplyRatio.setMainText(String.format(Locale.ENGLISH, "%.0f%%", frameAdjust.mApply));
        mBtnBrightness.setMainText(String.format(Locale.ENGLISH, "%.0f", frameAdjust.mBrightness));
        mBtnContrast.setMainText(String.format(Locale.ENGLISH, "%.0f", frameAdjust.mContrast));
        mBtnSaturation.setMainText(String.format(Locale.ENGLISH, "%.0f", frameAdjust.mSaturation));
        mBtnHue.setMainText(String.format(Locale.ENGLISH, "%.0f", frameAdjust.mHue));
        mBtnHighlight.setMainText(String.format(Locale.ENGLISH, "%.0f", frameAdjust.mHighlights));
        mBtnShadows.setMainText(String.format(Locale.ENGLISH, "%.0f", frameAdjust.mShadows));
        mBtnVibrance.setMainText(String.format(Locale.ENGLISH, "%.0f", frameAdjust.mVibrance));
        mBtnTemperature.setMainText(String.format(Locale.ENGLISH, "%.0f", frameAdjust.mTemperature));
        mBtnTint.setMainText(String.format(Locale.ENGLISH, "%.0f", frameAdjust.mTint));
    }


    protected void updateRulerState()
    {
        FrameAdjust frameAdjust = frameAdjustRef();
        String      title = null;
        String      valueFormat = "%.0f";
        // Defaults used by most options: -100..100 with the midpoint at 0 and a step of 1. Only
        // apply ratio, hue and temperature override them.
        float       minValue = -100, midValue = 0, maxValue = 100, step = 1;
        float       curValue = 0;

        switch (mCurrentOption) {
        case MODE_APPLY_RATIO:
            title = getResources().getString(R.string.editor_filter_adjust_apply_ratio);
            valueFormat = "%.0f%%";
            // The midpoint equals the maximum, so the neutral mark sits at the top end of the
            // 0..100% scale.
            minValue = 0;    midValue = 100;    maxValue = 100;
            curValue = frameAdjust.mApply;				break;
        case MODE_BRIGHTNESS:
            title = getResources().getString(R.string.editor_filter_adjust_brightness);
            curValue = frameAdjust.mBrightness;			break;
        case MODE_HUE:
            title = getResources().getString(R.string.editor_filter_adjust_hue);
            minValue = -180;    midValue = 0;    maxValue = 180;
            curValue = frameAdjust.mHue;				break;
        case MODE_SATURATION:
            title = getResources().getString(R.string.editor_filter_adjust_saturation);
            curValue = frameAdjust.mSaturation;			break;
        case MODE_CONTRAST:
            title = getResources().getString(R.string.editor_filter_adjust_contrast);
            curValue = frameAdjust.mContrast;			break;
        case MODE_HIGHLIGHT:
            title = getResources().getString(R.string.editor_filter_adjust_highlights);
            curValue = frameAdjust.mHighlights;		break;
        case MODE_SHADOWS:
            title = getResources().getString(R.string.editor_filter_adjust_shadows);
            curValue = frameAdjust.mShadows;			break;
        case MODE_VIBRANCE:
            title = getResources().getString(R.string.editor_filter_adjust_vibrance);
            curValue = frameAdjust.mVibrance;			break;
        case MODE_TEMPERATURE:
            title = getResources().getString(R.string.editor_filter_adjust_temperature);
            // Temperature uses its own scale: 1000 to 12000 in steps of 100, with the midpoint at
            // 5000. That midpoint is not halfway between the ends (6500 would be).
            minValue = 1000;    midValue = 5000;    maxValue = 12000;    step = 100;
            curValue = frameAdjust.mTemperature;		break;
        case MODE_TINT:
            title = getResources().getString(R.string.editor_filter_adjust_tint);
            curValue = frameAdjust.mTint;			break;
        default:
            // For an unknown mode the ruler is left exactly as it was.
            return;
        }

        // Format, title, range and value are applied together between beginUpdate and
        // commitUpdate. setCurrentValue comes after setValueRange, so the value is placed against
        // the new range.
        mRulerAdjust.beginUpdate();
        mRulerAdjust.setValueFormat(valueFormat);
        mRulerAdjust.setTitle(title);
        mRulerAdjust.setValueRange(minValue, maxValue, midValue, step);
        mRulerAdjust.setCurrentValue(curValue);
        mRulerAdjust.commitUpdate();
    }



    /**
     * Moves only the ruler position to the current field's value and leaves its title and range
     * alone, so it suits value changes that happen while the option stays the same.
     */
    protected void updateRulerValue()
    {
        FrameAdjust frameAdjust = frameAdjustRef();
        float       value = 0;

        switch (mCurrentOption) {
        case MODE_APPLY_RATIO:
            value = frameAdjust.mApply;				break;
        case MODE_BRIGHTNESS:
            value = frameAdjust.mBrightness;		break;
        case MODE_HUE:
            value = frameAdjust.mHue;				break;
        case MODE_SATURATION:
            value = frameAdjust.mSaturation;		break;
        case MODE_CONTRAST:
            value = frameAdjust.mContrast;			break;
        case MODE_HIGHLIGHT:
            value = frameAdjust.mHighlights;		break;
        case MODE_SHADOWS:
            value = frameAdjust.mShadows;			break;
        case MODE_VIBRANCE:
            value = frameAdjust.mVibrance;			break;
        case MODE_TEMPERATURE:
            value = frameAdjust.mTemperature;		break;
        case MODE_TINT:
            value = frameAdjust.mTint;				break;
        default:
            return;
        }
        mRulerAdjust.setCurrentValue(value);
    }
}
