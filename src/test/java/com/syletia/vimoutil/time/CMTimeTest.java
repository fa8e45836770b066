/*
 * Checks CMTime, a time kept as a value over a timescale, and CMTimeRange. It covers sums,
 * differences and comparisons across timescales, infinities, range membership and clamping,
 * conversion of scale, clock text, and the plist array form. The s helper turns seconds into a
 * time at nanosecond timescale.
 */
package com.syletia.vimoutil.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dd.plist.NSArray;
import com.dd.plist.NSNumber;

import org.junit.Test;

public class CMTimeTest {
    static CMTime s(float seconds) {
        return CMTime.NewWithSeconds(seconds, 1000000000L);
    }

    @Test
    public void addsSubtractsAndComparesAcrossTimescalesWithoutOverflow() {
        // a is 3e12 / 1e9 = 3000 s and b is 3000000001 / 1e6 = 3000.000001 s, so a is 1 µs
        // earlier. Bringing them to a common scale gives products around 3e18, close to the long
        // limit of about 9.22e18.
        CMTime a = CMTime.New(3000000000000L, 1000000000);
        CMTime b = CMTime.New(3000000001L, 1000000);
        assertTrue(CMTime.Compare(a, b) < 0);
        // 1/10 + 1/24 = 12/120 + 5/120 = 17/120.
        assertEquals(0, CMTime.Compare(CMTime.Add(CMTime.New(1, 10), CMTime.New(1, 24)), CMTime.New(17, 120)));
        // 1/2 − 1/1 = −1/2, the same as −5/10, and it orders below zero.
        CMTime negative = CMTime.Sub(CMTime.New(1, 2), CMTime.New(1, 1));
        assertEquals(0, CMTime.Compare(negative, CMTime.New(-5, 10)));
        assertTrue(CMTime.Compare(negative, CMTime.kCMTimeZero()) < 0);
        // Adding a zero at nanosecond scale keeps 1/24 s to within 1e-8.
        assertEquals(1 / 24f, CMTime.Add(CMTime.New(1, 24), s(0)).getSeconds(), 1e-8f);
        assertEquals(b, CMTime.Max(a, b));
    }

    @Test
    public void infinitiesOrderBeyondEveryFiniteTime() {
        // Long.MAX_VALUE seconds is still finite, so it orders below positive infinity; negative
        // infinity orders below Long.MIN_VALUE seconds.
        CMTime big = CMTime.New(Long.MAX_VALUE, 1);
        assertTrue(CMTime.Compare(CMTime.kNegativeInfinity(), CMTime.New(Long.MIN_VALUE, 1)) < 0);
        assertTrue(CMTime.Compare(big, CMTime.kPositiveInfinity()) < 0);
        // A finite time plus positive infinity is positive infinity.
        assertEquals(0, CMTime.Compare(CMTime.Add(big, CMTime.kPositiveInfinity()), CMTime.kPositiveInfinity()));
        CMTimeRange all = CMTimeRange.MakeFromTo(CMTime.kNegativeInfinity(), CMTime.kPositiveInfinity());
        assertTrue(CMTime.Compare(all.getEnd(), big) > 0);
        assertTrue(all.containsTime(big));
        // A range from negative to positive infinity contains every finite time and has an
        // infinite duration in seconds.
        assertEquals(Float.POSITIVE_INFINITY, all.duration.getSeconds(), 0);
    }

    @Test
    public void clockTextRoundsHalfSecondsUpIntoTheNextMinuteAndHour() {
        // The input is in milliseconds. 59500 ms is 59.5 s, which rounds up to 60 s, shown as
        // 01:00; 3599500 ms rounds up to 3600 s, shown as 1:00:00.
        assertEquals("01:00", TimeConvert.timeToStringMMSS(59500L));
        assertEquals("1:00:00", TimeConvert.timeToStringHHMMSS(3599500L));
    }

    @Test
    public void rangeHoldsItsStartButNotItsEnd() {
        // Make takes a start and a duration, so this range covers 1 s up to 3 s.
        CMTimeRange r = CMTimeRange.Make(s(1), s(2));
        assertTrue(r.containsTime(s(1)));
        assertTrue(r.containsTime(CMTime.Sub(s(3), CMTime.New(1, 1000000000))));
        assertFalse(r.containsTime(s(3)));
        assertFalse(r.containsTimeOpenEnd(s(3)));
        // With a 0.5 s margin the range effectively ends at 2.5, so 2.5 is outside and 2.4 is
        // inside.
        assertFalse(r.containsTimeWithEndMargin(s(2.5f), s(0.5f)));
        assertTrue(r.containsTimeWithEndMargin(s(2.4f), s(0.5f)));
        // A range that starts exactly at 3 does not overlap this one; one that starts at 2.9 does.
        assertFalse(r.intersectsWith(CMTimeRange.Make(s(3), s(1))));
        assertTrue(r.intersectsWith(CMTimeRange.Make(s(2.9f), s(1))));
        // limitsTime clamps 5 down to the end, 3, and 0 up to the start, 1.
        assertEquals(0, CMTime.Compare(r.limitsTime(s(5)), s(3)));
        assertEquals(0, CMTime.Compare(r.limitsTime(s(0)), s(1)));
        // An end earlier than the start gives an invalid range.
        assertFalse(CMTimeRange.MakeFromTo(s(2), s(1)).isValid());
    }

    @Test
    public void rescalesAndMultipliesRoundingHalfAwayFromZero() {
        // 2.5 s at scale 24 is exactly 60, and −2.5 s is −60.
        assertEquals(60, CMTime.CMTimeConvertScale(s(2.5f), 24L, CMTime.kCMTimeRoundingMethod_Default).value);
        assertEquals(-60, CMTime.CMTimeConvertScale(s(-2.5f), 24L, CMTime.kCMTimeRoundingMethod_Default).value);
        // 2 s × 1.5 = 3 s, and half of a 3 s duration is 1.5 s.
        assertEquals(0, CMTime.Compare(CMTime.MulByFloat64(s(2), 1.5), s(3)));
        assertEquals(0, CMTime.Compare(CMTimeRange.Make(s(1), s(3)).halfDuration(), s(1.5f)));
        assertEquals(2500f, s(2.5f).getMilliseconds(), 0);
    }

    @Test
    public void plistFormKeepsValueTimescaleAndInfinity() {
        CMTime t = CMTime.New(7, 30);
        // The array form keeps value 7 and timescale 30 as they are, not as seconds.
        CMTime back = CMTimeUtil.arrayToTime(CMTimeUtil.timeToArray(t));
        assertEquals(7, back.value);
        assertEquals(30, back.timescale);
        assertEquals(0, CMTime.Compare(CMTimeUtil.arrayToTime(CMTimeUtil.timeToArray(CMTime.kPositiveInfinity())),
                CMTime.kPositiveInfinity()));
        // A bare two-number array is read as value 3 over timescale 2, which is 1.5 s.
        assertEquals(0, CMTime.Compare(CMTimeUtil.arrayToTime(new NSArray(new NSNumber(3), new NSNumber(2))), s(1.5f)));
        assertNull(CMTimeUtil.timeToArray(null));
        // A range whose duration is infinite comes back with an infinite end.
        CMTimeRange r = CMTimeRangeUtil.arrayToTimeRange(CMTimeRangeUtil.timeRangeToArray(CMTimeRange.Make(t, CMTime.kPositiveInfinity())));
        assertEquals(0, CMTime.Compare(r.start, t));
        assertEquals(0, CMTime.Compare(r.getEnd(), CMTime.kPositiveInfinity()));
    }
}
