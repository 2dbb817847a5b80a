/*
 * Activity whose only step of its own, after the base onCreate, is to call UpdateManager.open with
 * itself, MainActivity.class, the version_url string and false.
 */
package com.alvinex.moyu;

import android.os.Bundle;

import com.example.commonlib.R;

import my.alvinex.moyu.FirstActivityBase;
import my.alvinex.moyu.update.UpdateManager;

public class FirstActivity extends FirstActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateManager.getInstance().open(this, MainActivity.class, getString(R.string.version_url), false);
    }
}
