/*
 * Drives the editing menu for one selected decoration on the editor timeline. It shows only the
 * buttons that fit the decoration's type, and it keeps the playhead-dependent controls (from-now,
 * to-now, split, action-frame add and delete) enabled or swapped according to the player's current
 * time. Most taps stop playback and then either call the Delegate directly or push a submenu
 * controller onto the router. Submenu callbacks pass live and committed changes to the Delegate,
 * usually as before/after pairs, and closeSubmenuController pops back and re-runs update(). The
 * decoration data, the player, the open submenu and the delegate are shared by all handlers.
 * enableCallbacks can null the delegate so that no command goes out, and a decoration whose
 * isAvailable() is false shows a lock container in place of Done.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.dd.plist.NSDictionary;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.mosaic_submenu.DecoMosaicSubmenuController;
import com.alrivia.videointro.videoeditor.intromaker.editor.EditorNotiHelper;
import com.alrivia.videointro.videoeditor.intromaker.editor.common.item_selection.RadioSelector;
import com.alrivia.videointro.videoeditor.intromaker.manager.TextRecentsManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDecoData2;
import com.syletia.vimomodule.deco.Overlay.label.LabelActor;
import com.syletia.vimomodule.deco.Overlay.label.LabelActorData;
import com.syletia.vimomodule.deco.Overlay.mosaic.FxMosaicData;
import com.syletia.vimomodule.deco.Overlay.text.TextDeco;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.deco.filter.FxFilterData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.DpConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Builds on TimedControllerBase, whose updateToTime and updateState overrides below refresh the
 * buttons and forward each tick to the open submenu.
 */
public class DecoMenuController extends TimedControllerBase {

    /**
     * Visible only when the editor has a timeline and multiple action frames are supported;
     * otherwise it is INVISIBLE, so it keeps its layout space.
     */
    @BindView(R.id.container_action_frame_switch)
    protected ViewGroup mContainerActionFrameSwitch;
    /**
     * Its checked state mirrors the decoration's getMultiActionFrame(). It is set in configureMenu
     * and again in action_applyActionFrameEnabled, and onBtnActionFrameSwitch reads it as the
     * current value.
     */
    @BindView(R.id.switch_actionframe)
    protected ToggleButton mSwitchActionFrame;

    /**
     * Add and delete are never visible together: updateActionFrameControl shows delete when a
     * frame exists at the playhead and shows add otherwise.
     */
    @BindView(R.id.btn_add_actionframe)
    protected ImageButton mBtnAddActionFrame;
    @BindView(R.id.btn_delete_actionframe)
    protected ImageButton mBtnDeleteActionFrame;

    /**
     * Shown only while multi action frames are enabled on the decoration (see
     * configureActionFrameControl).
     */
    @BindView(R.id.container_action_frame_control)
    protected FrameLayout mContainerActionFrameControl;

    /**
     * Visible exactly when the decoration reports itself unavailable. cancelLockedItemIfNecessary
     * uses this visibility as its test, so it must be kept in step by checkAndLockButtons.
     */
    @BindView(R.id.container_lock_menu)
    protected FrameLayout mDecoLockContainer;
    @BindView(R.id.btn_lock)
    protected View mBtnLock;

    /**
     * Spacer whose height is set to mTopSpaceForLayer in configureUI.
     */
    @BindView(R.id.container_space)
    protected FrameLayout mContainerSpace;

    /**
     * Hidden whenever the lock container is shown, so an unavailable decoration cannot be finished
     * through Done.
     */
    @BindView(R.id.btn_done)
    protected Button mBtnDone;

    // 동영상, 이미지, 텍스트, 서브타이틀
    @BindView(R.id.btn_from_now)
    protected DRImageTextButton2 mBtnFromNow;
    @BindView(R.id.btn_to_now)
    protected DRImageTextButton2 mBtnToNow;
    @BindView(R.id.btn_split)
    protected DRImageTextButton2 mBtnSplit;
    /**
     * Also used as the filter-strength button for "filter_fx" decorations; onBtnOpacity picks the
     * mode by type.
     */
    @BindView(R.id.btn_opacity)
    protected DRImageTextButton2 mBtnOpacity;
    /**
     * Shown only for the sound types; it opens the same action-frame value submenu as opacity, in
     * volume mode.
     */
    @BindView(R.id.btn_volume)
    protected DRImageTextButton2 mBtnVolume;
    /**
     * Shown only for "filter_adjust" and opens DecoAdjustSubmenuController.
     */
    @BindView(R.id.btn_adjustment)
    protected DRImageTextButton2 mBtnAdjust;

    // 템플릿
    @BindView(R.id.btn_template)
    protected DRImageTextButton2 mBtnSelectTemplate;

    // 텍스트
    @BindView(R.id.btn_edit_text)
    protected DRImageTextButton2 mBtnEditText;
    @BindView(R.id.btn_select_font)
    protected DRImageTextButton2 mBtnSelectFont;
    @BindView(R.id.btn_text_style)
    protected DRImageTextButton2 mBtnTextStyle;
    @BindView(R.id.btn_text_color)
    protected DRImageTextButton2 mBtnTextColor;
    @BindView(R.id.btn_bg_color)
    protected DRImageTextButton2 mBtnTextBg;

    // 스티커
    @BindView(R.id.btn_transform)
    protected DRImageTextButton2 mTransformButton;
    /**
     * Shown only when the decoration reports a single colour (label, sticker, template); for a
     * label it replaces the text-colour button.
     */
    @BindView(R.id.btn_tint_color)
    protected DRImageTextButton2 mBtnTintColor;
    /**
     * Its focus state reflects isYFlip() and is refreshed in updateState while the button is
     * visible.
     */
    @BindView(R.id.btn_yflip)
    protected DRImageTextButton2 mBtnYFlip;

    @BindView(R.id.btn_select_filter)
    protected DRImageTextButton2 mBtnSelectFilter;

    @BindView(R.id.btn_mosaic_radius)
    protected DRImageTextButton2 mBtnMosaicRadius;
    @BindView(R.id.btn_mosaic_settings)
    protected DRImageTextButton2 mBtnMosaicSettings;

    // 공통
    @BindView(R.id.btn_timerange)
    protected DRImageTextButton2 mBtnTimeRange;
    @BindView(R.id.btn_animation)
    protected DRImageTextButton2 mBtnAnimation;
    @BindView(R.id.btn_order)
    protected DRImageTextButton2 mBtnZOrder;
    @BindView(R.id.btn_duplicate)
    protected DRImageTextButton2 mBtnDuplicate;
    @BindView(R.id.btn_delete)
    protected DRImageTextButton2 mBtnDelete;

    /**
     * Holds every per-type menu button, so configureMenu can hide them all before showing the ones
     * the type needs. The action-frame switch container and the lock and done views are not in it.
     */
    private List<DRImageTextButton2> mMenuBtnList;
    /**
     * Pixel height of the quick menu row. The value submenus add it to mTopSpaceForLayer so that
     * they open below that row.
     */
    private static final int QUICK_MENU_HEIGHT = DpConverter.dpToPx(50);

    /**
     * The decoration being edited. It is set only by the full constructor and nulled in onDestroy,
     * after which updateToTime, updateState and updateLockedUI return early.
     */
    private DecoData mDecoData = null;
    private ComplexPlayerController mPlayer = null;

    /**
     * Every command is sent through this reference, and each call site checks it for null, so
     * nulling it silences the menu without breaking taps.
     */
    private Delegate mDelegate = null;
    /**
     * Keeps the constructor's delegate so that enableCallbacks(true) can restore mDelegate after
     * it was set to null.
     */
    private Delegate mDelegateBackup = null;

