/*
 * Generic listener: success carries data of type T, and error carries a message.
 */
package com.dalvibex.international.sdk.othersdk.onestore;

public interface OneStoreConsumeListener<T> {

    void onSuccess(T data);

    void onError(String msg);
}
