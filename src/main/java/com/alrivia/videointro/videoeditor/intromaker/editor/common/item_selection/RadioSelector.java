/*
 * Builds a radio-button group from the item labels, one button per label, and turns a tap into a
 * new current index reported to the delegate. The group is built only for a non-empty list;
 * otherwise getView returns null. Each button carries its index as its tag and index + 1 as its
 * view id, and onClick and the initial check both rely on that pairing.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.common.item_selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.syletia.vimoutil.util.DpConverter;

public class RadioSelector extends ItemSelectionProvider implements View.OnClickListener {
    private final static int HORIZ_SPACE_DP = 5;

    private RadioGroup mMainView;

    public RadioSelector(Context context, String[] itemList, int iniItemIndex) {
        super(itemList, iniItemIndex);
        if (itemList != null && itemList.length > 0) {
            configureUI(context);
        }
    }

    @Override
    public RadioGroup getView() {
        return mMainView;
    }

    @Override
    public void onClick(View view) {
        // The tag was set to the button's index in configureUI, so unboxing it restores the item
        // index; it is stored before the delegate call so getCurrentItemIndex already returns the
        // new value there.
        mCurrentItemIndex = (int)view.getTag();
        mMainView.check(view.getId());
        if (mDelegate != null) {
            mDelegate.onSelectItem(this, mCurrentItemIndex);
        }
    }

    private void configureUI(Context context) {
        if (mItemList == null || mItemList.length == 0) {
            return;
        }

        mMainView = (RadioGroup)LayoutInflater.from(context).inflate(R.layout.common_radio_selector, null);

        // One params object is shared by every button: 5 dp on each side puts 10 dp between
        // neighbours.
        ViewGroup.LayoutParams params = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((RadioGroup.LayoutParams)params).leftMargin = DpConverter.dpToPx(HORIZ_SPACE_DP);
        ((RadioGroup.LayoutParams)params).rightMargin = DpConverter.dpToPx(HORIZ_SPACE_DP);

        // Button ids are index + 1 so that no button gets id 0
        for (int i=0;i<mItemList.length;i++) {
            RadioButton radioButton = createRadioButton(context, mItemList[i]);
            radioButton.setTag(i);
            radioButton.setId(i + 1);
            mMainView.addView(radioButton, i, params);
            radioButton.setOnClickListener(this);
        }

        // An initial index of -1 gives id 0, which matches no button, so none starts checked.
        mMainView.check(mCurrentItemIndex + 1);
    }

    private RadioButton createRadioButton(Context context, String btnLabel) {
        RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.common_radio_selector_button, null);
        radioButton.setText(btnLabel);
        return radioButton;
    }
}
