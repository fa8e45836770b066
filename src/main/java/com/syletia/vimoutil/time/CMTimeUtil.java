package com.syletia.vimoutil.time;

import com.dd.plist.NSArray;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

/**
 * Plist form of a CMTime: an array [value, timescale, flags, epoch] of numbers, as CoreMedia
 * stores it. Reading also accepts the short form [value, timescale]. null stays null.
 */
public class CMTimeUtil {
    public static NSArray timeToArray(CMTime time) {
        if (time == null) return null;
        return new NSArray(new NSNumber(time.value), new NSNumber(time.timescale),
                new NSNumber(time.flags), new NSNumber(0));
    }

    public static CMTime arrayToTime(NSArray array) {
        if (array == null || array.count() < 2) return null;
        NSObject[] a = array.getArray();
        long value = ((NSNumber) a[0]).longValue();
        int timescale = ((NSNumber) a[1]).intValue();
        int flags = a.length > 2 ? ((NSNumber) a[2]).intValue() : CMTime.FLAG_VALID;
        if ((flags & CMTime.FLAG_VALID) == 0) return CMTime.kCMTimeInvalid();
        if ((flags & CMTime.FLAG_POSITIVE_INFINITY) != 0) return CMTime.kPositiveInfinity();
        if ((flags & CMTime.FLAG_NEGATIVE_INFINITY) != 0) return CMTime.kNegativeInfinity();
        return CMTime.New(value, timescale);
    }
}
