/*
 * Login request that uses the caller-supplied map as channel info, so BaseRequest sends it as one
 * JSON string under channel_info next to the common parameters.
 */
package com.dorvolin.template.request;

import android.content.Context;

import java.util.Map;

public class LoginRequest extends BaseRequest {
    private Map<String, Object> params;

    public LoginRequest(Context context, Map<String, Object> params) {
        super(context);
        this.params = params;
    }

    @Override
    public String getUrl() {
        return getBaseUrl() + "/api/index/login/game_channel_id/{game_channel_id}";
    }

    @Override
    public Map<String, Object> getChannelInfo() {
        return params;
    }
}
