/*
 * Bridges the template's IChannelSdk interface to the BaseGame channel SDK, turning template beans
 * into BaseGame beans and channel callbacks back into ChannelCallback calls. init must run before
 * any callback can arrive, because every listener writes to the static callback field that init
 * sets. Events go through eventStatistics, which maps a template event name to per-provider names
 * taken from a lazily loaded JSON config. Payments and role uploads both build a RoleInfo from
 * RoleParam data before handing it to BaseGame. Lifecycle methods forward straight to the BaseGame
 * singleton.
 */
package com.dorvolin.channel.fqsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvolin.template.api.IChannelSdk;
import com.dorvolin.template.api.ChannelLoginResult;
import com.dorvolin.template.api.ChannelCallback;
import com.dorvolin.template.bean.OrderParam;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.PayResult;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.utils.AppStorage;
import com.dorvolin.template.utils.AppUtils2;
import com.dorvolin.template.utils.FileLogger;
import com.dalvibex.international.sdk.base.BaseGame;
import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.bean.UserInfo;
import com.dalvibex.international.sdk.callback.ExitCallback;
import com.dalvibex.international.sdk.callback.InitCallback;
import com.dalvibex.international.sdk.callback.PayCallback;
import com.dalvibex.international.sdk.callback.UserCallback;
import com.dalvibex.international.sdk.impl.RoleImpl;
import com.dalvibex.international.sdk.othersdk.AdjustHelper;
import com.dalvibex.international.sdk.othersdk.SdkManager;
import com.dalvibex.international.sdk.othersdk.appsFly.AppsFlyHelper;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;
import com.dalvibex.international.sdk.othersdk.firebase.FirebaseHelper;
import com.dalvibex.international.sdk.utils.AppUtils;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONObject;

public class FqSdk implements IChannelSdk {

    /**
     * Shared by every anonymous listener in this class and set only in init; a later init call
     * replaces it for all listeners. Exit, login, pay and init results need it to be non-null.
     */
    private static ChannelCallback callback;

    /**
     * Loaded on the first eventStatistics call and kept for the life of the process; if loading
     * returns null, it stays null and the next call tries again.
     */
    private static JSONObject eventConfig;

