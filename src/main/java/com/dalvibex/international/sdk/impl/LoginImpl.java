/*
 * Manages the player's login session through a singleton. login makes sure an SDK token exists,
 * fetching one first when SpUtil has none, and then opens the web login page with that token. The
 * web flow reports back through loginSuccess or loginFailed, which update the stored uid and
 * hasLogin, notify the caller's UserCallback, and on success may show a floating icon and start
 * the payment timer. Logout stops that timer, clears session state, removes the float view and
 * signs out of the Facebook, Google and OneStore helpers before notifying the caller.
 */
package com.dalvibex.international.sdk.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.dalvibex.international.sdk.bean.FloatInfo;
import com.dalvibex.international.sdk.bean.UserInfo;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.callback.UserCallback;
import com.dalvibex.international.sdk.floatview.FloatImageDownload;
import com.dalvibex.international.sdk.floatview.FloatManager;
import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginHelper;
import com.dalvibex.international.sdk.othersdk.onestore.OneStorePayHelper;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

public class LoginImpl {
    public boolean hasLogin = false;
    /**
     * Blocks overlapping login attempts; it is cleared when the token request ends or when the web
     * page is opened.
     */
    private boolean isLoading = false;

    private String uid;
    private UserCallback loginCallback;

    private Activity context;
    private ProgressDialog dialog;

    private LoginImpl() {

    }

    @SuppressLint("StaticFieldLeak")
    private static LoginImpl instance;

    public static boolean isFacebook = false;

    public static LoginImpl getInstance() {
        if (null == instance) {
            synchronized (LoginImpl.class) {
                if (null == instance) {
                    instance = new LoginImpl();
                }
            }
        }
        return instance;
    }

    public void clearCache() {
        // The next getInstance call builds a fresh object, dropping uid, flags, callback, context
        // and dialog.
        instance = null;
    }

    public String getUid() {
        // "-1" stands for no logged-in user, both before login and after logout.
        return TextUtils.isEmpty(uid) ? "-1" : uid;
    }

    public void login(final Activity context, UserCallback loginCallback) {
        // Stored before the busy check, so a repeated call while loading still replaces the
        // context and callback that the pending flow reports to.
        this.context = context;
        this.loginCallback = loginCallback;

        if (isLoading) {
            LogUtil.i("is loading return");
            return;
        }
        isFacebook = false;
        isLoading = true;
        // A token saved by init or by an earlier token request is reused; only an empty one
        // triggers a network fetch.
        if (TextUtils.isEmpty(SpUtil.getSdkToken())) {
            LogUtil.i("login getToken");
            getToken();
        } else {
            LogUtil.i("login");
            startLogin();
        }
    }

    private void getToken() {
        WanRequestHelper.getToken(context, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                // One progress dialog is created per instance and reused afterwards, always tied
                // to the context that was current when it was first shown.
                if (dialog == null) {
                    dialog = new ProgressDialog(context);
                    dialog.setCancelable(false);
                }
                dialog.show();
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                isLoading = false;
                if (dialog!=null) dialog.dismiss();
            }

            @Override
            public void onHttpError(String msg) {
                loginFailed("get token failed :" + msg);
            }

            @Override
            public void onHttpSuccess(String result) {
                SpUtil.setSdkToken(JsonUtils.getStringValue(result, "token"));
                startLogin();
            }
        });
    }


    private void startLogin() {
        isLoading = false;
        String token = SpUtil.getSdkToken();
        LogUtil.i("token:" + (TextUtils.isEmpty(token) ? "empty" : "***"));
        // The token is appended as plain text to Api.URL_SDK_HOME to form the page address.
        String url = Api.URL_SDK_HOME + token;
        WebActivity.openWebLoginView(context, url);
    }

    public void loginSuccess(UserInfo userInfo, boolean showFloat) {
        uid = userInfo.getUid();
        hasLogin = true;

        // Called without a null check, unlike loginFailed, so login must have been called on this
        // instance first.
        loginCallback.onLoginSuccess(userInfo);

        if (showFloat) {
            getFloatData();
        }

        // The payment key is reset on each successful login, before the payment timer starts.
        SpUtil.setPayKey("");
        PayImpl.getInstance(context).startTimerTask();
    }


    public void loginFailed(String errorMsg) {
        hasLogin = false;
        if (loginCallback != null) {
            loginCallback.onLoginError(errorMsg);
        }
    }


    public void logoutSuccess() {
        uid = null;
        hasLogin = false;

        FloatManager.removeLogoFloatView();

        FacebookSdk.logout();
        GoogleLoginHelper.signOut();
        OneStorePayHelper.disConnect();

        if (loginCallback != null) {
            loginCallback.onLogout();
        }
    }

    public void logout() {
        // Uses the context from the last login call, which is still null if login never ran on
        // this instance.
        PayImpl.getInstance(context).destroyTimerTask();
        logoutSuccess();
    }

    private void getFloatData() {
        WanRequestHelper.getFloatIcon(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(String result) {
                final FloatInfo floatInfo = new FloatInfo(result);
                // The float is shown only when the server enables it. The view is built after all
                // images finish downloading, and it is posted through runOnUiThread so it is
                // created on the UI thread.
                if(floatInfo.isShowFloat()){
                    FloatImageDownload.OnDownLoadFinishBack finishBack = new FloatImageDownload.OnDownLoadFinishBack() {
                        @Override
                        public void onFinish() {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FloatManager.createLogoFloatView(context, floatInfo);
                                }
                            });
                        }
                    };

                    new FloatImageDownload(floatInfo.getAllImgList(),finishBack);
                }
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.e("get float icon error :" + msg);
            }
        });
    }

    public void setTokenInVail() {
        // Clearing the token makes the next login fetch a new one through getToken before opening
        // the web page.
        SpUtil.setSdkToken(null);
        logout();
    }


}
