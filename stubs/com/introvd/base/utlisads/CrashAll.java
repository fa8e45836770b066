// Stand-in for the ad/crash-reporting SDK hook the app calls (not served by any registry).
// Ads are not rebuilt: nothing is loaded or shown.
package com.introvd.base.utlisads;

import android.app.Activity;

public class CrashAll {
    public static void init(Activity activity) {
    }

    /** Would show the interstitial of the given placement; no ad network here. */
    public static void loadAndshow(Activity activity, String placementKey) {
    }
}
