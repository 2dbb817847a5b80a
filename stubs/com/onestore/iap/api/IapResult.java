// Stand-in for the ONE store IAP library (API v5): the error results it answers with.
package com.onestore.iap.api;

public enum IapResult {
    RESULT_USER_CANCELED,
    RESULT_ITEM_NOT_OWNED
}
