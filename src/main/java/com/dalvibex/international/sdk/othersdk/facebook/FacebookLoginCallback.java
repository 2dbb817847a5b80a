/*
 * Login listener: success passes accessToken and nikeName strings, and error passes a message.
 */
package com.dalvibex.international.sdk.othersdk.facebook;

public interface FacebookLoginCallback {

    void onSuccess(String accessToken, String nikeName);

    void onError(String msg);
}
