/*
 * Listener whose success passes a list of PurchaseData and whose error passes a message.
 */
package com.dalvibex.international.sdk.othersdk.onestore;

import com.onestore.iap.api.PurchaseData;

import java.util.List;

public interface OneStoreCheckListener {

    void onSuccess(List<PurchaseData> purchases);

    void onError(String msg);
}
