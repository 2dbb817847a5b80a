/*
 * Hosts a WebView that shows the SDK's login, payment or floating-menu web pages and lets those
 * pages trigger native actions. The static openers pack session data such as token, uid, role,
 * language and country into one JSON string and pass it through the Intent together with the URL
 * and the page type. initView reads these back, sets up the WebView's clients for the loading
 * dialog, the error page, downloads and photo uploads, and loads the URL. The page then calls
 * AndroidForJs.H5GameMutually with a method name and a JSON value. The page type and the loginJson
 * recorded by "loginSuccess" decide how back presses, cancels and closes are reported to LoginImpl
 * or PayImpl.
 */
package com.dalvibex.international.sdk.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.bean.UserInfo;
import com.dalvibex.international.sdk.config.Constants;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookLoginCallback;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginCallback;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginHelper;
import com.dalvibex.international.sdk.permission.PermissionHelper;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.FileUtils;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.PhotoUtils;
import com.dalvibex.international.sdk.utils.ResourceUtil;
import com.dalvibex.international.sdk.utils.ScreenUtils;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.dalvibex.international.sdk.utils.ToastUtil;
import com.dalvibex.international.sdk.web.WanWebChromeClient;
import com.dalvibex.international.sdk.web.WanWebViewClient;
import com.dalvibex.international.sdk.web.WebHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk content : 登录|充值|浮点
 */
public class WebActivity extends BaseActivity {

    /**
     * Intent extra keys: openWebActivity writes all three and initView reads them, so both sides
     * depend on these exact strings.
     */
    private static final String TAG_URL = "WEB_URL";//url tag
    private static final String TAG_TYPE = "WEB_TYPE";//type tag
    private static final String TAG_EXTRA = "WEB_EXTRA";//data tag

    /**
     * show float view
     * @param url
     */
    public static void openWebFloatView(Activity activity, @NonNull String url) {
        // Float pages pass no extra map; uid, role and the session fields are still added inside
        // openWebActivity.
        openWebActivity(activity,url, TYPE_FLOAT, null);
    }

    public static void openWebLoginView(Activity activity, @NonNull String url) {
        openWebActivity(activity, url, TYPE_LOGIN, null);
    }

    public static void openWebPayView(Activity activity, @NonNull String url, @NonNull PayInfo payInfo) {
        Map<String, Object> map = new HashMap<>();
        // Order details are nested under "orderInfo" in the extra JSON, next to the session fields
        // that openWebActivity adds.
        map.put("orderInfo", payInfo.getJson());

        openWebActivity(activity, url, TYPE_PAY, map);
    }

//========================= show web activity start ===========================

    /**
     *
     * @param url
     * @param webType WEB_FLOAT & WEB_LOGIN & WEB_PAY
     */
    private static void openWebActivity(Activity activity, @NonNull String url, @NonNull String webType, Map<String, Object> extraMap) {

        // An empty or null URL only shows a toast; no activity is started.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShort("sever data error...");
            return;
        }

        // Copying into a new map keeps the caller's map unchanged when the session fields are
        // added below.
        Map<String, Object> map = new HashMap<>();
        if (extraMap != null) {
            map.putAll(extraMap);
        }

