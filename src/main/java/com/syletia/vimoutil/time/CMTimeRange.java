package com.syletia.vimoutil.time;

/**
 * A time range (start, duration), modelled on CoreMedia's CMTimeRange. The fields are public and
 * may be reassigned; the CMTime values themselves are immutable.
 */
public class CMTimeRange {
    public CMTime start;
    public CMTime duration;

    public CMTimeRange(CMTime start, CMTime duration) {
        this.start = start;
        this.duration = duration;
    }

    public static CMTimeRange Make(CMTime start, CMTime duration) {
        return new CMTimeRange(start, duration);
    }

    public static CMTimeRange MakeFromTo(CMTime start, CMTime end) {
        return new CMTimeRange(start, CMTime.Sub(end, start));
    }

    public static CMTimeRange kCMTimeRangeZero() {
        return new CMTimeRange(CMTime.kCMTimeZero(), CMTime.kCMTimeZero());
    }

    /** start + duration; +inf whenever the duration is +inf, even from a start of -inf. */
    public CMTime getEnd() {
        if (duration.isPositiveInfinity() && start.isValid()) return CMTime.kPositiveInfinity();
        return CMTime.Add(start, duration);
    }

    public CMTimeRange copy() {
        return new CMTimeRange(start, duration);
    }

    public boolean isValid() {
        return start.isValid() && duration.isValid() && CMTime.Compare(duration, CMTime.kCMTimeZero()) >= 0;
    }

    /** start <= t < end: the range's end is not in it. */
    public boolean containsTime(CMTime t) {
        return CMTime.Compare(start, t) <= 0 && CMTime.Compare(t, getEnd()) < 0;
    }

    public boolean containsTimeOpenEnd(CMTime t) {
        return containsTime(t);
    }

    /** start <= t < end - margin: a time within the margin of the end counts as outside. */
    public boolean containsTimeWithEndMargin(CMTime t, CMTime margin) {
        return CMTime.Compare(start, t) <= 0 && CMTime.Compare(t, CMTime.Sub(getEnd(), margin)) < 0;
    }

    /** start <= t < start + duration / 2 */
    public boolean containsTimeInFirstHalf(CMTime t) {
        return CMTime.Compare(start, t) <= 0 && CMTime.Compare(t, CMTime.Add(start, halfDuration())) < 0;
    }

    public CMTime halfDuration() {
        return CMTime.MulByFloat64(duration, 0.5);
    }

    /** t relative to the start of the range. */
    public CMTime getRelativePosition(CMTime t) {
        return CMTime.Sub(t, start);
    }

    /** True when the ranges share some time; ranges that only touch do not intersect. */
    public boolean intersectsWith(CMTimeRange other) {
        return CMTime.Compare(start, other.getEnd()) < 0 && CMTime.Compare(other.start, getEnd()) < 0;
    }

    /** t clamped into [start, end]. */
    public CMTime limitsTime(CMTime t) {
        return CMTime.Min(CMTime.Max(t, start), getEnd());
    }

    @Override
    public String toString() {
        return "CMTimeRange(" + start + ", " + duration + ")";
    }
}
