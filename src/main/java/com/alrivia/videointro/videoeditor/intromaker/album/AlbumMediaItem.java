/*
 * Holds one media store photo or video with its path, album, timestamp and status flags, and
 * offers a shallow copy and a newest-first comparator.
 */
package com.alrivia.videointro.videoeditor.intromaker.album;

import android.net.Uri;

import java.util.Comparator;

public class AlbumMediaItem implements Cloneable {

    /**
     * Status values for the thumbnail and duration fields below; both fields start at
     * VALUE_NOT_READY.
     */
    public static final int VALUE_UNAVAILABLE = -1;
    public static final int VALUE_NOT_READY = 1;
    public static final int VALUE_READY = 2;

    public static final int AlbumMediaType_Photo = 0;
    public static final int AlbumMediaType_Video = 1;
    public static final int AlbumMediaType_Blank = 2;

    public long id = -1;
    public String path;                 // 파일시스템의 경로
    public String displayName;        // 파일명
    public long addTime;                // 추가된 시간 (사진 최신순에 사용할 수 있다.)
    public long duration;               // video 길이
    public String bucketDisplayName;  // 버킷명 (=앨범명)
    public String bucketID;           // 버킷 ID
    public int mThumbnailStatus = VALUE_NOT_READY;                               // 썸네일 저장 상태
    public int mDurationStatus = VALUE_NOT_READY;                               // 시간값 저장 상태
    public Uri uri;
    public int mediaType;
    public int index;

    /**
     * Object.clone copies each field as is, so the copy shares the same String and Uri objects.
     * The AssertionError cannot occur because the class implements Cloneable.
     */
    public AlbumMediaItem copy() {
        try {
            return (AlbumMediaItem) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public static class ComparatorRecent implements Comparator<AlbumMediaItem> {
        @Override
        public int compare(AlbumMediaItem lhs, AlbumMediaItem rhs) {
            // Sorts by descending addTime using comparisons rather than subtraction, so large
            // longs cannot overflow. For example, lhs 200 and rhs 100 give -1, which puts lhs
            // first.
            return rhs.addTime == lhs.addTime ? 0 : rhs.addTime > lhs.addTime ? 1 : -1;
        }
    }
}
