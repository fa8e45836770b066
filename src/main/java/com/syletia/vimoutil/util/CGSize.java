/*
 * Mutable float width and height pair; the int factory and constructor only widen their arguments
 * to float.
 */
package com.syletia.vimoutil.util;

public class CGSize {
	public float width;
	public float height;
	
	public static CGSize CGSizeMake(int width, int height) {
		return new CGSize(width, height);
	}	
	
	public static CGSize CGSizeMake(float width, float height) {
		return new CGSize(width, height);
	}
	
	public static CGSize kZero() {
		return new CGSize(0.0f, 0.0f);
	}
	
	public CGSize(float _width, float _height) {
		width = _width;
		height = _height;
	}
	
	public CGSize(int _width, int _height) {
		width = (float)_width;
		height = (float)_height;
	}
	
	public CGSize() {
		width = 0.0f;
		height = 0.0f;
	}
	
	/**
	 * Exact float comparison on both fields; a null argument throws NullPointerException.
	 */
	public boolean isEqualTo(CGSize s) {
		return (width == s.width) && (height == s.height);
	}
	
	public CGSize copy() {
		return new CGSize(width, height);
	}
}
