/*
 * Abstract entry point the game calls for SDK features. getInstance lazily builds one
 * ChannelSdkAdapter and returns that same object on every later call. Subclasses must provide
 * initApplication, init, login, pay, role upload, logout, events, share, forum, invite and exit,
 * and lifecycle methods come from ILifecycle.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.callback.ISSWLCallback;
import com.dorvolin.template.lifecycle.ILifecycle;

/**
 * 外部调用api, 游戏方通过该类调用sdk接口
 */
public abstract class SSWLSdkApi implements ILifecycle {

    /**
     * volatile makes sure a thread that sees a non-null instance also sees it fully constructed.
     */
    private static volatile SSWLSdkApi instance;

    protected SSWLSdkApi(){
    }

    /**
     * The first check avoids taking the lock once the instance exists. The second check, inside
     * the lock, stops two threads that both saw null from each creating one.
     */
    public static SSWLSdkApi getInstance(){
        if (instance == null){
            synchronized (SSWLSdkApi.class){
                if (instance == null){
                    instance = new ChannelSdkAdapter();
                }
            }
        }
        return instance;
    }

    //初始化Application
    public abstract void initApplication(Application app);

    //初始化
    public abstract void init(Activity activity, ISSWLCallback callback);

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, PayParam payParam);

    public abstract void uploadUserData(Activity activity, RoleParam roleParam);

    public abstract void logout(Activity activity);

    public abstract void eventStatistics(Activity activity, String event, Bundle params);

    public abstract void share(Activity activity, Bundle params);

    public abstract void showSocialForum(Activity activity);

    public abstract void invite(Activity activity);

    public abstract boolean exit(Activity activity);

}
