/*
 * Mutable float x, y point with factory helpers, copying and conversion to a two-element float
 * array.
 */
package com.syletia.vimoutil.util;

public class CGPoint {
	public float x;
	public float y;

	public static CGPoint CGPointZero() {
		return new CGPoint(0.0f, 0.0f);
	}
	
	public static CGPoint CGPointMake(float x, float y) {
		return new CGPoint(x, y);
	}
	
	public CGPoint(float _x, float _y) {
		x = _x;
		y = _y;
	}
	
	public CGPoint(CGPoint pt) {
		x = pt.x;
		y = pt.y;
	}
	
	public boolean isZero() {
		// Exact comparison; -0.0f also counts as zero here.
		if(x == 0.0f && y == 0.0f) 
			return true;
		return false;
	}
	
	public CGPoint copy() {
		return new CGPoint(x, y);
	}
	
	public float[] asFloatArray() {
		return new float[] {x, y};
	}
}
