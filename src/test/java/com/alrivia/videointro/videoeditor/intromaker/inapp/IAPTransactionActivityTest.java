/*
 * Starts IAPTransactionActivity under Robolectric with a restore flag and a product name as
 * extras, and checks that it finishes during create and what result code it leaves. The IAPProduct
 * singleton is set up again before each test, and a call to setup reloads whatever the earlier
 * steps persisted. The tests check that an unapproved purchase is cancelled, that an approved one
 * is persisted and unlocks only the paid features, that a restore after cleared preferences brings
 * it back, and the rule for paid sounds.
 */
package com.alrivia.videointro.videoeditor.intromaker.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.android.vending.billing.InAppBillingService;
import com.dd.plist.NSDictionary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class IAPTransactionActivityTest {
    /**
     * Robolectric's application context is shared by every step of a test, so preferences written
     * by the activity are seen by later setup calls.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // IAPProduct is set up before each test so it loads its state before any query is made.
        IAPProduct.shared().setup(context);
    }

    private int run(boolean restore, String product) {
        Intent intent = new Intent(context, IAPTransactionActivity.class)
                .putExtra("IAPTransactionActivity.isRestore", restore)
                .putExtra("IAPTransactionActivity.productName", product);
        // Only create() is run, so the isFinishing check shows the activity ends its work within
        // creation.
        Activity activity = Robolectric.buildActivity(IAPTransactionActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        return Shadows.shadowOf(activity).getResultCode();
    }

    @Test
    public void unpaidStoreSellsNothing() {
        assertFalse(IAPProduct.shared().isProductAvailable(IAPProduct.PRODUCT_WATERMARK));
        // No purchase was approved, so the activity cancels and the product stays locked.
        assertEquals(Activity.RESULT_CANCELED, run(false, IAPProduct.PRODUCT_WATERMARK));
        assertFalse(IAPProduct.shared().isProductAvailable(IAPProduct.PRODUCT_WATERMARK));
        // Without a price from the store, the product's price reads "Buy".
        assertEquals("Buy", IAPProduct.shared().getProductPrice(IAPProduct.PRODUCT_WATERMARK));
    }

    @Test
    public void approvedPurchasePersistsAndUnlocksPaidFeaturesOnly() {
        // The billing service is told to approve this product, so the run returns RESULT_OK.
        InAppBillingService.shared().approvePurchaseForTest(IAPProduct.PRODUCT_ALL_FEATURES);
        assertEquals(Activity.RESULT_OK, run(false, IAPProduct.PRODUCT_ALL_FEATURES));

        IAPProduct.shared().setup(context); // reloads what was persisted
        assertTrue(IAPProduct.shared().isProductAvailable(IAPProduct.PRODUCT_ALL_FEATURES));
        // All features also unlocks the graphic transition product and sticker assets, but the
        // watermark product stays locked.
        assertTrue(IAPProduct.shared().isProductAvailable("com.syletia.graphic_transition"));
        assertTrue(IAPProduct.shared().isAssetAvailableFromType("sticker"));
        assertFalse(IAPProduct.shared().isProductAvailable(IAPProduct.PRODUCT_WATERMARK));

        // the purchase is kept by the store: a restore on a fresh install brings it back
        context.getSharedPreferences("iap_products", Context.MODE_PRIVATE).edit().clear().commit();
        // Setup after clearing reads empty preferences, so the product is locked until the
        // restore.
        IAPProduct.shared().setup(context);
        assertFalse(IAPProduct.shared().isProductAvailable(IAPProduct.PRODUCT_ALL_FEATURES));
        // A restore passes no product name.
        assertEquals(Activity.RESULT_OK, run(true, null));
        assertTrue(IAPProduct.shared().isProductAvailable(IAPProduct.PRODUCT_ALL_FEATURES));
    }

    @Test
    public void paidSoundNeedsAllFeatures() {
        NSDictionary free = new NSDictionary();
        NSDictionary paid = new NSDictionary();
        // A sound whose SupportType is "Paid" is locked without all features, while a dictionary
        // without the key counts as free.
        paid.put("SupportType", "Paid");
        assertTrue(IAPProduct.shared().isSoundAvailable(free));
        assertFalse(IAPProduct.shared().isSoundAvailable(paid));
        assertFalse(IAPProduct.shared().isAssetAvailableFromType("sound_bgm"));
    }
}
