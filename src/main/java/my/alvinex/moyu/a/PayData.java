/*
 * Parses order data from JSON into public string fields. It returns null for null input or for
 * input that is not a JSON object, rather than throwing.
 */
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
    public static PayData parse(String text) {
        if (text == null) {
            return null;
        }
        JSONObject json;
        try {
            // Text that is an array, a bare value or malformed throws JSONException here, and that
            // becomes a null result.
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        PayData data = new PayData();
        // Every field is read with optString, so a missing key gives an empty string and a number
        // becomes text: "price": 6 is stored as "6".
        data.price = json.optString("price");
        data.productId = json.optString("productId");
        data.productName = json.optString("productName");
        data.productDesc = json.optString("productDesc");
        data.serverName = json.optString("serverName");
        data.serverId = json.optString("serverId");
        data.roleId = json.optString("roleId");
        data.roleName = json.optString("roleName");
        data.roleLevel = json.optString("roleLevel");
        data.cpOrderId = json.optString("cpOrderId");
        data.extend = json.optString("extend");
        return data;
    }
}
