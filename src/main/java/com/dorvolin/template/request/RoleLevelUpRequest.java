/*
 * Level-up report that adds the user id, server id, role id and new level to the common
 * parameters, with no channel info, for the roleLevelUp path.
 */
package com.dorvolin.template.request;

import android.content.Context;

import java.util.Map;

public class RoleLevelUpRequest extends BaseRequest {
    private int userId;
    private String roleId;
    private String serverId;
    private int level;
    public RoleLevelUpRequest(Context context, int userId, String roleId, String serverId, int level) {
        super(context);
        this.userId = userId;
        this.roleId = roleId;
        this.serverId = serverId;
        this.level = level;
    }

    @Override
    public String getUrl() {
        return getBaseUrl() + "/api/index/roleLevelUp/game_channel_id/{game_channel_id}";
    }

    @Override
    public Map<String, Object> getChannelInfo() {
        return null;
    }

    @Override
    public Map<String, Object> getParams() {
        // The level goes in as an int under the key level, and like the ids it is included in the
        // sorted, signed string.
        Map<String, Object> params = super.getParams();
        params.put("user_id", userId);
        params.put("server_id", serverId);
        params.put("role_id", roleId);
        params.put("level", level);
        return params;
    }
}
