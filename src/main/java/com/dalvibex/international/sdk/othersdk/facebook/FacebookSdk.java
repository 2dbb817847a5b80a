/*
 * Bundles the Facebook SDK features the SDK uses: app-event logging for purchases and
 * registrations, login with a nickname lookup, link sharing, and a web view of friends. Login and
 * share share one lazily created CallbackManager. The host activity must forward onActivityResult
 * here, and that forwarding does nothing until login or registerShareListener has created the
 * manager. A single static ShareDialog is created on first use and kept. Event loggers read the
 * app id from the string resource facebook_app_id on each call.
 */
package com.dalvibex.international.sdk.othersdk.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.ResourceUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Currency;

import org.json.JSONObject;

/**
 * @describe facebook sdk相关的统计分享等操作
 */

public class FacebookSdk {

    /**
     * Created on demand by getCallbackManager and shared by the login and share callbacks; null
     * until first requested.
     */
    private static CallbackManager callbackManager;
    /**
     * Bound to the activity that first created it, and reused afterwards even when a later call
     * passes a different activity.
     */
    private static ShareDialog shareDialog;

    public static CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    /**
     * 获取keyhash
     *
     * @param context
     * @return
     */
    public static String getKeyHash(Activity context) {
        String key = "";
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("KeyHash:", key);
            }
        } catch (Exception e) {
            Log.e("KeyHash:", e.getMessage());
        }
        return key;
    }

    /**
     * 统计事件
     *
     * @param eventName
     * @param params
     */
    public static void eventCount(String eventName, Bundle params) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        String facebookAppId = AppUtils.getContext().getResources().getString(ResourceUtil.getResStr("facebook_app_id"));
        if (params != null) {
            if (params.containsKey("valueToSum")
                    && params.get("valueToSum") instanceof Double) {
                double value = params.getDouble("valueToSum");
                // This changes the caller's Bundle, so reusing it after the call loses valueToSum.
                params.remove("valueToSum");
                LogUtil.i("valueToSum: " + value);
                AppEventsLogger.newLogger(AppUtils.getContext(), facebookAppId).logEvent(eventName, value, params);
            } else {
                AppEventsLogger.newLogger(AppUtils.getContext(), facebookAppId).logEvent(eventName, params);
            }
        } else {
            AppEventsLogger.newLogger(AppUtils.getContext(), facebookAppId).logEvent(eventName);
        }
        LogUtil.i("facebook count event: " + eventName);
    }

    /**
     * 支付成功的统计
     *
     * @param payMoney
     * @param orderId
     * @param currency
     * @param type
     */
    public static void paySuccess(String payMoney, String orderId, String currency, String type) {
        // Currency.getInstance throws for a code that is not ISO 4217, and BigDecimal throws when
        // the cleaned price is empty. Both are caught and only logged, so no purchase is recorded.
        // Example: "¥6.00" with "CNY" logs a purchase of 6.00 CNY.
        try {
            String facebookAppId = AppUtils.getContext().getResources().getString(ResourceUtil.getResStr("facebook_app_id"));
            AppEventsLogger logger = AppEventsLogger.newLogger(AppUtils.getContext(), facebookAppId);
            payMoney = getPrice(payMoney);
            String uid = LoginImpl.getInstance().getUid();
            // The BigDecimal and Currency are first built in this log line, so bad input fails
            // here, before the parameter Bundle is filled.
            LogUtil.i("facebook count: " + uid + " " + type + " " + orderId + " " + new BigDecimal(payMoney) + " " + Currency.getInstance(currency));
            // 支付成功的参数
            Bundle parameters = new Bundle();
            parameters.putString("order_id", orderId);
            parameters.putString("uid", uid);
            parameters.putString("type", type);
            // The client clock in epoch milliseconds.
            parameters.putString("time", String.valueOf(System.currentTimeMillis()));

            logger.logPurchase(new BigDecimal(payMoney), Currency.getInstance(currency), parameters);
        } catch (Exception e) {
            LogUtil.e("facebook count error: " + e.getMessage());
        }
    }

    /**
     * 注册成功的统计
     *
     * @param uid
     */
    public static void registerSuccess(String uid) {
        // Sends the standard completed-registration event with method "Account", the uid and the
        // client time. It goes through eventCount without a valueToSum, so no value is attached.
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, "Account");
        params.putString("uid", uid);
        params.putString("time", String.valueOf(System.currentTimeMillis()));
        eventCount(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
    }

    /**
     * 登录弹框，同时获取用户信息
     *
     * @param loginCallback
     */
    public static void login(final Activity context, final FacebookLoginCallback loginCallback) {
        if (loginCallback == null) {
            LogUtil.i("Login: param loginCallback id null");
            return;
        }
        if (isLogin()) {
            String name = SpUtil.getFacebookNikeName();
            if (TextUtils.isEmpty(name)) {
                getNikeName(loginCallback);
            } else {
                loginCallback.onSuccess(AccessToken.getCurrentAccessToken().getToken(), name);
            }
        } else {
            LoginManager.getInstance().logInWithReadPermissions(context, Arrays.asList("public_profile"));
            LoginManager.getInstance().registerCallback(getCallbackManager(), new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    getNikeName(loginCallback);
                }

                @Override
                public void onCancel() {
                    loginCallback.onError("登录取消");
                }

                @Override
                public void onError(FacebookException error) {
                    loginCallback.onError("登录失败：" + error.toString());
                }
            });
        }
    }

    /**
     * Logged in means a current access token exists and has not expired.
     */
    public static boolean isLogin() {
        return AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
    }

    /**
     * Requests the user's own profile asynchronously. The name field becomes the nickname, or an
     * empty string when the response has no object. It is stored before the callback receives the
     * current token, and an empty stored name makes the next login fetch it again.
     */
    private static void getNikeName(final FacebookLoginCallback loginCallback) {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        String nikeName = "";
                        if (object != null) {
                            nikeName = object.optString("name");
                        }
                        // 存储昵称信息
                        SpUtil.setFacebookNikeName(nikeName);
                        loginCallback.onSuccess(AccessToken.getCurrentAccessToken().getToken(), nikeName);
                    }
                });
        request.executeAsync();
    }

    /**
     * 退出登录
     */
    public static void logout() {
        if (isLogin()) {
            LoginManager.getInstance().logOut();
            LogUtil.i("logout: facebook");
        }
    }

    /**
     * 分享的接口
     *
     * @param context
     * @param shareTitle
     * @param shareContentUrl
     * @see #onActivityResult(int, int, Intent) 在activity里面onActivityResult需要调用这个接口
     */
    public static void share(Activity context, String shareTitle, String shareContentUrl) {
        ShareLinkContent shareContent = new ShareLinkContent.Builder()
                // 需要分享的url链接
                .setContentUrl(Uri.parse(shareContentUrl))
                // 设置分享的主题内容
                .setQuote(shareTitle)
                // 设置分享的hashtag标签内容
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(shareTitle).build())
                .build();

        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog.show(context, shareContent);
        }
    }

    /**
     * On success, the page function facebookShareSuccess is called on the UI thread. Success,
     * cancel and error each finish the activity.
     */
    public static void registerShareListener(final Activity context, final WebView webView) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }
        shareDialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.i("onSuccess分享成功>>>>>> ");
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Produces javascript:facebookShareSuccess('') for loadUrl.
                        String js = String.format("javascript:%s('%s')",
                                "facebookShareSuccess",
                                "");
                        webView.loadUrl(js);
                    }
                });
                context.finish();
            }

            @Override
            public void onCancel() {
                Log.i("fqSdk", "分享取消");
                context.finish();

            }

            @Override
            public void onError(FacebookException error) {
                Log.i("fqSdk", "分享失败");
                context.finish();
            }
        });
    }

    /**
     * Keeps digits and dots in order, so "US$ 9.99" becomes "9.99". It returns "0" for null or
     * empty input.
     */
    private static String getPrice(String payMoney) {
        if (TextUtils.isEmpty(payMoney)) {
            return "0";
        }
        StringBuilder cleanPrice = new StringBuilder();
        char[] payMoneyChars = payMoney.toCharArray();
        char temp;
        for (int i = 0; i < payMoneyChars.length; i++) {
            temp = payMoneyChars[i];
            if ((temp >= '0' && temp <= '9') || temp == '.') {
                cleanPrice.append(temp);
            }
        }
        return cleanPrice.toString();
    }

    /**
     * The URL is Api.BASE_URL, then the stored friends path, then "&token=" with the SDK token.
     * Appending with "&" means the stored path must already hold a query string. When no path is
     * stored, nothing opens.
     */
    public static void openFacebookFriendsView(Activity context) {
        String friendsUrl = SpUtil.getFacebookFriendsUrl();
        if (TextUtils.isEmpty(friendsUrl)) {
            LogUtil.i("friendsUrl url is null...");
            return;
        }
        String url = Api.BASE_URL + friendsUrl + "&token=" + SpUtil.getSdkToken();
        WebActivity.openWebFloatView(context, url);
    }

    /**
     * 给activity使用的登录及分享结果回调转发
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager == null) {
            return;
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
