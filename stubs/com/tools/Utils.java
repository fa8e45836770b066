// Stand-in for the ad toolkit's banner loader (not served by any registry). Ads are not rebuilt:
// the banner container is left empty.
package com.tools;

import android.app.Activity;
import android.widget.LinearLayout;

public class Utils {
    public static void initBannerFacebook(Activity activity, LinearLayout container) {
    }
}
