package my.alvinex.moyu.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order data sent by the game's scripts; each JSON key is named as its field.
 */
public class PayData {
    public String price;
    public String productId;
    public String productName;
    public String productDesc;
    public String serverName;
    public String serverId;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String cpOrderId;
    public String extend;

    /**
     * Answers null when the text is not a JSON object.
     */
    public static PayData parse(String json) {
        if (json == null) {
            return null;
        }
        JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
        PayData data = new PayData();
        data.price = obj.optString("price");
        data.productId = obj.optString("productId");
        data.productName = obj.optString("productName");
        data.productDesc = obj.optString("productDesc");
        data.serverName = obj.optString("serverName");
        data.serverId = obj.optString("serverId");
        data.roleId = obj.optString("roleId");
        data.roleName = obj.optString("roleName");
        data.roleLevel = obj.optString("roleLevel");
        data.cpOrderId = obj.optString("cpOrderId");
        data.extend = obj.optString("extend");
        return data;
    }
}
