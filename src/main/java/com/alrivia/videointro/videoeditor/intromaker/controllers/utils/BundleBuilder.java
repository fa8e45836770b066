/*
 * Wraps a caller-supplied Bundle so several puts can be chained; every put writes straight into
 * that same Bundle and build returns it, so the caller's Bundle is changed as well.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.utils;

import android.os.Bundle;

/**
 * Chains puts into a Bundle, for controller arguments.
 */
public class BundleBuilder {
    private final Bundle bundle;

    public BundleBuilder(Bundle bundle) {
        this.bundle = bundle;
    }

    public BundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putCharSequence(String key, CharSequence value) {
        bundle.putCharSequence(key, value);
        return this;
    }

    public BundleBuilder putStringArray(String key, String[] value) {
        bundle.putStringArray(key, value);
        return this;
    }

    /**
     * Returns the wrapped instance itself, not a copy.
     */
    public Bundle build() {
        return bundle;
    }
}
