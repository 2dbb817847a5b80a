/*
 * Contract a channel SDK adapter fulfils, covering setup, login, role reporting, payment, sharing,
 * statistics and exit, on top of the ILifecycle methods it extends.
 */
package com.dorvolin.template.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dorvolin.template.bean.OrderParam;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.lifecycle.ILifecycle;

public interface IChannelSdk extends ILifecycle {

    /**
     * Receives the ChannelCallback through which the implementation reports later results.
     */
    void init(Activity activity, ChannelCallback channelCallback);

    void login(Activity activity);

    void logout(Activity activity);

    void uploadUserData(Activity activity, RoleParam roleParam);

    void pay(Activity activity, OrderParam orderParam);

    void invite(Activity activity);

    void share(Activity activity, Bundle shareExtraData);

    void eventStatistics(Activity activity, String eventName, Bundle extraData);

    void showSocialForum(Activity activity);

    boolean exit(Activity activity);

    void initApplication(Application application);

    /**
     * Builds the OrderParam that pay takes from a game-side PayParam.
     */
    OrderParam createOrderParam(PayParam payParam);

}
