/*
 * Runs a purchase or a restore synchronously inside onCreate and wraps the store's response in an
 * IabResult. It then shows the message as a toast, sets the activity result and finishes, so the
 * activity never waits for later input.
 */
package com.alrivia.videointro.videoeditor.intromaker.inapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.inapp.util.IabResult;
import com.android.vending.billing.InAppBillingService;

/**
 * Translucent activity that runs one purchase ("IAPTransactionActivity.productName") or a restore
 * ("IAPTransactionActivity.isRestore"), records what the store confirms in IAPProduct, sets
 * RESULT_OK on success (RESULT_CANCELED otherwise) and finishes.
 */
public class IAPTransactionActivity extends Activity {
    public static final String EXTRA_IS_RESTORE = "IAPTransactionActivity.isRestore";
    public static final String EXTRA_PRODUCT_NAME = "IAPTransactionActivity.productName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs first so that stored purchases are loaded and a context is set before
        // setProductPurchased saves the merged set.
        IAPProduct.shared().setup(this);

        InAppBillingService service = InAppBillingService.shared();
        IabResult result;
        if (getIntent().getBooleanExtra(EXTRA_IS_RESTORE, false)) {
            // Every product the store returns is recorded. A restore is reported as done even when
            // that list is empty.
            for (String productId : service.getPurchases()) {
                IAPProduct.shared().setProductPurchased(productId);
            }
            result = new IabResult(InAppBillingService.BILLING_RESPONSE_RESULT_OK, getString(R.string.iap_restore_done));
        } else {
            String productId = getIntent().getStringExtra(EXTRA_PRODUCT_NAME);
            int response = service.purchase(productId);
            // Only this response code unlocks the product. Any other code keeps it locked and
            // produces the failure message.
            if (response == InAppBillingService.BILLING_RESPONSE_RESULT_OK) {
                IAPProduct.shared().setProductPurchased(productId);
                result = new IabResult(response, getString(R.string.store_purchase_complete));
            } else {
                result = new IabResult(response, getString(R.string.iap_purchase_failed));
            }
        }

        Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
        // The result follows IabResult.isSuccess, which is true only for response code 0.
        setResult(result.isSuccess() ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
