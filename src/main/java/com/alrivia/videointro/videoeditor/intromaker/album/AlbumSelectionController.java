/*
 * Shows the albums returned by AlbumManager, each row with its name, media count and a thumbnail
 * of its first item, and reports a tapped album or a cancel to a Delegate. Missing thumbnails are
 * loaded through a VLWorkQueue created with a limit of two. Each loaded bitmap is stored in a map
 * keyed by bucket ID, and its row is then refreshed with notifyItemChanged. Destroying the view
 * recycles and clears the cached bitmaps, while onDestroy cancels the queue and drops the
 * delegate.
 */
package com.alrivia.videointro.videoeditor.intromaker.album;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.workqueue.VLWorkQueue;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.DpConverter;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class AlbumSelectionController extends BaseController {
    @BindView(R.id.recycler_album_list) RecyclerView mRecyclerView;
    @BindView(R.id.tv_current_album) TextView mTvCurrentAlbumName;

    private String mCurrentAlbumName;

    private Delegate mDelegate;
    private RecyclerView.Adapter mRecyclerAdapter;

    private List<AlbumManager.AlbumBucketInfo> mAlbumItems;
    /**
     * Keyed by the cover item's bucketID, so each album holds at most one cached thumbnail;
     * entries are added only on the UI thread.
     */
    private Map<String, Bitmap> mBitmapCache;
    private VLWorkQueue mThumbnailWorkQueue;

    /**
     * 60dp converted to pixels once, used as both width and height of every requested thumbnail.
     */
    private static final int THUMBNAIL_SIZE = DpConverter.dpToPx(60);
    private static final int MAX_CONCURRENT_THUMBNAIL_WORK = 2;

    private CGSize mThumbnailSize;

    public interface Delegate {
        void onCancel(AlbumSelectionController controller);
        void onSelect(AlbumSelectionController controller, AlbumManager.AlbumBucketInfo albumItem);
    }

    /**
     * Both constructors set up the album list, work queue, thumbnail size and cache; only this one
     * sets the header name and the delegate.
     */
    public AlbumSelectionController(String currentAlbumName, Delegate delegate) {
        super();

        mCurrentAlbumName = currentAlbumName;
        mDelegate = delegate;
        mAlbumItems = AlbumManager.sharedManager().getBucketList(AlbumManager.TYPE_ALL);
        mThumbnailWorkQueue = new VLWorkQueue(MAX_CONCURRENT_THUMBNAIL_WORK);
        mThumbnailSize = CGSize.CGSizeMake(THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        mBitmapCache = new Hashtable<>();
    }

    /**
     * mCurrentAlbumName and mDelegate stay null here, so the header gets null text and the cancel
     * and select handlers, which check for a null delegate, do nothing.
     */
    public AlbumSelectionController(@Nullable Bundle args) {
        super(args);
        mAlbumItems = AlbumManager.sharedManager().getBucketList(AlbumManager.TYPE_ALL);
        mThumbnailWorkQueue = new VLWorkQueue(MAX_CONCURRENT_THUMBNAIL_WORK);
        mThumbnailSize = CGSize.CGSizeMake(THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        mBitmapCache = new Hashtable<>();
    }

    /**
     * Fills the header and attaches a vertical list with a fresh adapter each time a view is
     * bound.
     */
    @Override protected void onViewBound(View view) {
        super.onViewBound(view);
        mTvCurrentAlbumName.setText(mCurrentAlbumName);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        createRecyclerAdapter();
    }

    /**
     * Recycles every cached bitmap before clearing the map, so a rebuilt view starts empty and
     * loads its thumbnails again; late work callbacks check isViewDestroyed before touching the
     * cache.
     */
    @Override protected void onDestroyView(@NonNull View view) {
        for(Bitmap bp : mBitmapCache.values()) {
            if(bp != null) {
                bp.recycle();
            }
        }
        mBitmapCache.clear();
        super.onDestroyView(view);
    }

    /**
     * The queue is cancelled and nulled here, so no thumbnail load may be started after this.
     */
    @Override protected void onDestroy() {
        mDelegate = null;
        mThumbnailWorkQueue.cancelAll();
        mThumbnailWorkQueue = null;
        super.onDestroy();
    }

    private void createRecyclerAdapter() {
        mRecyclerAdapter = new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.album_list_item_view, viewGroup, false);
                return new AlbumItemViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
                AlbumItemViewHolder holder = (AlbumItemViewHolder)viewHolder;
                AlbumManager.AlbumBucketInfo bucket = mAlbumItems.get(position);

                // For item count.
                List<AlbumMediaItem> mediaList = AlbumManager.sharedManager().getMediaList(bucket, AlbumManager.TYPE_ALL);

                // Fetch first media item in bucket.
                AlbumMediaItem mediaItem = AlbumManager.sharedManager().getFirstMediaItem(bucket, AlbumManager.TYPE_ALL);

                // Get thumbnail.
                Bitmap thumbnailBitmap = null;
                if(mediaItem != null) {
                    // Looks up by bucketID, the same key used when a loaded bitmap is stored.
                    thumbnailBitmap = mBitmapCache.get(mediaItem.bucketID);
                }
                holder.setData(bucket, mediaList.size(), thumbnailBitmap);

                // Load thumbnail in background.
                if (thumbnailBitmap == null && mediaItem != null && mediaItem.mThumbnailStatus != AlbumMediaItem.VALUE_UNAVAILABLE) {
                    loadThumbnailInBackground(mediaItem, position);
                }
            }

            @Override public int getItemCount() {
                return mAlbumItems.size();
            }
        };
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    /**
     * Wired to the cancel container; ignored when no delegate is set.
     */
    @OnClick(R.id.container_btn_cancel) protected void onBtnCancel() {
        if (mDelegate != null) {
            mDelegate.onCancel(this);
        }
    }

    /**
     * mAlbumItem is replaced on every bind, so the click listener, set once in the constructor,
     * reports the bucket currently shown in this row.
     */
    protected class AlbumItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image) protected ImageView mIvImage;
        @BindView(R.id.tv_name) protected TextView mTvName;
        @BindView(R.id.tv_count) protected TextView mTvCount;

        private AlbumManager.AlbumBucketInfo mAlbumItem;

        private AlbumItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onSelect(AlbumSelectionController.this, mAlbumItem);
                    }
                }
            });
        }

        public void setData(AlbumManager.AlbumBucketInfo albumItem, int imageCountInBucket, @Nullable Bitmap thumbnailBitmap) {
            mAlbumItem = albumItem;
            mTvName.setText(mAlbumItem.mDisplayName);
            mTvCount.setText(String.valueOf(imageCountInBucket));
            if (thumbnailBitmap != null) {
                mIvImage.setImageBitmap(thumbnailBitmap);
            } else {
                mIvImage.setImageResource(R.drawable.photo_album_default);
            }
        }
    }

    /**
     * position is captured when the work is queued and is the row refreshed when it finishes. A
     * failed result marks the item unavailable, so later binds stop queuing it. A successful
     * result marks it ready, then posts the cache update and the row refresh to the UI thread.
     */
    private void loadThumbnailInBackground(AlbumMediaItem itemData, int position) {
        ThumbnailWorkItem workItem = new ThumbnailWorkItem(itemData, mThumbnailSize, getApplicationContext().getContentResolver());

        mThumbnailWorkQueue.enqueue(workItem, new VLWorkQueue.VLWorkListener() {
            @Override public void onComplete(VLWorkQueue workQueue, VLWorkQueue.VLWorkItem item, int result) {
                if (isViewDestroyed()) return;
                if (result != ThumbnailWorkItem.SUCCESS) {
                    itemData.mThumbnailStatus = AlbumMediaItem.VALUE_UNAVAILABLE;
                } else {
                    itemData.mThumbnailStatus = AlbumMediaItem.VALUE_READY;

                    getActivity().runOnUiThread(() -> {
                        // Checked again because the view can be destroyed between posting this
                        // block and its run.
                        if (isViewDestroyed()) return;
                        Bitmap resultBitmap = ((ThumbnailWorkItem)item).getResult();
                        // A successful run can still give a null bitmap, for example when
                        // MediaStore has no video thumbnail; then nothing is cached and the row
                        // keeps the default image.
                        if (resultBitmap != null) {
                            mBitmapCache.put(itemData.bucketID, resultBitmap);
                            mRecyclerAdapter.notifyItemChanged(position);
                        }
                    });
                }
            }

            @Override public void onCancel(VLWorkQueue workQueue, VLWorkQueue.VLWorkItem item) { }
        });
    }

    @Override protected int layoutResID() {
        return R.layout.controller_album_selection;
    }
}
