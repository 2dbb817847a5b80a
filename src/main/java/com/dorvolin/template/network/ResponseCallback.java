/*
 * Receives the raw reply text, empty when every attempt failed.
 */
package com.dorvolin.template.network;

public interface ResponseCallback {
    void onResponse(String response);
}
