/*
 * Robolectric tests of the settings screen and of the store it opens, driven through Ui. Restore
 * and exit are checked by reading the intent that was started and by the exit dialog. buy stands
 * in for the purchase round trip: it takes the intent the store started for a result, creates
 * IAPTransactionActivity from that intent, and hands that activity's result code back to the app's
 * activity. The billing service refuses a purchase until approvePurchaseForTest marks that
 * product.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPProduct;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPTransactionActivity;
import com.android.vending.billing.InAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The settings screen and the store it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsControllerTest {
  /**
   * Every settings test starts from a fresh app on the main menu and waits until the settings
   * screen is shown.
   */
  static Ui openSettings() {
    Ui ui = Ui.start();
    ui.tap(R.id.btn_settings);
    ui.waitTop(SettingsController.class);
    return ui;
  }

  @Test
  public void settingsShowTheAppAndOfferRestoreAndExit() {
    Ui ui = openSettings();
    // Only the "Code: " label is checked, so the test holds whatever the version number is.
    assertTrue(((TextView) ui.view(R.id.text_app_version_code)).getText().toString().contains("Code: "));
    ui.tap(R.id.view_item_restore);
    // Restore starts IAPTransactionActivity as a plain start, not for a result; the shadow records
    // that intent.
    Intent restore = shadowOf(ui.app.activity).getNextStartedActivity();
    assertEquals(IAPTransactionActivity.class.getName(), restore.getComponent().getClassName());
    assertTrue(restore.getBooleanExtra("IAPTransactionActivity.isRestore", false));
    ui.tap(R.id.view_item_exit);
    ui.waitTop(DialogController.class);
    // No closes the exit dialog, and the activity keeps running.
    ui.tap(R.id.btn_2); // No
    ui.waitTop(SettingsController.class);
    assertFalse(ui.app.activity.isFinishing());
  }

  /** Taps a store button; the purchase runs in IAPTransactionActivity, whose result returns to the store. */
  static void buy(Ui ui, int button) {
    ui.tap(button);
    // This request is the one the store button made through startActivityForResult.
    ShadowActivity.IntentForResult request = shadowOf(ui.app.activity).getNextStartedActivityForResult();
    // Only create() runs, so the result code read next is whatever the purchase activity had set
    // by the end of onCreate.
    IAPTransactionActivity purchase = Robolectric.buildActivity(IAPTransactionActivity.class, request.intent).create().get();
    // The result comes back to the app's activity as it would when the purchase screen closes,
    // here with no data intent.
    shadowOf(ui.app.activity).receiveResult(request.intent, shadowOf(purchase).getResultCode(), null);
    // settle lets the store handle the result and update its buttons.
    ui.settle();
  }

  @Test
  public void storeSellsOnlyThroughTheBillingService() {
    Ui ui = openSettings();
    ui.tap(R.id.view_item_store);
    ui.waitTop(StoreController2.class);
    Button all = (Button) ui.view(R.id.btn_purchase_all);
    assertEquals("Buy", all.getText().toString());
    // Without approval the purchase fails: the product stays locked and the button can still be
    // tapped.
    buy(ui, R.id.btn_purchase_all); // the store refuses
    assertFalse(IAPProduct.shared().isProductAvailable(IAPProduct.PRODUCT_ALL_FEATURES));
    assertTrue(all.isClickable());

    // After approval the same purchase goes through.
    InAppBillingService.shared().approvePurchaseForTest(IAPProduct.PRODUCT_ALL_FEATURES);
    buy(ui, R.id.btn_purchase_all);
    assertTrue(IAPProduct.shared().isProductAvailable(IAPProduct.PRODUCT_ALL_FEATURES));
    // A finished purchase shows the completion text and turns the button off.
    assertEquals(ui.app.activity.getString(R.string.store_purchase_complete), all.getText().toString());
    assertFalse(all.isClickable());
    // Buying all features leaves the separate watermark button offering its own purchase.
    assertEquals("Buy", ((Button) ui.view(R.id.btn_remove_watermark)).getText().toString());
    ui.tap(R.id.btn_back);
    ui.waitTop(SettingsController.class);
  }
}
