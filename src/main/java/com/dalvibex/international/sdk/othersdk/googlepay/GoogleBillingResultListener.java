/*
 * Generic listener: success carries a result of type T, and error carries an int code and a
 * message.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

public interface GoogleBillingResultListener<T> {

    void success(T result);

    void error(int code, String errorMsg);
}
