package com.alrivia.videointro.videoeditor.intromaker.inapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.VimoApplication;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.resourceManager.AssetPackAccess;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The one place that decides what is purchased. Purchases persist in SharedPreferences and
 * nothing is owned by default. "All features" unlocks every paid asset and feature (the
 * com.syletia.* feature ids too); the watermark and remove-ads products stand alone.
 */
public class IAPProduct {
    public static final String PRODUCT_ALL_FEATURES = "com.alrivia.videointro.videoeditor.intromaker.allfeatures";
    public static final String PRODUCT_WATERMARK = "com.alrivia.videointro.videoeditor.intromaker.watermark";
    public static final String PRODUCT_REMOVE_ADS = "product_nonconsumable_remove_ads";
    public static final String[] PRODUCTS = { PRODUCT_ALL_FEATURES, PRODUCT_WATERMARK, PRODUCT_REMOVE_ADS };

    private static final String PREF_NAME = "iap_products";
    private static final String PREF_KEY_PURCHASED = "purchased";

    private static final IAPProduct sInstance = new IAPProduct();

    private Context mContext;
    private final Set<String> mPurchased = new HashSet<>();
    private final Map<String, String> mPrices = new HashMap<>();

    public static IAPProduct shared() {
        return sInstance;
    }

    /** Loads the persisted purchases. */
    public synchronized void setup(Context context) {
        mContext = context.getApplicationContext();
        mPurchased.clear();
        mPurchased.addAll(prefs().getStringSet(PREF_KEY_PURCHASED, new HashSet<>()));
    }

    public synchronized boolean isProductAvailable(String productId) {
        if (mPurchased.contains(productId)) {
            return true;
        }
        return productId.startsWith("com.syletia.") && mPurchased.contains(PRODUCT_ALL_FEATURES);
    }

    /** Localized price text, or a plain "buy" label while the store has given none. */
    public synchronized String getProductPrice(String productId) {
        String price = mPrices.get(productId);
        return price != null ? price : context().getString(R.string.iap_price_unknown);
    }

    /** Paid assets of any deco type come with all features. */
    public boolean isAssetAvailableFromType(String decoType) {
        return isProductAvailable(PRODUCT_ALL_FEATURES);
    }

    public boolean isSoundAvailable(NSDictionary soundAssetInfo) {
        return !"Paid".equals(AssetPackAccess.getSupportType(soundAssetInfo))
                || isProductAvailable(PRODUCT_ALL_FEATURES);
    }

    synchronized void setProductPrice(String productId, String price) {
        mPrices.put(productId, price);
    }

    /** Records a purchase the store confirmed and persists it. */
    synchronized void setProductPurchased(String productId) {
        mPurchased.add(productId);
        prefs().edit().putStringSet(PREF_KEY_PURCHASED, new HashSet<>(mPurchased)).apply();
    }

    private Context context() {
        return mContext != null ? mContext : VimoApplication.getAppContext();
    }

    private SharedPreferences prefs() {
        return context().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
