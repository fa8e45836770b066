/*
 * Shows sticker or label assets in a four-column grid through DecoAssetGridAdapter and passes taps
 * to a Listener. getUIReferences creates the adapter, so every other method that uses mAdapter
 * depends on it having run. showSticker fills the grid, hideSticker stops animation and empties
 * it, and destroy releases the adapter and drops the listener.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.deco.decoAdd;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;

/**
 * Grid of the sticker or label assets. A tap on a cell is passed to the listener while touch is
 * enabled.
 */
public class DecoStickerListView extends DRFrameLayout {

    public interface Listener {
        void onClickDecoItem(DecoStickerListView view, NSDictionary assetData);
    }

    private Listener mListener;
    private RecyclerView mRecyclerView;
    private DecoAssetGridAdapter mAdapter;

    public DecoStickerListView(@NonNull Context context) {
        super(context);
    }

    public DecoStickerListView(@NonNull Context context, @Nullable AttributeSet attrs) {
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
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mAdapter = new DecoAssetGridAdapter(new DecoAssetGridAdapter.OnItemClick() {
            @Override
            public void onClickItem(int index, NSDictionary assetInfo) {
                // While interaction is off or no listener is set, the tap is dropped completely
                // and the selection mark does not move either.
                if (!allowsInteraction() || mListener == null) {
                    return;
                }
                mAdapter.setSelectedIndex(index);
                mListener.onClickDecoItem(DecoStickerListView.this, assetInfo);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void addEvent() {
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** category: "sticker" (every sticker) or "label". */
    public void showSticker(String category) {
        // Only the exact string "label" picks labels. Any other value lists every sticker through
        // a null tag. category must not be null, since equals is called on it.
        mAdapter.setAssets(category.equals("label") ? DecoManagerFacade.Label_getList()
                : DecoManagerFacade.Sticker_getStickerForTag(null));
    }

    public void hideSticker() {
        // Playback is switched off before the assets are cleared.
        mAdapter.setPlaying(false);
        mAdapter.setAssets(null);
    }

    public void playSwf() {
        mAdapter.setPlaying(true);
    }

    public void stopSwf() {
        mAdapter.setPlaying(false);
    }

    /** Redraws the cells, e.g. lock marks after a purchase. */
    public void updateDecoUI() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The adapter is released and then detached. Clearing the listener afterwards makes any
        // later tap return early.
        mAdapter.release();
        mRecyclerView.setAdapter(null);
        mListener = null;
    }
}
