/*
 * Parses a JSON object of role data into public fields that callers read directly. A key missing
 * from the JSON leaves an int field at 0 and a string field empty. Text that is not a JSON object
 * makes parse throw JSONException.
 */
package my.alvinex.moyu.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Role data sent by the game's scripts; each JSON key is named as its field.
 */
public class ExtendData {
    public int eventType;
    public int onlineMinutes;
    public int loginDays;
    public int spendTier;
    public int vipLevel;
    public int bossId;
    public int balanceNum;
    public int professionId;
    public int power;
    public String partyId;
    public String roleLevel;
    public String chapter;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    public String gender;
    public String profession;

    public static ExtendData parse(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        ExtendData data = new ExtendData();
        // optInt also reads numeric strings and truncates toward zero: "vipLevel": "3.7" becomes
        // 3, and a value that cannot be parsed as a number becomes 0.
        data.eventType = json.optInt("eventType");
        data.onlineMinutes = json.optInt("onlineMinutes");
        data.loginDays = json.optInt("loginDays");
        data.spendTier = json.optInt("spendTier");
        data.vipLevel = json.optInt("vipLevel");
        data.bossId = json.optInt("bossId");
        data.balanceNum = json.optInt("balanceNum");
        data.professionId = json.optInt("professionId");
        data.power = json.optInt("power");
        // optString turns non-string values into text, so "partyId": 12 is stored as "12".
        data.partyId = json.optString("partyId");
        data.roleLevel = json.optString("roleLevel");
        data.chapter = json.optString("chapter");
        data.roleId = json.optString("roleId");
        data.roleName = json.optString("roleName");
        data.serverId = json.optString("serverId");
        data.serverName = json.optString("serverName");
        data.gender = json.optString("gender");
        data.profession = json.optString("profession");
        return data;
    }
}
