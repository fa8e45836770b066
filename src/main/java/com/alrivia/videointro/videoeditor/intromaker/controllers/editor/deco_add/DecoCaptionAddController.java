/*
 * Shows caption assets in a three-column grid, one section per caption pack, and lets the user try
 * one caption at a time on the video. Picking a cell builds deco data from the asset and removes
 * any earlier preview. It then inserts the new one into the project, the target layer and the
 * player, making it the edited deco. Done or a double tap hands the current preview and its asset
 * info to the delegate; cancel or back removes the preview first. A locked pack's header triggers
 * onPurchase, and update redraws the locks and buttons afterwards.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoLayer2;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPProduct;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.SectionedGridRecyclerViewAdapter2;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import java.io.InputStream;
import java.util.List;

/**
 * Editor panel for picking a caption, one section per caption pack. The picked caption is added
 * to the project, layer and player at once as a live preview. A locked pack's header asks the
 * delegate for the purchase flow.
 */
public class DecoCaptionAddController extends BaseController {

    /**
     * Callbacks to the owner of this panel; the controller never pops itself, so the delegate
     * decides what follows each of them.
     */
    public interface Delegate {
        /** byDoubleTap is true when the pick was confirmed by a double tap on the preview. */
        void onComplete(DecoCaptionAddController controller, DecoData data, NSDictionary representation, boolean byDoubleTap);

        /**
         * Called when a locked pack's section header is tapped.
         */
        void onPurchase(DecoCaptionAddController controller);

        /**
         * Called after the preview has been removed from project, layer and player.
         */
        void onCancel(DecoCaptionAddController controller);
    }

    /** Product that unlocks the paid caption packs. */
    private static final String PRODUCT_CAPTION = "com.syletia.caption";

    private Project mProject;
    private ComplexPlayerController mPlayer;
    private DecoLayer2 mDecoLayer;
    private Delegate mDelegate;

    /**
     * The preview deco, present in project, layer and player while non-null, and the asset it was
     * built from; both are null when nothing is picked.
     */
    private DecoData mCurrentDecoData = null;
    private NSDictionary mCurrentAssetInfo = null;

    /**
     * Pack names in display order; section n of the grid is pack mPackNames.get(n).
     */
    private List<String> mPackNames;
    private RecyclerView mRecyclerView;
    private View mBtnDone;
    private View mBtnLock;
    private SectionedGridRecyclerViewAdapter2 mSectionedAdapter;

    public DecoCaptionAddController(@Nullable Bundle args) {
        super(args);
    }

