package com.dalvibex.international.sdk.http;

import com.dalvibex.international.sdk.config.Constants;

/**
 * Server addresses. Signed calls end in "sign=", token calls in "token=", so the caller can append
 * the value.
 */
public class Api {

    public static final String BASE_URL = Constants.API_BASE;

    public static final String URL_SDK_INIT = BASE_URL + "sdk/init?sign=";
    public static final String URL_SDK_GET_TOKEN = BASE_URL + "sdk/token?sign=";
    public static final String URL_SDK_UPLOAD_LOG = BASE_URL + "sdk/log?sign=";
    public static final String URL_SDK_HOME = BASE_URL + "sdk/home?token=";
    public static final String URL_SDK_PAY_INIT = BASE_URL + "pay/init?token=";
    public static final String URL_SDK_PAY_KEY = BASE_URL + "pay/key?token=";
    // %s is the pay type: google or onestore
    public static final String URL_SDK_PAY_CALLBACK = BASE_URL + "pay/callback/%s?token=";
    public static final String URL_SDK_UP_USER_INFO = BASE_URL + "user/role?token=";
    public static final String URL_SDK_GET_ICON_LIST = BASE_URL + "float/icons?token=";
    // uid, then token
    public static final String URL_SDK_GET_USER_ICON = BASE_URL + "user/icon?uid=%s&token=%s";
}
