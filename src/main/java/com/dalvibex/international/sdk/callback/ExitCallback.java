/*
 * Listener with a single onSuccess method that takes no arguments and returns nothing.
 */
package com.dalvibex.international.sdk.callback;

public interface ExitCallback {

    void onSuccess();
}
