/*
 * Shows the user's saved projects as a grid whose cells are sized from the screen's shorter side,
 * and shows a looping logo animation when there are none. Taps on a cell either open the project
 * or, in edit mode, toggle its selection. ProjectManager.shared() holds the list, and mCheckList
 * mirrors it with one flag per project; the adapter reads both on every bind, so each change is
 * followed by a full notifyDataSetChanged. Opening a project runs validity checks, then a loading
 * controller, then an editor chosen by project type. Renames, confirmations and error messages are
 * controllers pushed on the same router, and each pops itself when done.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider;
import com.alrivia.videointro.videoeditor.intromaker.Answers.AnswersHelper;
import com.alrivia.videointro.videoeditor.intromaker.AppConfig;
import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common.TextEditController2;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.alrivia.videointro.videoeditor.intromaker.manager.DeviceManager;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectKey;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimoutil.time.TimeConvert;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.DpConverter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ProjectListController extends BaseController {
    private static final String kLogTag = "dev";

    @BindView(R.id.btn_back)
    ImageButton mBtnBack;

    @BindView(R.id.btn_edit)
    Button      mBtnEdit;

    @BindView(R.id.btn_edit_done)
    Button      mBtnEditDone;

    @BindView(R.id.btn_select_all)
    Button      mBtnSelectAll;

    @BindView(R.id.btn_duplicate)
    Button      mBtnDuplicate;

    @BindView(R.id.btn_delete)
    Button      mBtnDelete;


    @BindView(R.id.recycler_list)
    RecyclerView mRecyclerList;

    @BindView(R.id.view_logo)
    SWFView mViewLogo;
    @BindView(R.id.container_no_projects)
    ViewGroup mContainerNoProjects;

    @BindView(R.id.container_edit_menu)
    ViewGroup mContainerEditMenu;

    @BindView(R.id.screen_title_input)
    ViewGroup mScreenTitleInput;

    @BindView(R.id.project_item_container)
    ViewGroup mTitleItemContainer;

    /**
     * Target cell width in inches; the screen's shorter side divided by this gives the column
     * count.
     */
    private static final float PROJECT_CELL_WIDTH_INCH = 1.2f;
    /**
     * Cell height as a multiple of the cell width.
     */
    private static final float PROJECT_CELL_HEIGHT_SCALE = 1.3f;

    /**
     * Read on every bind to choose between selection UI and rename taps.
     */
    private boolean mEditMode = false;

    private int mNumGridColumns;
    private CGSize mGridCellSize;
    /**
     * One flag per project, in ProjectManager's list order; true at index i means project i is
     * selected. Its size must equal getProjectCount() whenever a bind, the edit menu, a delete or
     * a duplicate reads it, so it is rebuilt after each change to the project count.
     */
    private List<Boolean> mCheckList;
    private RecyclerView.Adapter mRecyclerAdapter;

    @Override
    protected int layoutResID() {
        return R.layout.controller_project_list;
    }

    /**
     * Records the current project count as the user-confirmed count, then sets up the grid. The
     * user-action trace runs only when AppConfig.VLLO_TRACE_USER_ACTION is set.
     */
    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        ProjectManager.shared().setUserConfirmCount(ProjectManager.shared().getProjectCount());

        configureUI();

        if (AppConfig.VLLO_TRACE_USER_ACTION) {
            AnswersHelper.currentContentView(AnswersHelper.PROJECT);
        }
    }

    /**
     * Runs each time this view is shown again, so the empty state and every cell are refreshed
     * from ProjectManager. This picks up changes made by controllers that were on top, such as an
     * editor or the rename screen.
     */
    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

        checkEmptyProjects();

        if (mViewLogo.getSwfController() != null) {
            mViewLogo.getSwfController().start();
        }

        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The logo animation is paused while hidden; onAttach starts it again.
     */
    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);


        if (mViewLogo.getSwfController() != null) {
            mViewLogo.getSwfController().pause();
        }

    }

    /**
     * Releases the logo view before the base class tears the view down.
     */
    @Override
    protected void onDestroyView(@NonNull View view) {
        mViewLogo.destroy();

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void update() {
    }

    /**
     * Example: a shorter side of 2.5 in gives 2.5 / 1.2 ≈ 2.08, rounded to 2 columns; with 1080 px
     * on that side each cell is 540 px wide and 1.3 × 540 = 702 px tall. The cell size and the
     * check list must exist before configureGrid, because binding reads both.
     */
    private void configureUI() {
        // 1. configure grid cell size
        mNumGridColumns = Math.round(DeviceManager.shared().getScreenMinSideInInch() / PROJECT_CELL_WIDTH_INCH);

        float cellWidth = DeviceManager.shared().getScreenMinSideInPx() / mNumGridColumns;
        mGridCellSize = CGSize.CGSizeMake(cellWidth, PROJECT_CELL_HEIGHT_SCALE * cellWidth);

        // 2. configure model data
        resetCheckList();

        // 3. configure grid
        configureGrid();
    }

    /**
     * The column count is fixed here, from the value configureUI computed.
     */
    private void configureGrid() {
        mRecyclerList.setHasFixedSize(true);
        mRecyclerList.setLayoutManager(new GridLayoutManager(getApplicationContext(), mNumGridColumns));


        this.mRecyclerAdapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_item_view, parent, false);
                return new ProjectItemViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                final ProjectItemViewHolder viewHolder = (ProjectItemViewHolder)holder;

                // Each bind looks up the project summary at position again, so a rebind is how
                // list changes reach the cells.
                viewHolder.configure(position, mEditMode, ProjectManager.shared().getProjectList().get(position));
                viewHolder.setSize((int)mGridCellSize.width, (int)mGridCellSize.height);

                // The listeners keep the position from bind time. They stay correct because every
                // change to the list or to selection ends in notifyDataSetChanged, which rebinds
                // them.
                View.OnClickListener itemClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(position, viewHolder);
                    }
                };

                // Name taps open the rename screen only outside edit mode; in edit mode no name
                // listener is set.
                View.OnClickListener displayNameClickListener = null;

                if (mEditMode) {
                    // Restores this cell's check icon from mCheckList, since a reused holder may
                    // still show another cell's state.
                    viewHolder.setSelectUI(mCheckList.get(position));

                } else {
                    displayNameClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickDisplayName(position, viewHolder);
                        }
                    };
                }

                viewHolder.setEventListener(itemClickListener, displayNameClickListener);
            }

            @Override
            public int getItemCount() {
                return ProjectManager.shared().getProjectCount();
            }

        };

        mRecyclerList.setAdapter(this.mRecyclerAdapter);
    }

    /**
     * Holds one project cell's views, bound through ButterKnife.bind, together with the index,
     * summary and selection state of the project it currently shows. The same class also builds
     * the read-only preview cell on the rename screen.
     */
    protected static class ProjectItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_fish)
        ImageView   mIvFish;

        @BindView(R.id.project_container)
        ViewGroup   mProjectContainer;

        @BindView(R.id.iv_thumbnail)
        ImageView   mIvThumbnail;

        @BindView(R.id.iv_project_type)
        ImageView   mIvType;

        @BindView(R.id.tv_date)
        TextView    mTvDate;

        @BindView(R.id.tv_duration)
        TextView    mTvDuration;

        @BindView(R.id.tv_display_name)
        TextView    mTvDisplayName;

        @BindView(R.id.iv_check)
        ImageView   mCheckIv;

        public int mIndex;
        /**
         * Mirrors the cell's check icon; onItemClick flips it and copies it into mCheckList.
         */
        public boolean mSelected = false;
        protected ProjectManager.ProjectSummary mProjectSummary = null;

        private ProjectItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public ProjectManager.ProjectSummary getProjectSummary() {
            return mProjectSummary;
        }

        /**
         * Reuses the view's existing layout params when it has them, otherwise builds plain
         * ViewGroup.LayoutParams of the given size.
         */
        public void setSize(int width, int height) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
            }
            else {
                params = new ViewGroup.LayoutParams(width, height);
            }
            itemView.setLayoutParams(params);
        }

        /**
         * Holders are reused across positions, so the thumbnail and both click listeners are
         * cleared first. Callers set new listeners afterwards.
         */
        public void configure(int index, boolean editMode, final ProjectManager.ProjectSummary projectSummary) {
            this.mIndex = index;
            this.mProjectSummary = projectSummary;

            mIvThumbnail.setImageBitmap(null);
            itemView.setOnClickListener(null);
            mTvDisplayName.setOnClickListener(null);

            // A null summary shows mIvFish in place of the project content.
            if (mProjectSummary == null) {
                mIvFish.setVisibility(View.VISIBLE);
                mProjectContainer.setVisibility(View.INVISIBLE);

            } else {
                mIvFish.setVisibility(View.INVISIBLE);
                mProjectContainer.setVisibility(View.VISIBLE);

                // decodeFile returns null when the file is missing or can't be decoded. That
                // leaves the thumbnail empty and also blanks the date below.
                Bitmap bitmap = BitmapFactory.decodeFile(mProjectSummary.getThumbnailPath());
                mIvThumbnail.setImageBitmap(bitmap);

                mTvDisplayName.setText(mProjectSummary.getDisplayName());

                if (bitmap != null) {
                    // The date shown is the thumbnail file's last-modified time.
                    File f = new File(mProjectSummary.getThumbnailPath());
                    // Only year, month and day
                    Date date = new Date(f.lastModified());
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
                    String strRecentDate = formatter.format(date);
                    mTvDate.setText(strRecentDate);
                } else {
                    mTvDate.setText(null);
                }

                // Motion photo projects show no duration. For great video projects the duration is
                // multiplied by 1000 for TimeConvert.timeToStringMMSS, so 12.5 is passed as 12500.
                if (projectSummary.isMotionPhotoProject()) {
                    mTvDuration.setVisibility(View.GONE);
                    mIvType.setImageResource(R.drawable.project_motion_photo);
                } else if (projectSummary.isGreatVideoProject()) {
                    mTvDuration.setVisibility(View.VISIBLE);
                    mTvDuration.setText(TimeConvert.timeToStringMMSS((long) (projectSummary.getDuration() * 1000.0f)));
                    mIvType.setImageResource(R.drawable.project_great_video);
                }

                // The check icon shows only in edit mode; setSelectUI picks which icon it shows.
                mCheckIv.setVisibility(editMode ? View.VISIBLE : View.GONE);
            }
        }

        public void setEventListener(View.OnClickListener itemClickListener, View.OnClickListener displayNameClickListener) {
            itemView.setOnClickListener(itemClickListener);
            mTvDisplayName.setOnClickListener(displayNameClickListener);
        }

        public void setDisplayName(String name) {
            mTvDisplayName.setText(name);
        }

        public void setSelectUI(boolean selected) {
            mSelected = selected;
            mCheckIv.setImageResource(mSelected ? R.drawable.project_check : R.drawable.project_check_none);
        }

    }

    /**
     * With at least one project, the empty-state container is hidden, the logo view is destroyed
     * and Edit is enabled. With none, Edit is disabled and the logo's looping controller is
     * created on the first call and reused by later ones, then started.
     */
    private void checkEmptyProjects() {
        if (ProjectManager.shared().getProjectCount() > 0) {
            mContainerNoProjects.setVisibility(View.GONE);
            mViewLogo.destroy();

            enableBtnEdit(true);

        } else {
            enableBtnEdit(false);

            mContainerNoProjects.setVisibility(View.VISIBLE);

            if (mViewLogo.getSwfController() == null) {
                SWFController swfController = new SWFController(DecoManagerFacade.getLogoMovie(), null);
                swfController.setRepeat(true);
                swfController.setRepeatDelay(150);

                mViewLogo.setSwfController(swfController);
            }

            mViewLogo.getSwfController().start();
        }
    }

    /**
     * In edit mode, back leaves edit mode and consumes the event instead of closing the screen.
     */
    @Override
    public boolean handleBack() {
        if (mEditMode) {
            exitEditMode();
            return true;
        }

        return super.handleBack();
    }

    @OnClick(R.id.btn_back)
    protected void onBtnBack() {
        getRouter().popCurrentController();
    }

    @OnClick(R.id.btn_edit)
    protected void onBtnEdit() {
        enterEditMode();
    }

    @OnClick(R.id.btn_edit_done)
    protected void onBtnEditDone() {
        exitEditMode();
    }

    /**
     * Selects all unless all are already selected, in which case it clears all. For example, 2 of
     * 3 checked gives 3 checked, and 3 of 3 gives none. With no projects, 0 equals 0, so it
     * clears.
     */
    @OnClick(R.id.btn_select_all)
    protected void onBtnSelectAll() {
        checkAll(!(getCheckCount() == mCheckList.size()));

        updateEditMenu();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when nothing is selected. exitEditMode afterwards rebuilds mCheckList to the
     * new, larger project count, then the grid scrolls to the first cell.
     */
    @OnClick(R.id.btn_duplicate)
    protected void onBtnDuplicate() {
        if (getCheckCount() == 0) {
            return;
        }

        performDuplicate();
        exitEditMode();

        mRecyclerList.smoothScrollToPosition(0);
    }

    /**
     * Deletion waits for the confirm dialog; nothing is removed here.
     */
    @OnClick(R.id.btn_delete)
    protected void onBtnDelete() {
        if (getCheckCount() == 0) {
            return;
        }

        showProjectDeleteConfirmPopup();
    }

    /**
     * In edit mode a tap only toggles selection. Otherwise the project is checked in order: it
     * fails to load (error), it is not valid (warning offering to copy and open), or it has no
     * visual clips (error). Only a project that passes all three is opened.
     */
    private void onItemClick(int position, ProjectItemViewHolder viewHolder) {
        if (mEditMode) {
            viewHolder.setSelectUI(!viewHolder.mSelected);
            mCheckList.set(position, viewHolder.mSelected);

            updateEditMenu();

        } else {
            Project project = ProjectManager.shared().projectByName(viewHolder.getProjectSummary().getName());
            if (project == null) {
                Log.d(kLogTag, "Project is null");
                showProjectErrorPopup(getResources().getString(R.string.project_error_cannot_load));
                return;

            } else if (!project.isValid()) {
                Log.d(kLogTag, "Cannot find some media files.");
                showProjectWarningPopup(project);
                return;

            } else if (project.visualClipListCount() == 0) {
                Log.d(kLogTag, "Empty project.");
                showProjectErrorPopup(getResources().getString(R.string.project_error_empty));
                return;
            }

            loadProject(project);
        }
    }

    /**
     * Shows a title-input overlay with a preview of the tapped cell and pushes a text editor.
     * Edits go live into the summary and both cells, and the project is saved only when editing
     * finishes.
     */
    private void onClickDisplayName(int position, ProjectItemViewHolder viewHolder) {
        Log.d(kLogTag, "onClickDisplayName() on " + position + ", " + viewHolder.getProjectSummary().getName());

        mScreenTitleInput.setVisibility(View.VISIBLE);

        // The preview cell goes into mTitleItemContainer with index 0, edit mode off and no
        // listeners, so it is display only.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.project_item_view, mTitleItemContainer, false);
        final ProjectItemViewHolder titleViewHolder = new ProjectItemViewHolder(view);
        titleViewHolder.configure(0, false, viewHolder.getProjectSummary());
        titleViewHolder.setEventListener(null, null);
        mTitleItemContainer.addView(view);

        // 100 dp is passed to TextEditController2 as its total height.
        int totalHeight = DpConverter.dpToPx(100);
        // A new provider starts on each rename and is closed in TextEditView_onFinish.
        final KeyboardHeightProvider keyboardHeightProvider = new KeyboardHeightProvider(getActivity());
        keyboardHeightProvider.start();

        TextEditController2 textEditController = new TextEditController2(null, totalHeight, keyboardHeightProvider, new TextEditController2.Delegate() {
            @Override
            public boolean TextEditView_useHAlignment(TextEditController2 controller, int textIdx) {
                return false;
            }

            @Override
            public Layout.Alignment TextEditView_getHAlignment(TextEditController2 controller, int textIdx) {
                return Layout.Alignment.ALIGN_CENTER;
            }

            @Override
            public String TextEditView_getText(TextEditController2 controller, int textIdx) {
                // The default display name is shown as empty text, so the user starts with a blank
                // field.
                String text = viewHolder.getProjectSummary().getDisplayName();
                if (text.equals(ProjectKey.INSTANCE.getPROJECT_DEFAULT_DISPLAY_NAME())) {
                    text = "";
                }
                return text;
            }

            @Override
            public void TextEditView_changedText(TextEditController2 controller, int textIdx, int start, int before, int count, String text) {
                // Each change updates the summary and both cells at once; the project file is not
                // saved until TextEditView_onFinish.
                viewHolder.getProjectSummary().setDisplayName(text);
                viewHolder.setDisplayName(text);
                titleViewHolder.setDisplayName(text);
            }

            @Override
            public void TextEditView_onFinish(TextEditController2 controller) {
                // An empty name falls back to the default display name.
                String name = viewHolder.getProjectSummary().getDisplayName();
                if (name.length() == 0) {
                    name = ProjectKey.INSTANCE.getPROJECT_DEFAULT_DISPLAY_NAME();
                    viewHolder.getProjectSummary().setDisplayName(name);
                }

                // The project at the bound position gets the new name and is saved with
                // saveProject(project, false).
                Project project = ProjectManager.shared().projectAtIndex(position);
                if (project != null) {
                    project.setDisplayName(name);
                    ProjectManager.shared().saveProject(project, false);
                }

                viewHolder.setDisplayName(name);

                // Tears down the overlay and preview, stops the keyboard provider, then pops the
                // text editor, which is the top controller at this point.
                mScreenTitleInput.setVisibility(View.GONE);
                mTitleItemContainer.removeAllViews();
                keyboardHeightProvider.close();
                getRouter().popCurrentController();
            }

            @Override
            public void TextEditView_changedHAlignment(TextEditController2 controller, int textIdx, Layout.Alignment align) {
            }
        });

        getRouter().pushController(RouterTransaction.with(textEditController)
                        .pushChangeHandler(new FadeChangeHandler(false))
        );
    }

    /**
     * Pushes a loading controller. When loading completes, replaceTopController swaps that loading
     * controller for the editor, so popping the editor returns to this list with a horizontal
     * slide. Projects of the great video type get GreatVideoEditorController; every other type
     * gets MotionPhotoEditorController.
     */
    private void loadProject(final Project project) {
        ProjectLoadingController loadingController = new ProjectLoadingController(project, false, new ProjectLoadingController.Delegate() {
            @Override
            public void onComplete(ProjectLoadingController controller) {
                BaseController editorController;
                String tag;

                if (project.getType().equals(ProjectKey.INSTANCE.getPROJECT_TYPE_GREAT_VIDEO())) {
                    editorController = new GreatVideoEditorController(project);
                    tag = "GreatVideoEditorController";
                } else {
                    editorController = new MotionPhotoEditorController(project);
                    tag = "MotionPhotoEditorController";
                }

                getRouter().replaceTopController(RouterTransaction.with(editorController)
                        .pushChangeHandler(new SimpleSwapChangeHandler())
                        .popChangeHandler(new HorizontalChangeHandler())
                        .tag(tag)
                );
            }

            @Override
            public void onCancel(ProjectLoadingController controller) {

            }
        });

        getRouter().pushController(RouterTransaction.with(loadingController)
                        .pushChangeHandler(new HorizontalChangeHandler())
                        .popChangeHandler(new HorizontalChangeHandler())
        );
    }

    /**
     * A disabled Edit button is also dimmed to VimoModuleConfig.Dim_Alpha.
     */
    private void enableBtnEdit(boolean enable) {
        mBtnEdit.setEnabled(enable);
        mBtnEdit.setAlpha(enable ? 1.0f : VimoModuleConfig.Dim_Alpha);
    }

    /**
     * The edit menu slides up from its own height to its resting place over 300 ms. updateEditMenu
     * reads mCheckList, so the list must already match the project count.
     */
    private void enterEditMode() {
        mEditMode = true;

        mBtnBack.setVisibility(View.GONE);

        mBtnEdit.setVisibility(View.INVISIBLE);
        mBtnEditDone.setVisibility(View.VISIBLE);

        updateEditMenu();

        mContainerEditMenu.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(mContainerEditMenu, View.TRANSLATION_Y, mContainerEditMenu.getHeight(), 0).setDuration(300).start();

        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * The check list is rebuilt first so that updateEditMenu and the rebind read the current
     * project count. mEditMode is cleared last; the rebind that notifyDataSetChanged requests runs
     * on a later layout pass, so it still sees the flag as false.
     */
    private void exitEditMode() {
        mBtnBack.setVisibility(View.VISIBLE);

        mBtnEdit.setVisibility(View.VISIBLE);
        mBtnEditDone.setVisibility(View.INVISIBLE);

        resetCheckList();
        updateEditMenu();
        ObjectAnimator.ofFloat(mContainerEditMenu, View.TRANSLATION_Y, 0, mContainerEditMenu.getHeight()).setDuration(300).start();
        mRecyclerAdapter.notifyDataSetChanged();

        mEditMode = false;
    }

    /**
     * The button reads "deselect all" when every project is checked (3 of 3, or 0 of 0 with no
     * projects) and "select all" otherwise. Duplicate and Delete are enabled only while at least
     * one project is checked.
     */
    private void updateEditMenu() {
        int checkCount = getCheckCount();

        int titleStringRes = (checkCount == mCheckList.size()) ? R.string.project_deselect_all : R.string.project_select_all;
        mBtnSelectAll.setText(titleStringRes);

        boolean enable = (checkCount > 0);
        mBtnDuplicate.setEnabled(enable);
        mBtnDuplicate.setAlpha(enable ? 1.0f : VimoModuleConfig.Dim_Alpha);
        mBtnDelete.setEnabled(enable);
        mBtnDelete.setAlpha(enable ? 1.0f : VimoModuleConfig.Dim_Alpha);
    }

    private int getCheckCount() {
        int count = 0;
        for (int i = 0; i < mCheckList.size(); i++) {
            if (mCheckList.get(i)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Rebuilds the list from the project count, not from its current size.
     */
    private void checkAll(boolean check) {
        mCheckList.clear();

        for (int i = 0; i < ProjectManager.shared().getProjectCount(); i++) {
            mCheckList.add(check);
        }
    }

    /**
     * Replaces the list with a new one holding one false flag per current project.
     */
    private void resetCheckList() {
        mCheckList = new ArrayList<>(ProjectManager.shared().getProjectCount());

        for (int i = 0; i < ProjectManager.shared().getProjectCount(); i++) {
            mCheckList.add(false);
        }
    }

    /**
     * All names are collected while the indices still match ProjectManager's list, then removed in
     * one call. The confirmed count is then set to the new count, as in onViewBound.
     */
    private void performDelete() {
        List<String> projectNames = new LinkedList<>();
        for (int i = mCheckList.size() - 1; i >= 0; i--) {
            if (mCheckList.get(i)) {
                String projectName = ProjectManager.shared().getProjectNameAtIndex(i);
                projectNames.add(projectName);
            }
        }

        ProjectManager.shared().removeProjects(projectNames);

        ProjectManager.shared().setUserConfirmCount(ProjectManager.shared().getProjectCount());
    }

    /**
     * All lookups by index finish before the first save, so the copies saveAsNewName adds cannot
     * shift the indices being read. Indices with no project are skipped.
     */
    private void performDuplicate() {
        List<Project> projects = new LinkedList<>();

        for (int i = mCheckList.size() - 1; i >= 0; i--) {
            if (mCheckList.get(i)) {
                Project project = ProjectManager.shared().projectAtIndex(i);
                if (project != null) {
                    projects.add(project);
                }
            }
        }

        for (Project project : projects) {
            ProjectManager.shared().saveAsNewName(project);
        }
    }

    /**
     * The only button and a cancel both just close the dialog.
     */
    private void showProjectErrorPopup(String message) {
        String title = getResources().getString(R.string.common_error);
        String[] buttons =  { getResources().getString(R.string.common_ok) };

        DialogController dc = new DialogController(title, message, buttons, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController controller, int btnIndex) {
                getRouter().popCurrentController();
            }

            @Override
            public void onCancel(DialogController controller) {
                getRouter().popCurrentController();
            }
        });

        getRouter().pushController(RouterTransaction.with(dc)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler())
        );
    }

    /**
     * The dialog is popped before the choice is handled. "Copy & open" saves the project under a
     * new name, rebuilds the check list for the larger count and refreshes the grid, then recovers
     * the copy's missing resources and opens it. Cancel only closes.
     */
    private void showProjectWarningPopup(final Project project) {
        String title = getResources().getString(R.string.common_warning);
        final String message = getResources().getString(R.string.project_warning_missing_files);
        final String[] buttons =  { getResources().getString(R.string.project_button_copy_and_open),
                                    getResources().getString(R.string.common_cancel) };

        DialogController dc = new DialogController(title, message, buttons, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController controller, int btnIndex) {
                getRouter().popCurrentController();

                switch (btnIndex) {
                case 0: // Copy & open
                {
                    Project newProject = ProjectManager.shared().saveAsNewName(project);

                    resetCheckList();
                    mRecyclerAdapter.notifyDataSetChanged();

                    newProject.recoverMissingResources();
                    loadProject(newProject);
                }
                break;
                case 1: // Cancel
                    break;
                }

            }

            @Override
            public void onCancel(DialogController controller) {
                getRouter().popCurrentController();
            }
        });

        getRouter().pushController(RouterTransaction.with(dc)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler())
        );
    }

    /**
     * "Delete" removes the checked projects, leaves edit mode (which resets the selection to the
     * new count) and rechecks the empty state. The dialog is popped after either choice.
     */
    private void showProjectDeleteConfirmPopup() {
        String title = getResources().getString(R.string.project_delete_title);
        String message = getResources().getString(R.string.project_delete_desc);
        String[] buttons =  { getResources().getString(R.string.common_delete),
                              getResources().getString(R.string.common_no) };

        DialogController dc = new DialogController(title, message, buttons, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController controller, int btnIndex) {
                switch (btnIndex)
                {
                case 0:
                    performDelete();
                    exitEditMode();

                    checkEmptyProjects();
                    break;
                case 1:
                    break;
                }

                getRouter().popCurrentController();
            }

            @Override
            public void onCancel(DialogController controller) {
                getRouter().popCurrentController();
            }
        });

        getRouter().pushController(RouterTransaction.with(dc)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler())
        );
    }
}