    /**
     * Height reserved above the menu. It sizes the spacer and is passed on, sometimes plus
     * QUICK_MENU_HEIGHT, as each submenu's top offset.
     */
    private int mTopSpaceForLayer = 0;
    /**
     * Together with mHasTimeline, it decides whether the multi-action-frame switch and the
     * add/delete frame controls are shown or updated at all.
     */
    private boolean mSupportMultiActionFrames = true;
    /**
     * Without a timeline, split, from-now, to-now, time range and animation are GONE, and the
     * action-frame controls are never updated.
     */
    private boolean mHasTimeline = true;

    /**
     * Reference to this controller for the anonymous delegate classes, where `this` means the
     * inner object. Only the full constructor sets it.
     */
    private DecoMenuController me;

    /**
     * Stores the decoration, player and delegate. The delegate goes into both mDelegate and
     * mDelegateBackup, so callbacks start enabled.
     */
    public DecoMenuController(int topSpaceForLayer, DecoData dd, boolean supportMultiActionFrames, boolean hasTimeline, ComplexPlayerController player, Delegate delegate) {
        super();

        mTopSpaceForLayer = topSpaceForLayer;
        mDecoData = dd;
        mPlayer = player;

        mDelegate = delegate;
        mDelegateBackup = delegate;

        mSupportMultiActionFrames = supportMultiActionFrames;
        mHasTimeline = hasTimeline;

        me = this;
    }

    //region 생명주기
    public DecoMenuController(@Nullable Bundle args) {
        super(args);
    }

