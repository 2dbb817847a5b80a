/*
 * Starts the purchase query once the billing connection is up. If the connection fails, it reports
 * the error only when a query listener was given.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

class QueryConnectCallback implements GoogleBillingResultListener<Boolean>{
    final GooglePayUtils payUtils;
    final boolean hasListener;
    final GoogleQueryListener queryListener;

    QueryConnectCallback(GooglePayUtils payUtils, boolean hasListener, GoogleQueryListener queryListener) {
        this.payUtils = payUtils;
        this.hasListener = hasListener;
        this.queryListener = queryListener;
    }

    @Override
    public void success(Boolean result) {
        // QueryResultCallback reads payUtils and the listener back through this object.
        payUtils.billingManager.queryPurchases(new QueryResultCallback(this));
    }

    @Override
    public void error(int code, String errorMsg) {
        if (hasListener) {
            queryListener.onError(errorMsg);
        }
    }
}
