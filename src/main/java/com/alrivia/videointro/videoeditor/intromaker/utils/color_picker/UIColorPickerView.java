/*
 * Hosts three color editors (palette, HSV and RGB) and shows one at a time, while all three share
 * a single current color. init() tags each mode button and editor container with a MODES value,
 * and update() compares those tags with mCurrentMode to set button focus and visibility. An edit
 * in any child editor goes through one internal delegate: it stores a copy of the color, refreshes
 * the swatch and text readouts, and forwards the change to the outer delegate. setColor() works
 * the other way and pushes a color into every child. init() reads the bound view fields, so they
 * must be set before it runs.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.color_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.syletia.vimomodule.utils.ColorInfo;

import java.util.Locale;

public class UIColorPickerView extends DRFrameLayout implements IColorPicker {

  private static enum MODES {
    MODE_PALETTE, MODE_HSV, MODE_RGB
  }

  @BindView(R.id.btn_palette) protected DRImageTextButton2 mBtnPalette;
  @BindView(R.id.btn_hsv) protected DRImageTextButton2 mBtnHSV;
  @BindView(R.id.btn_rgb) protected DRImageTextButton2 mBtnRGB;
  @BindView(R.id.view_current_color) protected View mViewCurrentColor;
  @BindView(R.id.tv_color_argb) protected TextView mTvColorARGB;
  @BindView(R.id.tv_color_hex) protected TextView mTvColorHex;

  @BindView(R.id.ctr_palette_mode) protected UIColorPickerPalette mPickerPalette;
  @BindView(R.id.ctr_hsv_mode) protected UIColorPickerHSV mPickerHSV;
  @BindView(R.id.ctr_rgb_mode) protected UIColorPickerRGB mPickerRGB;

  private IColorPickerDelegate mDelegate;
  /**
   * The visible editor's mode. update() and onBtnMode() compare it against view tags by reference.
   */
  private MODES mCurrentMode;
  /**
   * Stored as a copy. getColor() and the delegate callbacks hand out further copy() results, never
   * this instance.
   */
  private ColorInfo mCurrentColor;
  private ColorInfo mDefaultColor;
  private ViewGroup[] mPickers;
  /**
   * Holds the same three children as mPickers, typed as IColorPicker so that updateColor() can
   * call setColor on each one.
   */
  private IColorPicker[] mColorPickers;
  private DRImageTextButton2[] mButtons;

  public UIColorPickerView(@NonNull Context context) {
    super(context);
  }

  public UIColorPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public UIColorPickerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public UIColorPickerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override protected boolean hasLayoutResource() {
    return true;
  }

  @Override protected int getLayoutResourceId() {
    return R.layout.ui_color_picker_view;
  }

  @Override protected void getUIReferences() {
  }

  @Override protected void init(Context context, AttributeSet attrs) {
    super.init(context, attrs);

    // The view starts in palette mode, with white as both the current and the default color.
    mCurrentMode = MODES.MODE_PALETTE;
    mCurrentColor = ColorInfo.WHITE();
    mDefaultColor = ColorInfo.WHITE();
    // The tags tie each button and container to its mode. onBtnMode() reads the mode from the
    // clicked view, and update() matches views without tracking indexes.
    mButtons = new DRImageTextButton2[] {mBtnPalette, mBtnHSV, mBtnRGB};
    mBtnPalette.setTag(MODES.MODE_PALETTE);
    mBtnHSV.setTag(MODES.MODE_HSV);
    mBtnRGB.setTag(MODES.MODE_RGB);

    mPickers = new ViewGroup[] {mPickerPalette, mPickerHSV, mPickerRGB};
    mPickerPalette.setTag(MODES.MODE_PALETTE);
    mPickerHSV.setTag(MODES.MODE_HSV);
    mPickerRGB.setTag(MODES.MODE_RGB);

    mColorPickers = new IColorPicker[] {mPickerPalette, mPickerHSV, mPickerRGB};

    // Applies the starting mode and pushes the starting color into all three editors.
    update();
  }

  @Override protected void addEvent() {
    // All three children share this delegate. The picker argument is ignored, and the host reports
    // itself as the source to mDelegate.
    IColorPickerDelegate pickerDelegate = new IColorPickerDelegate() {
      UIColorPickerView me = UIColorPickerView.this;

      @Override public void onColorChanging(IColorPicker picker, ColorInfo color) {
        // Only the swatch and readouts refresh here. The other editors keep their old color until
        // the next update() or setColor() pushes mCurrentColor to every child.
        me.mCurrentColor = color.copy();
        displayColor();
        if (mDelegate != null) {
          mDelegate.onColorChanging(me, mCurrentColor.copy());
        }
      }

      @Override public void onColorChanged(IColorPicker picker, ColorInfo color) {
        me.mCurrentColor = color.copy();
        displayColor();
        if (mDelegate != null) {
          mDelegate.onColorChanged(me, mCurrentColor.copy());
        }
      }
    };

    mPickerPalette.setDelegate(pickerDelegate);
    mPickerRGB.setDelegate(pickerDelegate);
    mPickerHSV.setDelegate(pickerDelegate);
  }

  @OnClick({R.id.btn_palette, R.id.btn_hsv, R.id.btn_rgb}) protected void onBtnMode(View button) {
    MODES mode = (MODES) button.getTag();
    // Clicking the mode that is already active returns early and skips resyncing every editor.
    if (mCurrentMode == mode) {
      return;
    }
    mCurrentMode = mode;
    update();
  }

  public void setDelegate(IColorPickerDelegate delegate) {
    mDelegate = delegate;
  }

  public void setDefaultColor(ColorInfo defaultColor) {
    // Only the palette editor takes a default color, and updateColor() reapplies it on every
    // refresh.
    mDefaultColor = defaultColor.copy();
    mPickerPalette.setDefaultColor(mDefaultColor);
  }

  public ColorInfo getDefaultColor() {
    return mDefaultColor.copy();
  }

  @Override public void setColor(ColorInfo color) {
    mCurrentColor = color.copy();
    // Every child receives the color, not just the visible one. mDelegate is not called here.
    updateColor();
  }

  @Override public ColorInfo getColor() {
    return mCurrentColor.copy();
  }

  public void update() {
    for (int i = 0; i < mButtons.length; i++) {
      // Exactly one button gets focus: the one whose tag equals the current mode.
      mButtons[i].setFocus(mCurrentMode == mButtons[i].getTag());
    }
    for (int i = 0; i < mPickers.length; i++) {
      boolean focus = mCurrentMode == mPickers[i].getTag();
      // INVISIBLE rather than GONE keeps hidden editors in the layout, so all three keep their
      // space.
      mPickers[i].setVisibility(focus ? View.VISIBLE : View.INVISIBLE);
    }

    updateColor();
  }

  private void updateColor() {
    mPickerPalette.setDefaultColor(mDefaultColor);
    for (int i = 0; i < mColorPickers.length; i++) {
      mColorPickers[i].setColor(mCurrentColor);
    }
    displayColor();
  }

  private void displayColor() {
    // The readouts refresh only for colors where isARGB() is true. Otherwise the swatch and text
    // keep their previous values.
    if (mCurrentColor.isARGB()) {
      String textARGB, textHex;
      // Each channel is zero-padded to three digits. For channels 255, 255, 0, 0 the text reads
      // A255  R255  G000  B000. Locale.ENGLISH keeps the digits ASCII whatever the device locale
      // is.
      textARGB = String.format(Locale.ENGLISH, "A%03d  R%03d  G%03d  B%03d",
          mCurrentColor.getAlpha(), mCurrentColor.getRed(),
          mCurrentColor.getGreen(), mCurrentColor.getBlue());
      // %08X prints the packed int as eight uppercase hex digits using its unsigned bits, so
      // 0xFFFF0000 shows as FFFF0000 and not as a negative number.
      textHex = String.format(Locale.ENGLISH, "%08X", mCurrentColor.getARGBColor());
      mTvColorARGB.setText(textARGB);
      mTvColorHex.setText(textHex);
      mViewCurrentColor.setBackgroundColor(mCurrentColor.getARGBColor());
    }
  }
}
