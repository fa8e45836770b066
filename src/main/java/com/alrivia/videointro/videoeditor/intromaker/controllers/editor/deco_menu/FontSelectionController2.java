/*
 * Shows an editor font picker with two sectioned lists: a main list of all fonts, with an optional
 * section of local-language fonts first, and a list of recent and bookmarked fonts. In both lists,
 * a row is highlighted when its fontName equals mFontName. The delegate supplies the current font
 * for the item index from the selection provider, and it is told when the font changes and when
 * the picker finishes. Row taps return through onSelectFontItem, onRequestDownload and
 * onChangeBookmark, which update the font, recent or bookmark managers and then redraw both
 * adapters. The controller registers as FontManager's download callback in onViewBound and
 * unregisters in onDestroyView.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.editor.common.item_selection.ItemSelectionProvider;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.alrivia.videointro.videoeditor.intromaker.manager.FontManager.FontBookmarkManager;
import com.alrivia.videointro.videoeditor.intromaker.manager.FontManager.FontManager;
import com.alrivia.videointro.videoeditor.intromaker.manager.FontManager.FontRecentManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.SectionedGridRecyclerViewAdapter2;

import java.util.Locale;

/**
 * List of fonts for editor
 */

public class FontSelectionController2 extends TimedControllerBase implements FontManager.DownloadCallback {
    /**
     * Every use is null-checked, so a controller built from a Bundle works without a delegate.
     */
    private Delegate mDelegate = null;
    /**
     * Supplies the index passed to the delegate; getCurrentItem returns -1 when it is null.
     */
    private ItemSelectionProvider mItemSelector = null;

    // Recycler view
    @BindView(R.id.recycler_main_font_list)
    protected RecyclerView mRvMainFontList;
    @BindView(R.id.recycler_recent_bookmark_list)
    protected RecyclerView mRvRecentBookmark;

    // ContainerView
    @BindView(R.id.container_addon)
    protected ViewGroup mContainerAddOn;

    /**
     * Both adapters are created in onViewBound, and updateFontList dereferences them, so refreshes
     * must not happen before the view is bound.
     */
    private SectionedGridRecyclerViewAdapter2 mRvAdapterMain;
    private SectionedGridRecyclerViewAdapter2 mRvAdapterRecents;

    /**
     * Set only when local fonts exist; it is read only for section 0 of the main list in that
     * case.
     */
    private String mLocalFontTitle;

    /**
     * Name compared with each row's fontName to choose the highlight; a null value matches no row.
     */
    private String mFontName;
    /**
     * Decides whether the main list has a local-font section at index 0.
     */
    private boolean mHasLocalFonts;

    /**
     * Leaves the delegate and selector null, so no current font is fetched and getCurrentItem
     * returns -1.
     */
    public FontSelectionController2(@Nullable Bundle args) {
        super(args);
    }

    /**
     * The selector must be stored before the delegate is asked, because getCurrentItem reads
     * mItemSelector to pick the index.
     */
    public FontSelectionController2(ItemSelectionProvider selector, Delegate delegate) {
        mDelegate = delegate;
        mItemSelector = selector;

        if (mDelegate != null) {
            mFontName = mDelegate.FontSelection_getCurrentFont(this, getCurrentItem());
        }
    }

    @Override
    protected void onViewBound(@NonNull View v) {
        super.onViewBound(v);

        // Local font section title, chosen by language
        if (FontManager.shared().getLocalFontCount() > 0)
            mHasLocalFonts = true;
        else
            mHasLocalFonts = false;

        // Picks the local section title from the device language code; for example "ja" gives the
        // Japanese title.
        if (mHasLocalFonts) {
            // Get local language
            switch (FontManager.getLocalLanguageCode()) {
                case "ko":
                    mLocalFontTitle = getResources().getString(R.string.editor_font_title_korean);
                    break;
                case "ja":
                    mLocalFontTitle = getResources().getString(R.string.editor_font_title_japanese);
                    break;
                // Any other language code uses the generic default string as the title.
                default:
                    mLocalFontTitle = getResources().getString(R.string.common_default);
            }
        }

        // When the selected item changes, the current font is fetched again for the new index, and
        // the lists are redrawn to move the highlight.
        if (mItemSelector != null) {
            mItemSelector.setDelegate(new ItemSelectionProvider.Delegate() {
                @Override
                public void onSelectItem(ItemSelectionProvider selectionProvider, int selectedIndex) {
                    if (mDelegate != null) {
                        mFontName = mDelegate.FontSelection_getCurrentFont(FontSelectionController2.this, getCurrentItem());
                    }
                    updateFontList();
                }
            });
        }

        // Makes FontManager report download progress, completion and failure to this controller
        // while the view exists.
        FontManager.shared().setDownloadCallback(this);

        // Both lists are set up here because the RecyclerViews are bound only now; this also
        // creates the adapters that updateFontList uses.
        setupMainFontList();
        setupRecentBookmarkFontList();
    }

