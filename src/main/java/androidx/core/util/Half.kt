/*
 * Converts shorts, floats, doubles and strings to the platform Half type, which needs API level O
 * or later.
 */
package androidx.core.util

import android.os.Build
import android.util.Half

import androidx.annotation.RequiresApi

/**
 * The short is taken as a raw half-precision bit pattern, not as a number to convert, so
 * 1.toShort().toHalf() is not 1.0.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun Short.toHalf(): Half = Half.valueOf(this)

@RequiresApi(Build.VERSION_CODES.O)
fun Float.toHalf(): Half = Half.valueOf(this)

/**
 * The double is first narrowed to Float and then rounded again to half precision, so it is rounded
 * twice.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun Double.toHalf(): Half = Half.valueOf(toFloat())

@RequiresApi(Build.VERSION_CODES.O)
fun String.toHalf(): Half = Half.valueOf(this)
