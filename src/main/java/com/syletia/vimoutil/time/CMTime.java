/*
 * Holds a time as value over timescale, plus flag bits that mark it valid or infinite. The
 * factories return the shared invalid instance when a timescale is not positive. Add, Sub and
 * CMTimeConvertScale rescale the values through BigInteger. Any result that does not fit a long
 * becomes an infinity of the same sign. Compare ranks the kinds of time before it looks at the
 * values. The getters for seconds, milliseconds, microseconds and nanoseconds all go through
 * scaled, which turns an invalid time into NaN and an infinite one into an infinity.
 */
package com.syletia.vimoutil.time;

import java.math.BigInteger;
import java.math.RoundingMode;
import java.math.BigDecimal;

/**
 * Rational media time (value / timescale) with validity and infinities, modelled on CoreMedia's CMTime.
 * Every operation returns a new value and the constants may be shared; only a copy() may have its
 * value changed by the caller.
 */
public final class CMTime {
    public static final int kCMTimeRoundingMethod_Default = 1; // round half away from zero

    /**
     * Infinite times also carry FLAG_VALID, so isValid is true for them, and their value and
     * timescale carry no meaning.
     */
    static final int FLAG_VALID = 1;
    static final int FLAG_POSITIVE_INFINITY = 4;
    static final int FLAG_NEGATIVE_INFINITY = 8;

    /** Default timescale (nanoseconds) for times made from seconds alone. */
    private static final int DEFAULT_TIMESCALE = 1000000000;

    /**
     * The factories hand out these instances themselves: New(5, 0) returns INVALID itself, not a
     * new object.
     */
    private static final CMTime ZERO = new CMTime(0, 1, FLAG_VALID);
    private static final CMTime POSITIVE_INFINITY = new CMTime(0, 1, FLAG_VALID | FLAG_POSITIVE_INFINITY);
    private static final CMTime NEGATIVE_INFINITY = new CMTime(0, 1, FLAG_VALID | FLAG_NEGATIVE_INFINITY);
    private static final CMTime INVALID = new CMTime(0, 0, 0);

    public long value;
    public final int timescale;
    public final int flags;

    CMTime(long value, int timescale, int flags) {
        this.value = value;
        this.timescale = timescale;
        this.flags = flags;
    }

    public static CMTime kCMTimeZero() { return ZERO; }
    public static CMTime kPositiveInfinity() { return POSITIVE_INFINITY; }
    public static CMTime kNegativeInfinity() { return NEGATIVE_INFINITY; }
    static CMTime kCMTimeInvalid() { return INVALID; }

    public static CMTime New(long value, int timescale) {
        return timescale > 0 ? new CMTime(value, timescale, FLAG_VALID) : INVALID;
    }

    public static CMTime NewWithSeconds(float seconds, long timescale) {
        // A timescale above Integer.MAX_VALUE is refused because it is stored in an int field.
        if (Float.isNaN(seconds) || timescale <= 0 || timescale > Integer.MAX_VALUE) return INVALID;
        if (Float.isInfinite(seconds)) return seconds > 0 ? POSITIVE_INFINITY : NEGATIVE_INFINITY;
        // The cast to double keeps the float's exact value through the multiplication: 0.1f is
        // 0.10000000149011612, so at timescale 1e9 it becomes 100000001.49 and rounds to
        // 100000001.
        return new CMTime(Math.round((double) seconds * timescale), (int) timescale, FLAG_VALID);
    }

    public static CMTime NewWithSeconds(float seconds) {
        return NewWithSeconds(seconds, DEFAULT_TIMESCALE);
    }

    public boolean isValid() { return (flags & FLAG_VALID) != 0; }
    /**
     * An infinity bit counts only on a valid time, so an invalid time is never also infinite.
     */
    boolean isPositiveInfinity() { return isValid() && (flags & FLAG_POSITIVE_INFINITY) != 0; }
    boolean isNegativeInfinity() { return isValid() && (flags & FLAG_NEGATIVE_INFINITY) != 0; }
    boolean isNumeric() { return isValid() && (flags & (FLAG_POSITIVE_INFINITY | FLAG_NEGATIVE_INFINITY)) == 0; }

    public CMTime copy() { return new CMTime(value, timescale, flags); }

    /**
     * Computes value times units over timescale in double: 900/600 gives 1500 from
     * getMilliseconds.
     */
    private double scaled(double unitsPerSecond) {
        if (!isValid()) return Double.NaN;
        if (isPositiveInfinity()) return Double.POSITIVE_INFINITY;
        if (isNegativeInfinity()) return Double.NEGATIVE_INFINITY;
        return (double) value * unitsPerSecond / timescale;
    }

    public float getSeconds() { return (float) scaled(1); }
    public float getMilliseconds() { return (float) scaled(1e3); }
    public double getMicroseconds() { return scaled(1e6); }
    public double getNanoSeconds() { return scaled(1e9); }

    /** Orders invalid above everything, then -inf < finite < +inf; finite times compare exactly across timescales. */
    public static int Compare(CMTime a, CMTime b) {
        int ra = rank(a), rb = rank(b);
        // Two infinities of the same sign, or two invalid times, compare as equal here.
        if (ra != rb || ra != 1) return Integer.compare(ra, rb);
        if (a.timescale == b.timescale) return Long.compare(a.value, b.value);
        // The cross products are exact in 128 bits, with signed high words and unsigned low words.
        // Order is kept because numeric timescales are positive. For example, 1/2 against 2/3
        // compares 3 with 4 and gives -1.
        long hi1 = Math.multiplyHigh(a.value, b.timescale), lo1 = a.value * b.timescale;
        long hi2 = Math.multiplyHigh(b.value, a.timescale), lo2 = b.value * a.timescale;
        return hi1 != hi2 ? Long.compare(hi1, hi2) : Long.compareUnsigned(lo1, lo2);
    }

