/*
 * Holds one static, mutable Context shared across the module.
 */
package com.syletia.vimomodule;

import android.content.Context;

public class VimoModuleInfo {
    public static Context context;
}
