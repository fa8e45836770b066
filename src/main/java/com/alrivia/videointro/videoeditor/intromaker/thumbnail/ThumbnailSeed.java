package com.alrivia.videointro.videoeditor.intromaker.thumbnail;

import android.graphics.Bitmap;

import com.syletia.vimoutil.time.CMTime;

/**
 * thumbnail generation 에 대한 관리 object 의 model 객체
 */

public class ThumbnailSeed {
    public boolean mIsLoaded;           // 썸네일이 이미 로드된 상태인지를 나타내는 플래그
    protected Bitmap mThumbnail;        // seed 에 대한 thumbnail 객체
    public CMTime mTime;                // thumbnail 에 대응하여 나타내는 시간위치를 나타냄
    private Listener mListener;

    /**
     *
     * ThumbnailSeed 객체를 생성하는 팩토리 메소드
     *
     * @param time thumbnail 에 대해 해당 시점을 나타내는 CMTime 객체
     * @return 외부에서 사용할 수 있는 ThumbnailSeed 객체
     */
    public static ThumbnailSeed create(CMTime time) {
        ThumbnailSeed seed = new ThumbnailSeed();

        // 추가
        seed.mTime = time;

        // 초기화
        seed.mIsLoaded = false;
        seed.mThumbnail = null;
        seed.mListener = null;

        return seed;
    }

    /**
     * The listener is called right away on the calling thread, and doInBackground calls this from
     * the work queue.
     */
    public void setThumbnail(Bitmap thumbnail) {
        mThumbnail = thumbnail;
        if (mListener != null) {
            mListener.ThumbnailSeed_onSetThumbnail(this, mThumbnail);
        }
    }

    public Bitmap getThumbnail() {
        return mThumbnail;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * The listener is cleared first so no callback follows release. The same default bitmap is set
     * on every seed of a set, so one seed's recycle affects them all.
     */
    public void release() {
        mListener = null;
        if (mThumbnail != null) {
            mThumbnail.recycle();
            mThumbnail = null;
        }
    }


    public interface Listener {
        void ThumbnailSeed_onSetThumbnail(ThumbnailSeed seed, Bitmap thumbnail);
    }
}
