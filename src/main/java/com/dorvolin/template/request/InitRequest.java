/*
 * Init call sent with only the common device parameters and no channel info; when it succeeds,
 * SdkManager2.init runs the activation check.
 */
package com.dorvolin.template.request;

import android.content.Context;

import java.util.Map;

public class InitRequest extends BaseRequest {

    public InitRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return getBaseUrl() + "/api/index/init/game_channel_id/{game_channel_id}";
    }

    @Override
    public Map<String, Object> getChannelInfo() {
        return null;
    }
}
