// Stand-in for the ONE store IAP library (API v5): the client; it connects, lists only purchases that tests put in heldPurchases, and answers a launched purchase only from the activity result (paid only when a test puts a purchase in its extras).
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PurchaseClient {
    public static final List<PurchaseData> heldPurchases = new CopyOnWriteArrayList<>();
    public static final String ACTION_PURCHASE = "com.onestore.iap.api.PURCHASE";
    public static final String EXTRA_PURCHASE_DATA = "purchaseData";
    public static final String EXTRA_PURCHASE_SIGNATURE = "purchaseSignature";

    private PurchaseFlowListener purchaseFlowListener;

    public PurchaseClient(Context context, String base64PublicKey) {
    }

    public void connect(ServiceConnectionListener listener) {
        // Reports the connection at once on the calling thread, while the library first binds to
        // the ONE store service.
        listener.onConnected();
    }

    public void terminate() {
    }

    public void isBillingSupportedAsync(int apiVersion, BillingSupportedListener listener) {
        // Always reports support, where the library asks the store.
        listener.onSuccess();
    }

    public void queryPurchasesAsync(int apiVersion, String productType, QueryPurchaseListener listener) {
        // Lists every held purchase whatever the product type, while the library queries the store
        // for that type.
        listener.onSuccess(new ArrayList<>(heldPurchases), productType);
    }

    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
                                        String productName, String productType, String developerPayload,
                                        String gameUserId, boolean promotionApplicable, PurchaseFlowListener listener) {
        purchaseFlowListener = listener;
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("productId", productId)
                .putExtra("developerPayload", developerPayload), requestCode);
    }

    public boolean handlePurchaseData(Intent data) {
        PurchaseFlowListener listener = purchaseFlowListener;
        purchaseFlowListener = null;
        if (listener == null) {
            return false;
        }
        String json = data == null ? null : data.getStringExtra(EXTRA_PURCHASE_DATA);
        if (json == null) {
            listener.onError(IapResult.RESULT_USER_CANCELED);
            return false;
        }
        PurchaseData purchaseData;
        try {
            // The signature is kept but never checked against the public key, unlike the library,
            // which reports a bad signature as a security error.
            purchaseData = new PurchaseData(json, data.getStringExtra(EXTRA_PURCHASE_SIGNATURE));
        } catch (JSONException e) {
            listener.onErrorSecurityException();
            return false;
        }
        heldPurchases.add(purchaseData);
        listener.onSuccess(purchaseData);
        return true;
    }

    public void consumeAsync(int apiVersion, PurchaseData purchaseData, ConsumeListener listener) {
        if (heldPurchases.remove(purchaseData)) {
            listener.onSuccess(purchaseData);
        } else {
            listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
        }
    }

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface PurchaseFlowListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ConsumeListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener {
        void onSuccess();

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface QueryPurchaseListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }
}
