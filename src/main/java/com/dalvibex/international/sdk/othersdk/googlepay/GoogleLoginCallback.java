/*
 * Listener whose success passes an idToken string and whose error passes a message.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

public interface GoogleLoginCallback {

    void onSuccess(String idToken);

    void onError(String msg);
}
