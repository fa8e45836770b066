package com.alrivia.videointro.videoeditor.intromaker.thumbnail;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.alrivia.videointro.videoeditor.intromaker.utils.workqueue.VLWorkQueue;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.BitmapUtil;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.DpConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 비디오 클립의 썸네일을 생성하는 thumbnail 객체를 관리한다.
 * - Thumb Gen 은 ThumbnailPool을 경유하여 generation을 진행한다.
 */

public class ThumbnailPool {
    private static final int WORK_QUEUE_CAPACITY = 2;  // 비디오 클립용 thumb generation work item의 capacity
    /**
     * 60 dp converted to pixels once, when the class loads.
     */
    public static float Thumbnail_Height = DpConverter.dpToPx(60);

    private static class ThumbGenWorkItem extends VLWorkQueue.VLWorkItem {
        public static final int FAILURE = -1;
        public static final int SUCCESS = 1;
        public static final int CANCELED = 2;

        public VisualClip mTargetClip;
        public ThumbnailSet mTset;

        public ThumbGenWorkItem(VisualClip targetClip, ThumbnailSet tset) {
            mTargetClip = targetClip;
            mTset = tset;
        }

        @Override
        public String getUniqueID() {
            // This uses the same clip identifier key as the thumbnail table, so remove() can
            // cancel by it.
            return mTargetClip.mIdentifier.toString();
        }

