package com.syletia.vimoutil.time;

import com.dd.plist.NSArray;

/** Plist form of a CMTimeRange: [startArray, durationArray], each as CMTimeUtil writes it. null stays null. */
public class CMTimeRangeUtil {
    public static NSArray timeRangeToArray(CMTimeRange range) {
        if (range == null) return null;
        return new NSArray(CMTimeUtil.timeToArray(range.start), CMTimeUtil.timeToArray(range.duration));
    }

    public static CMTimeRange arrayToTimeRange(NSArray array) {
        if (array == null || array.count() < 2) return null;
        return CMTimeRange.Make(CMTimeUtil.arrayToTime((NSArray) array.objectAtIndex(0)),
                CMTimeUtil.arrayToTime((NSArray) array.objectAtIndex(1)));
    }
}
