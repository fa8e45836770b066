/*
 * Feeds a RecyclerView with one cell per asset dictionary; each cell plays the asset's movie
 * through its own SWFController and shows lock and focus marks. The adapter tracks every bound
 * holder, so setPlaying can start or stop all visible movies at once and release can stop and
 * detach them. Recycled holders leave the set and lose their controller. Clicks report the cell's
 * index and asset to the OnItemClick given at construction.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.deco.decoAdd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.flagstone.transform.Movie;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPProduct;
import com.syletia.vimomodule.resourceManager.AssetCacheManager;
import com.syletia.vimomodule.resourceManager.AssetCommonAccess;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;

import java.util.HashSet;
import java.util.Set;

/**
 * Grid of deco assets (stickers, labels, templates) shared by the deco list views. Each cell
 * shows the asset's SWF movie, a lock mark when the asset is paid and not purchased, and a focus frame on
 * the selected cell.
 */
class DecoAssetGridAdapter extends RecyclerView.Adapter<DecoAssetGridAdapter.Holder> {

    interface OnItemClick {
        void onClickItem(int index, NSDictionary assetInfo);
    }

    private NSArray mAssets;
    /**
     * -1 means no cell shows the focus frame.
     */
    private int mSelectedIndex = -1;
    /**
     * Applied by each holder when it is bound, so cells that scroll in later follow the current
     * play state.
     */
    private boolean mPlaying = false;
    private final OnItemClick mOnItemClick;
    /**
     * Holders currently bound; a set, so rebinding a holder does not add it twice.
     */
    private final Set<Holder> mBoundHolders = new HashSet<>();

    DecoAssetGridAdapter(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    void setAssets(NSArray assets) {
        mAssets = assets;
        // New assets drop the old selection, since the index would point at a different asset.
        mSelectedIndex = -1;
        notifyDataSetChanged();
    }

    void setSelectedIndex(int index) {
        mSelectedIndex = index;
        // A full rebind redraws the focus frames; bound cells keep their controller because the
        // path is unchanged.
        notifyDataSetChanged();
    }

    /** Starts (true) or stops (false) the movies of every cell on screen and of cells bound later. */
    void setPlaying(boolean playing) {
        mPlaying = playing;
        for (Holder holder : mBoundHolders) {
            holder.applyPlaying();
        }
    }

    void release() {
        setPlaying(false);
        // After stopping, every bound cell's controller is detached and the set is emptied.
        for (Holder holder : mBoundHolders) {
            holder.mSwfView.setSwfController(null);
        }
        mBoundHolders.clear();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.deco_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The asset array must hold dictionaries; the cast fails otherwise.
        holder.bind(position, (NSDictionary) mAssets.objectAtIndex(position));
        mBoundHolders.add(holder);
    }

    @Override
    public void onViewRecycled(@NonNull Holder holder) {
        mBoundHolders.remove(holder);
        // Detaching here makes the next bind build a fresh controller, because bind rebuilds when
        // the view has none.
        holder.mSwfView.setSwfController(null);
    }

    @Override
    public int getItemCount() {
        return mAssets == null ? 0 : mAssets.count();
    }

    class Holder extends RecyclerView.ViewHolder {
        final SWFView mSwfView;
        final View mLock;
        final View mFocus;
        private String mMoviePath;

        Holder(View view) {
            super(view);
            mSwfView = view.findViewById(R.id.swf_view);
            mLock = view.findViewById(R.id.iv_lock);
            mFocus = view.findViewById(R.id.focus_view);
        }

        void bind(final int index, final NSDictionary assetInfo) {
            // Locked: a paid asset whose type the purchases do not unlock (as DecoData.isAvailable).
            boolean fAvail = !"Paid".equals(AssetCommonAccess.getSupportType(assetInfo))
                    || IAPProduct.shared().isAssetAvailableFromType(AssetCommonAccess.getType(assetInfo));
            mLock.setVisibility(fAvail ? View.GONE : View.VISIBLE);
            mFocus.setVisibility(index == mSelectedIndex ? View.VISIBLE : View.INVISIBLE);

            String path = DecoManagerFacade.getAssetFilePath(assetInfo);
            // The controller is rebuilt when the path is null, differs from the last one, or the
            // view has none, for example after recycling; rebinding the same asset keeps the
            // running movie.
            if (path == null || !path.equals(mMoviePath) || mSwfView.getSwfController() == null) {
                mMoviePath = path;
                // No path or no cached movie leaves the cell without a controller, and
                // applyPlaying then does nothing.
                Movie movie = path != null ? AssetCacheManager.INSTANCE.getMovieForAssetPath(path) : null;
                mSwfView.setSwfController(movie != null ? new SWFController(movie, null) : null);
                if (mSwfView.getSwfController() != null) {
                    mSwfView.getSwfController().setRepeat(true);
                    // New controllers loop and sit on frame 1 until applyPlaying decides whether
                    // they run.
                    mSwfView.getSwfController().gotoFrame(1);
                }
            }
            applyPlaying();

            // The index is fixed at bind time and reported as is.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClick.onClickItem(index, assetInfo);
                }
            });
        }

        void applyPlaying() {
            SWFController controller = mSwfView.getSwfController();
            if (controller == null) {
                return;
            }
            if (mPlaying) {
                controller.start();
            } else {
                // Stopping also rewinds to frame 1, so paused cells show the first frame.
                controller.stop();
                controller.gotoFrame(1);
            }
        }
    }
}
