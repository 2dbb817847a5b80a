// Stand-in for the Google Play Billing library (2.x): the ConsumeResponseListener callback.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
