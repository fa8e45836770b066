package com.alrivia.videointro.videoeditor.intromaker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syletia.vimoutil.util.CGSize;

import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Static helpers for locale, display size, immersive mode and tablet detection.
 */
public class DarinUtil {
    /**
     * 기기의 언어 설정 값을 리턴합니다.
     */
    public static String getLanguageCode() {
        // The fallback is the four-letter string "null", not a null reference, so callers always
        // get a non-null string, including when the ISO3 lookup throws MissingResourceException.
        String lang = "null";
        try {
            if (Locale.getDefault().getISO3Language() != null)
                lang = Locale.getDefault().getISO3Language().toLowerCase();
        } catch (MissingResourceException e) {
            e.printStackTrace();
        }
        return lang;
    }

    /**
     * Z-order on top puts this surface above the window, and the transparent pixel format lets
     * whatever is underneath show through its unpainted areas.
     */
    public static void makeTransparentSurfaceView(SurfaceView surface) {
        surface.setZOrderOnTop(true);
        surface.getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    /**
     * 전체화면 모드로 변경한다.
     *
     * @param activity 모드 변경할 Activity
     */
    public static void enterImmersiveMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // New flags are ORed onto the current ones, so flags set elsewhere are kept.
        int uiOptions = decorView.getSystemUiVisibility();
        int newUiOptions = uiOptions;

        newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        // With sticky immersive mode, a swipe shows the bars only briefly and they hide again
        // without further calls.
        newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        decorView.setSystemUiVisibility(newUiOptions);
    }

    /**
     * Returns a zero size when there is no context or window manager. getRealSize reports the full
     * display, including the area used by system bars.
     */
    public static CGSize getDisplaySize(Context context) {
        if (context == null)
            return CGSize.kZero();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null)
            return CGSize.kZero();
        final Display display = windowManager.getDefaultDisplay();
        final Point outPoint = new Point();
        display.getRealSize(outPoint);
        return CGSize.CGSizeMake(outPoint.x, outPoint.y);
    }

    public static boolean isTablet(Context context) {
        // Both LARGE and XLARGE count. This check alone needs no Activity.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Combines {@link #checkTabletDeviceWithScreenSize(Context)},
     * {@link #checkTabletDeviceWithProperties()} and
     * {@link #checkTabletDeviceWithUserAgent(Context)}; all of them must agree.
     *
     * @param context
     * @return Returns true if the device is a Tablet
     */
    // 입력받는 Context 가 Activity 객체 이여야 함.
    public static boolean isTabletDevice(Context context) {
        // The && short-circuits, so the order matters. The Activity cast runs only on large
        // screens, and a WebView is built only when the first two checks pass.
        return checkTabletDeviceWithScreenSize(context)
                && checkTabletDeviceWithProperties()
                && checkTabletDeviceWithUserAgent(context);
    }

    /**
     * This method classifies tablets from phones by using the generalized
     * screen size and the screen density.
     *
     * @return Returns true if the device is a Tablet
     */
    private static boolean checkTabletDeviceWithScreenSize(Context context) {
        // Verifies if the Generalized Size of the device is at least LARGE to be
        // considered a Tablet
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        // If so, checks the Generalized Density

        if (large) {
            DisplayMetrics metrics = new DisplayMetrics();
            // On a large screen, passing a non-Activity context throws ClassCastException here.
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // DEFAULT=MDPI=160, HDPI=240, TV=213, XHDPI=320
            if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
                    || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                    || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                    || metrics.densityDpi == DisplayMetrics.DENSITY_TV
                    || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                // Yes, this is a tablet!
                return true;
            }
        }

        // No, this is not a tablet!
        return false;
    }

    /**
     * Uses the user-agent to determine if the device has or not a tablet. The
     * Mobile-Safari isn't displayed on the user-agent of a tablet.
     *
     * @param context
     * @return Returns true if it does not find the word Mobile Safari on its user-agent.
     */
    private static boolean checkTabletDeviceWithUserAgent(Context context) {
        // A WebView is created just to read its default user-agent string.
        WebView webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        String userAgent = webSettings.getUserAgentString();
        webView.destroy();
        return !userAgent.contains("Mobile Safari");
    }

    /**
     * Use a tricky property checker for obtaining more information for the
     * device in use.
     *
     * @return Returns true if the "ro.build.characteristics" has "tablet"
     * property written on it.
     */
    private static boolean checkTabletDeviceWithProperties() {
        InputStream inputStream = null;
        try {
            // Build.CHARACTERISTICS
            final Process process = Runtime.getRuntime().exec("getprop ro.build.characteristics");
            inputStream = process.getInputStream();
            byte[] bo = new byte[1024];
            inputStream.read(bo);
            inputStream.close();
            // Decoded with the default charset and lowercased, so "Tablet" also matches.
            String propValue = new String(bo).toLowerCase();
            if (propValue.contains("tablet"))
                return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
