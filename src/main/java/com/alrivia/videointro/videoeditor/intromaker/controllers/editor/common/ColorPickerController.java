/*
 * Color picker screen that wraps a UIColorPickerView and reports color edits to a ColorDelegate.
 * The picker sends changing and changed colors through the listener installed in addEvent; the
 * controller keeps its own copy in mCurColor and passes further copies onward. Done records the
 * current color in ColorHistoryManager and hands it to onDone, while cancel and back call
 * onCancel. The mode given at construction decides whether a single done button or a cancel/done
 * pair is shown.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorHistoryManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.color_picker.IColorPicker;
import com.alrivia.videointro.videoeditor.intromaker.utils.color_picker.IColorPickerDelegate;
import com.alrivia.videointro.videoeditor.intromaker.utils.color_picker.UIColorPickerView;
import com.syletia.vimomodule.utils.ColorInfo;

public class ColorPickerController extends BaseController {

    /**
     * Selects which button set onViewBound shows.
     */
    public static final int MODE_DONE = 0;
    public static final int MODE_CANCEL_DONE = 1;

    public interface ColorDelegate {
        void onColorChanging(ColorPickerController pickerController, ColorInfo colorInfo);
        void onColorChanged(ColorPickerController pickerController, ColorInfo colorInfo);
        void onCancel(ColorPickerController pickerController);
        void onDone(ColorPickerController pickerController, ColorInfo newColor);
    }

    @BindView(R.id.view_color_picker) protected UIColorPickerView mColorPicker;
    @BindView(R.id.btn_done) protected View mBtnDone;
    @BindView(R.id.container_cancel_done) protected ViewGroup mContainerCancelDone;

    /**
     * The Bundle constructor leaves this 0, which is MODE_DONE, and leaves both colors null.
     */
    private int mMode;
    private ColorDelegate mDelegate = null;
    private ColorInfo mDefColor = null;
    private ColorInfo mCurColor = null;

    public ColorPickerController(int mode, ColorInfo defaultColor, ColorInfo currentColor, ColorDelegate delegate) {
        super();

        mMode = mode;
        // Without a default the picker falls back to white, and without a current color it starts
        // from the default. For example, passing (null, null) gives white for both, as separate
        // copies.
        mDefColor = (defaultColor != null) ? defaultColor.copy() : ColorInfo.WHITE();
        mCurColor = (currentColor != null) ? currentColor.copy() : mDefColor.copy();
        mDelegate = delegate;
    }

    public ColorPickerController(@Nullable Bundle args) {
        super(args);
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        // A mode other than the two constants leaves both containers as the layout defines them.
        switch (mMode) {
            case MODE_CANCEL_DONE: {
                mContainerCancelDone.setVisibility(View.VISIBLE);
                mBtnDone.setVisibility(View.GONE);
            } break;

            case MODE_DONE: {
                mContainerCancelDone.setVisibility(View.GONE);
                mBtnDone.setVisibility(View.VISIBLE);
            } break;
        }

        // The initial colors are pushed to the picker before the listener is attached.
        updateColor();
        addEvent();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // Detaching the listener keeps the picker from calling into this controller after its view
        // is gone.
        mColorPicker.setDelegate(null);

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        mDelegate = null;
        mDefColor = null;
        mCurColor = null;

        super.onDestroy();
    }

    private void addEvent() {
        // Inside the anonymous listener, this refers to the listener itself, so the controller is
        // captured here for the delegate calls.
        final ColorPickerController me = this;
        mColorPicker.setDelegate(new IColorPickerDelegate() {

            @Override
            public void onColorChanging(IColorPicker colorPicker, ColorInfo color) {
                // The stored color and the one passed to the delegate are separate copies, so a
                // delegate that changes its argument cannot alter mCurColor.
                mCurColor = color.copy();

                if (mDelegate != null) {
                    mDelegate.onColorChanging(me, mCurColor.copy());
                }
            }

            @Override
            public void onColorChanged(IColorPicker colorPicker, ColorInfo color) {
                mCurColor = color.copy();

                if (mDelegate != null) {
                    mDelegate.onColorChanged(me, mCurColor.copy());
                }
            }
        });
    }

    // region Handle event
    @Override
    public boolean handleBack() {
        if (super.handleBack()) {
            return true;
        }

        // Back is treated as cancel in both modes, even in MODE_DONE, where no cancel button is
        // visible.
        onBtnCancel();

        return true;
    }

    @OnClick({R.id.btn_done, R.id.btn_done2})
    protected void onBtnDone() {
        // mCurColor is null when the controller was built from a Bundle, and a none color is not
        // added to the history.
        if (mCurColor != null && !mCurColor.isNone()) {
            ColorHistoryManager.shared().setColor(mCurColor);
        }

        if (mDelegate != null) {
            // Unlike the change callbacks, the delegate receives mCurColor itself here, not a
            // copy.
            mDelegate.onDone(this, mCurColor);
        }
    }

    @OnClick({R.id.btn_cancel2})
    protected void onBtnCancel() {
        if (mDelegate != null) {
            mDelegate.onCancel(this);
        }
    }
    //endregion

    // region Internal
    private void updateColor() {
        // The default color goes to the picker first, followed by the color being edited.
        mColorPicker.setDefaultColor(mDefColor);
        mColorPicker.setColor(mCurColor);
    }
    //endregion

    @Override
    protected int layoutResID() {
        return R.layout.controller_common_color_picker;
    }
}
