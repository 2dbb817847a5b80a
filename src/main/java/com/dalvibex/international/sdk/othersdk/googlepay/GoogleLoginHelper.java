/*
 * Runs Google sign-in through static state shared by all callers. setGoogleServerClientId must run
 * before googleLogin, because googleLogin requests an ID token for that client ID and quits
 * without it. googleLogin saves the callback, builds a sign-in client and starts the sign-in
 * activity. The host activity must pass its results to onActivityResult, which matches the request
 * code, resolves the account and hands its ID token to the saved callback. signOut and
 * revokeAccess need the client created by googleLogin, which destroy clears.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dalvibex.international.sdk.utils.LogUtil;

/**
 * Google登录
 *
 */
public class GoogleLoginHelper {

    /**
     * The request code passed to startActivityForResult; onActivityResult ignores results carrying
     * any other code.
     */
    private static final int RC_GET_AUTH_CODE = 9999;

    private static String GOOGLE_SERVER_CLIENT_ID;

    private static GoogleSignInClient googleSignInClient;
    private static GoogleLoginCallback googleLoginCallback;

    public static void destroy() {
        googleSignInClient = null;
    }

    public static String getGoogleServerClientId() {
        return GOOGLE_SERVER_CLIENT_ID;
    }

    /**
     * Google登录
     */
    public static void googleLogin(Activity context, GoogleLoginCallback googleLoginCallback) {
        if (context == null) {
            LogUtil.e("google login failed. context is null:");
            return;
        }

        LogUtil.i("google login context: " + context.getPackageName());

        // With no client ID set, login stops before the callback is stored, so the caller gets no
        // callback at all.
        if (TextUtils.isEmpty(GOOGLE_SERVER_CLIENT_ID)) {
            LogUtil.e("google login failed. client ID is null");
            return;
        }

        // Each login replaces the stored callback, so only the latest caller hears the result.
        GoogleLoginHelper.googleLoginCallback = googleLoginCallback;
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(GOOGLE_SERVER_CLIENT_ID)
                .build();
        googleSignInClient = GoogleSignIn.getClient(context, googleSignInOptions);
        Intent signInIntent = googleSignInClient.getSignInIntent();

        context.startActivityForResult(signInIntent, RC_GET_AUTH_CODE);
    }

    private static void loginFailed(String errorMessage) {
        if (googleLoginCallback != null) {
            LogUtil.i("google login error: " + errorMessage);
            googleLoginCallback.onError(errorMessage);
        }
    }

    private static void loginSuccess(GoogleSignInAccount account) {
        if (account == null) {
            loginFailed("account is null");
            return;
        }
        // Without a stored callback, success is not logged, but onActivityResult still returns the
        // account.
        if (googleLoginCallback != null) {
            LogUtil.i("google login success: " + account.getId());
            googleLoginCallback.onSuccess(account.getIdToken());
        }
    }

    public static GoogleSignInAccount  onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_GET_AUTH_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in did not succeed; that exception is
                // routed to loginFailed and null is returned.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                loginSuccess(account);
                return account;
            } catch (ApiException e) {
                LogUtil.e("Sign-in failed" + e);
                loginFailed("Sign-in failed" + e);
                return null;
            }
        }
        return null;
    }

    public static void setGoogleServerClientId(String clientId) {
        GOOGLE_SERVER_CLIENT_ID = clientId;
    }

    /**
     * Google登录退出
     */
    public static void signOut() {
        // Sign-out needs a client from googleLogin; before any login or after destroy it only
        // logs.
        if (googleSignInClient == null) {
            LogUtil.e("google Sign-out failed. signInClient is null");
            return;
        }
        googleSignInClient.signOut();
    }

    public void revokeAccess(OnCompleteListener<Void> listener) {
        if (googleSignInClient == null) {
            LogUtil.e("google revokeAccess failed. signInClient is null");
            return;
        }

        // The listener is attached only when a client exists; otherwise it is never called.
        googleSignInClient.revokeAccess().addOnCompleteListener(listener);
    }
}
