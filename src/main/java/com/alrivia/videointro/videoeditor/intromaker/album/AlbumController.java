/*
 * Shows a grid of device media and a horizontal, reorderable strip of picked items, then hands the
 * picks to a Delegate. configureUI loads media through AlbumManager, sizes a square grid and sets
 * up both RecyclerViews. Tapping a grid cell adds a copy of its item to mSelectedItemList, and a
 * long press previews it. Thumbnails and video durations load on two VLWorkQueues whose results
 * reach cells on the UI thread while the view exists. Strip thumbnails live in
 * mSelectedThumbnailCache keyed by media id. Done may show a warning dialog, which a stored flag
 * can skip, before calling onComplete.
 */
package com.alrivia.videointro.videoeditor.intromaker.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.introvd.base.utlisads.CrashAll;
import com.alrivia.videointro.videoeditor.intromaker.Answers.AnswersHelper;
import com.alrivia.videointro.videoeditor.intromaker.AppConfig;
import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.MediaPreviewController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.alrivia.videointro.videoeditor.intromaker.manager.DeviceManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.workqueue.VLWorkQueue;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimoutil.time.TimeConvert;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.DpConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumController extends BaseController {

    /**
     * Pixels taken off each grid cell's width, converted from 5 dp when the class loads.
     */
    private static final int PHOTO_SPACING = DpConverter.dpToPx(5);
    /**
     * Target physical width of one grid column. The screen's shorter side divided by this sets the
     * column count, e.g. a 3.0-inch side gives (int)(3.0 / 0.65) = 4 columns.
     */
    private static final float GRID_COLUMN_SIZE_IN_INCH = 0.65f;
    /**
     * Used instead on devices that DeviceManager reports as big screens, which gives fewer, wider
     * columns.
     */
    private static final float GRID_COLUMN_SIZE_IN_INCH_BIGDEVICE = 0.8f;

    private static final int MAX_CONCURRENT_THUMBNAIL_WORK = 4;
    /**
     * Concurrency limit for the duration queue. The thumbnail queue instead uses one worker per
     * available processor.
     */
    private static final int MAX_CONCURRENT_DURATION_WORK = 2;

    /**
     * Drag feedback in the selected strip: the dragged item scales to 110% after a 150 ms start
     * animation, and the device vibrates for 100 ms.
     */
    private static final int DragAnimationDuration = 150;
    private static final float DragAnimationScale = 1.1f;
    private static final int VibrateDuration = 100;

    //region bind_views
    @BindView(R.id.tv_current_album)
    protected TextView mTvCurrentAlbum;

    @BindView(R.id.recycler_items)
    protected RecyclerView mRecyclerThumbnails;

    @BindView(R.id.recycler_selected_list)
    protected RecyclerView mRecyclerSelectedList;

    @BindView(R.id.container_bottom_menu)
    protected ViewGroup mContainerBottomMenu;

    @BindView(R.id.btn_done)
    protected ImageButton mBtnDone;

    //endregion

    //region properties
    private boolean mMultiSelectAllowed = true;
    /**
     * Both are passed to AlbumManager when reloading and listing media. The Bundle constructor
     * leaves them at 0.
     */
    private int mMediaType = 0;
    private int mFilter = 0;
    /**
     * When true, the grid shows one extra blank cell at position 0, ahead of the media items.
     */
    private boolean mShowBlankItem = false;
    private AlbumManager.AlbumBucketInfo mCurrentAlbumItem;
    /**
     * Media of the current album shown in the grid; changeAlbumTo replaces the whole list.
     */
    private List<AlbumMediaItem> mItemList;
    private RecyclerView.Adapter mRecyclerAdapter;
    private CGSize mGridCellSize;
    private int mNumGridColumns;
    private AlbumMediaItem mBlankItem;
    private Delegate mDelegate = null;
    /**
     * Strip thumbnails keyed by media id, with one entry shared by every pick of the same id. Its
     * bitmaps are recycled when the last pick of that id is deleted and again in onDestroyView.
     */
    private Map<Long, Bitmap> mSelectedThumbnailCache;
    private VLWorkQueue mThumbnailWorkQueue;
    private VLWorkQueue mDurationWorkQueue;
    private SelectAdapter mSelectAdapter;
    /**
     * Ordered picks handed to the delegate. With multi-select on, each entry is a copy with its
     * own index, so one media item can appear several times.
     */
    private List<AlbumMediaItem> mSelectedItemList;
    /**
     * True from drag start until drag finish in the strip. It stops a finger release from opening
     * a preview.
     */
    private boolean mItemDragStart = false;
    /**
     * Next index given to a pick. It also serves as the strip's stable item id, so it only ever
     * grows.
     */
    private int mUniqueId = 0;
    //endregion

    //region Constructor

    public static final int CELL_TYPE_BLANK = 0;
    public static final int CELL_TYPE_MEDIA = 1;

    /**
     * Builds a picker from explicit options. The cache and both work queues are created here, so
     * they exist before any view is bound.
     */
    public AlbumController(int mediaType, int filter, boolean multiSelectAllowd, boolean showBlankItem, Delegate delegate) {
        super();
        mMediaType = mediaType;
        mFilter = filter;
        mMultiSelectAllowed = multiSelectAllowd;
        mShowBlankItem = showBlankItem;
        mDelegate = delegate;

        mSelectedThumbnailCache = new HashMap<>();
        int numCPUcore = Runtime.getRuntime().availableProcessors();
        mThumbnailWorkQueue = new VLWorkQueue(numCPUcore);
        mDurationWorkQueue = new VLWorkQueue(MAX_CONCURRENT_DURATION_WORK);
    }

    /**
     * Restore-path constructor. Options keep their field defaults (multi-select on, no blank cell,
     * type and filter 0) and no delegate is set.
     */
    public AlbumController(@Nullable Bundle args) {
        super(args);
        mSelectedThumbnailCache = new HashMap<>();
        mThumbnailWorkQueue = new VLWorkQueue(Runtime.getRuntime().availableProcessors());
        mDurationWorkQueue = new VLWorkQueue(MAX_CONCURRENT_DURATION_WORK);
    }
    //endregion

    //region LifeCycle
    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        // Analytics and the CrashAll call run only when this AppConfig flag is on.
        if (AppConfig.VLLO_TRACE_USER_ACTION) {
            AnswersHelper.currentContentView(AnswersHelper.ALBUM);
            CrashAll.loadAndshow(getActivity(), "show_album_controller");
        }

        configureUI();
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // Adapters are dropped and cached strip thumbnails are recycled because their views are
        // going away. The work queues keep running until onDestroy, and their callbacks check
        // isViewDestroyed before touching views.
        mRecyclerAdapter = null;
        mSelectAdapter = null;
        for (Bitmap bitmap : mSelectedThumbnailCache.values())
            if (null != bitmap) bitmap.recycle();
        mSelectedThumbnailCache.clear();

        AlbumManager.sharedManager().clear();
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // The delegate is dropped and pending work cancelled only when the controller itself is
        // destroyed, not merely its view.
        mDelegate = null;
        mThumbnailWorkQueue.cancelAll();
        mDurationWorkQueue.cancelAll();
        super.onDestroy();
    }
    //endregion

    //region cancel
    @Override
    public boolean handleBack() {
        // Back is always consumed: if no child router handles it, it is treated as cancel.
        if (super.handleBack())
            return true;
        onBtnCancel();
        return true;
    }

    @OnClick(R.id.btn_back)
    protected void onBtnCancel() {
        if(mDelegate != null) {
            mDelegate.onCancel(this);
        }
    }
    //endregion

    //region select_album
    @OnClick(R.id.container_btn_select_album)
    protected void onBtnSelectAlbum() {
        // Relies on mCurrentAlbumItem, which configureUI sets through changeAlbumTo. The picker
        // pops itself before switching albums, and cancelling just pops it.
        AlbumSelectionController albumSelectionController = new AlbumSelectionController(mCurrentAlbumItem.mDisplayName, new AlbumSelectionController.Delegate() {
            @Override
            public void onSelect(AlbumSelectionController controller, AlbumManager.AlbumBucketInfo album) {
                getRouter().popCurrentController();
                changeAlbumTo(album);
            }

            @Override
            public void onCancel(AlbumSelectionController controller) {
                getRouter().popCurrentController();
            }
        });

        getRouter()
                .pushController(RouterTransaction.with(albumSelectionController)
                        .pushChangeHandler(new VerticalChangeHandler(false))
                        .popChangeHandler(new VerticalChangeHandler()));
    }
    //endregion

    //region done
    @OnClick(R.id.btn_done)
    protected void onBtnGo() {
        doneSelection2();
    }

    //endregion

    //region configureUI
    private void configureUI() {
        mItemList = new ArrayList<AlbumMediaItem>();
        mSelectedItemList = new ArrayList<AlbumMediaItem>();

        float gridColumnSizeInch = (DeviceManager.shared().isBigScreenDevice()) ? GRID_COLUMN_SIZE_IN_INCH_BIGDEVICE : GRID_COLUMN_SIZE_IN_INCH;

        // The column count is the shorter side in inches over the column size, truncated, e.g. 3.0
        // / 0.65 = 4.6 gives 4.
        mNumGridColumns = (int) (DeviceManager.shared().getScreenMinSideInInch() / gridColumnSizeInch);
        // Cell width is the shorter side in pixels split across the columns, minus the spacing.
        // For example, 1080 px over 4 columns gives 270, and 5 dp at 3x density is 15, leaving 255
        // px square cells.
        float gridWidth = (DeviceManager.shared().getScreenMinSideInPx() / mNumGridColumns) - PHOTO_SPACING;
        mGridCellSize = CGSize.CGSizeMake(gridWidth, gridWidth);

        mBlankItem = new AlbumMediaItem();
        // media type 2 marks the blank item
        mBlankItem.mediaType = AlbumMediaItem.AlbumMediaType_Blank;

        // fetch media list
        AlbumManager.sharedManager().reload(getApplicationContext(), mMediaType, mFilter);

        AlbumManager.AlbumBucketInfo albumInfo = AlbumManager.sharedManager().albumForAll();
        mItemList = AlbumManager.sharedManager().getMediaList(albumInfo, mMediaType);

        // The done button and the strip exist only in multi-select mode. In single-select mode the
        // first tap finishes the selection.
        mContainerBottomMenu.setVisibility(mMultiSelectAllowed ? View.VISIBLE : View.GONE);
        mBtnDone.setVisibility(mMultiSelectAllowed ? View.VISIBLE : View.GONE);

        // Both adapters must exist before changeAlbumTo, which notifies mRecyclerAdapter, and
        // before updateMakeVideoBtn.
        configureGrid2();
        configureSelectedItemsUI();

        changeAlbumTo(AlbumManager.sharedManager().albumForAll());
        updateMakeVideoBtn();
    }

    private void configureGrid2() {
        mRecyclerThumbnails.setLayoutManager(new GridLayoutManager(getApplicationContext(), mNumGridColumns));

        mRecyclerAdapter = new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View itemView = inflater.inflate(R.layout.album_media_item_view, parent, false);
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                // Each cell is forced to the computed square size, which overrides the layout's
                // own dimensions.
                layoutParams.width = (int) mGridCellSize.width;
                layoutParams.height = (int) mGridCellSize.height;
                itemView.setLayoutParams(layoutParams);
                return new AlbumMediaItemViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final AlbumMediaItemViewHolder Holder = (AlbumMediaItemViewHolder) holder;
                // configureMediaItemCell returns the item actually shown, which is mBlankItem for
                // the leading blank cell, so both listeners act on that item.
                AlbumMediaItem mediaItem = configureMediaItemCell(Holder, position);
                Holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the blank cell adds mBlankItem to the selection, like a media
                        // item.
                        addAlbumItem(mediaItem);
                    }
                });

                Holder.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showPreview(mediaItem);
                        return true;
                    }
                });
            }

            @Override
            public int getItemCount() {
                // One extra position is added when the blank cell is shown. configureMediaItemCell
                // shifts the positions back by one.
                return mItemList.size() + (mShowBlankItem ? 1 : 0);
            }

            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
                super.onViewRecycled(holder);

                //if the view destroyed, we can't find viewByID, so skip this code
                if (isViewDestroyed()) return;

                AlbumMediaItemViewHolder itemHolder = (AlbumMediaItemViewHolder) holder;

                // Cancels the loads queued for this cell by their ids, because the holder is about
                // to show other content.
                if (null != mThumbnailWorkQueue)
                    mThumbnailWorkQueue.cancel(itemHolder.mThumbnailWorkID);
                if (null != mDurationWorkQueue)
                    mDurationWorkQueue.cancel(itemHolder.mDurationWorkID);

                itemHolder.recycle();
            }
        };

        mRecyclerThumbnails.setAdapter(mRecyclerAdapter);
    }

    /**
     * Maps an adapter position to the item it shows and configures the holder. It queues a
     * thumbnail load and, for videos whose duration is not loaded yet, a duration load. It returns
     * the item so the caller can attach listeners.
     */
    private AlbumMediaItem configureMediaItemCell(AlbumMediaItemViewHolder holder, int position) {
        AlbumMediaItem mediaItem;
        int itemIndex = position;

        //idx: 0   1    2    3    4
        // N = 5, show_blank_cell
        // cellidx: b   0    1    2    3
        if (mShowBlankItem) {
            if (position == 0) {
                holder.configure(CELL_TYPE_BLANK, mBlankItem, true);
                return mBlankItem;
            }
            // Shift past the blank cell: with it shown, position 3 displays mItemList index 2.
            itemIndex --;
        }

        mediaItem = mItemList.get(itemIndex);
        holder.configure(CELL_TYPE_MEDIA, mediaItem, false);
        // Placeholder shown until the async thumbnail arrives.
        holder.setImageDrawable(getResources().getDrawable(R.drawable.photo_album_default));

        // load thumbnail
        if (mediaItem.mThumbnailStatus == AlbumMediaItem.VALUE_NOT_READY
                || mediaItem.mThumbnailStatus == AlbumMediaItem.VALUE_READY) {
            holder.mThumbnailWorkID = loadThumbnail(mediaItem, new OnThumbnailLoaded() {
                @Override
                public void onThumbnailLoaded(AlbumMediaItem item, Bitmap bitmap) {
                    holder.setBitmap(bitmap);
                }
            }).getUniqueID();
        }

        // load duration
        if (mediaItem.mediaType == AlbumMediaItem.AlbumMediaType_Video) {
            switch (mediaItem.mDurationStatus) {
                case AlbumMediaItem.VALUE_READY: // loaded
                    holder.setDuration(mediaItem.duration);
                    break;

                case AlbumMediaItem.VALUE_UNAVAILABLE: // failed
                    holder.mDurationTv.setText(getResources().getString(R.string.common_error));
                    break;

                case AlbumMediaItem.VALUE_NOT_READY: // not loaded yet
                    // When the duration arrives, rebinding the position runs this method again,
                    // and it then takes the READY or UNAVAILABLE branch.
                    holder.mDurationWorkID = loadDuration(mediaItem, new OnDurationLoaded() {
                        @Override
                        public void onDurationLoaded(AlbumMediaItem item) {
                            mRecyclerAdapter.notifyItemChanged(position);
                        }
                    }).getUniqueID();
                    break;
            }
        }

        return mediaItem;
    }

    /**
     * Queues a decode at grid-cell size and returns the work item, so callers can keep its id for
     * cancellation. A failure or a null bitmap marks the item UNAVAILABLE, which stops later binds
     * from retrying. A success marks it READY and delivers the bitmap on the UI thread.
     */
    private ThumbnailWorkItem loadThumbnail(final AlbumMediaItem itemData, final OnThumbnailLoaded callback) {
        ThumbnailWorkItem work = new ThumbnailWorkItem(itemData, mGridCellSize, getApplicationContext().getContentResolver());
        mThumbnailWorkQueue.enqueue(work, new VLWorkQueue.VLWorkListener() {
            @Override
            public void onComplete(VLWorkQueue queue, VLWorkQueue.VLWorkItem item, int workResult) {
                //if the view destroyed, we can't find viewByID, so skip this code
                if (isViewDestroyed()) return;

                if (workResult != ThumbnailWorkItem.SUCCESS) {
                    itemData.mThumbnailStatus = AlbumMediaItem.VALUE_UNAVAILABLE;
                    return;
                }

                final ThumbnailWorkItem workItem = (ThumbnailWorkItem) item;
                final Bitmap result = workItem.getResult();
                if (null == result) {
                    itemData.mThumbnailStatus = AlbumMediaItem.VALUE_UNAVAILABLE;
                    return;
                }
                itemData.mThumbnailStatus = AlbumMediaItem.VALUE_READY;
                // The bitmap is posted to the UI thread, and the view check is repeated there
                // because the view can be destroyed in between.
                getActivity().runOnUiThread(() -> {
                    //if the view destroyed, we can't find viewByID, so skip this code
                    if (isViewDestroyed()) return;

                    if (null != callback)
                        callback.onThumbnailLoaded(itemData, result);
                });
            }

            @Override
            public void onCancel(VLWorkQueue queue, VLWorkQueue.VLWorkItem item) {

            }
        });
        return work;
    }

    /**
     * Unlike thumbnail loads, the status here is written and the callback posted even after the
     * view is gone. Only the UI step checks isViewDestroyed.
     */
    private DurationWorkItem loadDuration(final AlbumMediaItem itemData, final OnDurationLoaded callback) {
        DurationWorkItem item = new DurationWorkItem(itemData);
        mDurationWorkQueue.enqueue(item, new VLWorkQueue.VLWorkListener() {
            @Override
            public void onComplete(VLWorkQueue queue, VLWorkQueue.VLWorkItem item, int workResult) {
                itemData.mDurationStatus = (workResult == DurationWorkItem.SUCCESS) ? AlbumMediaItem.VALUE_READY : AlbumMediaItem.VALUE_UNAVAILABLE;

                getActivity().runOnUiThread(() -> {
                    //if the view destroyed, we can't find viewByID, so skip this code
                    if (isViewDestroyed()) return;

                    if (null != callback)
                        callback.onDurationLoaded(itemData);
                });
            }

            @Override
            public void onCancel(VLWorkQueue queue, VLWorkQueue.VLWorkItem item) {

            }
        });
        return item;
    }

    private void updateMakeVideoBtn() {
        // Done is dimmed, not disabled, when nothing is selected. doneSelection2 ignores taps
        // while the list is empty.
        boolean canActive = mSelectedItemList.size() > 0;
        mBtnDone.setAlpha(canActive ? 1f : VimoModuleConfig.Dim_Alpha);
    }

    //endregion

    //region AlbumMediaItemCell

    protected class AlbumMediaItemViewHolder extends RecyclerView.ViewHolder {

        //region bindviews

        @BindView(R.id.thumb_iv)
        protected ImageView mThumbnailIv;

        @BindView(R.id.duration_container)
        protected FrameLayout mDurationContainer;

        @BindView(R.id.duration_tv)
        protected TextView mDurationTv;

        @BindView(R.id.blank_tv)
        protected TextView mBlankTv;

        //endregion

        // common content
        private int mType;
        protected AlbumMediaItem mMediaItem;

        // ids of the pending work items
        public String mThumbnailWorkID;
        public String mDurationWorkID;

        private AlbumMediaItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Sets visibility for a blank or a media cell, then clears both work ids, so callers must
         * store any new ids after this call. isBlankItem only decides whether the blank label
         * shows; the strip passes false, which gives a plain black cell.
         */
        public void configure(int cellType, AlbumMediaItem item, boolean isBlankItem) {
            mType = cellType;
            mMediaItem = item;

            switch (mType) {
                case CELL_TYPE_BLANK:
                    mBlankTv.setVisibility(isBlankItem ? View.VISIBLE : View.GONE);
                    mDurationContainer.setVisibility(View.GONE);
                    mThumbnailIv.setVisibility(View.GONE);
                    itemView.setBackgroundColor(Color.BLACK);
                    break;

                case CELL_TYPE_MEDIA:
                    {
                        mBlankTv.setVisibility(View.GONE);
                        mThumbnailIv.setVisibility(View.VISIBLE);
                        itemView.setBackgroundColor(Color.TRANSPARENT);

                        if (mMediaItem.mediaType == AlbumMediaItem.AlbumMediaType_Video) {
                            mDurationContainer.setVisibility(View.VISIBLE);
                            setDuration(mMediaItem.duration);
                        }
                        else {
                            mDurationContainer.setVisibility(View.GONE);
                        }
                    }
                    break;
            }

            mThumbnailWorkID = null;
            mDurationWorkID = null;
        }

        public void setOnClickListener(View.OnClickListener clickListener) {
            itemView.setOnClickListener(clickListener);
        }

        public void setOnLongClickListener(View.OnLongClickListener clickListener) {
            itemView.setOnLongClickListener(clickListener);
        }

        public AlbumMediaItem getAlbumMediaItem() {
            return mMediaItem;
        }

        public void setBitmap(Bitmap bmp) {
            mThumbnailIv.setImageBitmap(bmp);
        }

        public void setImageDrawable(Drawable drawable) {
            mThumbnailIv.setImageDrawable(drawable);
        }

        public void setDuration(long duration) {
            // A duration of zero or less hides the text but keeps its space, and the text is still
            // set.
            mDurationTv.setVisibility((duration > 0) ? View.VISIBLE : View.INVISIBLE);
            mDurationTv.setText(TimeConvert.timeToStringMMSS(duration));
        }

        /**
         * Drops the listeners and the item, so a recycled holder keeps no reference to the old
         * item or its closures.
         */
        public void recycle() {
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);

            mMediaItem = null;

            mThumbnailWorkID = null;
            mDurationWorkID = null;
        }
    }

    //endregion

    //region async_interface()
    private interface OnThumbnailLoaded {
        public void onThumbnailLoaded(AlbumMediaItem item, Bitmap bitmap);
    }

    private interface OnDurationLoaded {
        public void onDurationLoaded(AlbumMediaItem item);
    }
    //endregion

    //region album_selection()
    private void changeAlbumTo(AlbumManager.AlbumBucketInfo album) {
        // The album's media list replaces mItemList and the whole grid rebinds. Selected items are
        // not affected.
        mCurrentAlbumItem = album;
        mItemList = AlbumManager.sharedManager().getMediaList(mCurrentAlbumItem, mMediaType);
        mTvCurrentAlbum.setText(mCurrentAlbumItem.mDisplayName);

        mRecyclerAdapter.notifyDataSetChanged();
    }

    //endregion

    //region select_complete

    public interface Delegate {
        public void onComplete(AlbumController controller, List<AlbumMediaItem> items);
        public void onCancel(AlbumController controller);
    }

    //endregion

    //region dragndrop_implementation
    private void configureSelectedItemsUI() {
        RecyclerViewDragDropManager dndManager = new RecyclerViewDragDropManager();
        // A drag begins on long press rather than on move, so a short tap still reaches the touch
        // listener that opens the preview.
        dndManager.setInitiateOnMove(false);
        dndManager.setInitiateOnLongPress(true);

        mRecyclerSelectedList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        mSelectAdapter = new SelectAdapter();
        // The manager wraps the adapter to run drags, while mSelectAdapter stays the one that is
        // notified directly.
        mRecyclerSelectedList.setAdapter(dndManager.createWrappedAdapter(mSelectAdapter));
        dndManager.attachRecyclerView(mRecyclerSelectedList);

        dndManager.setDraggingItemScale(DragAnimationScale);
        dndManager.setDragStartItemAnimationDuration(DragAnimationDuration);

    }

    public class SelectAdapter extends RecyclerView.Adapter<SelectViewHolder>
            implements DraggableItemAdapter<SelectViewHolder> {

        /**
         * Stable ids come from each pick's index, which is unique per pick, so duplicates of one
         * media item still get distinct ids.
         */
        SelectAdapter() {
            setHasStableIds(true);
        }

        @Override
        public long getItemId(int position) {
            return mSelectedItemList.get(position).index;
        }

        @NonNull
        @Override
        public SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.album_select_item_view, parent, false);

            // Cells are squares sized to the strip's current height.
            int viewSize = mRecyclerSelectedList.getHeight();
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = viewSize;
            layoutParams.height = viewSize;
            itemView.setLayoutParams(layoutParams);
            return new SelectViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull SelectViewHolder holder, int position) {
            final AlbumMediaItem item = mSelectedItemList.get(position);
            holder.configure(item);
        }

        @Override
        public int getItemCount() {
            return mSelectedItemList.size();
        }

        @Override
        public void onMoveItem(int fromPosition, int toPosition) {
            // Moves the entry in the backing list, so the delegate receives the list in its
            // reordered order.
            AlbumMediaItem item = mSelectedItemList.remove(fromPosition);
            mSelectedItemList.add(toPosition, item);
        }

        @Override
        public void onItemDragStarted(int position) {
            Vibrator vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null)
                vibrator.vibrate(VibrateDuration);
            // This flag stops the touch listener from opening a preview when the long press that
            // started the drag is released.
            mItemDragStart = true;
        }

        @Override
        public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
            mItemDragStart = false;
        }

        @Override
        public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
            return true;
        }

        @Override
        public boolean onCheckCanStartDrag(SelectViewHolder holder, int position, int x, int y) {
            return true;
        }

        @Override
        public ItemDraggableRange onGetItemDraggableRange(SelectViewHolder holder, int position) {
            // No range is given, and onCheckCanDrop accepts every position.
            return null;
        }
    }

    public class SelectViewHolder extends AbstractDraggableItemViewHolder {
        @BindView(R.id.item_view)
        protected ViewGroup mItemView;

        @BindView(R.id.delete_btn)
        protected ImageButton mDeleteBtn;

        private AlbumMediaItemViewHolder mItemViewHolder;
        private AlbumMediaItem mAlbumMediaItem;

        SelectViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Reuses the grid cell holder inside the strip cell for its thumbnail and duration
            // display, with the holder's own click handlers removed.
            mItemViewHolder = new AlbumMediaItemViewHolder(mItemView);
            mItemViewHolder.setOnClickListener(null);
            mItemViewHolder.setOnLongClickListener(null);

            // Consumes every touch event. A release opens the preview unless a drag has started.
            mItemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    if (!mItemDragStart && action == MotionEvent.ACTION_UP)
                        showPreview(mAlbumMediaItem);
                    return true;
                }
            });
        }

        @OnClick(R.id.delete_btn)
        protected void onBtnDelete() {
            // Disabled at once, so a second tap during the remove animation does nothing.
            // configure enables it again on rebind.
            mDeleteBtn.setEnabled(false);

            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            mSelectedItemList.remove(position);
            mSelectAdapter.notifyItemRemoved(position);

            // The thumbnail is freed only when no remaining pick shares this media id, because
            // duplicates share one cache entry.
            if (!isSelectedItem(mAlbumMediaItem)) {
                Bitmap thumbnail = mSelectedThumbnailCache.get(mAlbumMediaItem.id);
                mSelectedThumbnailCache.remove(mAlbumMediaItem.id);
                // The removed cell is still drawn while its remove animation runs.
                mItemViewHolder.setBitmap(null);
                if (thumbnail != null)
                    thumbnail.recycle();
            }

            updateMakeVideoBtn();
        }

        /**
         * Binds a pick to the strip cell. The thumbnail comes from the shared cache or, if it is
         * missing there, from a new load whose result is cached. Durations follow the same three
         * states as in the grid.
         */
        public void configure(AlbumMediaItem item) {
            mAlbumMediaItem = item;

            if (item != null) {
                if (item.mediaType == AlbumMediaItem.AlbumMediaType_Blank) {
                    // Blank picks display mBlankItem with its label hidden, which gives a black
                    // square.
                    mItemViewHolder.configure(CELL_TYPE_BLANK, mBlankItem, false);
                }
                else {
                    mItemViewHolder.configure(CELL_TYPE_MEDIA, mAlbumMediaItem, false);

                    if (mSelectedThumbnailCache.containsKey(item.id)) {
                        mItemViewHolder.setBitmap(mSelectedThumbnailCache.get(item.id));
                    }
                    else {
                        mItemViewHolder.setImageDrawable(getResources().getDrawable(R.drawable.photo_album_default));

                        if (mAlbumMediaItem.mThumbnailStatus != AlbumMediaItem.VALUE_UNAVAILABLE) {
                            loadThumbnail(mAlbumMediaItem, new OnThumbnailLoaded() {
                                @Override
                                public void onThumbnailLoaded(AlbumMediaItem item, Bitmap bitmap) {
                                    if (null != bitmap) {
                                        mSelectedThumbnailCache.put(item.id, bitmap);
                                        // The holder may have been rebound to another pick while
                                        // the load ran, so the bitmap is shown only if the item
                                        // still matches.
                                        if (mAlbumMediaItem == item)
                                            mItemViewHolder.setBitmap(bitmap);
                                    }
                                }
                            });
                        }
                    }
                }

                // duration
                if (mAlbumMediaItem.mediaType == AlbumMediaItem.AlbumMediaType_Video) {
                    switch (mAlbumMediaItem.mDurationStatus) {
                        case AlbumMediaItem.VALUE_READY: // loaded
                            mItemViewHolder.setDuration(mAlbumMediaItem.duration);
                            break;

                        case AlbumMediaItem.VALUE_UNAVAILABLE: // failed
                            mItemViewHolder.mDurationTv.setText(getResources().getString(R.string.common_error));
                            break;

                        case AlbumMediaItem.VALUE_NOT_READY: // not loaded yet
                            loadDuration(mAlbumMediaItem, new OnDurationLoaded() {
                                @Override
                                public void onDurationLoaded(AlbumMediaItem item) {
                                    // The position is looked up when the callback runs, because
                                    // drags and deletes can shift it.
                                    int position = getAdapterPosition();
                                    if (position != RecyclerView.NO_POSITION)
                                        mSelectAdapter.notifyItemChanged(position);
                                }
                            });
                            break;
                    }
                }
            }

            mDeleteBtn.setEnabled(true);
        }
    }

    private void addAlbumItem(AlbumMediaItem mediaItem) {
        // Single-select: the tapped item replaces any previous selection, is not copied, and
        // finishes the selection at once.
        if (!mMultiSelectAllowed) {
            mSelectedItemList.clear();
            mSelectedItemList.add(mediaItem);
            doneSelection2();
            return;
        }

        // Each pick is its own entry, so the same media picked twice keeps two indexes.
        mediaItem = mediaItem.copy();
        mediaItem.index = mUniqueId;
        mSelectedItemList.add(mediaItem);
        mUniqueId ++;

        mSelectAdapter.notifyItemInserted(mSelectedItemList.size() - 1);
        // Posted so the scroll and the button update run after the insertion is applied. The view
        // check covers the view being destroyed in between.
        mRecyclerSelectedList.post(() -> {
            if (isViewDestroyed()) return;
            mRecyclerSelectedList.smoothScrollToPosition(mSelectedItemList.size() - 1);
            updateMakeVideoBtn();
        });
    }

    /**
     * Does nothing when there are no picks. Otherwise, unless the never-ask flag is stored, a
     * warning dialog comes first: button 0 continues, button 1 also stores the flag, and
     * dismissing the dialog cancels.
     */
    private void doneSelection2() {
        if (mSelectedItemList.size() == 0)
            return;

        Boolean neverask = AppConfig.getBooleanConfigValue(getApplicationContext(), "NeverAskAgainDeleteOrgMedea", false);
        if (neverask) {
            doneSelection();
            return;
        }

        String title = getResources().getString(R.string.common_warning);
        String message = getResources().getString(R.string.album_warning_no_delete_org_media);
        String[] btnText = {getResources().getString(R.string.common_ok), getResources().getString(R.string.common_never_ask_again)};
        DialogController dialogController = new DialogController(title, message, btnText, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController controller, int idx) {
                getRouter().popController(controller);
                if (idx == 1)
                    AppConfig.setBooleanConfigValue(getApplicationContext(), "NeverAskAgainDeleteOrgMedea", true);

                doneSelection();
            }

            @Override
            public void onCancel(DialogController controller) {
                getRouter().popController(controller);
            }
        });

        getRouter().pushController(RouterTransaction.with(dialogController)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }

    private void doneSelection() {
        if (null != mDelegate) {
            // The delegate receives the live selection list itself.
            mDelegate.onComplete(this, mSelectedItemList);
        }
    }

    private void showPreview(AlbumMediaItem mediaItem) {
        // Blank items have no path to preview.
        if (mediaItem.mediaType == AlbumMediaItem.AlbumMediaType_Blank)
            return;
        int  mediaType = (mediaItem.mediaType == AlbumMediaItem.AlbumMediaType_Video) ? MediaPreviewController.TYPE_VIDEO : MediaPreviewController.TYPE_PHOTO;
        MediaPreviewController previewController = new MediaPreviewController(mediaType, mediaItem.path);
        getRouter().pushController(RouterTransaction.with(previewController)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }

    /**
     * Matches by media id rather than by pick index, so any remaining duplicate of the media
     * counts as selected.
     */
    private boolean isSelectedItem(AlbumMediaItem mediaItem) {
        for (AlbumMediaItem item : mSelectedItemList) {
            if (mediaItem.id == item.id)
                return true;
        }
        return false;
    }

    //endregion

    @Override
    protected int layoutResID() {
        return R.layout.controller_album;
    }
}
