/*
 * Listener for the whole lifecycle: init, login with a LoginResult, logout with an exit flag,
 * payment, and both game exit and channel exit. Every fail callback carries a message.
 */
package com.dorvolin.template.callback;

import com.dorvolin.template.bean.LoginResult;

public interface ISSWLCallback {
    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(LoginResult loginResult);

    void onLoginFail(String msg);

    void onLogout(boolean isExit);

    void onPaySuccess();

    void onPayFail(String msg);

    void onGameExit();

    void onChannelExit();
}
