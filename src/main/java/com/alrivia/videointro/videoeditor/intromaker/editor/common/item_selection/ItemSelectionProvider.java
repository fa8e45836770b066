/*
 * Holds a list of labels and the index of the chosen one, and lets a subclass supply a view and
 * report picks through a Delegate; the base class stores the index but never calls the delegate
 * itself.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.common.item_selection;

import android.view.View;

public abstract class ItemSelectionProvider {
    public interface Delegate {
        void onSelectItem(ItemSelectionProvider itemSelectProvider, int selectedItemIndex);
    }

    protected String[] mItemList;
    protected int mCurrentItemIndex;

    protected Delegate mDelegate = null;

    /**
     * A null list or an index outside 0..length-1 leaves the index at -1, meaning nothing is
     * chosen; for example, index 3 on a three-item list gives -1, and getCurrentItem then returns
     * null.
     */
    public ItemSelectionProvider(String[] itemList, int iniItemIndex) {
        mItemList = itemList;
        if (itemList == null || iniItemIndex < 0 || iniItemIndex >= itemList.length) {
            mCurrentItemIndex = -1;
        } else {
            mCurrentItemIndex = iniItemIndex;
        }
    }

    public String[] getItemList() {
        return mItemList;
    }

    public int getCurrentItemIndex() {
        return mCurrentItemIndex;
    }

    public String getCurrentItem() {
        if (mItemList != null && mCurrentItemIndex >= 0 && mCurrentItemIndex < mItemList.length) {
            return mItemList[mCurrentItemIndex];
        }

        return null;
    }

    public void setDelegate(Delegate del) {
        mDelegate = del;
    }
    public Delegate getDelegate() {
        return mDelegate;
    }

    public View getView() {
        return null;
    }
}
