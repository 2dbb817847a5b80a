/*
 * Receives a permission request's outcome with the requested permissions and their matching grant
 * results.
 */
package com.dorvolin.template.callback;

public interface PermissionCallback {
    void onPermissionGranted(String[] permissions, int[] grantResults);

    void onPermissionDenied(String[] permissions, int[] grantResults);
}
