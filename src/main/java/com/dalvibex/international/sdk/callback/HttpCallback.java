/*
 * Request listener whose start and end hooks default to no-ops, while every subclass must
 * implement success and error.
 */
package com.dalvibex.international.sdk.callback;

public abstract class HttpCallback {

    public void onHttpStart() {
    }

    public void onHttpEnd() {
    }

    public abstract void onHttpSuccess(String data);

    public abstract void onHttpError(String msg);
}
