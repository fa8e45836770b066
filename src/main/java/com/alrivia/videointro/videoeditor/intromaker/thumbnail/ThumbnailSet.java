package com.alrivia.videointro.videoeditor.intromaker.thumbnail;

import android.graphics.Bitmap;

import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGSize;

import java.util.LinkedList;
import java.util.List;

/**
 * visual clip 에 대한 thumbnail 정보를 담고 있는 객체로서 주어진 주기(period)마다
 * thumbnail 시드를 생성한다.
 */

public class ThumbnailSet {
    protected List<ThumbnailSeed> mSeedList;   // 일정 인터벌을 기반으로 생성한 thumbnail model list

    protected VisualClip mVisualClip;
    private CGSize mSize;
    public boolean mIsLoadComplete;

    public ThumbnailSet(VisualClip clip, CMTime period, CGSize thumbnailSize) {
        // clip 의 이미지 비디오 타입에 따라 처리한다.
        // 1. 이미지 타입은 thumb 을 1장만 만든다.
        // 2. 비디오 타입은 주어진 period 마다 thumb 시드를 만든다.

        // clip 과 자기자신의 설정값을 초기화한다.
        mVisualClip = clip;
        mSize = thumbnailSize;
        mIsLoadComplete = false;

        // 설정된 period 기반으로 thumbnail 시드 리스트를 생성한다.
        mSeedList = new LinkedList<>();

        // Photo and blank clips get one seed at time zero whatever period is given.
        if (clip.isPhoto() || clip.isBlank()) {
            // 1. 이미지 클립에 대한 처리이다. thumb seed 를 1개 생성한다.
            ThumbnailSeed seed = ThumbnailSeed.create(CMTime.kCMTimeZero());
            mSeedList.add(seed);
        }
        else {
            CMTime timeLoop = CMTime.kCMTimeZero();
            CMTime endTime = clip.mOrgDuration;

            // The bound is inclusive, so a 10 s clip with a 2 s period gives seeds at 0, 2, 4, 6,
            // 8 and 10. The period must be above zero or the loop never ends.
            while (CMTime.Compare(timeLoop, endTime) <= 0) {
                // 매 timeLoop 위치에 대해서 thumb seed 를 생성한다.
                ThumbnailSeed seed = ThumbnailSeed.create(timeLoop);
                mSeedList.add(seed);

                // (다음 thumb 을 위해) timeLoop 증가시키기
                timeLoop = CMTime.Add(timeLoop, period);
            }
        }
    }

    public VisualClip getVisualClip() {
        return mVisualClip;
    }

    public CGSize getThumbnailSize() {
        return mSize;
    }

    public List<ThumbnailSeed> getSeedList() {
        return mSeedList;
    }

    public void setDefaultThumbnail(Bitmap thumbnail) {
        // A null default is ignored, and seeds keep whatever thumbnails they already have.
        if (thumbnail == null) {
            return;
        }

        for (ThumbnailSeed seed : mSeedList) {
            seed.setThumbnail(thumbnail);
        }
    }

    public void clear() {
        for (ThumbnailSeed seed : mSeedList) {
            seed.release();
        }
        // After clear the set has no seeds, so getSeedList() returns an empty list.
        mSeedList.clear();
    }
}