        // Login pages get no uid, nickname or role; float and pay pages get all three when they
        // are available.
        if (!webType.equals(TYPE_LOGIN)) {
            map.put("uid", SpUtil.getUserId());

            // The nickname is sent only when the last third-party login was Facebook
            // (facebookLogin sets LoginImpl.isFacebook) and a nickname is stored.
            if (LoginImpl.isFacebook && !TextUtils.isEmpty(SpUtil.getFacebookNikeName())) {
                map.put("nikeName", SpUtil.getFacebookNikeName());
            }

            String roleStr = SpUtil.getRoleInfo();
            JSONObject roleJson = null;

            // A stored role string that does not parse as JSON is only logged; roleInfo is then
            // left out instead of stopping the launch.
            try {
                roleJson = new JSONObject(roleStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (roleJson != null) {
                map.put("roleInfo", roleJson);
            }
        }

        // Token, app name, logo flag, language and country are sent for every page type.
        map.put("token", SpUtil.getSdkToken());
        map.put("appName", AppUtils.getAppName());

        map.put("show_ltd", SpUtil.getLogoShow());
        map.put("language", AppUtils.getLanguage());
        map.put("country", AppUtils.getCountry());

        // The whole map becomes one JSON string; the page reads it later through the
        // "getExtraData" bridge call.
        String extraStr = JsonUtils.mapToJsonString(map);

        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(TAG_URL, url);
        intent.putExtra(TAG_TYPE, webType);
        intent.putExtra(TAG_EXTRA, extraStr);

        activity.startActivity(intent);
    }


    /**
     * Values stored under TAG_TYPE; doBack compares webType against these with equals.
     */
    public static final String TYPE_FLOAT = "WEB_FLOAT";
    public static final String TYPE_PAY = "WEB_PAY ";
    public static final String TYPE_LOGIN = "WEB_LOGIN";

    private String webType;
    private PhotoUtils photoUtils;
    private ProgressDialog progressBar;
    /**
     * Raw JSON from the page's "loginSuccess" call. When it is non-empty, doBack ignores a cancel
     * and loginClose reports a success instead of a failure.
     */
    private String loginJson;
    /**
     * Pending upload callback used by the onShowFileChooser path (a Uri array). onActivityResult
     * answers it and sets it back to null.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Pending upload callback used by the openFileChooser overloads (a single Uri). It is answered
     * and cleared the same way.
     */
    private ValueCallback<Uri> uploadMessage;
    private AndroidForJs androidForJs;
    private String extraData;
    /**
     * True while the page that started loading is on the API_BASE host; the error handlers only
     * switch to the local 404 page when it is set.
     */
    private boolean isError = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("wan_activity_common"));

