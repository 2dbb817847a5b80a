package com.dorvolin.template.api;

import com.dorvolin.template.bean.PayResult;

/**
 * Methods an IChannelSdk implementation calls to report results. The instance is handed over in
 * init.
 */
public interface ChannelCallback {

    void onInitSuccess();

    void onLoginSuccess(ChannelLoginResult channelLoginResult);

    void onLogout();

    void onPayResult(PayResult payResult);

    void onExitResult(boolean exit);

    void onInvite();

    void onShareResult(String shareResult);

    void onSocialForumResult(String socialForumResult);

    void onError(String error);

}
