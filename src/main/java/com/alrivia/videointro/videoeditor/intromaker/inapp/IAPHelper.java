package com.alrivia.videointro.videoeditor.intromaker.inapp;

import com.android.vending.billing.InAppBillingService;
import com.syletia.vimoutil.observe.ObservingService;

import java.util.Arrays;
import java.util.Map;

/**
 * Front end to the store's billing service: asks for the products' prices in the background,
 * hands them to IAPProduct and posts "IAP_PRICE_UPDATE" (context "IAP_Noti_context").
 */
public class IAPHelper {
    public static final String NOTI_CONTEXT = "IAP_Noti_context";
    public static final String NOTI_PRICE_UPDATE = "IAP_PRICE_UPDATE";

    private static final IAPHelper sInstance = new IAPHelper();

    public static IAPHelper sharedManager() {
        return sInstance;
    }

    public void requestIAPPrice() {
        new Thread(() -> {
            Map<String, String> prices = InAppBillingService.shared().getSkuPrices(Arrays.asList(IAPProduct.PRODUCTS));
            for (Map.Entry<String, String> entry : prices.entrySet()) {
                IAPProduct.shared().setProductPrice(entry.getKey(), entry.getValue());
            }
            ObservingService.postNotification(NOTI_CONTEXT, NOTI_PRICE_UPDATE, null);
        }, "IAPPriceRequest").start();
    }
}
