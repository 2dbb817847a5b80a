package com.alvinex.moyu;

import android.app.Application;

import com.dorvolin.template.SSWLSdkApi;

import my.alvinex.moyu.update.WZEngineHelper;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        // Runs the base onCreate first, then SSWLSdkApi's initApplication, then reinit on a new
        // WZEngineHelper, giving each this application.
        super.onCreate();
        SSWLSdkApi.getInstance().initApplication(this);
        new WZEngineHelper().reinit(this);
    }
}
