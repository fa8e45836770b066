/*
 * Lists template assets in one horizontal row through DecoAssetGridAdapter, loading the template
 * list while the views are set up. While interaction is allowed, a tap marks the cell and then
 * calls the Listener if one is set. selectedItemAtIndex marks a cell from code and scrolls to it.
 * show and hide only change visibility.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.deco.decoAdd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;

/**
 * Horizontal list of the template assets, with the current template marked.
 */
public class DecoTemplateListView extends DRFrameLayout {

    public interface Listener {
        void onClickTemplateItem(DecoTemplateListView view, NSDictionary template);
    }

    private Listener mListener;
    private RecyclerView mRecyclerView;
    private DecoAssetGridAdapter mAdapter;

    public DecoTemplateListView(@NonNull Context context) {
        super(context);
    }

    public DecoTemplateListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.deco_list_view;
    }

    @Override
    protected void getUIReferences() {
        mRecyclerView = findViewById(R.id.recycler_items);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new DecoAssetGridAdapter(new DecoAssetGridAdapter.OnItemClick() {
            @Override
            public void onClickItem(int index, NSDictionary assetInfo) {
                if (!allowsInteraction()) {
                    return;
                }
                // Unlike the sticker grid, the mark moves even when no listener is set.
                mAdapter.setSelectedIndex(index);
                if (mListener != null) {
                    mListener.onClickTemplateItem(DecoTemplateListView.this, assetInfo);
                }
            }
        });
        // The assets are set before the adapter is attached to the RecyclerView.
        mAdapter.setAssets(DecoManagerFacade.Template_getList());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void addEvent() {
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    public void playSwf() {
        mAdapter.setPlaying(true);
    }

    public void stopSwf() {
        mAdapter.setPlaying(false);
    }

    /** Marks the template at index (-1 marks none). */
    public void selectedItemAtIndex(int index) {
        mAdapter.setSelectedIndex(index);
        // A negative index only clears the mark, because -1 is not a position that can be scrolled
        // to.
        if (index >= 0) {
            mRecyclerView.scrollToPosition(index);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The adapter is released and detached. The listener field is left as it is.
        mAdapter.release();
        mRecyclerView.setAdapter(null);
    }
}
