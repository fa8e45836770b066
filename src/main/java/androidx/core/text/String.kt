/*
 * Escapes the HTML special characters in a string by passing it to the platform
 * TextUtils.htmlEncode helper.
 */
package androidx.core.text

import android.text.TextUtils

fun String.htmlEncode(): String = TextUtils.htmlEncode(this)
