package com.alvinex.moyu;

import android.content.Intent;
import android.util.Log;

import com.dorvolin.template.SSWLSdkApi;
import com.dorvolin.template.bean.LoginResult;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.callback.ISSWLCallback;

import my.alvinex.moyu.MainActivityBase;
import my.alvinex.moyu.a.ExtendData;
import my.alvinex.moyu.a.PayData;
import my.alvinex.moyu.callback.CallbackCode;
import my.alvinex.moyu.util.Logger;

/**
 * Connects the game-facing hooks of MainActivityBase to SSWLSdkApi. It initializes the SDK once
 * with a callback object, forwards login, logout, exit, role data and payment requests, and passes
 * each Activity lifecycle event to the SDK after the framework handles it.
 */
public class MainActivity extends MainActivityBase {

    @Override
    public String getPlatformID() {
        // Returns a constant string, so every call reports the same platform ID to the base class.
        return "3014";
    }

    @Override
    public void initOnCreate() {
        // The callback registered here is the only way this class receives login, logout, payment
        // and exit results from the SDK, so the calls to login, logoutAccount, logoutGame and pay
        // below report back through it.
        SSWLSdkApi.getInstance().init(this, new ISSWLCallback() {
            @Override
            public void onInitSuccess() {
                Log.i("sswl", "回调给 cp 初始化成功");

            }

            @Override
            public void onInitFail(String msg) {
                Log.i("sswl", "回调给 cp 初始化失败");
            }

            @Override
            public void onLoginSuccess(LoginResult loginResult) {
                Log.i("sswl", "回调给 cp 登录成功");
                // The user id and time are converted with String.valueOf so the base class
                // receives strings. The empty string and the three nulls fill parameters that
                // LoginResult does not supply here, and the SDK signature is passed last.
                onLoginSuccessCallBack(String.valueOf(loginResult.getUserId()), "",
                        null, String.valueOf(loginResult.getTime()),
                        null, null, loginResult.getSign());

            }

            @Override
            public void onLoginFail(String msg) {
                Log.i("sswl", "回调给 cp 登录失败");
            }

            @Override
            public void onLogout(boolean isExit) {
                Log.i("sswl", "回调给 cp 登出");
                // Logout and the game's own exit screen are the SDK results forwarded to the
                // game; init, login failure, pay and channel exit results are only logged.
                sendCallback(CallbackCode.LOGOUT, "");
            }

            @Override
            public void onPaySuccess() {
                Log.i("sswl", "回调给 cp 支付成功");
            }

            @Override
            public void onPayFail(String msg) {
                Log.i("sswl", "回调给 cp 支付失败");
            }

            @Override
            public void onGameExit() {
                Log.i("sswl", "回调给 cp 渠道无自己退出界面，游戏需要提供退出界面");
                // This callback means the channel has no quit screen of its own, so the game is
                // asked to open its own quit window, with an empty payload.
                sendOpenQuitWndCallback("");
            }

            @Override
            public void onChannelExit() {
                Log.i("sswl", "回调给 cp 渠道有自己的退出界面，游戏无需提供退出界面");
            }
        });
    }

    @Override
    public void login() {
        // This call only starts the login; the result arrives later through onLoginSuccess or
        // onLoginFail in the callback registered in initOnCreate.
        SSWLSdkApi.getInstance().login(this);
    }

    /**
     * This does nothing, so only the no-argument login starts an SDK login.
     */
    @Override
    public void login(String platForm) {
    }

    /**
     * This does nothing; an SDK logout is started only by logoutAccount.
     */
    @Override
    public void logout() {
    }

    @Override
    public void logoutAccount() {
        // When the SDK logs the user out, it calls onLogout, which forwards LOGOUT to the game.
        SSWLSdkApi.getInstance().logout(this);
    }

