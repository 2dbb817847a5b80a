/*
 * Runs SDK startup by reading the channel key, channel id and game id from configuration. If all
 * three are present, it sends an init request, stores the response fields for later calls, and
 * configures the payment store type and the Google and Naver login helpers. Success and failure
 * reach the caller's InitCallback through initSuccess and initError, which also set the static
 * hasInit flag that isInit reads. A non-zero update status in the response can open an update
 * prompt whose button either downloads an APK or opens a link.
 */
package com.dalvibex.international.sdk.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.callback.InitCallback;
import com.dalvibex.international.sdk.config.ConfigUtil;
import com.dalvibex.international.sdk.config.MetaConfig;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginHelper;
import com.dalvibex.international.sdk.othersdk.navercafe.NaverCafeHelper;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.FileUtils;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.ResourceUtil;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.dalvibex.international.sdk.utils.ToastUtil;

import java.util.Arrays;
import java.util.List;

public class InitImpl {
    private static InitImpl instance;
    /**
     * Set by init before any request is made; initSuccess and initError call it without a null
     * check, so neither may run before init has been called.
     */
    private InitCallback initCallback;
    /**
     * Static, so isInit also requires that the instance exists. It stays false after any error,
     * including a configuration error raised before any request is sent.
     */
    private static boolean hasInit = false;

    private InitImpl() {
    }

    public static InitImpl getInstance() {
        if (null == instance) {
            synchronized (InitImpl.class) {
                if (null == instance) {
                    instance = new InitImpl();
                }
            }
        }
        return instance;
    }

    public void init(final Activity context, InitCallback initCallback) {
        this.initCallback = initCallback;

        // When configuration is incomplete, getChannelInfo has already reported the error through
        // initError and no request is sent.
        if (getChannelInfo()) {
            initStart(context);
        }
    }


    private void initStart(final Activity context) {
        WanRequestHelper.init(context, new HttpCallback() {
            @Override
            public void onHttpError(String msg) {
                initError(msg);
            }

            @Override
            public void onHttpSuccess(String result) {
                // The caller is notified before the response fields below are written, so code
                // inside onSuccess cannot yet read this response's token or URLs from SpUtil.
                initSuccess();

                String sdkToken = JsonUtils.getStringValue(result, "token");
                String sdkCache = JsonUtils.getStringValue(result, "sdk_cache");
                String showLtd = JsonUtils.getStringValue(result, "show_ltd");
                String payOfflineUrl = JsonUtils.getStringValue(result, "pay_offline_url");
                String facebookFriendsUrl = JsonUtils.getStringValue(result, "facebook_friends_url");

                SpUtil.setSdkCache(sdkCache);
                SpUtil.setSdkToken(sdkToken);
                SpUtil.setLogoShowMsg(showLtd);
                SpUtil.setPayOfflineUrl(payOfflineUrl);
                SpUtil.setFacebookFriendsUrl(facebookFriendsUrl);

                String updateStatus = JsonUtils.getStringValue(result, "update_status");
                // A missing value or "0" means no prompt. In showUpdateDialog, "2" makes the
                // prompt mandatory and any other value makes it optional.
                if (!TextUtils.isEmpty(updateStatus) && !"0".equals(updateStatus)) {
                    showUpdateDialog(context, updateStatus, result);
                }

                String storeType = JsonUtils.getStringValue(result, "store_type");
                LogUtil.i(storeType);
                if (!TextUtils.isEmpty(storeType)) {
                    // The store type must be numeric text, because Integer.valueOf throws on
                    // anything else inside this callback.
                    PayImpl.getInstance(context).setStoreType(Integer.valueOf(storeType));
                }

                String clientId = JsonUtils.getStringValue(result, "google_client_id");
                GoogleLoginHelper.setGoogleServerClientId(clientId);

                /**
                 *  Init Naver SDK
                 */
                String naverCafeId = JsonUtils.getStringValue(result, "naver_cafe_id");
                String naverClientId = JsonUtils.getStringValue(result, "naver_client_id");
                String naverClientSecret = JsonUtils.getStringValue(result, "naver_client_secret");
                LogUtil.i("cafe id: " + naverCafeId);
                // Naver init is skipped, with a log line, when no cafe id is sent; a non-empty id
                // must parse as an integer.
                if (TextUtils.isEmpty(naverCafeId)) {
                    LogUtil.e("naver sdk init error: cafe id is empty!");
                } else {
                    NaverCafeHelper.init(context, Integer.valueOf(naverCafeId), naverClientId, naverClientSecret);
                }
            }
        });

    }


