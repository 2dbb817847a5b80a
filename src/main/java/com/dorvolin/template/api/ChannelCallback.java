/*
 * Callback interface handed to IChannelSdk.init; it receives init, login, payment, logout, exit
 * and error results as separate calls.
 */
package com.dorvolin.template.api;

import com.dorvolin.template.bean.PayResult;

public interface ChannelCallback {

    void onInitSuccess();

    void onLoginSuccess(ChannelLoginResult channelLoginResult);

    void onChannelExit();

    void onPayResult(PayResult payResult);

    void onLogout(boolean isExit);

    void onGameExit();

    void onLoginFail(String msg);

    void onPayFail(String msg);

    void onError(String error);

}