    /**
     * The exit request is posted to the UI thread, so it also runs correctly when called from
     * another thread. The SDK then answers through onGameExit or onChannelExit.
     */
    public void logoutGame() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.i("sswl","exit");
                SSWLSdkApi.getInstance().exit(MainActivity.this);
            }
        });
    }

    /**
     * This does nothing; account switching is not passed to the SDK.
     */
    @Override
    public void changeAccount() {
    }

    @Override
    public void submitExtendData(String json) {

        // Any failure is caught and only logged, such as malformed JSON or a partyId or roleLevel
        // that is not numeric. Statistics already sent in the switch stay sent, but uploadUserData
        // is skipped.
        try{
            // This stays empty unless eventType is 1, 2, 4 or 5. For example, eventType 3 still
            // uploads a RoleParam whose type is an empty string.
            String paramType = "";

            ExtendData extendData = ExtendData.parse(json);
            // An eventType with no case here sends no statistics event, but role data is still
            // uploaded below.
            switch (extendData.eventType) {
                case 1:
                    paramType = "enterServer";
                    SSWLSdkApi.getInstance().eventStatistics(this,
                            "update_loading", null);
                    break;
                case 2:
                    SSWLSdkApi.getInstance().eventStatistics(this, "create_player", null);
                    SSWLSdkApi.getInstance().eventStatistics(this, "multi_player", null);
                    paramType = "createRole";
                    break;
                case 3:
                    SSWLSdkApi.getInstance().eventStatistics(this, "enter_game", null);
                    SSWLSdkApi.getInstance().eventStatistics(this, "finish_update", null);
                    break;
                case 4:
                    paramType = "levelUp";
                    break;
                case 5:
                    paramType = "exitServer";
                    break;
                case 7:
                    SSWLSdkApi.getInstance().eventStatistics(this, "finish_update", null);
                    break;
                case 10:
                    // Only the exact minute marks listed send an event. For example, onlineMinutes
                    // 45 sends nothing.
                    switch (extendData.onlineMinutes){
                        case 10:
                            SSWLSdkApi.getInstance().eventStatistics(this, "online_10mins", null);
                            break;
                        case 30:
                            SSWLSdkApi.getInstance().eventStatistics(this, "online_30mins", null);
                            break;
                        case 60:
                            SSWLSdkApi.getInstance().eventStatistics(this, "online_60mins", null);
                            break;
                        case 90:
                            SSWLSdkApi.getInstance().eventStatistics(this, "online_90mins", null);
                            break;
                        case 120:
                            SSWLSdkApi.getInstance().eventStatistics(this, "online_120mins", null);
                            break;
                    }
                    break;
                case 11:
                    // Only the exact day counts listed send an event. For example, loginDays 4
                    // sends nothing.
                    switch (extendData.loginDays){
                        case 3:
                            SSWLSdkApi.getInstance().eventStatistics(this, "login_3days", null);
                            break;
                        case 5:
                            SSWLSdkApi.getInstance().eventStatistics(this, "login_5days", null);
                            break;
                        case 7:
                            SSWLSdkApi.getInstance().eventStatistics(this, "login_7days", null);
                            break;
                        case 15:
                            SSWLSdkApi.getInstance().eventStatistics(this, "login_15days", null);
                            break;
                        case 28:
                            SSWLSdkApi.getInstance().eventStatistics(this, "login_28days", null);
                            break;
                    }
                    break;
                case 12:
                    // Tiers 3, 2 and 1 each map to one spend event; any other tier sends nothing.
                    if(extendData.spendTier == 3){
                        Log.i("eventUpdate", "spent_12880credits");
                        SSWLSdkApi.getInstance().eventStatistics(this, "spent_12880credits", null);
                    }
                    else if(extendData.spendTier == 2){
                        Log.i("eventUpdate", "spent_4880credits");
                        SSWLSdkApi.getInstance().eventStatistics(this, "spent_4880credits", null);
                    }
                    else if(extendData.spendTier == 1){
                        Log.i("eventUpdate", "spent_980credits");
                        SSWLSdkApi.getInstance().eventStatistics(this, "spent_980credits", null);
                    }
                    break;
                case 13:
                    switch (extendData.vipLevel){
                        case 1:
                            SSWLSdkApi.getInstance().eventStatistics(this, "vip1", null);
                            break;
                        case 4:
                            SSWLSdkApi.getInstance().eventStatistics(this, "vip4", null);
                            break;
                        case 7:
                            SSWLSdkApi.getInstance().eventStatistics(this, "vip7", null);
                            break;
                        case 10:
                            SSWLSdkApi.getInstance().eventStatistics(this, "vip10", null);
                            break;
                    }
                    break;
                case 14:
                    SSWLSdkApi.getInstance().eventStatistics(this, "joinin_party", null);
                    break;
                case 15:
                    SSWLSdkApi.getInstance().eventStatistics(this, "login_godarea", null);
                    break;
                case 16:
                    // Only these three boss ids send an event, each mapped to its own event name;
                    // other ids send nothing.
                    if(extendData.bossId == 101001){
                        SSWLSdkApi.getInstance().eventStatistics(this, "kill_lv45_boss", null);
                    }
                    else if(extendData.bossId == 101003){
                        SSWLSdkApi.getInstance().eventStatistics(this, "kill_lv65_boss", null);
                    }
                    else if(extendData.bossId == 101011){
                        SSWLSdkApi.getInstance().eventStatistics(this, "kill_lv90_boss", null);
                    }
                    break;
                case 17:
                    SSWLSdkApi.getInstance().eventStatistics(this, "first_purchase", null);
                    break;
            }

            // A RoleParam is built for every event type, including types that leave paramType
            // empty.
            RoleParam roleParam = new RoleParam();
            // The balance id and name and the party profession fields are fixed values.
            // Concatenating serverId with an empty string turns it into a String, so 12 becomes
            // "12".
            roleParam.setType(paramType)
                    .setBalanceId(3)
                    .setBalanceName("魔石")
                    .setBalanceNum(extendData.balanceNum)
                    .setChapter(extendData.chapter)
                    .setPartyId(Integer.parseInt(extendData.partyId))
                    .setPartyProfessionId(0)
                    .setPartyProfessionName("无")
                    .setRoleId(extendData.roleId)
                    .setRoleName(extendData.roleName)
                    .setRoleLevel(Integer.parseInt(extendData.roleLevel))
                    .setServerId("" + extendData.serverId)
                    .setServerName(extendData.serverName)
                    .setVipLevel(extendData.vipLevel)
                    .setGender(extendData.gender)
                    .setProfession(extendData.profession)
                    .setProfessionId(extendData.professionId)
                    .setPower(extendData.power);
            // Timestamps are in seconds
            if (paramType == "createRole") {
                // Integer division drops the milliseconds, so 1999 ms becomes 1 s. Only createRole
                // sets a creation time, and only levelUp sets a level-up time.
                roleParam.setRoleCTime(System.currentTimeMillis() / 1000);
            } else if (paramType == "levelUp") {
                roleParam.setRoleLevelUpTime(System.currentTimeMillis() / 1000);
            }

            // Report level milestones
            if(Integer.parseInt(extendData.roleLevel) == 30 || Integer.parseInt(extendData.roleLevel) == 31){
                SSWLSdkApi.getInstance().eventStatistics(this, "level_30", null);
            }
            if(Integer.parseInt(extendData.roleLevel) == 50 || Integer.parseInt(extendData.roleLevel) == 51){
                SSWLSdkApi.getInstance().eventStatistics(this, "level_50", null);
            }
            if(Integer.parseInt(extendData.roleLevel) == 70 || Integer.parseInt(extendData.roleLevel) == 71){
                SSWLSdkApi.getInstance().eventStatistics(this, "level_70", null);
            }
            if(Integer.parseInt(extendData.roleLevel) == 100 || Integer.parseInt(extendData.roleLevel) == 101){
                SSWLSdkApi.getInstance().eventStatistics(this, "level_100", null);
            }

            // The upload runs last, and only after every parse above has succeeded.
            SSWLSdkApi.getInstance().uploadUserData(this, roleParam);
        }
        catch(Exception e){
            Log.e("sswl", "submitData fail " + e.toString());
        }
    }

    @Override
    public void pay(String json) {
        // When parse returns null, no payment is started and no payment callback fires. Because
        // price and roleLevel are parsed here without a try block, a non-numeric value throws
        // NumberFormatException out of pay.
        PayData payData = PayData.parse(json);
        if (payData != null) {
            PayParam param = new PayParam()
                    .setProductId(payData.productId)
                    .setProductName(payData.productName)
                    .setProductDesc(payData.productDesc)
                    .setPrice(Integer.parseInt(payData.price))
                    .setCount(1)
                    .setServerName(payData.serverName)
                    .setServerID(payData.serverId)
                    .setRoleID(payData.roleId)
                    .setRoleName(payData.roleName)
                    .setRoleLevel(Integer.parseInt(payData.roleLevel))
                    .setCpOrderId(payData.cpOrderId)
                    .setExtend(payData.extend);
            // The raw request JSON is logged before the SDK call.
            Logger.log(json);
            // The payment outcome comes back through onPaySuccess or onPayFail, which only log it;
            // no payment result is forwarded to the game.
            SSWLSdkApi.getInstance().pay(this, param);
        }
    }

    @Override
    protected void onStart() {
        // The framework's onStart runs first, then the SDK is notified. The other lifecycle
        // methods below follow the same order.
        super.onStart();
        SSWLSdkApi.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SSWLSdkApi.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SSWLSdkApi.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SSWLSdkApi.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SSWLSdkApi.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SSWLSdkApi.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the SDK unchanged, without filtering by requestCode.
        SSWLSdkApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