        initView();
    }

    private void initView() {
        extraData = getIntent().getStringExtra(TAG_EXTRA);
        webType = getIntent().getStringExtra(TAG_TYPE);
        String url = getIntent().getStringExtra(TAG_URL);

        // A missing URL closes the activity at once, and the return leaves the WebView
        // unconfigured.
        if (TextUtils.isEmpty(url)) {//url is null
            ToastUtil.showShort("web url is null!");
            finish();
            return;
        }

        if (androidForJs == null) {
            androidForJs = new AndroidForJs();
        }

        fq_webView = findViewById(getResId("wan_webView"));
        WebHelper.init(context, fq_webView);
        fq_webView.setBackgroundColor(Color.parseColor("#00000000"));
        // Page scripts reach H5GameMutually through the name WebHelper.JsName.
        fq_webView.addJavascriptInterface(androidForJs, WebHelper.JsName);

        fq_webView.setWebViewClient(new WanWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                dialogDismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.i(url);

                String errorUrl = Constants.API_BASE.replace("https://", "")
                        .replace("http://","");

                if (url.contains(errorUrl)) {
                    isError = true;
                } else {
                    isError = false;
                }


                // The dialog is built on the first page start and reused after that. Cancelling it
                // with the back key goes through doBack, so it acts like pressing back.
                if (progressBar == null) {
                    progressBar = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
                    progressBar.setCanceledOnTouchOutside(false);
                    progressBar.setCancelable(true);
                    progressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            doBack();
                        }
                    });
                }

                dialogShow();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // On API 23 and later, the super call in the request-based overload forwards
                // main-frame errors to this method, so returning here stops the 404 page from
                // being handled twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }

                LogUtil.i(errorCode + " (api < 23) " + description);

                // Clearing the flag before loading the asset keeps a failing API page from loading
                // the 404 page again and again.
                if (isError) {
                    isError = false;
                    fq_webView.loadUrl("file:///android_asset/page/404.html");
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                LogUtil.i(error.getErrorCode() + " (api >= 23) " + error.getDescription().toString() + request.isForMainFrame());

                // Errors on subresources such as images or scripts are ignored; only main-frame
                // failures of API pages show the 404 page.
                if (isError && request.isForMainFrame()) {
                    isError = false;
                    fq_webView.loadUrl("file:///android_asset/page/404.html");
                }

                // The dialog is dismissed after any error, whether or not the error is for the
                // main frame.
                dialogDismiss();
            }
        });

        // File downloads started by the page go to FileUtils.download, and a toast is shown.
        fq_webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                ToastUtil.showShort("downloading...");
                FileUtils.download(url);
            }
        });


        fq_webView.setWebChromeClient(new WanWebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the chooser is handled, so this callback
                // must later receive a value. onActivityResult does this with a photo Uri or with
                // null.
                uploadMessageAboveL = filePathCallback;

                choosePhoto();
                return true;
            }

            // Older WebView versions call these openFileChooser overloads instead; each one stores
            // a single-Uri callback and opens the album.
            @Override
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;

                choosePhoto();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;

                choosePhoto();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;

                choosePhoto();
            }
        });

        fq_webView.loadUrl(url);
    }


    /**
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to both third-party login helpers before the photo handling below
        // runs.
        FacebookSdk.onActivityResult(requestCode, resultCode, data);
        GoogleLoginHelper.onActivityResult(requestCode, resultCode, data);

        try {
            // On success, the path reported by PhotoUtils is turned into a file Uri and given to
            // the pending callback. The Uri-array form is used first if both are set.
            if (photoUtils != null && photoUtils.isSuccess(requestCode, resultCode, data)) {
                String cropPath = photoUtils.getPhotoPath();
                Uri outputUri = Uri.fromFile(new File(cropPath));

                if (uploadMessageAboveL != null) {
                    Uri[] uriArr = new Uri[]{outputUri};
                    uploadMessageAboveL.onReceiveValue(uriArr);
                    uploadMessageAboveL = null;
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(outputUri);
                    uploadMessage = null;
                }
            }

            // On any other result, including results meant for the login helpers, pending
            // callbacks get null. This ends the upload in the page so that the chooser can be
            // opened again.
            if (photoUtils != null && !photoUtils.isSuccess(requestCode, resultCode, data)) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
        } catch (Exception e) {
            // An exception here is only logged, so a pending callback may stay set until the next
            // result.
            LogUtil.i("get photo Exception");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doBack() {
        // Float pages close without reporting anything. Login pages report the failure "cancel".
        // Pay pages report the error "cancel" to PayImpl before closing.
        if (webType.equals(TYPE_FLOAT)) {
            finish();

        } else if (webType.equals(TYPE_LOGIN)) {
            // login page stays open once the page has reported a login
            if (!TextUtils.isEmpty(loginJson)) {
                return;
            }
            LoginImpl.getInstance().loginFailed("cancel");

            finish();
        } else if (webType.equals(TYPE_PAY)) {
            PayImpl.getInstance(context).payError("cancel");
            finish();
        }
    }

    private void choosePhoto() {
        if (photoUtils == null) {
            // PhotoUtils is created only when the page first asks for a file, and then reused.
            photoUtils = PhotoUtils.getInstance(context);
        }

        photoUtils.openAlbum();
    }

    /**
     *按手机返回键
     */
    @Override
    public void onBackPressed() {
        // super is never called, so the back key always goes through doBack. This way login and
        // pay callers always receive a cancel result.
        doBack();
    }

    /**
     * dismiss dialog
     */
    private void dialogDismiss() {
        // The dialog is only touched while the activity is alive and not finishing; otherwise
        // dismissing it could fail once the window is gone.
        if (context != null && !context.isDestroyed() && !context.isFinishing()) {
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
        }
    }

    private void dialogShow() {
        // The same lifecycle check as dialogDismiss; the dialog is shown only if it exists and is
        // not already showing.
        if (context != null && !context.isDestroyed() && !context.isFinishing()) {
            if (progressBar != null && !progressBar.isShowing()) {
                progressBar.show();
            }
        }
    }

