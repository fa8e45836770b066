/*
 * A timeline row view that shows every deco of one layer as a DecoDurationBase view, keeping the
 * DecoData list and an identifier-keyed table of views in step. applyDecoSpec must run first,
 * because most methods read mLayerSpec. While one deco is edited, enterEditMode raises its view
 * above a dim view and attaches a DecoAdjustView whose handles drive the single shared
 * TimeRangeAdjustControl. The control's callbacks and the duration views' callbacks rewrite the
 * edited deco's time range, seek the player and report will/is/did changes to the Listener.
 * mEditingDecoData, mAdjustView and mCurrentTime are the state these paths share.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.DecoUXDef;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline.DecoAdjustView;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline.DecoDurationBase;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline.DecoDurationFilter;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline.DecoDurationPip;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline.DecoDurationSound;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline.DecoDurationSticker;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline.DecoDurationText;
import com.alrivia.videointro.videoeditor.intromaker.editor.timecontroll.TimeRangeAdjustControl;
import com.alrivia.videointro.videoeditor.intromaker.help.HelpDecoTapView;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.alrivia.videointro.videoeditor.intromaker.manager.HelpManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.VLHScrollView;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.utils.AnimationHelper;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as listener for its own duration views and for its adjust control, and relays their events
 * outward through Listener with this layer attached.
 */
public class DecoLayer2 extends DRFrameLayout implements DecoDurationBase.Listener, TimeRangeAdjustControl.Listener {

    /**
     * Change callbacks come in a will / is / did order: will on handle-drag or move start, is on
     * each step, did on release.
     */
    public interface Listener {
        void DecoLayer_onBtnAdd(DecoLayer2 layer);
        void DecoLayer_willChangeDecoDuration(DecoLayer2 layer, DecoDurationBase decoDuration);
        void DecoLayer_isChangingDecoDuration(DecoLayer2 layer, DecoDurationBase decoDuration);
        /**
         * testUpdate is false when a handle drag ends and true when a move ends.
         */
        void DecoLayer_didChangeDecoDuration(DecoLayer2 layer, DecoDurationBase decoDuration, boolean testUpdate);
        void DecoLayer_onSelectDeco(DecoLayer2 layer, DecoDurationBase decoDuration);
        void DecoLayer_onSelectActionFrame(DecoLayer2 layer, ActionFrame actionFrame);
    }

    @BindView(R.id.container_main)
    protected ViewGroup mMainContainer;
    @BindView(R.id.icon_btn)
    protected DRImageTextButton2 mIconBtn;
    @BindView(R.id.view_dim)
    protected View mViewDim;

    private Listener mListener = null;
    /**
     * Null until applyDecoSpec; getIdentifier, isAvailable, getDecoType and the update methods
     * dereference it without a check.
     */
    private DecoUXDef.DecoLayerSpec mLayerSpec = null;
    private int mDecoPageNo;

    private Project mProject = null;
    private ComplexPlayerController mPlayer = null;
    private VLHScrollView mParentScrollView = null;

    // UI
    private CMTime mCurrentTime;
    /**
     * One control serves whichever deco is being edited; setupAdjust and
     * DecoDuration_onEndMoveMode re-target it.
     */
    private TimeRangeAdjustControl mTimeRangeAdjustControl;
    private List<DecoData> mDecoDataList;                                //!< 이 레이어 안에 있는 decoData 의 리스트이다.
    /**
     * Keyed by DecoData.identifier(); a second deco with the same identifier replaces the table
     * entry while the older view stays in the container.
     */
    private Map<UUID, DecoDurationBase> mDecoDurationTable;
    /**
     * Null outside edit mode; set by enterEditMode and cleared by exitEditMode, and most edit
     * callbacks assume it is non-null.
     */
    private DecoData mEditingDecoData;
    /**
     * Exists only between setupAdjust and removeAdjustHandles; updateAdjustView returns early
     * while it is null.
     */
    private DecoAdjustView mAdjustView;
    private HelpDecoTapView mHelpDecoTapView;
    /**
     * Read only in createDecoDuration, so changing it later does not move duration views that
     * already exist.
     */
    private float mHorizMargin = 0.0F;       // 가로 여백 [pixel 값]

    //region CONSTRUCTOR METHOD
    public DecoLayer2(@NonNull Context context) {
        super(context);
    }

