/*
 * Keeps the ordered list of project summaries that mirrors projectlist.plist and the project
 * folders on disk. Construction first runs ProjectCompat's manager-level conversion, then reads
 * the list, deletes unlisted folders only if the read fully succeeded, and loads the user confirm
 * count from SharedPreferences. Save, remove and move operations edit mProjectList in memory and
 * then call saveSummary, which rewrites the whole list file. Opening a project runs
 * ProjectCompat's per-project conversion before Project.loadByName. shared() hands out one lazily
 * created instance.
 */
package com.syletia.vimomodule.project;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.PropertyListParser;
import com.alrivia.videointro.videoeditor.intromaker.VimoApplication;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.util.PlistUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 프로젝트 summary들의 리스트를 관리한다.
 * 프로젝트 리스트는 projectlist.plist 파일에 저장된다.
 * projectlist.plist 파일은 실지 프로젝트 목록을 저장하는 dictionary 배열이다. dictionary 하나는 ProjectSummary객체에 대응된다.
 */
public class ProjectManager {

    /**
     * One entry of the project list. Because it is a non-static inner class, constructing it needs
     * a ProjectManager instance, which the manager's own methods supply. The dictionary
     * constructor and representation use the same keys, so a summary survives being written and
     * reread.
     */
    public class ProjectSummary {
        public static final String PROJECT_SUMMARY_KEY_NAME = "Name";
        public static final String PROJECT_SUMMARY_KEY_TYPE = "Type";
        public static final String PROJECT_SUMMARY_KEY_DURATION = "Duration";
        public static final String PROJECT_SUMMARY_KEY_THUMBNAIL_PATH = "ThumbnailPath";
        public static final String PROJECT_SUMMARY_KEY_LAST_MODIFICATION_TIME = "LastModificationTime";
        public static final String PROJECT_SUMMARY_KEY_DISPLAY_NAME = "display_name";

        protected String mName;                 // 프로젝트 이름
        protected String mType;                 // PROJECT_TYPE_MOTION_PHOTO or PROJECT_TYPE_GREAT_VIDEO
        protected float mDuration;              // 영상 재생시간
        protected String mThumbnailPath;        // 프로젝트 썸네일
        protected long mLastModificationTime;   // 최근에 수정된 시간
        protected String mDisplayName;          // 프로젝트 표시이름

        public ProjectSummary() {
        }

        /**
         * A null display name is replaced by the project default, here and in setDisplayName.
         */
        public ProjectSummary(String name, String type, float duration, String thumbnailPath, long lastModificationTime, String displayName) {
            mName = name;
            mType = type;
            mDuration = duration;
            mThumbnailPath = thumbnailPath;
            mLastModificationTime = lastModificationTime;
            mDisplayName = (displayName != null) ? displayName : ProjectKey.INSTANCE.getPROJECT_DEFAULT_DISPLAY_NAME();
        }

        /**
         * Name, Type, Duration, ThumbnailPath and LastModificationTime must all be present. If one
         * is missing this throws, and loadProjectSummaryList catches that and records a failed
         * load. display_name is optional and falls back to the default.
         */
        public ProjectSummary(NSDictionary dic) {
            mName = dic.get(PROJECT_SUMMARY_KEY_NAME).toString();
            mType = dic.get(PROJECT_SUMMARY_KEY_TYPE).toString();
            mDuration = ((NSNumber) dic.get(PROJECT_SUMMARY_KEY_DURATION)).floatValue();
            mThumbnailPath = dic.get(PROJECT_SUMMARY_KEY_THUMBNAIL_PATH).toString();
            mLastModificationTime = ((NSNumber) dic.get(PROJECT_SUMMARY_KEY_LAST_MODIFICATION_TIME)).longValue();
            if(dic.containsKey(PROJECT_SUMMARY_KEY_DISPLAY_NAME)) {
                mDisplayName = dic.get(PROJECT_SUMMARY_KEY_DISPLAY_NAME).toString();
            } else {
                mDisplayName = ProjectKey.INSTANCE.getPROJECT_DEFAULT_DISPLAY_NAME();
            }
        }

