/*
 * Holds one editing project in memory and reads or writes it as a property-list dictionary, one
 * folder per project name under the app's files directory. The project is an ordered track of
 * visual clips plus three deco lists (overlay, sound, filter), with project properties and derived
 * timing. Clip edits run as beginUpdate, a Raw mutation, then commitUpdate. beginUpdate records
 * where each deco starts inside its clip, in source time. commitUpdate links and clamps
 * transitions, recomputes every clip's ranges and the project duration, then moves, trims or
 * deletes decos so they follow their clips. Identifier-to-clip and identifier-to-deco maps must
 * change together with the lists, and snapshot/restore methods copy clip, transition and deco
 * state for undo and redo.
 */
package com.syletia.vimomodule.project;

import android.util.Log;

import androidx.annotation.NonNull;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.PropertyListParser;
import com.alrivia.videointro.videoeditor.intromaker.editor.EditorNotiHelper;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.clip.transition.VisualClipTransition;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.mosaic.FxMosaicData;
import com.syletia.vimomodule.deco.Overlay.template.TemplateActorData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.resourceManager.DecoTransitionManager;
import com.syletia.vimomodule.resourceManager.ImageAssetManager;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.time.CMTimeUtil;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.RectUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <pre>
 * 프로젝트 (문서 단위의 모델).
 * </pre>
 */
public class Project {
    // -----------------------------------------------------------
    // Project file path
    // -----------------------------------------------------------
    static public String projectRootPath() {
        // The root is the app's internal files directory joined with a fixed subdirectory name
        // from ProjectKey; every project folder sits directly inside it, named by the project's
        // mName.
        return VimoModuleInfo.context.getFilesDir().getPath() + File.separator + ProjectKey.INSTANCE.getPROJECT_ROOT_DIR();
    }

    static public String projectFullPath(String name) {
        // The name is used as one path segment, so a project whose name is a UUID string lives at
        // root/that-string, and the same string is reused by projectFolderPath and
        // projectCompPath.
        return projectRootPath() + File.separator + name;
    }

    // -----------------------------------------------------------
    // 생성, 불러오기
    // -----------------------------------------------------------
    static public Project createNewWithType(String project_type) {
        Project res = new Project();
        // The new project has empty clip and deco lists, default properties and an aspect ratio of
        // -1, so the first getAspectRatio call computes it; mDuration is not set until
        // computeVisualClipTimeRange runs.
        res.initWithType(project_type);
        return res;
    }

    static public Project loadByName(String name) throws Exception {
        Project res = new Project();
        // load reads the information file inside the folder for name and throws if it is missing
        // or cannot be parsed, so callers must handle the exception rather than receive a
        // half-filled project.
        res.load(name);
        return res;
    }

    // -----------------------------------------------------------
    // 프로젝트 name 생성
    // -----------------------------------------------------------
    static public String generateNewProjectName() {
        String name;
        // Draws random UUID strings until one does not match an existing directory under the root;
        // a plain file with the same name does not block the name, only a directory does.
        while (true) {
            name = UUID.randomUUID().toString();
            File f = new File(projectFullPath(name));
            if (f.exists() && f.isDirectory()) {
                continue;
            }
            return name;
        }
    }

    // -----------------------------------------------------------
    // 파일에 저장되는 정보
    // -----------------------------------------------------------
    private int mVersion; // 프로젝트 파일 버전
    /**
     * Doubles as the project's folder name, so changing it with setName changes every path this
     * object builds afterwards.
     */
    private String mName; // 프로젝트 문서 id
    private String mType;
    /**
     * Derived value: computeVisualClipTimeRange sets it to the end of the last clip's display
     * range, or zero when the track is empty.
     */
    private CMTime mDuration; // 프로젝트 재생시간
    private String mDisplayName; // 사용자가 입력한 동영상 이름
    private ProjectProperty mProperties; // 기본 속성
    /**
     * A value of zero or below means not yet computed; getAspectRatio fills it in on demand.
     */
    private float mAspectRatio; // 프로젝트 aspect-ratio : width/height
    /**
     * Track order is playback order; after arrangeVisualClipTransition each clip's start
     * transition is the very same object as the previous clip's end transition.
     */
    private List<VisualClip> mVisualClipList;
    private List<DecoData> mOverlayDecoDataList; // 이미지 오버레이 ( sticker, 레이블, text )
    private List<DecoData> mSoundDataList; // 사운드 데코 ( BGM, 사운드녹음, 사운드이펙트 )
    private List<DecoData> mFilterDataList; // 필터 데코 ( 효과, 조정 )

    // -----------------------------------------------------------
    // 런타임 변수
    // -----------------------------------------------------------
    private boolean mValid = true;
    /**
     * Must mirror mVisualClipList membership; every Raw add and remove method updates both, and
     * restore methods find live clips through it.
     */
    private Map<UUID, VisualClip> mMapIDtoClip; // identifier -> clip object
    /**
     * Filled by addDeco and emptied by removeDeco; decoState_restore uses it to find live decos by
     * identifier.
     */
    private Map<UUID, DecoData> mMapID2Deco; // identifier -> deco object
    /**
     * Filled by relation_mark inside beginUpdate, then read and cleared by relation_rearrange
     * inside commitUpdate, so it only holds data between those two calls.
     */
    private List<DecoClipRelation> mDecoClipRelationList; // 앞에 있는 클립 수정에 의해 데코 재배치하기 위한 Deco - Clip 관계 저장

    /**
     * Links a deco to the clip whose display range held the deco's start when beginUpdate ran,
     * with that start stored in the clip's source time, so the deco can be placed again after the
     * clip is moved, trimmed, sped up or removed.
     */
    private static class DecoClipRelation {
        public DecoData mDecoData;
        public VisualClip mOwnerClip;
        public CMTime mInClipSrcTimePos;

        public DecoClipRelation(DecoData decoData, VisualClip ownerClip, CMTime inClipTimePos) {
            mDecoData = decoData;
            mOwnerClip = ownerClip;
            mInClipSrcTimePos = inClipTimePos;
        }
    }