    /**
     * Builds the menu as soon as the views are bound, since configureUI needs the bound button
     * fields.
     */
    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);
        configureUI();
    }

    /**
     * Refreshes through the base update() each time the view is attached, so the buttons match the
     * current playhead and state.
     */
    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        update();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        super.onDestroyView(view);
    }

    /**
     * Drops the delegate, its backup, the decoration and the player before the base teardown. Any
     * later guarded path then sees nulls and does nothing.
     */
    @Override
    protected void onDestroy() {
        mDelegate = null;
        mDelegateBackup = null;
        mDecoData = null;
        mPlayer = null;
        super.onDestroy();
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_deco_menu;
    }


    /**
     * Passing false mutes every command by nulling mDelegate. Passing true restores the backup, so
     * the same delegate comes back without the caller supplying it again.
     */
    public void enableCallbacks(boolean b) {
        mDelegate = (b) ? mDelegateBackup : null;
    }

    /**
     * The order matters: the button list must exist before configureMenu hides everything in it,
     * and configureActionFrameControl and updateLockedUI then override visibilities that
     * configureMenu set.
     */
    private void configureUI() {
        // 메뉴
        DRImageTextButton2[] btns = {
                mBtnFromNow, mBtnToNow, mBtnSplit, mBtnOpacity, mBtnVolume, mBtnAdjust,
                mBtnSelectTemplate,
                mBtnSelectFilter, mBtnEditText, mBtnSelectFont, mBtnTextStyle, mBtnTextColor, mBtnTextBg,
                mTransformButton, mBtnTintColor, mBtnYFlip,
                mBtnMosaicRadius, mBtnMosaicSettings,
                mBtnTimeRange,
                mBtnAnimation, mBtnZOrder, mBtnDelete, mBtnDuplicate
        };
        // Mutable copy of the array, used only for the hide-all loop in configureMenu.
        mMenuBtnList = new ArrayList<>();
        mMenuBtnList.addAll(Arrays.asList(btns));

        // These three buttons edit per-action-frame values. Their overlay badge is shown only when
        // multi action frames are on (configureActionFrameControl).
        mBtnOpacity.setOverlayImageResID(R.drawable.action_frame_enable);
        mBtnVolume.setOverlayImageResID(R.drawable.action_frame_enable);
        mBtnAdjust.setOverlayImageResID(R.drawable.action_frame_enable);

        // Gives the spacer the reserved top height; the LinearLayout params assume the spacer sits
        // in a LinearLayout parent.
        mContainerSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTopSpaceForLayer));
        configureMenu(mDecoData);
        configureActionFrameControl();
        updateLockedUI();
    }

    /**
     * First hides every listed button, then turns on the timeline group, delete and duplicate, and
     * finally the buttons for the decoration's type string. An unrecognised type is left with only
     * the timeline group, delete and duplicate.
     */
    private void configureMenu(DecoData dd) {
        for (DRImageTextButton2 btn : mMenuBtnList) {
            btn.setVisibility(View.GONE);
        }

        // 타임라인용
        {
            // INVISIBLE, not GONE, so the switch keeps its space in the layout when it does not
            // apply.
            int v = (mHasTimeline && mSupportMultiActionFrames) ? View.VISIBLE : View.INVISIBLE;
            mContainerActionFrameSwitch.setVisibility(v);
            // Reads the field mDecoData, not the dd parameter, so the switch always follows the
            // controller's own decoration.
            mSwitchActionFrame.setChecked(mDecoData.getMultiActionFrame());

            // Split, from-now and to-now are removed entirely when there is no timeline.
            int v2 = (mHasTimeline) ? View.VISIBLE : View.GONE;

            mBtnSplit.setVisibility(v2);
            mBtnFromNow.setVisibility(v2);
            mBtnToNow.setVisibility(v2);
        }

        mBtnDelete.setVisibility(View.VISIBLE);
        mBtnDuplicate.setVisibility(View.VISIBLE);

        // Shared by the time-range and animation buttons in the branches below, so those also
        // disappear without a timeline.
        int v2 = (mHasTimeline) ? View.VISIBLE : View.GONE;

        //region 빼고 보이게 할 거
        switch (dd.type()) {
            // Labels get text editing, font and flip. Tint and text colour are mutually exclusive
            // here: single-colour labels get tint, and the others get per-part text colour.
            case "label":
                mBtnOpacity.setVisibility(View.VISIBLE);
                mBtnTimeRange.setVisibility(v2);
                mBtnZOrder.setVisibility(View.VISIBLE);
                mBtnAnimation.setVisibility(v2);
                // Overlay types title this button as animation, while the sound branch below
                // reuses it titled as a fade.
                mBtnAnimation.setTitle(getResources().getString(R.string.editor_deco_animation));

                mBtnYFlip.setVisibility(View.VISIBLE);
                // The cast is valid only for overlay types, which is why focus is set only in the
                // branches that show the flip button.
                mBtnYFlip.setFocus(((OverlayDecoData)mDecoData).isYFlip());

                mBtnEditText.setVisibility(View.VISIBLE);
                mBtnSelectFont.setVisibility(View.VISIBLE);

                if (((LabelActorData)mDecoData).isSingleColor()) {
                    mBtnTintColor.setVisibility(View.VISIBLE);
                }
                else {
                    mBtnTextColor.setVisibility(View.VISIBLE);
                }
                break;
            // Picture-in-picture image, GIF and video share one branch: opacity, time range,
            // order, animation and flip, with no text or colour options.
            case "pip_image":
            case "pip_gif":
            case "pip_video":
                mBtnOpacity.setVisibility(View.VISIBLE);
                mBtnTimeRange.setVisibility(v2);
                mBtnZOrder.setVisibility(View.VISIBLE);
                mBtnAnimation.setVisibility(v2);
                mBtnAnimation.setTitle(getResources().getString(R.string.editor_deco_animation));

                mBtnYFlip.setVisibility(View.VISIBLE);
                mBtnYFlip.setFocus(((OverlayDecoData)mDecoData).isYFlip());

                break;
            // Stickers offer tint only when single-coloured; there is no text-colour fallback as
            // there is for labels.
            case "sticker":
                mBtnOpacity.setVisibility(View.VISIBLE);
                mBtnTimeRange.setVisibility(v2);
                mBtnZOrder.setVisibility(View.VISIBLE);
                mBtnAnimation.setVisibility(v2);
                mBtnAnimation.setTitle(getResources().getString(R.string.editor_deco_animation));
                mBtnYFlip.setVisibility(View.VISIBLE);
                mBtnYFlip.setFocus(((OverlayDecoData)mDecoData).isYFlip());

                if (((ActorData)mDecoData).isSingleColor()) {
                    mBtnTintColor.setVisibility(View.VISIBLE);
                }
                break;
            // Templates omit flip but add the template picker, and offer tint only for a single
            // colour.
            case "template":
                mBtnOpacity.setVisibility(View.VISIBLE);
                mBtnTimeRange.setVisibility(v2);
                mBtnZOrder.setVisibility(View.VISIBLE);
                mBtnAnimation.setVisibility(v2);
                mBtnAnimation.setTitle(getResources().getString(R.string.editor_deco_animation));

                if (((ActorData)mDecoData).isSingleColor()) {
                    mBtnTintColor.setVisibility(View.VISIBLE);
                }

                mBtnSelectTemplate.setVisibility(View.VISIBLE);
                break;
            // Plain text offers text style in place of a colour button.
            case "text":
                mBtnOpacity.setVisibility(View.VISIBLE);

                mBtnEditText.setVisibility(View.VISIBLE);
                mBtnSelectFont.setVisibility(View.VISIBLE);
                mBtnTextStyle.setVisibility(View.VISIBLE);

                mBtnTimeRange.setVisibility(v2);
                mBtnZOrder.setVisibility(View.VISIBLE);
                mBtnAnimation.setVisibility(v2);
                mBtnAnimation.setTitle(getResources().getString(R.string.editor_deco_animation));
                break;
            // Captions always get the text-colour button, which can also edit the name colour when
            // the caption supports a name.
            case "caption":
                mBtnOpacity.setVisibility(View.VISIBLE);

                mBtnEditText.setVisibility(View.VISIBLE);
                mBtnSelectFont.setVisibility(View.VISIBLE);
                mBtnTextColor.setVisibility(View.VISIBLE);

                mBtnTimeRange.setVisibility(v2);
                mBtnZOrder.setVisibility(View.VISIBLE);
                mBtnAnimation.setVisibility(v2);
                mBtnAnimation.setTitle(getResources().getString(R.string.editor_deco_animation));
                break;
            // Sound decorations only get volume and a fade toggle, which reuses the animation
            // button.
            case "sound_fx":
            case "sound_bgm":
            case "sound_record":
                mBtnVolume.setVisibility(View.VISIBLE);

                mBtnAnimation.setVisibility(v2);
                mBtnAnimation.setTitle(getResources().getString(R.string.editor_transition_fade));

                // Forced INVISIBLE whatever the timeline value, overriding the earlier v2 setting.
                // The buttons keep their layout space but cannot be seen or tapped.
                mBtnFromNow.setVisibility(View.INVISIBLE);
                mBtnToNow.setVisibility(View.INVISIBLE);
                break;
            // Filter decorations use the opacity button as filter strength and add the filter
            // picker.
            case "filter_fx":
                mBtnOpacity.setVisibility(View.VISIBLE);
                mBtnSelectFilter.setVisibility(View.VISIBLE);
                mBtnTimeRange.setVisibility(v2);
                break;
            case "filter_adjust":
                mBtnAdjust.setVisibility(View.VISIBLE);
                mBtnTimeRange.setVisibility(v2);
                break;
            // Mosaic decorations get radius and settings buttons plus the time range, and no
            // opacity.
            case "fx_mosaic":
                mBtnMosaicRadius.setVisibility(View.VISIBLE);
                mBtnMosaicSettings.setVisibility(View.VISIBLE);
                mBtnTimeRange.setVisibility(v2);
                break;
        }
        //endregion
    }

    @Override
    public boolean handleBack() {
        if (super.handleBack()) return true;

        onBtnCancel();
        return true;
    }
    //endregion

    //region OnClick
    @OnClick(R.id.btn_cancel)
    protected void onBtnCancel() {
        if (!isInteractionEnabled()) return;

        EditorNotiHelper.stopPlayback();
        cancelLockedItemIfNecessary();

        if (mDelegate != null) mDelegate.DecoCmd_finish(this);
    }

    @OnClick(R.id.btn_done)
    protected void onBtnDone() {
        if (!isInteractionEnabled()) return;

        EditorNotiHelper.stopPlayback();
        completeDecoEdit();

        if (mDelegate != null) mDelegate.DecoCmd_finish(this);
    }

    @OnClick(R.id.btn_lock)
    protected void onBtnLock() {
        if (!isInteractionEnabled()) return;
        EditorNotiHelper.stopPlayback();
        completeDecoEdit();

        if (mDelegate != null) {
            mDelegate.DecoCmd_usePaidFeature(this, mDecoData);
            mDelegate.DecoCmd_finish(this);
        }
    }

    @OnClick(R.id.btn_action_frame_switch)
    protected  void onBtnActionFrameSwitch() {
        if (!isInteractionEnabled()) return;
        EditorNotiHelper.disableInteraction("MultiActionFrameSwitch");

        // 현재것은 이름 뿐. 반대는 이걸 바꾸려는 것이다.
        boolean currentFlag = mSwitchActionFrame.isChecked();
        boolean toFlag = !currentFlag;
        if (mDelegate != null) mDelegate.DecoCmd_changeActionFrameSwitch(this, mDecoData, currentFlag, toFlag);
        EditorNotiHelper.enableInteraction("DecoCmdViewController.multiActionFrameSwitch");
    }

    @OnClick(R.id.btn_add_actionframe)
    protected void onBtnAddActionFrame() {
        if (!isInteractionEnabled()) return;

        CMTime t = mPlayer.getCurrentTime();
        ActionFrame af = mDecoData.genActionFrameProper(t);

        if (mDelegate != null) mDelegate.DecoCmd_setActionFrame(this, mDecoData, t, null, af);
    }

    @OnClick(R.id.btn_delete_actionframe)
    protected void onBtnDeleteActionFrame() {
        if (!isInteractionEnabled()) return;

        CMTime t = mPlayer.getCurrentTime();
        ActionFrame af = mDecoData.findFrameAtTime(t);

        if (mDelegate != null) mDelegate.DecoCmd_setActionFrame(this, mDecoData, t, af, null);
    }
    // 동영상, 이미지, 텍스트, 서브타이틀
    @OnClick(R.id.btn_split)
    protected void onBtnSplit() {
        if (!isInteractionEnabled()) return;

        EditorNotiHelper.stopPlayback();

        if (mDelegate != null) mDelegate.DecoCmd_split(this, mDecoData);
    }

    @OnClick(R.id.btn_from_now)
    protected void onBtnFromNow() {
        if (!isInteractionEnabled()) return;

        CMTime t = mPlayer.getCurrentTime();
        CMTimeRange nr = CMTimeRange.MakeFromTo(t, mDecoData.getTimeRange().getEnd());

        if (mDelegate != null) mDelegate.DecoCmd_setTimeRange(this, mDecoData, t, nr);
    }

    @OnClick(R.id.btn_to_now)
    protected void onBtnToNow() {
        if (!isInteractionEnabled()) return;

        CMTime t = mPlayer.getCurrentTime();
        CMTimeRange nr = CMTimeRange.MakeFromTo(mDecoData.getTimeRange().start, t);

        if (mDelegate != null) mDelegate.DecoCmd_setTimeRange(this, mDecoData, t, nr);
    }

    @OnClick(R.id.btn_opacity)
    protected void onBtnOpacity() {
        if (!isInteractionEnabled()) return;
        EditorNotiHelper.stopPlayback();

        // 값 종류: 필터 강도 3, 투명도 1
        int mode = (mDecoData.type().equals("filter_fx")) ? DecoActionFrameValueController.MODE_FILTER_APPLY : DecoActionFrameValueController.MODE_OVERLAY_ALPHA;

        String title = getResources().getString(R.string.editor_deco_opacity);
        // The top offset includes the quick-menu height. The shared gActionFrameDelegate records a
        // before frame and commits the before/after pair.
        DecoActionFrameValueController aSubmenu = new DecoActionFrameValueController(mTopSpaceForLayer + QUICK_MENU_HEIGHT, title, mDecoData, mPlayer, null, mode, gActionFrameDelegate);
        // The value runs over 0.0 to 1.0 and is shown through a percent format string with a
        // factor of 100.
        aSubmenu.setUXConfig("%.0f%%", 0.0f, 1.0f, 1.0f, 0.02f, 100.0f);
        showSubmenuController(aSubmenu, 0);
    }

    @OnClick(R.id.btn_volume)
    protected void onBtnVolume() {
        if (!isInteractionEnabled()) return;
        EditorNotiHelper.stopPlayback();

        String title = getResources().getString(R.string.editor_common_volume);
        DecoActionFrameValueController aSubmenu = new DecoActionFrameValueController(mTopSpaceForLayer + QUICK_MENU_HEIGHT, title, mDecoData, mPlayer, null, DecoActionFrameValueController.MODE_SOUND_VOLUME, gActionFrameDelegate);
        aSubmenu.setUXConfig("%.0f%%", 0.0f, 1.0f, 1.0f, 0.02f, 100.0f);
        showSubmenuController(aSubmenu, 0);
    }

    @OnClick(R.id.btn_adjustment)
    protected void onBtnAdjustment() {
        if (!isInteractionEnabled()) return;
        EditorNotiHelper.stopPlayback();

        DecoAdjustSubmenuController asSubController = new DecoAdjustSubmenuController(mTopSpaceForLayer + QUICK_MENU_HEIGHT, mDecoData, mPlayer, new DecoAdjustSubmenuController.Delegate() {
            // Frame at the playhead before the current drag, or null if none existed there; it is
            // overwritten on every willChangeValue.
            private ActionFrame mBeforeActionFrame;

            @Override
            public void onFinish(DecoAdjustSubmenuController controller, boolean done) {
                closeSubmenuController();
                if (mDelegate == null) return;
                if(!done) {
                    // 적용
                    mDelegate.DecoCmd_updateDeco(me, mDecoData);
                }

                if (!mDecoData.isAvailable()) mDelegate.DecoCmd_usePaidFeature(me, mDecoData);
            }

            @Override
            public void willChangeValue(DecoAdjustSubmenuController controller) {
                EditorNotiHelper.stopPlayback();

                CMTime ct = mPlayer.getCurrentTime();
                ActionFrame af = mDecoData.findFrameAtTime(ct);
                mBeforeActionFrame = (af != null) ? af.copy() : null;
            }

            @Override
            public void changingValue(DecoAdjustSubmenuController controller, ActionFrame nf) {
                if (mDelegate != null) mDelegate.DecoCmd_changingActionFrame(me, mDecoData, mPlayer.getCurrentTime(), nf);
            }

            @Override
            public void changedValue(DecoAdjustSubmenuController controller, ActionFrame nf) {
                if (mDelegate != null) mDelegate.DecoCmd_setActionFrame(me, mDecoData, mPlayer.getCurrentTime(), mBeforeActionFrame, nf);
            }
        });
        showSubmenuController(asSubController, 0);
    }

    @OnClick(R.id.btn_transform)
    protected void onBtnTransform() {
        if (!isInteractionEnabled()) return;
        EditorNotiHelper.stopPlayback();
    }

    @OnClick(R.id.btn_edit_text)
    protected void onBtnEditText() {
        if (!isInteractionEnabled()) return;

        EditorNotiHelper.stopPlayback();
        if (mDelegate != null) mDelegate.DecoCmd_showTextEditor(this, mDecoData);
    }

    @OnClick(R.id.btn_select_font)
    protected void onBtnSelectFont() {
        if (!isInteractionEnabled()) return;
        EditorNotiHelper.stopPlayback();

        // The live overlay object is needed because a label's font is read from the actor, not
        // from the data.
        OverlayDeco deco = mPlayer.findOverlayDeco(mDecoData);
        RadioSelector textSelector = null;

        CaptionDecoData2 cdd = null;
        if (mDecoData.type().equals("caption")) {
            cdd = (CaptionDecoData2) mDecoData;
            if (cdd.supportsName()) {
                textSelector = new RadioSelector(getApplicationContext(), cdd.getSelectorItemList(), 1);
            }
        }

        // Both stay null for types other than label, text and caption, and the name font stays
        // null for captions without a name.
        String beforeNameFont = null;
        String beforeTextFont = null;
        switch (mDecoData.type()) {
            case "label":
                beforeTextFont = ((LabelActor)deco).fontName();
                break;
            case "text":
                TextDecoData tdd = (TextDecoData)mDecoData;
                beforeTextFont = tdd.mAttrText.getFontNameAt(null);
                break;
            case "caption":
                CaptionDecoData2 cdd2 = (CaptionDecoData2)mDecoData;
                beforeTextFont = cdd2.getTextFontName();
                if (cdd2.supportsName()) beforeNameFont = cdd2.getNameFontName();
                break;
        }
        // Final copies so the anonymous delegate can capture them as its starting snapshots.
        final String fBeforeNameFont = beforeNameFont;
        final String fBeforeTextFont = beforeTextFont;

        FontSelectionController2.Delegate delegate = new FontSelectionController2.Delegate() {
            private String mBeforeTextFont = fBeforeTextFont;
            private String mBeforeNameFont = fBeforeNameFont;

            @Override
            public String FontSelection_getCurrentFont(FontSelectionController2 controller, int index) {
                switch (mDecoData.type()) {
                    case "label":
                        return ((LabelActor)deco).fontName();
                    case "text":
                        TextDecoData tdd = (TextDecoData)mDecoData;
                        return tdd.mAttrText.getFontNameAt(null);
                    case "caption":
                        CaptionDecoData2 cdd2 = (CaptionDecoData2)mDecoData;
                        if (cdd2.supportsName()) {
                            if (index == 0) return cdd2.getNameFontName();
                            if (index == 1) return cdd2.getTextFontName();
                            return null;
                        }
                        else {
                            return cdd2.getTextFontName();
                        }
                }
                return null;
            }

            @Override
            public void FontSelection_changedFont(FontSelectionController2 controller, int index, String font) {
                // Defaults to the text font, which covers a caption with a name when the index is
                // neither 0 nor 1.
                String beforeFont = mBeforeTextFont;
                switch (mDecoData.type()) {
                    case "label":
                    case "text":
                        beforeFont = mBeforeTextFont;
                        break;
                    case "caption": {
                        CaptionDecoData2 cdd2 = (CaptionDecoData2)mDecoData;
                        if (cdd2.supportsName()) {
                            switch (index) {
                                case 0:
                                    beforeFont = mBeforeNameFont;
                                    break;
                                case 1:
                                    beforeFont = mBeforeTextFont;
                                    break;
                            }
                        }
                        else {
                            beforeFont = mBeforeTextFont;
                        }

                    } break;
                }

                if (mDelegate != null) mDelegate.DecoCmd_changedFont(me, mDecoData, index, beforeFont, font);


                // For a caption with a name, an index other than 0 or 1 updates neither snapshot;
                // every non-caption type updates the text snapshot.
                switch (mDecoData.type()) {
                    case "caption": {
                        CaptionDecoData2 cdd2 = (CaptionDecoData2)mDecoData;
                        if (cdd2.supportsName()) {
                            switch (index) {
                                case 0:
                                    mBeforeNameFont = font;
                                    break;
                                case 1:
                                    mBeforeTextFont = font;
                                    break;
                            }
                        }
                        else {
                            mBeforeTextFont = font;
                        }

                    } break;
                    case "label":
                    case "text":
                    default:
                        mBeforeTextFont = font;
                        break;
                }
            }

            @Override
            public void FontSelection_onFinish(FontSelectionController2 controller) {
                // 완료
                closeSubmenuController();
            }
        };
        // The selector is null unless the decoration is a caption that supports a name, in which
        // case its view is attached after the picker is pushed.
        FontSelectionController2 aSubmenu = new FontSelectionController2(textSelector, delegate);
        showSubmenuController(aSubmenu, 0);
        if (textSelector != null) aSubmenu.setAddOnView(textSelector.getView());
        return;
    }

    @OnClick(R.id.btn_text_style)
    protected void onBtnTextStyle() {
        if (!isInteractionEnabled()) return;

        EditorNotiHelper.stopPlayback();

        // The cast assumes the player's overlay object for this decoration is a TextDeco; the
        // style button is shown only for the "text" type.
        TextDeco deco = (TextDeco) mPlayer.findOverlayDeco(mDecoData);
        DecoTextStyleSubmenuController aSubmenu = new DecoTextStyleSubmenuController(0, mDecoData, deco, new DecoTextStyleSubmenuController.Delegate() {
            @Override
            public void onFinish(DecoTextStyleSubmenuController controller, boolean apply, VMAttrText beforeAttrText) {
                // 완료
                closeSubmenuController();

                // After popping, nothing else happens when callbacks are muted, so neither the
                // text change nor the paid-feature check is sent.
                if (mDelegate == null) return;

                if (apply) {
                    // beforeAttrText, the copy taken when the submenu was created, goes as the old
                    // text and afterAttrText, the text as it stands now, as the new one.
                    VMAttrText afterAttrText = ((TextDecoData)mDecoData).mAttrText;
                    mDelegate.DecoCmd_setAttrText(me, mDecoData, beforeAttrText, afterAttrText);
                }

                // Runs whether or not the style was applied, so an unavailable style choice still
                // reaches the paid-feature path.
                if (!mDecoData.isAvailable()) mDelegate.DecoCmd_usePaidFeature(me, mDecoData);
            }
        });
        showSubmenuController(aSubmenu, 0);
    }

    @OnClick(R.id.btn_template)
    protected void onBtnTemplate() {
        if (!isInteractionEnabled()) return;

        EditorNotiHelper.stopPlayback();

        DecoTemplateSubmenuController aSubmenu = new DecoTemplateSubmenuController(mTopSpaceForLayer, mDecoData, new DecoTemplateSubmenuController.Delegate() {
            @Override
            public void onFinish(DecoTemplateSubmenuController controller) {
                // 완료
                closeSubmenuController();
            }

            @Override
            public void onChange(DecoTemplateSubmenuController controller, DecoData dd, NSDictionary template) {
                if (mDelegate != null) mDelegate.DecoCmd_setTemplate(me, dd, template);
            }
        });
        showSubmenuController(aSubmenu, 0);
    }

    @OnClick(R.id.btn_tint_color)
    protected void onBtnTintColor() {
        if (!isInteractionEnabled()) return;

        EditorNotiHelper.stopPlayback();

        mPlayer.findOverlayDeco(mDecoData);
        // A copy, so that live tint changes made while dragging do not also change the saved
        // before colour.
        ColorInfo beforeColor = ((OverlayDecoData)mDecoData).getTintColor2().copy();

        DecoColorSubmenuController.Delegate delegate = new DecoColorSubmenuController.Delegate() {
            private ColorInfo mBeforeColor = beforeColor;

            @Override
            public ColorInfo ColorSubmenu_getColor(DecoColorSubmenuController controller, int index) {
                return ((OverlayDecoData)mDecoData).getTintColor2();
            }

            @Override
            public ColorInfo ColorSubmenu_getDefaultColor(DecoColorSubmenuController controller, int index) {
                return ((OverlayDecoData)mDecoData).defaultTintColor();
            }

            @Override
            public void ColorSubmenu_changingColor(DecoColorSubmenuController controller, int index, ColorInfo newColor) {
                if (mDelegate != null) mDelegate.DecoCmd_changingTintColor(me, mDecoData, newColor);
            }

            @Override
            public void ColorSubmenu_changedColor(DecoColorSubmenuController controller, int index, ColorInfo newColor) {
                if (mDelegate != null) mDelegate.DecoCmd_changedTintColor(me, mDecoData, mBeforeColor, newColor);
                mBeforeColor = newColor.copy();
            }

            @Override
            public void ColorSubmenu_onFinish(DecoColorSubmenuController controller) {
                // 완료
                closeSubmenuController();
            }
        };
        DecoColorSubmenuController aSubmenu = new DecoColorSubmenuController(null, delegate);
        showSubmenuController(aSubmenu, 0);
    }

    @OnClick(R.id.btn_text_color)
    protected void onBtnTextColor() {
        if (!isInteractionEnabled()) return;

        EditorNotiHelper.stopPlayback();

        final LabelActorData labelData = (mDecoData.type().equals("label")) ? (LabelActorData)mDecoData: null;
        final CaptionDecoData2 captionData = (mDecoData.type().equals("caption")) ? (CaptionDecoData2)mDecoData : null;

        RadioSelector textSelector = null;
        if (captionData != null && captionData.supportsName()) {
            textSelector = new RadioSelector(getApplicationContext(), captionData.getSelectorItemList(), 1);
        }
        final RadioSelector optionSelector = textSelector;

        // NONE() start values cover the slots a type does not have: labels never set the name
        // colour.
        ColorInfo beforeTextColor = ColorInfo.NONE();
        ColorInfo beforeNameColor = ColorInfo.NONE();


        if (labelData != null) {
            // Copies, so the before values are not changed by later live edits.
            beforeTextColor = labelData.getTextColor().copy();
        }
        else if (captionData != null) {
            beforeNameColor = captionData.getNameColor().copy();
            beforeTextColor = captionData.getTextColor().copy();
        }
        final ColorInfo fBeforeNameColor = beforeNameColor;
        final ColorInfo fBeforeTextColor = beforeTextColor;

        DecoColorSubmenuController.Delegate d = new DecoColorSubmenuController.Delegate() {
            private ColorInfo mBeforeNameColor = fBeforeNameColor;
            private ColorInfo mBeforeTextColor = fBeforeTextColor;

            @Override
            public ColorInfo ColorSubmenu_getColor(DecoColorSubmenuController controller, int index) {
                if (labelData != null) return labelData.getTextColor();
                if (captionData!=  null) {
                    if (captionData.supportsName()) {
                        return (index == 0) ? captionData.getNameColor() : captionData.getTextColor();
                    }
                    else {
                        return captionData.getTextColor();
                    }
                }
                return ColorInfo.NONE();
            }

            public ColorInfo ColorSubmenu_getDefaultColor(DecoColorSubmenuController controller, int index) {
                return ((OverlayDecoData)mDecoData).defaultTintColor();
            }

            @Override
            public void ColorSubmenu_changingColor(DecoColorSubmenuController controller, int index, ColorInfo newColor) {
                if (mDelegate != null) mDelegate.DecoCmd_changingTextColor(me, mDecoData, index, newColor);
            }

            @Override
            public void ColorSubmenu_changedColor(DecoColorSubmenuController controller, int index, ColorInfo newColor) {
                // Returns before the snapshots are advanced, so while callbacks are muted later
                // commits still report the last colour the delegate received.
                if (mDelegate == null) return;

                ColorInfo bc;
                if (labelData != null) {
                    bc = mBeforeTextColor;
                }
                else if (captionData != null) {
                    if (captionData.supportsName()) {
                        switch (index) {
                            case 0:
                                bc = mBeforeNameColor;
                                break;
                            case 1:
                                bc = mBeforeTextColor;
                                break;
                            // Any index other than 0 or 1 is treated as the text colour.
                            default:
                                bc = mBeforeTextColor;
                                break;
                        }
                    }
                    else {
                        bc = mBeforeTextColor;
                    }
                }
                else {
                    bc = ColorInfo.NONE();
                }

                mDelegate.DecoCmd_changedTextColor(me, mDecoData, index, bc, newColor);

                // Advances the same slot that was reported above, so the next commit for that slot
                // starts from this colour.
                if (labelData != null) {
                    mBeforeTextColor = newColor.copy();
                }
                else if (captionData != null) {
                    if (captionData.supportsName()) {
                        switch (index) {
                            case 0:
                                mBeforeNameColor = newColor.copy();
                                break;
                            case 1:
                            default:
                                mBeforeTextColor = newColor.copy();
                                break;
                        }
                    }
                    else {
                        mBeforeTextColor = newColor.copy();
                    }
                }
            }

            @Override
            public void ColorSubmenu_onFinish(DecoColorSubmenuController controller) {
                // 완료
                closeSubmenuController();
            }
        };

        // The selector's view is attached only after the picker has been pushed.
        DecoColorSubmenuController aSubmenu = new DecoColorSubmenuController(optionSelector, d);
        showSubmenuController(aSubmenu, 0);
        if (optionSelector != null) aSubmenu.setAddOnView(optionSelector.getView());
        return;
    }

    @OnClick(R.id.btn_bg_color)
    protected void onBtnBgColor() {
        if (!isInteractionEnabled()) return;

        EditorNotiHelper.stopPlayback();

        mPlayer.findOverlayDeco(mDecoData);
    }

    @OnClick(R.id.btn_timerange)
    protected void onBtnTimeRange() {
        if (!isInteractionEnabled()) return;

        EditorNotiHelper.stopPlayback();

        // Reached through the player's project, so it depends on the player still being set.
        CMTimeRange range = mPlayer.mProject.availableTimeRange(mDecoData);
        DecoTimeRangeSubmenuController aSubmenu = new DecoTimeRangeSubmenuController(mTopSpaceForLayer, mDecoData, range, mPlayer, new DecoTimeRangeSubmenuController.Delegate() {
            @Override
            public void onFinish(DecoTimeRangeSubmenuController controller) {
                // 완료
                closeSubmenuController();
            }

            @Override
            public void onChange(DecoTimeRangeSubmenuController controller, CMTimeRange range) {
                if (mDelegate != null) mDelegate.DecoCmd_setTimeRange(me, mDecoData, mPlayer.getCurrentTime(), range);
            }
        });
        showSubmenuController(aSubmenu, 0);
    }

    @OnClick(R.id.btn_yflip)
    protected void onBtnYFlip() {
        if (!isInteractionEnabled()) return;
        EditorNotiHelper.stopPlayback();

        if (mDelegate != null) {
            boolean currentFlag = ((OverlayDecoData)mDecoData).isYFlip();
            boolean toFlag = !currentFlag;
            mDelegate.DecoCmd_yflip(this, mDecoData, currentFlag, toFlag);
        }


    }

    @OnClick(R.id.btn_animation)
    protected void onBtnAnimation() {
        if (!isInteractionEnabled()) return;

        EditorNotiHelper.stopPlayback();

        DecoAniSubmenuController aSubmenu = new DecoAniSubmenuController(mTopSpaceForLayer, mDecoData, new DecoAniSubmenuController.Delegate() {
            @Override
            public void onFinish(DecoAniSubmenuController controller) {
                // 완료
                closeSubmenuController();
            }

            @Override
            public void changeAnimation(DecoAniSubmenuController controller, boolean isStart, int type, boolean curState, boolean willState) {
                if (mDelegate != null) mDelegate.DecoCmd_setAnimationSettings(me, mDecoData, isStart, type, curState, willState);
            }
        });
        showSubmenuController(aSubmenu, 0);
    }

    @OnClick(R.id.btn_order)
    protected void onBtnOrder() {
        if (!isInteractionEnabled()) return;

        EditorNotiHelper.stopPlayback();

        DecoOrderSubmenuController aSubmenu = new DecoOrderSubmenuController(mTopSpaceForLayer, new DecoOrderSubmenuController.Delegate() {
            @Override
            public void onFinish(DecoOrderSubmenuController controller) {
                // 완료
                closeSubmenuController();
            }

            @Override
            public void changeZOrder(DecoOrderSubmenuController controller, int newZOrder) {
                if (mDelegate != null) mDelegate.DecoCmd_setZOrder(me, mDecoData, newZOrder);
            }
        });
        showSubmenuController(aSubmenu, 0);
    }

    @OnClick(R.id.btn_duplicate)
    protected void onBtnDuplicate() {
        if (!isInteractionEnabled()) return;

        EditorNotiHelper.stopPlayback();

        if (mDelegate != null) mDelegate.DecoCmd_duplicate(this, mDecoData);
    }

    @OnClick(R.id.btn_select_filter)
    protected void onBtnFilter() {
        if (!isInteractionEnabled()) return;
        EditorNotiHelper.stopPlayback();

        DecoFilterSubmenuController aSubmenu = new DecoFilterSubmenuController(mTopSpaceForLayer, (FxFilterData) mDecoData, new DecoFilterSubmenuController.Delegate() {
            @Override
            public void onFinish(DecoFilterSubmenuController controller) {
                // 완료
                closeSubmenuController();
            }

            @Override
            public void changeFilter(DecoFilterSubmenuController controller, String key, String filterName) {
                if (mDelegate != null) mDelegate.DecoCmd_setFilterSettings(me, mDecoData, key, filterName);
            }
        });
        showSubmenuController(aSubmenu, 0);
    }

    @OnClick(R.id.btn_delete)
    protected void onBtnDelete() {
        if (!isInteractionEnabled()) return;
        EditorNotiHelper.stopPlayback();

        if (mDelegate != null) mDelegate.DecoCmd_deleteDeco(this, mDecoData);
    }

    @OnClick(R.id.btn_mosaic_radius)
    protected void onBtnMosaicRadius() {
        if (!isInteractionEnabled()) return;
        EditorNotiHelper.stopPlayback();

        FxMosaicData mosaicData = (FxMosaicData)mDecoData;

        String title = getResources().getString(R.string.common_mosaic);
        DecoSingleValueController svSubmenu = new DecoSingleValueController(mTopSpaceForLayer + QUICK_MENU_HEIGHT, title, null, new DecoSingleValueController.Delegate() {
            @Override
            public void onFinish(DecoSingleValueController controller) {
                closeSubmenuController();
            }

            @Override
            public float getCurrentValue(DecoSingleValueController controller) {
                return mosaicData.getMosaicRadius();
            }

            @Override
            public void willChangeValue(DecoSingleValueController controller) {
                EditorNotiHelper.stopPlayback();
            }

            @Override
            public void changingValue(DecoSingleValueController controller, float newValue) {

            }

            @Override
            public void changedValue(DecoSingleValueController controller, float newValue) {
                if (mDelegate != null) mDelegate.DecoCmd_setMosaicRadius(me, mosaicData, newValue);
            }
        });
        svSubmenu.setUXConfig("%.0f%%", FxMosaicData.RADIUS_MIN, FxMosaicData.RADIUS_MAX, FxMosaicData.RADIUS_DEF, FxMosaicData.RADIUS_UNIT, 100.0f);
        showSubmenuController(svSubmenu, 0);
    }

    @OnClick(R.id.btn_mosaic_settings)
    protected void onBtnMosaicSettings() {
        if (!isInteractionEnabled()) return;
        EditorNotiHelper.stopPlayback();

        DecoMosaicSubmenuController aSubmenu = new DecoMosaicSubmenuController(mTopSpaceForLayer + QUICK_MENU_HEIGHT, (FxMosaicData) mDecoData, new DecoMosaicSubmenuController.Delegate() {
            @Override
            public void onFinish(@NotNull DecoMosaicSubmenuController controller, boolean apply) {
                // 완료
                closeSubmenuController();
            }

            @Override
            public void onChangeMosaicType(@NotNull DecoMosaicSubmenuController controller, int newType) {
                if (mDelegate != null) mDelegate.DecoCmd_setMosaicSettings(me, mDecoData, newType, ((FxMosaicData)mDecoData).getMMosaicShape());
            }

            @Override
            public void onChangeMosaicShape(@NotNull DecoMosaicSubmenuController controller, int newShape) {
                if (mDelegate != null) mDelegate.DecoCmd_setMosaicSettings(me, mDecoData, ((FxMosaicData)mDecoData).getMMosaicType(), newShape);
            }
        });
        showSubmenuController(aSubmenu, 0);
    }
    //endregion

    //region 업데이트
    public DecoData getDecoData() {
        return mDecoData;
    }

    @Override
    public void updateToTime(@NonNull CMTime time) {
        if (isViewDestroyed()) return;
        if (mDecoData == null) return;
        super.updateToTime(time);

        updateTimeRangeButtons();

        updateActionFrameControl();

        if (mSubmenuController != null) mSubmenuController.updateToTime(time);
    }

    @Override
    public void updateState() {
        if (isViewDestroyed()) return;
        if (mDecoData == null) return;
        super.updateState();

        // Checking visibility first keeps the OverlayDecoData cast limited to the overlay types
        // that show this button.
        if (mBtnYFlip.getVisibility() == View.VISIBLE) mBtnYFlip.setFocus(((OverlayDecoData)mDecoData).isYFlip());

        if (mSubmenuController != null) mSubmenuController.updateState();

        checkAndLockButtons(false);
    }

    /**
     * Enables from-now, to-now and split for the current playhead using the minimum decoration
     * duration m as a margin on each end. With a decoration over 2s–8s and m = 1s: from-now needs
     * t ≤ 7s, to-now needs t ≥ 3s, and split needs t within the inner range 3s–7s, whose 4s length
     * must also be at least m. Outside the decoration all three are disabled.
     */
    private void updateTimeRangeButtons() {
        CMTime t = mPlayer.getCurrentTime();

        boolean fromNow = true;
        boolean toNow = true;
        boolean split = true;

        // Outside the deco's range neither playhead edit applies, and neither does a split.
        if (!mDecoData.containsTime(t)) {
            // 포함안됨.
            mBtnFromNow.setEnabled(false);
            mBtnToNow.setEnabled(false);
            mBtnSplit.setEnabled(false);
            return;
        }

        CMTime timeMargin = VimoModuleConfig.DECO_MIN_DURATION_CMTIME;
        CMTime decoEnd = mDecoData.getTimeRange().getEnd();
        {
            // 타임라인에서의 이동 제약
            boolean moveRight = CMTime.Compare(t, CMTime.Sub(decoEnd, timeMargin)) <= 0;
            fromNow &= moveRight;
            mBtnFromNow.setEnabled(fromNow);
        }

        CMTime startMargin = CMTime.Add(mDecoData.getTimeRange().start, timeMargin);
        // Moving the end to the playhead must leave at least m after the start.
        toNow &= (CMTime.Compare(t, startMargin) >= 0);
        mBtnToNow.setEnabled(toNow);

        // Built from copies, so the shrinking below works on a separate range and not on the
        // decoration's own.
        CMTimeRange range = CMTimeRange.Make(mDecoData.getTimeRange().start.copy(), mDecoData.getTimeRange().duration.copy());
        range.start = CMTime.Add(range.start, timeMargin);
        // Removes m from both ends; when the decoration is shorter than 3m, the inner duration is
        // below m and split stays disabled.
        range.duration = CMTime.Sub(range.duration, CMTime.MulByFloat64(timeMargin, 2.0f));

        split &= (CMTime.Compare(range.duration, timeMargin) >= 0) && range.containsTime(t);
        mBtnSplit.setEnabled(split);
    }

    private void updateActionFrameControl() {
        // Without a timeline or multi action frames, the add/delete buttons are not touched.
        if (!mHasTimeline || !mSupportMultiActionFrames) return;

        // 현재 위치에
        // 액션프레임이 있으면 delete, 없으면 add 버튼 표시
        ActionFrame af = mDecoData.findFrameAtTime(mPlayer.getCurrentTime());
        if (af != null) {
            mBtnAddActionFrame.setVisibility(View.GONE);
            mBtnDeleteActionFrame.setVisibility(View.VISIBLE);

            // Identity comparison: the frame found at the playhead must be the same object as the
            // first frame.
            boolean startFrameSelected = (af == mDecoData.firstActionFrame());
            // The first frame cannot be deleted; its delete button is disabled and dimmed to the
            // module's dim alpha.
            mBtnDeleteActionFrame.setEnabled(!startFrameSelected);
            mBtnDeleteActionFrame.setAlpha((startFrameSelected) ? VimoModuleConfig.Dim_Alpha : 1.0f);
        }
        else {
            mBtnAddActionFrame.setVisibility(View.VISIBLE);
            mBtnDeleteActionFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry to refresh the lock and done visibility; it is skipped once the view or the
     * decoration is gone.
     */
    public void updateLockedUI() {
        if (isViewDestroyed()) return;
        if (mDecoData == null) return;

        checkAndLockButtons(true);
    }

    public void cancelLockedItemIfNecessary() {
        // Acts only while the lock container is visible, that is, when the decoration was
        // unavailable at the last check, and then asks the delegate to delete it.
        if (mDecoLockContainer.getVisibility() != View.VISIBLE) return;
        if (mDelegate != null) mDelegate.DecoCmd_deleteDeco(this, mDecoData);
    }

    /**
     * Re-syncs the switch and the action-frame controls from the decoration's flag, so that they
     * match the data after a switch change.
     */
    public void action_applyActionFrameEnabled() {
        boolean f = mDecoData.getMultiActionFrame();
        mSwitchActionFrame.setChecked(f);

        configureActionFrameControl();
    }

    private void completeDecoEdit() {
        // Only "text" decorations are recorded in the text recents on Done or Lock; all other
        // types do nothing here.
        switch (mDecoData.type()) {
            case "text":
                TextRecentsManager.shared().addTextItem((TextDecoData) mDecoData);
                break;
            default:
                break;
        }
    }

    private void configureActionFrameControl() {
        // Shows or hides the frame controls and the three buttons' overlay badges to match the
        // multi-action-frame flag, then refreshes add/delete for the playhead. Without a timeline
        // or multi-frame support, nothing changes.
        if (!mHasTimeline|| !mSupportMultiActionFrames) return;

        boolean enabled = mDecoData.getMultiActionFrame();
        mContainerActionFrameControl.setVisibility((enabled) ? View.VISIBLE : View.INVISIBLE);

        mBtnOpacity.showOverlayImage(enabled);
        mBtnVolume.showOverlayImage(enabled);
        mBtnAdjust.showOverlayImage(enabled);

        updateActionFrameControl();
    }

    /**
     * The lock container and Done button are made mutually exclusive according to isAvailable().
     */
    private void checkAndLockButtons(boolean check) {
        // 뷰 락버튼 보이게
        boolean available = mDecoData.isAvailable();
        if (available) {
            mDecoLockContainer.setVisibility(View.INVISIBLE);
            mBtnDone.setVisibility(View.VISIBLE);
        }
        else {
            mDecoLockContainer.setVisibility(View.VISIBLE);
            mBtnDone.setVisibility(View.INVISIBLE);
        }
    }
    //endregion

    //region 서브메뉴

    private TimedControllerBase mSubmenuController = null;

    /**
     * Stores the submenu so the time and state refreshes reach it, gives it this controller's
     * current time, then pushes it with a vertical slide for both push and pop.
     */
    private void showSubmenuController(TimedControllerBase submenuController, int animation) {
        mSubmenuController = submenuController;
        mSubmenuController.setCurrentTime(mCurrentTime);
        getRouter().pushController(RouterTransaction.with(mSubmenuController).pushChangeHandler(
                new VerticalChangeHandler(false)).popChangeHandler(new VerticalChangeHandler()));
    }

    /**
     * Clears the reference before popping so no later refresh reaches the closed submenu, then
     * runs update() to refresh the buttons after any edits.
     */
    private void closeSubmenuController() {
        mSubmenuController = null;
        getRouter().popCurrentController();
        update();
    }
    //endregion

    //region 액션프레임 Delegate
    private DecoActionFrameValueController.Delegate gActionFrameDelegate = new DecoActionFrameValueController.Delegate() {
        // Shared by the opacity and volume submenus. This snapshot lives as long as the controller
        // and is overwritten by every willChangeValue, so each drag commits against the frame at
        // the playhead when that drag began.
        private ActionFrame mBeforeActionFrame;

        @Override
        public void onFinish(DecoActionFrameValueController controller) {
            // 완료
            closeSubmenuController();
        }

        @Override
        public void willChangeValue(DecoActionFrameValueController controller) {
            EditorNotiHelper.stopPlayback();

            CMTime ct = mPlayer.getCurrentTime();
            ActionFrame af = mDecoData.findFrameAtTime(ct);
            mBeforeActionFrame = (af != null) ? af.copy() : null;
        }

        @Override
        public void changingValue(DecoActionFrameValueController controller, ActionFrame af) {
            if (mDelegate != null) mDelegate.DecoCmd_changingActionFrame(me, mDecoData, mPlayer.getCurrentTime(), af);
        }

        @Override
        public void changedValue(DecoActionFrameValueController controller, ActionFrame af) {
            if (mDelegate != null) mDelegate.DecoCmd_setActionFrame(me, mDecoData, mPlayer.getCurrentTime(), mBeforeActionFrame, af);
        }
    };
    //endregion

    //region 콜백
    public interface Delegate {
        // 공통
        void DecoCmd_finish(DecoMenuController controller);
        /**
         * The current flag and the requested opposite are both passed, so the receiver has the old
         * and new value.
         */
        void DecoCmd_changeActionFrameSwitch(DecoMenuController controller, DecoData dd, boolean currentFlag, boolean toFlag);
        /**
         * Sent repeatedly during a drag as a live value, without a before frame.
         */
        void DecoCmd_changingActionFrame(DecoMenuController controller, DecoData dd, CMTime at, ActionFrame af);
        /**
         * The old frame is null when a frame is added, the new frame is null when one is deleted,
         * and both are set when values change.
         */
        void DecoCmd_setActionFrame(DecoMenuController controller, DecoData dd, CMTime at, ActionFrame oa, ActionFrame na);
        void DecoCmd_split(DecoMenuController controller, DecoData dd);
        /**
         * The time argument is the playhead at the moment of the request.
         */
        void DecoCmd_setTimeRange(DecoMenuController controller, DecoData dd, CMTime at, CMTimeRange nr);
        void DecoCmd_yflip(DecoMenuController controller, DecoData dd, boolean flag, boolean toFlag);
        void DecoCmd_duplicate(DecoMenuController controller, DecoData dd);
        void DecoCmd_deleteDeco(DecoMenuController controller, DecoData dd);
        /**
         * Called after Lock, and after an adjust or style edit leaves the decoration unavailable.
         */
        void DecoCmd_usePaidFeature(DecoMenuController controller, DecoData dd);
        /**
         * Sent from the adjust submenu when it finishes with done false.
         */
        void DecoCmd_updateDeco(DecoMenuController controller, DecoData dd);

        // 특수 공통
        void DecoCmd_setFilterSettings(DecoMenuController controller, DecoData dd, String key, String filterName);
        /**
         * Carries only the new radius, with no before value.
         */
        void DecoCmd_setMosaicRadius(DecoMenuController controller, DecoData dd, float newValue);
        /**
         * Always carries both type and shape, one of them unchanged.
         */
        void DecoCmd_setMosaicSettings(DecoMenuController controller, DecoData dd, int type, int shape);

        // Deco 전용
        void DecoCmd_setAnimationSettings(DecoMenuController controller, DecoData dd, boolean isStart, int type, boolean curState, boolean willState);
        void DecoCmd_setZOrder(DecoMenuController controller, DecoData dd, int no);
        /**
         * Live tint preview; the committed change arrives with a before colour through
         * DecoCmd_changedTintColor.
         */
        void DecoCmd_changingTintColor(DecoMenuController controller, DecoData dd, ColorInfo c);
        void DecoCmd_changedTintColor(DecoMenuController controller, DecoData dd, ColorInfo bc, ColorInfo nc);
        void DecoCmd_showTextEditor(DecoMenuController controller, DecoData dd);

        // 스티커, 라벨
        void DecoCmd_changingTextColor(DecoMenuController controller, DecoData dd, int index, ColorInfo c);
        /**
         * For captions with a name, index 0 is the name colour and index 1 the text colour; labels
         * send whatever index the picker reports.
         */
        void DecoCmd_changedTextColor(DecoMenuController controller, DecoData dd, int index, ColorInfo bc, ColorInfo nc);
        /**
         * The before text is the copy taken when the style submenu opened, and the after text is
         * the decoration's current attributed text.
         */
        void DecoCmd_setAttrText(DecoMenuController controller, DecoData dd, VMAttrText beforeAttrText, VMAttrText afterAttrText);
        /**
         * The before name is the font saved for that slot at the previous commit, or at picker
         * open for the first change.
         */
        void DecoCmd_changedFont(DecoMenuController controller, DecoData dd, int index, String bFontName, String aFontName);

        void DecoCmd_setTemplate(DecoMenuController controller, DecoData dd, NSDictionary template);
    }
    //endregion
}
