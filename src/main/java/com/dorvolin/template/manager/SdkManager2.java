/*
 * Drives the SDK's server calls from one lazily created singleton. Each public method builds a
 * BaseRequest subclass, wraps it in an HttpRequest whose reply handler parses the text into a
 * response type, and executes it with retry turned off. State between calls lives in
 * PreferenceStore, not in this object. Login stores the user id that pay, enterGame, levelUp,
 * createRole and roleOnline read back. Init triggers checkActivation, which reads and updates the
 * stored activation count and IMEI flag. Init, pay and login report back through the PayCallback2
 * they are given.
 */
package com.dorvolin.template.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.dorvolin.template.callback.PayCallback2;
import com.dorvolin.template.network.HttpRequest;
import com.dorvolin.template.network.ResponseCallback;
import com.dorvolin.template.request.ActiveRequest;
import com.dorvolin.template.request.CreateRoleRequest;
import com.dorvolin.template.request.EnterGameRequest;
import com.dorvolin.template.request.InitRequest;
import com.dorvolin.template.request.LoginRequest;
import com.dorvolin.template.request.PayOrderRequest;
import com.dorvolin.template.request.RoleLevelUpRequest;
import com.dorvolin.template.request.RoleOnlineRequest;
import com.dorvolin.template.response.AuthResponse;
import com.dorvolin.template.response.BaseResponse;
import com.dorvolin.template.response.BlankResponse;
import com.dorvolin.template.response.NullResponse;
import com.dorvolin.template.response.OrderResponse;
import com.dorvolin.template.response.VoidResponse;
import com.dorvolin.template.utils.DeviceUtils2;
import com.dorvolin.template.utils.FileLogger;
import com.dorvolin.template.utils.HashUtils;
import com.dorvolin.template.utils.PreferenceStore;

import java.util.TreeMap;

public class SdkManager2 {
    /**
     * Created lazily by getInstance; the object keeps no other fields.
     */
    private static SdkManager2 instance;
    private SdkManager2() {

    }

    public static SdkManager2 getInstance() {
        if (null == instance) {
            synchronized (SdkManager2.class) {
                if (null == instance) {
                    instance = new SdkManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the activation report; the stored activation count rises only when the reply reports
     * success, so a failed attempt leaves the count unchanged and checkActivation tries again on a
     * later init.
     */
    private void activate(final Activity activity) {
        ActiveRequest request = new ActiveRequest(activity);
        HttpRequest httpRequest = new HttpRequest(activity, request, new ResponseCallback() {
            @Override
            public void onResponse(String result) {
                BaseResponse response = new BlankResponse(result);
                if (response.isRet()) {
                    PreferenceStore.setActiveCount(activity, PreferenceStore.getActiveCount(activity) + 1);
                    // The IMEI flag is recomputed from the device when the reply arrives, and that
                    // value decides whether checkActivation keeps re-sending activation.
                    PreferenceStore.setHasImei(activity, !TextUtils.isEmpty(DeviceUtils2.getImei(activity)));
                } else {
                    FileLogger.error("initRequest error :" + response.getMsg());
                }
            }
        });

        // Runs quietly, with no retry and no error display.
        httpRequest.setRetry(false).setShowError(false).execute();
    }

    public void pay(final Activity activity, int money, String serverId, String goodsId, String goodsName, String roleId, String roleName, int roleLevel, String cpTradeNo, String extInfo, final PayCallback2 callback) {
        // The user id comes from PreferenceStore, where login saves it on success; before any
        // login it is whatever PreferenceStore returns.
        int userId = PreferenceStore.getUserId(activity);
        // Currency is fixed to "USD" here, and PayOrderRequest passes it through as the currency
        // parameter.
        PayOrderRequest request = new PayOrderRequest(activity, userId, money, "USD", serverId, goodsId, goodsName, roleId, roleName, roleLevel, cpTradeNo, extInfo);
        HttpRequest httpRequest = new HttpRequest(activity, request, new ResponseCallback() {
            @Override
            public void onResponse(String result) {
                BaseResponse response = new OrderResponse(result);
                if (response.isRet()) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getCode(), response.getMsg());
                    }
                }
            }
        });

        // Unlike the reporting calls, pay leaves error display at HttpRequest's default, as login
        // does.
        httpRequest.setRetry(false).execute();
    }

    /**
     * On a successful init reply, runs the activation check first and then reports success with a
     * null response; on failure it passes the server code and message on.
     */
    public void init(final Activity activity, final PayCallback2 callback) {
        HashUtils.init(activity);
        InitRequest request = new InitRequest(activity);
        HttpRequest httpRequest = new HttpRequest(activity, request, new ResponseCallback() {
            @Override
            public void onResponse(String result) {
                BaseResponse response = new VoidResponse(result);
                if (response.isRet()) {
                    checkActivation(activity, callback);
                    if (callback != null) {
                        // Success carries no response object, so a listener's onSuccess must
                        // accept null.
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getCode(), response.getMsg());
                        FileLogger.error("initRequest error :" + response.getMsg());
                    }
                }
            }
        });

        httpRequest.setRetry(false).setShowError(false).execute();
    }

