/*
 * Loads image files as bitmaps sized to a target, reading dimensions first, correcting EXIF
 * rotation and decoding at a power-of-two subsample before one final resize. Both loaders follow
 * the same path: bounds decode, upright source size, ratio, computeSampleSize, loadBitmapInternal,
 * then Bitmap.createScaledBitmap, and each intermediate bitmap is recycled once a step returns a
 * new instance.
 */
package com.syletia.vimoutil.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.syletia.vimoutil.media.MediaInfo;

public class BitmapUtil {
	
	// load bitmap with maximum size
	public static Bitmap loadBitmapScaled(String srcPath, CGSize scaleSize){
		try {
			// Load Original bitmap 
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, options);
			int orientationInDegree = MediaInfo.getExifOrientation(srcPath);	
			CGSize sourceSize;
			// A 90 or 270 degree rotation swaps width and height, so ratios refer to the upright
			// image.
			if(orientationInDegree % 180 == 0)
				sourceSize = new CGSize(options.outWidth, options.outHeight);
			else
				sourceSize = new CGSize(options.outHeight, options.outWidth);
						
			// This ratio only picks the sample size; the resize below stretches to exactly
			// scaleSize, so the source aspect ratio is not kept.
			float scaleRatio = Math.min(scaleSize.width / sourceSize.width, scaleSize.height / sourceSize.height);
			int inSampleSize = computeSampleSize(scaleRatio);
			Bitmap loadedBitmap = loadBitmapInternal(srcPath, inSampleSize, orientationInDegree);
						
			// Load scaled bitmap
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(loadedBitmap, (int)scaleSize.width, (int)scaleSize.height, true);
			// createScaledBitmap can hand back its input unchanged, and recycling it then would
			// free the result.
			if(scaledBitmap != loadedBitmap)
				loadedBitmap.recycle();		
            return scaledBitmap;
        }
        catch(Exception e) {
			// Any exception, including one rethrown by loadBitmapInternal, becomes a null return.
			e.printStackTrace();
			return null;
		}			
	}
	
	// load bitmap with maximum size
	public static Bitmap loadBitmap(String srcPath, CGSize scaleSize, boolean isEncodeSafe) {
		try {
			// load original bitmap 
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, options);
			int orientationInDegree = MediaInfo.getExifOrientation(srcPath);	
			CGSize sourceSize;
			if(orientationInDegree % 180 == 0)
				sourceSize = new CGSize(options.outWidth, options.outHeight);
			else
				sourceSize = new CGSize(options.outHeight, options.outWidth);
									
			// determine scaled size
			float scaleRatio = 1.0f;
			// Null scaleSize keeps the original size; otherwise the ratio is capped at 1, so
			// images only shrink and keep their aspect: 4000x2000 into 1000x1000 gives 0.25 and
			// 1000x500.
			if(scaleSize != null)
				scaleRatio = Math.min(Math.min(scaleSize.width / sourceSize.width, scaleSize.height / sourceSize.height), 1.0f);
				
			CGSize destSize = CGSize.CGSizeMake((int)(sourceSize.width*scaleRatio), (int)(sourceSize.height*scaleRatio));
			// Encode-safe turns 1000x500 into 992x496; widths under 16 become 0, which makes the
			// resize throw so the loader returns null.
			if(isEncodeSafe == true)
				destSize = computeByteAlignedSize(destSize);
			
			// image scale
			int inSampleSize = computeSampleSize(scaleRatio);
			Bitmap loadedBitmap = loadBitmapInternal(srcPath, inSampleSize, orientationInDegree);			
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(loadedBitmap, (int)destSize.width, (int)destSize.height, true);			
			if(scaledBitmap != loadedBitmap)
				loadedBitmap.recycle();		
            return scaledBitmap;
        }
        catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	
	}
	   
	public static Bitmap genScaledBitmapByHeight(Bitmap inputBitmap, CGSize scaleSize) {
		if(inputBitmap == null) {
			Log.d("devlog", "genScaledBitmapByHeight input invalid");
			return null;
		}			
				
		// Width follows the height ratio: 400x200 to height 100 gives 200x100; scaleSize.width is
		// ignored and max(..., 1) keeps the divisor nonzero.
		float scaledRatio = scaleSize.height / Math.max(inputBitmap.getHeight(), 1);				
		return Bitmap.createScaledBitmap(inputBitmap, (int)(inputBitmap.getWidth()*scaledRatio), (int)scaleSize.height, true);				
	}
		
	private static Bitmap loadBitmapInternal(String srcPath, int inSampleSize, int degree) {
		try {		
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inSampleSize = inSampleSize;
	        options.inJustDecodeBounds = false; // Need to actually decode the pixels at this point
	        Bitmap loadedBitmap = BitmapFactory.decodeFile(srcPath, options);
	        
	        // orientation correct
	        Bitmap correctOrientationBitmap;
	        if(degree != 0) {
	            Matrix matrix = new Matrix();
	            matrix.setRotate((float)degree);
	            correctOrientationBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), matrix, true);
	        } else
	        	correctOrientationBitmap = loadedBitmap;
	        
	        if(loadedBitmap != correctOrientationBitmap)
	        	loadedBitmap.recycle();
	        
	        return correctOrientationBitmap;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	private static CGSize computeByteAlignedSize(CGSize originalSize) {
        // Width rounds down to a multiple of 16, height is recomputed from it by the aspect ratio
        // and rounded down to even: 1000x500 gives 992x496.
        float ratio = originalSize.width / originalSize.height;
    	int width = (int)originalSize.width;
    	int byteAlignedWidth = width - (width % 16);
    	
    	int byteAlignedHeight = (int)(byteAlignedWidth / ratio);
    	byteAlignedHeight = byteAlignedHeight - (byteAlignedHeight % 2);
    	
    	return new CGSize(byteAlignedWidth, byteAlignedHeight);	
	}
	
	// smallest power of two that brings the ratio up to at least 1
	private static int computeSampleSize(float scaleRatio) {
        float sampleSize = 1.0f;
        while(true) {
        	// Ratio 0.3 doubles 1 to 2 to 4 (0.3 * 4 = 1.2) and returns 4; a ratio of 1 or more
        	// returns 1, and a zero or NaN ratio stops at once instead of looping forever.
        	if(scaleRatio > 0.0f && scaleRatio * sampleSize < 1.0f) {
            	sampleSize *= 2.0f;
            } else 
            	break;
        }

        return (int)sampleSize;
	}
}
