/*
 * Runs a text-editing screen for whichever item a selection provider currently points at, while
 * the text and horizontal alignment themselves live behind a Delegate. On attach it loads the
 * item's text and alignment into the field and raises the soft keyboard. Each keystroke, alignment
 * tap and finish request goes back to the delegate with the current item index. A selection change
 * reloads the field. Keyboard height reports size mContainerKeyboard, and the mWillFinish flag
 * switches that sizing from grow-only to exact while the screen closes.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.siebeprojects.samples.keyboardheight.KeyboardHeightObserver;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider;
import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.editor.common.item_selection.ItemSelectionProvider;
import com.alrivia.videointro.videoeditor.intromaker.utils.DarinUtil;
import com.syletia.vimoutil.util.DpConverter;

public class TextEditController2 extends BaseController implements KeyboardHeightObserver {

    /**
     * Callbacks through which the host supplies and receives text and alignment for the item at
     * index ni; ni is -1 when no selection provider was given.
     */
    public interface Delegate {
        boolean TextEditView_useHAlignment(TextEditController2 pc, int ni);
        Layout.Alignment TextEditView_getHAlignment(TextEditController2 pc, int ni);
        void TextEditView_changedHAlignment(TextEditController2 pc, int ni, Layout.Alignment alignment);
        String TextEditView_getText(TextEditController2 pc, int ni);
        void TextEditView_changedText(TextEditController2 pc, int ni, int index, int before, int count, String newText);
        void TextEditView_onFinish(TextEditController2 pc);
    }
    private Delegate mDelegate = null;

    /**
     * Fixed 44 dp input-field height, converted to pixels once when the class loads.
     */
    private final static int HEIGHT_INPUT_FIELD = DpConverter.dpToPx(44);

    @BindView(R.id.container_addon) protected ViewGroup mContainerAddOn;
    @BindView(R.id.btn_h_align) protected ImageButton mBtnHAlign;
    @BindView(R.id.et_text) protected EditText mEtText;
    @BindView(R.id.container_keyboard) protected ViewGroup mContainerKeyboard;

    private KeyboardHeightProvider mKeyboardHeightProvider = null;
    /**
     * Last height given to the keyboard container; while editing it only grows (see
     * onKeyboardHeightChanged).
     */
    private int mKeyboardHeight = 0;
    private int mMenuAreaHeight = 0;

    private boolean mKeyboardShown = false;
    /**
     * Set while the screen is closing so keyboard height reports are applied exactly, letting the
     * container shrink; reset on each view bind.
     */
    private boolean mWillFinish = false;

    private ItemSelectionProvider mItemSelector = null;
    private InputMethodManager mImm;

    /**
     * Restore-path constructor: delegate, selector and height provider stay null, so every
     * delegate call is skipped, the current item is -1 and mMenuAreaHeight is 0.
     */
    public TextEditController2(@Nullable Bundle args) {
        super(args);
    }

    /**
     * Stores the collaborators without touching views. With availableHeight 1000 px and an input
     * field of 132 px, mMenuAreaHeight becomes 868, the floor for the keyboard container.
     */
    public TextEditController2(ItemSelectionProvider selector,
                               int availableHeight,
                               KeyboardHeightProvider provider,
                               Delegate delegate) {
        mDelegate = delegate;
        mItemSelector = selector;
        // minimum height of the keyboard area: the available height without the input field
        mMenuAreaHeight = availableHeight - HEIGHT_INPUT_FIELD;
        mKeyboardHeightProvider = provider;
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);
        mWillFinish = false;
        // Must be set here because onAttach calls showKeyboard, which uses it.
        mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        configureUI();
        addEvent();
        // Height reports start only once the views exist, since onKeyboardHeightChanged resizes
        // mContainerKeyboard.
        if (null != mKeyboardHeightProvider) mKeyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // Focuses the field and raises the keyboard, then update loads the current item's text and
        // puts the cursor at its end.
        showKeyboard(true);
        update();
    }
    @Override
    protected void onDetach(@NonNull View view) {
        showKeyboard(false);
        super.onDetach(view);
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // The flag is set before hiding, so the shrinking heights reported afterwards are applied
        // as-is instead of being held at the grow-only maximum.
        mWillFinish = true;
        showKeyboard(false);
        // The listener and both registrations are dropped before super, so no callback reaches
        // this controller after its views are released.
        mEtText.setOnEditorActionListener(null);
        if (null != mItemSelector) mItemSelector.setDelegate(null);
        if (null != mKeyboardHeightProvider) mKeyboardHeightProvider.setKeyboardHeightObserver(null);
        super.onDestroyView(view);
    }
    @Override
    protected void onDestroy() {
        // The controller keeps none of the host's objects once destroyed.
        mDelegate = null;
        mItemSelector = null;
        mKeyboardHeightProvider = null;
        super.onDestroy();
    }

    private void configureUI() {
        if (null != mItemSelector) {
            // Every selection change reloads alignment and text for the newly selected item.
            mItemSelector.setDelegate(new ItemSelectionProvider.Delegate() {
                @Override
                public void onSelectItem(ItemSelectionProvider sp, int newIndex) {
                    TextEditController2.this.update();
                }
            });
        }
    }
    private void addEvent() {
        mEtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != mDelegate) {
                    // Fires for user typing and also for the setText in updateText, so loading an
                    // item reports its text back to the delegate. s is the full new text; start,
                    // before and count mark the replaced span.
                    mDelegate.TextEditView_changedText(TextEditController2.this, getCurrentItem(), start, before, count, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Done IME action is consumed; other actions return false so the field's
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onBtnDone();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean handleBack() {
        // If the base class does not consume back, the delegate is told to finish. Back is
        // reported handled either way, so it never propagates past this screen.
        if(super.handleBack())
            return true;
        else {
            if (null != mDelegate) {
                mDelegate.TextEditView_onFinish(this);
            }
        }
        return true;
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_text_edit2;
    }

    @OnClick(R.id.btn_done)
    protected void onBtnDone() {
        // The keyboard is hidden before the delegate finishes the edit.
        showKeyboard(false);
        if (null != mDelegate) {
            mDelegate.TextEditView_onFinish(this);
        }
    }
    @OnClick(R.id.btn_h_align)
    protected void onBtnHAlign() {
        if (null != mDelegate) {
            // A tap cycles the current item's alignment from ALIGN_NORMAL to ALIGN_CENTER to
            // ALIGN_OPPOSITE and back. The new value is saved through the delegate, then read back
            // by updateAlignment to refresh the icon and field.
            if (mDelegate.TextEditView_useHAlignment(this, getCurrentItem())) {
                Alignment altNew = null;
                Alignment alt = mDelegate.TextEditView_getHAlignment(this, getCurrentItem());
                switch(alt) {
                    case ALIGN_NORMAL:
                        altNew = Alignment.ALIGN_CENTER;
                        break;
                    case ALIGN_CENTER:
                        altNew = Alignment.ALIGN_OPPOSITE;
                        break;
                    case ALIGN_OPPOSITE:
                        altNew = Alignment.ALIGN_NORMAL;
                        break;
                    default:
                        altNew = Alignment.ALIGN_CENTER;
                        break;
                }
                mDelegate.TextEditView_changedHAlignment(this, getCurrentItem(), altNew);
                updateAlignment();
            }
        }
    }

    @Override
    public void update() {
        super.update();
        // Skipped once the view is destroyed, since both steps touch bound views.
        if(!isViewDestroyed()) {
            updateAlignment();
            updateText();
        }
    }

    /**
     * Lets the host start closing: from here keyboard heights are applied exactly, and the
     * keyboard is hidden.
     */
    public void willFinish() {
        mWillFinish = true;
        showKeyboard(false);
    }

    /**
     * Replaces any previous add-on view with the given one; this does nothing before the views are
     * bound.
     */
    public void setAddOnView(View view) {
        if (null != mContainerAddOn) {
            mContainerAddOn.removeAllViews();
            mContainerAddOn.addView(view);
        }
    }

    private int getCurrentItem() {
        // Without a selector every delegate call receives -1.
        return (null != mItemSelector) ? mItemSelector.getCurrentItemIndex() : -1;
    }

    public void updateAlignment() {
        super.update();
        if(!isViewDestroyed()) {
            // The button is hidden when the delegate disables alignment for this item. Otherwise
            // the icon and the EditText follow the stored value, with NORMAL and OPPOSITE mapped
            // to view start and end so they follow layout direction.
            if ((null != mDelegate) && (mDelegate.TextEditView_useHAlignment(this, getCurrentItem()))) {
                mBtnHAlign.setVisibility(View.VISIBLE);
                //수평정렬, 왼쪽 / 가운데 / 오른쪽
                Alignment alt = mDelegate.TextEditView_getHAlignment(this, getCurrentItem());
                switch (alt) {
                    case ALIGN_NORMAL:
                        mBtnHAlign.setImageResource(R.drawable.text_h_align_left);
                        mEtText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                        break;
                    case ALIGN_CENTER:
                        mBtnHAlign.setImageResource(R.drawable.text_h_align_center);
                        mEtText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        break;
                    case ALIGN_OPPOSITE:
                        mBtnHAlign.setImageResource(R.drawable.text_h_align_right);
                        mEtText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                        break;
                }
            } else {
                mBtnHAlign.setVisibility(View.GONE);
            }
        }
    }

    private void updateText() {
        if (null != mDelegate) {
            String text = mDelegate.TextEditView_getText(this, getCurrentItem());
            // The cursor is placed after the last character so typing continues at the end.
            mEtText.setText(text);
            mEtText.setSelection(text.length());
        }
    }

    private void showKeyboard(boolean show) {
        mKeyboardShown = show;
        if (show) {
            mEtText.requestFocus();
            if ((null != mEtText.getText()) && (mEtText.getText().length() > 0)) mEtText.setSelection(mEtText.getText().length());// 마지막 글자 위치로 커서 이동
            // SHOW_FORCED asks for the keyboard even though the user did not tap the field.
            mImm.showSoftInput(mEtText, InputMethodManager.SHOW_FORCED);
        } else {
            // Hiding uses the field's window token, then the activity is returned to immersive
            // mode.
            mImm.hideSoftInputFromWindow(mEtText.getWindowToken(), 0);
            DarinUtil.enterImmersiveMode(getActivity());
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // While editing, the height only rises and never drops below mMenuAreaHeight: with a floor
        // of 868, reports of 0, 900 then 0 give 868, 900, 900. While finishing, each report is
        // taken as-is, so a final 0 collapses the container.
        if (mWillFinish) {
            mKeyboardHeight = height;
        } else {
            mKeyboardHeight = Math.max(Math.max(mKeyboardHeight, height), mMenuAreaHeight);
        }

        // Width fills the parent; height is the value just computed.
        mContainerKeyboard.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mKeyboardHeight));

    }
}
