/*
 * Lets the user try one sticker or label asset from a DecoStickerListView on the video. A tap in
 * the list builds actor data from the asset and removes any earlier preview. It then inserts the
 * new one into the project, the target layer and the player as the edited deco, and gives labels
 * placeholder text. Done, lock or a double tap go through finish to the delegate; cancel and back
 * remove the preview before telling it. updateDecoUI refreshes the lock marks after a purchase.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoLayer2;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.decoAdd.DecoStickerListView;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.deco.Overlay.label.LabelActorData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

/**
 * Editor panel for picking a sticker or a label. The picked asset is added to the project, layer
 * and player at once as a live preview; a new pick replaces it. The delegate is told on done
 * (with the preview, or null when nothing was picked) or cancel (the preview is removed).
 */
public class StickerAddController extends BaseController {

    public interface Delegate {
        /** byDoubleTap is true when the pick was confirmed by a double tap on the preview. */
        void StickerAddController_onDone(StickerAddController controller, DecoData data, NSDictionary representation, boolean byDoubleTap);

        void StickerAddController_onCancel(StickerAddController controller);
    }

    /**
     * Passed unchanged to DecoStickerListView.showSticker to choose which asset set is listed.
     */
    private String mDecoType;
    private Project mProject;
    private ComplexPlayerController mPlayer;
    private DecoLayer2 mDecoLayer;
    private Delegate mDelegate;

    /**
     * The preview and the asset it came from; while non-null, the preview is in project, layer and
     * player.
     */
    private DecoData mCurrentDecoData = null;
    private NSDictionary mCurrentAssetInfo = null;

    private DecoStickerListView mStickerListView;
    private View mBtnDone;
    private View mBtnLock;

    public StickerAddController(@Nullable Bundle args) {
        super(args);
    }

    /** decoType: "sticker" or "label". */
    public StickerAddController(String decoType, Project project, ComplexPlayerController player, DecoLayer2 targetLayer, Delegate delegate) {
        mDecoType = decoType;
        mProject = project;
        mPlayer = player;
        mDecoLayer = targetLayer;
        mDelegate = delegate;
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_deco_add_sticker;
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        mStickerListView = view.findViewById(R.id.view_sticker_list);
        mBtnDone = view.findViewById(R.id.btn_done);
        mBtnLock = view.findViewById(R.id.btn_lock);

        // Lock triggers the same completion as done, so the owner receives the locked pick and can
        // react to it.
        View.OnClickListener done = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(false);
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

        mStickerListView.setListener(new DecoStickerListView.Listener() {
            @Override
            public void onClickDecoItem(DecoStickerListView listView, NSDictionary assetData) {
                selectDecoItem(assetData);
            }
        });
        // The list is filled before its movies start, and the buttons begin in the nothing-picked
        // state, showing done.
        mStickerListView.showSticker(mDecoType);
        mStickerListView.playSwf();
        updateBottomMenu();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // Movies are stopped before the list is destroyed; the field is then nulled because the
        // list view belongs to this view instance.
        mStickerListView.stopSwf();
        mStickerListView.destroy();
        mStickerListView = null;
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // References to the editor are dropped so nothing here outlives the controller; the
        // delegate null checks skip later calls.
        mDelegate = null;
        mProject = null;
        mPlayer = null;
        mDecoLayer = null;
        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        if (super.handleBack())
            return true;

        onBtnCancel();
        return true;
    }

    /** Refreshes lock marks and the done/lock button, e.g. after a purchase. */
    public void updateDecoUI() {
        // Guarded because the list view is null once the view is destroyed.
        if (isViewDestroyed())
            return;

        mStickerListView.updateDecoUI();
        updateBottomMenu();
    }

    public void doneWithDoubleTap() {
        finish(true);
    }

    /** Drops the preview (the caller has already removed the deco itself). */
    public void cancelCurrentSelection() {
        // Only the fields change; unlike clearSelectedDeco, nothing is removed from project, layer
        // or player.
        mCurrentDecoData = null;
        mCurrentAssetInfo = null;
        updateBottomMenu();
    }

    private void onBtnCancel() {
        // Removing first means the delegate's cancel handler sees the project without the preview.
        clearSelectedDeco();

        if (mDelegate != null)
            mDelegate.StickerAddController_onCancel(this);
    }

    private void finish(boolean byDoubleTap) {
        // Both data and representation are null when done is tapped with nothing picked.
        if (mDelegate != null)
            mDelegate.StickerAddController_onDone(this, mCurrentDecoData, mCurrentAssetInfo, byDoubleTap);
    }

    private void selectDecoItem(NSDictionary assetInfo) {
        // A null result keeps the earlier preview.
        ActorData decoData = (ActorData) DecoHelper.createDecoDataFromAsset(assetInfo);
        if (decoData == null)
            return;

        clearSelectedDeco();

        // Starts at the playhead and lasts 5 seconds, or until the project ends if that is sooner.
        CMTime ctInsert = mPlayer.getCurrentTime();
        // Example: playhead at 3 s in a 6 s project gives min(5 s, 3 s), a range from 3 s to 6 s;
        // at 0 s in a 20 s project it is 0 s to 5 s.
        decoData.setTimeRange(CMTimeRange.Make(ctInsert, CMTime.Min(CMTime.NewWithSeconds(5.0f, VimoModuleConfig.TIME_SCALE_NANO), CMTime.Sub(mProject.getDuration(), ctInsert))));
        decoData.setupInitialActionFrameWithAspectRatio(mProject.getAspectRatio());
        // Label assets start with the placeholder string so the new label shows some text.
        if (decoData instanceof LabelActorData) {
            ((LabelActorData) decoData).setText(getResources().getString(R.string.editor_common_placeholder));
        }

        mCurrentAssetInfo = assetInfo;
        mCurrentDecoData = decoData;

        // Layer ID first, then project, layer and player in that order; then the preview becomes
        // the edited deco.
        decoData.setLayerID(mDecoLayer.getIdentifier());
        mProject.addDeco(decoData);
        mDecoLayer.addDeco(decoData);
        mPlayer.addDecoIfNeeded(decoData);
        mPlayer.setEditDeco(decoData);

        updateBottomMenu();
    }

    private void clearSelectedDeco() {
        // Reverses selectDecoItem in the same three places and clears the player's edit target.
        if (mCurrentDecoData != null) {
            mProject.removeDeco(mCurrentDecoData, false);
            mDecoLayer.removeDeco(mCurrentDecoData);
            mPlayer.removeDeco(mCurrentDecoData);
            mPlayer.setEditDeco(null);
        }
        mCurrentDecoData = null;
        mCurrentAssetInfo = null;
    }

    /** Lock replaces done while the picked asset is not available. */
    private void updateBottomMenu() {
        // Nothing picked counts as available, so done is shown.
        boolean fAvail = mCurrentDecoData == null || mCurrentDecoData.isAvailable();
        mBtnLock.setVisibility(fAvail ? View.GONE : View.VISIBLE);
        mBtnDone.setVisibility(fAvail ? View.VISIBLE : View.GONE);
    }
}
