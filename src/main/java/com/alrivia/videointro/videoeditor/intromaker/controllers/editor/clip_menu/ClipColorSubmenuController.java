/*
 * Clip submenu that picks a clip's background color from a palette with opacity switched off.
 * mColor2 holds the pick, starting from the clip's background color, and every palette callback,
 * mid-drag or final, replaces it and reports it through the same onChangeColor call. Done saves
 * the pick in ColorHistoryManager and asks the delegate to finish; the clip itself is never
 * written here.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorHistoryManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.color_picker.IColorPicker;
import com.alrivia.videointro.videoeditor.intromaker.utils.color_picker.IColorPickerDelegate;
import com.alrivia.videointro.videoeditor.intromaker.utils.color_picker.UIColorPickerPalette;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.utils.ColorInfo;

public class ClipColorSubmenuController extends TimedControllerBase implements IClipSubmenuController {

    //interface
    public interface Delegate {
        void ClipColorPopupView_onChangeColor(ClipColorSubmenuController controller, ColorInfo colorInfo);
        void ClipColorPopupView_onFinish(ClipColorSubmenuController controller);
    }

    //member variables
    private Delegate mDelegate;
    /**
     * Never null after construction: both constructors set it, and the palette callbacks only
     * replace it with a copy().
     */
    private ColorInfo mColor2;

    //View binding
    @BindView(R.id.color_picker_palette) protected UIColorPickerPalette mColorPickerPalette;

    //member variables
    protected VisualClip mVisualClip;

    //Construction
    public ClipColorSubmenuController(VisualClip clip, Delegate delegate) {
        super();

        mVisualClip = clip;
        mDelegate = delegate;
        // A null clip starts from white. The Bundle constructor also starts from white, since
        // onAttach and onBtnDone use mColor2.
        mColor2 = (mVisualClip != null) ? mVisualClip.getBgColor().copy() : ColorInfo.WHITE();
    }

    public ClipColorSubmenuController(@Nullable Bundle bundle) {
        super(bundle);
        mColor2 = ColorInfo.WHITE();
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        mColorPickerPalette.enableOpacity(false);
        addEvent();
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

        // Default white is set first, then the current pick, so reattaching restores mColor2
        // rather than the clip's color.
        mColorPickerPalette.setDefaultColor(ColorInfo.WHITE());
        mColorPickerPalette.setColor(mColor2);
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // Clearing the palette delegate stops callbacks from writing mColor2 or reaching the
        // delegate once the view is gone; onViewBound sets it again for a new view.
        mColorPickerPalette.setDelegate(null);
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        mDelegate = null;
        mVisualClip = null;
        super.onDestroy();
    }

    private void addEvent() {
        // Inside the anonymous delegate, this would mean the delegate object, not the controller.
        ClipColorSubmenuController me = this;
        mColorPickerPalette.setDelegate(new IColorPickerDelegate() {
            @Override
            public void onColorChanging(IColorPicker colorPicker, ColorInfo color) {
                // Both callbacks store copy() of the palette's color and send the delegate a
                // further copy(), never mColor2 itself; since they share one delegate method, a
                // drag and a final choice look the same.
                mColor2 = color.copy();

                if (mDelegate != null)
                    mDelegate.ClipColorPopupView_onChangeColor(me, mColor2.copy());
            }

            @Override
            public void onColorChanged(IColorPicker colorPicker, ColorInfo color) {
                mColor2 = color.copy();

                if (mDelegate != null)
                    mDelegate.ClipColorPopupView_onChangeColor(me, mColor2.copy());
            }
        });
    }

    //user action
    @OnClick(R.id.btn_done) protected void onBtnDone() {
        // The history gets the pick before finish is reported, so it is saved even when no
        // delegate is set.
        ColorHistoryManager.shared().setColor(mColor2.copy());
        if (mDelegate != null)
            mDelegate.ClipColorPopupView_onFinish(this);
    }

    //set options setting
    @Override
    public void setVisualClip(VisualClip visualClip) {
        mVisualClip = visualClip;
    }
    @Override
    public VisualClip getVisualClip() {
        return mVisualClip;
    }

    //override
    @Override
    protected int layoutResID() {
        return R.layout.controller_clip_submenu_color;
    }
}
