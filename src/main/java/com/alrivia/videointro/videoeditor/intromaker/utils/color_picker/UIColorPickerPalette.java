/*
 * Builds its own view tree in getUIReferences, and update repaints every cell from mCurColor,
 * mDefaultColor and mMainIndex. A tap on a main colour changes mMainIndex, which chooses the
 * shades shown in the detail grid. Every cell tap goes through selectColor, which forces full
 * alpha, keeps the current opacity and notifies the delegate. setColor searches all shades for the
 * given colour to pick its main colour. The opacity picker's callbacks replace mCurColor with the
 * colour it reports.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.color_picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.syletia.vimomodule.utils.ColorInfo;

/**
 * Palette picker built in code: a row with the default colour and the main colours, a grid of the
 * selected main colour's shades and an optional opacity slider on the right. A tapped cell keeps
 * the current opacity and is reported through onColorChanged; the slider reports while dragging.
 * (No field initialisers: DRFrameLayout builds the views from the super constructor.)
 */
public class UIColorPickerPalette extends DRFrameLayout implements IColorPicker {
    private static final int DETAIL_COLUMNS = 7;

    private View mDefaultCell;
    private View[] mMainCells;
    private View[] mDetailCells;
    private UIOpacityPicker mOpacityPicker;

    private ColorInfo mCurColor;
    private ColorInfo mDefaultColor;
    /**
     * Index into ColorManager.gPaletteMainColors whose shades the detail grid shows. It changes
     * only on a main-cell tap or when setColor finds a matching shade.
     */
    private int mMainIndex;
    private IColorPickerDelegate mDelegate;

    public UIColorPickerPalette(@NonNull Context context) {
        super(context);
    }

    public UIColorPickerPalette(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean hasLayoutResource() {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return 0;
    }

    @Override
    protected void getUIReferences() {
        Context context = getContext();
        // 32 dp in pixels, so density 2 gives 64 px. It sets each row's height and the opacity
        // slider's width.
        int cellHeight = (int) (32 * getResources().getDisplayMetrics().density);
        mCurColor = ColorInfo.WHITE();
        mDefaultColor = ColorInfo.WHITE();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 gives this column all the width beside the opacity picker, and the
        // full width when the picker is GONE.
        root.addView(content, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        int numMain = ColorManager.gPaletteMainColors.length;
        LinearLayout mainRow = new LinearLayout(context);
        // The default cell is added first, so it sits at the left of the main colours.
        mDefaultCell = newCell(mainRow);
        mMainCells = new View[numMain];
        for (int i = 0; i < numMain; i++) {
            mMainCells[i] = newCell(mainRow);
        }
        content.addView(mainRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));

        mDetailCells = new View[ColorManager.NUM_DETAIL_COLORS_PER_MAIN_COLOR];
        LinearLayout row = null;
        for (int i = 0; i < mDetailCells.length; i++) {
            // A new row starts every seven cells. For example, 14 shades make two rows of seven.
            // Cells in a shorter last row have weight 1, so they widen to fill it.
            if (i % DETAIL_COLUMNS == 0) {
                row = new LinearLayout(context);
                content.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));
            }
            mDetailCells[i] = newCell(row);
        }