    private void showUpdateDialog(final Activity context, String status, String result) {
        final String updateUrl = JsonUtils.getStringValue(result, "update_url");
        String updateVersions = JsonUtils.getStringValue(result, "update_versions");

        // Without a version list no one is prompted, whatever the status says.
        if (TextUtils.isEmpty(updateVersions)) {
            return;
        }

        if (isUpdate(updateVersions)) {
            final boolean isMustUpdate = "2".equals(status);
            String notice = JsonUtils.getStringValue(result, "update_notice");

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle(context.getString(ResourceUtil.getResStr("wan_tips_update")));

            builder.setMessage(notice);

            // A mandatory prompt cannot be closed by the back key or an outside touch, and it gets
            // no cancel button below.
            builder.setCancelable(!isMustUpdate);

            // Passing null keeps the button without a handler. The real listener is attached after
            // show(), because getButton returns null before the dialog is shown, and a listener
            // set on the Button itself replaces the dialog's automatic dismiss.
            builder.setPositiveButton(context.getString(ResourceUtil.getResStr("wan_tips_update")), null);

            if (!isMustUpdate) {
                builder.setNegativeButton(context.getString(ResourceUtil.getResStr("wan_tips_cancel")), null);
            }

            final AlertDialog dialog = builder.create();
            dialog.show();

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(updateUrl)) {
                        ToastUtil.showShort("download url error...");
                        return;
                    }
                    // URLs ending in ".apk" are downloaded through FileUtils; any other URL is
                    // handed to whichever app handles ACTION_VIEW for that URI.
                    if (updateUrl.endsWith(".apk")) {
                        //download
                        FileUtils.download(updateUrl);
                    } else {
                        Uri uri = Uri.parse(updateUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }
                    // A mandatory prompt stays open after the tap, so the player has no way to
                    // close it.
                    if (!isMustUpdate) {
                        dialog.dismiss();
                    }
                }
            });

        }
    }

    /**
     * versions is a semicolon-separated list of "start,end" version-code pairs, given in either
     * order. Example with app version code 32: "10,20;35,30" checks 10..20, then swaps the second
     * pair to 30..35 and returns true. With "10,20;25", the second entry has only one element, so
     * the scan stops and returns false. A non-numeric bound throws, is logged, and also yields
     * false.
     */
    private boolean isUpdate(String versions) {
        try {
            int versionCode = AppUtils.getVersionCode();
            List<String> list = Arrays.asList(versions.split(";"));
            for (String versionString : list) {
                List<String> vlist = Arrays.asList(versionString.split(","));
                if (vlist.size() == 2) {
                    int start = Integer.valueOf(vlist.get(0));
                    int end = Integer.valueOf(vlist.get(1));
                    if (start > end) {
                        int temp = start;
                        start = end;
                        end = temp;
                    }
                    //if current versionCode in the range , will update
                    if (start <= versionCode && versionCode <= end) {
                        return true;
                    }
                } else {
                    //malformed range: not update
                    return false;
                }
            }
        } catch (Exception e) {
            LogUtil.e("init update error: " + e.getMessage());
        }
        return false;
    }

    /*
     * get meta-data value
     */
    private boolean getChannelInfo() {
        String channelKey, channelId, gameId;
        // Values from MetaConfig are used whenever its JSON has loaded; otherwise all three come
        // from ConfigUtil, so the two sources are never mixed.
        if (MetaConfig.instance().getJson() != null) {
            LogUtil.i("on metaConfig file");
            channelKey = MetaConfig.instance().getString("appKey");
            gameId = MetaConfig.instance().getString("packageId");
            channelId = MetaConfig.instance().getString("channelAdId");
        } else {
            LogUtil.i("on ConfigUtil file");
            channelKey = ConfigUtil.instance().getChannelKey();
            channelId = ConfigUtil.instance().getChannelId();
            gameId =  ConfigUtil.instance().getGameId();
        }

        // Only null fails this check; empty strings pass it.
        if (channelKey == null || channelId == null || gameId ==null) {
            initError("meta-data parameter configuration error");
            return false;
        }
        /*
         * set value
         */
        SpUtil.put(SpUtil.CHANNEL_KEY, channelKey);
        SpUtil.put(SpUtil.CHANNEL_ID, channelId);
        SpUtil.put(SpUtil.GAME_ID, gameId);
        LogUtil.i("gameId :" + gameId);
        LogUtil.i("appKey :" + channelKey);
        LogUtil.i("channelId :" + channelId);
        return true;
    }


    public void initSuccess() {
        hasInit = true;
        initCallback.onSuccess();
    }

    public void initError(String error) {
        hasInit = false;
        initCallback.onError(error);
    }

    public static boolean isInit() {
        // True only after a successful init response with no later error.
        return (instance != null) && hasInit;
    }
}