    /**
     * Reports entering a server for the stored user; retries and error display are off, and the
     * reply is only parsed into a NullResponse.
     */
    public void enterGame(Activity activity, String serverId, final PayCallback2 callback) {
        int userId = PreferenceStore.getUserId(activity);
        EnterGameRequest request = new EnterGameRequest(activity, userId, serverId);

        HttpRequest httpRequest = new HttpRequest(activity, request, new ResponseCallback() {
            @Override
            public void onResponse(String result) {
                new NullResponse(result);
            }
        });

        httpRequest.setRetry(false).setShowError(false).execute();
    }

    /**
     * Reports a role's new level using the same quiet, no-retry pattern as enterGame.
     */
    public void levelUp(Activity activity, String serverId, String roleId, int level, final PayCallback2 callback) {
        int userId = PreferenceStore.getUserId(activity);
        RoleLevelUpRequest request = new RoleLevelUpRequest(activity, userId, roleId, serverId, level);

        HttpRequest httpRequest = new HttpRequest(activity, request, new ResponseCallback() {
            @Override
            public void onResponse(String result) {
                new NullResponse(result);
            }
        });

        httpRequest.setRetry(false).setShowError(false).execute();
    }

    /**
     * Reports role creation for the stored user and the given server, again quietly and without
     * retry.
     */
    public void createRole(Activity activity, String serverId, String roleId, final PayCallback2 callback) {
        int userId = PreferenceStore.getUserId(activity);
        CreateRoleRequest request = new CreateRoleRequest(activity, userId, roleId, serverId);

        HttpRequest httpRequest = new HttpRequest(activity, request, new ResponseCallback() {
            @Override
            public void onResponse(String result) {
                new NullResponse(result);
            }
        });

        httpRequest.setRetry(false).setShowError(false).execute();
    }

    public void login(final Activity activity, TreeMap<String, Object> params, final PayCallback2 callback) {
        // The caller's map travels as channel info, and BaseRequest turns it into a JSON string
        // under channel_info.
        LoginRequest request = new LoginRequest(activity, params);

        HttpRequest httpRequest = new HttpRequest(activity, request, new ResponseCallback() {
            @Override
            public void onResponse(String result) {
                AuthResponse response = new AuthResponse(result);
                if (response.isRet()) {
                    // Saving the user id here is what lets pay and the role reports send the right
                    // user.
                    PreferenceStore.setUserId(activity, response.getUserId());

                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getCode(), response.getMsg());
                    }
                }
            }
        });

        httpRequest.setRetry(false).execute();
    }

    /**
     * Decides whether to send an activation report. Trace with no IMEI: the first init finds count
     * 0, sends nothing, and stores count 1 with the flag false. The next init sees 1 ≤ 2 and
     * activates, and a success makes the count 2. The one after does the same, raising it to 3,
     * and from then on nothing is sent. With an IMEI present, the first init activates, and a
     * successful reply stores the flag true, which ends further reports.
     */
    public void checkActivation(Activity activity, PayCallback2 callback) {
        int activeCount = PreferenceStore.getActiveCount(activity);
        // A count of 0 means no activation has been recorded yet.
        if (activeCount == 0) {
            //未激活过
            boolean hasImei = !TextUtils.isEmpty(DeviceUtils2.getImei(activity));
            if (hasImei) {
                activate(activity);
            } else {
                //无imei
                PreferenceStore.setActiveCount(activity, PreferenceStore.getActiveCount(activity) + 1);
                // Together with the count bump above, this records the flag as false so that later
                // inits take the retry branch below.
                PreferenceStore.setHasImei(activity, hasImei);
            }
        } else {
            //已经激活过
            if (!PreferenceStore.getHasImei(activity)) {
                // Re-sends activation while no IMEI was recorded and the count is at most 2; once
                // replies succeed, this caps the extra attempts.
                if (activeCount <= 2) {
                    //之前未激活成功
                    activate(activity);
                }
            }
            FileLogger.info("已激活...");
        }
    }

    /**
     * Reports a role coming online for the stored user; it runs quietly without retry, and the
     * reply is only parsed into a NullResponse.
     */
    public void roleOnline(Activity activity, String serverId, String roleId, final PayCallback2 callback) {
        int userId = PreferenceStore.getUserId(activity);
        RoleOnlineRequest request = new RoleOnlineRequest(activity, userId, roleId, serverId);
        HttpRequest httpRequest = new HttpRequest(activity, request, new ResponseCallback() {
            @Override
            public void onResponse(String result) {
                new NullResponse(result);
            }
        });

        httpRequest.setRetry(false).setShowError(false).execute();
    }
}
