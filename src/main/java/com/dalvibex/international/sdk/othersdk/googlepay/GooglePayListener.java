/*
 * Listener whose success passes one billing-library Purchase and whose error passes a message.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import com.android.billingclient.api.Purchase;

public interface GooglePayListener {

    void onSuccess(Purchase purchase);

    void onError(String msg);
}
