/*
 * Closed one-dimensional interval from mStart to mStart + mLength, or an infinite range selected
 * by mFlag. Each bound and containment query checks the flag first, giving ±1e10 bounds,
 * unconditional containment and pass-through clamping for infinite ranges.
 */
package com.syletia.vimoutil.util;

public class CGRange2 {
	public static final int NORMAL_VALUE = 0;
	public static final int INFINITE_VALUE = 99;
	public static final float POSITIVE_INFINITY = 10000000000.0f;
	public static final float NEGATIVE_INFINITY = -10000000000.0f;
	
	public float mStart;
	public float mLength;
 
	public int mFlag;
	
	public CGRange2() {
		mStart = 0.0f;
		mLength = 0.0f;
		mFlag = NORMAL_VALUE;
	}
	
	protected CGRange2(float _start, float _length, int _flag) {
		mStart  = _start;
		mLength = _length;
		mFlag = _flag;
	}
	
	public static CGRange2 newZeroRange() {
		return new CGRange2();
	}
	
	public static CGRange2 newInfiniteRange() {
		// Stored start and length sum to 0, so getMax depends on the flag check, not the sum, to
		// report POSITIVE_INFINITY.
		return new CGRange2(NEGATIVE_INFINITY, POSITIVE_INFINITY, INFINITE_VALUE);
	}
	
	public static CGRange2 newRange(float _start, float _length) {
		return new CGRange2(_start, _length, NORMAL_VALUE);
	}
	
	public boolean isInfiniteRange() {
		return mFlag == INFINITE_VALUE;
	}
	
	public boolean contains(float value) {
		if(isInfiniteRange() == false) 
			return value >= mStart && value <= mStart+mLength;
		else 
			return true;
	}

	/**
	 * Clamps into the interval: start 2, length 3 maps 7 to 5 and 1 to 2.
	 */
	public float valueInRange(float value) {
		if(isInfiniteRange() == true)
			return value;
		else 
			return Math.max(Math.min(value, getMax()), getMin());
	}
	
	public float getMin() {
		if(isInfiniteRange() == true) 
			return NEGATIVE_INFINITY;
		return mStart;
	}
	
	public float getMax() {
		if(isInfiniteRange() == true) 
			return POSITIVE_INFINITY;
		return mStart+mLength;
	}
	
	public CGRange2 copy() {
		CGRange2 newRange = new CGRange2();
		newRange.mStart = mStart;
		newRange.mLength = mLength;
		newRange.mFlag = mFlag;
		return newRange;
	}
}
