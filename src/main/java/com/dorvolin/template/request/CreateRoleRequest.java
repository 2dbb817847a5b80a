/*
 * Role-creation report that holds the user, role and server ids and adds them to BaseRequest's
 * common parameters. It sends no channel info, and getRequestUrl fills the game channel id
 * placeholder in its path.
 */
package com.dorvolin.template.request;

import android.content.Context;

import java.util.Map;

public class CreateRoleRequest extends BaseRequest {
    private int userId;
    private String roleId;
    private String serverId;

    public CreateRoleRequest(Context context, int userId, String roleId, String serverId) {
        super(context);
        this.userId = userId;
        this.roleId = roleId;
        this.serverId = serverId;
    }

    @Override
    public String getUrl() {
        return getBaseUrl() + "/api/index/createRole/game_channel_id/{game_channel_id}";
    }

    @Override
    public Map<String, Object> getChannelInfo() {
        return null;
    }

    @Override
    public Map<String, Object> getParams() {
        // Extends the fresh map from super, so the ids sit beside the device fields and are sorted
        // into the signed string with them; a null roleId or serverId is sent as an empty value.
        Map<String, Object> params = super.getParams();
        params.put("user_id", userId);
        params.put("server_id", serverId);
        params.put("role_id", roleId);
        return params;
    }

    public int getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }
}
