/*
 * Lets the user pick a text decoration from a two-column sectioned grid and previews the pick live
 * in the project, layer and player before the delegate decides its fate. The grid shows either one
 * "recents" section or one section per asset pack, chosen by the current mode, which is shared
 * across instances through a static field. Tapping a cell builds a text deco at the playhead,
 * replaces any earlier preview, and swaps the done button for a lock button when the deco is not
 * available. Done, lock and double tap report the current pick to the delegate. Cancel and back
 * first remove the preview and then report cancellation. The grid is built only after the first
 * layout, because the cell width used for thumbnails comes from the measured list width.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.alrivia.videointro.videoeditor.intromaker.Answers.AnswersHelper;
import com.alrivia.videointro.videoeditor.intromaker.AppConfig;
import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoLayer2;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPProduct;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.alrivia.videointro.videoeditor.intromaker.manager.TextRecentsManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.SectionedGridRecyclerViewAdapter2;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.resourceManager.AssetPackAccess;
import com.syletia.vimomodule.resourceManager.AssetTextManager;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import java.util.ArrayList;
import java.util.List;

/**
 * The four-argument constructor is the one that sets project, player, layer and delegate. With the
 * Bundle constructor these stay null, and selection or cancel with a current deco would fail.
 */
public class DecoTextAddController extends BaseController {

    /**
     * Every callback passes the controller itself, so the host can tell which instance is
     * reporting.
     */
    public interface Delegate {
        void onPurchase(DecoTextAddController controller);

        /**
         * decoData is already inserted into the project, layer and player when this is called.
         * assetInfo is the dictionary the deco was built from.
         */
        void onComplete(DecoTextAddController controller, DecoData decoData, NSDictionary assetInfo, boolean byDoubleTap);

        void onCancel(DecoTextAddController controller);
    }

    private Project mProject = null;
    private ComplexPlayerController mPlayer = null;
    private Delegate mDelegate = null;

    /**
     * Set together with mCurrentDecoData by setSelectedDeco and cleared together by
     * clearSelectedDeco. The item click listener also assigns it just before selecting.
     */
    private NSDictionary mCurrentAssetInfo = null;
    private DecoData mCurrentDecoData = null;

    private DecoLayer2 mDecoLayer;

    /**
     * Static, so it outlives this controller. A controller created later opens in whichever tab
     * was chosen last in the process.
     */
    private static SELECT_MODE gLastMode = SELECT_MODE.SELECT_TEMPLATES;
    private SELECT_MODE mCurMode;

    private enum SELECT_MODE {
        SELECT_RECENTS,
        SELECT_TEMPLATES
    }

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    @BindView(R.id.btn_recents) protected DRImageTextButton2 mBtnRecents;
    @BindView(R.id.btn_templates) protected DRImageTextButton2 mBtnTemplates;

    @BindView(R.id.btn_lock) protected View mBtnLock;
    @BindView(R.id.btn_done) protected ImageButton mBtnDone;

    private NSArray mAssetPackages;
    /**
     * Holds the item count of each pack, at the same index as mAssetPackages. The adapter reads
     * section sizes from here instead of re-reading each pack's asset list.
     */
    private List<Integer> mNumItemsInPackage;
    private int mCellWidth;

    public DecoTextAddController(@Nullable Bundle args) {
        super(args);
    }

    public DecoTextAddController(Project project, ComplexPlayerController player, DecoLayer2 decoLayer, Delegate delegate) {
        this.mProject = project;

        this.mPlayer = player;

        this.mDecoLayer = decoLayer;
        this.mDelegate = delegate;

        this.mCurMode = gLastMode;

        // The pack list is read once here. Later changes to it are not seen by this controller,
        // and section indexes stay aligned with mNumItemsInPackage.
        this.mAssetPackages = AssetTextManager.shared().getPackageList();
        this.mNumItemsInPackage = new ArrayList<Integer>(mAssetPackages.count());

        for (int i = 0; i < mAssetPackages.count(); i++) {
            NSDictionary packInfo = (NSDictionary) mAssetPackages.objectAtIndex(i);
            int numItems = AssetPackAccess.getAssetList(packInfo).count();
            mNumItemsInPackage.add(numItems);
        }
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_deco_add_text;
    }

