/*
 * Records the device screen size in pixels and in inches once setup runs. Size queries and a
 * big-screen test are answered from those cached values. A separate static probe opens a video
 * file and counts how many decoders for its MIME type can be created and configured at the same
 * time.
 */
package com.alrivia.videointro.videoeditor.intromaker.manager;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.syletia.vimomodule.VMMediaFramework.composition.items.VMVideoItem;
import com.syletia.vimoutil.util.CGSize;

import java.util.ArrayList;

public class DeviceManager {

    /**
     * supported resolutions
     */
    public static final CGSize RES_4K = CGSize.CGSizeMake(3840, 2160);
    /**
     * Export resolutions given as width by height in landscape.
     */
    public static final CGSize RES_QHD = CGSize.CGSizeMake(2560, 1440);
    public static final CGSize RES_1080P = CGSize.CGSizeMake(1920, 1080);
    public static final CGSize RES_720P = CGSize.CGSizeMake(1280, 720);
    public static final CGSize RES_640P = CGSize.CGSizeMake(960, 640);
    public static final CGSize RES_480P = CGSize.CGSizeMake(640, 480);

    /**
     * private static fields
     */
    private static final float BIG_SCREEN_DEVICE_THRESHOLD = 4.5f;
    private static DeviceManager gInstance = null;


    /**
     * member variables
     */
    private CGSize mScreenSize; // pixels
    /**
     * Physical size from pixel counts divided by per-axis dpi; null until setup runs, like
     * mScreenSize.
     */
    private CGSize mScreenSizeInch;


    /**
     * Created lazily on first call, without locking; the instance holds no sizes until setup is
     * called.
     */
    public static DeviceManager shared() {
        if(gInstance == null) {
            gInstance = new DeviceManager();
        }
        return gInstance;
    }

    /**
     * Must run before any screen getter, which would otherwise dereference null sizes.
     */
    public void setup(Context context) {
        analyzeDeviceDisplayMetrics(context);
    }

    private void __________Device_screen_info_________() {}
    /**
     * Device screen info
     */
    public CGSize getScreenSizeInPx() {
        return mScreenSize;
    }

    public float getScreenMaxSideInPx() {
        return Math.max(mScreenSize.width, mScreenSize.height);
    }

    public float getScreenMinSideInPx() {
        return Math.min(mScreenSize.width, mScreenSize.height);
    }

    public CGSize getScreenSizeInInch() {
        return mScreenSizeInch;
    }

    public float getScreenMaxSideInInch() {
        return Math.max(mScreenSizeInch.width, mScreenSizeInch.height);
    }

    public float getScreenMinSideInInch() {
        return Math.min(mScreenSizeInch.width, mScreenSizeInch.height);
    }

    /**
     * Compares the shorter side, so orientation does not matter. A 1080-pixel side at 400 dpi is
     * 2.7 inches and does not count as big.
     */
    public boolean isBigScreenDevice() {
        return getScreenMinSideInInch() > BIG_SCREEN_DEVICE_THRESHOLD;
    }

    private void analyzeDeviceDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        // getRealSize counts the full display including system bars, not just the app window.
        display.getRealSize(size);

        mScreenSize = CGSize.CGSizeMake(size.x, size.y);

        // inch size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // xdpi and ydpi are physical pixels per inch on each axis; for example 1440 px at 480 dpi
        // gives 3.0 inches.
        float devicePixelInchX = size.x / displayMetrics.xdpi;
        float devicePixelInchY = size.y / displayMetrics.ydpi;
        mScreenSizeInch = CGSize.CGSizeMake(devicePixelInchX, devicePixelInchY);
    }

    private void __________Media_Codec_Info_________() {}

    /**
     * Returns -1 for a null path, a count of 0 or an invalid file. Otherwise it returns the number
     * of decoders, at most count, that were all live together before the first failure.
     */
    public static  int getSupportDecoderCount(String filePath, int count) {

        if(filePath == null || count == 0) {
            return -1;
        }

        VMVideoItem vmVideoItem = new VMVideoItem(filePath, null);
        vmVideoItem.prepareExtractor();
        if(vmVideoItem.isValid() == false) {
            return -1;
        }

        ArrayList<MediaCodec> mediaCodecList = new ArrayList<>();
        MediaFormat mediaFormat = vmVideoItem.getMediaFormat();
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);


        // Every created codec is kept open, so each new one must fit alongside the earlier ones;
        // the first failure stops probing.
        for(int i = 0; i < count; i++) {
            try {
                MediaCodec mediaCodec = MediaCodec.createDecoderByType(vmVideoItem.getMimeType());
                try {
                    mediaCodec.configure(vmVideoItem.getMediaFormat(), null, null, 0);
                } catch (Exception configureException) {
                    // A codec that was created but failed to configure is released here before
                    // rethrowing, since it never joins the list that gets released below.
                    mediaCodec.release();
                    throw configureException;
                }

                mediaCodecList.add(mediaCodec);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        int supportedDecoderCount = mediaCodecList.size();
        // All probed codecs are released before returning, so the probe leaves no decoder held.
        for(int i = 0; i < supportedDecoderCount; i++) {
            MediaCodec mediaCodec = mediaCodecList.get(i);
            mediaCodec.release();
        }

        mediaCodecList.clear();

        vmVideoItem.release();

        return supportedDecoderCount;
    }
}
