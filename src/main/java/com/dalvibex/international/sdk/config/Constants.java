package com.dalvibex.international.sdk.config;

/**
 * Read from the SDKConfig asset when this class is first used, so AppUtils must hold the
 * application context by then.
 */
public class Constants {

    public static final String SDK_TAG = ConfigUtil.instance().getSdkTag();
    public static final String SDK_VERSION = ConfigUtil.instance().getSdkVerSion();
    public static final String API_BASE = ConfigUtil.instance().getSdkBaseUrl();
}