    @Override
    protected void onViewBound(@NonNull final View view) {
        super.onViewBound(view);

        if (AppConfig.VLLO_TRACE_USER_ACTION) {
            AnswersHelper.currentContentView(AnswersHelper.TEXT_ADD);
        }

        // Waits for the first layout pass so the RecyclerView has a real width when configureUI
        // divides it into cells. The listener removes itself first, so the adapter is built only
        // once per view.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                configureUI();
                update();
            }
        });
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

        // Refreshes tab focus and the bottom buttons each time the view is attached. Before the
        // first layout the adapter is still null, and update skips it.
        update();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // The adapter is detached from the list before it is released, so the list does not keep
        // binding through a released adapter.
        mRecyclerView.setAdapter(null);
        if (mSectionedAdapter != null) {
            mSectionedAdapter.release();
            mSectionedAdapter = null;
        }

        mCurrentDecoData = null;
        mCurrentAssetInfo = null;

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        this.mDelegate = null;

        this.mProject = null;
        this.mPlayer = null;
        this.mDecoLayer = null;

        this.mAssetPackages = null;
        this.mNumItemsInPackage = null;

        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        // When the base class does not consume back, back acts like cancel, so this method always
        // returns true.
        if (super.handleBack())
            return true;

        onBtnCancel();
        return true;
    }

    @OnClick(R.id.btn_cancel)
    protected void onBtnCancel() {
        // The previewed deco is taken out of the project, layer and player before the delegate
        // hears about the cancel. The delegate therefore sees the project without it.
        clearSelectedDeco();

        if (mDelegate != null)
            mDelegate.onCancel(this);
    }

    /**
     * mCurrentDecoData and mCurrentAssetInfo are null when nothing was picked. byDoubleTap is false
     * here and true for a double tap.
     */
    @OnClick(R.id.btn_done)
    protected void onBtnDone() {
        if (mDelegate != null)
            mDelegate.onComplete(this, mCurrentDecoData, mCurrentAssetInfo, false);
    }

    @OnClick(R.id.btn_lock)
    protected void onBtnLock() {
        // The lock button is shown only when the pick is unavailable, and it reports completion
        // exactly as done does. The delegate can tell the two apart through the deco's
        // availability.
        onBtnDone();
    }

    @OnClick(R.id.btn_recents)
    protected void onBtnRecents() {
        // Tapping the tab that is already active does nothing, so the grid is not reloaded
        // needlessly.
        if (mCurMode == SELECT_MODE.SELECT_RECENTS)
            return;

        mCurMode = SELECT_MODE.SELECT_RECENTS;
        gLastMode = mCurMode;

        update();
    }

    @OnClick(R.id.btn_templates)
    protected void onBtnTemplates() {
        if (mCurMode == SELECT_MODE.SELECT_TEMPLATES)
            return;

        mCurMode = SELECT_MODE.SELECT_TEMPLATES;
        gLastMode = mCurMode;

        update();
    }

    public void doneWithDoubleTap() {
        if (mDelegate != null)
            mDelegate.onComplete(this, mCurrentDecoData, mCurrentAssetInfo, true);
    }

    /**
     * Removes the preview but, unlike cancel, does not notify the delegate. It refreshes only the
     * bottom buttons and keeps the grid as it is.
     */
    public void cancelCurrentSelection() {
        clearSelectedDeco();
        updateBottomMenu();
    }

    @Override
    public void update() {
        // After the view is destroyed the bound view fields are null, so the method must return
        // before touching them.
        if (isViewDestroyed())
            return;

        mBtnRecents.setFocus(mCurMode == SELECT_MODE.SELECT_RECENTS);
        mBtnTemplates.setFocus(mCurMode == SELECT_MODE.SELECT_TEMPLATES);

        // A full reload is needed because a mode change alters both the section count and the item
        // counts.
        if (mSectionedAdapter != null)
            mSectionedAdapter.notifyDataSetChanged();

        updateBottomMenu();
    }

    SectionedGridRecyclerViewAdapter2 mSectionedAdapter;

    protected class SectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_section_title) TextView mTvTitle;
        @BindView(R.id.iv_lock) protected View mIvLock;

        private SectionViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * fAvail false shows the lock, tints the title with the focus colour and makes the header
         * open the purchase flow.
         */
        public void configure(String title, boolean fAvail) {
            mTvTitle.setText(title);
            mTvTitle.setTextColor(fAvail ? Color.WHITE : ColorManager.Focus_Color);
            mIvLock.setVisibility(fAvail ? View.GONE : View.VISIBLE);

            if (fAvail == false) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mDelegate != null)
                            mDelegate.onPurchase(DecoTextAddController.this);
                    }
                });
            } else {
                // Holders are recycled, so an available header must drop a purchase listener that
                // a previous locked binding may have left.
                itemView.setOnClickListener(null);
            }
        }
    }

    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvThumb;
        private NSDictionary mAssetInfo;

        private ItemViewHolder(View view) {
            super(view);
            mIvThumb = view.findViewById(R.id.iv_thumb);
        }

        private void configure(NSDictionary assetInfo) {
            this.mAssetInfo = assetInfo;
            // With a null asset the holder keeps its previous thumbnail, tag and listener.
            if (mAssetInfo == null)
                return;

            TextDecoData decoData = (TextDecoData) DecoHelper.createDecoDataFromAsset(mAssetInfo);

            // A 10% margin on every side is applied before fitting. The text is then sized to fit
            // inside the cell width, and the font size found is used to render the thumbnail on a
            // transparent background.
            decoData.mAttrText.setMarginRatio(new RectF(0.1f, 0.1f, 0.1f, 0.1f));
            VMAttrText.MeasureMetrics metrics = decoData.mAttrText.measureFitLayout(mCellWidth);
            Bitmap bmp = decoData.mAttrText.generateRawBitmap(metrics.mFontSize, ColorInfo.TRANSPARENT(), 1.0f);
            mIvThumb.setImageBitmap(bmp);

            // The asset is stored on the view tag, and the listener reads it back from there. A
            // click therefore always selects what this holder shows now, not what it showed when
            // the listener was made.
            itemView.setTag(mAssetInfo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCurrentAssetInfo = (NSDictionary) view.getTag();
                    selectDecoItem(mCurrentAssetInfo);
                }
            });
        }
    }

    private void setSelectedDeco(DecoData decoData, NSDictionary assetInfo) {
        // Clearing first keeps at most one preview deco in the project, layer and player at any
        // time.
        clearSelectedDeco();

        mCurrentAssetInfo = assetInfo;
        mCurrentDecoData = decoData;

        if (mCurrentDecoData != null) {
            // The layer id is set before the deco is added to the project and the layer.
            // Afterwards the player gets the deco if it lacks it, and the deco becomes the one
            // being edited.
            mCurrentDecoData.setLayerID(mDecoLayer.getIdentifier());
            mProject.addDeco(mCurrentDecoData);

            mDecoLayer.addDeco(mCurrentDecoData);

            mPlayer.addDecoIfNeeded(mCurrentDecoData);
            mPlayer.setEditDeco(mCurrentDecoData);
        }
    }

    private void clearSelectedDeco() {
        if (mCurrentDecoData != null) {
            mProject.removeDeco(mCurrentDecoData, false);
            mDecoLayer.removeDeco(mCurrentDecoData);
            mPlayer.removeDeco(mCurrentDecoData);
            mPlayer.setEditDeco(null);
        }
        mCurrentDecoData = null;
        mCurrentAssetInfo = null;
    }

    private void updateBottomMenu() {
        boolean fAvail = true;

        // The lock is shown only when there is a pick and its deco is not available. With no pick,
        // done stays visible. Exactly one of the two buttons is visible after this runs.
        if (mCurrentAssetInfo != null && mCurrentDecoData.isAvailable() == false) {
            fAvail = false;
        }

        mBtnLock.setVisibility(fAvail ? View.GONE : View.VISIBLE);
        mBtnDone.setVisibility(fAvail ? View.VISIBLE : View.GONE);
    }

    private void configureUI() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        // Each of the two columns gets half the list width. For example, a width of 1080 px gives
        // thumbnails fitted to 540 px.
        mCellWidth = mRecyclerView.getWidth() / 2;

        mSectionedAdapter = new SectionedGridRecyclerViewAdapter2(mRecyclerView) {
            @Override
            public int numOfSections() {
                int numSection = 1;

                // Recents always form a single section. Templates form one section per pack, so
                // section indexes line up with mAssetPackages.
                switch (mCurMode) {
                    case SELECT_RECENTS:
                        numSection = 1;
                        break;
                    case SELECT_TEMPLATES:
                        numSection = mNumItemsInPackage.size();
                        break;
                }

                return numSection;
            }

            @Override
            public int numOfItemsInSection(int sectionIndex) {
                int numItem = 0;

                switch (mCurMode) {
                    case SELECT_RECENTS:
                        numItem = TextRecentsManager.shared().count();
                        break;
                    case SELECT_TEMPLATES:
                        numItem = mNumItemsInPackage.get(sectionIndex);
                        break;
                }

                return numItem;
            }

            @Override
            public RecyclerView.ViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.caption_recycler_section, parent, false);
                return new SectionViewHolder(view);
            }

            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.caption_recycler_item, parent, false);
                return new ItemViewHolder(view);
            }

            public void onBindSectionViewHolder(RecyclerView.ViewHolder viewHolder, int sectionIndex) {
                SectionViewHolder vh = (SectionViewHolder) viewHolder;
                boolean fAvail = true;

                switch (mCurMode) {
                    case SELECT_RECENTS:
                        // The recents header counts as available only when the all-features
                        // product is owned.
                        vh.configure(getResources().getString(R.string.common_recents), IAPProduct.shared().isProductAvailable("com.alrivia.videointro.videoeditor.intromaker.allfeatures"));
                        break;

                    case SELECT_TEMPLATES:
                        NSDictionary packInfo = (NSDictionary) mAssetPackages.objectAtIndex(sectionIndex);
                        // A pack header is available when its support type is "Free" or when the
                        // all-features product is owned.
                        fAvail = AssetPackAccess.getSupportType(packInfo).equals("Free") || IAPProduct.shared().isProductAvailable("com.alrivia.videointro.videoeditor.intromaker.allfeatures");
                        vh.configure(AssetPackAccess.getDisplayName(packInfo), fAvail);
                        break;
                }
            }

            @Override
            public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int sectionIndex, int itemIndex) {
                ItemViewHolder vh = (ItemViewHolder) viewHolder;
                NSDictionary assetInfo = null;

                switch (mCurMode) {
                    case SELECT_RECENTS:
                        // Recents have one section, so only itemIndex picks the entry. Pack name,
                        // support type and license type are written into its dictionary before it
                        // is drawn and possibly selected.
                        assetInfo = TextRecentsManager.shared().getTextItem(itemIndex).representation();
                        assetInfo.put("PackName", "text_recents");
                        assetInfo.put("SupportType", "Paid");
                        assetInfo.put("LicenseType", "CO");
                        vh.configure(assetInfo);
                        break;
                    case SELECT_TEMPLATES:
                        NSDictionary packInfo = (NSDictionary) mAssetPackages.objectAtIndex(sectionIndex);
                        NSArray assetList = AssetPackAccess.getAssetList(packInfo);
                        // The asset list is re-read from the pack on each bind. Its size is
                        // expected to still match the count cached in the constructor.
                        assetInfo = (NSDictionary) assetList.objectAtIndex(itemIndex);
                        vh.configure(assetInfo);
                        break;
                }

            }
        };

        mRecyclerView.setAdapter(mSectionedAdapter);
    }

    private void selectDecoItem(NSDictionary assetInfo) {
        TextDecoData decoData = (TextDecoData) DecoHelper.createDecoDataFromAsset(assetInfo);

        // Starts at the playhead and lasts 5 seconds, or until the project ends if that is sooner.
        CMTime ctInsert = mPlayer.getCurrentTime();
        // Worked example: with the playhead at 3 s and a 6 s project, the remaining time is 3 s.
        // That is shorter than the default length, so the deco spans 3 s to 6 s.
        decoData.setTimeRange(CMTimeRange.Make(ctInsert, CMTime.Min(CMTime.NewWithSeconds(VimoModuleConfig.TEXT_DefaultDuration, VimoModuleConfig.TIME_SCALE_NANO), CMTime.Sub(mProject.getDuration(), ctInsert))));

        setSelectedDeco(decoData, assetInfo);

        // The grid is not refreshed here. Only the done and lock buttons change to reflect the new
        // pick.
        updateBottomMenu();
    }
}
