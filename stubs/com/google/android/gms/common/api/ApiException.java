// Stand-in for the Google Sign-In (Play services) library: the failure of a call.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