    // =============================================================
    // Property 접근
    // =============================================================
    public int getVersion() {
        return mVersion;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public CMTime getDuration() {
        return mDuration;
    }

    public void setDuration(CMTime duration) {
        mDuration = duration;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        // A null name is replaced by the default display name, so this setter never stores null.
        if (displayName == null) {
            displayName = ProjectKey.INSTANCE.getPROJECT_DEFAULT_DISPLAY_NAME();
        }
        mDisplayName = displayName;
    }

    public float getAspectRatio() {
        // initWithType sets -1, so on a new project the first call computes the ratio from the
        // properties or the first clip and caches it; a loaded project keeps the stored positive
        // value.
        if (mAspectRatio <= 0) {
            updateAspectRatio();
        }
        return mAspectRatio;
    }

    public void setAspectRatio(float ratio) {
        mAspectRatio = ratio;
    }

    // 반드시, 첫번째 클립이 결정된 상태에서 호출해야 한다.
    public void updateAspectRatio() {
        // The original type uses the first clip's source width over height, e.g. 1920x1080 gives
        // about 1.78; every other type maps to a fixed value from ProjectProperty.
        if (mProperties.mAspectRatioType == ProjectProperty.ASPECT_ORIGINAL) {
            mAspectRatio = mVisualClipList.get(0).getOrgSize().width / mVisualClipList.get(0).getOrgSize().height;
            return;
        }
        mAspectRatio = ProjectProperty.aspectRatioValueForType(mProperties.mAspectRatioType);
    }

    public ProjectProperty getProperties() {
        return mProperties;
    }

    public void setProperties(ProjectProperty properties) {
        mProperties = properties;
    }

    // =============================================================
    // 파일 관련
    // =============================================================
    public String projectFolderPath() {
        // Folder of this project, derived from mName each time it is called.
        return Project.projectFullPath(mName);
    }

    public String projectCompPath(String comp_name) {
        // Path of one named file inside the project folder, e.g. the information file or its
        // temporary twin used by save.
        return Project.projectFullPath(mName) + File.separator + comp_name;
    }

    // -----------------------------------------------------------
    // 유효성 검출
    // -----------------------------------------------------------
    public boolean isValid() {
        // VisualClip: photo / video 원본 확인
        for (VisualClip clip : mVisualClipList) {
            // Returns false at the first unavailable clip source, then checks sound decos and
            // overlay decos in that order; the filter list is not looked at here.
            if (!clip.available()) {
                Log.d("editor", "\uc601\uc0c1 \ud30c\uc77c\uc744 \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4..");
                return false;
            }
        }
        // 오디오 리소스 확인
        for (DecoData deco : mSoundDataList) {
            if (!deco.isValid()) {
                return false;
            }
        }
        // 오버레이 리소스 확인
        for (DecoData deco : mOverlayDecoDataList) {
            if (!deco.isValid()) {
                return false;
            }
        }
        return true;
    }

    // -----------------------------------------------------------
    // 저장
    // -----------------------------------------------------------
    public void save() {
        // The folder must exist before the write, and representation() captures the whole
        // in-memory state, so save should follow commitUpdate when clips were edited.
        makeProjectFolder();
        NSDictionary infoDic = representation();
        try {
            // The dictionary is written to a second file name first and then renamed over the main
            // information file, so an exception during the write skips the rename and the earlier
            // information file stays as it was.
            FileUtil.writeNSObjectToFile(infoDic, projectCompPath(ProjectKey.INSTANCE.getPROJECT_INFORMATION_FILE2()));
            // 파일 rename
            File f2 = new File(projectCompPath(ProjectKey.INSTANCE.getPROJECT_INFORMATION_FILE2()));
            File f1 = new File(projectCompPath(ProjectKey.INSTANCE.getPROJECT_INFORMATION_FILE()));
            if (f2.exists()) {
                f2.renameTo(f1);
            }
        } catch (Exception e) {
            // Failures are only printed; save returns normally and the caller is not told that
            // nothing was written.
            e.printStackTrace();
        }
    }

    // -----------------------------------------------------------
    // 원본 미디어 누락시 처리
    // -----------------------------------------------------------
    public void recoverMissingResources() {
        // 원본 미디어 파일이 없는 클립을 사진 클립으로 수정
        for (VisualClip clip : mVisualClipList) {
            // Clips whose source is still there are kept; unavailable clips of kinds other than
            // photo or video are left untouched.
            if (clip.available()) continue;
            if (!clip.isPhoto() && !clip.isVideo()) continue;

            Log.d("editor", "\uc6d0\ubcf8 \ubbf8\ub514\uc5b4 \ud30c\uc77c\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.");

            // A missing photo or video becomes a photo clip showing the placeholder image at the
            // placeholder's own size, so the project can still render and play.
            clip.mType = "photo";
            clip.mSourcePath = ImageAssetManager.shared().getNoMediaImagePath();
            clip.mOrgSize = ImageAssetManager.ASSET_NO_MEDIA_IMAGE_SIZE.copy();

            clip.setSourceTimeRange(clip.getSourceTimeRange());
            // The rect is recomputed to aspect-fill a frame of width aspectRatio and height 1 for
            // the placeholder size; getAspectRatio may compute the ratio from the first clip,
            // which by then may be a placeholder.
            clip.setRect(RectUtil.rectAspectFill(CGRect.New(0, 0, getAspectRatio(), 1), clip.mOrgSize));
        }

        // 원본 오디오 미디어 누락인 경우, 오디오 삭제
        List<DecoData> deleteList = new LinkedList<>();
        for (DecoData deco : mSoundDataList) {
            if (!deco.isValid()) {
                deleteList.add(deco);
            }
        }
        // These removals work on the list directly instead of through removeDeco, so no deletion
        // notification is sent and mMapID2Deco is not changed.
        mSoundDataList.removeAll(deleteList);
        deleteList.clear();

        // 원본 overlay 데코 누락인 경우, 제거
        for (DecoData deco : mOverlayDecoDataList) {
            if (!deco.isValid()) {
                deleteList.add(deco);
            }
        }
        mOverlayDecoDataList.removeAll(deleteList);
        deleteList.clear();
    }

    // -----------------------------------------------------------
    // 프로젝트 삭제
    // -----------------------------------------------------------
    public void deleteAll() {
        // Deletes the whole project folder on disk; the in-memory object keeps its lists and name.
        FileUtil.removeFilePath(projectFullPath(mName));
    }

    // =============================================================
    // 조작
    //
    // ** 여러 객체를 연속적으로 수정하는 경우, beginUpdate() / commitUpdate() 로 감싸준다.
    // =============================================================

    // -----------------------------------------------------------
    // 기본 상태 구성
    //  - (photo, blank clip) sourceTimeRange.duration = photoDuration
    //  - inTransition = none, outTransition = none
    // -----------------------------------------------------------
    public void composeDefaultStructure() {
        // Every clip is given this same none object as its start transition and a fresh none end
        // transition; arrangeVisualClipTransition in a later commitUpdate relinks each start to
        // the previous clip's end.
        VisualClipTransition prevEndTransition = VisualClipTransition.createTransitionNone();
        // 비주얼 클립의 duration, transition 설정
        int count = mVisualClipList.size();
        for (int i = 0; i < count; i++) {
            VisualClip clip = mVisualClipList.get(i);
            if (clip.isPhoto() || clip.isBlank()) {
                // 사진의 경우, sourceDuration 설정
                clip.setSourceTimeRange(CMTimeRange.Make(CMTime.kCMTimeZero(), mProperties.mPhotoDuration));
            }
            // inTransition = outNone, outTransition = none
            clip.setStartTransition(prevEndTransition);
            clip.setEndTransition(VisualClipTransition.createTransitionNone());
        }
    }

    // -----------------------------------------------------------
    // 기본 aspect-fill 좌표로 세팅
    // -----------------------------------------------------------
    public void resetToDefaultRects() {
        // Each clip gets a new Transform whose rect aspect-fills a frame of width aspectRatio and
        // height 1 for the clip's source size, replacing any earlier transform values.
        float aspectRatio = getAspectRatio();
        for (VisualClip clip : mVisualClipList) {
            VisualClip.Transform transform = new VisualClip.Transform();
            transform.mRect = RectUtil.rectAspectFill(CGRect.New(0, 0, aspectRatio, 1), clip.getOrgSize());
            clip.setTransform(transform);
        }
    }

    // -----------------------------------------------------------
    // 여러 객체를 수정하는 동안 감싸준다.
    // ** 코드 패턴 :
    //      beginUpdate();
    //
    //      수정 작업들 - add/remove/move clip, 기타 데코 추가 ...
    //
    //      commitUpdate();
    // -----------------------------------------------------------
    public void beginUpdate() {
        // deco - clip relation 정보를 저장해 놓는다.
        relation_mark();
    }

    // -----------------------------------------------------------
    // relation 정보를 저장하지 않고 시작 (기존 relation 정보 제거)
    // -----------------------------------------------------------
    public void beginUpdateWithoutRelationBackup() {
        // With the list empty, relation_rearrange in the following commitUpdate returns at once,
        // so decos keep their current time ranges instead of following clips.
        mDecoClipRelationList.clear();
    }

    /**
     * The order matters: transitions are linked and clamped first because the time computation
     * reads their durations, and relation_rearrange needs the new display ranges and mDuration to
     * place and cut decos.
     */
    public void commitUpdate() {
        // visual clip transition arrange 필요
        arrangeVisualClipTransition();
        // visual clip 의 ( displayTimeRange, clipTimeRange ) 설정
        computeVisualClipTimeRange();
        // 이전 상태와 비교해서 deco relation rearrange
        relation_rearrange();
    }

    // -----------------------------------------------------------
    // 유료 컨텐츠 포함여부
    // -----------------------------------------------------------
    public boolean containsPaidItems() {
        // 1. clip
        for (VisualClip clip : mVisualClipList) {
            // Stops at the first hit, checking clips first, then sound, overlay and filter decos.
            if (clip.containsPaidItems()) {
                return true;
            }
        }
        // 2. sound
        if (checkContainsPaidItem(mSoundDataList)) {
            return true;
        }
        // 3. overlay
        if (checkContainsPaidItem(mOverlayDecoDataList)) {
            return true;
        }
        // 4. filter
        if (checkContainsPaidItem(mFilterDataList)) {
            return true;
        }
        return false;
    }

    // containsPaidItems() 멤버함수를 위한 helper 함수
    private boolean checkContainsPaidItem(List<DecoData> list) {
        // Any deco reporting itself unavailable is counted as a paid item; the list itself may be
        // empty, which gives false.
        for (DecoData deco : list) {
            if (!deco.isAvailable()) {
                // 사용불가 리소스를 가진 경우, 유료 컨텐츠로 보고 true 리턴
                return true;
            }
        }
        return false;
    }

    // -----------------------------------------------------------
    // 유료 컨텐츠 제거 (remove)
    // -----------------------------------------------------------
    public void removePaidItems(@NonNull List<DecoData> removedPaidContentList) {
        // Clip-level items are removed inside an update block so transitions, times and deco
        // relations follow; decos are handled after commitUpdate, so decos already deleted by the
        // relation pass are not added to the caller's list.
        beginUpdate();
        // 1. clip 유료 item 제거
        for (VisualClip clip : mVisualClipList) {
            clip.removePaidItems();
        }
        commitUpdate();

        // 2. 오디오 유료 item 제거
        removePaidItemsIn(mSoundDataList, removedPaidContentList);

        // 3. overlay 유료 item 제거
        removePaidItemsIn(mOverlayDecoDataList, removedPaidContentList);

        // 4. filter 리스트에서 유료 item 제거
        removePaidItemsIn(mFilterDataList, removedPaidContentList);
    }

    private void removePaidItemsIn(@NonNull List<DecoData> decoList, @NonNull List<DecoData> removedPaidContentList) {
        // Unavailable decos are gathered first and removed in a second loop, so the deco list is
        // not changed while being iterated; each is appended to the caller's list and removed
        // without a deletion notification.
        List<DecoData> freeList = new LinkedList<>();
        for (DecoData deco : decoList) {
            if (!deco.isAvailable()) {
                freeList.add(deco);
            }
        }
        for (DecoData deco : freeList) {
            // 유료 item 내역에 기록 -> remove
            removedPaidContentList.add(deco);
            removeDeco(deco, false);
        }
    }


    // -----------------------------------------------------------
    // 비주얼 클립 ( 조회 )
    // -----------------------------------------------------------
    public List<VisualClip> getVisualClipList() {
        // Returns the live list, so callers that change it bypass the identifier map and the
        // update cycle.
        return mVisualClipList;
    }

    public int visualClipListCount() {
        // Number of clips on the track, also used as the append position by addClip and the clamp
        // bound in addClipListRaw.
        return mVisualClipList.size();
    }

    public int numOfVideoClips() {
        // Counts only clips whose type is video; photo and blank clips are skipped.
        int count = 0;

        for (VisualClip clip : mVisualClipList) {
            if (clip.isVideo()) {
                count += 1;
            }
        }

        return count;
    }

    public VisualClip getVisualClipAtIndex(int index) {
        // An index at or past the size gives null instead of throwing.
        if (mVisualClipList.size() <= index) {
            return null;
        }
        return mVisualClipList.get(index);
    }

    public VisualClip getMaxSizeVideoClip() {
        // Picks the video clip with the largest source pixel area, e.g. 1920x1080 (2073600) over
        // 1280x720 (921600); the strict comparison keeps the earlier clip on ties, and null is
        // returned when no video clip has a positive area.
        float areaSize = 0;
        VisualClip clip = null;

        for (VisualClip temp : mVisualClipList) {
            if (temp.isVideo()) {
                float area = temp.getOrgSize().width * temp.getOrgSize().height;
                if (areaSize < area) {
                    areaSize = area;
                    clip = temp;
                }
            }
        }
        return clip;
    }

    // -----------------------------------------------------------
    // 비주얼 클립 ( 전체 객체 / 인덱스에 의한 )
    // -----------------------------------------------------------
    public Set<UUID> clipIDSet() {
        // Returns the map's live key view, so it changes as clips are added or removed.
        return mMapIDtoClip.keySet();
    }

    public VisualClip findVisualClipById(UUID identifier) {
        return mMapIDtoClip.get(identifier);
    }

    // -----------------------------------------------------------
    // (displayTime 기준) currentTime 이 포함된 clip 을 리턴
    // -----------------------------------------------------------
    public List<VisualClip> findClipAtDisplayTime(CMTime currentTime) {
        // Display ranges of neighbouring clips overlap across transitions, so more than one clip
        // can match; all matches come back in track order, or an empty list when none does.
        List<VisualClip> picked = new ArrayList<>(2);
        for (VisualClip clip : mVisualClipList) {
            if (clip.getDisplayTimeRange().containsTime(currentTime)) {
                picked.add(clip);
            }
        }
        return picked;
    }

    // -----------------------------------------------------------
    // (clipTime 기준) currentTime 이 포함된 clip 을 리턴
    // -----------------------------------------------------------
    public VisualClip findClipAtClipTime(CMTime currentTime) {
        for (VisualClip clip : mVisualClipList) {
            // Clip time ranges are narrower than display ranges by half of each transition's
            // overlap, and the first clip in track order whose range holds the time is returned,
            // or null.
            if (clip.mClipTimeRange.containsTime(currentTime)) {
                return clip;
            }
        }
        return null;
    }

    // -----------------------------------------------------------
    // 비주얼 클립 (추가 / 제거 / 이동)
    //
    // ** 데코 관련 지원 포함
    // -----------------------------------------------------------
    // 비주얼클립을 내부 자료구조에 추가하기만 한다. (클립추가를 연속적으로 하는 경우 사용한다.)
    public void addClipNoUpdate(VisualClip clip) {
        // Unlike addClipListRaw it does not set the clip's project path, and no transition linking
        // or time computation happens until commitUpdate or an equivalent runs.
        mVisualClipList.add(clip);
        mMapIDtoClip.put(clip.mIdentifier, clip);
    }

    // VisualClip 을 Track 의 가장 끝 indexPosition 에 추가
    public void addClip(VisualClip clip) {
        // Appends by passing the current count, which addClipListRaw accepts as a valid position.
        addClip(clip, mVisualClipList.size());
    }

    public void addClip(VisualClip clip, int indexPosition) {
        // The single clip is wrapped in a one-element list so it goes through the same path as a
        // batch insert.
        List<VisualClip> arr = new CopyOnWriteArrayList<>();
        arr.add(clip);
        addClipList(arr, indexPosition);
    }

    public void addClipRaw(VisualClip clip, int indexPosition) {
        List<VisualClip> arr = new CopyOnWriteArrayList<>();
        arr.add(clip);
        addClipListRaw(arr, indexPosition);
    }


    // VisualClip list 를 Track 의 indexPosition 부터 시작하는 순서대로 추가한다.
    // index 는 현재 트랙 index 범위를 벗어날 수 없다.
    public void addClipList(List<VisualClip> clipList, int indexPosition) {
        // A null list returns before beginUpdate, so no relation backup is taken and nothing is
        // recomputed.
        if (clipList == null) {
            return;
        }
        beginUpdate();
        addClipListRaw(clipList, indexPosition);
        commitUpdate();
    }

    public void addClipListRaw(List<VisualClip> clipList, int indexPosition) {
        int clipCount = clipList.size();
        // The position is clamped to 0..count, e.g. -3 becomes 0, and 10 on a 4-clip track becomes
        // 4, which appends.
        indexPosition = Math.max(0, Math.min(visualClipListCount(), indexPosition));
        for (int i = 0; i < clipCount; i++) {
            VisualClip arg = clipList.get(i);
            // project 경로 지정해 주기 (파일 관련 메서드에서 필요로 함)
            arg.mProjectPath = projectFolderPath();
            // Clips go to indexPosition, indexPosition+1 and so on, so the given order is kept
            // inside the track.
            mVisualClipList.add(i + indexPosition, arg);
            mMapIDtoClip.put(arg.mIdentifier, arg);
        }
    }

    // ** 관련된 데코도 제거됨
    public void removeClip(VisualClip clip) {
        // A null clip returns before beginUpdate, so no update cycle runs.
        if (clip == null) {
            return;
        }
        beginUpdate();
        removeClipRaw(clip);
        commitUpdate();
    }

    /**
     * Only the track list and the map entry change; decos tied to the clip are removed later by
     * relation_rearrange when it finds the owner clip gone, which only happens inside
     * beginUpdate/commitUpdate.
     */
    public void removeClipRaw(VisualClip clip) {
        if (clip == null) return;

        mVisualClipList.remove(clip);
        mMapIDtoClip.remove(clip.mIdentifier);
    }

    // ** 관련된 데코도 제거됨
    public void removeClipList(List<VisualClip> clipList) {
        // Null or empty input returns early without starting an update.
        if (clipList == null || clipList.size() == 0) {
            return;
        }
        beginUpdate();
        removeClipListRaw(clipList);
        commitUpdate();
    }

    public void removeClipListRaw(List<VisualClip> clipList) {
        if (clipList == null || clipList.size() == 0) {
            return;
        }
        // Each clip is removed by identity; clips not on the track are simply not found.
        for (VisualClip arg : clipList) {
            removeClipRaw(arg);
        }
    }

    /**
     * A null clip returns before beginUpdate, so no update cycle runs.
     */
    public void moveClip(VisualClip clip, int targetIndex) {
        if (clip == null) {
            return;
        }
        beginUpdate();
        moveClipRaw(clip, targetIndex);
        commitUpdate();
    }

    public void moveClipRaw(VisualClip clip, int targetIndex) {
        if (clip == null) {
            return;
        }
        // The target index applies to the list after the removal, e.g. moving the clip at 1 to 3
        // on a 5-clip track leaves it at position 3 of the shortened list; the map is unchanged
        // because membership stays the same.
        mVisualClipList.remove(clip);
        mVisualClipList.add(targetIndex, clip);
    }

    // -----------------------------------------------------------
    // 비주얼 클립 ( transition 설정 )
    // -----------------------------------------------------------
    public void setTransition(VisualClip clip, String transitionName, CMTime transitionDuration) {
        // Null clip or duration returns early without starting an update.
        if (clip == null || transitionDuration == null) {
            return;
        }
        beginUpdate();
        setTransitionRaw(clip, transitionName, transitionDuration);
        commitUpdate();
    }

    public void setTransitionRaw(VisualClip clip, String transitionName, CMTime transitionDuration) {
        if (clip == null || transitionDuration == null) {
            return;
        }
        // Only the clip's end transition changes; the next clip sees the change because its start
        // transition is the same object, and the duration is clamped later in commitUpdate.
        clip.getEndTransition().setType(transitionName);
        clip.getEndTransition().setDuration(transitionDuration);
    }

    // ** 관련 데코 지원
    public void changeTransitionAll(VisualClipTransition transition) {
        // Type and duration are copied onto every end transition; during commitUpdate the last
        // clip's type is set back to none and oversized durations are cut by
        // arrangeVisualClipTransition.
        beginUpdate();
        for (VisualClip clip : mVisualClipList) {
            clip.getEndTransition().setType(transition.getType());
            clip.getEndTransition().setDuration(transition.getDuration());
        }
        commitUpdate();
    }

    // =============================================================
    // 비주얼 클립 transition / time range 정리
    // =============================================================

    // -----------------------------------------------------------
    // (1) visual clip 양쪽 transition 을 서로 타임 경계 침범하지 않도록 재정리
    // -----------------------------------------------------------
    public void arrangeVisualClipTransition() {

        // An empty track has nothing to arrange, and the last-clip step below needs at least one
        // clip.
        if (mVisualClipList.size() == 0) {
            return;
        }
        // 첫번째 클립의 inTransition 은 none 으로 설정
        VisualClipTransition prevEndTransition = VisualClipTransition.createTransitionNone();

        // transition duration 이 비주얼클립 duration 을 침범할 수 없음
        float maxSpeed = VimoModuleConfig.Transition_MaxPortionInClip;

        // The limit for each clip is its duration scaled with the configured max portion; the
        // start transition, shared with the previous clip, is cut to that limit when its part
        // inside this clip exceeds it, then the clip's own end transition is cut the same way for
        // the part before the boundary, e.g. a 1s limit with a 1.5s part sets the duration to 1s.
        for (VisualClip clip : mVisualClipList) {
            // 트랜지션은 해당 duration 보다 길게 설정할 수 없다.
            CMTime minClipDuration = clip.getSpeedScaledDuration(maxSpeed);
            clip.setStartTransition(prevEndTransition);
            if (CMTime.Compare(minClipDuration, prevEndTransition.durationInAfterClip()) < 0) {
                prevEndTransition.setDuration(minClipDuration);
            }
            prevEndTransition = clip.getEndTransition();
            if (CMTime.Compare(minClipDuration, prevEndTransition.durationInBeforeClip()) < 0) {
                prevEndTransition.setDuration(minClipDuration);
            }
        }
        // 마지막 클립은 항상 outNone
        mVisualClipList.get(mVisualClipList.size() - 1).getEndTransition().setType("transition_none");
    }

    // -----------------------------------------------------------
    // (2) Project 내 visual clips 의 displayTimeRange 를 수정
    //     * 위 arrangeVisualClipTransition() 이 먼저 수행된 뒤 호출되어야 함
    // -----------------------------------------------------------
    public void computeVisualClipTimeRange() {
        // Worked example: clip A of 3s with no in-transition and an out-transition overlapping 1s
        // whose half is 0.5s, then clip B of 4s: A shows 0..3s with clip range 0..2.5s,
        // runningTime becomes 3s, B shows from 3s minus 1s = 2s to 6s with clip range 2.5..6s, and
        // mDuration ends as 6s.
        CMTime runningTime = CMTime.kCMTimeZero();
        if (mVisualClipList.size() > 0) {
            // The first clip's in-transition has no predecessor, so its start time is pinned to
            // zero.
            mVisualClipList.get(0).getStartTransition().mStartTime = CMTime.kCMTimeZero();
        }
        int clipIndex = 0;
        // Each display range starts earlier than the previous end by the incoming transition's
        // overlap and lasts the clip's speed-scaled duration.
        for (VisualClip clip : mVisualClipList) {
            VisualClipTransition inTransition = clip.getStartTransition();
            VisualClipTransition outTransition = clip.getEndTransition();
            // displayTimeRange 설정
            CMTime displayStart = CMTime.Sub(runningTime, inTransition.overlapDuration());
            clip.setDisplayTimeRange(CMTimeRange.Make(displayStart, clip.getSpeedScaledDuration()));
            // clipTimeRange 설정
            clip.mClipTimeRange = CMTimeRange.MakeFromTo(
                    CMTime.Add(displayStart, inTransition.overlapHalfDuration()),
                    CMTime.Sub(clip.mDisplayTimeRange.getEnd(), outTransition.overlapHalfDuration()));
            // (transition 여부와 상관없이) 데코 배치 기준 ( 데코 액션 프레임, 데코 삽입 기준시간 )
            CMTime deco_start_time = CMTime.Add(clip.mDisplayTimeRange.start, inTransition.durationInAfterClip());
            // The no-transition range excludes the transition parts inside this clip at both ends;
            // decos and graphic transitions are placed against it.
            CMTime deco_end_time = CMTime.Sub(clip.mDisplayTimeRange.getEnd(), outTransition.durationInBeforeClip());
            // The outgoing transition starts where this clip's no-transition range ends, which
            // getGraphicTransitionDecoList also relies on.
            clip.mNoTransitionTimeRange = CMTimeRange.MakeFromTo(deco_start_time, deco_end_time);
            // transition (start,)end 시간 설정
            outTransition.mStartTime = deco_end_time.copy();
            // 다음 클립 위치 업데이트
            runningTime = clip.mDisplayTimeRange.getEnd();
            // clip index 설정 -- 클립 삽입/삭제/이동시 이 값도 변경해 준다.
            clip.mClipIndex = clipIndex;
            // Indices follow track order and are rewritten on every pass, so they stay correct
            // after insert, remove or move.
            ++clipIndex;
        }
        // An empty track gives a zero project duration.
        if (mVisualClipList.size() == 0) {
            mDuration = CMTime.kCMTimeZero();
        } else {
            // Duration is the end of the last clip's display range, which already has every
            // transition overlap subtracted.
            mDuration = mVisualClipList.get(visualClipListCount() - 1).mDisplayTimeRange.getEnd();
        }
    }

    // =============================================================
    // 데코
    // =============================================================
    // -----------------------------------------------------------
    // 데코 객체 (리스트) 조회
    // -----------------------------------------------------------
    public List<DecoData> getSoundDecoDataList() {
        // Live list; changes made through it skip the lookup map and any deco notifications.
        return mSoundDataList;
    }

    public List<DecoData> getOverlayDecoDataList() {
        return mOverlayDecoDataList;
    }

    public List<DecoData> getFilterDecoDataList() {
        return mFilterDataList;
    }

    // -----------------------------------------------------------
    // 특정 시점에 적용되는 mosaic 조회
    // -----------------------------------------------------------
    public List<FxMosaicData> getMosaicDataList(@NonNull CMTime atTime) {
        // Only overlay decos are scanned, and only those that are mosaic data and cover atTime are
        // returned, in list order.
        LinkedList<FxMosaicData> output = new LinkedList<>();

        for (DecoData fx : mOverlayDecoDataList) {
            if (fx.containsTime(atTime) && (fx instanceof FxMosaicData)) {
                output.add((FxMosaicData) fx);
            }
        }

        return output;
    }

    // -----------------------------------------------------------
    // 해당 데코의 리스트 반환
    //  - 오디오 데코 / 오버레이 데코 / 필터 데코
    // -----------------------------------------------------------
    public List<DecoData> decoDataListByType(String decoType) {
        // Unknown types give null; addDeco, removeDeco, moveDeco and canAddDeco use the result
        // directly, so the type passed to them must be one listed here.
        switch (decoType) {
            case "sound_bgm":
            case "sound_record":
            case "sound_fx":
                return mSoundDataList;

            case "sticker":
            case "text":
            case "label":
            case "caption":
            case "pip_image":
            case "pip_gif":
            case "pip_video":
            case "template":
            case "fx_mosaic":
                return mOverlayDecoDataList;

            case "filter_adjust":
            case "filter_fx":
                return mFilterDataList;

            default:
                return null;
        }
    }

    // -----------------------------------------------------------
    // deco 추가 가능 여부 : 대상 레이어에 의해 달라진다.
    // -----------------------------------------------------------
    public boolean canAddDeco(String decoType, String layerID, CMTime atTime) {
        // 0) Project 끝 1/10초 전까지만, 데코를 추가
        CMTime margin = CMTime.NewWithSeconds(0.1f, VimoModuleConfig.TIME_SCALE_NANO);
        // The margin is 0.1s, e.g. in a 10s project any time from 9.9s on is refused.
        if (CMTime.Compare(atTime, CMTime.Sub(mDuration, margin)) >= 0) {
            return false;
        }

        // 1) 추가대상 레이어에 붙는 데코중 overlap 과의 비교
        List<DecoData> lst = decoDataListByType(decoType);

        for (DecoData deco : lst) {
            // 1-1) 대상 layer 에 의한 필터링
            if (deco.getLayerID() == null || deco.getLayerID().compareTo(layerID) != 0) {
                continue;
            }

            // 1-2) overlap 가능한 데코타입이면 가능
            if (deco.allowOverlap()) {
                // The first same-layer deco that allows overlap ends the check with true, before
                // any later same-layer deco is compared.
                return true;
            }

            // 1-3) 가능/불가능 판단
            CMTimeRange time_range = deco.getTimeRange().copy();
            time_range.start = CMTime.Sub(time_range.start, margin);
            time_range.duration = CMTime.Add(time_range.duration, margin);
            if (time_range.containsTime(atTime)) {
                return false;
            }
        }

        // 2. 그 외는 비교 대상이 없거나, 전체적으로 데코와 Time 매치가 되지 않는다.
        return true;
    }

    // -----------------------------------------------------------
    // 데코 (추가 / 제거 / 이동)
    // -----------------------------------------------------------
    public void addDeco(DecoData deco) {
        if (deco == null) {
            return;
        }
        // Appends at the end of the list that matches the deco's type.
        addDeco(deco, decoDataListByType(deco.type()).size());
    }

    public void addDeco(DecoData deco, int indexPosition) {
        if (deco == null) {
            return;
        }
        // The time range is clamped to the project before insertion, so mDuration must already be
        // set; during load it comes from the file.
        adjustDecoTimeRange(deco);

        // project 경로 지정해 주기 (파일 관련 메서드에서 필요로 함)
        deco.setProjectFolderPath(projectFullPath(mName));

        List<DecoData> lst = decoDataListByType(deco.type());
        // The index must be valid for that list, and the deco is registered in the lookup map
        // right after.
        lst.add(indexPosition, deco);
        // lookup table 등록
        mMapID2Deco.put(deco.identifier(), deco);
    }

    public void removeDeco(DecoData deco, boolean notiSend) {
        if (deco == null) {
            return;
        }

        // A deco not found in its list is still dropped from the map; relation_rearrange passes
        // true for the notification and removePaidItemsIn passes false.
        List<DecoData> lst = decoDataListByType(deco.type());
        lst.remove(deco);

        // 데코 삭제 노티
        if (notiSend) {
            EditorNotiHelper.decoDeleted(deco);
        }
        // 탐색 목록 제외
        mMapID2Deco.remove(deco.identifier());
    }

    /**
     * Only decos added through addDeco are found; decos put straight into a live list are not.
     */
    public DecoData findDecoByID(UUID decoID) {
        return mMapID2Deco.get(decoID);
    }

    /**
     * The index applies to the list after removal, and the lookup map is unchanged because
     * membership stays the same.
     */
    public void moveDeco(DecoData deco, int indexPosition) {
        if (deco == null) {
            return;
        }

        List<DecoData> lst = decoDataListByType(deco.type());
        lst.remove(deco);
        lst.add(indexPosition, deco);
    }

    /**
     * Unlike the other deco methods, an unknown type is handled here by returning false.
     */
    public boolean containsDeco(DecoData decoObj) {
        if (decoObj == null) {
            return false;
        }
        List<DecoData> searchList = decoDataListByType(decoObj.type());
        if (searchList == null) {
            return false;
        }
        return searchList.contains(decoObj);
    }

    // -----------------------------------------------------------
    // 데코의 time range 를 프로젝트 구간 안으로 조정한다.
    // -----------------------------------------------------------
    public void adjustDecoTimeRange(DecoData deco) {
        // Other types clamp start up to zero and end down to the project duration, e.g. a deco at
        // 8..14s in a 10s project becomes 8..10s.
        if (mType.compareTo(ProjectKey.INSTANCE.getPROJECT_TYPE_MOTION_PHOTO()) == 0) {
            // 모션포토 타입은 항상 전체 구간으로 설정되도록 한다.
            deco.setTimeRange(CMTimeRange.Make(CMTime.kCMTimeZero(), CMTime.kPositiveInfinity()));
            return;
        }
        // 프로젝트 구간을 침범할 수 없다.
        deco.setTimeRange(CMTimeRange.MakeFromTo(
                CMTime.Max(deco.getTimeRange().start, CMTime.kCMTimeZero()),
                CMTime.Min(deco.getTimeRange().getEnd(), mDuration)));

        // duration 도 음원길이 자체 보다 길어지지 않도록 한다.
        if (deco instanceof SoundData) {
            // Sound decos are also cut to the length of their source audio, e.g. 8..10s with a
            // 1.5s source becomes 8..9.5s.
            SoundData sound = (SoundData) deco;
            sound.setTimeRange(CMTimeRange.Make(
                    sound.getTimeRange().start,
                    CMTime.Min(sound.getTimeRange().duration, sound.getOrgDuration())));
        }
    }

    // -----------------------------------------------------------
    // deco 에 대해, 이동/드래그 가능한 time range 를 리턴
    // -----------------------------------------------------------
    public CMTimeRange availableTimeRange(DecoData deco) {
        // Starts from the free gap between neighbouring decos; a sound is further limited to where
        // its source audio can reach, e.g. a start at 5s, source offset 2s and 10s of source give
        // 3..13s, cut to the project and then intersected with the gap.
        CMTimeRange moving_rgn = availableMoveTimeRange(deco);
        if (deco instanceof SoundData) {
            SoundData snd = (SoundData) deco;
            // 음원 소스 기준 확장된 (start, end) 계산
            CMTime extended_start = CMTime.Max(CMTime.kCMTimeZero(), CMTime.Sub(snd.getTimeRange().start, snd.getSoundStartOffsetTime()));
            CMTime extended_end = CMTime.Min(mDuration, CMTime.Add(snd.getTimeRange().start, CMTime.Sub(snd.getOrgDuration(), snd.getSoundStartOffsetTime())));
            // movingRgn 리턴값을 위에서 구한 (extended_start, extended_end)로 제한
            moving_rgn = CMTimeRange.MakeFromTo(
                    CMTime.Max(extended_start, moving_rgn.start),
                    CMTime.Min(extended_end, moving_rgn.getEnd()));
        }
        return moving_rgn;
    }

    public CMTimeRange availableMoveTimeRange(DecoData deco) {
        // 이동 가능 구간 (start, end) 초기값
        CMTime start = CMTime.kCMTimeZero();
        CMTime end = mDuration;

        // Types that allow overlap may use the whole project from zero to mDuration.
        if (!deco.allowOverlap()) {
            List<DecoData> decoList = decoDataListByType(deco.type());
            for (DecoData deco_i : decoList) {
                // 자기 자신은 제외
                if (deco_i == deco) {
                    continue;
                }

                // 대상 layer 에 의한 필터링
                if (deco_i.getLayerID().compareTo(deco.getLayerID()) != 0) {
                    continue;
                }

                // Decos ending at or before this deco's start raise the lower bound to the latest
                // such end, and decos starting at or after its end lower the upper bound to the
                // earliest such start, e.g. neighbours 0..2s and 6..8s around 3..5s give 2..6s;
                // partly overlapping decos match neither branch.
                if (CMTime.Compare(deco_i.getTimeRange().getEnd(), deco.getTimeRange().start) <= 0) {
                    start = CMTime.Max(deco_i.getTimeRange().getEnd(), start);
                } else if (CMTime.Compare(deco.getTimeRange().getEnd(), deco_i.getTimeRange().start) <= 0) {
                    end = CMTime.Min(end, deco_i.getTimeRange().start);
                }
            }
        }
        return CMTimeRange.MakeFromTo(start, end);
    }

    // =============================================================
    // template / transition
    // =============================================================
    // -----------------------------------------------------------
    // 첫번째 템플릿 액터 데코 조회
    // -----------------------------------------------------------
    public TemplateActorData findFirstTemplateActorData() {
        // Returns the first template actor in overlay list order, or null when none exists.
        TemplateActorData firstActor = null;
        for (DecoData deco : mOverlayDecoDataList) {
            if (deco instanceof TemplateActorData) {
                firstActor = (TemplateActorData) deco;
                break;
            }
        }
        return firstActor;
    }

    /**
     * Builds new overlay decos for each clip whose end transition is SWF-resourced, each placed at
     * the end of the clip's no-transition range for the transition's duration; they are returned
     * only and not added to the project lists or map.
     */
    public List<DecoData> getGraphicTransitionDecoList() {
        List<DecoData> decoList = new LinkedList<>();
        // 그래픽 트랜지션 데코 생성
        for (VisualClip clip : getVisualClipList()) {
            if (clip.getEndTransition().isResourceSWF()) {
                DecoData overlay = DecoHelper.createDecoDataFromAsset(
                        DecoTransitionManager.shared().assetInfoForName(clip.getEndTransition().mType));
                overlay.setTimeRange(CMTimeRange.Make(clip.mNoTransitionTimeRange.getEnd(), clip.getEndTransition().getDuration()));
                decoList.add(overlay);
            }
        }
        return decoList;
    }

    // -----------------------------------------------------------
    // Timeline Helper : 클립 경계에 의한 자석 스냅핑 포인트 계산
    //   ** 스냅핑이 되지 않은 경우 null 리턴
    // -----------------------------------------------------------
    private static final int TIMELINE_MAGNET_PIXEL_OFFSET = 6;

    /**
     * Checks each clip's clip-range start and then its end in track order and snaps to the first
     * boundary less than 6 pixels from the touch, e.g. touch 103 and boundary 100 snap, touch 106
     * does not; the result is the pixel converted back to time, not the exact boundary time.
     */
    public CMTime getMagnetTime(int touchPixelX) {
        int targetPixel = -1;
        for (VisualClip clip : mVisualClipList) {
            targetPixel = Math.round(TimePixelConverter.shared().timeToPixel(clip.mClipTimeRange.start));
            if (Math.abs(touchPixelX - targetPixel) < TIMELINE_MAGNET_PIXEL_OFFSET) {
                Log.d("editor", "targetTime = " + targetPixel);
                break;
            } else {
                targetPixel = -1;
            }

            targetPixel = Math.round(TimePixelConverter.shared().timeToPixel(clip.mClipTimeRange.getEnd()));
            if (Math.abs(touchPixelX - targetPixel) < TIMELINE_MAGNET_PIXEL_OFFSET) {
                Log.d("editor", "targetTime = " + targetPixel);
                break;
            } else {
                targetPixel = -1;
            }
        }

        // -1 marks that no boundary was close enough, which makes the method return null.
        if (targetPixel < 0) {
            return null;
        } else {
            return TimePixelConverter.shared().pixelToTime(targetPixel);
        }
    }

    // =============================================================
    // Undo / Redo 내역 관리를 위해 중간 상태값을 기록하는 snapshot 및 저장된 snapshot 적용 기능
    //
    // 1) state_snapshot(=백업) -> state : Backup object 리턴
    // 2) state_restore(=복원) <- state : 백업된 값을 원래로 복원
    // =============================================================
    // -----------------------------------------------------------
    // 1) 비주얼 클립 정보 (snapshot / restore)
    //   1-1. 현재 설정값 백업
    //   1-2. 백업된 값을 복원
    // -----------------------------------------------------------
    public Map<UUID, VisualClip> clipState_snapshot() {
        // Keyed by identifier and holding copy() results, so later edits to the live clips don't
        // reach it; clips added after the snapshot are absent.
        Map<UUID, VisualClip> result = new HashMap<>();
        for (VisualClip clip : mVisualClipList) {
            result.put(clip.mIdentifier, clip.copy());
        }
        return result;
    }

    /**
     * Snapshot entries whose clip no longer exists are skipped, and clips added since keep their
     * current values; the update block makes decos follow the restored clip times.
     */
    public void clipState_restore(@NonNull Map<UUID, VisualClip> oldTimeMap/*old값 자료*/) {
        beginUpdate();
        for (Map.Entry<UUID, VisualClip> entry : oldTimeMap.entrySet()) {
            // restore 가 필요로 하는 객체
            VisualClip obj = findVisualClipById(entry.getKey());

            if (obj == null) {
                continue;
            }
            // new 값을 backup 받은 old 값으로 재설정해 준다.
            obj.restoreFrom(entry.getValue());
        }
        commitUpdate();
    }

    // -----------------------------------------------------------
    // 2) 비주얼 트랜지션 정보 (snapshot / restore)
    //   2-1. 현재 설정값 백업
    //   2-2. 백업된 값을 복원
    // -----------------------------------------------------------
    public Map<UUID, VisualClipTransition> transitionState_snapshot() {
        // Only end transitions are stored, since after arrangement each start transition is the
        // previous clip's end transition.
        Map<UUID, VisualClipTransition> result = new HashMap<>();

        for (VisualClip clip : mVisualClipList) {
            VisualClipTransition transition = clip.getEndTransition();
            result.put(clip.mIdentifier, transition.copy());
        }

        return result;
    }

    public void transitionState_restore(@NonNull Map<UUID, VisualClipTransition> oldTransitionInfo/*old값 자료*/) {
        beginUpdate();
        for (Map.Entry<UUID, VisualClipTransition> entry : oldTransitionInfo.entrySet()) {
            // restore 가 필요로 하는 객체
            VisualClip obj = findVisualClipById(entry.getKey());
            if (obj == null) {
                continue;
            }
            // new 값을 backup 받은 old 값으로 재설정해 준다.
            obj.setEndTransition(entry.getValue().copy());
        }
        commitUpdate();
    }

    // -----------------------------------------------------------
    // 3) 데코
    // 3-1. 현재 설정값 백업 ( 데코 리스트 전체 대상 => deco snapshot )
    // 3-2. 백업된 값을 복원
    // -----------------------------------------------------------

    public static class DecoState {
        /**
         * Backup copies of the three deco lists, in list order, used for undo and redo.
         */
        public List<DecoData> mOverlayDecoList; // 이미지 오버레이 ( sticker, 레이블, text )
        public List<DecoData> mSoundDecoList; // 사운드 데코 ( BGM, 사운드녹음, 사운드이펙트 )
        public List<DecoData> mFilterDataList; // 필터 데코 ( 효과, 조정 )
    }

    public DecoState decoState_snapshot() {
        DecoState state = new DecoState();

        state.mOverlayDecoList = copyDecoList(mOverlayDecoDataList);
        state.mSoundDecoList = copyDecoList(mSoundDataList);
        state.mFilterDataList = copyDecoList(mFilterDataList);

        return state;
    }

    //  -> (case 1) 동일 ID 데코가 기존 목록으로부터 탐색이 되는 경우 state restore 를 한다.
    //  -> (case 2) 현재 리스트로 부터 탐색이 안되면, 리턴 리스트에 추가한다.
    public List<DecoData> decoState_restore(@NonNull DecoState deco_state) {
        // Decos still present are restored in place; backups whose identifier is gone are returned
        // for the caller to add back, and decos added since the snapshot are left as they are.
        List<DecoData> needsRestored = new LinkedList<>();
        restoreDecoList(deco_state.mOverlayDecoList, needsRestored);
        restoreDecoList(deco_state.mSoundDecoList, needsRestored);
        restoreDecoList(deco_state.mFilterDataList, needsRestored);
        return needsRestored;
    }

    /**
     * The identifier is set back on each copy so restoreDecoList can match it with the live deco
     * through mMapID2Deco.
     */
    private List<DecoData> copyDecoList(@NonNull List<DecoData> decoList) {
        List<DecoData> backupList = new ArrayList<>(decoList.size());
        for (DecoData deco : decoList) {
            DecoData backup = deco.copy();
            backup.setIdentifier(deco.identifier());
            backupList.add(backup);
        }
        return backupList;
    }

    /**
     * Matching is by identifier, not by list position, so a deco moved within its list is still
     * found.
     */
    private void restoreDecoList(@NonNull List<DecoData> restoreInput, @NonNull List<DecoData> restored) {
        for (DecoData backupDeco : restoreInput) {
            // 1) backup deco 가 현재 리스트에 존재하는 지 판단
            DecoData deco = findDecoByID(backupDeco.identifier());
            if (deco != null) {
                // case - 현재 리스트에 백업된 deco 가 존재하면, restore...
                deco.restoreFromBackup(backupDeco);
            } else {
                // case - 현재 리스트에 백업된 deco 가 존재하지 않으면, restored deco 리스트에 추가
                restored.add(backupDeco);
            }
        }
    }

    /**
     * Registers each deco by identifier, replacing any earlier entry with the same identifier.
     */
    private void addDecoToLookupTable(List<DecoData> decoList) {
        for (DecoData deco : decoList) {
            mMapID2Deco.put(deco.identifier(), deco);
        }
    }

    // =============================================================
    // Init / Load
    // =============================================================
    // -----------------------------------------------------------
    // 초기 설정
    // -----------------------------------------------------------
    private void initWithType(String project_type) {
        // Lists and maps are created before any field is set, so the new project starts with an
        // empty track and no decos.
        initDataStructure();

        mType = project_type;
        mVersion = VimoModuleConfig.Project_Current_Version; // set current version
        mName = generateNewProjectName();
        mDisplayName = ProjectKey.INSTANCE.getPROJECT_DEFAULT_DISPLAY_NAME();
        mProperties = new ProjectProperty();
        // -1 marks the ratio as not computed, which getAspectRatio checks for.
        mAspectRatio = -1;
    }

    // -----------------------------------------------------------
    // 불러오기
    // -----------------------------------------------------------
    private void load(String name) throws Exception {
        // The name is set first because loadInformation and the clip and deco paths are derived
        // from it.
        mName = name;
        initDataStructure();

        NSDictionary propertyList;
        try {
            propertyList = loadInformation();
        } catch (Exception e) {
            e.printStackTrace();
            // The parse error is printed and replaced by a generic exception, so callers see only
            // that loading failed.
            throw new Exception("Error: project loadInformation() fail");
        }

        // Duration, version, type, aspect ratio, default property and clip list are cast without
        // checks and must be present; display name and the three deco lists are optional.
        NSArray duration = (NSArray) propertyList.get(ProjectKey.INSTANCE.getKPROJECT_DURATION());
        mVersion = ((NSNumber) (propertyList.get(ProjectKey.INSTANCE.getKPROJECT_VERSION()))).intValue();
        mType = (propertyList.get(ProjectKey.INSTANCE.getKPROJECT_TYPE())).toString();

        mDuration = CMTimeUtil.arrayToTime(duration);
        mAspectRatio = ((NSNumber) propertyList.get(ProjectKey.INSTANCE.getKPROJECT_ASPECT_RATIO())).floatValue();
        mProperties = new ProjectProperty((NSDictionary) propertyList.get(ProjectKey.INSTANCE.getKPROJECT_DEFAULT_PROPERTY()));

        // display name 이 없는 경우 기본값 사용
        if (propertyList.containsKey(ProjectKey.INSTANCE.getKPROJECT_DISPLAY_NAME())) {
            mDisplayName = (propertyList.get(ProjectKey.INSTANCE.getKPROJECT_DISPLAY_NAME())).toString();
        } else {
            mDisplayName = ProjectKey.INSTANCE.getPROJECT_DEFAULT_DISPLAY_NAME();
        }
        // Clips are built before decos, and decos are clamped by addDeco against the mDuration
        // read from the file above.
        constructVisualClipList((NSArray) propertyList.get(ProjectKey.INSTANCE.getKPROJECT_VISUAL_CLIP_LIST()));
        if (propertyList.containsKey(ProjectKey.INSTANCE.getKPROJECT_OVERLAY_DECO_LIST())) {
            constructDecoDataList((NSArray) propertyList.get(ProjectKey.INSTANCE.getKPROJECT_OVERLAY_DECO_LIST()));
        }
        if (propertyList.containsKey(ProjectKey.INSTANCE.getKPROJECT_SOUND_DECO_LIST())) {
            constructDecoDataList((NSArray) propertyList.get(ProjectKey.INSTANCE.getKPROJECT_SOUND_DECO_LIST()));
            // sound duration 을 project duration 에 끼워 넣음
            int count = mSoundDataList.size();
            for (int i = 0; i < count; ++i) {
                ((SoundData) mSoundDataList.get(i)).fitDuration(mDuration);
            }
        }
        // 필터 데코리스트
        if (propertyList.containsKey(ProjectKey.INSTANCE.getKPROJECT_FILTER_DECO_LIST())) {
            constructDecoDataList((NSArray) propertyList.get(ProjectKey.INSTANCE.getKPROJECT_FILTER_DECO_LIST()));
        }
    }

    private void initDataStructure() {
        // The clip list is copy-on-write, so iterating it does not throw if it is changed
        // meanwhile; the deco lists are plain linked lists.
        mVisualClipList = new CopyOnWriteArrayList<>();
        mOverlayDecoDataList = new LinkedList<>();
        mSoundDataList = new LinkedList<>();
        mFilterDataList = new LinkedList<>();

        mDecoClipRelationList = new LinkedList<>();
        mMapIDtoClip = new HashMap<>();
        mMapID2Deco = new HashMap<>();
    }

    // -----------------------------------------------------------
    // 프로젝트 정보 파일 로드
    // -----------------------------------------------------------
    private NSDictionary loadInformation() throws Exception {
        // Parses the main information file and casts its root to a dictionary, throwing if the
        // file is missing, malformed or has another root type.
        return (NSDictionary) PropertyListParser.parse(new File(projectCompPath(ProjectKey.INSTANCE.getPROJECT_INFORMATION_FILE())));
    }

    // -----------------------------------------------------------
    // 비주얼 클립으로 객체 구성 ( 불러오기 )
    // -----------------------------------------------------------
    private void constructVisualClipList(NSArray clipRepresentations) {
        // The first clip gets a fresh none start transition and each later clip shares its
        // predecessor's end transition object; clips are added without an update, so their time
        // ranges come from the stored data.
        VisualClipTransition transition = VisualClipTransition.createTransitionNone();
        for (int i = 0; i < clipRepresentations.count(); ++i) {
            NSDictionary aClipInfo = (NSDictionary) clipRepresentations.objectAtIndex(i);
            VisualClip newClip = new VisualClip(aClipInfo);
            newClip.mProjectPath = projectFolderPath();
            // *****중요***** start transition 은 이전 클립의 end transition 객체를 참조한다.
            newClip.setStartTransition(transition);
            transition = newClip.getEndTransition();
            addClipNoUpdate(newClip);
        }
    }

    // -----------------------------------------------------------
    // 데코로 객체 구성 ( 불러오기 )
    // -----------------------------------------------------------
    private void constructDecoDataList(NSArray decoList) {
        // A missing list is skipped, so a file without a deco array just gives an empty list.
        if (decoList == null) return;

        for (int i = 0; i < decoList.count(); ++i) {
            NSDictionary obj = (NSDictionary) decoList.objectAtIndex(i);
            // project 폴더 경로 설정이 되어야 resource 사용이 가능해 진다.
            obj.put("ProjectPath", projectFolderPath());
            // 추가
            addDeco(DecoHelper.createDecoDataFromAsset(obj));
        }
    }

    // =============================================================
    // Save
    // =============================================================
    private void makeProjectFolder() {
        File file = new File(projectFullPath(mName));
        if (!file.exists()) {
            file.mkdir();
        } else {
            // An existing folder gets its modification time set to now, rounded down to whole
            // seconds, e.g. 12345 ms becomes 12000 ms.
            file.setLastModified((System.currentTimeMillis() / 1000) * 1000);
        }
    }

    private NSDictionary representation() {
        // Writes every key that load reads, plus a platform marker; the three deco lists are
        // always written, even when empty.
        NSDictionary dic = new NSDictionary();

        // 0. Platform 구분값 추가
        dic.put(ProjectKey.INSTANCE.getKPROJECT_PLATFORM(), ProjectKey.INSTANCE.getPROJECT_PLATFORM_ANDROID());

        // 1. 기본 설정 추가
        dic.put(ProjectKey.INSTANCE.getKPROJECT_VERSION(), Integer.valueOf(mVersion));
        dic.put(ProjectKey.INSTANCE.getKPROJECT_TYPE(), mType);
        dic.put(ProjectKey.INSTANCE.getKPROJECT_DURATION(), CMTimeUtil.timeToArray(mDuration));
        dic.put(ProjectKey.INSTANCE.getKPROJECT_DEFAULT_PROPERTY(), mProperties.representation());
        // The cached ratio is written as is, so a value still at -1 is saved as -1 and computed
        // again on the next getAspectRatio after loading.
        dic.put(ProjectKey.INSTANCE.getKPROJECT_ASPECT_RATIO(), Float.valueOf(mAspectRatio));
        dic.put(ProjectKey.INSTANCE.getKPROJECT_DISPLAY_NAME(), mDisplayName);

        // 2. 비디오 리스트 아카이빙
        NSArray arr = archiveClipList(mVisualClipList);
        dic.put(ProjectKey.INSTANCE.getKPROJECT_VISUAL_CLIP_LIST(), arr);

        // 3. 데코리스트 아카이빙
        arr = archiveDecoList(mOverlayDecoDataList);
        dic.put(ProjectKey.INSTANCE.getKPROJECT_OVERLAY_DECO_LIST(), arr);
        arr = archiveDecoList(mSoundDataList);
        dic.put(ProjectKey.INSTANCE.getKPROJECT_SOUND_DECO_LIST(), arr);
        arr = archiveDecoList(mFilterDataList);
        dic.put(ProjectKey.INSTANCE.getKPROJECT_FILTER_DECO_LIST(), arr);

        return dic;
    }

    private NSArray archiveClipList(List<VisualClip> clipList) {
        // Each clip's own dictionary goes at its track index, so order survives a save and load.
        NSArray arr = new NSArray(clipList.size());
        for (int i = 0; i < clipList.size(); ++i) {
            VisualClip clip = clipList.get(i);
            arr.setValue(i, clip.representation());
        }
        return arr;
    }

    private NSArray archiveDecoList(List<DecoData> decoList) {
        // Each deco's own dictionary at its list index; load sends all three arrays through the
        // same deco factory.
        NSArray arr = new NSArray(decoList.size());

        for (int i = 0; i < decoList.size(); ++i) {
            DecoData data = decoList.get(i);
            arr.setValue(i, data.representation());
        }
        return arr;
    }

    // =============================================================
    // Private / Inner
    // =============================================================
    // -----------------------------------------------------------
    // relation mark : 저장해 두기
    // -----------------------------------------------------------
    private void relation_mark() {
        // 초기화
        mDecoClipRelationList = new LinkedList<>();

        // ClipList 를 display start 오름차순 정렬
        List<VisualClip> sortedVisibleClipList = new ArrayList<>(getVisualClipList());
        // Sorting by display start lets the inner loop stop at the first clip holding the deco's
        // start; where transitions overlap, the earlier clip becomes the owner.
        Collections.sort(sortedVisibleClipList, (c1, c2) -> CMTime.Compare(c1.getDisplayTimeRange().start, c2.getDisplayTimeRange().start));

        // Deco / Clip 관계 추출
        List<DecoData> decoList = new ArrayList<>(mOverlayDecoDataList.size() + mSoundDataList.size() + mFilterDataList.size());
        decoList.addAll(mOverlayDecoDataList);
        decoList.addAll(mSoundDataList);
        decoList.addAll(mFilterDataList);

        // Decos of all three lists are scanned, and each gets at most one relation; a deco whose
        // start lies in no clip gets none, so relation_rearrange leaves it unchanged.
        for (DecoData currentDeco : decoList) {
            CMTime searchTime = currentDeco.getTimeRange().start;

            for (VisualClip currentClip : sortedVisibleClipList) {
                // 유효하지 않은 displayTimeRange 이면 중단
                if (!currentClip.getDisplayTimeRange().isValid()) {
                    // The scan stops at the first clip whose display range is not valid, so clips
                    // sorted after it are not searched.
                    break;
                }

                if (currentClip.getDisplayTimeRange().containsTimeOpenEnd(searchTime)) {
                    // The end of each display range is excluded, so a deco starting exactly at a
                    // boundary belongs to the clip that starts there.
                    DecoClipRelation relation = new DecoClipRelation(currentDeco, currentClip, currentClip.toSrcTime(searchTime));
                    mDecoClipRelationList.add(relation);
                    break;
                }
            }
        }
    }

    // -----------------------------------------------------------
    // relation rearrange : 백업한 상태 기반으로 rearrange
    // 조건 : 비주얼 클립 리스트 ( 추가/제거/순서변경/ trim / speed / transition 조정 )
    // -----------------------------------------------------------
    private void relation_rearrange() {
        // relation 복구
        if (mDecoClipRelationList == null || mDecoClipRelationList.size() == 0) {
            // Nothing was marked, e.g. after beginUpdateWithoutRelationBackup or when no deco
            // started inside a clip, so decos keep their ranges.
            return;
        }

        // 백업에 의한 중간관계 복구
        for (DecoClipRelation data : mDecoClipRelationList) {
            // 소유 클립이 아직 존재하면, relation 복구가 가능...
            if (mVisualClipList.contains(data.mOwnerClip)) {
                // 1. 원본 소스 기준 relation 복구
                CMTimeRange src_range = data.mOwnerClip.getSourceTimeRange();
                CMTimeRange display_range = data.mOwnerClip.getDisplayTimeRange();
                CMTimeRange old_time_range = data.mDecoData.getTimeRange();

                CMTimeRange restored_time_range = old_time_range.copy();
                // If a trim moved the clip's source start past the stored position, e.g. source
                // now 5..10s and stored 4s, the deco snaps to the clip's display start; past the
                // source end it snaps to the display end; otherwise the stored source time goes
                // back through toGlobalTime.
                if (CMTime.Compare(data.mInClipSrcTimePos, src_range.start) < 0) {
                    // deco 의 clip 의존 위치가 왼쪽인 경우, 클립에 붙임
                    restored_time_range.start = display_range.start.copy();
                } else if (CMTime.Compare(data.mInClipSrcTimePos, src_range.getEnd()) > 0) {
                    // deco 의 clip 의존 위치가 오른쪽인 경우, duration 은 유지
                    restored_time_range.start = display_range.getEnd().copy();
                } else {
                    // clip src_range 안에 있는 경우, 전역 시간으로 변환하여 다시 세팅
                    restored_time_range.start = data.mOwnerClip.toGlobalTime(data.mInClipSrcTimePos);
                }

                // Project duration 벗어나지 않도록..
                if (CMTime.Compare(restored_time_range.getEnd(), mDuration) > 0) {
                    // Only the duration shrinks, e.g. start 9s with 3s in a 10s project becomes
                    // 1s.
                    restored_time_range.duration = CMTime.Sub(mDuration, restored_time_range.start);
                }

                // 1-2. 최소 duration 보다 작은 deco 의 경우, 삭제해준다.
                if (CMTime.Compare(restored_time_range.duration, VimoModuleConfig.DECO_MIN_DURATION_CMTIME) < 0) {
                    // DELETE
                    removeDeco(data.mDecoData, true);
                    // Decos cut below the minimum duration are removed with a notification and not
                    // updated.
                    continue;
                }

                // UPDATE
                data.mDecoData.shiftActionFrame(CMTime.Sub(restored_time_range.start, old_time_range.start));
                data.mDecoData.setTimeRange(restored_time_range);
            } else {
                // DELETE
                removeDeco(data.mDecoData, true);
            }
        }

        // 2. relation 초기화
        mDecoClipRelationList.clear();
    }

    // -----------------------------------------------------------
    // Debug 디버그 string 을 구성
    // -----------------------------------------------------------
    public void debugString(StringBuilder sb, int level) {
        {
            // tab
            for (int j = 0; j < level; ++j) {
                // Indents the opening element by level tabs; clip lines below are nested one level
                // deeper.
                sb.append("\t");
            }
            sb.append("<Project>\n");
        }

        for (int i = 0; i < mVisualClipList.size(); ++i) {
            VisualClip clip = mVisualClipList.get(i);
            {
                // tab
                for (int j = 0; j < level + 1; ++j) {
                    sb.append("\t");
                }
                sb.append("<Clip ").append(i).append(", ");
                // Each clip line holds its track index and its display start, duration and end in
                // seconds.
                sb.append("s").append(clip.getDisplayTimeRange().start.getSeconds()).append(", ");
                sb.append("d").append(clip.getDisplayTimeRange().duration.getSeconds()).append(", ");
                sb.append("e").append(clip.getDisplayTimeRange().getEnd().getSeconds()).append(">");
                sb.append("\n");
            }
        }
        {
            // tab
            for (int j = 0; j < level; ++j) {
                sb.append("\t");
            }
            sb.append("</Project>\n");
        }
    }

    public void debugPrint() {
        // Builds the listing from level zero and logs it under the editor-project tag.
        StringBuilder sb = new StringBuilder();
        sb.append("----------------Project List------------------\n");
        debugString(sb, 0);
        Log.d("editor-project", sb.toString());
    }
}
