/*
 * Axis-aligned rectangle of points given by a start corner and a per-axis length, with a flag
 * marking an infinite range that contains every point. Both containment checks test closed
 * intervals on each axis, and for an infinite range they read only the flag, never the sentinel
 * coordinates.
 */
package com.syletia.vimoutil.util;

public class CGPointRange {
	public static final int Flag_Normal = 0;
	public static final int Flag_Infinite = -1;
	
	public CGPoint start = CGPoint.CGPointZero();
	public CGPoint length = CGPoint.CGPointZero();
	public int flag = 0;
	
	private static final int Infinite_Value = -9999999;
	
	public static CGPointRange kCGPointRangeZero() {
		return new CGPointRange();
	}
	
	public static CGPointRange kCGPointRangeInfinite() {
		CGPointRange ir = new CGPointRange();
		ir.start = CGPoint.CGPointMake(Infinite_Value, Infinite_Value);
		ir.length = CGPoint.CGPointMake(Infinite_Value, Infinite_Value);
		ir.flag = Flag_Infinite;
		return ir;
	}
	
	public static CGPointRange CGPointRangeMake(CGPoint start, CGPoint length) {
		CGPointRange r = new CGPointRange();
		// Stores the given point objects themselves, so later changes to start or length move this
		// range.
		r.start = start;
		r.length = length;
		r.flag = Flag_Normal;
		return r;
	}
	
	public static boolean CGPointRangeContainsPoint(CGPointRange range, CGPoint point) {
		if(range.isInfinite())
			return true;
		
		boolean flagX = false;
		// Edges count as inside: start (0,0), length (10,5) contains (10,5) but not (10.1,0); a
		// negative length leaves that axis empty, since its max falls below start.
		if(point.x >= range.start.x && point.x <= range.getMaxX()) 
			flagX = true;
		
		boolean flagY = false;
		if(point.y >= range.start.y && point.y <= range.getMaxY())
			flagY = true;
								
		if(flagX == false || flagY == false)
			return false;

		return true;
	}
	
	public boolean isInfinite() {
		return flag == Flag_Infinite;
	}
	
	public float getMaxX() {
		return start.x + length.x;
	}

	public float getMaxY() {
		return start.y + length.y;
	}
	
	/**
	 * Same test as CGPointRangeContainsPoint, applied to this instance.
	 */
	public boolean contains(CGPoint point) {
		if(isInfinite() == true)
			return true;
		
		boolean flagX = false;
		if(point.x >= start.x && point.x <= start.x + length.x) 
			flagX = true;
		
		boolean flagY = false;
		if(point.y >= start.y && point.y <= start.y + length.y)
			flagY = true;
								
		if(flagX == false || flagY == false)
			return false;

		return true;
	}
}
