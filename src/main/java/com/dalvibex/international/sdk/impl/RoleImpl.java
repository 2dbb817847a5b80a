/*
 * Stores role data locally for every role event and sends it to the server only when a role is
 * created, through a lazily created single instance.
 */
package com.dalvibex.international.sdk.impl;

import android.app.Activity;

import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

public class RoleImpl {

    /**
     * upload compares its type argument against these with equals.
     */
    public static String TYPE_ROLE_CREATE = "create";           //创建角色
    public static String TYPE_ROLE_ENTER = "enterSever";        //登录角色
    public static String TYPE_ROLE_LEVEL_UP = "levelUp";        //角色升级

    private static RoleImpl instance;

    private RoleImpl() {

    }

    public static RoleImpl getInstance() {
        if (instance == null) {
            synchronized (RoleImpl.class) {
                if (instance == null) {
                    instance = new RoleImpl();
                }
            }
        }
        return instance;
    }

    public void upload(Activity activity, String type, RoleInfo roleInfo) {
        LogUtil.i(type);
        LogUtil.i(roleInfo.toString());
        // Every event overwrites the saved role JSON, so the stored copy matches the latest call.
        SpUtil.setRoleInfo(JsonUtils.mapToJsonString(roleInfo.getJson()));
        //只有创建角色时上传角色数据
        if(type.equals(TYPE_ROLE_CREATE)){
            // The upload result is only logged and never retried.
            WanRequestHelper.upRoleInfo(activity, roleInfo, new HttpCallback() {
                @Override
                public void onHttpError(String info) {
                    LogUtil.i("role info up error：" + info);
                }

                @Override
                public void onHttpSuccess(String info) {
                    LogUtil.i("role info up success!");
                }
            });
        }
    }
}
