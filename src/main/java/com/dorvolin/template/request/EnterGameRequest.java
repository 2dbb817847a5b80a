/*
 * Enter-game report that carries the user id and server id on top of the common parameters, with
 * no channel info.
 */
package com.dorvolin.template.request;

import android.content.Context;

import java.util.Map;

public class EnterGameRequest extends BaseRequest {
    private int userId;
    private String serverId;

    public EnterGameRequest(Context context, int userId, String serverId) {
        super(context);
        this.userId = userId;
        this.serverId = serverId;
    }

    @Override
    public String getUrl() {
        return getBaseUrl() + "/api/index/enterGame/game_channel_id/{game_channel_id}";
    }

    @Override
    public Map<String, Object> getChannelInfo() {
        return null;
    }

    @Override
    public Map<String, Object> getParams() {
        // Both ids join the common map before signing, and a null serverId is sent as an empty
        // string.
        Map<String, Object> params = super.getParams();
        params.put("user_id", userId);
        params.put("server_id", serverId);
        return params;
    }

    public int getUserId() {
        return userId;
    }

    public String getServerId() {
        return serverId;
    }
}
