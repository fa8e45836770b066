/*
 * Shows a picker of background or effect sounds in a two-column sectioned grid. The user can
 * preview a sound, download it first when needed, and pass the chosen asset name back through
 * Delegate. mType (BGM or FX) is fixed at construction. mSoundGroup switches between the bundled
 * pack library (one section per pack) and the user's own sounds (a single section), and the
 * adapter callbacks read both on every bind. mSelectedSoundInfo and mIsPlaying are shared by the
 * adapter, the row holders and the single MediaPlayer. Each state change ends in
 * notifyDataSetChanged, so rows repaint from that shared state, and download progress arrives
 * through the listener registered when a download starts.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.alrivia.videointro.videoeditor.intromaker.Answers.AnswersHelper;
import com.alrivia.videointro.videoeditor.intromaker.AppConfig;
import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPProduct;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.SectionedGridRecyclerViewAdapter2;
import com.syletia.vimomodule.download.SoundDownloadManager;
import com.syletia.vimomodule.resourceManager.AssetCommonAccess;
import com.syletia.vimomodule.resourceManager.AssetPackAccess;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.resourceManager.DecoSoundManager2;
import com.syletia.vimomodule.utils.SoundHelper;
import com.syletia.vimoutil.time.TimeConvert;

import java.util.List;
import java.util.Locale;

public class SoundAddController extends BaseController implements SoundDownloadManager.Listener {

    /**
     * Values for mType. Only these two are branched on in the adapter callbacks.
     */
    public static int SOUND_TYPE_BGM = 0;
    public static int SOUND_TYPE_FX = 1;
    /**
     * Values for mSoundGroup, switched by the library and My Music buttons.
     */
    public static int SOUND_SOURCE_VIMO_LIBRARY = 0;
    public static int SOUND_SOURCE_MY_MUSIC = 1;

    @BindView(R.id.recycler_sound) protected RecyclerView mRecyclerView;
    @BindView(R.id.btn_my_lib) protected DRImageTextButton2 mMyMusicBtn;
    @BindView(R.id.btn_vimo_lib) protected DRImageTextButton2 mVimoLibraryBtn;
    @BindView(R.id.btn_done) protected ImageButton mBtnDone;
    @BindView(R.id.btn_lock)protected View mBtnLock;

    /**
     * Implemented by the host. onComplete gets a null name when Done is pressed with nothing
     * selected. onShowStore always gets the same product id, whichever pack header's lock was
     * tapped.
     */
    public interface Delegate {
        public void onComplete(SoundAddController controller, String soundFileName);
        public void onCancel(SoundAddController controller);
        public void onShowStore(SoundAddController controller, String productId);
    }

    private int mType;
    /**
     * True from the start of playback until a pause or the end of the track. The selected row uses
     * it to choose between the pause and play icons.
     */
    private boolean mIsPlaying = false;
    private MediaPlayer mSoundPlayer = null;
    /**
     * The sound last tapped for playback, kept even after pausing. It decides which row is
     * highlighted, whether Done or the lock button shows, and what Done returns.
     */
    private NSDictionary mSelectedSoundInfo = null;
    private int mSoundGroup;
    private SectionedGridRecyclerViewAdapter2 mRecyclerAdapter2 = null;
    private Delegate mDelegate = null;
    private List<NSDictionary> mBgmUserSoundList = null;
    private List<NSDictionary> mBgmVLLOPackList = null;
    private List<NSDictionary> mFxPackList = null;

    public SoundAddController(int type, Delegate delegate) {
        mType = type;
        mDelegate = delegate;

        // The pack and user lists are snapshots taken once here, so sounds added while the picker
        // is open appear only in a newly built picker.
        mSoundGroup = SOUND_SOURCE_VIMO_LIBRARY;
        mBgmVLLOPackList = DecoSoundManager2.shared().getAvailablePackInfoListForCategory("sound_bgm");
        mBgmUserSoundList = DecoSoundManager2.shared().getUserSoundInfoList();
        mFxPackList = DecoSoundManager2.shared().getAvailablePackInfoListForCategory("sound_fx");
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_deco_add_sound;
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        if(AppConfig.VLLO_TRACE_USER_ACTION) {
            AnswersHelper.currentContentView(AnswersHelper.SOUND);
        }

        mVimoLibraryBtn.setFocus(mSoundGroup == SOUND_SOURCE_VIMO_LIBRARY);
        mMyMusicBtn.setFocus(mSoundGroup == SOUND_SOURCE_MY_MUSIC);

        // The adapter has to exist before onAttach calls update, because update notifies it
        // unconditionally.
        configureRecyclerView();
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

        update();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // Detaching the adapter lets the RecyclerView release its holders. A rebuilt view gets a
        // fresh adapter from onViewBound.
        mRecyclerView.setAdapter(null);

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // Clearing the delegate before releasing the player means no result callback goes out
        // after destruction. A download still running reports to no destroyed picker either.
        mDelegate = null;
        SoundDownloadManager.sharedManager().setListener(null);
        destroyAudioPlayer();

        mBgmVLLOPackList = null;
        mBgmUserSoundList = null;
        mFxPackList = null;

        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        // Back is always consumed: when the base class does not handle it, it acts as Cancel.
        if(super.handleBack()) return true;

        onBtnCancel();
        return true;
    }

    public SoundAddController(@Nullable Bundle args) {
        super(args);
    }

    @OnClick(R.id.btn_cancel)
    protected void onBtnCancel() {
        // The selection is dropped before the delegate is told, so a cancel carries no chosen
        // sound.
        mSelectedSoundInfo = null;

        if(mDelegate != null) {
            mDelegate.onCancel(this);
        }
    }

    /**
     * Done and the lock button share this handler. update shows only one of them at a time, based
     * on whether the selected sound is available.
     */
    @OnClick({R.id.btn_done, R.id.btn_lock})
    protected void onBtnDone() {
        String assetName = null;
        if(mSelectedSoundInfo != null) {
            // With nothing selected, assetName stays null and the delegate receives null.
            assetName = DecoManagerFacade.getAssetName(mSelectedSoundInfo);
        }

        if(mDelegate != null) {
            mDelegate.onComplete(this, assetName);
        }
    }

    @OnClick(R.id.btn_vimo_lib)
    protected void onBtnVimoLib() {
        // Tapping the tab that is already active does nothing, which avoids a full rebind.
        if(mSoundGroup != SOUND_SOURCE_VIMO_LIBRARY) {
            mSoundGroup = SOUND_SOURCE_VIMO_LIBRARY;
            update();
        }
    }

    @OnClick(R.id.btn_my_lib)
    protected void onBtnMyLib() {
        if(mSoundGroup != SOUND_SOURCE_MY_MUSIC) {
            mSoundGroup = SOUND_SOURCE_MY_MUSIC;
            update();
        }
    }

    @Override
    public void update() {
        // Rebinds every visible header and row. This is how the highlight, the play/pause icons
        // and the download progress are all refreshed.
        mRecyclerAdapter2.notifyDataSetChanged();

        boolean vimoLib = mSoundGroup == SOUND_SOURCE_VIMO_LIBRARY;
        boolean myMusic = mSoundGroup == SOUND_SOURCE_MY_MUSIC;

        mVimoLibraryBtn.setFocus(vimoLib);
        mMyMusicBtn.setFocus(myMusic);

        // With no selection isSoundAllowed returns true, so Done shows. A selected sound that
        // IAPProduct reports unavailable swaps Done for the lock button.
        boolean isFreAllowed = isSoundAllowed();
        mBtnLock.setVisibility(isFreAllowed? View.GONE : View.VISIBLE);
        mBtnDone.setVisibility(isFreAllowed? View.VISIBLE : View.GONE);
    }

    private boolean isSoundAllowed() {
        if(mSelectedSoundInfo == null) return true;
        return IAPProduct.shared().isSoundAvailable(mSelectedSoundInfo);
    }

    private void showStore() {
        if(mDelegate != null) {
            mDelegate.onShowStore(this, "com.syletia.all_bgm_packs");
        }
    }

    /**
     * setup ui
     */
    private void configureRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

        mRecyclerAdapter2 = new SectionedGridRecyclerViewAdapter2(mRecyclerView) {
            @Override
            public int numOfSections() {
                // In the library, there is one section per pack of the current type. My Music, and
                // any other type value, falls through to a single section.
                if(mSoundGroup == SOUND_SOURCE_VIMO_LIBRARY) {
                    if(mType == SOUND_TYPE_BGM) {
                        return mBgmVLLOPackList.size();
                    } else if(mType == SOUND_TYPE_FX) {
                        return mFxPackList.size();
                    }
                }

                return 1;
            }

            @Override
            public int numOfItemsInSection(int section) {
                if(mSoundGroup == SOUND_SOURCE_VIMO_LIBRARY) {
                    if(mType == SOUND_TYPE_BGM) {
                        // A library section holds one cell per entry in the pack's asset list; for
                        // example, a pack with 12 assets gives 12 cells under its header.
                        return AssetPackAccess.getAssetList(mBgmVLLOPackList.get(section)).count();
                    } else if(mType == SOUND_TYPE_FX) {
                        return AssetPackAccess.getAssetList(mFxPackList.get(section)).count();
                    }
                } else {
                    // My Music uses the user list whatever mType is, and a null list gives an
                    // empty section.
                    return mBgmUserSoundList != null ? mBgmUserSoundList.size() : 0;
                }

                return 1;
            }

            @Override
            public RecyclerView.ViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View sectionView = inflater.inflate(R.layout.sound_recycler_section, parent, false);
                return new SoundSectionViewHolder(sectionView);
            }

            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View itemView = inflater.inflate(R.layout.sound_recycler_item, parent, false);
                return new SoundItemViewHolder(itemView);
            }

            @Override
            public void onBindSectionViewHolder(RecyclerView.ViewHolder holder, int position) {
                SoundSectionViewHolder viewHolder = (SoundSectionViewHolder)holder;
                // In My Music packInfo stays null. SoundSectionViewHolder.configure then ignores
                // it and shows the fixed My Music title.
                NSDictionary packInfo = null;
                if(mSoundGroup == SOUND_SOURCE_VIMO_LIBRARY) {
                    if(mType == SOUND_TYPE_BGM) {
                        packInfo =  mBgmVLLOPackList.get(position);
                    } else if(mType == SOUND_TYPE_FX) {
                        packInfo = mFxPackList.get(position);
                    }
                }

                viewHolder.configure(packInfo);
            }

            @Override
            public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int sectionPosition, int positionInSection) {
                NSDictionary info = null;
                if(mSoundGroup == SOUND_SOURCE_VIMO_LIBRARY) {
                    if(mType == SOUND_TYPE_BGM) {
                        NSDictionary packInfo = mBgmVLLOPackList.get(sectionPosition);
                        NSArray soundList = AssetPackAccess.getAssetList(packInfo);
                        info = (NSDictionary)soundList.objectAtIndex(positionInSection);
                    } else if(mType == SOUND_TYPE_FX) {
                        NSDictionary packInfo = mFxPackList.get(sectionPosition);
                        NSArray soundList = AssetPackAccess.getAssetList(packInfo);
                        info = (NSDictionary)soundList.objectAtIndex(positionInSection);
                    }

                } else {
                    // My Music has a single section, so positionInSection indexes straight into
                    // the user list.
                    info = mBgmUserSoundList.get(positionInSection);
                }


                SoundItemViewHolder viewHolder = (SoundItemViewHolder)holder;
                viewHolder.configure(info);
            }
        };
        mRecyclerView.setAdapter(mRecyclerAdapter2);
    }

    private void createAudioPlayer(NSDictionary info) {
        // Only one player exists at a time: any previous player is stopped and released before the
        // new selection is recorded.
        destroyAudioPlayer();
        // The selection is set before the player is made. A sound whose file cannot be opened
        // therefore still counts as selected for the highlight, Done and the lock check.
        mSelectedSoundInfo = info;

        if(mSelectedSoundInfo == null) {
            return;
        }

        String path = DecoSoundManager2.shared().getSoundPath(info);
        // If createMediaPlayerFromFile returns null, nothing plays and no completion listener is
        // attached.
        mSoundPlayer = SoundHelper.createMediaPlayerFromFile(path);

        if (mSoundPlayer != null) {
            mSoundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // When playback ends on its own, the flag drops and update rebinds the rows,
                    // so the selected row's icon goes back to play.
                    mIsPlaying = false;
                    update();
                }
            });
            mSoundPlayer.start();
            mIsPlaying = true;
        }
    }

    private void destroyAudioPlayer() {
        // Does nothing when there is no player, so onDestroy and each new playback can call it
        // without checking first.
        if (mSoundPlayer != null) {
            mSoundPlayer.stop();
            mSoundPlayer.release();
            mSoundPlayer = null;
        }
    }

    private void pauseMusic() {
        // Pausing keeps both the player and the selection. A later tap on the same row reaches
        // playSoundItem with mIsPlaying false and builds a fresh player, so playback restarts from
        // the beginning.
        mIsPlaying = false;
        if (mSoundPlayer != null) {
            mSoundPlayer.pause();
        }
    }

    /**
     * Sound pack section header
     */
    protected class SoundSectionViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_pack_name) protected TextView mPackName;
        @BindView(R.id.btn_license) protected ViewGroup mBtnLicense;
        @BindView(R.id.tv_license) protected TextView mTVLicense;
        @BindView(R.id.lock_container) protected FrameLayout mLockContainer;

        private SoundSectionViewHolder(View sectionView) {
            super(sectionView);

            ButterKnife.bind(this, sectionView);
        }

        public void configure(NSDictionary packInfo) {

            // Header content depends on the current group, not only on packInfo, which is null in
            // My Music.
            if(mSoundGroup == SOUND_SOURCE_MY_MUSIC) {
                String displayName = getResources().getString(R.string.editor_sound_my_music);
                mPackName.setText(displayName);

                mLockContainer.setVisibility(View.INVISIBLE);

                mBtnLicense.setVisibility(View.GONE);
                mBtnLicense.setOnClickListener(null);
            } else if(mSoundGroup == SOUND_SOURCE_VIMO_LIBRARY) {

                String displayName = AssetPackAccess.getDisplayName(packInfo);
                mPackName.setText(displayName);

                NSArray list = AssetPackAccess.getAssetList(packInfo);
                // The lock state and the license are both read from the pack's first asset, so a
                // pack is locked or licensed as a whole. Every pack needs at least one asset for
                // this lookup to succeed.
                final NSDictionary sound = (NSDictionary) list.objectAtIndex(0);
                if(IAPProduct.shared().isSoundAvailable(sound)) {
                    mLockContainer.setVisibility(View.INVISIBLE);
                    mLockContainer.setOnClickListener(null);
                } else {
                    mLockContainer.setVisibility(View.VISIBLE);
                    // Tapping a locked header asks the delegate to open the store.
                    mLockContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showStore();
                        }
                    });
                }

                final String license = DecoManagerFacade.getAssetLicenseType(sound);
                if(license != null) {
                    int resourceId = 0;
                    // Only CO, NC and BY have label strings mapped here.
                    switch (license) {
                        case "CO":
                            resourceId = R.string.common_license_co;
                            break;
                        case "NC":
                            resourceId = R.string.common_license_nc;
                            break;
                        case "BY":
                            resourceId = R.string.common_license_by;
                            break;
                    }

                    mBtnLicense.setVisibility(View.VISIBLE);
                    mTVLicense.setText(resourceId);
                    // The listener captures this bind's license and first asset. Rebinding the
                    // holder to another pack replaces the listener.
                    mBtnLicense.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLicenseInfo(license, sound);
                        }
                    });
                } else {
                    mBtnLicense.setVisibility(View.GONE);
                    mBtnLicense.setOnClickListener(null);
                }

            }
        }

    }

    /**
     * license info
     */
    private void showLicenseInfo(String license, NSDictionary soundInfo) {
        String title = getResources().getString(R.string.common_license_title);
        String okText = getResources().getString(R.string.common_ok);
        String[] buttonTitle = new String[]{okText};
        // For any code other than CO, NC or BY, the description stays empty.
        String description = "";
        switch (license) {
            case "CO":
                description = getResources().getString(R.string.common_license_all_desc);
                break;
            case "NC":
                description = getResources().getString(R.string.common_license_nc_desc);
                break;
            case "BY":
                description = getResources().getString(R.string.common_license_by_desc);
                // BY adds the asset's reference on its own line under the standard description.
                description += "\n" +  AssetCommonAccess.getReference(soundInfo);
                break;
        }

        // The license code is appended to the localized title; for example, BY gives the title
        // followed by " BY".
        title += " "+license;

        DialogController controller = new DialogController(title, description, buttonTitle, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController controller, int idx) {
                // Both callbacks pop the top controller, which is the dialog pushed below, and
                // return to the picker.
                getRouter().popCurrentController();
            }

            @Override
            public void onCancel(DialogController controller) {
                getRouter().popCurrentController();
            }
        });

        // FadeChangeHandler(false) on push keeps the picker's view in place beneath the dialog
        // while it fades in.
        getRouter().pushController(RouterTransaction.with(controller)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }

    /**
     * deprecated asset warning
     */
    private void showDeprecatedWarning() {
        String title = getResources().getString(R.string.editor_common_deprecated_title);
        String description = getResources().getString(R.string.editor_sound_deprecated_item);
        String[] buttonTitle = new String[]{getResources().getString(R.string.common_ok)};
        DialogController controller = new DialogController(title, description, buttonTitle, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController controller, int idx) {
                getRouter().popCurrentController();
            }

            @Override
            public void onCancel(DialogController controller) {
                getRouter().popCurrentController();
            }
        });

        // Uses the same push and pop transitions as the license dialog, so the picker stays
        // visible under the warning.
        getRouter().pushController(RouterTransaction.with(controller)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }

    /**
     * Sound item play
     */
    protected class SoundItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_play) ImageView mIvPlay;
        @BindView(R.id.iv_download) ImageView mIvDownload;
        @BindView(R.id.progress_container) FrameLayout mProgressContainer;
        @BindView(R.id.progressBar) ProgressBar mProgressBar;
        @BindView(R.id.tv_progess) TextView mTvProgress;

        @BindView(R.id.tv_sound_name) TextView mTvSoundName;
        @BindView(R.id.tv_duration) TextView mTvDuration;

        /**
         * Holders are reused for different rows. mSoundInfo tracks the sound of the current bind
         * so the click listener acts on that sound, not on an earlier one.
         */
        private NSDictionary mSoundInfo = null;

        private SoundItemViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        private void configure(final NSDictionary soundInfo) {
            mSoundInfo = soundInfo;

            String displayName = DecoManagerFacade.getAssetDisplayName(soundInfo);
            mTvSoundName.setText(displayName);

            // The duration comes in milliseconds and is formatted by TimeConvert before display.
            long durationMS = DecoSoundManager2.shared().getSoundDurationMillis(soundInfo);
            String duration = TimeConvert.timeToStringMMSS_S(durationMS);
            mTvDuration.setText(duration);

            updateDownloadUI();

            // Only the row equal to the selection is highlighted; it shows pause while playing and
            // play otherwise. Every other row shows play in the normal color.
            if(mSelectedSoundInfo != null && soundInfo.equals(mSelectedSoundInfo)) {
                setFocus(true);
                showPlayIcon(!mIsPlaying);
            } else {
                setFocus(false);
                showPlayIcon(true);
            }

            // Deprecated sounds are dimmed to half opacity, and tapping one only shows the
            // warning. They are never played or downloaded from here.
            if(DecoManagerFacade.assetIsDeprecated(soundInfo)) {
                itemView.setAlpha(0.5f);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mSoundInfo == null) return;
                        showDeprecatedWarning();
                    }
                });
            } else {
                itemView.setAlpha(1f);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mSoundInfo == null) return;
                        String licenseType = AssetCommonAccess.getLicenseType(mSoundInfo);
                        // The BY license dialog opens only when nothing is playing, and the tap
                        // still goes on to download or play. A first tap on a BY sound therefore
                        // shows the dialog and starts playback together.
                        if(licenseType.equals("BY")) {
                            if(!mIsPlaying) {
                                showLicenseInfo("BY", mSoundInfo);
                            }
                        }

                        if(DecoSoundManager2.shared().needDownload(mSoundInfo)) {
                            // A second tap while this sound is already downloading is ignored.
                            if(SoundDownloadManager.sharedManager().isDownloading(mSoundInfo)) {
                                return;
                            }

                            startDownloadSoundItem(mSoundInfo);
                            // Refreshes this row at once, so the download icon gives way to the
                            // progress view before the first progress callback arrives.
                            updateDownloadUI();
                        } else {
                            playSoundItem(mSoundInfo);
                        }
                    }
                });
            }
        }

        private void updateDownloadUI() {
            // A row has three states: needs download and is downloading (progress bar and
            // percentage), needs download and is idle (download icon), or ready (play icon).
            if(DecoSoundManager2.shared().needDownload(mSoundInfo)) {
                mIvPlay.setVisibility(View.GONE);
                if (SoundDownloadManager.sharedManager().isDownloading(mSoundInfo)) {
                    mIvDownload.setVisibility(View.GONE);

                    mProgressContainer.setVisibility(View.VISIBLE);
                    int progress = SoundDownloadManager.sharedManager().getProgressFromSoundInfo(mSoundInfo);
                    mProgressBar.setProgress(progress);
                    // For example, progress 42 gives "42%". The English locale keeps Western
                    // digits whatever the device language.
                    mTvProgress.setText(String.format(Locale.ENGLISH, "%d%%", progress));
                } else {
                    mIvDownload.setVisibility(View.VISIBLE);
                    mProgressContainer.setVisibility(View.GONE);
                }
            } else {
                mIvPlay.setVisibility(View.VISIBLE);
                mIvDownload.setVisibility(View.GONE);
                mProgressContainer.setVisibility(View.GONE);
            }
        }

        private void setFocus(boolean focus) {
            // The same color tints the play icon and both text labels, so focus changes the whole
            // row.
            int color = focus? ColorManager.Focus_Color : ColorManager.VimoTextColor;
            mIvPlay.setColorFilter(color);
            mTvSoundName.setTextColor(color);
            mTvDuration.setTextColor(color);
        }

        private void showPlayIcon(boolean show) {
            mIvPlay.setImageResource(show? R.drawable.sound_play : R.drawable.sound_pause);
        }
    }

    private void playSoundItem(NSDictionary soundInfo) {
        // Tapping the sound that is currently playing pauses it. Any other case, including the
        // same sound after a pause or after it ended, selects the sound and starts a fresh player.
        if(mIsPlaying && mSelectedSoundInfo.equals(soundInfo)) {
            pauseMusic();
            // Only a rebind is needed here, since neither the selection nor the Done/lock state
            // changes on pause.
            mRecyclerAdapter2.notifyDataSetChanged();
        } else {
            createAudioPlayer(soundInfo);
            update();
        }
    }

    /**
     * sound download
     */
    private void startDownloadSoundItem(NSDictionary soundInfo) {
        startDownloadItem(soundInfo);
    }

    @Override
    public void onProgressSoundDownload(SoundDownloadManager manager, NSDictionary soundInfo, int progress) {
        // Every progress tick rebinds the whole grid; each row then reads its own progress from
        // the manager in updateDownloadUI.
        mRecyclerAdapter2.notifyDataSetChanged();
    }

    @Override
    public void onFinishSoundDownload(SoundDownloadManager manager, NSDictionary soundInfo) {
        // After a finished download, needDownload is asked again on rebind, which decides whether
        // the row shows the play icon.
        mRecyclerAdapter2.notifyDataSetChanged();
    }

    @Override
    public void onFailSoundDownload(SoundDownloadManager manager, NSDictionary soundInfo) {
        // A failure shows a toast, then rebinds so each row shows whatever state the manager now
        // reports.
        String msg = getResources().getString(R.string.editor_common_download_fail);
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();

        mRecyclerAdapter2.notifyDataSetChanged();
    }

    private void startDownloadItem(NSDictionary soundInfo) {
        // The listener is registered here, not in a lifecycle method, so callbacks reach this
        // picker only after it has started a download. onDestroy clears it again.
        SoundDownloadManager.sharedManager().setListener(this);
        SoundDownloadManager.sharedManager().startSoundDownload(soundInfo);

    }
}
