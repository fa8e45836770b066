/*
 * Converts geometry objects and primitive arrays to and from property-list NSArray values of the
 * dd-plist library. Writers flatten fields in a fixed order (rect as x, y, width, height; point as
 * x, y; size as width, height), and readers restore them by position from floatsFromNSArray.
 */
package com.syletia.vimoutil.util;

import com.dd.plist.NSArray;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

public class CGUtil {
	public static NSArray rectToNSArray(CGRect rect) {
		float[] a = new float[] {rect.origin.x, rect.origin.y, rect.size.width, rect.size.height};
		return CGUtil.floatsToNSArray(a);
	}
	
	public static CGRect rectFromNSArray(NSArray rectArray) {
		// Fewer than four numbers gives null; elements past the fourth are ignored.
		if(rectArray.count() >= 4) {
			float[] a = CGUtil.floatsFromNSArray(rectArray);
			return CGRect.New(a[0], a[1], a[2], a[3]);
		} else 
			return null;
	}
	
	public static NSArray pointToNSArray(CGPoint point) {
		float[] a = new float[] {point.x, point.y};
		return CGUtil.floatsToNSArray(a);
	}
	
	public static CGPoint pointFromNSArray(NSArray pointArray) {
		if(pointArray.count() >= 2) {
			float[] a = CGUtil.floatsFromNSArray(pointArray);
			return CGPoint.CGPointMake(a[0], a[1]);
		} else
			return null;
	}
	
	public static NSArray sizeToNSArray(CGSize size) {
		float[] a = new float[] {size.width, size.height};
		return CGUtil.floatsToNSArray(a);
	}
	
	public static CGSize sizeFromNSArray(NSArray sizeArray) {
		// A null array also yields null here.
		if(sizeArray == null || sizeArray.count() < 2)
			return null;
		float[] a = CGUtil.floatsFromNSArray(sizeArray);
		return CGSize.CGSizeMake(a[0], a[1]);
	}
	
	public static NSArray floatsToNSArray(float[] floats) {
		// Fixed-size array filled index by index; the readers below expect every element to be an
		// NSNumber.
		NSArray array = new NSArray(floats.length);
		for(int i=0; i<floats.length;i++)		
			array.setValue(i, floats[i]);
		return array;
	}
	
	public static float[] floatsFromNSArray(NSArray array) {
		float[] floats = new float[array.count()];
		for(int i=0;i<array.count();i++) {
			NSObject obj = array.objectAtIndex(i);
			// An element that is not an NSNumber throws ClassCastException; an empty array yields
			// an empty float array.
			NSNumber num = (NSNumber)obj;
			floats[i] = num.floatValue();
		}
		return floats;
	}

	public static NSArray intsToNSArray(int[] ints) {
		NSArray array = new NSArray(ints.length);
		for(int i=0; i<ints.length;i++)
			array.setValue(i, ints[i]);
		return array;
	}
	
	public static int[] intsFromNSArray(NSArray array) {
		int[] ints = new int[array.count()];
		for(int i=0;i<array.count();i++) {
			NSObject obj = array.objectAtIndex(i);
			NSNumber num = (NSNumber)obj;
			ints[i] = num.intValue();
		}
		return ints;
	}

	public static NSArray boolsToNSArray(boolean[] bools) {
		NSArray array = new NSArray(bools.length);
		for(int i=0; i < bools.length; i++)
			array.setValue(i, bools[i]);
		return array;
	}
	
	public static boolean[] boolsFromNSArray(NSArray array) {
		boolean[] bools = new boolean[array.count()];
		for(int i = 0; i < array.count(); i++) {
			NSObject obj = array.objectAtIndex(i);
			NSNumber num = (NSNumber)obj;
			bools[i] = num.boolValue();
		}
		return bools;
	}
	
	public static int makeIntColor(int a, int r, int g, int b) {
		// Packs ARGB into one int, each channel masked to 8 bits: a=255, r=16, g=32, b=48 gives
		// 0xFF102030, negative as an int; r=256 masks to 0.
		return ((a&0xff)<<24) | ((r&0xff)<<16) | ((g&0xff)<<8) | (b&0xff);
	}

}
