/*
 * Holds the string constants for the publisher server's HTTP API, grouped into nested classes by
 * use: response envelope keys, device-info parameter names, endpoint URLs and login field names.
 * Each endpoint URL is built from one base URL plus a path that ends in a literal
 * {game_channel_id} placeholder, which these constants never fill in. All values are compile-time
 * constants, so callers get them inlined.
 */
package com.dorvolin.template.constants;

/**
 * 接口相关常量
 */
public class ApiConstants {

    // 基础响应字段
    public static class ResponseKeys {
        /**
         * The response envelope keys are grouped here. Values are the exact JSON field names, so
         * changing one breaks matching against the server's replies.
         */
        public static final String retKey = "ret";
        public static final String msgKey = "msg";
        public static final String dataKey = "data";
        public static final String codeKey = "code";
        public static final String noKey = "no";
    }

    // 设备信息字段
    public static class DeviceInfoKeys {
        /**
         * The values are wire-format parameter names and must match what the server expects
         * character for character.
         */
        public static final String deviceIdKey = "device_id";
        public static final String appIdKey = "app_id";
        public static final String appChannelKey = "app_channel";
        public static final String deviceNameKey = "device_name";
        public static final String brandKey = "brand";
        public static final String modelKey = "model";
        public static final String systemVersionKey = "system_version";
        public static final String appVersionKey = "app_version";
        public static final String versionNoKey = "version_no";
        public static final String appNameKey = "app_name";
        public static final String sdkVersionKey = "sdk_version";
        public static final String packageNameKey = "package_name";
        public static final String imeiKey = "imei";
        public static final String netTypeKey = "net_type";
        public static final String ispKey = "isp";
        public static final String screenSizeKey = "screen_size";
        public static final String platformKey = "platform";
        /**
         * Same text as the placeholder name inside every UrlConstants path.
         */
        public static final String gameChannelIdKey = "game_channel_id";
        public static final String isRootKey = "is_root";
        public static final String imsiKey = "imsi";
        public static final String timeKey = "time";
    }

    // 接口地址
    public static class UrlConstants {
        /**
         * All eight endpoints below concatenate this base at compile time, so changing it moves
         * every endpoint together.
         */
        public static final String baseUrl = "https://api.gamesdk.example";

        /**
         * The braces are literal characters in the string. Whatever sends the request must replace
         * the placeholder, or the path is sent with the braces intact.
         */
        public static final String initUrl = baseUrl + "/api/index/init/game_channel_id/{game_channel_id}";
        public static final String activeUrl = baseUrl + "/api/index/active/game_channel_id/{game_channel_id}";
        public static final String loginUrl = baseUrl + "/api/index/login/game_channel_id/{game_channel_id}";
        public static final String enterGameUrl = baseUrl + "/api/index/enterGame/game_channel_id/{game_channel_id}";
        public static final String createRoleUrl = baseUrl + "/api/index/createRole/game_channel_id/{game_channel_id}";
        public static final String roleOnlineUrl = baseUrl + "/api/index/roleOnline/game_channel_id/{game_channel_id}";
        public static final String roleLevelUpUrl = baseUrl + "/api/index/roleLevelUp/game_channel_id/{game_channel_id}";
        public static final String payOrderUrl = baseUrl + "/api/index/payOrder/game_channel_id/{game_channel_id}";
    }

    /**
     * userKey has the same value, "user", as StorageKeys.userKey, but the two are separate
     * constants and changing one does not change the other.
     */
    public static class LoginKeys {
        public static final String sysdkUsernameKey = "sysdk_username";
        public static final String sswlKey = "sswl";
        public static final String userKey = "user";
        public static final String userNameRegKey = "user_name_reg";
        public static final String pwdRegKey = "pwd_reg";
        public static final String phoneRegKey = "phone_reg";
        public static final String idcardRegKey = "idcard_reg";
        public static final String tokenKey = "token";
    }
}