        @Override
        public int doInBackground() {

            if (mTargetClip == null) {
                return FAILURE;
            }

            // 시드 목록을 얻는다.
            List<ThumbnailSeed> seedList = mTset.getSeedList();

            // 스틸 이미지와 빈 클립은 단일 시드만 가지므로
            // 첫 시드에 thumbnail을 세팅한다.
            if (mTargetClip.isBlank() || mTargetClip.isPhoto()) {
                // ThumbnailSet gives photo and blank clips exactly one seed at time zero, so index
                // 0 always exists.
                ThumbnailSeed tseed = seedList.get(0);
                Bitmap thumbnail = BitmapUtil.genScaledBitmapByHeight(mTargetClip.getImage(), mTset.getThumbnailSize());
                tseed.mIsLoaded = true;
                tseed.setThumbnail(thumbnail);

                // done.
                return SUCCESS;
            }

            //
            // 비디오 클립의 경우는 여러 개의 시드가 생성되었으므로 모두 thumb 생성하기
            //
            if (mTargetClip.isVideo()) {
                // open video file
                MediaMetadataRetriever mediaMetaRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetaRetriever.setDataSource(mTargetClip.mVideoPath);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The retriever is released before returning FAILURE so the opened source is
                    // not held.
                    try { mediaMetaRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    return FAILURE;
                }

                for (int i = 0; i < seedList.size(); i++){
                    // Cancellation is checked between seeds. Seeds finished before the cancel keep
                    // mIsLoaded, so a later run skips them.
                    if (isCanceled()) {
                        try { mediaMetaRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                        return CANCELED;
                    }

                    ThumbnailSeed tseed = seedList.get(i);
                    Bitmap thumbnail = null;

                    // extract the sync frame at or before the seed time (not exact).
                    if (!tseed.mIsLoaded) {
                        // Seconds converted to microseconds for getFrameAtTime, for example 2.5 s
                        // becomes 2,500,000. Any fraction of a microsecond is cut off.
                        long microseconds = (long) (1000000 * tseed.mTime.getSeconds());

                        thumbnail = createVideoThumbnail(mediaMetaRetriever, microseconds, mTset.getThumbnailSize());

                        tseed.mIsLoaded = true;
                        tseed.setThumbnail(thumbnail);
                    }
                }

                // thumb 들을 모두 생성했으므로 retriever 를 release 한다.
                try { mediaMetaRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
            }

            // VLWorkQueue 에서 succeeded 가 되도록 값을 반환한다.
            return SUCCESS;
        }
    }

    /**
     * The result code is not checked. Whatever code onComplete receives marks the set complete, so
     * resume() will not enqueue it again.
     */
    private VLWorkQueue.VLWorkListener mWorkResultListener = new VLWorkQueue.VLWorkListener() {
        @Override
        public void onComplete(VLWorkQueue workQueue, VLWorkQueue.VLWorkItem workItem, int result) {
            // 작업이 끝나면 thumbnailSet 을 load complete 상태로 표시한다.
            ThumbGenWorkItem afterItem = (ThumbGenWorkItem) workItem;

            afterItem.mTset.mIsLoadComplete = true;
        }

        // A canceled item leaves mIsLoadComplete false, so resume() enqueues its set again.
        @Override
        public void onCancel(VLWorkQueue workQueue, VLWorkQueue.VLWorkItem workItem) {

        }
    };


    private Map<String, ThumbnailSet> mThumbnailTable;
    private VLWorkQueue mWorkQueue;

    private static ThumbnailPool gInstance = null;
    public static ThumbnailPool shared() {
        if (gInstance == null) {
            gInstance = new ThumbnailPool();
        }

        return gInstance;
    }

    public ThumbnailPool() {
        mThumbnailTable = new HashMap<>();
        mWorkQueue = new VLWorkQueue(WORK_QUEUE_CAPACITY);
    }

    /**
     * timeline clip thumbnail 을 generation 한다.
     * @param clip 생성할 클립
     * @return 클립의 thumbnail seed 목록
     */
    public List<ThumbnailSeed> generateThumbnails(VisualClip clip) {
        // 기존에 생성된 thumbnailSet 이있으면 seed List 를 반환한다.
        ThumbnailSet tset = getThumbnailSet(clip);
        // A cached set is returned without enqueueing new work, so each clip identifier is
        // generated once.
        if (tset != null) {
            return tset.getSeedList();
        }

        // thumbnailSet 을 생성한다.
        float referenceThumbnailHeight;
        referenceThumbnailHeight = Thumbnail_Height;

        float thumbAspect;
        // Thumb width follows the clip's aspect ratio. For example, 1920x1080 gives about 1.78, so
        // a 180 px height gives a 320 px width, truncated to an int.
        thumbAspect = clip.mOrgSize.width / clip.mOrgSize.height;

        CGSize size;
        size = CGSize.CGSizeMake((int) (referenceThumbnailHeight * thumbAspect), referenceThumbnailHeight);

        CMTime period;
        // 사진 및 빈 클립의 경우는 dummy period 를 설정한다.
        if (clip.isPhoto() || clip.isBlank()) {
            // A zero period is only safe here because ThumbnailSet never loops over the period for
            // photo and blank clips.
            period = CMTime.kCMTimeZero();
        }
        // 비디오 클립의 경우는 클립 길이의 5% 와 최소 주기 중 큰 값에 thumb aspect 를 곱해 period 를 계산한다.
        else {
            // Example: a 20 s clip gives 1 s, or THUMB_MIN_PERIOD if that is larger. Times 1.78
            // this is about 1.78 s between seeds, so wider thumbs are spaced further apart in
            // time.
            CMTime qualifiedThumbWidth = CMTime.MulByFloat64(clip.mOrgDuration, 0.05f);
            period = CMTime.Max(VimoModuleConfig.THUMB_MIN_PERIOD, qualifiedThumbWidth);
            period = CMTime.MulByFloat64(period, thumbAspect);
        }

        // thumbnailSet 을 생성한다.
        tset = new ThumbnailSet(clip, period, size);
        // The set is registered before generation starts, so repeat calls and resume() find this
        // same set.
        addThumbnailSet(clip, tset);


        // default thumbnail 을 set 한다. 이 thumb 이 있으므로 최소한의 strip image 가 보일 수 있다.
        Bitmap defaultThumbnail = generateFirstThumbnail(clip, size);
        tset.setDefaultThumbnail(defaultThumbnail);

        // work item 을 생성해서 queue 에 enqueue 한다. 큐를 통해서 나중에 비동기적으로 썸네일을 생성한다.
        ThumbGenWorkItem itemToRun = new ThumbGenWorkItem(clip, tset);
        // The table and the queue item share the same set, so background results land in the seeds
        // already returned to the caller.
        mWorkQueue.enqueue(itemToRun, mWorkResultListener);

        return tset.getSeedList();
    }

    public void pause() {

        // queue 의 작업을 모두 cancel 한다.
        mWorkQueue.cancelAll();
    }

    public void resume() {

        // generation 이 complete 되지 않은 set 의 작업을 재 시작한다.
        for (ThumbnailSet tset : mThumbnailTable.values()) {
            // Sets already marked complete are skipped. Seeds already loaded are skipped again
            // inside doInBackground.
            if (tset == null || tset.mIsLoadComplete == true) {
                continue;
            }
            // work item 을 생성해서 queue 에 enqueue 한다. 큐를 통해서 나중에 비동기적으로 썸네일을 생성한다.
            ThumbGenWorkItem itemToRun = new ThumbGenWorkItem(tset.getVisualClip(), tset);
            mWorkQueue.enqueue(itemToRun, mWorkResultListener);
        }
    }

    public void remove(VisualClip clip) {
        // parameter 유효성 검사
        if (clip == null) {
            return;
        }

        // work queue 에서 작업을 cancel 하고 thumbnailSet 도 삭제한다. 두가지 모두 clip identifier 를 key 로 사용한다.
        mWorkQueue.cancel(clip.mIdentifier.toString());
        removeThumbnailSet(clip);
    }

    public void clean() {
        // cancel all pending/running work items in queue.
        mWorkQueue.cancelAllSync();

        // release all thumbnail sets and the table.
        for (ThumbnailSet oneSet : mThumbnailTable.values()) {
            oneSet.clear();
        }
        mThumbnailTable.clear();
    }

    private ThumbnailSet getThumbnailSet(VisualClip clip) {
        synchronized (mThumbnailTable) {
            // parameter 유효성을 검사한다.
            if (clip == null) {
                return null;
            }

            return mThumbnailTable.get(clip.mIdentifier.toString());
        }
    }

    private void addThumbnailSet(VisualClip clip, ThumbnailSet tset) {
        synchronized (mThumbnailTable) {
            // parameter 유효성 검사
            if (clip == null) {
                return;
            }

            mThumbnailTable.put(clip.mIdentifier.toString(), tset);
        }
    }

    private void removeThumbnailSet(VisualClip clip) {
        synchronized (mThumbnailTable) {
            // parameter 유효성 검사
            if (clip == null) {
                return;
            }

            mThumbnailTable.remove(clip.mIdentifier.toString());
        }
    }

    // STATIC
    private static Bitmap generateFirstThumbnail(VisualClip clip, CGSize thumbnailSize) {
        Bitmap thumbnail = null;

        if (clip == null) {
            return null;
        }

        if (clip.isBlank() || clip.isPhoto()) {
            thumbnail = BitmapUtil.genScaledBitmapByHeight(clip.getImage(), thumbnailSize);
        }
        else if (clip.isVideo()) {
            MediaMetadataRetriever mediaMetaRetriever = new MediaMetadataRetriever();
            try {
                mediaMetaRetriever.setDataSource(clip.mVideoPath);
            } catch (Exception ex) {
                ex.printStackTrace();
                try { mediaMetaRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                return null;
            }

            long microseconds = 0;

            thumbnail = createVideoThumbnail(mediaMetaRetriever, microseconds, thumbnailSize);

            try { mediaMetaRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }

        return thumbnail;
    }

    // Extracts a frame, scales it to the thumbnail size and recycles the original frame if it was replaced.
    private static Bitmap createVideoThumbnail(MediaMetadataRetriever mediaMetaRetriever, long microseconds, CGSize size) {

        // OPTION_PREVIOUS_SYNC takes the sync frame at or before the time, so the frame may come
        // from earlier than the seed time.
        Bitmap originalThumb = mediaMetaRetriever.getFrameAtTime(microseconds, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);

        Bitmap finalThumb;
        finalThumb = BitmapUtil.genScaledBitmapByHeight(originalThumb, size);

        // The source frame is recycled only when scaling returned a different bitmap; recycling
        // the same object would destroy the result.
        if (originalThumb != null && originalThumb != finalThumb) {
            originalThumb.recycle();
        }

        return finalThumb;
    }

}