    private static int rank(CMTime t) {
        if (!t.isValid()) return 3;
        if (t.isPositiveInfinity()) return 2;
        if (t.isNegativeInfinity()) return 0;
        return 1;
    }

    /**
     * On a tie, Min and Max both return a.
     */
    public static CMTime Min(CMTime a, CMTime b) { return Compare(a, b) <= 0 ? a : b; }
    public static CMTime Max(CMTime a, CMTime b) { return Compare(a, b) >= 0 ? a : b; }

    public static CMTime Add(CMTime a, CMTime b) {
        if (!a.isValid() || !b.isValid()) return INVALID;
        // When either time is infinite, the result is that infinity; +inf plus -inf gives INVALID.
        if (!a.isNumeric() || !b.isNumeric()) {
            boolean pos = a.isPositiveInfinity() || b.isPositiveInfinity();
            boolean neg = a.isNegativeInfinity() || b.isNegativeInfinity();
            if (pos && neg) return INVALID;
            return pos ? POSITIVE_INFINITY : NEGATIVE_INFINITY;
        }
        // For example, 1/2 plus 1/3 uses timescale 6 and gives 3 + 2 = 5/6. When the least common
        // multiple is too large, the other value is rounded into the larger timescale, so the sum
        // may be inexact.
        int ts = commonTimescale(a.timescale, b.timescale);
        BigInteger sum = scaleValue(a, ts).add(scaleValue(b, ts));
        return fromBig(sum, ts);
    }

    public static CMTime Sub(CMTime a, CMTime b) {
        // Since negate swaps the infinities, -inf minus -inf gives INVALID.
        return Add(a, negate(b));
    }

    private static CMTime negate(CMTime t) {
        if (!t.isValid()) return INVALID;
        if (t.isPositiveInfinity()) return NEGATIVE_INFINITY;
        if (t.isNegativeInfinity()) return POSITIVE_INFINITY;
        return new CMTime(-t.value, t.timescale, FLAG_VALID);
    }

    public static CMTime MulByFloat64(CMTime t, double factor) {
        if (!t.isValid() || Double.isNaN(factor)) return INVALID;
        if (!t.isNumeric()) {
            // An infinity times 0 gives INVALID; +inf times -2 gives -inf, because the sign test
            // compares positive-infinity with factor > 0.
            if (factor == 0) return INVALID;
            return (t.isPositiveInfinity() == factor > 0) ? POSITIVE_INFINITY : NEGATIVE_INFINITY;
        }
        // The product is a double, so it is exact only up to 2^53. It then rounds half away from
        // zero: 3 * 0.5 gives 2 and -3 * 0.5 gives -2, both in the original timescale.
        double v = t.value * factor;
        if (Double.isInfinite(v)) return v > 0 ? POSITIVE_INFINITY : NEGATIVE_INFINITY;
        return fromBig(new BigDecimal(v).setScale(0, RoundingMode.HALF_UP).toBigInteger(), t.timescale);
    }

    /** The same time expressed in newTimescale, rounded half away from zero. */
    public static CMTime CMTimeConvertScale(CMTime t, long newTimescale, int roundingMethod) {
        if (!t.isValid() || newTimescale <= 0 || newTimescale > Integer.MAX_VALUE) return INVALID;
        // Infinities are returned unchanged, keeping timescale 1.
        if (!t.isNumeric()) return t;
        // For example, 1/3 in timescale 10 gives 3.33, which rounds to 3/10.
        return fromBig(scaleValue(t, (int) newTimescale), (int) newTimescale);
    }

    /** The least common multiple of both timescales, or the larger one when that does not fit an int. */
    private static int commonTimescale(int ts1, int ts2) {
        if (ts1 == ts2) return ts1;
        // Dividing before multiplying keeps the long from overflowing: 600 and 1000 have gcd 200,
        // giving 3000.
        long lcm = (long) ts1 / gcd(ts1, ts2) * ts2;
        return lcm <= Integer.MAX_VALUE ? (int) lcm : Math.max(ts1, ts2);
    }

    private static long gcd(long a, long b) {
        while (b != 0) { long t = a % b; a = b; b = t; }
        return a;
    }

    /** t.value * ts / t.timescale, rounded half away from zero. */
    private static BigInteger scaleValue(CMTime t, int ts) {
        if (ts == t.timescale) return BigInteger.valueOf(t.value);
        BigInteger num = BigInteger.valueOf(t.value).multiply(BigInteger.valueOf(ts));
        // For example, -5/2 rescaled to timescale 1 is -2.5, which rounds to -3.
        return new BigDecimal(num).divide(BigDecimal.valueOf(t.timescale), 0, RoundingMode.HALF_UP).toBigInteger();
    }

    private static CMTime fromBig(BigInteger v, int ts) {
        // A bitLength below 64 means the value fits a signed long, Long.MIN_VALUE included.
        if (v.bitLength() < 64) return new CMTime(v.longValue(), ts, FLAG_VALID);
        return v.signum() > 0 ? POSITIVE_INFINITY : NEGATIVE_INFINITY;
    }

    @Override
    public String toString() {
        if (!isValid()) return "CMTime(invalid)";
        if (!isNumeric()) return isPositiveInfinity() ? "CMTime(+inf)" : "CMTime(-inf)";
        return "CMTime(" + value + "/" + timescale + ")";
    }
}
