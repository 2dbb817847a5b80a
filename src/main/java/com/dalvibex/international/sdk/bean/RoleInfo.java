/*
 * Holds a role's identity, zone, level, VIP, party name, balance and timestamp values as strings,
 * each with its own getter and setter. toString lists every field for logs, and getJson builds a
 * map of the same values under snake_case keys.
 */
package com.dalvibex.international.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class RoleInfo {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String zoneId;
    private String zoneName;
    private String vip;
    private String partyName;
    private String balance;
    /**
     * createTime and levelTime are plain strings with no format check, and the class passes them
     * through unchanged.
     */
    private String createTime;
    private String levelTime;


    public String getBalance() {
        return balance;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLevelTime() {
        return levelTime;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getVip() {
        return vip;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLevelTime(String levelTime) {
        this.levelTime = levelTime;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }


    @Override
    public String toString() {
        // Unset fields print as "null", because string concatenation turns null references into
        // that text.
        return "\n------ roleInfo ------ " +
                "\nroleId:" + roleId +
                "\nroleName:" + roleName +
                "\nroleLevel:" + roleLevel +
                "\nzoneId:" + zoneId +
                "\nzoneName:" + zoneName +
                "\nvip:" + vip +
                "\npartyName:" + partyName +
                "\nbalance:" + balance +
                "\ncreateTime:" + createTime +
                "\nlevelTime:" + levelTime;
    }

    /**
     * Builds a fresh HashMap on each call, so changing the result does not touch this object.
     * zoneId and zoneName go out as "server_id" and "server_name", the other fields keep their
     * names in snake_case, and unset fields become null values. The map keeps no key order.
     */
    public Map<String, Object> getJson() {
        Map<String, Object> object = new HashMap<>();
        object.put("role_id", getRoleId());
        object.put("role_name", getRoleName());
        object.put("server_id", getZoneId());
        object.put("server_name", getZoneName());
        object.put("role_level", getRoleLevel());
        object.put("balance", getBalance());
        object.put("vip", getVip());
        object.put("party_name", getPartyName());
        object.put("create_time", getCreateTime());
        object.put("level_time", getLevelTime());
        return object;
    }
}