    @Override
    protected void onAttach(@NonNull View v) {
        super.onAttach(v);

    }

    @Override
    protected void onDetach(@NonNull View v) {
        super.onDetach(v);
    }

    @Override
    protected void onDestroyView(@NonNull View v) {
        // Unregisters the download callback and the selector delegate before the views go away, so
        // no later event redraws lists that were torn down.
        FontManager.shared().setDownloadCallback(null);

        if (mItemSelector != null) {
            mItemSelector.setDelegate(null);
        }

        super.onDestroyView(v);
    }

    @Override
    protected void onDestroy() {
        // Releases the font name, delegate and selector when the controller itself is destroyed,
        // after its views.
        mFontName = null;

        mDelegate = null;
        mItemSelector = null;

        super.onDestroy();
    }

    // Handle Android BackKey
    @Override
    public boolean handleBack() {
        // If the base class does not consume the back press, the picker finishes through the
        // delegate. The press is consumed in both cases. Unlike Done, back does not record the
        // font in recents.
        if (super.handleBack()) {
            return true;
        }

        if (mDelegate != null) {
            mDelegate.FontSelection_onFinish(this);
        }

        return true;
    }

    @OnClick(R.id.btn_done)
    protected void onBtnDone() {
        // Records the chosen font in the recents list before finishing; a select-then-back
        // sequence never reaches this line.
        FontRecentManager.sharedManager().setItem(mFontName);

        if (mDelegate != null) {
            mDelegate.FontSelection_onFinish(this);
        }
    }

    /**
     * Replaces whatever the add-on container holds; before the views are bound this does nothing.
     */
    public void setAddOnView(View view) {
        if (mContainerAddOn != null) {
            mContainerAddOn.removeAllViews();
            mContainerAddOn.addView(view);
        }
    }

    /**
     * Returns -1 when no selector was given; for example, a Bundle-built controller passes -1 to
     * its delegate.
     */
    private int getCurrentItem() {
        return mItemSelector != null ? mItemSelector.getCurrentItemIndex() : -1;
    }

    /**
     * Redraws every row of both lists. Selection, bookmark and download state appear in both
     * lists, so both must refresh together.
     */
    private void updateFontList()   {
        mRvAdapterMain.notifyDataSetChanged();
        mRvAdapterRecents.notifyDataSetChanged();
    }

