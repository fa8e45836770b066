/*
 * Snaps rotation angles and one-dimensional positions to nearby guide values within a threshold.
 */
package com.syletia.vimomodule.utils;

public class MagnetHelper {

	private static final float ROTATE_ALIGN_THRESHOLD_DEGREE = 2;
	
    /**
     * Rounds to the nearest multiple of baseRotate; for example 91, 90, 2 returns 90 because |91 -
     * 90| is below 2.
     */
    public static float magnetRotate(float rotate, float baseRotate, float threshold){
        float mod = rotate / baseRotate;
        float result = ((float)Math.round(mod)) * baseRotate;
        return (Math.abs(rotate - result) < threshold ? result : rotate);
    }

    /**
     * Returns the index of the first guide strictly within threshold, or -1.
     */
    public static int magnetLoc1D(int value, int[] magnetLocArray, int threshold){
        if(magnetLocArray==null || magnetLocArray.length==0){
            return -1;
        }

        for(int index=0; index < magnetLocArray.length; index++){
            if(Math.abs(value - magnetLocArray[index]) < threshold){
                return index;
            }
        }

        return -1;
    }
}