    /**
     * Reads the optional "params" object of an event entry into a Bundle and returns null when
     * there is no "params". Only String, Integer and Float values are copied; other types such as
     * Long, Double or Boolean are logged and left out. For example
     * {"event":"e1","params":{"lvl":5,"name":"a"}} yields a Bundle with int lvl=5 and string
     * name="a".
     */
    private Bundle jsonToBundle(JSONObject jsonObject) {
        Bundle bundle = null;
        JSONObject paramJsonObject = jsonObject.optJSONObject("params");
        if (paramJsonObject != null) {
            bundle = new Bundle();
            Iterator<String> iterator = paramJsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = paramJsonObject.opt(key);
                if (value instanceof String){
                    bundle.putString(key, (String) value);
                }else if (value instanceof Integer){
                    bundle.putInt(key, (Integer) value);
                }else if (value instanceof Float){
                    bundle.putFloat(key, (Float) value);
                }else{
                    FileLogger.error("未处理类型：" + value.getClass());
                }
            }
        }
        return bundle;
    }

    @Override
    public OrderParam createOrderParam(PayParam payParam) {
        return new OrderParam(payParam, null);
    }

    /**
     * Each provider is checked on its own, so one template event can be sent to Adjust, Facebook
     * and Firebase in the same call. A mapping value is either a plain String, sent as the event
     * name with no Bundle, or an object whose "event" gives the name and whose "params" give the
     * Bundle. A mapping of any other type sends nothing for that provider.
     */
    @Override
    public void eventStatistics(Activity activity, String eventName, Bundle bundle) {
        if (eventConfig == null){
            eventConfig = AppUtils2.getEventConfig(activity);
            if (eventConfig == null){
                FileLogger.error("事件统计配置为空");
                return;
            }
        }

        // Holds the name of the last provider event that matched; it stays null or empty only when
        // no enabled provider mapped eventName, which is what triggers the toast below.
        String flag = null;

        //adjust
        if (eventConfig.optBoolean("adjust")){
            // With config {"adjust":true,"adjustEvent":{"login":"n1"}} and eventName "login",
            // adjustObj is the String "n1" and the Adjust event n1 is sent with a null Bundle.
            Object adjustObj = eventConfig.optJSONObject("adjustEvent").opt(eventName);
            if (adjustObj instanceof String){
                flag = (String) adjustObj;
                FileLogger.info("adjust event = " + flag);
                BaseGame.getInstance().countAdjustEvent(flag, null);
            }else if (adjustObj instanceof JSONObject){
                JSONObject adjustJson = (JSONObject) adjustObj;
                flag = adjustJson.optString("event");
                Bundle adjustBundle = jsonToBundle(adjustJson);
                FileLogger.info("adjust event = " + flag + " , bundle = " + adjustBundle);
                BaseGame.getInstance().countAdjustEvent(flag, adjustBundle);
            }
        }

        //facebook
        if (eventConfig.optBoolean("facebook")){
            Object facebookObj = eventConfig.optJSONObject("facebookEvent").opt(eventName);
            if (facebookObj instanceof String){
                flag = (String) facebookObj;
                FileLogger.info("facebook event = " + flag);
                BaseGame.getInstance().countFaceBookEvent(flag, null);
            }else if (facebookObj instanceof JSONObject){
                JSONObject facebookJson = (JSONObject) facebookObj;
                flag = facebookJson.optString("event");
                Bundle facebookBundle = jsonToBundle(facebookJson);
                FileLogger.info("facebook event = " + flag + " , bundle = " + facebookBundle);
                BaseGame.getInstance().countFaceBookEvent(flag, facebookBundle);
            }
        }

        //firebase
        if (eventConfig.optBoolean("firebase")){
            Object firebaseObj = eventConfig.optJSONObject("firebaseEvent").opt(eventName);
            if (firebaseObj instanceof String){
                flag = (String) firebaseObj;
                FileLogger.info("firebase event = " + flag);
                BaseGame.getInstance().countFirebaseEvent(flag, null);
            }else if (firebaseObj instanceof JSONObject){
                JSONObject firebaseJson = (JSONObject) firebaseObj;
                flag = firebaseJson.optString("event");
                Bundle firebaseBundle = jsonToBundle(firebaseJson);
                FileLogger.info("firebase event = " + flag + " , bundle = " + firebaseBundle);
                BaseGame.getInstance().countFirebaseEvent(flag, firebaseBundle);
            }
        }

        // A mapped object whose "event" is missing also leaves flag empty, so it shows the toast,
        // even though that event was still forwarded to its provider.
        if (TextUtils.isEmpty(flag)){
            Toast.makeText(activity, "无法识别事件统计名字:"+eventName, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean exit(Activity activity) {
        BaseGame.getInstance().exit(activity, new ExitCallback() {
            @Override
            public void onSuccess() {
                // The template is told about the exit before the process is killed, because
                // nothing runs after killProcess.
                callback.onChannelExit();
                //关闭游戏
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(homeIntent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        return true;
    }

    @Override
    public void init(Activity activity, ChannelCallback callback) {

        FqSdk.callback = callback;

        //初始化游戏Application
        BaseGame.getInstance().onCreate(activity);

        BaseGame.getInstance().init(activity, new InitCallback() {
            @Override
            public void onError(String msg) {
                FqSdk.callback.onError(msg);
                FileLogger.error("fqsdk init fail:" + msg);
            }

            @Override
            public void onSuccess() {
                FqSdk.callback.onInitSuccess();
            }
        });

        // The user listener is registered once here and stays in place for every later login or
        // logout call.
        BaseGame.getInstance().setUserCallback(new UserCallback() {

            @Override
            public void onLoginError(String errorMsg) {
                FqSdk.callback.onLoginFail(errorMsg);
                FileLogger.error("fqsdk login fail:" + errorMsg);
            }

            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                String uid = userInfo.getUid();
                String sign = userInfo.getSign();
                String tstamp = userInfo.getTimeStamp();
                // The result is marked not final and carries the channel's signed login data,
                // which the template passes on.
                ChannelLoginResult result = new ChannelLoginResult();
                result.setFinalResult(false);

                // A TreeMap keeps the keys in sorted order, so channelData iterates as sign,
                // tstamp, userid whatever order they are put in.
                TreeMap<String, Object> channelData = new TreeMap<>();
                channelData.put("userid", uid);
                channelData.put("tstamp", tstamp);
                channelData.put("sign", sign);

                result.setChannelData(channelData);

                FqSdk.callback.onLoginSuccess(result);
            }

            @Override
            public void onLogout() {
                FqSdk.callback.onLogout(false);
            }
        });
    }

    @Override
    public void initApplication(Application app) {
        AppUtils.init(app);
        SdkManager.init();
        AdjustHelper.initApplication(app);
        AppsFlyHelper.init(app);
        FirebaseHelper.onCreate(app);
    }

    @Override
    public void invite(Activity activity) {
        BaseGame.getInstance().requestFacebookFriends(activity);
    }

    @Override
    public void login(Activity activity) {
        BaseGame.getInstance().login(activity);
    }

    @Override
    public void logout(Activity activity) {
        BaseGame.getInstance().logout(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // BaseGame receives only the request code, result code and data; the activity is not
        // passed on.
        BaseGame.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        BaseGame.getInstance().onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        BaseGame.getInstance().onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        BaseGame.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        BaseGame.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        BaseGame.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        BaseGame.getInstance().onStop(activity);
    }

    @Override
    public void pay(Activity activity, OrderParam orderParam) {

        // Stored role data is used first so that balance, create time, level time, party and VIP
        // reach the channel; this block is skipped when nothing was stored.
        RoleParam roleParam = AppStorage.getRoleParam(activity);
        RoleInfo roleInfo = new RoleInfo();
        final PayParam payParam = orderParam.getPayParam();
        if (roleParam != null){
            roleInfo.setBalance(String.valueOf(roleParam.getBalanceNum()));
            roleInfo.setCreateTime(String.valueOf(roleParam.getRoleCTime()));
            roleInfo.setLevelTime(String.valueOf(roleParam.getRoleLevelUpTime()));
            roleInfo.setPartyName(roleParam.getPartyName());
            roleInfo.setRoleId(roleParam.getRoleId());
            roleInfo.setRoleLevel(String.valueOf(roleParam.getRoleLevel()));
            roleInfo.setRoleName(roleParam.getRoleName());
            roleInfo.setVip(String.valueOf(roleParam.getVipLevel()));
            roleInfo.setZoneId(roleParam.getServerId());
            roleInfo.setZoneName(roleParam.getServerName());
        }

        // These fields from the payment replace the stored ones, so the role and server named on
        // the order win over what was stored earlier.
        roleInfo.setRoleId(payParam.getRoleID());
        roleInfo.setRoleName(payParam.getRoleName());
        roleInfo.setRoleLevel(String.valueOf(payParam.getRoleLevel()));
        roleInfo.setZoneId(payParam.getServerID());
        roleInfo.setZoneName(payParam.getServerName());

        PayInfo payInfo = new PayInfo();
        // The template's order id travels as extra info, so the channel can send it back with the
        // payment.
        payInfo.setExtraInfo(orderParam.getSswlOrderId());
        // Price is divided by 100.0 and sent as a decimal string: 499 becomes "4.99" and 100
        // becomes "1.0".
        payInfo.setMoney(String.valueOf(payParam.getPrice() / 100.0));
        payInfo.setProductId(payParam.getProductId());
        payInfo.setProductName(payParam.getProductName());
        payInfo.setDesc(payParam.getProductDesc());
        payInfo.setRoleInfo(roleInfo);

        BaseGame.getInstance().pay(activity, payInfo, new PayCallback() {
            @Override
            public void onError(String msg) {
                FqSdk.callback.onPayFail(msg);
                FileLogger.error("fqsdk pay fail:" + msg);
            }

            @Override
            public void onSuccess() {
                // Success reports the game's own cp order id, which payParam holds; payParam is
                // final so this callback can read it.
                PayResult payResult = new PayResult("success", payParam.getCpOrderId(), false, false);
                FqSdk.callback.onPayResult(payResult);
            }
        });
    }

    @Override
    public void share(Activity activity, Bundle data) {
        // The Bundle is expected to hold "msg" and "url" strings, which are passed on as the share
        // text and link.
        FacebookSdk.share(activity, data.getString("msg"), data.getString("url"));
    }

    @Override
    public void showSocialForum(Activity activity) {
        BaseGame.getInstance().openNaverHome(activity);
    }

    /**
     * Forwards role data for three stages only; any other type is logged and nothing is sent.
     * roleParam and its type must be non-null, since a switch on a null String throws
     * NullPointerException.
     */
    @Override
    public void uploadUserData(Activity context, RoleParam roleParam) {
        // The RoleInfo is filled the same way as the stored-role block in pay, with numeric fields
        // turned into strings through String.valueOf.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setBalance(String.valueOf(roleParam.getBalanceNum()));
        roleInfo.setCreateTime(String.valueOf(roleParam.getRoleCTime()));
        roleInfo.setLevelTime(String.valueOf(roleParam.getRoleLevelUpTime()));
        roleInfo.setPartyName(roleParam.getPartyName());
        roleInfo.setRoleId(roleParam.getRoleId());
        roleInfo.setRoleLevel(String.valueOf(roleParam.getRoleLevel()));
        roleInfo.setRoleName(roleParam.getRoleName());
        roleInfo.setVip(String.valueOf(roleParam.getVipLevel()));
        roleInfo.setZoneId(roleParam.getServerId());
        roleInfo.setZoneName(roleParam.getServerName());

        String stage = null;
        switch (roleParam.getType()){
            case "createRole":
                stage = RoleImpl.TYPE_ROLE_CREATE;
                break;
            case "enterServer":
                stage = RoleImpl.TYPE_ROLE_ENTER;
                break;
            case "levelUp":
                stage = RoleImpl.TYPE_ROLE_LEVEL_UP;
                break;
        }

        if (stage == null){
            FileLogger.error("uploadUserData无法识别："+roleParam.getType());
            return;
        }

        BaseGame.getInstance().setRoleInfo(context, stage, roleInfo);
    }
}
