/*
 * Keeps the media items of one type on a timeline, ordered by display start time. addMediaItem
 * runs canAddMediaItem, which rejects null, already-present, wrong-type or overlapping items, and
 * then inserts at the index from insertLocation so the list stays sorted; mediaItemAfter depends
 * on that order. The duration is cached: computeDuration stores the latest display end, and
 * getDuration returns that stored value, which is null before the first computeDuration call and
 * is not refreshed by later adds, removes or clear.
 */
package com.syletia.vimomodule.VMMediaFramework.composition;

import android.util.Log;

import com.syletia.vimomodule.VMMediaFramework.composition.items.VMMediaItem;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VMMediaTrack {
    private UUID mIdentifier = UUID.randomUUID();
    private VMMediaItem.TypeDef mType;
    private List<VMMediaItem> mMediaItems;
    /**
     * Set only by computeDuration.
     */
    private CMTime mDuration;
    private String mTag;

    public VMMediaTrack(VMMediaItem.TypeDef type, String tag) {
        mType = type;
        mMediaItems = new ArrayList<>();
        mTag = tag;
    }

    public UUID getIdentifier() {
        return mIdentifier;
    }

    public VMMediaItem.TypeDef getType() {
        return mType;
    }

    public int getMediaItemCount() {
        return mMediaItems.size();
    }

    /**
     * Returns the backing list itself, so changes made through it skip the type, duplicate and
     * overlap checks and can break the sorted order.
     */
    public List<VMMediaItem> getMediaItemList() {
        return mMediaItems;
    }

    public CMTime getDuration() {
        return mDuration;
    }

    /**
     * Starts from zero and keeps the largest display end, so gaps count. For example, items
     * spanning 0–3 s and 5–7 s give 7 s, and an empty track gives zero.
     */
    public CMTime computeDuration() {
        CMTime drt = CMTime.kCMTimeZero();
        for(VMMediaItem mi : mMediaItems) {
            drt = CMTime.Max(drt, mi.getDisplayTimeRange().getEnd());
        }

        mDuration = drt;

        return mDuration;
    }

    public boolean canAddMediaItem(VMMediaItem mediaItem) {
        if(mediaItem == null) {
            return false;
        }

        // contains uses equals, which VMMediaItem does not override, so this rejects the same
        // instance added twice.
        if(containsMediaItem(mediaItem)) {
            return false;
        }

        if(mType != mediaItem.getType()) {
            return false;
        }

        CMTimeRange tr = mediaItem.getDisplayTimeRange();

        for(VMMediaItem temp : mMediaItems) {
            // Any intersection with an existing item's display range rejects the new item, so
            // items on one track never overlap as intersectsWith defines it.
            if(tr.intersectsWith(temp.getDisplayTimeRange())) {
                return false;
            }
        }

        return true;
    }

    /**
     * A rejected item leaves the list unchanged, and the result is false.
     */
    public boolean addMediaItem(VMMediaItem mediaItem) {
        boolean canAdd = canAddMediaItem(mediaItem);
        if(canAdd) {
            int idx = insertLocation(mediaItem);
            mMediaItems.add(idx, mediaItem);
        }

        return canAdd;
    }

    /**
     * Returns true for any non-null argument, whether or not it was in the list, and leaves the
     * cached duration as it was.
     */
    public boolean removeMediaItem(VMMediaItem mediaItem) {
        if(mediaItem == null) {
            return false;
        }

        mMediaItems.remove(mediaItem);
        return true;
    }

    /**
     * Returns the first item that contains displayTime or starts at or after it. This relies on
     * the list being sorted. Past the latest display end, or past every item, it wraps to the first
     * item.
     */
    public VMMediaItem mediaItemAfter(CMTime displayTime) {
        if(mMediaItems.size() == 0) {
            return null;
        }

        // Finds the latest display end the same way computeDuration does, but does not cache it.
        CMTime end = CMTime.kCMTimeZero();
        for(VMMediaItem item : mMediaItems) {
            end = CMTime.Max(end, item.getDisplayTimeRange().getEnd());
        }

        // Example: with items at 0–2 s and 5–8 s, a displayTime of 9 s is past the end and returns
        // the 0–2 s item.
        if(CMTime.Compare(displayTime, end) > 0) {
            return mMediaItems.get(0);
        }

        // With the same items and 3 s, the first item neither contains 3 s nor starts at or after
        // it, and the second starts at 5 s, which is at or after 3 s, so the second item is
        // returned.
        for(VMMediaItem mi : mMediaItems) {
            CMTimeRange tr = mi.getDisplayTimeRange();

            if(tr.containsTime(displayTime)) {
                return mi;
            }

            if(CMTime.Compare(tr.start, displayTime) >= 0) {
                return mi;
            }
        }

        return mMediaItems.get(0);
    }

    public boolean containsMediaItem(VMMediaItem mediaItem) {
        if(mediaItem == null) {
            return false;
        }

        return mMediaItems.contains(mediaItem);
    }

    public void clear() {
        mMediaItems.clear();
    }

    /**
     * Linear scan for the first item whose start is strictly later, so an item whose start equals
     * an existing one goes after it. Starts 0, 4 and 9 with a new start of 6 give index 2, and an
     * empty list gives 0.
     */
    private int insertLocation(VMMediaItem mediaItem) {
        int idx;

        CMTime tt = mediaItem.getDisplayTimeRange().start;
        for(idx = 0; idx < mMediaItems.size(); ++idx) {
            VMMediaItem mt = mMediaItems.get(idx);
            CMTimeRange tr = mt.getDisplayTimeRange();

            if(CMTime.Compare(tt, tr.start) < 0) {
                break;
            }
        }

        return idx;
    }

    public String getTag() {
        return mTag;
    }

    public void debugPrint() {
        StringBuilder sb = new StringBuilder();

        int indent = 0;

        debugString(sb, indent);
        Log.d("choi", sb.toString());
    }

    /**
     * Writes an XML-like block: the track tag line at the given tab depth, each item one tab
     * deeper with its start, duration and end in seconds and its MIME type, then the closing tag.
     */
    public void debugString(StringBuilder sb, int indent) {
        for(int i = 0; i < indent; i++) sb.append("\t");
        sb.append("<MediaTrack tag=").append(mTag).append(">\n");
        for(int i = 0; i < mMediaItems.size(); i++) {
            for(int t = 0; t < indent+1; t++) sb.append("\t");
            VMMediaItem mi = mMediaItems.get(i);
            sb.append("<itemID = ").append(mi.mDebugID)
            .append(" s=").append(mi.getDisplayTimeRange().start.getSeconds())
            .append(" d=").append(mi.getDisplayTimeRange().duration.getSeconds())
            .append(" e=").append(mi.getDisplayTimeRange().getEnd().getSeconds())
            .append(" mime=").append(mi.getMimeType())
            .append("/>")
            .append("\n");
        }

        for(int i = 0; i < indent; i++) sb.append("\t");
        sb.append("</MediaTrack>").append("\n");
    }
}
