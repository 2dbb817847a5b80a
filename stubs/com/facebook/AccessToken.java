// Stand-in for the Facebook SDK: the current login token, with the user name handed back with the login.
package com.facebook;

public class AccessToken {
    private static volatile AccessToken currentAccessToken;

    private final String token;
    final String userName;

    public AccessToken(String token, String userName) {
        this.token = token;
        this.userName = userName;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return false;
    }
}
