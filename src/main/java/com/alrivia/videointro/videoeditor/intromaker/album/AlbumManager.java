/*
 * Loads photos and videos from the device media store into in-memory albums keyed by bucket ID.
 * reload() empties every collection, runs the photo query, the video query or both, groups each
 * result by bucket and sorts the bucket lists by name. It then builds merged per-bucket lists
 * sorted newest first. A synthetic bucket, ID_ALL, is put at the head of each bucket list and
 * mapped to the full item lists, so callers can treat everything as one more album. Getters return
 * the stored lists themselves, and the static find methods query the media store directly without
 * touching instance state.
 */
package com.alrivia.videointro.videoeditor.intromaker.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.alrivia.videointro.videoeditor.intromaker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlbumManager {
    /**
     * Key of the synthetic bucket that holds every item; constructAllInfo adds it, and no media
     * store bucket uses it.
     */
    private static final String ID_ALL = "VLLO_All";

    /**
     * Selects which media reload() queries and which stored list the getters return.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Photo filter for reload(); it has no effect on videos. FILTER_ALL or any unknown value
     * leaves the photo query unfiltered.
     */
    public static final int FILTER_ALL = 0;
    public static final int FILTER_PHOTO_NO_GIF = 1;
    public static final int FILTER_PHOTO_GIF = 2;

    /**
     * Replaced by fresh query results on each reload; these same list objects are also stored
     * under ID_ALL.
     */
    private List<AlbumMediaItem> mAllPhotoItems = new ArrayList<>();
    private List<AlbumMediaItem> mAllVideoItems = new ArrayList<>();
    private List<AlbumMediaItem> mAllItems = new ArrayList<>();

    /**
     * Bucket lists sorted by name, with the ID_ALL entry placed first after sorting.
     */
    private List<AlbumBucketInfo> mBucketListPhoto = new ArrayList<>();
    private List<AlbumBucketInfo> mBucketListVideo = new ArrayList<>();
    private List<AlbumBucketInfo> mBucketListAll = new ArrayList<>();
    private Map<String, List<AlbumMediaItem>> mMapBucket2AllItems = new Hashtable<>();           // Key : Bucket ID, Value : List<AlbumMediaItem>
    private Map<String, List<AlbumMediaItem>> mMapBucket2PhotoItems = new Hashtable<>();           // key : Bucket ID, Value : List<AlbumMediaItem>
    private Map<String, List<AlbumMediaItem>> mMapBucket2VideoItems = new Hashtable<>();           // key : Bucket ID, Value : List<AlbumMediaItem>
    /**
     * Shared by the photo and video passes. A bucket seen in both keeps the name from the later
     * video pass.
     */
    private Map<String, String> mMapBucketID2Name = new Hashtable<>();                              // key : Bucket ID, Value : Bucket Name
    private Map<Long, AlbumMediaItem> mMapID2Item = new Hashtable<>();

    private String mDisplayNameForAllItem;

    /**
     * Photos are ordered by DATE_ADDED, while videos below use DATE_MODIFIED. Both are seconds,
     * and the merged lists compare them through one addTime field.
     */
    private static final String[] PHOTO_QUERY_PROJECTION = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
    };

    private static final String[] VIDEO_QUERY_PROJECTION = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
    };

    private static AlbumManager mSharedManager;
    /**
     * Created on the first call and reused afterwards. Until reload() runs, the getters return
     * only empty lists.
     */
    public static AlbumManager sharedManager() {
        if (mSharedManager == null) {
            mSharedManager = new AlbumManager();
        }
        return mSharedManager;
    }

    /**
     * Empties the lists in place, so any list a caller got from a getter becomes empty too. The
     * all-bucket display name is kept.
     */
    public void clear() {
        mBucketListPhoto.clear();
        mBucketListVideo.clear();
        mBucketListAll.clear();
        mAllVideoItems.clear();
        mAllPhotoItems.clear();
        mAllItems.clear();
        mMapBucket2PhotoItems.clear();
        mMapBucket2VideoItems.clear();
        mMapBucket2AllItems.clear();
        mMapBucketID2Name.clear();
    }

    /**
     * Returns a new object on each call; before the first reload its display name is null.
     */
    public AlbumBucketInfo albumForAll() {
        return new AlbumBucketInfo(ID_ALL, mDisplayNameForAllItem);
    }

    /**
     * An unknown type gives a new empty list; a known type gives the stored list itself.
     */
    public List<AlbumBucketInfo> getBucketList(int type) {
        switch (type) {
            case TYPE_ALL:      return mBucketListAll;
            case TYPE_PHOTO:    return mBucketListPhoto;
            case TYPE_VIDEO:    return mBucketListVideo;
            default:            return new ArrayList<>();
        }
    }

    /**
     * Looks up the bucket ID in the map for the type; an unknown bucket or type gives a new empty
     * list. For example, after a photo-only reload, asking TYPE_VIDEO for ID_ALL returns the
     * emptied video list.
     */
    public List<AlbumMediaItem> getMediaList(AlbumBucketInfo bucketInfo, int type) {
        switch (type) {
            case TYPE_ALL: {
                if (mMapBucket2AllItems.containsKey(bucketInfo.mId))
                    return mMapBucket2AllItems.get(bucketInfo.mId);
                break;
            }
            case TYPE_PHOTO: {
                if (mMapBucket2PhotoItems.containsKey(bucketInfo.mId))
                    return mMapBucket2PhotoItems.get(bucketInfo.mId);
                break;
            }
            case TYPE_VIDEO: {
                if (mMapBucket2VideoItems.containsKey(bucketInfo.mId))
                    return mMapBucket2VideoItems.get(bucketInfo.mId);
                break;
            }
        }

        return new ArrayList<>();
    }

    /**
     * For TYPE_ALL this is the newest item by addTime. Photo and video lists keep the query order,
     * which is also newest first.
     */
    public AlbumMediaItem getFirstMediaItem(AlbumBucketInfo bucketInfo, int type) {
        List<AlbumMediaItem> itemList = getMediaList(bucketInfo, type);
        if (itemList == null || itemList.size() == 0) {
            return null;
        }

        return itemList.get(0);
    }

    /**
     * clear runs first so results from an earlier load do not pile up. constructAllInfo must come
     * last because it merges the per-type maps that the collect steps fill.
     */
    public void reload(Context context, int target, int filter) {
        clear();
        String selection = null;
        String[] selectionArgs = null;

        // Only the two GIF filters set a selection. It compares the image MIME type with the type
        // MimeTypeMap reports for the gif extension, passed as a bound argument.
        switch (filter) {
            case FILTER_PHOTO_NO_GIF: {
                // AND mime_type != "image/gif"
                String mimeTypeGIF = MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif");
                selection = MediaStore.Images.Media.MIME_TYPE + " != ?";
                selectionArgs = new String[]{mimeTypeGIF};
                break;
            }
            case FILTER_PHOTO_GIF: {
                // AND mime_type = "image/gif"
                String mimeTypeGIF = MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif");
                selection = MediaStore.Images.Media.MIME_TYPE + " = ?";
                selectionArgs = new String[]{mimeTypeGIF};
                break;
            }
        }

        // The all-bucket label is read from the context's resources on every reload.
        mDisplayNameForAllItem = context.getResources().getString(R.string.sticker_tag_all);
        mMapBucketID2Name.put(ID_ALL, mDisplayNameForAllItem);

        // An unknown target collects nothing, yet constructAllInfo still adds empty all-buckets.
        switch (target) {
            case TYPE_PHOTO:
                collectPhotoInfo(context, selection, selectionArgs);
                break;
            case TYPE_VIDEO:
                // Inside reload, videos are always queried unfiltered.
                collectVideoInfo(context, null, null);
                break;
            case TYPE_ALL:
                collectPhotoInfo(context, selection, selectionArgs);
                collectVideoInfo(context, null, null);
                break;
        }

        constructAllInfo();
    }

    /**
     * Replaces the photo list, groups it into buckets and then builds the name-sorted photo bucket
     * list; the video method below works the same way.
     */
    private void collectPhotoInfo(Context context, String selection, String[] selectionArgs) {

        mAllPhotoItems = findPhoto(context, selection, selectionArgs);
        classifyContents(mAllPhotoItems, mMapBucket2PhotoItems, mMapBucketID2Name);         // 앨범 데이터 Map 에 적재 (Key : Album ID, Value : List<Item>)

        // Hashtable key order is not fixed; the sort below is what orders this list.
        for (String bucket : mMapBucket2PhotoItems.keySet()) {
            mBucketListPhoto.add(new AlbumBucketInfo(bucket, mMapBucketID2Name.get(bucket)));           // 사진 앨범 리스트 작성
        }
        Collections.sort(mBucketListPhoto, new AlbumBucketInfo.ComparatorName());                       // 이름 순으로 앨범 정렬
    }

    private void collectVideoInfo(Context context, String selection, String[] selectionArgs) {

        mAllVideoItems = findVideo(context, selection, selectionArgs);
        classifyContents(mAllVideoItems, mMapBucket2VideoItems, mMapBucketID2Name);         // 앨범 데이터 Map 에 적재 (Key : Album ID, Value : List<Item>)

        for (String bucket : mMapBucket2VideoItems.keySet()) {
            mBucketListVideo.add(new AlbumBucketInfo(bucket, mMapBucketID2Name.get(bucket)));           // 동영상 앨범 리스트 작성
        }
        Collections.sort(mBucketListVideo, new AlbumBucketInfo.ComparatorName());                       // 이름 순으로 앨범 정렬
    }

    private void constructAllInfo() {                                                                   // 전체보기 앨범 정보를 만들기 위하여 수집한 비디오, 사진 수집데이터 종합한다.
        // 앨범 정보작성에 사용될 Comparator
        AlbumMediaItem.ComparatorRecent comparatorRecent = new AlbumMediaItem.ComparatorRecent();

        // 전체 앨범 데이터 Map 작성.
        Set<String> keySet = new HashSet<>();                                                           // Map Key 를 저장함. (중복 없음)

        // Takes the union of bucket IDs from both types, so a folder holding both photos and
        // videos appears once.
        keySet.addAll(mMapBucket2PhotoItems.keySet());
        keySet.addAll(mMapBucket2VideoItems.keySet());

        for (String bucket : keySet) {
            mBucketListAll.add(new AlbumBucketInfo(bucket, mMapBucketID2Name.get(bucket)));             // 전체 앨범 리스트 작성
        }
        // ComparatorName uses case-sensitive String order, so "Zoo" sorts before "apple".
        Collections.sort(mBucketListAll, new AlbumBucketInfo.ComparatorName());                         // 이름 순으로 앨범 정렬

        // 전체 사진,동영상에 대하여, 최신순 정렬
        mAllItems.clear();
        mAllItems.addAll(mAllPhotoItems);
        mAllItems.addAll(mAllVideoItems);
        // Newest first: a photo at 300 and a video at 500 give [video, photo].
        Collections.sort(mAllItems, comparatorRecent);

        // Bucket 마다 전체 버킷정보 
        mMapBucket2AllItems.clear();
        // Each bucket gets a new list of its photos followed by its videos, then re-sorted newest
        // first.
        for (String bucket : keySet) {
            ArrayList<AlbumMediaItem> itemList = new ArrayList<>();
            if (mMapBucket2PhotoItems.containsKey(bucket)) {
                itemList.addAll(mMapBucket2PhotoItems.get(bucket));
            }

            if (mMapBucket2VideoItems.containsKey(bucket)) {
                itemList.addAll(mMapBucket2VideoItems.get(bucket));
            }

            // Collections.sort is stable, so items with equal addTime keep photos ahead of videos.
            Collections.sort(itemList, comparatorRecent);

            // 전체 Bucket 정보 기록
            mMapBucket2AllItems.put(bucket, itemList);
        }

        // 전체보기 를 위한 Bucket ID 만들기
        mMapBucket2PhotoItems.put(ID_ALL, mAllPhotoItems);
        // Inserted at index 0 after sorting, so the all-bucket stays first regardless of its name.
        mBucketListPhoto.add(0, albumForAll());

        mMapBucket2VideoItems.put(ID_ALL, mAllVideoItems);
        mBucketListVideo.add(0, albumForAll());

        mMapBucket2AllItems.put(ID_ALL, mAllItems);
        mBucketListAll.add(0, albumForAll());
    }

    /**
     * Appends each item to its bucket's list in source order. On the first item of a bucket it
     * creates the list and records the bucket name. Items that are null or have no bucket ID are
     * skipped. For example, A(b1), B(b2), C(b1) give b1:[A, C] and b2:[B].
     */
    private void classifyContents(List<AlbumMediaItem> sourceItemList,          // 동영상 / 사진 데이터 분류 메소드 (버킷 정보를 이용해 분류한다.)
                                  Map<String, List<AlbumMediaItem>> mapBucket2Items,
                                  Map<String, String> mapBucketID2Name) {

        for (AlbumMediaItem item : sourceItemList) {
            if (item == null || item.bucketID == null) {
                continue;
            }

            List<AlbumMediaItem> bucketItemList;

            if (mapBucket2Items.containsKey(item.bucketID)) {
                bucketItemList = mapBucket2Items.get(item.bucketID);

            } else {
                bucketItemList = new ArrayList<>();
                // 버킷 정보를 기록한다.
                mapBucket2Items.put(item.bucketID, bucketItemList);
                mapBucketID2Name.put(item.bucketID, item.bucketDisplayName);
            }

            bucketItemList.add(item);
        }
    }

    /**
     * Tries the video table first and falls back to photos; returns null when neither has the ID.
     */
    public static AlbumMediaItem findMediaItemByID(Context context, long id) {
        AlbumMediaItem item;
        item = findVideoByID(context, id);

        if (item != null) {
            return item;
        }

        item = findPhotoByID(context, id);

        return item;
    }

    public static AlbumMediaItem findPhotoByID(Context context, long id) {

        // Matches on the _ID key with the ID passed as a bound argument, and returns the first row
        // or null.
        String selection = MediaStore.Images.Media._ID + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(id)};

        ArrayList<AlbumMediaItem> photoList = findPhoto(context, selection, selectionArgs);
        return photoList.size() > 0 ? photoList.get(0) : null;
    }

    public static AlbumMediaItem findVideoByID(Context context, long id) {

        String selection = MediaStore.Video.Media._ID + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(id)};

        ArrayList<AlbumMediaItem> videoList = findVideo(context, selection, selectionArgs);
        return videoList.size() > 0 ? videoList.get(0) : null;
    }

    public static ArrayList<AlbumMediaItem> findPhoto(Context context, String selection, String[] selectionArgs) {

        ArrayList<AlbumMediaItem> photoList = new ArrayList<>();
        // Newest added first; a null cursor yields an empty list.
        Cursor photoCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_QUERY_PROJECTION, selection, selectionArgs, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");

        if (photoCursor != null) {
            // moveToFirst is false when there are no rows, which leaves the list empty. Column
            // indexes are looked up once per query.
            if (photoCursor.moveToFirst()) {
                int columnId = photoCursor.getColumnIndex(MediaStore.Images.Media._ID);
                int columnData = photoCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int columnDate = photoCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);

                int columnName = photoCursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                int columnBucketID = photoCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                int columnBucketName = photoCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

                do {
                    AlbumMediaItem item = new AlbumMediaItem();
                    item.id = photoCursor.getLong(columnId);
                    item.path = photoCursor.getString(columnData);
                    item.addTime = photoCursor.getLong(columnDate);
                    item.displayName = photoCursor.getString(columnName);
                    item.bucketDisplayName = photoCursor.getString(columnBucketName);

                    // A null album name becomes "unknown", so the name sort meets no null names
                    // from this source.
                    if (item.bucketDisplayName == null) {
                        item.bucketDisplayName = "unknown";
                    }
                    item.bucketID = photoCursor.getString(columnBucketID);

                    item.mediaType = AlbumMediaItem.AlbumMediaType_Photo;
                    photoList.add(item);

                } while (photoCursor.moveToNext());
            }
            // Closed once all rows are copied, because the items hold plain values rather than
            // cursor references.
            photoCursor.close();
        }

        return photoList;
    }

    public static ArrayList<AlbumMediaItem> findVideo(Context context, String selection, String[] selectionArgs) {

        ArrayList<AlbumMediaItem> videoList = new ArrayList<>();

        // Sorted by modification time, newest first.
        Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_QUERY_PROJECTION, selection, selectionArgs, MediaStore.Video.Media.DATE_MODIFIED + " DESC");

        if (videoCursor != null) {

            if (videoCursor.moveToFirst()) {

                int columnId = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
                int columnData = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int columnDate = videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);

                int columnName = videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                int columnBucketName = videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int columnBucketID = videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);

                do {
                    AlbumMediaItem item = new AlbumMediaItem();
                    item.id = videoCursor.getLong(columnId);
                    item.path = videoCursor.getString(columnData);
                    item.addTime = videoCursor.getLong(columnDate);
                    item.displayName = videoCursor.getString(columnName);
                    item.bucketDisplayName = videoCursor.getString(columnBucketName);

                    if (item.bucketDisplayName == null) {
                        item.bucketDisplayName = "unknown";
                    }
                    item.bucketID = videoCursor.getString(columnBucketID);

                    // Duration is set to 0 here, and mDurationStatus keeps its VALUE_NOT_READY
                    // default.
                    item.duration = 0;
                    item.mediaType = AlbumMediaItem.AlbumMediaType_Video;
                    videoList.add(item);

                } while (videoCursor.moveToNext());
            }
            videoCursor.close();
        }

        return videoList;
    }

    /**
     * Pairs a bucket ID with its display name; ID_ALL marks the synthetic bucket that holds all
     * items.
     */
    public static class AlbumBucketInfo {                                                           // 앨범 (버킷) 정보

        public String mId;                                                                          // ID
        public String mDisplayName;                                                                 // 표시명

        public AlbumBucketInfo(String id, String displayName) {
            mId = id;
            mDisplayName = displayName;
        }

        public static class ComparatorName implements Comparator<AlbumBucketInfo> {              // 이름순 비교을 위한 Comparator
            @Override
            public int compare(AlbumBucketInfo lhs, AlbumBucketInfo rhs) {
                // Case-sensitive String.compareTo by UTF-16 code unit; a null lhs name throws
                // NullPointerException.
                return lhs.mDisplayName.compareTo(rhs.mDisplayName);
            }
        }
    }
}
