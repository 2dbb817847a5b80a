/*
 * Query listener with three outcomes: purchases split into acknowledged and unacknowledged lists,
 * an error message, or no purchase at all.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface GoogleQueryListener {

    void onSuccess(List<Purchase> acknowledgedPurchases, List<Purchase> unacknowledgedPurchases);

    void onError(String msg);

    void onNoPurchase();
}
