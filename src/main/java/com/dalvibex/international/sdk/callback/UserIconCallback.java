/*
 * Listener that receives a data string on success or a message string on error.
 */
package com.dalvibex.international.sdk.callback;

public interface UserIconCallback {

    void onSuccess(String data);

    void onError(String msg);
}
