package com.syletia.vimomodule.utils;

import com.flagstone.transform.datatype.Color;

public class ColorConverter {
	
	/**
	 * R, G, B값이 주어졌을 때 Flash Hex 컬러 값으로 변환시켜 준다. (0~255 값 대입)
	 */
	public static int toHexColor3(int r, int g, int b) {
		// Alpha is fixed at 255, so the result is always opaque.
		return toHexColor4(255, r, g, b);
    }
	
	public static Color intToColor(int cc) {
        // This unpacks 0xAARRGGBB. For example, 0x80FF0000 gives r=255, g=0, b=0, a=128.
        int r = (cc >> 16) & 0xff;
        int g = (cc >> 8) & 0xff;
        int b = (cc) & 0xff;
        int a = (cc >> 24) & 0xff;
        return new Color(r, g, b, a);
    }
    
	/**
	 * A, R, G, B값이 주어졌을 때 Flash Hex 컬러 값으로 변환시켜 준다. (0~255 값 대입)
	 */
	public static int toHexColor4(int a, int r, int g, int b) {
		// Inputs must be 0..255. Nothing is masked, so larger values spill into the neighbouring
		// byte. With a ≥ 128 the result is negative.
		int c = 0;
        c = c | (a << 24);
        c = c | (r << 16);
        c = c | (g << 8);
        c = c | (b);
        return c;
    }
}