        /**
         * Writes all six fields, so every file saved now carries display_name. NSDictionary.put
         * wraps the float and long as plist numbers.
         */
        public NSDictionary representation() {
            NSDictionary dic = new NSDictionary();
            dic.put(PROJECT_SUMMARY_KEY_NAME, mName);
            dic.put(PROJECT_SUMMARY_KEY_TYPE, mType);
            dic.put(PROJECT_SUMMARY_KEY_DURATION, mDuration);
            dic.put(PROJECT_SUMMARY_KEY_THUMBNAIL_PATH, mThumbnailPath);
            dic.put(PROJECT_SUMMARY_KEY_LAST_MODIFICATION_TIME, mLastModificationTime);
            dic.put(PROJECT_SUMMARY_KEY_DISPLAY_NAME, mDisplayName);
            return dic;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        /**
         * mType must be non-null. A summary made by the no-argument constructor has a null type
         * until saveProject sets it.
         */
        public boolean isMotionPhotoProject() {
            return mType.equals(ProjectKey.INSTANCE.getPROJECT_TYPE_MOTION_PHOTO());
        }

        public boolean isGreatVideoProject() {
            return mType.equals(ProjectKey.INSTANCE.getPROJECT_TYPE_GREAT_VIDEO());
        }

        public void setType(String type) {
            this.mType = type;
        }

        public float getDuration() {
            return mDuration;
        }

        public void setDuration(float duration) {
            this.mDuration = duration;
        }

        public String getThumbnailPath() {
            return mThumbnailPath;
        }

        public void setThumbnailPath(String thumbnailPath) {
            this.mThumbnailPath = thumbnailPath;
        }

        public long getLastModificationTime() {
            return mLastModificationTime;
        }

        public void setLastModificationTime(long lastModificationTime) {
            this.mLastModificationTime = lastModificationTime;
        }

        public String getDisplayName() {
            return mDisplayName;
        }

        public void setDisplayName(String displayName) {
            this.mDisplayName = (displayName != null) ? displayName : ProjectKey.INSTANCE.getPROJECT_DEFAULT_DISPLAY_NAME();
        }
    }

    public static final String PROJECT_LIST_PATH = "projectlist.plist";   // project리스트를 기본저장하는 파일
    public static final String PROJECT_LIST_PATH_BACKUP = "projectlist2.plist"; // project리스트를 백업형식으로 저장해놓은 파일
    protected static final int ProjectNotFound_Index = -1;
    /**
     * Created by the first shared() call and returned unchanged afterwards.
     */
    protected static ProjectManager gInstance = null;

    private static final String Project_Preferences = "vimo_project";
    private static final String ProjectUserConfirmCount = "userConfirmCount";

    /**
     * saveSummary writes the backup path first and then renames that file onto this path.
     */
    protected String mProjectListFilePath;          // 프로젝트 목록을 저장하고 있는 파일이름
    protected String mProjectListFilePathBackup;    // 프로젝트 목록을 저장하고있는 backup파일이름

    /**
     * This order is both the index order callers use and the order written to the list file.
     */
    protected List<ProjectSummary> mProjectList;    // 프로젝트들의 정보(summary) 리스트
                                                    // project list파일(mProjectListFilePath)를 열면 이것을 얻을수 있다.

    private int mUserConfirmCount = 0;

    /**
     * Set when projectlist.plist exists but could not be read to the end. While it is set, the
     * constructor skips folder cleanup.
     */
    private boolean mProjectListLoadFailed = false;  // 목록파일을 끝까지 읽지 못했는지

    public static ProjectManager shared() {
        if (gInstance == null) {
            gInstance = new ProjectManager();
        }

        return gInstance;
    }

    public ProjectManager() {
        // 프로젝트형식을 맞추기 위한 조절.
        ProjectCompat.shared().checkAndConvertProjectManagerInfo();

        mProjectListFilePath = Project.projectFullPath(PROJECT_LIST_PATH);
        mProjectListFilePathBackup = Project.projectFullPath(PROJECT_LIST_PATH_BACKUP);

        // project summary리스트 얻기
        mProjectList = loadProjectSummaryList();

        // 앱에 불필요한 프로젝트들에 대한 기억장소(projectRoot)를 지운다.
        if (!mProjectListLoadFailed) {
            // Skipped after a failed read, because folders of entries that were never parsed would
            // otherwise look unlisted and be deleted.
            removeGarbageFolders();
        }

        Context context = VimoApplication.getAppContext();
        SharedPreferences prefs = context.getSharedPreferences(Project_Preferences, 0);
        // The count stays 0 until setUserConfirmCount has stored a value.
        if(prefs.contains(ProjectUserConfirmCount)) {
            mUserConfirmCount = prefs.getInt(ProjectUserConfirmCount, 0);
        } else {
            mUserConfirmCount = 0;
        }
    }

    public int getProjectCount() {
        return mProjectList.size();
    }

    /**
     * Returns the live list, so a caller's changes alter the manager's state but are not written
     * until the next saveSummary.
     */
    public List<ProjectSummary> getProjectList() {
        return mProjectList;
    }

    /**
     * The index must be non-negative; an index at or past the end yields null instead of throwing.
     */
    public String getProjectNameAtIndex(int index) {
        return (index < mProjectList.size()) ? mProjectList.get(index).mName : null;
    }

    public int getUserConfirmCount() {
        return mUserConfirmCount;
    }