    public DecoLayer2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoLayer2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DecoLayer2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    //endregion

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.deco_layer;
    }

    @Override
    protected void getUIReferences() {
        /* 특별하게, ButterKnife 로 리소스 lookup 한다. */
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        // The collections and the adjust control are created here, and every later method uses
        // them without null checks.
        super.init(context, attrs);

        // UI
        mCurrentTime = CMTime.kCMTimeZero();
        mDecoDurationTable = new HashMap<>();
        mDecoDataList = new LinkedList<>();
        mTimeRangeAdjustControl = new TimeRangeAdjustControl(getContext());
        mTimeRangeAdjustControl.setListener(this);
    }

    @Override
    public void destroy() {
        // Views are released before the table is cleared, and the layer unregisters from the
        // adjust control before cleaning it.
        releaseHelpTooltip();

        mListener = null;
        mProject = null;
        mPlayer = null;
        mParentScrollView = null;

        for (DecoDurationBase duration : mDecoDurationTable.values()) {
            duration.destroy();
        }
        mTimeRangeAdjustControl.setListener(null);
        mTimeRangeAdjustControl.clean();
        mDecoDataList.clear();
        mDecoDurationTable.clear();

        super.destroy();
    }

    @Override
    protected void addEvent() {
        /* Nothing. */
    }

    @OnClick(R.id.icon_btn)
    protected void onBtnAdd() {
        if (mListener != null) {
            mListener.DecoLayer_onBtnAdd(this);
        }
    }

    // region GETTER / SETTER
    public String getIdentifier() {
        // Needs applyDecoSpec to have run, because mLayerSpec starts as null.
        return mLayerSpec.mLayerID;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setProject(Project project) {
        mProject = project;
    }

    public void setPlayer(ComplexPlayerController player) {
        mPlayer = player;
    }

    public void setParentScrollView(VLHScrollView parentScrollView) {
        mParentScrollView = parentScrollView;
    }

    public void setCurrentTime(@NonNull CMTime currentTime) {
        // A copy is stored so the caller can keep changing its own CMTime object.
        mCurrentTime = currentTime.copy();
    }

    public CMTime getCurrentTime() {
        // Once a player is set, its time wins and mCurrentTime is ignored here; without a player
        // the last stored time is returned.
        if (mPlayer == null) {
            return mCurrentTime;
        } else {
            return mPlayer.getCurrentTime();
        }
    }

    public DecoDurationBase decoDuration(DecoData decoData) {
        // Returns null for a null deco or for an identifier with no view.
        DecoDurationBase decoDuration = null;
        if (decoData != null) {
            decoDuration = mDecoDurationTable.get(decoData.identifier());
        }
        return decoDuration;
    }

    public boolean isAvailable() {
        return mLayerSpec.mAvailable;
    }
    //endregion

    //region Layer 관리
    public void addDeco(DecoData decoData) {
        // Nothing checks for duplicates; the deco is stamped with this layer's ID, so
        // applyDecoSpec must come first.
        mDecoDataList.add(decoData);
        decoData.setLayerID(getIdentifier());

        // 화면에서 디코 Duration 을 추가한다.
        addDecoDuration(decoData);
    }

    public void removeDeco(DecoData decoData) {
        // The list removal uses equals, while the view lookup uses the identifier. The view is
        // hidden, detached and destroyed, in that order.
        mDecoDataList.remove(decoData);

        // 화면에서 제거한다.
        DecoDurationBase decoDuration = null;
        if (mDecoDurationTable.containsKey(decoData.identifier())) {
            decoDuration = mDecoDurationTable.get(decoData.identifier());
            mDecoDurationTable.remove(decoData.identifier());
        }
        if (decoDuration != null) {
            decoDuration.setVisibility(View.GONE);
            mMainContainer.removeView(decoDuration);
            decoDuration.destroy();
        }
    }
    //endregion

    //region Layout 조절
    public void setHorizMargin(float horizMargin) {
        mHorizMargin = horizMargin;
    }

    public void setIconOffsetX(float x) {
        // The help tooltip starts at the icon's right edge: an icon at x = 20 with a layout width
        // of 60 puts the tooltip offset at 80.
        mIconBtn.setX(x);
        if (mHelpDecoTapView != null) {
            mHelpDecoTapView.offset = x + mIconBtn.getLayoutParams().width;
        }
    }
    //endregion

    //region 레이어 구성, 특징 지정하기

    /** 지정한 디코 스펙에 따라서 화면에 이 레이어를 구성한다. */
    public void applyDecoSpec(int decoPageNo, DecoUXDef.DecoLayerSpec layerSpec) {
        // The page number is stored only for getDecoPageNo.
        mLayerSpec = layerSpec;
        mDecoPageNo = decoPageNo;

        if (mLayerSpec.mAvailable) {
            // + 버튼 보여주기: 아이콘과 타이틀을 설정한다.
            String title = "";
            // A title resource ID of 0 or less leaves the title empty instead of looking up a
            // string.
            if (layerSpec.mTitleResID > 0) {
                title = getResources().getString(layerSpec.mTitleResID);
            }
            mIconBtn.setImageResource(layerSpec.mIconResID);
            mIconBtn.setTitle(title);
            mIconBtn.setEnabled(true);
        }
        else {
            // 사용할 수 없음. + 버튼을 아예 보이지 않게 한다.
            mIconBtn.setImageDrawable(null);
            mIconBtn.setTitle("");
            mIconBtn.setEnabled(false);
        }

        // 컨트롤러가 필요한 레이어 별 특별 조치를 한다.
        switch (mLayerSpec.mLayerID) {
            case "layer_id_sound_bgm0":
                if (HelpManager.isNeedHelp("Help : Add Deco")) {
                    mHelpDecoTapView = new HelpDecoTapView(getContext());
                    mHelpDecoTapView.offset = mIconBtn.getLayoutParams().width;
                    mMainContainer.addView(mHelpDecoTapView);
                    mHelpDecoTapView.show();
                }
                break;
        }
    }

    public String getDecoType() {
        return mLayerSpec.mDecoType;
    }

    public int getDecoPageNo() {
        return mDecoPageNo;
    }
    //endregion

    //region 업데이트
    /** 현재 디코 레이어가 주어진 시간에서 어떻게 보이는 지 지정한다. */
    public void updateToTime(@NonNull CMTime time) {
        // Unavailable layers ignore time updates entirely.
        if (!mLayerSpec.mAvailable) {
            return;
        }

        mCurrentTime = time.copy();
        // The add button is checked against the new time; only the duration being edited is told
        // the time, and the others keep their last state.
        updateAddButton();

        DecoDurationBase decoDuration = decoDuration(mEditingDecoData);
        if (decoDuration != null) {
            decoDuration.updateToTime(time);
        }
    }

    public void updateState() {
        // Every duration refreshes its state, then the adjust control is resynced to the edited
        // deco's range.
        if (!mLayerSpec.mAvailable) {
            return;
        }

        for (DecoDurationBase decoDuration : mDecoDurationTable.values()) {
            decoDuration.updateState();
        }

        DecoDurationBase decoDuration = decoDuration(mEditingDecoData);
        if (decoDuration != null) {
            // A new range is built from the deco's start and duration so the control gets its own
            // range object.
            mTimeRangeAdjustControl.setCurrentTimeRange(CMTimeRange.Make(mEditingDecoData.getTimeRange().start, mEditingDecoData.getTimeRange().duration));
            updateAdjustView();
        }
    }

    public void update() {
        // State is refreshed before the time is applied, so the time update works on refreshed
        // durations.
        updateState();
        updateToTime(mCurrentTime);
    }

    public void updateDeco(DecoData decoData) {
        // Ignored on unavailable layers and for null data; decos without a view are skipped
        // quietly.
        if (!mLayerSpec.mAvailable) {
            return;
        }
        if (decoData == null) {
            return;
        }

        DecoDurationBase decoDuration = decoDuration(decoData);
        if (decoDuration != null) {
            decoDuration.update();
        }

        // Identity, not equality, decides whether the adjust handles must follow this deco.
        if (decoData == mEditingDecoData) {
            mTimeRangeAdjustControl.setCurrentTimeRange(CMTimeRange.Make(mEditingDecoData.getTimeRange().start, mEditingDecoData.getTimeRange().duration));
            updateAdjustView();
        }
    }

    public void updateAddButton() {
        // Without a project the button is left as it is.
        if (mProject == null) {
            return;
        }

        // 현재 시간에서 최소 데코 길이만큼 여유가 없는 경우 추가 불가능
        CMTime lastAddableTime = CMTime.Sub(mProject.getDuration(), VimoModuleConfig.DECO_MIN_DURATION_CMTIME);
        if (CMTime.Compare(getCurrentTime(), lastAddableTime) >= 0) {
            enabledAdd(false);
        }
        else {
            // Before that point the project decides by deco type, layer ID and playhead time.
            enabledAdd(mProject.canAddDeco(getDecoType(), getIdentifier(), getCurrentTime()));
        }
    }

    public void helpFadeOut() {
        // Hides the tooltip by alpha and stops it, but keeps it attached so helpFadeIn can restore
        // it.
        if (mHelpDecoTapView != null) {
            mHelpDecoTapView.setAlpha(0);
            mHelpDecoTapView.stop();
        }
    }

    public void helpFadeIn() {
        if (mHelpDecoTapView != null) {
            mHelpDecoTapView.setAlpha(1);
            mHelpDecoTapView.show();
        }
    }

    public void removeHelp() {
        // Detaches the tooltip and also clears the stored help key.
        releaseHelpTooltip();
        HelpManager.removeHelp("Help : Add Deco");
    }
    //endregion

    //region Edit Mode
    public DecoData getEditingDecoData() {
        return mEditingDecoData;
    }

    /** 주어진 deco duration 을 인터페이스에서 선별하고 제스처를 보여준다. */
    public void enterEditMode(DecoDurationBase decoDuration) {
        // A null duration only clears the editing deco, without touching views or handles.
        if (decoDuration == null) {
            mEditingDecoData = null;
            return;
        }

        // 지금 deco duration 을 선별한다.
        mEditingDecoData = decoDuration.getDecoData();

        // Duration 에 편집 모드가 시작된다고 알린다.
        decoDuration.setEdit(true, CMTimeRange.Make(CMTime.kCMTimeZero(), mProject.getDuration()), mParentScrollView);
        decoDuration.setCurrentTime(mCurrentTime);
        decoDuration.update();

        // 선별한 뷰를 가장 위로 올린다.
        mMainContainer.removeView(mViewDim);
        mMainContainer.addView(mViewDim);
        mViewDim.setVisibility(VISIBLE);

        mMainContainer.removeView(decoDuration);
        mMainContainer.addView(decoDuration);
        mIconBtn.setVisibility(View.GONE);
        setupAdjust();
    }

    /** 편집을 끝냈으므로 인터페이스에서 다시 원위치 시키고, 제스처를 감춘다. */
    public void exitEditMode() {
        // Returns at once when nothing is being edited, so calling it twice is harmless.
        if (mEditingDecoData == null) {
            return;
        }

        DecoDurationBase decoDuration = decoDuration(mEditingDecoData);
        if (decoDuration != null) {
            // Duration 에 편집 모드가 끝난다고 알린다.
            decoDuration.setEdit(false, null, null);

            // 원래 list child 위치로 복귀한다.
            mMainContainer.removeView(decoDuration);
            // Index 0 puts the view back under every other child, so it sits behind the dim view
            // and other views again.
            mMainContainer.addView(decoDuration, 0);
        }

        mEditingDecoData = null;
        mIconBtn.setVisibility(View.VISIBLE);
        removeAdjustHandles();
        mViewDim.setVisibility(GONE);
    }
    //endregion

    // region Internal
    private void enabledAdd(boolean on) {
        mIconBtn.setEnabled(on);
    }

    private void addDecoDuration(DecoData decoData) {
        // The new view listens to this layer and is drawn from its data through update.
        if (decoData == null) {
            return;
        }

        DecoDurationBase decoDurationBase = createDecoDuration(decoData);
        mDecoDurationTable.put(decoData.identifier(), decoDurationBase);
        decoDurationBase.setListener(this);
        // The insert index comes from this layer's child count, not from mMainContainer's.
        mMainContainer.addView(decoDurationBase, getChildCount() - 1);
        decoDurationBase.update();
    }

    private DecoDurationBase createDecoDuration(DecoData decoData) {
        // The type string picks the view class and its colour pair: text-like, sticker-like,
        // sound, PIP and filter types each share one view class. An unknown type returns null.
        DecoDurationBase decoDuration = null;

        switch (decoData.type()) {
            case "text":
            case "label":
            case "caption":
                decoDuration = new DecoDurationText(getContext());
                decoDuration.configure(decoData, ColorManager.VLLO_DECO_ACTOR_COLOR_ALPHA, ColorManager.VLLO_DECO_ACTOR_COLOR);
                break;

            case "sticker":
            case "template":
                decoDuration = new DecoDurationSticker(getContext());
                decoDuration.configure(decoData, ColorManager.VLLO_DECO_ACTOR_COLOR_ALPHA, ColorManager.VLLO_DECO_ACTOR_COLOR);
                break;

            case "sound_bgm":
            case "sound_fx":
            case "sound_record":
                decoDuration = new DecoDurationSound(getContext());
                decoDuration.configure(decoData, ColorManager.VLLO_DECO_SOUND_COLOR_ALPHA, ColorManager.VLLO_DECO_SOUND_COLOR);
                break;

            case "pip_image":
            case "pip_gif":
            case "pip_video":
                decoDuration = new DecoDurationPip(getContext());
                decoDuration.configure(decoData, ColorManager.VLLO_DECO_PIP_COLOR_ALPHA, ColorManager.VLLO_DECO_PIP_COLOR);
                break;

            case "filter_fx":
            case "filter_adjust":
            case "fx_mosaic":
                decoDuration = new DecoDurationFilter(getContext());
                decoDuration.configure(decoData, ColorManager.VLLO_DECO_FILTER_COLOR_ALPHA, ColorManager.VLLO_DECO_FILTER_COLOR);
                break;
        }

        if (decoDuration != null) {
            // Every new view is shifted by the horizontal margin in effect at creation time.
            decoDuration.setOffsetX(mHorizMargin);
        }
        return decoDuration;
    }

    private void setupAdjust() {
        // Needs mEditingDecoData to be set and present in the table, as enterEditMode ensures.
        DecoDurationBase decoDuration = mDecoDurationTable.get(mEditingDecoData.identifier());
        mAdjustView = new DecoAdjustView(getContext());
        // Touches on the two handles go straight to the control's start and end gestures.
        mAdjustView.setAdjustTouchListener(mTimeRangeAdjustControl.getStartGesture(), mTimeRangeAdjustControl.getEndGesture());
        mMainContainer.addView(mAdjustView);

        // The minimum duration is set before the current range, and the available range bounds how
        // far each handle may move.
        updateAdjustView();
        mTimeRangeAdjustControl.setMinimumDuration(VimoModuleConfig.DECO_MIN_DURATION_CMTIME);
        mTimeRangeAdjustControl.setCurrentTimeRange(decoDuration.getTimeRange());
        mTimeRangeAdjustControl.setScrollView(mParentScrollView);
        // The parent view receives the drag touches, so the gesture can continue outside this row.
        mTimeRangeAdjustControl.setTouchTargetView((ViewGroup) getParent());
        mTimeRangeAdjustControl.setAvailableTimeRange(computeAvailableTimeRange(decoDuration.getDecoData()));
    }

    private void updateAdjustView() {
        // Any missing piece (handle view, edited deco, or its view) silently skips the layout.
        if (mAdjustView == null) {
            return;
        }
        if (mEditingDecoData == null) {
            return;
        }
        DecoDurationBase decoDuration = decoDuration(mEditingDecoData);
        if (decoDuration == null) {
            return;
        }

        // The handle view is two button widths wider than the deco and is shifted left by one. A
        // deco at x = 100 with a width of 200 and a button width of B spans from 100 - B to 300 +
        // B, so the handles sit just outside both ends.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(decoDuration.getTotalWidth() + 2 * DecoAdjustView.ADJUST_BTN_WIDTH, DecoDurationBase.BODY_EDIT_HEIGHT);
        frameLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mAdjustView.setLayoutParams(frameLayoutParams);
        mAdjustView.setX(decoDuration.getX() - DecoAdjustView.ADJUST_BTN_WIDTH);
    }

    public void removeAdjustHandles() {
        // Public, so the owner can drop the handles too; the control is cleaned even when no
        // handle view exists.
        if (mAdjustView != null) {
            mAdjustView.setAdjustTouchListener(null, null);
            mAdjustView.setVisibility(View.GONE);
            mMainContainer.removeView(mAdjustView);
            mAdjustView = null;
        }
        mTimeRangeAdjustControl.clean();
    }

    private CMTimeRange computeAvailableTimeRange(DecoData decoData) {
        // 사운드 데코의 경우 start offset 시간 값을 고려해서 이용 가능 시간을 계산해야 한다.
        if (decoData instanceof SoundData) {
            // The sound's own timeline start is the deco start minus its start offset, and its end
            // adds the original length. Example: start 5 s, offset 2 s, length 10 s gives 3 s to
            // 13 s, clipped to 3 s to 12 s in a 12 s project.
            SoundData soundData = (SoundData) decoData;
            CMTime realTimeStart = CMTime.Sub(soundData.getTimeRange().start, soundData.getSoundStartOffsetTime());
            CMTime realTimeEnd = CMTime.Add(realTimeStart, soundData.getOrgDuration());

            return CMTimeRange.MakeFromTo(CMTime.Max(CMTime.kCMTimeZero(), realTimeStart), CMTime.Min(realTimeEnd, mProject.getDuration()));
        }
        else {
            // Non-sound decos may stretch over the whole project.
            return CMTimeRange.Make(CMTime.kCMTimeZero(), mProject.getDuration());
        }
    }

    private void updateEditingDecoDurationTimeRange(CMTimeRange timeRange) {
        // Action frames are kept while dragging, and the view is re-laid out from the new range;
        // edit mode is required.
        mEditingDecoData.updateTimeRangeWithoutDropActionFrames(timeRange);
        DecoDurationBase decoDuration = decoDuration(mEditingDecoData);
        decoDuration.updateLayout();
    }

    private void releaseHelpTooltip() {
        // Stops the animation before hiding and detaching, then drops the reference so later help
        // calls do nothing.
        if (mHelpDecoTapView != null) {
            mHelpDecoTapView.stop();
            mHelpDecoTapView.setVisibility(View.GONE);
            mMainContainer.removeView(mHelpDecoTapView);
            mHelpDecoTapView = null;
        }
    }
    //endregion

    //region TimeRangeAdjust.Listener
    @Override
    public void TimeAdjustView_willChangeTimeRange(TimeRangeAdjustControl timeAdjustControl) {
        // Callbacks arriving after destroy are ignored.
        if (mDestroy) {
            return;
        }

        if (mListener != null) {
            mListener.DecoLayer_willChangeDecoDuration(this, decoDuration(mEditingDecoData));
        }
    }

    @Override
    public void TimeAdjustView_onChangeStartTime(TimeRangeAdjustControl timeAdjustControl, CMTime changingTime) {
        if (mDestroy) {
            return;
        }

        // Assumes edit mode: the view and mPlayer are used without null checks.
        DecoDurationBase decoDuration = decoDuration(mEditingDecoData);

        // 시작 시간을 업데이트한다.
        CMTimeRange currentTimeRange = timeAdjustControl.getCurrentTimeRange();
        // 픽셀값에서 소숫점 값이 있으면 안되기 때문에, 픽셀 좌표를 얻어와서 소숫점을 제거하고 다시 시간으로 변환한다.
        int adjustedXPos = Math.round(TimePixelConverter.shared().timeToPixel(currentTimeRange.start));
        currentTimeRange.start = TimePixelConverter.shared().pixelToTime(adjustedXPos);

        // 사운드 데코의 경우 start offset time 값도 함께 조절해줘야 한다.
        if (mEditingDecoData instanceof  SoundData) {
            SoundData soundData = (SoundData) mEditingDecoData;
            soundData.setSoundStartOffsetTime(CMTime.Sub(soundData.getSoundStartOffsetTime(), CMTime.Sub(soundData.getTimeRange().start, timeAdjustControl.getCurrentTimeRange().start)));
        }

        // After the data changes, the action frames are rebuilt, the handles are realigned and the
        // player previews the new start.
        updateEditingDecoDurationTimeRange(currentTimeRange);
        decoDuration.updateActionFrameList();
        updateAdjustView();
        mPlayer.seekToTime(currentTimeRange.start, null);

        if (mListener != null) {
            mListener.DecoLayer_isChangingDecoDuration(this, decoDuration);
        }
    }

    @Override
    public void TimeAdjustView_onChangeEndTime(TimeRangeAdjustControl timeAdjustControl, CMTime changingTime) {
        if (mDestroy) {
            return;
        }

        // Same edit-mode assumptions as the start handle. No rounding or sound offset is needed,
        // because the start does not move.
        DecoDurationBase decoDuration = decoDuration(mEditingDecoData);

        // 끝 시간을 업데이트 한다.
        CMTimeRange timeRange = timeAdjustControl.getCurrentTimeRange();
        updateEditingDecoDurationTimeRange(timeRange);
        decoDuration.updateActionFrameList();
        updateAdjustView();
        // The preview seeks to the range end, so the user sees the frame under the dragged handle.
        mPlayer.seekToTime(timeRange.getEnd(), null);

        if (mListener != null) {
            mListener.DecoLayer_isChangingDecoDuration(this, decoDuration);
        }
    }

    @Override
    public void TimeAdjustView_didChangeTimeRange(TimeRangeAdjustControl timeAdjustControl, boolean cancelled) {
        if (mDestroy) {
            return;
        }

        // After the drag path used updateTimeRangeWithoutDropActionFrames, the final range is
        // passed once through setTimeRange.
        mEditingDecoData.setTimeRange(mEditingDecoData.getTimeRange());

        if (mListener != null) {
            mListener.DecoLayer_didChangeDecoDuration(this, decoDuration(mEditingDecoData), false);
        }
    }
    //endregion

    //region DecoDuration.Listener
    @Override
    public void DecoDuration_onSelect(DecoDurationBase decoDuration) {
        // Selection is only forwarded; entering edit mode is left to the listener.
        if (mListener != null) {
            mListener.DecoLayer_onSelectDeco(this, decoDuration);
        }
    }

    @Override
    public void DecoDuration_onChangeSize(DecoDurationBase decoDuration) {
        // The handles are realigned whenever the duration view resizes itself.
        updateAdjustView();
        if (mListener != null) {
            mListener.DecoLayer_isChangingDecoDuration(this, decoDuration);
        }
    }

    @Override
    public void DecoDuration_onSelectActionFrame(DecoDurationBase decoDuration, ActionFrame actionFrame) {
        if (mListener != null) {
            mListener.DecoLayer_onSelectActionFrame(this, actionFrame);
        }
    }

    @Override
    public void DecoDuration_onStartMoveMode(DecoDurationBase decoDuration) {
        if (mDestroy) {
            return;
        }

        if (mListener != null) {
            mListener.DecoLayer_willChangeDecoDuration(this, decoDuration);
        }

        AnimationHelper.fadeOut(mAdjustView, AnimationHelper.ANI_TIME_DEFAULT, null);

        // 시작 위치를 재생 헤드로 한다.
        float decoStartPixel = decoDuration.getPixelRange().mStart;
        CMTime time = TimePixelConverter.shared().pixelToTime(decoStartPixel);
        mPlayer.seekToTime(time, null);
    }

    @Override
    public void DecoDuration_onChangePosition(DecoDurationBase decoDuration) {
        // Per the note below, the duration view has already set its own time range, so only the
        // layout and the preview follow it.
        if (mDestroy) {
            return;
        }

        // 안에서 TimeRange 지정이 이루어지기 때문에 따로 업데이트하지 않는다.

        // 업데이트한다.
        decoDuration.updateLayout();
        mPlayer.seekToTime(decoDuration.getTimeRange().start, null);

        if (mListener != null) {
            mListener.DecoLayer_isChangingDecoDuration(this, decoDuration);
        }
    }

    @Override
    public void DecoDuration_onEndMoveMode(DecoDurationBase decoDuration) {
        if (mDestroy) {
            return;
        }

        // TimeRange 로 업데이트한다.
        float decoStartPixel = decoDuration.getPixelRange().mStart;
        CMTime decoStartTime = TimePixelConverter.shared().pixelToTime(decoStartPixel);
        decoDuration.getDecoData().getTimeRange().start = decoStartTime;

        mTimeRangeAdjustControl.setCurrentTimeRange(decoDuration.getTimeRange());
        // The available range is recomputed because, for sound, it depends on the new start.
        mTimeRangeAdjustControl.setAvailableTimeRange(computeAvailableTimeRange(decoDuration.getDecoData()));

        updateAdjustView();
        // The handles fade back only if they exist, since move mode can end without them.
        if(mAdjustView!=null){
            AnimationHelper.fadeIn(mAdjustView, AnimationHelper.ANI_TIME_DEFAULT, null);
        }

        // 업데이트한다.
        mPlayer.seekToTime(decoStartTime, null);

        // true tells the listener the change came from a move rather than a handle drag.
        if (mListener != null) {
            mListener.DecoLayer_didChangeDecoDuration(this, decoDuration, true);
        }
    }
    //endregion
}