//===================================================== WebActivity other content ===============================

    /**
     * 处理与Js的交互
     */
    public class AndroidForJs {

        /**
         * Entry point for page scripts; value is usually a JSON string read with
         * JsonUtils.getStringValue. Cases that close the activity mostly post finish through
         * runOnUiThread. Method names that are not listed are ignored.
         */
        @JavascriptInterface
        public void H5GameMutually(String method, String value) {

            switch (method) {
                case "screenshot":
                    screenshot(value);
                    break;

                case "loginSuccess":
                    // This only records the JSON. LoginImpl is told about the success later, when
                    // loginClose runs as the page closes.
                    loginJson = value;
                    break;

                case "copy":
                    String copyData = JsonUtils.getStringValue(value, "content");
                    LogUtil.i(copyData);
                    copy(copyData);
                    break;

                case "closeLoginWindow":
                    // If a login JSON was recorded, it is reported as a success; otherwise the
                    // failure message "h5 error.." is sent. The window closes in both cases.
                    loginClose("h5 error..");
                    break;

                case "closeFloatWindow":
                // Float and pay windows close without a result being reported here.
                case "closePayWindow":
                    closeWebView();
                    break;

                case "switchUser":
                    logout();
                    break;

                case "googleLogin":
                    // googleLogin and facebookLogin send the "type" value back unchanged in their
                    // result JSON, so the page can tell its requests apart.
                    String googleType = JsonUtils.getStringValue(value, "type");
                    googleLogin(googleType);
                    break;

                case "facebookLogin":
                    String facebookType = JsonUtils.getStringValue(value, "type");
                    facebookLogin(facebookType);
                    break;

                case "otherSdkLoginError":
                    // Signs out of both third-party SDKs, whichever one was used.
                    FacebookSdk.logout();
                    GoogleLoginHelper.signOut();
                    break;

                case "googlePay":
                    String productId = JsonUtils.getStringValue(value, "productId");
                    String developerPayload = JsonUtils.getStringValue(value, "orderId");
                    break;

                case "paySuccess":
                    LogUtil.i("web paySuccess...");
                    // The purchase is counted only when an amount is present. This case does not
                    // notify PayImpl or close the page.
                    String amount = JsonUtils.getStringValue(value, "amount");
                    String orderId = JsonUtils.getStringValue(value, "orderId");
                    String currencyCode = JsonUtils.getStringValue(value, "currencyCode");

                    if (!TextUtils.isEmpty(amount)) {
                        EventCountUtil.paySuccess(amount, currencyCode, orderId, "web");
                        LogUtil.i("counted :" + orderId + "  currencyCode:" + currencyCode + "  amount：" + amount);
                    } else {
                        LogUtil.i("web paySuccess: amount is null");
                    }
                    break;

                case "getExtraData":
                    // Sends the page the JSON string built by openWebActivity.
                    callJsMethod("getExtraData", extraData);
                    break;

                case "closeErrorPage":
                    // Clearing the flag means an error callback arriving while the activity closes
                    // will not load the 404 page.
                    isError = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    break;


                case "facebookShare":
                    String msg = JsonUtils.getStringValue(value, "msg");
                    String url = JsonUtils.getStringValue(value, "url");
                    FacebookShareActivity.openFacebookShareView(context, fq_webView, msg, url);
                    break;

                case "showChooseLogin":
                    // These cases only record analytics events; the login is still carried out by
                    // the page.
                    EventCountUtil.openLoginPage();
                    break;
                case "chooseLogin":
                    String type = JsonUtils.getStringValue(value, "type");
                    LogUtil.i("********* login choose type : " + type + " *********");

                    if ("quick".equals(type)) {
                        EventCountUtil.fastLoginClick();
                    } else if ("account".equals(type)) {
                        EventCountUtil.accountLoginClick();
                    } else if ("facebook".equals(type)) {
                        EventCountUtil.fBLoginClick();
                    }
                    break;

                case "tokenInvaild":
                    // Marks the SDK token as invalid and closes the page; no login failure is
                    // reported.
                    LoginImpl.getInstance().setTokenInVail();
                    finish();
                    break;

            }
        }


        private void screenshot(String value) {
            // With the storage permission, the screenshot is saved. Without it, both branches
            // request the permission with request code 1, and the toast is shown only when no
            // rationale is needed. The screenshot is not taken on this call.
            if (PermissionHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Bitmap bitmap = ScreenUtils.screenShot(context, false);
                FileUtils.saveImage(bitmap);

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//need to show permission request info
                PermissionHelper.requestPermission(context, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                ToastUtil.showShort(context.getString(ResourceUtil.getResStr("wan_toast_permission_storage")));
                PermissionHelper.requestPermission(context, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        /**
         * Reads the login JSON stored by the page. Registration and per-type analytics run only
         * when isNewUser is "1". A new user without loginType returns early, before the uid is
         * saved and before LoginImpl is told.
         */
        private void loginSuccess(String value) {
            String isNewUser = JsonUtils.getStringValue(value, "isNewUser");
            String uid = JsonUtils.getStringValue(value, "uid");
            String timeStamp = JsonUtils.getStringValue(value, "timestamp");
            String sign = JsonUtils.getStringValue(value, "sign");
            String isShowFloat = JsonUtils.getStringValue(value, "isShowFloat");
            String loginType = JsonUtils.getStringValue(value, "loginType");
            LogUtil.i("isNewUser:" + isNewUser + " \nuid:" + uid + " \ntimeStamp:" + timeStamp
                    + " \nisShowFloat:" + isShowFloat + " \nloginType:" + loginType);

            if ("1".equals(isNewUser)) {
                EventCountUtil.registerSuccess(uid);

                if (TextUtils.isEmpty(loginType)) {
                    LogUtil.e("no login type...");
                    return;
                }

                LogUtil.i("********* login type : " + loginType + " *********");

                if ("quick".equals(loginType)) {
                    EventCountUtil.fastLoginSuccess();
                } else if ("account".equals(loginType)) {
                    EventCountUtil.accountLoginSuccess();
                } else if ("facebook".equals(loginType)) {
                    EventCountUtil.fBLoginSuccess();
                } else if ("google".equals(loginType)) {
                    EventCountUtil.googleLoginSuccess();
                }
            }

            // The stored uid is what openWebActivity later sends to float and pay pages.
            SpUtil.setUserId(uid);

            UserInfo userInfo = new UserInfo();
            userInfo.setSign(sign);
            userInfo.setTimeStamp(timeStamp);
            userInfo.setUid(uid);

            // Only the exact string "1" shows the float view; a missing value hides it.
            boolean isShow = "1".equals(isShowFloat);

            LoginImpl.getInstance().loginSuccess(userInfo, isShow);
        }

        public void loginClose(String msg) {
            // Called for "closeLoginWindow". A recorded login wins over the failure message passed
            // in.
            if (!TextUtils.isEmpty(loginJson)) {
                loginSuccess(loginJson);
            } else {
                LoginImpl.getInstance().loginFailed(msg);
            }

            closeWebView();
        }

        private void closeWebView() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        private void logout() {
            LoginImpl.getInstance().logoutSuccess();
        }
    }

    private void facebookLogin(String type) {
        // The map already holds the page's type. Each callback adds result 1 with userToken (plus
        // nikeName when present), or result 0 on error, then sends the JSON to
        // facebookLoginResult. isFacebook is set so that later float and pay pages include the
        // stored nickname.
        final Map<String, Object> map = new HashMap<>(20);
        map.put("type", type);

        FacebookSdk.login(this, new FacebookLoginCallback() {
            @Override
            public void onError(String msg) {
                map.put("result", 0);
                String json = JsonUtils.mapToJsonString(map);
                callJsMethod("facebookLoginResult", json);
            }

            @Override
            public void onSuccess(String accessToken, String nikeName) {
                map.put("userToken", accessToken);
                map.put("result", 1);

                if (!TextUtils.isEmpty(nikeName)) {
                    map.put("nikeName", nikeName);
                }

                String json = JsonUtils.mapToJsonString(map);

                LoginImpl.isFacebook = true;
                LogUtil.i("facebook login success====");
                callJsMethod("facebookLoginResult", json);
            }
        });
    }

    private void googleLogin(String type) {
        // Works like facebookLogin but sends its JSON to googleLoginResult. On success it sets
        // isFacebook to false, so openWebActivity stops adding the Facebook nickname.
        final Map<String, Object> map = new HashMap<>(20);
        map.put("type", type);

        GoogleLoginHelper.googleLogin(context, new GoogleLoginCallback() {
            @Override
            public void onError(String msg) {
                map.put("result", 0);
                String json = JsonUtils.mapToJsonString(map);
                callJsMethod("googleLoginResult", json);
            }

            @Override
            public void onSuccess(String userToken) {
                map.put("userToken", userToken);
                map.put("result", 1);

                String json = JsonUtils.mapToJsonString(map);

                LoginImpl.isFacebook = false;
                LogUtil.i("google login success====");
                callJsMethod("googleLoginResult", json);
            }
        });
    }
}