    /**
     * The field changes at once, while apply() writes the preference asynchronously.
     */
    public void setUserConfirmCount(int count) {
        mUserConfirmCount = count;

        Context context = VimoApplication.getAppContext();
        SharedPreferences prefs = context.getSharedPreferences(Project_Preferences, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(ProjectUserConfirmCount, mUserConfirmCount);
        editor.apply();
    }

    /**
     * Returns null for an index at or past the end; otherwise the project is loaded by its
     * summary's name.
     */
    public Project projectAtIndex(int index) {
        if (mProjectList.size() <= index)
            return null;

        return projectByName(mProjectList.get(index).getName());
    }

    public Project projectByName(String name) {
        Project loadedProject = null;

        if (name == null || name.length() == 0)
            return loadedProject;

        // 프로젝트 형식이 최신판과 비교하여 어떠한 차이가 있는지를 알아보고 그것을 다시 보정하면서
        // 프로젝트를 최신판으로 변경하여 준다.
        boolean checkResult = ProjectCompat.shared().checkAndConvertProjectInfo(name);
        // A failed conversion is only logged and loading is still attempted; an exception while
        // loading gives a null result.
        if (!checkResult) {
            Log.d("choi", "프로젝트를 열수 없다.");
        }

        // 변환에 실패해도 불러들이기를 시도한다.
        try {
            loadedProject = Project.loadByName(name);
        } catch (Exception e) {
            Log.d("choi", "프로젝트 읽어오는 과정에서 오류가 발생함.");
            e.printStackTrace();
        }
        return loadedProject;
    }

    /**
     * 프로젝트를 저장하면서 자료들을 갱신한다.
     */
    public void saveProject(Project project, boolean changeOrder) {
        // The project's files are saved first and the list file last. An existing summary is found
        // by name and, with changeOrder, moved to the front: saving C in [A,B,C] gives [C,A,B]. A
        // project not yet listed is always inserted at index 0, whatever changeOrder is.
        if (project == null) {
            return;
        }

        // project정보를 저장한다.
        project.save();

        ProjectSummary s;
        int i = indexOfProjectByName(project.getName());
        if (i != ProjectNotFound_Index) {
            s = mProjectList.get(i);
            if (changeOrder) {
                mProjectList.remove(i);
                mProjectList.add(0, s);
            }
        } else {
            s = new ProjectSummary();
            mProjectList.add(0, s);
        }

        // 프로젝트Summary를 갱신한다.
        float duration = project.getDuration().getSeconds();
        String thumbPath = project.projectCompPath(ProjectKey.INSTANCE.getPROJECT_THUMBNAIL_FILE());
        s.setName(project.getName());
        s.setType(project.getType());
        s.setDuration(duration);
        s.setThumbnailPath(thumbPath);
        s.setDisplayName(project.getDisplayName());
        s.setLastModificationTime(System.currentTimeMillis());

        // Summary정보를 저장한다.
        saveSummary();
    }

    /**
     * Always moves the project to the front of the list. The thumbnail file is written after the
     * summary, whose ThumbnailPath already names that file; a null bitmap leaves any existing
     * thumbnail untouched.
     */
    public void updateProject(Project project, Bitmap previewImg) {
        saveProject(project, true); // SUMMARY도 함께 저장된다.

        if(previewImg != null) {
            String thumbPath = project.projectCompPath(ProjectKey.INSTANCE.getPROJECT_THUMBNAIL_FILE());
            FileUtil.SaveBitmapToFile(previewImg, thumbPath);
        }
    }

    /**
     * 프로젝트를 새 이름으로 저장한다.
     */
    public Project saveAsNewName(Project project) {
        // Renames the same Project object to a freshly generated name, so after return it stands
        // for the copy, while the original folder and summary stay as they were. The folder is
        // copied before the new name is saved.
        String oldPrjPath = project.projectFolderPath();
        project.setName(Project.generateNewProjectName());

        String newPrjPath = project.projectFolderPath();
        FileUtil.checkAndCreateFolder(newPrjPath);
        FileUtil.copyFolderRecursive(oldPrjPath, newPrjPath);

        // DisplayName에 복사 접미사를 추가시킨다.
        project.setDisplayName(project.getDisplayName() + "_" + ProjectKey.INSTANCE.getPROJECT_COPY_SUFFIX());

        // The generated name is not in the list yet, so the copy is inserted at the front.
        updateProject(project, null); // SUMMARY도 함께 저장된다.
        return project;
    }

    public boolean removeProject(Project project) {
        if (project == null) {
            return false;
        }

        return removeProject(project.getName());
    }

    public boolean removeProject(String name) {
        if (name == null) {
            return false;
        }

        // For a name not in the list this returns false and leaves any folder of that name on
        // disk.
        int i = indexOfProjectByName(name);
        if (i == ProjectNotFound_Index) {
            return false;
        }
        mProjectList.remove(i);

        // 프로젝트가 들어있는 폴더를 지워준다.
        FileUtil.removeFilePath(Project.projectFullPath((name)));

        // Summary정보를 보관해놓는다.
        saveSummary();

        return true;
    }

    /**
     * 다수개의 프로젝트들을 지운다. 지우려는 프로젝트들의 이름(name)을 대입한다.
     */
    public void removeProjects(List<String> projectList) {
        // Names not in the list are skipped here, but their folders are still deleted below. The
        // list file is saved once, before any folder is removed.
        for (String name : projectList) {
            int i = indexOfProjectByName(name);
            if (i == ProjectNotFound_Index) {
                continue;
            }
            mProjectList.remove(i);
        }

        // Summary정보를 보관해놓는다.
        saveSummary();

        // 프로젝트가 들어있는 폴더를 지워준다.
        for (String name : projectList) {
            FileUtil.removeFilePath(Project.projectFullPath((name)));
        }
    }

    /**
     * Both indices must be valid, and to refers to the list after the removal: from 0 and to 2
     * turn [A,B,C] into [B,C,A].
     */
    public void moveProject(int from, int to) {
        ProjectSummary s = mProjectList.get(from);
        mProjectList.remove(from);
        mProjectList.add(to, s);

        // Summary정보를 보관해놓는다.
        saveSummary();
    }


    /**
     * project list의 summary 리스트파일을 읽어들여 array로 돌려준다.
     */
    protected List<ProjectSummary> loadProjectSummaryList() {
        // A missing file gives an empty list without setting the failure flag. If an entry fails
        // to parse, the flag is set and the entries read before it are kept, so the list can be
        // partial.
        File f = new File(mProjectListFilePath);
        List<ProjectSummary> projectList = new LinkedList<ProjectSummary>();

        if (f.exists()) {
            try {
                NSArray projectListArr = (NSArray) PropertyListParser.parse(f);
                for (int i = 0; i < projectListArr.count(); ++i) {
                    NSDictionary projectSummaryDic = (NSDictionary) projectListArr.objectAtIndex(i);
                    projectList.add(new ProjectSummary(projectSummaryDic));
                }
            } catch (Exception e) {
                mProjectListLoadFailed = true;
                e.printStackTrace();
            }
        }

        return projectList;
    }

    /**
     * Deletes every directory directly under the project root whose name matches no summary. Plain
     * files are skipped by the isDirectory check.
     */
    protected void removeGarbageFolders() {
        String prjRootPathStr = Project.projectRootPath();
        File f = new File(prjRootPathStr);
        // 없다면 null을 돌려준다.
        File[] prjRootPathContentFiles = f.listFiles();

        if (prjRootPathContentFiles != null) {
            for (int i = 0; i < prjRootPathContentFiles.length; i++) {
                f = new File(prjRootPathContentFiles[i].getAbsolutePath());
                if (!f.exists() || !f.isDirectory()) {
                    continue;
                }

                int projectIndex = indexOfProjectByName(prjRootPathContentFiles[i].getName());
                if (projectIndex != ProjectNotFound_Index) {
                    continue;
                }

                // 목록에 없는 폴더에 대해서는 지워준다.
                FileUtil.removeFilePath(prjRootPathContentFiles[i].getAbsolutePath());
            }
        }
    }

    /**
     * A linear search that returns the index of the first summary with an equal name, or -1. Every
     * summary's name must be non-null.
     */
    protected int indexOfProjectByName(String name) {
        for (int i = 0; i < mProjectList.size(); ++i) {
            ProjectSummary s = mProjectList.get(i);
            if (s.getName().equals(name)) {
                return i;
            }
        }
        return ProjectNotFound_Index;
    }

    /**
     * project list의 summary 리스트를 파일로 보관한다.
     */
    protected void saveSummary() {
        // ProjectSummary 배열에서 dictionary들만 뽑아낸 배열을 만든다.
        List summaryRepresentationList = new ArrayList(mProjectList.size());
        for (int i = 0; i < mProjectList.size(); ++i) {
            ProjectSummary summary = mProjectList.get(i);
            summaryRepresentationList.add(summary.representation());
        }

        // array화한다.
        NSArray projectlList = PlistUtil.listToNSArray(summaryRepresentationList);
        // The list is written to the second file first and then renamed onto the main path, so the
        // main file is only replaced after a complete write. The rename's result is not checked,
        // and any exception is only printed.
        try {
            FileUtil.writeNSObjectToFile(projectlList, mProjectListFilePathBackup);
            File backup = new File(mProjectListFilePathBackup);
            File regular = new File(mProjectListFilePath);
            if (backup.exists()) {
                backup.renameTo(regular);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
