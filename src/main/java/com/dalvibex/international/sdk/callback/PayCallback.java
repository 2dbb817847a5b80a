/*
 * Listener with a no-argument success and an error that carries a message.
 */
package com.dalvibex.international.sdk.callback;

public interface PayCallback {

    void onSuccess();

    void onError(String msg);
}
