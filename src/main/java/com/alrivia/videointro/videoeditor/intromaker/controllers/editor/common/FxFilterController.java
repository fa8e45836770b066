/*
 * Offers a filter picker with a strength ruler. A horizontal list shows a "none" entry followed by
 * each filter from the shared filter asset manager, and the ruler runs from 0 to 100 in steps of
 * 2. The selected list position lives in mCurrentIndex, which the adapter, item taps and
 * updateState all read and write. Taps and ruler moves reach the change hooks at the end as filter
 * names and 0 to 1 strengths. updateState reads the getter hooks to redraw the selection, ruler
 * and lock state.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dd.plist.NSDictionary;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPProduct;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.syletia.vimomodule.resourceManager.AssetCommonAccess;
import com.syletia.vimomodule.resourceManager.AssetFilterManager;

public class FxFilterController extends TimedControllerBase {
    private static final float MIN_STRENGTH = 0f;
    private static final float DEF_STRENGTH = 100.f;
    private static final float MAX_STRENGTH = 100.f;
    private static final float STEP_STRENGTH = 2.f;
    /**
     * Ruler values are percent; dividing by this gives the 0 to 1 strength passed to the hooks,
     * and multiplying turns a strength back into percent.
     */
    private static final float CONVERT_FACTOR = 100.f;


    @BindView(R.id.view_top_space)          protected ViewGroup mViewTopSpace;
    @BindView(R.id.btn_reset)               protected DRImageTextButton2 mBtnReset;
    @BindView(R.id.ruler_filter_strength)   protected RulerView mRulerStrength;               // strength in percent, divided by CONVERT_FACTOR before use
    @BindView(R.id.recycler_filters)        protected RecyclerView mRecyclerFilters;
    @BindView(R.id.container_lock_menu)     protected FrameLayout mLockContainer;
    @BindView(R.id.btn_done)                protected Button mBtnDone;

    protected RecyclerView.Adapter mRecyclerAdapter;

    /**
     * Height in pixels of the top spacer; it is applied only when the view is bound, so it must be
     * set before then.
     */
    protected int mTopSpace = 0;
    /**
     * Adapter position of the selected item, where 0 is the "none" entry; each cell's highlight is
     * computed from it.
     */
    protected int mCurrentIndex = 0;


    public FxFilterController() { }
    public FxFilterController(@Nullable Bundle args) { super(args); }

    @Override
    protected int layoutResID() { return R.layout.controller_submenu_filter; }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        // setup topSpace
        mViewTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTopSpace));

        // setup RulerView for strength
        mRulerStrength.setValueRange(MIN_STRENGTH, MAX_STRENGTH, DEF_STRENGTH, STEP_STRENGTH);
        initRecyclerView();
        mRulerStrength.setDelegate(new RulerView.Delegate() {
            @Override
            public void Ruler_willChangeValue(RulerView rulerView) { }

            @Override
            public void Ruler_isChangingValue(RulerView rulerView, float curValue) {
                // A ruler value of 40 reaches the hook as 0.4.
                onStrengthChanging(curValue / CONVERT_FACTOR);
            }

            @Override
            public void Ruler_didChangeValue(RulerView rulerView, float curValue) {
                onStrengthChanged(curValue / CONVERT_FACTOR);
            }
        });

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the refresh runs once, after the first
                // layout pass has sized the views.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                update();
            }
        });
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        update();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        mRulerStrength.destroy();
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updateState() {
        // Every step below touches bound views, so nothing runs once they are gone.
        if (isViewDestroyed())
            return;
        super.updateState();

        selectFilterAtIndex(getFilterIndex(curFilterName()));
        updateRuler();
        updateLockedUI();
    }


    public void updateLockedUI() {
        if (isViewDestroyed())
            return;
        updateLockDoneBtns();
        // Rebinding every cell reruns setData, which re-checks each item's free flag and the
        // purchase state for its lock icon.
        mRecyclerAdapter.notifyDataSetChanged();
    }


    @OnClick(R.id.btn_reset)
    protected void onBtnReset() { }

    @OnClick({ R.id.btn_done, R.id.btn_lock })
    protected void onBtnDoneOrLock() { }

    @OnClick(R.id.btn_cancel)
    protected void onBtnCancel() { }
    
    private void initRecyclerView() {
        mRecyclerAdapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item_view, parent, false);

                return new FilterItemViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                FilterItemViewHolder vh = (FilterItemViewHolder) holder;
                // Position 0 is the built-in "none" entry, passed as free so it shows no lock; any
                // other position p shows asset p - 1, treated as free unless its support type is
                // "Paid".
                if (position == 0) {
                    vh.setData("", getResources().getString(R.string.common_none), true);
                } else {
                    NSDictionary item = AssetFilterManager.shared().getAllAssetList().get(position - 1);
                    vh.setData(AssetCommonAccess.getName(item), AssetCommonAccess.getDisplayName(item), !AssetCommonAccess.getSupportType(item).equals("Paid"));
                }
            }

            @Override
            public int getItemCount() {
                // One more than the asset count, to make room for the "none" entry; with 5 filters
                // the list has 6 items.
                return AssetFilterManager.shared().getAllAssetList().size() + 1;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };

        mRecyclerFilters.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerFilters.setAdapter(mRecyclerAdapter);
        mRecyclerFilters.scrollToPosition(mCurrentIndex);
    }

    protected void updateRuler() {
        // Converts a 0 to 1 fraction back to ruler percent, so 0.75 becomes 75.
        mRulerStrength.setCurrentValue(curStrength() * CONVERT_FACTOR);
    }

    protected void updateLockDoneBtns() {
        boolean isLocked = isLocked();

        // lock, done
        mLockContainer.setVisibility(isLocked ? View.VISIBLE : View.GONE);
        mBtnDone.setVisibility(isLocked ? View.GONE : View.VISIBLE);
    }

    protected void selectFilterAtIndex(int index) {
        // Only a real change redraws. The old and new positions are each notified so setData
        // recomputes their highlight, then the list animates to the new one. Unlike a tap, this
        // path does not call onFilterChanged.
        if (mCurrentIndex != index) {
            mRecyclerAdapter.notifyItemChanged(mCurrentIndex);
            mCurrentIndex = index;
            mRecyclerAdapter.notifyItemChanged(mCurrentIndex);
            mRecyclerFilters.smoothScrollToPosition(mCurrentIndex);
        }
    }


    // position 0 is "none", so filter positions are shifted by one
    protected int getFilterIndex(String filterName) {
        // A null name, or one missing from the manager's name list, maps to the "none" entry.
        // Otherwise the index is shifted by one, so the name at index 1 becomes position 2.
        int found = filterName == null ? -1 : AssetFilterManager.shared().getAllFilterNames().indexOf(filterName);
        return found < 0 ? 0 : (found + 1);
    }

    /**
     * Getter hooks read by updateState and updateRuler: the current filter name, the strength as a
     * 0 to 1 fraction, and whether the locked UI shows.
     */
    protected String curFilterName() { return ""; }
    protected float curStrength() { return 1f; }
    protected boolean isLocked() { return true; }

    /**
     * onFilterChanged fires when a different item is tapped. onStrengthChanging fires during a
     * ruler drag and onStrengthChanged when the ruler reports the change done, each with a 0 to 1
     * strength.
     */
    protected void onFilterChanged(String filterName, String filterDisplayName) {}
    protected void onStrengthChanging(float strength) {}
    protected void onStrengthChanged(float strength) {}

    protected class FilterItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image)
        protected ImageView mIvImage;
        @BindView(R.id.iv_lock)
        protected ImageView mIvLock;
        @BindView(R.id.tv_name)
        protected TextView mTvName;

        /**
         * Name and display name from the last setData call, handed to onFilterChanged when this
         * cell is tapped.
         */
        private String mFilterName = null;
        private String mFilterDisplayName = null;


        private FilterItemViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are dropped once the view is gone, or when the cell is already
                    // selected.
                    if (isViewDestroyed())
                        return;

                    if (mCurrentIndex == getAdapterPosition())
                        return;

                    // The old and new positions are both redrawn so the highlight moves.
                    // mCurrentIndex must change in between so the second notify targets the tapped
                    // cell.
                    mRecyclerAdapter.notifyItemChanged(mCurrentIndex);

                    mCurrentIndex = getAdapterPosition();

                    mRecyclerAdapter.notifyItemChanged(mCurrentIndex);

                    onFilterChanged(mFilterName, mFilterDisplayName);
                }
            });
        }

        public void setData(String filterName, String filterDisplayName, boolean isfree) {
            this.mFilterName = filterName;
            this.mFilterDisplayName = filterDisplayName;

            mTvName.setText(filterDisplayName);
            // The highlight depends on mCurrentIndex at bind time, which is why selection changes
            // notify both affected positions.
            boolean isSelected = mCurrentIndex == getAdapterPosition();
            mTvName.setBackgroundColor(isSelected ? ColorManager.Focus_Color : ContextCompat.getColor(getApplicationContext(), R.color.black_translucent03));

            mIvImage.setImageResource(thumbResID(filterName));

            // The lock icon hides when the item is free or the all-features purchase is available.
            mIvLock.setVisibility((isfree || IAPProduct.shared().isProductAvailable("com.alrivia.videointro.videoeditor.intromaker.allfeatures")) ? View.GONE : View.VISIBLE);
        }

        private int thumbResID(String filterName) {
            // A name the filter manager accepts loads the drawable of the same name; anything else
            // falls back to a default thumbnail.
            if(AssetFilterManager.shared().checkFilterName(filterName))
                 return getResources().getIdentifier(filterName, "drawable", getApplicationContext().getPackageName());
            else
                return R.drawable.filter_fx_org;
        }
    }
}
