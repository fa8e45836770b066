/*
 * Edits the per-character style of a text decoration: text color, background color, outline,
 * shadow and font-size ratio. A row of word and character buttons flips flags in a boolean
 * selection table. Each style change collects the selected indices, writes them into the
 * VMAttrText shared with the deco data, and redraws the TextDeco through reflectDecoChange.
 * updateMenu reads back the first selected character's attribute, or the default one, to place the
 * open panel's controls. A snapshot taken at construction is put back on cancel and passed to the
 * delegate on both cancel and done.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common.ColorPickerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.text_style_submenu.TextStyleOutlineControl;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.text_style_submenu.TextStyleShadowController;
import com.alrivia.videointro.videoeditor.intromaker.editor.EditorNotiHelper;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPProduct;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.UIColorSimpleView;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.VMTextEngine.VMTextAttribute;
import com.syletia.vimomodule.VMTextEngine.VMTextHelper;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.text.TextDeco;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.util.DpConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DecoTextStyleSubmenuController extends TimedControllerBase {
    /**
     * isDone is true from done or lock and false from cancel or back; backup is the constructor's
     * snapshot in every case.
     */
    public interface Delegate {
        void onFinish(DecoTextStyleSubmenuController controller, boolean isDone, VMAttrText backup);
    }


    /**
     * The open style panel. configureUI stores these values as button tags, and no button carries
     * MENU_TEXT_FONT, so that value only leaves every panel hidden.
     */
    private enum MENU_OPTIONS {
        MENU_TEXT_FONT,
        MENU_TEXT_COLOR,
        MENU_TEXT_BG_COLOR,
        MENU_TEXT_OUTLINE,
        MENU_TEXT_SHADOWS,
        MENU_TEXT_FONT_RATIO,
    }

    /**
     * Scale 1.0 appears as 100 on the ruler, which works in percent.
     */
    private static final float DEFAULT_FONT_SIZE_RATIO = 1.0f;
    /**
     * Width unit for the selection row; the trailing spacer is three of these, 120dp.
     */
    private static final int COMP_SIZE = DpConverter.dpToPx(40);

    protected
    @BindView(R.id.view_top_space)
    ViewGroup mViewTopSpace;
    protected
    @BindView(R.id.container_text_selection)
    LinearLayout mLinearTextSelection;
    protected
    @BindView(R.id.container_toggle_menu)
    ViewGroup mContainerToggleMenu;
    protected
    @BindView(R.id.view_disable)
    View mViewDisable;
    protected
    @BindView(R.id.btn_toggle_menu)
    ToggleButton mBtnToggleMenu;
    protected
    @BindView(R.id.btn_text_cancel_all)
    ImageButton mBtnCancelAll;

    protected
    @BindView(R.id.btn_text_color)
    DRImageTextButton2 mBtnTextColor;
    protected
    @BindView(R.id.btn_text_bg_color)
    DRImageTextButton2 mBtnTextBgColor;
    protected
    @BindView(R.id.btn_text_outline)
    DRImageTextButton2 mBtnTextOutline;
    protected
    @BindView(R.id.btn_text_shadows)
    DRImageTextButton2 mBtnTextShadows;
    protected
    @BindView(R.id.btn_text_size_ratio)
    DRImageTextButton2 mBtnTextSizeRatio;

    protected
    @BindView(R.id.btn_done)
    ImageButton mBtnDone;
    protected
    @BindView(R.id.btn_lock)
    View mBtnLock;
    protected
    @BindView(R.id.btn_purchase_text_style)
    ImageButton mBtnPurchaseTextStyle;

    protected
    @BindView(R.id.view_color_simple)
    UIColorSimpleView mColorSimple;

    protected
    @BindView(R.id.container_color_picker)
    ViewGroup mContainerColorPicker;

    protected
    @BindView(R.id.view_outline_control)
    TextStyleOutlineControl mOutlineControl;

    protected
    @BindView(R.id.view_shadow_control)
    ViewGroup mContainerShadowMenu;


    protected
    @BindView(R.id.container_font_size_ratio)
    ViewGroup mContainerSizeRatio;

    protected
    @BindView(R.id.ruler_size_ratio)
    RulerView mRulerSizeRatio;

    /**
     * Height given to mViewTopSpace in onViewBound.
     */
    private int mTopSpace = 0;
    private TextDecoData mDecoData = null;
    private TextDeco mTextDeco = null;
    private Delegate mDelegate = null;

    private MENU_OPTIONS mCurrentMenu = MENU_OPTIONS.MENU_TEXT_COLOR;
    /**
     * Word pieces from VMTextHelper.splitText, each with a start index and a length into the text;
     * a piece's position in this list is its word button's tag.
     */
    private List<VMTextHelper.StringComp> mTextComps;
    private List<DRImageTextButton2> mMenuBtns;
    private List<View> mMenuContents;
    /**
     * Character buttons in the order they were added. updateTextSelection reads them by absolute
     * character index, so this order has to line up with mSelectionTable.
     */
    private List<CharButton> mCharSelectBtns;
    private List<WordSelectButton> mWordSelectBtns;
    /**
     * One flag per character of the current text. It is rebuilt all false whenever the text
     * changes, so a selection does not survive a text edit.
     */
    private boolean[] mSelectionTable;
    private TextStyleShadowController mShadowController;

    /**
     * The tag is the word's index in mTextComps, set in reconfigureTextSelection.
     */
    private View.OnClickListener mWordSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int compIndex = (Integer) view.getTag();
            toggleWordSelectionAt(compIndex);
            updateTextSelection();
        }
    };

    /**
     * The tag is the absolute character index, word start plus offset, which indexes
     * mSelectionTable directly.
     */
    private View.OnClickListener mCharSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int selIndex = (Integer) view.getTag();
            toggleCharSelectionAt(selIndex);
            updateTextSelection();
        }
    };

    //## Data model.
    private VMAttrText mAttrText;
    /**
     * Cancel snapshot: a separate VMAttrText built from the data's attributes at construction.
     * mAttrText is the live object that edits write into.
     */
    private VMAttrText mBeforeAttrText;

    /**
     * mAttrText is the same object the deco data holds, so each setter call here changes the drawn
     * text once reflectDecoChange runs.
     */
    public DecoTextStyleSubmenuController(int topSpacing, @NonNull DecoData decoData, TextDeco textDeco, Delegate delegate) {
        super();

        mTopSpace = topSpacing;
        mDecoData = (TextDecoData) decoData;
        mTextDeco = textDeco;
        mDelegate = delegate;

        mAttrText = mDecoData.mAttrText;
        mBeforeAttrText = new VMAttrText(mDecoData.mAttrText);
        mCurrentMenu = MENU_OPTIONS.MENU_TEXT_COLOR;
    }

    /**
     * Forwards args only; none of the fields that the other constructor fills are set here.
     */
    public DecoTextStyleSubmenuController(@Nullable Bundle args) {
        super(args);
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_deco_submenu_style;
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        configureUI();

        // On a text change the selection row and table are rebuilt before the refresh, because the
        // old indices are tied to the old text length.
        mDecoData.setOnTextChangeListener(new TextDecoData.OnTextChangedListener() {
            @Override
            public void onTextChanged() {
                reconfigureTextSelection();
                update();
            }
        });

        // Gives the spacer the top spacing passed to the constructor.
        mViewTopSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTopSpace));
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        update();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // The listener is detached with the view, so a later text change does not reach views that
        // are gone.
        mDecoData.setOnTextChangeListener(null);
        mRulerSizeRatio.destroy();
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // Drops the references so the destroyed controller no longer holds the deco, its data or
        // the delegate.
        mDelegate = null;

        mTextDeco = null;
        mDecoData = null;

        mBeforeAttrText = null;
        mAttrText = null;

        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        // Child routers, such as the shadow panel's, get the back press first; otherwise back acts
        // as cancel and is always consumed.
        if (super.handleBack()) {
            return true;
        }

        onBtnCancel();
        return true;
    }

    @OnClick(R.id.btn_cancel)
    protected void onBtnCancel() {
        if (!isInteractionEnabled()) {
            return;
        }

        // Puts the snapshot back into the deco data and redraws, then reports isDone false with
        // that same snapshot.
        mDecoData.mAttrText = mBeforeAttrText;
        reflectDecoChange();

        if (mDelegate != null) {
            mDelegate.onFinish(this, false, mBeforeAttrText);
        }
    }

    @OnClick(R.id.btn_done)
    protected void onBtnDone() {
        if (!isInteractionEnabled()) {
            return;
        }

        // Edits are already in mAttrText, so done only reports and applies nothing.
        if (mDelegate != null) {
            mDelegate.onFinish(this, true, mBeforeAttrText);
        }
    }

    @OnClick(R.id.btn_lock)
    protected void onBtnLock() {
        // Shown in place of done while the data is unavailable (see updateLockedUI), and it
        // finishes the same way.
        onBtnDone();
    }

    @OnClick(R.id.btn_text_cancel_all)
    protected void onBtnCancelAllText() {
        if (!isInteractionEnabled()) {
            return;
        }

        // Clears every character, after which collectSelectedIndices hands null to the style
        // setters.
        selectAll(false);
        updateTextSelection();
    }

    @OnClick({R.id.btn_text_color, R.id.btn_text_bg_color, R.id.btn_text_outline, R.id.btn_text_shadows, R.id.btn_text_size_ratio})
    protected void onBtnMenu(View btn) {
        if (!isInteractionEnabled()) {
            return;
        }

        EditorNotiHelper.stopPlayback();

        // The tag is the MENU_OPTIONS value that configureUI set on this button.
        MENU_OPTIONS option = (MENU_OPTIONS) btn.getTag();
        onChangeMenu(option);
    }

    @OnClick(R.id.btn_toggle_menu)
    protected void onBtnToggleMenu() {
        if (!isInteractionEnabled()) {
            return;
        }

        boolean isEnabled = mBtnToggleMenu.isChecked();
        // Text color and font have no on/off attribute, so those cases change nothing but still
        // redraw.
        switch (mCurrentMenu) {
            case MENU_TEXT_COLOR:
                break;
            case MENU_TEXT_BG_COLOR:
                mAttrText.enableBGColor(isEnabled);
                break;
            case MENU_TEXT_OUTLINE:
                mAttrText.enableOutline(isEnabled);
                break;
            case MENU_TEXT_SHADOWS:
                mAttrText.enableShadow(isEnabled);
                break;
            case MENU_TEXT_FONT:
                break;
            case MENU_TEXT_FONT_RATIO:
                mAttrText.enableFontRatio(isEnabled);
                break;
        }

        // The overlay covers the panel while its feature is switched off.
        mViewDisable.setVisibility(isEnabled ? View.GONE : View.VISIBLE);

        reflectDecoChange();
    }

    @OnClick(R.id.btn_add_color)
    protected void onBtnAddColor() {
        if (!isInteractionEnabled()) {
            return;
        }

        openExtendedColorPicker();
    }

    @OnClick(R.id.btn_reset_font_size)
    protected void onBtnResetFontSize() {
        if (!isInteractionEnabled()) {
            return;
        }

        // Applies scale 1.0 to the selection and moves the ruler to 100, so the value and the
        // ruler agree.
        applyFontRatio(DEFAULT_FONT_SIZE_RATIO);
        mRulerSizeRatio.setCurrentValue(DEFAULT_FONT_SIZE_RATIO * 100.0f);
    }


    @Override
    public void updateState() {
        if (isViewDestroyed()) {
            return;
        }

        super.updateState();

        // Selection goes first; updateTextSelection ends with updateMenu, so the panel is
        // refreshed twice here.
        updateTextSelection();
        updateMenu();
        updateLockedUI();
    }
    public void updateLockedUI() {
        if (isViewDestroyed()) {
            return;
        }

        // The purchase button shows while the deco's asset type is not available through
        // IAPProduct.
        boolean isFontAvailable = IAPProduct.shared().isAssetAvailableFromType(mDecoData.type());
        mBtnPurchaseTextStyle.setVisibility(isFontAvailable ? View.GONE : View.VISIBLE);

        boolean isAvailable = mDecoData.isAvailable();
        // Lock and done are exclusive: exactly one of them is visible.
        mBtnLock.setVisibility(isAvailable ? View.GONE : View.VISIBLE);
        mBtnDone.setVisibility(isAvailable ? View.VISIBLE : View.GONE);
    }

    private void openExtendedColorPicker() {
        // The picker opens on the first selected character's color, or on the default attribute's
        // color when nothing is selected.
        ColorInfo defaultColor = getDefaultColor(mCurrentMenu);
        ColorInfo edittingColor = getSelectedColor(mCurrentMenu);

        ColorPickerController controller = new ColorPickerController(ColorPickerController.MODE_CANCEL_DONE, defaultColor,
                edittingColor.copy(),
                new ColorPickerController.ColorDelegate() {
                    @Override
                    public void onDone(ColorPickerController controller, ColorInfo color) {
                        // Colors were already applied live by onColorChanging and onColorChanged,
                        // so done only closes the picker and refreshes the panels that show
                        // colors.
                        getRouter().popCurrentController();

                        mColorSimple.update();
                        mOutlineControl.update();
                        mShadowController.update();
                    }

                    @Override
                    public void onCancel(ColorPickerController controller) {
                        getRouter().popCurrentController();
                    }

                    @Override
                    public void onColorChanging(ColorPickerController controller, ColorInfo color) {
                        applyColor(color);
                    }

                    @Override
                    public void onColorChanged(ColorPickerController controller, ColorInfo color) {
                        applyColor(color);
                    }
                });

        // Pushed on this controller's own router rather than a child router, so the picker covers
        // the whole submenu.
        getRouter().pushController(
                RouterTransaction.with(controller)
                        .pushChangeHandler(new VerticalChangeHandler(false))
                        .popChangeHandler(new VerticalChangeHandler()));
    }

    /**
     * Fallback colors: white text, transparent background, black outline and shadow; the font
     * panels fall through to transparent.
     */
    private ColorInfo getDefaultColor(MENU_OPTIONS option) {
        switch (option) {
            case MENU_TEXT_COLOR:
                return ColorInfo.WHITE();

            case MENU_TEXT_BG_COLOR:
                return ColorInfo.TRANSPARENT();

            case MENU_TEXT_OUTLINE:
                return ColorInfo.BLACK();

            case MENU_TEXT_SHADOWS:
                return ColorInfo.BLACK();
        }

        return ColorInfo.TRANSPARENT();
    }

    /**
     * Reads from the first selected character, or from the default attribute when none is
     * selected, and returns a copy of the matching color.
     */
    private ColorInfo getSelectedColor(MENU_OPTIONS option) {
        VMTextAttribute attr;
        if (isNoneSelected()) {
            attr = mAttrText.getDefaultAttribute();
        } else {
            int index = getFirstSelectedIndex();
            attr = mAttrText.getAttributeAt(index);
        }

        switch (option) {
            case MENU_TEXT_COLOR:
                return attr.mTextColor.copy();

            case MENU_TEXT_BG_COLOR:
                return attr.mBGColor.copy();

            case MENU_TEXT_OUTLINE:
                return attr.mStrokeColor.copy();

            case MENU_TEXT_SHADOWS:
                return attr.mShadowColor.copy();
        }

        return ColorInfo.TRANSPARENT();
    }

    private void applyColor(ColorInfo colorInfo) {
        // Null when nothing is selected; it is passed as is to the setters.
        List<Integer> indices = collectSelectedIndices();
        // The color goes to whichever panel is open. The font panels match no case but still
        // redraw.
        switch (mCurrentMenu) {
            case MENU_TEXT_BG_COLOR:
                mAttrText.setBGColor(indices, colorInfo);
                break;

            case MENU_TEXT_COLOR:
                mAttrText.setTextColor(indices, colorInfo);
                break;

            case MENU_TEXT_OUTLINE:
                mAttrText.setStrokeColor(indices, colorInfo);
                break;

            case MENU_TEXT_SHADOWS:
                mAttrText.setShadowColor(indices, colorInfo);
                break;
        }

        reflectDecoChange();
    }

    private void applyOutline(float width) {
        List<Integer> indices = collectSelectedIndices();
        // The stored width is half the control value, so 4 becomes 2; updateMenu divides by 0.5 to
        // show 4 again.
        mAttrText.setStrokeWidth(indices, width * 0.5f);
        reflectDecoChange();
    }

    private void applyShadowOffset(float xRatio, float yRatio) {
        // Example: a UI ratio of 0.9 is stored as 0.3, and updateMenu divides by a third to show
        // 0.9 again.
        List<Integer> indices = collectSelectedIndices();

        // The stored offset is a third of the value shown in the UI.
        mAttrText.setShadowOffset(indices, 0.33333334f * xRatio, 0.33333334f * yRatio);
        reflectDecoChange();
    }

    private void applyShadowRadius(float radius) {
        List<Integer> indices = collectSelectedIndices();
        mAttrText.setShadowRadius(indices, radius);
        reflectDecoChange();
    }

    private void applyFontRatio(float radio) {
        List<Integer> indices = collectSelectedIndices();
        // The ruler's percent has already been divided by 100, so 150 on the ruler arrives here as
        // 1.5.
        mAttrText.setFontScaleAt(indices, radio);
        reflectDecoChange();
    }

    private void reflectDecoChange() {
        // Forces a full redraw of the deco. Lock UI is refreshed after it because availability is
        // read from the data after each change.
        mTextDeco.setDrawMode(TextDeco.DRAW_MODE_REDRAW);
        mTextDeco.invalidate();
        mTextDeco.update();

        updateLockedUI();
    }

    private void onChangeMenu(MENU_OPTIONS option) {
        mCurrentMenu = option;

        // Only the panels change; no attribute is touched.
        updateMenu();
    }

    private void updateMenu() {
        for (DRImageTextButton2 btn : mMenuBtns) {
            MENU_OPTIONS option = (MENU_OPTIONS) btn.getTag();
            // Only the button whose tag matches the current option gets focus.
            btn.setFocus(mCurrentMenu == option);
        }

        for (View view : mMenuContents) {
            // Every panel and the toggle row are hidden first, so only the case below shows
            // anything.
            view.setVisibility(View.INVISIBLE);
        }
        mContainerToggleMenu.setVisibility(View.GONE);

        float outlineWidth;
        float shadowXRatio, shadowYRatio;
        float shadowRadius;
        float fontScale;
        // The first selected character's attribute, or the default one; the control values below
        // come from it.
        VMTextAttribute attr = getSelectedAttribute();

        // Stays true for text color and font, so the disable overlay is hidden for those panels.
        boolean isFeatureEnabled = true;
        switch (mCurrentMenu) {
            case MENU_TEXT_COLOR:
                mContainerColorPicker.setVisibility(View.VISIBLE);

                // Update the color simple.
                mColorSimple.setDefaultColor(getDefaultColor(mCurrentMenu));
                break;

            case MENU_TEXT_BG_COLOR:
                isFeatureEnabled = mAttrText.isBGColorEnabled();
                mContainerColorPicker.setVisibility(View.VISIBLE);

                // Update the color simple.
                mColorSimple.setDefaultColor(getDefaultColor(mCurrentMenu));
                mContainerToggleMenu.setVisibility(View.VISIBLE);
                mBtnToggleMenu.setChecked(isFeatureEnabled);
                break;

            case MENU_TEXT_OUTLINE:
                isFeatureEnabled = mAttrText.isOutlineEnabled();
                mOutlineControl.setVisibility(View.VISIBLE);
                mContainerToggleMenu.setVisibility(View.VISIBLE);
                mBtnToggleMenu.setChecked(isFeatureEnabled);

                // Update the outline control.
                outlineWidth = attr.mStrokeWidth / 0.5f;
                mOutlineControl.setOutlineWidth(outlineWidth);
                break;

            case MENU_TEXT_SHADOWS:
                isFeatureEnabled = mAttrText.isShadowEnabled();
                mContainerShadowMenu.setVisibility(View.VISIBLE);
                mContainerToggleMenu.setVisibility(View.VISIBLE);
                mBtnToggleMenu.setChecked(isFeatureEnabled);

                // A stored offset of 0.3 shows as 0.9.
                shadowXRatio = attr.mShadowOffsetX / 0.33333334f;
                shadowYRatio = attr.mShadowOffsetY / 0.33333334f;
                shadowRadius = attr.mShadowRadius;
                mShadowController.setShadowParams(shadowXRatio, shadowYRatio, shadowRadius);
                break;

            case MENU_TEXT_FONT_RATIO:
                isFeatureEnabled = mAttrText.isFontRatioEnabled();
                mContainerSizeRatio.setVisibility(View.VISIBLE);
                mContainerToggleMenu.setVisibility(View.VISIBLE);
                mBtnToggleMenu.setChecked(isFeatureEnabled);

                fontScale = attr.mFontScale;
                // A scale of 1.5 shows as 150.
                mRulerSizeRatio.setCurrentValue(fontScale * 100.0f);
                break;
        }

        mViewDisable.setVisibility(isFeatureEnabled ? View.GONE : View.VISIBLE);
    }

    private void configureUI() {
        DRImageTextButton2[] menuBtns = new DRImageTextButton2[]{mBtnTextColor, mBtnTextBgColor, mBtnTextOutline, mBtnTextShadows, mBtnTextSizeRatio};
        mMenuBtns = new ArrayList<>();
        mMenuBtns.addAll(Arrays.asList(menuBtns));
        // Each button's tag decides which panel it opens in onBtnMenu and which button gets focus
        // in updateMenu.
        mBtnTextColor.setTag(MENU_OPTIONS.MENU_TEXT_COLOR);
        mBtnTextBgColor.setTag(MENU_OPTIONS.MENU_TEXT_BG_COLOR);
        mBtnTextOutline.setTag(MENU_OPTIONS.MENU_TEXT_OUTLINE);
        mBtnTextShadows.setTag(MENU_OPTIONS.MENU_TEXT_SHADOWS);
        mBtnTextSizeRatio.setTag(MENU_OPTIONS.MENU_TEXT_FONT_RATIO);

        // These are the panels updateMenu hides before showing the current one; the toggle row is
        // handled separately.
        View[] menuContents = new View[]{mContainerColorPicker, mOutlineControl, mContainerShadowMenu, mContainerSizeRatio};
        mMenuContents = new ArrayList<>();
        mMenuContents.addAll(Arrays.asList(menuContents));

        // Builds the selection row and table before anything reads them.
        reconfigureTextSelection();

        // The shadow panel lives in a child router on its container. The root is set only when
        // that router has none, so a router that already has a root keeps it.
        Router router = getChildRouter(mContainerShadowMenu);
        mShadowController = new TextStyleShadowController(null, new TextStyleShadowController.Delegate() {
            @Override
            public void onShadowOffsetChanging(TextStyleShadowController controller, float xRatio, float yRatio) {
                applyShadowOffset(xRatio, yRatio);
            }

            @Override
            public void onShadowOffsetChanged(TextStyleShadowController controller, float xRatio, float yRatio) {
                applyShadowOffset(xRatio, yRatio);
            }

            @Override
            public void onShadowRadiusChanging(TextStyleShadowController controller, float radius) {
                applyShadowRadius(radius);
            }

            @Override
            public void onShadowRadiusChanged(TextStyleShadowController controller, float radius) {
                applyShadowRadius(radius);
            }

            @Override
            public void onShadowColorChanged(TextStyleShadowController controller, ColorInfo color) {
                applyColor(color);
            }

            @Override
            public void onUseExtendedColorPicker(TextStyleShadowController controller) {
                openExtendedColorPicker();
            }
        });
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(mShadowController));
        }

        mOutlineControl.setDelegate(new TextStyleOutlineControl.Delegate() {
            @Override
            public void onOutlineColorChanged(TextStyleOutlineControl control, ColorInfo color) {
                applyColor(color);
            }

            @Override
            public void onOutlineWidthChanging(TextStyleOutlineControl control, float outlineWidth) {
                applyOutline(outlineWidth);
            }

            @Override
            public void onOutlineWidthChanged(TextStyleOutlineControl control, float outlineWidth) {
                applyOutline(outlineWidth);
            }

            @Override
            public void onUseExtendedColorPicker(TextStyleOutlineControl control) {
                openExtendedColorPicker();
            }
        });

        mRulerSizeRatio.setDelegate(new RulerView.Delegate() {
            @Override
            public void Ruler_willChangeValue(RulerView ruler) {

            }

            @Override
            public void Ruler_isChangingValue(RulerView ruler, float value) {
                // Both live and final ruler values apply the same percent-to-scale conversion.
                applyFontRatio(value / 100.0f);
            }

            @Override
            public void Ruler_didChangeValue(RulerView ruler, float value) {
                applyFontRatio(value / 100.0f);
            }
        });

        mColorSimple.setDelegate(new UIColorSimpleView.Delegate() {
            @Override
            public void onSelectColor(UIColorSimpleView view, ColorInfo colorInfo) {
                applyColor(colorInfo);
            }
        });
    }

    private void reconfigureTextSelection() {
        if (mLinearTextSelection != null) {
            mLinearTextSelection.removeAllViews();
        }

        // Rebuilt from the deco data's current text.
        String string = mDecoData.mAttrText.getText();
        mTextComps = VMTextHelper.splitText(string);

        // The table length equals the text length, and every flag starts false.
        mSelectionTable = new boolean[string.length()];
        Arrays.fill(mSelectionTable, false);

        mWordSelectBtns = new ArrayList<>();
        mCharSelectBtns = new ArrayList<>();
        int size = mTextComps.size();
        for (int ix = 0; ix < size; ++ix) {
            VMTextHelper.StringComp comp = mTextComps.get(ix);

            String subStr = comp.mSubString;
            int startIndex = comp.mStartIndex;

            // Add the word select button
            WordSelectButton button = new WordSelectButton(getActivity());
            button.setOnClickListener(mWordSelectListener);
            button.setTag(ix);
            mLinearTextSelection.addView(button);
            mWordSelectBtns.add(button);

            // Add the char select buttons
            for (int i = 0; i < comp.mLength; ++i) {
                CharButton charButton = new CharButton(getActivity());
                charButton.setChar(subStr.charAt(i));
                // The tag is the absolute index: for a word starting at 3, its second character
                // gets 4.
                charButton.setTag(startIndex + i);
                charButton.setOnClickListener(mCharSelectListener);
                mLinearTextSelection.addView(charButton);
                mCharSelectBtns.add(charButton);
            }
        }

        // A blank space COMP_SIZE * 3 wide follows the last character.
        ViewGroup emptyView = new FrameLayout(getActivity());
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(COMP_SIZE * 3, ViewGroup.LayoutParams.MATCH_PARENT));
        mLinearTextSelection.addView(emptyView);
    }

    private void updateTextSelection() {
        // Cancel-all takes the focus color while any character is selected.
        mBtnCancelAll.setColorFilter(isSomeSelected() ? ColorManager.Focus_Color : ColorManager.VimoBGColor2);

        for (int wordIx = 0; wordIx < mTextComps.size(); ++wordIx) {
            // A word button lights up only when every character of that word is selected.
            boolean isSelected = isWordSelected(wordIx);
            mWordSelectBtns.get(wordIx).setSelected(isSelected);
        }

        // mCharSelectBtns is read by table index, one button per entry, in character order.
        for (int i = 0; i < mSelectionTable.length; ++i) {
            boolean isSelected = mSelectionTable[i];
            mCharSelectBtns.get(i).setSelected(isSelected);
        }

        // Refreshes the panels so they reflect the new first selected character.
        updateMenu();
    }

    private VMTextAttribute getSelectedAttribute() {
        int selIndex = getFirstSelectedIndex();
        VMTextAttribute attr;

        if (selIndex < 0) {
            attr = mAttrText.getDefaultAttribute();
        } else {
            attr = mAttrText.getAttributeAt(selIndex);
        }

        return attr;
    }

    /**
     * Returns -1 when nothing is selected, which getSelectedAttribute turns into the default
     * attribute.
     */
    private int getFirstSelectedIndex() {
        int selIndex = -1;
        for (int i = 0; i < mSelectionTable.length; ++i) {
            if (mSelectionTable[i]) {
                selIndex = i;
                break;
            }
        }

        return selIndex;
    }

    /**
     * Indices come back in ascending order; the result is null, not an empty list, when nothing is
     * selected.
     */
    private List<Integer> collectSelectedIndices() {
        if (isNoneSelected()) {
            return null;
        }

        List<Integer> indices = new LinkedList<>();
        for (int i = 0; i < mSelectionTable.length; ++i) {
            if (mSelectionTable[i]) {
                indices.add(i);
            }
        }

        return indices;
    }

    /**
     * Also true for an empty table.
     */
    private boolean isAllSelected() {
        for (int i = 0; i < mSelectionTable.length; ++i) {
            if (!mSelectionTable[i]) {
                return false;
            }
        }

        return true;
    }

    private boolean isNoneSelected() {
        return !isSomeSelected();
    }

    private boolean isSomeSelected() {
        for (int i = 0; i < mSelectionTable.length; ++i) {
            if (mSelectionTable[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * A zero-length word counts as selected, since the loop never runs.
     */
    private boolean isWordSelected(int wordIx) {
        VMTextHelper.StringComp comp = mTextComps.get(wordIx);

        for (int i = comp.mStartIndex; i < comp.mStartIndex + comp.mLength; ++i) {
            if (!mSelectionTable[i]) {
                return false;
            }
        }

        return true;
    }

    private void selectAll(boolean isSelected) {
        for (int i = 0; i < mSelectionTable.length; ++i) {
            mSelectionTable[i] = isSelected;
        }
    }

    /**
     * A fully selected word is cleared; a partly or not selected word is fully selected. Example:
     * for a word at 3–4 with only 3 set, both end up set.
     */
    private void toggleWordSelectionAt(int wordIx) {
        VMTextHelper.StringComp comp = mTextComps.get(wordIx);
        boolean isSelected = !isWordSelected(wordIx);

        for (int i = comp.mStartIndex; i < comp.mStartIndex + comp.mLength; ++i) {
            mSelectionTable[i] = isSelected;
        }
    }

    /**
     * Flips one character; the word button follows in updateTextSelection.
     */
    private void toggleCharSelectionAt(int selIx) {
        mSelectionTable[selIx] = !mSelectionTable[selIx];
    }

    /**
     * Marker placed before each word in the selection row; tapping it selects or clears the whole
     * word.
     */
    public static class WordSelectButton extends DRFrameLayout {
        protected
        @BindView(R.id.iv_select)
        ImageView mIvSelect;


        public WordSelectButton(@NonNull Context context) {
            super(context);
        }

        @Override
        protected int getLayoutResourceId() {
            return R.layout.text_style_select_word;
        }

        @Override
        protected boolean hasLayoutResource() {
            return true;
        }

        @Override
        protected void getUIReferences() {
        }

        @Override
        protected void addEvent() {
        }

        @Override
        public void setSelected(boolean isSelected) {
            // Only recolors the icon; super is not called, so the View's own selected state stays
            // unchanged.
            mIvSelect.setColorFilter(isSelected ? ColorManager.Focus_Color : ColorManager.VimoTextColor);
        }
    }

    /**
     * One letter cell in the selection row; its tag is the letter's index in the text.
     */
    public static class CharButton extends DRFrameLayout {
        protected
        @BindView(R.id.container_main)
        ViewGroup mContainerMain;

        protected
        @BindView(R.id.tv_content)
        TextView mTvContent;


        public CharButton(@NonNull Context context) {
            super(context);
        }

        @Override
        protected int getLayoutResourceId() {
            return R.layout.text_style_select_char;
        }

        @Override
        protected boolean hasLayoutResource() {
            return true;
        }

        @Override
        protected void getUIReferences() {
        }

        @Override
        protected void addEvent() {
        }

        @Override
        public void setSelected(boolean isSelected) {
            // Shows selection by tinting the cell background; the View's own selected state stays
            // unchanged.
            mContainerMain.setBackgroundTintList(ColorStateList.valueOf(isSelected ? ColorManager.Focus_Color : ColorManager.VimoTextColor));
        }

        public void setChar(char character) {
            mTvContent.setText(String.valueOf(character));
        }
    }
}
