/*
 * Activity that, after the base onCreate, calls startSplash with itself, the activity_splash
 * layout, FirstActivity.class and the number 1000.
 */
package com.alvinex.moyu;

import android.os.Bundle;

import com.example.commonlib.R;

import my.alvinex.moyu.SplashActivityBase;

public class SplashActivity extends SplashActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startSplash(this, R.layout.activity_splash, FirstActivity.class, 1000);
    }
}
