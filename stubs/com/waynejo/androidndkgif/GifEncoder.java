/*
 * Stand-in for com.waynejo.androidndkgif.GifEncoder, a wrapper of a native GIF encoder that no
 * package registry serves. Same members as the callers use; the frames are encoded in pure Java by
 * com.squareup:gifencoder into the file given to init. The encoding types choose the colour
 * quantizer: SIMPLE_FAST a fixed uniform palette, the others a median-cut palette per frame.
 */
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import com.squareup.gifencoder.DisposalMethod;
import com.squareup.gifencoder.FloydSteinbergDitherer;
import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.MedianCutQuantizer;
import com.squareup.gifencoder.NearestColorDitherer;
import com.squareup.gifencoder.UniformQuantizer;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class GifEncoder {

    public enum EncodingType {
        ENCODING_TYPE_SIMPLE_FAST,
        ENCODING_TYPE_NORMAL_LOW_MEMORY,
        ENCODING_TYPE_STABLE_HIGH_MEMORY
    }

    private OutputStream mStream;
    private com.squareup.gifencoder.GifEncoder mEncoder;
    private EncodingType mType;
    private int mWidth;
    private int mHeight;

    public void init(int width, int height, String path, EncodingType encodingType) throws FileNotFoundException {
        mStream = new BufferedOutputStream(new FileOutputStream(path));
        mWidth = width;
        mHeight = height;
        mType = encodingType;
        try {
            // Loop count 0: the animation repeats forever.
            mEncoder = new com.squareup.gifencoder.GifEncoder(mStream, width, height, 0);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }

    /** Adds the top-left width x height pixels of bitmap as a frame shown for delayMs. */
    public boolean encodeFrame(Bitmap bitmap, int delayMs) {
        if (mEncoder == null) {
            return false;
        }
        int[] pixels = new int[mWidth * mHeight];
        bitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);

        ImageOptions options = new ImageOptions()
                .setDelay(delayMs, TimeUnit.MILLISECONDS)
                .setDisposalMethod(DisposalMethod.DO_NOT_DISPOSE);
        if (mType == EncodingType.ENCODING_TYPE_SIMPLE_FAST) {
            options.setColorQuantizer(UniformQuantizer.INSTANCE).setDitherer(NearestColorDitherer.INSTANCE);
        } else {
            options.setColorQuantizer(MedianCutQuantizer.INSTANCE).setDitherer(FloydSteinbergDitherer.INSTANCE);
        }
        try {
            mEncoder.addImage(pixels, mWidth, options);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void close() {
        try {
            if (mEncoder != null) {
                mEncoder.finishEncoding();
            }
            if (mStream != null) {
                mStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mEncoder = null;
        mStream = null;
    }
}
