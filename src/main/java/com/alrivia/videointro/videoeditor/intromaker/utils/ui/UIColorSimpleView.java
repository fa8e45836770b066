/*
 * Shows a horizontal strip of square color swatches: a default color first, labelled "Default",
 * then each color held by ColorHistoryManager's shared instance, in index order. The adapter is
 * built only after the view's first global layout, because every cell takes its size from the
 * recycler's height. Tapping a swatch hands a copy of its color to the Delegate. update() redraws
 * the strip after the history or the default changes, and does nothing before the adapter exists.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorHistoryManager;
import com.syletia.vimomodule.utils.ColorInfo;

public class UIColorSimpleView extends DRFrameLayout {

    //vars
    private ColorInfo mDefaultColor;

    //ui
    @BindView(R.id.recycler_recent_colors) protected RecyclerView mRecyclerColors;
    private RecyclerView.Adapter mRecyclerAdapter;
    private Delegate mDelegate;

    //------------------------------------------------------------------------------------------------
    public UIColorSimpleView(@NonNull Context context) {
        super(context);
    }

    public UIColorSimpleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UIColorSimpleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UIColorSimpleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // ================================================= DELEGATE ===============================================
    public interface Delegate {

        /**
         * Receives a copy of the tapped color, so changing it affects neither the stored default
         * nor the cell.
         */
        void onSelectColor(UIColorSimpleView uiColorSimpleView, ColorInfo colorInfo);
    }

    // ================================================= LIFE CYCLE ==============================================
    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.ui_color_recents2;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Black stays the first cell's color until setDefaultColor replaces it.
        mDefaultColor = ColorInfo.BLACK();
    }

    @Override
    protected void getUIReferences() {

    }

    @Override
    protected void addEvent() {
        // the recycler cells are sized by the view's height, so wait for the first layout
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the adapter is built once, not again on every
                // later layout pass.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                configureRecyclerView();
            }
        });
    }

    // ================================================= DELEGATE METHODS ==============================================
    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    // ================================================= SETTER & GETTER ==============================================
    public void setDefaultColor(ColorInfo colorInfo) {
        // Copied so later changes to the caller's object do not alter the first cell.
        mDefaultColor = colorInfo.copy();
        update();
    }

    // ================================================ METHODS ==============================================
    public void update() {
        // Before the first layout there is no adapter, so the call is ignored; the adapter built
        // later reads the current default anyway.
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }


    // ================================================ PRIVATE METHODS ==============================================
    private void configureRecyclerView() {
        mRecyclerAdapter = new RecyclerView.Adapter() {

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_view_color_cell, parent, false);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // The parent is the already laid-out recycler, so its height is known; a strip 60
                // pixels tall gives 60 by 60 cells.
                int recyclerHeight = parent.getHeight();
                // Both branches set width and height to the recycler height, so every cell stays
                // square.
                if (params == null) {
                    params = new ViewGroup.LayoutParams(recyclerHeight, recyclerHeight);
                }
                else {
                    params.width = recyclerHeight;
                    params.height = recyclerHeight;
                }
                view.setLayoutParams(params);
                return new ColorItemViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ColorInfo colorInfo;
                String subStr;
                // Position 0 always shows the default color; later positions shift back by one
                // into the history, so with 3 history colors position 3 shows index 2.
                if (position == 0) {
                    colorInfo = mDefaultColor;
                    subStr = "Default";
                }
                else {
                    colorInfo = ColorHistoryManager.shared().getColorAtIndex(position - 1);
                    subStr = null;
                }
                ((ColorItemViewHolder)holder).setData(colorInfo, subStr);
            }

            @Override
            public int getItemCount() {
                // One more than the history size for the default cell, so an empty history still
                // shows a single cell.
                return ColorHistoryManager.shared().count() + 1;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };

        // Not reversed, so the default cell sits at the start of the strip.
        mRecyclerColors.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRecyclerColors.setAdapter(mRecyclerAdapter);
    }


    protected class ColorItemViewHolder extends RecyclerView.ViewHolder {

        //vars
        private ColorInfo mColorInfo;

        //ui
        @BindView(R.id.view_color) protected View mViewColor;
        @BindView(R.id.tv_desc) protected TextView mTvDesc;

        private ColorItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.view_color)
        protected void onBtnColor() {
            // Without a delegate, a tap does nothing.
            if (mDelegate != null) {
                mDelegate.onSelectColor(UIColorSimpleView.this, mColorInfo.copy());
            }
        }

        public void setData(ColorInfo colorInfo, String description) {
            // Copied so the holder keeps its own value, independent of the object it was given.
            mColorInfo = colorInfo.copy();
            // A non-ARGB color clears the swatch background, so no color from an earlier bind of
            // this recycled holder remains.
            if (colorInfo.isARGB()) {
                mViewColor.setBackgroundColor(colorInfo.getARGBColor());
            }
            else {
                mViewColor.setBackground(null);
            }
            if (description != null) {
                mTvDesc.setVisibility(VISIBLE);
                mTvDesc.setText(description);
            }
            else {
                mTvDesc.setVisibility(GONE);
            }
        }
    }

}