        mOpacityPicker = new UIOpacityPicker(context);
        root.addView(mOpacityPicker, new LinearLayout.LayoutParams(cellHeight, LayoutParams.MATCH_PARENT));
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The first repaint runs only once every cell exists, because update touches all of them.
        update();
    }

    private View newCell(LinearLayout row) {
        View cell = new View(getContext());
        row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return cell;
    }

    @Override
    protected void addEvent() {
        // The default cell leaves mMainIndex alone, so the grid keeps showing the previous main
        // colour's shades.
        mDefaultCell.setOnClickListener(v -> selectColor(mDefaultColor.getARGBColor()));
        for (int i = 0; i < mMainCells.length; i++) {
            final int index = i;
            mMainCells[i].setOnClickListener(v -> {
                // This is set before selectColor so that its repaint already shows the new main
                // colour's shades.
                mMainIndex = index;
                selectColor(ColorManager.gPaletteMainColors[index]);
            });
        }
        for (int i = 0; i < mDetailCells.length; i++) {
            final int index = i;
            mDetailCells[i].setOnClickListener(v -> selectColor(ColorManager.getPaletteDetailColorAt(mMainIndex, index)));
        }
        mOpacityPicker.setDelegate(new UIOpacityPicker.Delegate() {
            @Override
            public void onOpacityChanging(UIOpacityPicker picker, int opacity, ColorInfo curColor) {
                // The picker's colour is taken as it is, with its live and final callbacks mapped
                // to onColorChanging and onColorChanged.
                mCurColor = curColor.copy();
                if (mDelegate != null) {
                    mDelegate.onColorChanging(UIColorPickerPalette.this, mCurColor.copy());
                }
            }

            @Override
            public void onOpacityChanged(UIOpacityPicker picker, int opacity, ColorInfo curColor) {
                mCurColor = curColor.copy();
                if (mDelegate != null) {
                    mDelegate.onColorChanged(UIColorPickerPalette.this, mCurColor.copy());
                }
            }
        });
    }

    public void setDelegate(IColorPickerDelegate delegate) {
        mDelegate = delegate;
    }

    public void setDefaultColor(ColorInfo defaultColor) {
        mDefaultColor = defaultColor.copy();
        update();
    }

    public void enableOpacity(boolean enable) {
        // Hiding the slider does not reset the opacity. selectColor still carries the opacity held
        // in mCurColor.
        mOpacityPicker.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setColor(ColorInfo color) {
        mCurColor = color.copy();
        if (mCurColor.isARGB()) {
            // Alpha is forced to ff so that a translucent colour still matches its opaque shade.
            // For example, 0x80FF0000 is looked up as 0xFFFF0000.
            int rgb = mCurColor.getARGBColor() | 0xff000000;
            for (int main = 0; main < ColorManager.gPaletteMainColors.length; main++) {
                for (int detail = 0; detail < ColorManager.NUM_DETAIL_COLORS_PER_MAIN_COLOR; detail++) {
                    // The first match in main-then-shade order wins. If nothing matches, or the
                    // colour is not ARGB, mMainIndex stays and the view only repaints.
                    if (ColorManager.getPaletteDetailColorAt(main, detail) == rgb) {
                        mMainIndex = main;
                        update();
                        return;
                    }
                }
            }
        }
        update();
    }

    @Override
    public ColorInfo getColor() {
        return mCurColor.copy();
    }

    private void selectColor(int rgb) {
        ColorInfo color = new ColorInfo(rgb | 0xff000000);
        // The new colour keeps the old opacity. Taps report only onColorChanged, never
        // onColorChanging.
        color.setOpacity(mCurColor.getOpacity());
        mCurColor = color;
        update();
        if (mDelegate != null) {
            mDelegate.onColorChanged(this, mCurColor.copy());
        }
    }

    private void update() {
        // For a colour that is not ARGB the key is 0, so a shade is marked only if its value
        // equals 0.
        int selected = mCurColor.isARGB() ? (mCurColor.getARGBColor() | 0xff000000) : 0;
        paint(mDefaultCell, mDefaultColor.getARGBColor(), false);
        for (int i = 0; i < mMainCells.length; i++) {
            paint(mMainCells[i], ColorManager.gPaletteMainColors[i], i == mMainIndex);
        }
        for (int i = 0; i < mDetailCells.length; i++) {
            int rgb = ColorManager.getPaletteDetailColorAt(mMainIndex, i);
            // The default cell is never marked. Main cells are marked by index and shades by
            // value.
            paint(mDetailCells[i], rgb, rgb == selected);
        }
        mOpacityPicker.setColor(mCurColor);
    }

    private void paint(View cell, int color, boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        // Cells are always filled opaque, so a translucent colour shows only its RGB.
        drawable.setColor(color | 0xff000000);
        if (selected) {
            // A selected cell gets a 3 dp focus stroke; every other cell gets a 1 px dark-grey
            // stroke.
            drawable.setStroke((int) (3 * getResources().getDisplayMetrics().density), ColorManager.Focus_Color);
        } else {
            drawable.setStroke(1, Color.DKGRAY);
        }
        cell.setBackground(drawable);
    }
}
