// Stand-in for the ad toolkit's helper (not served by any registry): looks up a view id by name.
package com.tools;

import android.content.Context;

public class ToolsUtils {
    public static int findViewId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }
}
