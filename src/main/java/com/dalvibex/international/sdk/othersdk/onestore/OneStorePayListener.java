/*
 * Listener whose success passes a list of PurchaseData and whose error passes a message.
 */
package com.dalvibex.international.sdk.othersdk.onestore;

import com.onestore.iap.api.PurchaseData;

import java.util.List;

public interface OneStorePayListener {

    void onSuccess(List<PurchaseData> purchaseDatas);

    void onError(String msg);
}
