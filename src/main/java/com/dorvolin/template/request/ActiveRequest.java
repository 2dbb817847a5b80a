/*
 * Activation report carrying only BaseRequest's common device parameters and no channel info,
 * posted to the active path with the game channel id filled in by getRequestUrl.
 */
package com.dorvolin.template.request;

import android.content.Context;

import java.util.Map;

public class ActiveRequest extends BaseRequest {

    public ActiveRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return getBaseUrl() + "/api/index/active/game_channel_id/{game_channel_id}";
    }

    @Override
    public Map<String, Object> getChannelInfo() {
        return null;
    }
}
