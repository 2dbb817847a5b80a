/*
 * Listener with a no-argument success and an error that carries a message.
 */
package com.dalvibex.international.sdk.othersdk.onestore;

public interface OneStoreTakenListener {

    void onSuccess();

    void onError(String msg);
}
