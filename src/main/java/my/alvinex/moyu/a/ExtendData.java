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

    public static ExtendData parse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        ExtendData data = new ExtendData();
        data.eventType = obj.optInt("eventType");
        data.onlineMinutes = obj.optInt("onlineMinutes");
        data.loginDays = obj.optInt("loginDays");
        data.spendTier = obj.optInt("spendTier");
        data.vipLevel = obj.optInt("vipLevel");
        data.bossId = obj.optInt("bossId");
        data.balanceNum = obj.optInt("balanceNum");
        data.professionId = obj.optInt("professionId");
        data.power = obj.optInt("power");
        data.partyId = obj.optString("partyId");
        data.roleLevel = obj.optString("roleLevel");
        data.chapter = obj.optString("chapter");
        data.roleId = obj.optString("roleId");
        data.roleName = obj.optString("roleName");
        data.serverId = obj.optString("serverId");
        data.serverName = obj.optString("serverName");
        data.gender = obj.optString("gender");
        data.profession = obj.optString("profession");
        return data;
    }
}
