// Stand-in for the store's billing service (a host; no billing library is served here). It knows
// no prices and sells nothing: every purchase answers "billing unavailable" and nothing is owned,
// unless a test itself approves a purchase with approvePurchaseForTest().
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final InAppBillingService sInstance = new InAppBillingService();
    private final Set<String> mApproved = new HashSet<>();
    private final Set<String> mOwned = new HashSet<>();

    public static InAppBillingService shared() {
        return sInstance;
    }

    /** Localized prices of the given products; this store has none. */
    public synchronized Map<String, String> getSkuPrices(List<String> skus) {
        return new HashMap<>();
    }

    public synchronized int purchase(String sku) {
        if (!mApproved.remove(sku)) {
            return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        }
        mOwned.add(sku);
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** Products the account owns, for a restore. */
    public synchronized List<String> getPurchases() {
        return new ArrayList<>(mOwned);
    }

    /** Only a test calls this: the next purchase of sku goes through. */
    public synchronized void approvePurchaseForTest(String sku) {
        mApproved.add(sku);
    }
}