    public DecoCaptionAddController(Project project, ComplexPlayerController player, DecoLayer2 targetLayer, Delegate delegate) {
        mProject = project;
        mPlayer = player;
        mDecoLayer = targetLayer;
        mDelegate = delegate;
        mPackNames = DecoManagerFacade.Caption_getPackNameList();
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_deco_add_caption;
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mBtnDone = view.findViewById(R.id.btn_done);
        mBtnLock = view.findViewById(R.id.btn_lock);

        // Done and lock share one handler, so tapping lock still completes with the current pick;
        // data and representation are null when nothing was picked.
        View.OnClickListener done = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null)
                    mDelegate.onComplete(DecoCaptionAddController.this, mCurrentDecoData, mCurrentAssetInfo, false);
            }
        };
        mBtnDone.setOnClickListener(done);
        mBtnLock.setOnClickListener(done);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnCancel();
            }
        });

        // configureUI must come first, since update calls notifyDataSetChanged on the adapter it
        // creates.
        configureUI();
        update();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // The list is cut from the adapter before the adapter is released, so no further binding
        // reaches it.
        mRecyclerView.setAdapter(null);
        mSectionedAdapter.release();
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // Drops references to the editor objects; later delegate calls are skipped by the null
        // checks.
        mDelegate = null;
        mProject = null;
        mPlayer = null;
        mDecoLayer = null;
        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        // Child handling comes first; otherwise back acts as cancel and is always consumed.
        if (super.handleBack())
            return true;

        onBtnCancel();
        return true;
    }

    /** Refreshes the pack locks and the done/lock button, e.g. after a purchase. */
    @Override
    public void update() {
        // The adapter and buttons exist only while the view is bound.
        if (isViewDestroyed())
            return;

        mSectionedAdapter.notifyDataSetChanged();
        updateBottomMenu();
    }

    public void doneWithDoubleTap() {
        if (mDelegate != null)
            mDelegate.onComplete(this, mCurrentDecoData, mCurrentAssetInfo, true);
    }

    /** Drops the preview (the caller has already removed the deco itself). */
    public void cancelCurrentSelection() {
        // Only the fields are cleared, so the buttons fall back to the nothing-picked state with
        // done shown.
        mCurrentDecoData = null;
        mCurrentAssetInfo = null;
        updateBottomMenu();
    }

    private void onBtnCancel() {
        // The preview is removed before the delegate hears of the cancel, so the delegate sees a
        // project without it.
        clearSelectedDeco();

        if (mDelegate != null)
            mDelegate.onCancel(this);
    }

    private boolean isPackAvailable(String packName) {
        // A pack is open when its support type is exactly "Free" or the caption product is owned;
        // every other pack depends on that one product.
        return "Free".equals(DecoManagerFacade.Caption_getPackSupportType(packName))
                || IAPProduct.shared().isProductAvailable(PRODUCT_CAPTION);
    }

    private void selectDecoItem(NSDictionary assetInfo) {
        // An asset that yields no deco data leaves the earlier preview in place.
        OverlayDecoData decoData = (OverlayDecoData) DecoHelper.createDecoDataFromAsset(assetInfo);
        if (decoData == null)
            return;

        // Only one preview exists at a time: the old one is taken out before the new one goes in.
        clearSelectedDeco();

        // Starts at the playhead and lasts 5 seconds, or until the project ends if that is sooner.
        CMTime ctInsert = mPlayer.getCurrentTime();
        // Example: playhead at 8 s in a 10 s project gives min(5 s, 2 s), so the caption spans 8 s
        // to 10 s; at 1 s it spans 1 s to 6 s.
        decoData.setTimeRange(CMTimeRange.Make(ctInsert, CMTime.Min(CMTime.NewWithSeconds(5.0f, VimoModuleConfig.TIME_SCALE_NANO), CMTime.Sub(mProject.getDuration(), ctInsert))));
        decoData.setupInitialActionFrameWithAspectRatio(mProject.getAspectRatio());

        mCurrentAssetInfo = assetInfo;
        mCurrentDecoData = decoData;

        // The layer ID is set before the deco is added anywhere; then it goes into project, layer
        // and player in that order and becomes the deco being edited.
        decoData.setLayerID(mDecoLayer.getIdentifier());
        mProject.addDeco(decoData);
        mDecoLayer.addDeco(decoData);
        mPlayer.addDecoIfNeeded(decoData);
        mPlayer.setEditDeco(decoData);

        updateBottomMenu();
    }

    private void clearSelectedDeco() {
        // Undoes selectDecoItem in the same three places and clears the edit target; with nothing
        // picked it only resets the fields.
        if (mCurrentDecoData != null) {
            mProject.removeDeco(mCurrentDecoData, false);
            mDecoLayer.removeDeco(mCurrentDecoData);
            mPlayer.removeDeco(mCurrentDecoData);
            mPlayer.setEditDeco(null);
        }
        mCurrentDecoData = null;
        mCurrentAssetInfo = null;
    }

    /** Lock replaces done while the picked caption is not available. */
    private void updateBottomMenu() {
        // With nothing picked, done is shown; a caption whose isAvailable is false, such as one
        // from a locked pack, shows lock instead.
        boolean fAvail = mCurrentDecoData == null || mCurrentDecoData.isAvailable();
        mBtnLock.setVisibility(fAvail ? View.GONE : View.VISIBLE);
        mBtnDone.setVisibility(fAvail ? View.VISIBLE : View.GONE);
    }

    private void configureUI() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        mSectionedAdapter = new SectionedGridRecyclerViewAdapter2(mRecyclerView) {
            @Override
            public int numOfSections() {
                return mPackNames.size();
            }

            @Override
            public int numOfItemsInSection(int sectionNo) {
                // Asks DecoManagerFacade for the pack's asset list on every call rather than
                // caching it.
                return DecoManagerFacade.Caption_getAssetList(mPackNames.get(sectionNo)).count();
            }

            @Override
            public RecyclerView.ViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.caption_recycler_section, parent, false)) { };
            }

            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.caption_recycler_item, parent, false)) { };
            }

            @Override
            public void onBindSectionViewHolder(RecyclerView.ViewHolder holder, int sectionNo) {
                String packName = mPackNames.get(sectionNo);
                boolean fAvail = isPackAvailable(packName);
                TextView tvTitle = holder.itemView.findViewById(R.id.tv_section_title);
                tvTitle.setText(DecoManagerFacade.Caption_getPackDisplayName(packName));
                // Locked headers use the focus color and show the lock icon.
                tvTitle.setTextColor(fAvail ? Color.WHITE : ColorManager.Focus_Color);
                holder.itemView.findViewById(R.id.iv_lock).setVisibility(fAvail ? View.GONE : View.VISIBLE);
                // Available headers get a null listener, so a recycled header that was locked
                // stops asking for a purchase.
                holder.itemView.setOnClickListener(fAvail ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDelegate != null)
                            mDelegate.onPurchase(DecoCaptionAddController.this);
                    }
                });
            }

            @Override
            public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int sectionNo, int itemIndex) {
                // Items are looked up by pack and index at bind time.
                final NSDictionary assetInfo = DecoManagerFacade.Caption_getAssetInfo(mPackNames.get(sectionNo), itemIndex);
                ImageView ivThumb = holder.itemView.findViewById(R.id.iv_thumb);
                // Cleared first so a recycled cell never keeps the previous thumbnail when this
                // one is missing or fails to decode.
                ivThumb.setImageBitmap(null);
                String thumbPath = DecoManagerFacade.getAssetThumbPath(assetInfo);
                if (thumbPath != null) {
                    // Thumbnails come from the app's bundled assets; try-with-resources closes the
                    // stream even when decoding throws.
                    try (InputStream in = getApplicationContext().getAssets().open(thumbPath)) {
                        ivThumb.setImageBitmap(BitmapFactory.decodeStream(in));
                    } catch (Exception e) {
                        // no thumbnail: the cell stays empty but can still be picked
                    }
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cells of locked packs can be picked too; updateBottomMenu then swaps
                        // done for lock.
                        selectDecoItem(assetInfo);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mSectionedAdapter);
    }
}
