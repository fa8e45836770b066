/*
 * Shows a color picker for decoration items, reading each selected item's current and default
 * color from a delegate and sending picked colors back to it. When the view is bound it subscribes
 * to the item selector so a new selection reloads the picker, loads the first colors, then
 * attaches the picker listener. Both listeners are detached in onDestroyView. Each picker callback
 * stores a copy of the color and forwards a separate copy along with the selected index. Done,
 * reached by the button or by back, saves the last real color to the color history and asks the
 * delegate to close the submenu.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.editor.common.item_selection.ItemSelectionProvider;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorHistoryManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.color_picker.IColorPicker;
import com.alrivia.videointro.videoeditor.intromaker.utils.color_picker.IColorPickerDelegate;
import com.alrivia.videointro.videoeditor.intromaker.utils.color_picker.UIColorPickerView;
import com.syletia.vimomodule.utils.ColorInfo;

public class DecoColorSubmenuController extends TimedControllerBase {

    private ItemSelectionProvider mItemSelector             = null;
    /**
     * Last color reported by the picker; it stays null until the user picks one, and in that case
     * Done saves nothing to the history.
     */
    private ColorInfo             mLastColor                = null;

    @BindView(R.id.container_addon) protected ViewGroup mContainerAddOn;
    @BindView(R.id.view_color_picker) protected UIColorPickerView mColorPicker;

    /* Constructor */
    public DecoColorSubmenuController(ItemSelectionProvider itemSelector, Delegate delegate) {
        mItemSelector   = itemSelector;
        mDelegate       = delegate;
    }

    /**
     * Restore constructor: the selector and delegate stay null, so updateColor does nothing and
     * getCurrentItem returns -1.
     */
    public DecoColorSubmenuController(@Nullable Bundle args) {
        super(args);
    }


    /* Life cycle */
    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        // Reloads the picker whenever the selection changes, so the picker always shows the
        // selected item's color.
        if (mItemSelector != null) {
            mItemSelector.setDelegate(new ItemSelectionProvider.Delegate() {
                @Override
                public void onSelectItem(ItemSelectionProvider provider, int index) {
                    updateColor();
                }
            });
        }

        // Fills the picker for the current item before addEvent attaches the picker listener.
        updateColor();

        addEvent();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // Detaches both listeners so later picker or selection events cannot reach a controller
        // whose views are gone.
        mColorPicker.setDelegate(null);
        if (mItemSelector != null) {
            mItemSelector.setDelegate(null);
        }
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        mDelegate = null;
        mLastColor = null;
        mItemSelector = null;

        super.onDestroy();
    }


    /* Event Handling */
    private void addEvent()
    {
        // Lets the anonymous listener pass the controller itself as the sender.
        final DecoColorSubmenuController me = this;

        mColorPicker.setDelegate(new IColorPickerDelegate() {
            @Override
            public void onColorChanging(IColorPicker colorPicker, ColorInfo colorInfo) {
                // Keeps the color so onBtnDone can save it to the history later.
                mLastColor = colorInfo.copy();
                if (mDelegate != null) {
                    mDelegate.ColorSubmenu_changingColor(me, getCurrentItem(), mLastColor.copy());
                }
            }

            @Override
            public void onColorChanged(IColorPicker colorPicker, ColorInfo colorInfo) {
                mLastColor = colorInfo.copy();
                if (mDelegate != null) {
                    mDelegate.ColorSubmenu_changedColor(me, getCurrentItem(), mLastColor.copy());
                }
            }

        });
    }

    @Override
    public boolean handleBack() {
        // The base class gets the first chance to handle back; otherwise back acts as Done and is
        // always reported as handled.
        if (super.handleBack()) {
            return true;
        }

        onBtnDone();
        return true;
    }

    @OnClick(R.id.btn_done)
    protected void onBtnDone()
    {
        // Only a real color is saved: null (never changed) and none are both skipped.
        if (mLastColor != null && !mLastColor.isNone()) {
            ColorHistoryManager.shared().setColor(mLastColor);
        }
        if (mDelegate != null) {
            mDelegate.ColorSubmenu_onFinish(this);
        }
    }

    public void setAddOnView(View view) {
        // Replaces any earlier add-on view; the call has no effect until the views are bound.
        if (mContainerAddOn != null) {
            mContainerAddOn.removeAllViews();
            mContainerAddOn.addView(view);
        }
    }


    /* UI handling */
    @Override
    public void updateState() {
        if (isViewDestroyed()) {
            return;
        }
        super.updateState();

        updateColor();
    }

    private int getCurrentItem() {
        // Gives -1 when no selector is set, and the delegate receives that value as the item
        // index.
        return (mItemSelector != null ? mItemSelector.getCurrentItemIndex() : -1);
    }

    private void updateColor()
    {
        if (mDelegate != null) {
            ColorInfo defaultColor = mDelegate.ColorSubmenu_getDefaultColor(this, getCurrentItem());
            ColorInfo curColor     = mDelegate.ColorSubmenu_getColor(this, getCurrentItem());

            // Fallback chain: if both colors are null or none, the picker gets TRANSPARENT for
            // both; if only the current color is missing, it shows the default color.
            if (defaultColor == null || defaultColor.isNone()) {
                defaultColor = ColorInfo.TRANSPARENT();
            }

            if (curColor == null || curColor.isNone()) {
                curColor = defaultColor;
            }

            mColorPicker.setDefaultColor(defaultColor);
            mColorPicker.setColor(curColor);
        }
    }


    /* Layout */
    @Override
    protected int layoutResID() {
        return R.layout.controller_deco_submenu_color;
    }


    /* Delegate protocol */
    public interface Delegate {
        void ColorSubmenu_onFinish(DecoColorSubmenuController sender);

        void ColorSubmenu_changingColor(DecoColorSubmenuController sender, int index, ColorInfo colorInfo);
        void ColorSubmenu_changedColor(DecoColorSubmenuController sender, int index, ColorInfo colorInfo);

        ColorInfo ColorSubmenu_getColor(DecoColorSubmenuController sender, int index);
        ColorInfo ColorSubmenu_getDefaultColor(DecoColorSubmenuController sender, int index);
    }
    private Delegate mDelegate = null;
}
