/*
 * Shows an editable ProjectProperty as an expandable list, with one group per enabled setting
 * (aspect ratio, background color, photo duration), and hands the result to a Delegate. The
 * constructor builds the working property and stores the flags. onViewBound then runs configureUI,
 * which computes the original-ratio label and builds mItemDataList from mProvisionSet before
 * creating the adapter, so row code can rely on both. Group and child holders read and write
 * mProperty directly, and call notifyDataSetChanged after each edit so the summary rows redraw
 * from the same object. OK passes mProperty to onComplete; back and cancel null it and call
 * onCancel; onDestroy stores a changed ARGB background color in the color history.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.graphics.Color;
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
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.alrivia.videointro.videoeditor.intromaker.Answers.AnswersHelper;
import com.alrivia.videointro.videoeditor.intromaker.AppConfig;
import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorHistoryManager;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.color_picker.IColorPicker;
import com.alrivia.videointro.videoeditor.intromaker.utils.color_picker.IColorPickerDelegate;
import com.alrivia.videointro.videoeditor.intromaker.utils.color_picker.UIColorCell;
import com.alrivia.videointro.videoeditor.intromaker.utils.color_picker.UIColorPickerPalette;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.project.ProjectProperty;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ProjectSettingsController extends BaseController {

    /**
     * Bit flags for mProvisionSet. Each set bit adds one group in constructEditableItems, and the
     * same value serves as that group's view type. KENBURNS gets no row there, so 0xffff yields
     * the same three groups as ASPECT_RATIO | BG_COLOR | PHOTO_DURATION.
     */
    public static final int PROVISION_NONE = 0x0000;
    public static final int PROVISION_ASPECT_RATIO = 0x0001;
    public static final int PROVISION_BG_COLOR = 0x0002;
    public static final int PROVISION_PHOTO_DURATION = 0x0004;
    public static final int PROVISION_KENBURNS = 0x0008;
    public static final int PROVISION_SET_ALL = 0xffff;

    /**
     * Equals 0x0003: aspect ratio and background color only, with no photo-duration row.
     */
    public static final int PROVISION_SET_ON_EDIT = PROVISION_ASPECT_RATIO | PROVISION_BG_COLOR;

    /**
     * MODE_MODIFY makes the aspect-ratio child show its warning label; MODE_NEW hides it.
     */
    public static final int MODE_NEW = 0;
    public static final int MODE_MODIFY = 1;

    /**
     * STYLE_BACK hides the cancel container, and any other value hides the back container instead;
     * both buttons call onBtnCancel.
     */
    public static final int STYLE_BACK = 0;
    public static final int STYLE_CANCEL = 1;

    /**
     * Working copy that every row edits; it is null after back, cancel or destroy.
     */
    private ProjectProperty mProperty;
    private int mMode;
    private int mProvisionSet;
    /**
     * Read by the layout manager's canScrollVertically; false while the background-color group is
     * expanded.
     */
    private boolean mScrollEnable = true;
    /**
     * Computed in configureUI before any row is bound, because both aspect-ratio holders display
     * it.
     */
    private String mFirstRatio;
    /**
     * Sizes the original-ratio label is reduced from; a zero or negative value gives the bare
     * label with no numbers.
     */
    private int mFirstWidth, mFirstHeight;
    private int mStyle;

    /**
     * One entry per enabled setting, in display order, indexed by group position.
     */
    private List<SettingItem> mItemDataList;
    private SettingAdapter mAdapter;

    private boolean mResetAllowed;

    /**
     * Set by either palette callback; onDestroy writes the color to the history only when this is
     * true.
     */
    private boolean mChangedColor = false;

    @Nullable
    private Delegate mDelegate;

    /**
     * onComplete receives the working property after makeToDefault; onCancel has no property
     * because mProperty is nulled before it is called.
     */
    public interface Delegate {
        void onComplete (ProjectSettingsController controller, ProjectProperty property);
        void onCancel (ProjectSettingsController controller);
    }

    @BindView(R.id.container_btn_back)
    protected ViewGroup mContainerBtnBack;

    @BindView(R.id.container_btn_cancel)
    protected ViewGroup mContainerBtnCancel;

    @BindView(R.id.container_btn_reset)
    protected ViewGroup mContainerBtnReset;

    @BindView(R.id.container_btn_lock)
    protected ViewGroup mContainerBtnLock;

    @BindView(R.id.container_btn_ok)
    protected ViewGroup mContainerBtnOk;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    /**
     * Sets none of the settings fields; only the constructor below supplies the property, the
     * flags and the delegate.
     */
    public ProjectSettingsController(@Nullable Bundle args) {
        super(args);
    }

    public ProjectSettingsController(@Nullable ProjectProperty property, int mode, int provisionSet, int firstWidth, int firstHeight, boolean resetAllowed, int style, @Nullable Delegate delegate) {
        // Builds a new ProjectProperty from the caller's, so edits land on this controller's
        // instance; a null argument starts from a default property.
        mProperty = (property != null) ? new ProjectProperty(property) : new ProjectProperty();
        mMode = mode;
        mProvisionSet = provisionSet;
        mResetAllowed = resetAllowed;
        mFirstWidth = firstWidth;
        mFirstHeight = firstHeight;
        mStyle = style;
        mDelegate = delegate;
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_project_settings;
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        // Sends the analytics screen event only when the trace flag is on.
        if (AppConfig.VLLO_TRACE_USER_ACTION) AnswersHelper.currentContentView(AnswersHelper.PROJECT_SETTING);

        configureUI();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // Only an ARGB color that a palette callback changed is pushed to the shared history. The
        // null check covers exits through back or cancel, which have already cleared mProperty.
        if (mChangedColor && mProperty != null && mProperty.mBgColor.isARGB()) {
            ColorHistoryManager.shared().setColor(mProperty.mBgColor);
        }

        // The references are dropped after the history write, so the check above still sees the
        // property.
        mProperty = null;
        mDelegate = null;
        super.onDestroy();
    }

    private void configureUI() {
        mContainerBtnReset.setVisibility(mResetAllowed ? View.VISIBLE : View.GONE);

        // Hides whichever of back or cancel the chosen style does not use.
        if (mStyle == STYLE_BACK) {
            mContainerBtnCancel.setVisibility(View.GONE);
        } else {
            mContainerBtnBack.setVisibility(View.GONE);
        }

        // Must run before constructEditableItems and configureRecyclerView, because binding rows
        // reads mFirstRatio.
        mFirstRatio = getOriginalRatioString(mFirstWidth, mFirstHeight);

        configureLockUI();
        constructEditableItems();
        configureRecyclerView();
    }

    /**
     * The lock container is always hidden and OK always shown here.
     */
    private void configureLockUI() {
        mContainerBtnLock.setVisibility(View.GONE);
        mContainerBtnOk.setVisibility(View.VISIBLE);
    }

    /**
     * Group order is fixed (aspect ratio, background color, photo duration) whatever the order of
     * the bits. index counts only added items, so ids run from 0 with no gaps; for example,
     * PROVISION_SET_ON_EDIT (3) yields aspect ratio at 0 and background color at 1. Photo duration
     * gets no child because its ruler sits in the group row itself.
     */
    private void constructEditableItems() {
        mItemDataList = new LinkedList<>();

        int index = 0;

        if ((mProvisionSet & PROVISION_ASPECT_RATIO) != 0) {
            mItemDataList.add(new SettingItem(index++, PROVISION_ASPECT_RATIO, true));
        }

        if ((mProvisionSet & PROVISION_BG_COLOR) != 0) {
            mItemDataList.add(new SettingItem(index++, PROVISION_BG_COLOR, true));
        }

        if ((mProvisionSet & PROVISION_PHOTO_DURATION) != 0) {
            mItemDataList.add(new SettingItem(index++, PROVISION_PHOTO_DURATION, false));
        }
    }

    /**
     * Reduces width:height by the common factors 2 through 17. Then, while both parts are at least
     * 100, it divides each by ten with truncation. 1920x1080 loses 2 three times to 240x135, 3 to
     * 80x45 and 5 to 16x9, giving "16 : 9", a line break and the original label. 1366x768 only
     * loses one 2 to 683x384, and one division by ten then gives 68 : 38.
     */
    private String getOriginalRatioString(int width, int height) {
        // A zero or negative side gives just the translated original label, with no numbers.
        if (width <= 0 || height <= 0) return getResources().getString(R.string.project_setting_aspect_ratio_original);

        int primeArray[] = {2, 3, 5, 7, 11, 13, 17};
        int w = width;
        int h = height;

        for (int idx = 0; idx < primeArray.length; ++idx) {
            int v = primeArray[idx];

            while (w % v == 0 && h % v == 0) {
                w = w / v;
                h = h / v;
            }
        }

        // After this truncation the shown ratio is approximate rather than exact.
        while (w >= 100 && h >= 100) {
            w = w / 10;
            h = h / 10;
        }

        // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        return String.format(Locale.ENGLISH, "%d : %d \n%s", w, h, getResources().getString(R.string.project_setting_aspect_ratio_original));
    }

    /**
     * Back clears the working copy and reports cancel but does not pop here; returning false
     * leaves the back press unconsumed, so default handling continues.
     */
    @Override
    public boolean handleBack() {
        mProperty = null;

        if (mDelegate != null) mDelegate.onCancel(this);

        return false;
    }

    @OnClick(R.id.container_btn_reset)
    protected void onBtnReset() {
        // Replaces the working copy with a default property; the refresh redraws the group
        // summaries and the aspect-ratio highlight from it.
        mProperty = new ProjectProperty();
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.container_btn_ok)
    protected void onBtnDone() {
        // Calls makeToDefault on the working copy before handing it over; this path does not pop
        // the controller, unlike onBtnCancel.
        mProperty.makeToDefault();

        if (mDelegate != null) {
            mDelegate.onComplete(this, mProperty);
        }
    }

    @OnClick({R.id.container_btn_back, R.id.container_btn_cancel})
    protected void onBtnCancel() {
        // Nulled before onCancel, so the delegate cannot read the edits.
        mProperty = null;

        if (mDelegate != null) mDelegate.onCancel(this);
        getRouter().popCurrentController();
    }

    @OnClick({R.id.container_btn_lock})
    protected void onBtnUnLock() {
        onBtnDone();
    }

    /**
     * mIndex is the stable group id, and mProvisionType is the view type for both the group and
     * its child. mHasChild decides whether the group has exactly one child and can expand.
     */
    private static class SettingItem {
        private boolean mHasChild = false;

        private int mIndex;
        private int mProvisionType;

        private SettingItem(int index, int provisionType, boolean hasChild) {
            mIndex = index;
            mProvisionType = provisionType;
            mHasChild = hasChild;
        }
    }

    private void configureRecyclerView() {
        // With null saved state, no expansion state is restored; the first group is expanded below
        // instead.
        RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(null);

        // Vertical scroll follows mScrollEnable on every query, so changing the flag takes effect
        // without installing a new layout manager.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()) {
            @Override
            public boolean canScrollVertically() {
                return mScrollEnable;
            }
        });

        mAdapter = new SettingAdapter();

        // The manager wraps SettingAdapter so groups and their children appear as one flat list;
        // rows are created and bound through the adapter's group and child callbacks.
        mRecyclerView.setAdapter(mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter));

        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);

        // Needs at least one item in mItemDataList; the first group opens at start when it has a
        // child.
        if (mItemDataList.get(0).mHasChild) {
            mRecyclerViewExpandableItemManager.expandGroup(0);
        }
    }

    /**
     * ButterKnife.bind looks up the binding for the runtime subclass, so a subclass's BindView
     * fields are set inside this constructor, before the subclass's field initializers and
     * constructor body run. configure is the per-bind hook that each subclass overrides.
     */
    public class ChildViewHolderBase extends AbstractExpandableItemViewHolder {
        public ChildViewHolderBase(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void configure(SettingItem data) {

        }
    }

    /**
     * Same binding and configure contract as ChildViewHolderBase, for group rows.
     */
    public class GroupViewHolderBase extends AbstractExpandableItemViewHolder {
        public GroupViewHolderBase(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void configure(SettingItem data) {

        }
    }

    public class SettingAdapter extends AbstractExpandableItemAdapter<GroupViewHolderBase, ChildViewHolderBase> {
        /**
         * Stable ids let the expandable wrapper keep track of rows across notifyDataSetChanged;
         * group ids come from SettingItem.mIndex.
         */
        public SettingAdapter() {
            setHasStableIds(true);
        }

        @Override
        public int getGroupCount() {
            return mItemDataList.size();
        }

        @Override
        public int getChildCount(int groupPosition) {
            // Each group has at most one child.
            return (mItemDataList.get(groupPosition).mHasChild) ? 1 : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return mItemDataList.get(groupPosition).mIndex;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // A constant zero stays unique because no group has more than one child.
            return 0;
        }

        @Override
        public int getGroupItemViewType(int groupPosition) {
            // The provision flag doubles as the view type, so the create methods switch on the
            // same constants.
            return mItemDataList.get(groupPosition).mProvisionType;
        }

        @Override
        public int getChildItemViewType(int groupPosition, int childPosition) {
            return mItemDataList.get(groupPosition).mProvisionType;
        }

        @NonNull
        @Override
        public GroupViewHolderBase onCreateGroupViewHolder(@NonNull ViewGroup parent, int viewType) {
            GroupViewHolderBase holder = null;
            View root;

            // A type other than the three handled flags leaves holder null.
            switch (viewType) {
                case ProjectSettingsController.PROVISION_ASPECT_RATIO:
                    root = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.project_setting_group_aspect_ratio, parent, false);
                    holder = new GroupViewHolder_AspectRatio(root);
                    break;

                case ProjectSettingsController.PROVISION_BG_COLOR:
                    root = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.project_setting_group_bgcolor, parent, false);
                    holder = new GroupViewHolder_BgColor(root);
                    break;
                case ProjectSettingsController.PROVISION_PHOTO_DURATION:
                    root = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.project_setting_group_photo_duration, parent, false);
                    holder = new GroupViewHolder_PhotoDuration(root);
                    break;
            }

            return holder;
        }

        @NonNull
        @Override
        public ChildViewHolderBase onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType) {
            ChildViewHolderBase holder = null;
            View root;

            // Only aspect ratio and background color have children; photo-duration groups report
            // zero children, so no child holder is requested for them.
            switch (viewType) {
                case ProjectSettingsController.PROVISION_ASPECT_RATIO:
                    root = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.project_setting_child_aspect_ratio, parent, false);
                    holder = new ChildViewHolder_AspectRatio(root);
                    break;

                case ProjectSettingsController.PROVISION_BG_COLOR:
                    root = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.project_setting_child_bgcolor, parent, false);
                    holder = new ChildViewHolder_BgColor(root);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindGroupViewHolder(@NonNull GroupViewHolderBase holder, int groupPosition, int viewType) {
            // Binding only calls configure; each holder reads current values from mProperty, which
            // is why every edit is followed by notifyDataSetChanged.
            holder.configure(mItemDataList.get(groupPosition));
        }

        @Override
        public void onBindChildViewHolder(@NonNull ChildViewHolderBase holder, int groupPosition, int childPosition, int viewType) {
            holder.configure(mItemDataList.get(groupPosition));
        }

        @Override
        public boolean onCheckCanExpandOrCollapseGroup(@NonNull GroupViewHolderBase holder, int groupPosition, int x, int y, boolean expand) {
            // Groups without a child never expand or collapse.
            return mItemDataList.get(groupPosition).mHasChild;
        }

        @Override
        public boolean onHookGroupExpand(int groupPosition, boolean fromUser) {
            // Expanding the background-color group freezes list scrolling until the matching
            // collapse hook turns it back on.
            if (mItemDataList.get(groupPosition).mProvisionType == PROVISION_BG_COLOR) {
                mScrollEnable = false;
            }

            return super.onHookGroupExpand(groupPosition, fromUser);
        }

        @Override
        public boolean onHookGroupCollapse(int groupPosition, boolean fromUser) {
            if (mItemDataList.get(groupPosition).mProvisionType == PROVISION_BG_COLOR) {
                mScrollEnable = true;
            }

            return super.onHookGroupCollapse(groupPosition, fromUser);
        }
    }

    ///////////////////////////////////
    //    Group View / Child View    //
    ///////////////////////////////////
    public class GroupViewHolder_AspectRatio extends GroupViewHolderBase {
        @BindView(R.id.tv_current_aspect_ratio)
        TextView mTvCurrentAspectRatio;

        public GroupViewHolder_AspectRatio(View itemView) {
            super(itemView);
        }

        @Override
        public void configure(SettingItem data) {
            super.configure(data);

            // ASPECT_ORIGINAL shows the ratio derived from the first width and height; every other
            // type uses the library's string for that type.
            String text = (mProperty.mAspectRatioType == ProjectProperty.ASPECT_ORIGINAL) ? mFirstRatio : ProjectProperty.aspectRatioStringForType(mProperty.mAspectRatioType);
            mTvCurrentAspectRatio.setText(text);
        }
    }

    public class GroupViewHolder_BgColor extends GroupViewHolderBase {
        @BindView(R.id.current_bg_color_cell)
        protected UIColorCell mColorCell;

        public GroupViewHolder_BgColor(View itemView) {
            super(itemView);
        }

        @Override
        public void configure(SettingItem data) {
            super.configure(data);
            // A non-ARGB color leaves the cell as it was.
            if (mProperty.mBgColor.isARGB()) {
                mColorCell.setColor(mProperty.mBgColor);
            }
        }
    }

    public class GroupViewHolder_PhotoDuration extends GroupViewHolderBase {
        @BindView(R.id.ruler_photo_duration)
        RulerView mRulerPhotoDuration;

        public GroupViewHolder_PhotoDuration(View itemView) {
            super(itemView);

            // The range, the 0.5 step and an initial value of 5 are applied between beginUpdate
            // and commitUpdate; configure later replaces the value with the property's duration.
            mRulerPhotoDuration.beginUpdate();
            mRulerPhotoDuration.setValueRange(VimoModuleConfig.ProjectSetting_Min_Photo_Duration, VimoModuleConfig.ProjectSetting_Max_Photo_Duration, VimoModuleConfig.CLIP_PHOTO_DEFAULT_DURATION, 0.5f);
            mRulerPhotoDuration.setCurrentValue(5);
            mRulerPhotoDuration.commitUpdate();

            addEvent();
        }

        @Override
        public void configure(SettingItem data) {
            super.configure(data);
            // Reapplied on every bind, so the ruler matches mProperty, including after a reset.
            mRulerPhotoDuration.setCurrentValue(mProperty.mPhotoDuration.getSeconds());
        }

        protected void addEvent() {

            // Only the changing callback writes: each value reported during a drag becomes
            // mPhotoDuration as a CMTime at the nano time scale. The will-change and did-change
            // callbacks do nothing.
            mRulerPhotoDuration.setDelegate(new RulerView.Delegate() {
                @Override
                public void Ruler_isChangingValue(RulerView rulerView, float value) {
                    // Ignores values that arrive after the controller's view is gone.
                    if (isViewDestroyed()) return;

                    mProperty.mPhotoDuration = CMTime.NewWithSeconds(value, VimoModuleConfig.TIME_SCALE_NANO);
                }

                @Override
                public void Ruler_willChangeValue(RulerView rulerView) {

                }

                @Override
                public void Ruler_didChangeValue(RulerView rulerView, float value) {

                }
            });
        }
    }

    public class ChildViewHolder_AspectRatio extends ChildViewHolderBase {

        // childview
        @BindView(R.id.tv_aspect_square) TextView mTvSquare;
        @BindView(R.id.tv_aspect_insta45) TextView mTvInsta45;
        @BindView(R.id.tv_aspect_wide) TextView mTvWide;
        @BindView(R.id.tv_aspect_portrait) TextView mTvPortrait;
        @BindView(R.id.tv_aspect_cinema185) TextView mTvCinema185;
        @BindView(R.id.tv_aspect_cinema2) TextView mTvCinema2;
        @BindView(R.id.tv_aspect_cinema235) TextView mTvCinema235;
        @BindView(R.id.tv_aspect_original) TextView mTvOriginal;

        @BindView(R.id.iv_aspect_square) ImageView mIvSquare;
        @BindView(R.id.iv_aspect_insta45) ImageView mIvInsta45;
        @BindView(R.id.iv_aspect_wide) ImageView mIvWide;
        @BindView(R.id.iv_aspect_portrait) ImageView mIvPortrait;
        @BindView(R.id.iv_aspect_cinema185) ImageView mIvCinema185;
        @BindView(R.id.iv_aspect_cinema2) ImageView mIvCinema2;
        @BindView(R.id.iv_aspect_cinema235) ImageView mIvCinema235;
        @BindView(R.id.iv_aspect_original) ImageView mIvOriginal;

        @BindView(R.id.tv_aspect_warning) TextView mTvWarning;

        // initialized after the base constructor has bound the views
        private TextView[] mTvList = new TextView[] {mTvSquare, mTvInsta45, mTvWide, mTvPortrait, mTvCinema185, mTvCinema2, mTvCinema235, mTvOriginal};
        /**
         * Both arrays list the eight ratios in the same order, so configure can reset each label
         * and icon by one shared index.
         */
        private ImageView[] mIvList = new ImageView[] {mIvSquare, mIvInsta45, mIvWide, mIvPortrait, mIvCinema185, mIvCinema2, mIvCinema235, mIvOriginal};
        public ChildViewHolder_AspectRatio(View itemView) {
            super(itemView);

            // The warning is visible only in MODE_MODIFY.
            mTvWarning.setVisibility((mMode == MODE_MODIFY) ? View.VISIBLE : View.GONE);
        }

        /**
         * Each button stores its ratio type and refreshes all rows, so this child's highlight and
         * the group's summary label change together; the seven handlers below follow the same
         * pattern.
         */
        @OnClick(R.id.btn_aspect_square)
        protected void onBtnSquare() {
            mProperty.mAspectRatioType = ProjectProperty.ASPECT_SQUARE;
            mAdapter.notifyDataSetChanged();
        }

        @OnClick(R.id.btn_aspect_insta45)
        protected void onBtnInsta45() {
            mProperty.mAspectRatioType = ProjectProperty.ASPECT_INSTA45;
            mAdapter.notifyDataSetChanged();
        }

        @OnClick(R.id.btn_aspect_wide)
        protected void onBtnWide() {
            mProperty.mAspectRatioType = ProjectProperty.ASPECT_WIDE;
            mAdapter.notifyDataSetChanged();
        }

        @OnClick(R.id.btn_aspect_portrait)
        protected void onBtnPortrait() {
            mProperty.mAspectRatioType = ProjectProperty.ASPECT_PORTRAIT;
            mAdapter.notifyDataSetChanged();
        }

        @OnClick(R.id.btn_aspect_cinema185)
        protected void onBtnCinema185() {
            mProperty.mAspectRatioType = ProjectProperty.ASPECT_CINEMA185;
            mAdapter.notifyDataSetChanged();
        }

        @OnClick(R.id.btn_aspect_cinema2)
        protected void onBtnCinema2() {
            mProperty.mAspectRatioType = ProjectProperty.ASPECT_CINEMA2;
            mAdapter.notifyDataSetChanged();
        }

        @OnClick(R.id.btn_aspect_cinema235)
        protected void onBtnCinema() {
            mProperty.mAspectRatioType = ProjectProperty.ASPECT_CINEMA235;
            mAdapter.notifyDataSetChanged();
        }

        @OnClick(R.id.btn_aspect_original)
        protected void onBtnOriginal() {
            mProperty.mAspectRatioType = ProjectProperty.ASPECT_ORIGINAL;
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void configure(SettingItem data) {
            super.configure(data);
            // The original-ratio text is set again from mFirstRatio on each bind.
            mTvOriginal.setText(mFirstRatio);

            // Every label and icon is first reset to the unselected colors, then the switch
            // highlights only the one matching the current type; an unmatched type leaves none
            // highlighted.
            for (int idx = 0; idx < mTvList.length; ++idx) {
                mTvList[idx].setTextColor(ColorManager.VimoTextColor);
                mIvList[idx].setColorFilter(Color.WHITE);
            }

            switch (mProperty.mAspectRatioType) {
                case ProjectProperty.ASPECT_SQUARE:
                    mTvSquare.setTextColor(ColorManager.VimoSelectedColor);
                    mIvSquare.setColorFilter(ColorManager.Focus_Color);
                    break;
                case ProjectProperty.ASPECT_INSTA45:
                    mTvInsta45.setTextColor(ColorManager.VimoSelectedColor);
                    mIvInsta45.setColorFilter(ColorManager.Focus_Color);
                    break;
                case ProjectProperty.ASPECT_WIDE:
                    mTvWide.setTextColor(ColorManager.VimoSelectedColor);
                    mIvWide.setColorFilter(ColorManager.Focus_Color);
                    break;
                case ProjectProperty.ASPECT_PORTRAIT:
                    mTvPortrait.setTextColor(ColorManager.VimoSelectedColor);
                    mIvPortrait.setColorFilter(ColorManager.Focus_Color);
                    break;
                case ProjectProperty.ASPECT_CINEMA185:
                    mTvCinema185.setTextColor(ColorManager.VimoSelectedColor);
                    mIvCinema185.setColorFilter(ColorManager.Focus_Color);
                    break;
                case ProjectProperty.ASPECT_CINEMA2:
                    mTvCinema2.setTextColor(ColorManager.VimoSelectedColor);
                    mIvCinema2.setColorFilter(ColorManager.Focus_Color);
                    break;
                case ProjectProperty.ASPECT_CINEMA235:
                    mTvCinema235.setTextColor(ColorManager.VimoSelectedColor);
                    mIvCinema235.setColorFilter(ColorManager.Focus_Color);
                    break;
                case ProjectProperty.ASPECT_ORIGINAL:
                    mTvOriginal.setTextColor(ColorManager.VimoSelectedColor);
                    mIvOriginal.setColorFilter(ColorManager.Focus_Color);
                    break;
            }
        }
    }

    public class ChildViewHolder_BgColor extends ChildViewHolderBase {

        @BindView(R.id.color_picker_palette)
        protected UIColorPickerPalette mColorPickerPalette;

        public ChildViewHolder_BgColor(View itemView) {
            super(itemView);

            // The palette is set up once per holder rather than in configure; it starts on the
            // property's color, with white as the default, only when that color is ARGB.
            if (mProperty.mBgColor.isARGB()) {
                mColorPickerPalette.setDefaultColor(ColorInfo.WHITE());
                mColorPickerPalette.setColor(mProperty.mBgColor);
            }

            mColorPickerPalette.enableOpacity(false);
            // Both callbacks mark the color as changed, store a copy of the reported color and
            // refresh the rows, so the group's color cell follows the palette live; onDestroy
            // later reads mChangedColor.
            mColorPickerPalette.setDelegate(new IColorPickerDelegate() {
                @Override
                public void onColorChanging(IColorPicker colorPicker, ColorInfo colorInfo) {
                    mChangedColor = true;
                    mProperty.mBgColor = colorInfo.copy();
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onColorChanged(IColorPicker colorPicker, ColorInfo colorInfo) {
                    mChangedColor = true;
                    mProperty.mBgColor = colorInfo.copy();
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void configure(SettingItem data) {
            super.configure(data);
        }
    }
}
