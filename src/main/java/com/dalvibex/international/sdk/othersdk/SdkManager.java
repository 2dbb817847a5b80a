/*
 * Holds process-wide switches that decide which third-party SDKs the rest of the SDK may start.
 * init reads the SDK tag from ConfigUtil and turns flags on; the helpers query the getters before
 * initializing, so init must run first or those flags stay false. The google and facebook flags
 * start true.
 */
package com.dalvibex.international.sdk.othersdk;

import com.dalvibex.international.sdk.config.ConfigUtil;

/**
 * @describe 需要的功能的管理开关
 */

public class SdkManager {

    private static final String FENG_QU = "fqSdk";
    private static final String WAN_DONG = "wdSdk";
    private static final String FENG_QU_KR = "fqKrSdk";

    private static boolean adjustUseable = false;
    private static boolean appsFlyUseable = false;
    private static boolean googleUseable = true;
    private static boolean facebookUseable = true;
    private static boolean naverCafeUseable = false;
    private static boolean oneStoreUseable = false;

    /**
     * fqSdk enables Adjust; fqKrSdk enables Adjust plus naverCafeUseable and oneStoreUseable;
     * wdSdk enables AppsFlyer. Any other tag leaves the defaults. Flags are only ever set to true,
     * so a repeated call never turns one off.
     */
    public static void init() {
        String sdkTag = ConfigUtil.instance().getSdkTag();
        if (sdkTag.equals(FENG_QU)) {
            adjustUseable = true;
        } else if (sdkTag.equals(FENG_QU_KR)) {
            adjustUseable = true;
            naverCafeUseable = true;
            oneStoreUseable = true;
        } else if (sdkTag.equals(WAN_DONG)) {
            appsFlyUseable = true;
        }
    }

    public static boolean isAdjustUseable() {
        return adjustUseable;
    }

    public static boolean isAppsFlyUseable() {
        return appsFlyUseable;
    }

    public static boolean isGoogleUseable() {
        return googleUseable;
    }

    public static boolean isFacebookUseable() {
        return facebookUseable;
    }

    public static boolean isNaverCafeUseable() {
        return naverCafeUseable;
    }

    public static boolean isOneStoreUseable() {
        return oneStoreUseable;
    }
}