    private void setupMainFontList() {
        mRvMainFontList.setHasFixedSize(true);
        // A span count of 1 lays the grid out as a single column of rows.
        mRvMainFontList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));

        mRvAdapterMain =  new SectionedGridRecyclerViewAdapter2(mRvMainFontList) {
            @Override
            public int numOfSections() {
                // One section for all fonts, plus a local section ahead of it when local fonts
                // exist.
                return mHasLocalFonts ? 2 : 1;
            }

            @Override
            public int numOfItemsInSection(int section) {
                if (mHasLocalFonts) {
                    // For example, with 3 local fonts, section 0 has 3 rows that map to local
                    // indexes 0..2, and section 1 uses the total count with indexes into the full
                    // font list.
                    return (section == 0) ? FontManager.shared().getLocalFontCount() : FontManager.shared().getTotalFontCount();
                } else {
                    return FontManager.shared().getTotalFontCount();
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_recycler_section, parent, false);
                return new SectionViewHolder(view);
            }

            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_recycler_item, parent, false);
                return new ItemViewHolder(view);
            }

            @Override
            public void onBindSectionViewHolder(RecyclerView.ViewHolder holder, int section) {
                SectionViewHolder sectionHolder = (SectionViewHolder) holder;

                // Section 0 takes the language-based local title only when local fonts exist;
                // otherwise every section is titled "all".
                String sectionTitle = (mHasLocalFonts && (section == 0)) ? mLocalFontTitle : getResources().getString(R.string.editor_font_title_all);

                // configure hides the lock and license views whatever the showLock argument is.
                sectionHolder.configure(sectionTitle, true);
            }

            @Override
            public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;

                // The position counts from 0 within its section, so section 1 row 0 is full-list
                // font 0, not the first font after the local ones.
                FontManager.FontInfo fontInfo = (mHasLocalFonts && (section == 0)) ? FontManager.shared().getLocalFontInfoAtIndex(position) : FontManager.shared().getFontInfoAtIndex(position);

                // Selection is matched by font name, so the same font is highlighted in every
                // section and list that shows it.
                boolean isSelected = fontInfo.fontName.equals(mFontName);

                itemHolder.configure(fontInfo, isSelected);
            }
        };

        mRvMainFontList.setAdapter(mRvAdapterMain);

    }

    private void setupRecentBookmarkFontList() {
        mRvRecentBookmark.setHasFixedSize(true);
        mRvRecentBookmark.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));

        mRvAdapterRecents = new SectionedGridRecyclerViewAdapter2(mRvRecentBookmark) {
            @Override
            public int numOfSections() {
                // Section 0 holds recents and section 1 holds bookmarks; both are always declared,
                // even when a manager holds no entries.
                return 2;
            }

            @Override
            public int numOfItemsInSection(int section) {

                switch (section) {
                    case 0:
                        return FontRecentManager.sharedManager().count();

                    case 1:
                        return FontBookmarkManager.sharedManager().count();

                    // Sections other than 0 and 1 report no rows.
                    default:
                        return 0;
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_recycler_section, parent, false);
                return new SectionViewHolder(view);
            }

            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_recycler_item, parent, false);
                return new ItemViewHolder(view);
            }

            @Override
            public void onBindSectionViewHolder(RecyclerView.ViewHolder holder, int section) {
                SectionViewHolder sectionHolder = (SectionViewHolder) holder;

                // Only sections 0 and 1 get titles; any other index keeps the empty title.
                String sectionTitle = "";
                switch (section) {
                    case 0:
                        sectionTitle = getResources().getString(R.string.editor_font_title_recents);
                        break;

                    case 1:
                        sectionTitle = getResources().getString(R.string.editor_font_title_bookmarks);
                        break;
                }
                sectionHolder.configure(sectionTitle, true);
            }

            @Override
            public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;

                String fontName = null;

                switch (section) {
                    case 0:
                        fontName = FontRecentManager.sharedManager().getFontNameAtIndex(position);
                        break;
                    case 1:
                        fontName = FontBookmarkManager.sharedManager().getFontNameAtIndex(position);
                        break;

                }

                // The recent and bookmark managers store only names, so each name is resolved to
                // FontManager's FontInfo for display and taps.
                FontManager.FontInfo fontInfo = FontManager.shared().getFontInfoByName(fontName);

                boolean isSelected = fontInfo.fontName.equals(mFontName);

                itemHolder.configure(fontInfo, isSelected);
            }
        };

        mRvRecentBookmark.setAdapter(mRvAdapterRecents);
    }

    /**
     * Updates the highlighted font and reports it to the delegate right away with the current item
     * index. Recents are updated only when Done is pressed.
     */
    public void onSelectFontItem(FontManager.FontInfo fontItem) {
        mFontName = fontItem.fontName;

        if (mDelegate != null) {
            mDelegate.FontSelection_changedFont(this, getCurrentItem(), mFontName);
        }

        updateFontList();
    }

    /**
     * The lists are redrawn right after the download starts, so rows reflect any state the start
     * changed.
     */
    public void onRequestDownload(FontManager.FontInfo fontItem) {
        FontManager.shared().startDownload(fontItem);

        updateFontList();
    }

    /**
     * Toggles the flag on the FontInfo object and mirrors it in the bookmark manager. The redraw
     * then updates both the icon tint and the bookmarks section.
     */
    public void onChangeBookmark(FontManager.FontInfo fontInfo) {
        fontInfo.bookmark = !fontInfo.bookmark;

        if (fontInfo.bookmark) {
            FontBookmarkManager.sharedManager().setItem(fontInfo.fontName);
        } else {
            FontBookmarkManager.sharedManager().deleteFontName(fontInfo.fontName);
        }

        updateFontList();
    }

    @Override
    public void OnDownloadProgress(FontManager.FontInfo fontInfo, int progress) {
        // The progress is stored on the FontInfo so that configure can show it when the row is
        // redrawn.
        fontInfo.downloadProgress = progress;

        updateFontList();
    }

    @Override
    public void OnFontDownloadComplete(FontManager.FontInfo fontInfo) {
        updateFontList();
    }

    @Override
        public void OnFailFontDownload(FontManager.FontInfo fontInfo) {
        // Shows a long toast for the failure, then redraws so the row leaves its downloading state
        // as FontManager reports it.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.editor_common_download_fail), Toast.LENGTH_LONG).show();

        updateFontList();
    }

    @Override
    protected int layoutResID() {
        // Layout inflated for this controller; it must contain the ids that
        // FontSelectionController2_ViewBinding requires.
        return R.layout.controller_font_select2;
    }

    //======================================
    // SectionViewHolder class
    //======================================
    protected class SectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ibtn_lock)
        protected ImageButton mIBtnLock;

        @BindView(R.id.container_btn_license)
        protected ViewGroup mContainerBtnLicense;

        @BindView(R.id.tv_section_title)
        protected TextView mTvTitle;

        @BindView(R.id.tv_license)
        protected TextView mTvLicense;

        private SectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The license container and lock button are hidden on every configure, so headers always
         * show just the title.
         */
        public void configure(String sectionTitle, boolean showLock) {
            mTvTitle.setText(sectionTitle);

            mContainerBtnLicense.setVisibility(View.GONE);
            mIBtnLock.setVisibility(View.GONE);
        }
    }

    //======================================
    // ItemViewHolder class
    //======================================
    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ibtn_download)
        protected ImageButton mIBtnDownload;

        @BindView(R.id.ibtn_bookmark)
        protected ImageButton mIBtnBookmark;

        @BindView(R.id.tv_font_name)
        protected TextView mTvFontName;

        @BindView(R.id.iv_font_name)
        protected ImageView mIvFontName;

        @BindView(R.id.container_progress)
        protected ViewGroup mContainerProgress;

        @BindView(R.id.progress_bar)
        protected ProgressBar mProgressBar;

        @BindView(R.id.tv_progress)
        protected TextView mTvProgress;

        /**
         * Set on each configure; the tap handlers act on whichever font was last bound to this
         * recycled row.
         */
        private FontManager.FontInfo mFontInfo;

        private ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * A tap on the row selects an available font or starts a download for one that needs it.
         * In any other state, such as while downloading, the tap does nothing.
         */
        @OnClick(R.id.container_main)
        protected void onBtnSelect() {
            if (mFontInfo.isAvailable()) {
                onSelectFontItem(mFontInfo);
            } else if (mFontInfo.needDownload()) {
                onRequestDownload(mFontInfo);
            }
        }

        @OnClick(R.id.ibtn_download)
        protected void onBtnDownload() {
            onRequestDownload(mFontInfo);
        }

        @OnClick(R.id.ibtn_bookmark)
        protected void onBtnBookmark() {
            onChangeBookmark(mFontInfo);
        }

        /**
         * Redraws the row for one font. Available fonts show their name in their own typeface with
         * a bookmark button. Others show a thumbnail with either a download button or progress.
         */
        public void configure(FontManager.FontInfo fontInfo, boolean isSelected) {
            mFontInfo = fontInfo;

            // Font name display
            mTvFontName.setText(mFontInfo.displayName);

            if (mFontInfo.isAvailable()) {
                mIvFontName.setVisibility(View.GONE);
                mTvFontName.setVisibility(View.VISIBLE);

                mTvFontName.setTypeface(FontManager.shared().getTypeface(mFontInfo.fontName));

                mContainerProgress.setVisibility(View.GONE);

                mIBtnDownload.setVisibility(View.GONE);
                mIBtnBookmark.setVisibility(View.VISIBLE);
                // The bookmark icon uses the focus color when bookmarked and the regular text
                // color otherwise.
                mIBtnBookmark.setColorFilter(fontInfo.bookmark ? ColorManager.Focus_Color : ColorManager.VimoTextColor);
            } else {
                mTvFontName.setVisibility(View.GONE);
                mIvFontName.setVisibility(View.VISIBLE);
                // A thumbnail id of 0 or less means no image, so the drawable is cleared rather
                // than left over from a recycled row.
                if ( fontInfo.fontThumbID > 0 )
                    mIvFontName.setImageResource(fontInfo.fontThumbID);
                else
                    mIvFontName.setImageDrawable(null);

                mIBtnBookmark.setVisibility(View.GONE);

                if (fontInfo.needDownload()) {
                    mContainerProgress.setVisibility(View.GONE);

                    mIBtnDownload.setVisibility(View.VISIBLE);
                } else if (fontInfo.isDownloading()) {
                    mContainerProgress.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(mFontInfo.downloadProgress);
                    // Locale.ENGLISH keeps the digits ASCII; for example, progress 42 shows as
                    // "42%".
                    mTvProgress.setText(String.format(Locale.ENGLISH, "%d%%", mFontInfo.downloadProgress));

                    mIBtnDownload.setVisibility(View.GONE);
                }
            }

            // The selection tint applies in every state, to the thumbnail and the name text alike.
            mIvFontName.setColorFilter(isSelected ? ColorManager.Focus_Color : ColorManager.VimoTextColor);
            mTvFontName.setTextColor(isSelected ? ColorManager.Focus_Color : ColorManager.VimoTextColor);
        }
    }

    /**
     * Implemented by the screen that owns the picker. The selectedIndex passed in is the
     * selector's index, or -1 without a selector.
     */
    public interface Delegate {
        String FontSelection_getCurrentFont(FontSelectionController2 controller, int selectedIndex);
        void FontSelection_changedFont(FontSelectionController2 controller, int selectedIndex, String fontName);
        void FontSelection_onFinish(FontSelectionController2 controller);
    }
}
