/*
 * Names one storage file and the keys kept in it: token, user ids, user data and notified orders.
 * Nothing here reads or writes them.
 */
package com.dorvolin.template.constants;

/**
 * 存储相关常量
 */
public class StorageKeys {
    public static final String min77SpName = "min77_sp";
    public static final String min77TokenKey = "min77_token";
    public static final String min77UserIdKey = "min77_user_id";
    public static final String userKey = "user";
    public static final String notifyOrdersKey = "notify_orders";
    public static final String channelUserIdKey = "channel_user_id";
}
