// Stand-in for the Google Play Billing library (2.x): the PurchasesUpdatedListener callback.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
