/*
 * Serializable, builder-style report of a game role: an event type, role and server identity,
 * level, times, VIP level and extra profile fields such as chapter, gender, profession, power,
 * balance and party. Every setter returns this, so a report is filled in one chain and read back
 * through getters.
 */
package com.dorvolin.template.bean;

import java.io.Serializable;

public class RoleParam implements Serializable {

    /**
     * Four event names for the type field; setType does not restrict type to them, so any string,
     * or null, is stored as given.
     */
    public static final String TYPE_ENTER_SERVER = "enterServer";
    public static final String TYPE_CREATE_ROLE = "createRole";
    public static final String TYPE_LEVEL_UP = "levelUp";
    public static final String TYPE_EXIT_SERVER = "exitServer";

    /**
     * type, roleId and serverId start as null, so a report sent without setting them carries
     * nulls.
     */
    private String type;
    private String roleId;
    /**
     * Most String fields default to the placeholder "无" rather than null, so they print as that
     * text when never set; ints and longs default to 0.
     */
    private String roleName = "无";
    private int roleLevel;
    /**
     * Stored as a long with no conversion; the caller decides the unit.
     */
    private long roleCTime; // 创建时间
    private String serverId;
    private String serverName = "无";
    private int vipLevel;
    private long roleLevelUpTime; //角色升级时间


    private String chapter = "无";
    private String gender = "无";
    private String profession = "无";
    private int professionId;

    /**
     * power and the other int fields accept any value, including 0 and negatives; no range is
     * checked.
     */
    private int power;

    /**
     * Balance fields form a trio of id, name and amount; they are independent, so setting one
     * leaves the others at their defaults.
     */
    private int balanceId;
    private String balanceName = "无";
    private int balanceNum;

    /**
     * partyId and partyName are likewise independent: setPartyId(5) alone keeps partyName as "无".
     */
    private int partyId;
    private String partyName = "无";

    /**
     * An int id and a name with a placeholder default, set separately like the pairs above.
     */
    private int partyProfessionId;
    private String partyProfessionName = "无";

    /**
     * Getters return the stored values directly; an unset String returns the placeholder or null
     * as described for the fields.
     */
    public int getBalanceId() {
        return balanceId;
    }

    public String getBalanceName() {
        return balanceName;
    }

    public int getBalanceNum() {
        return balanceNum;
    }

    public String getChapter() {
        return chapter;
    }

    public String getGender() {
        return gender;
    }

    public int getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public int getPartyProfessionId() {
        return partyProfessionId;
    }

    public String getPartyProfessionName() {
        return partyProfessionName;
    }

    public int getPower() {
        return power;
    }

    public String getProfession() {
        return profession;
    }

    public int getProfessionId() {
        return professionId;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getType() {
        return type;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    /**
     * Each setter overwrites one field and returns this; passing null to a String setter replaces
     * the placeholder with null.
     */
    public RoleParam setBalanceId(int balanceId) {
        this.balanceId = balanceId;
        return this;
    }

    public RoleParam setBalanceName(String balanceName) {
        this.balanceName = balanceName;
        return this;
    }

    public RoleParam setBalanceNum(int balanceNum) {
        this.balanceNum = balanceNum;
        return this;
    }

    public RoleParam setChapter(String chapter) {
        this.chapter = chapter;
        return this;
    }

    public RoleParam setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public RoleParam setPartyId(int partyId) {
        this.partyId = partyId;
        return this;
    }

    public RoleParam setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public RoleParam setPartyProfessionId(int partyProfessionId) {
        this.partyProfessionId = partyProfessionId;
        return this;
    }

    public RoleParam setPartyProfessionName(String partyProfessionName) {
        this.partyProfessionName = partyProfessionName;
        return this;
    }

    public RoleParam setPower(int power) {
        this.power = power;
        return this;
    }

    public RoleParam setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    public RoleParam setProfessionId(int professionId) {
        this.professionId = professionId;
        return this;
    }

    public RoleParam setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
        return this;
    }

    /**
     * Example chain: new
     * RoleParam().setType(RoleParam.TYPE_LEVEL_UP).setRoleId("r1").setRoleLevel(10) yields type
     * "levelUp", roleId "r1", level 10, and every other field at its default.
     */
    public RoleParam setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public RoleParam setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public RoleParam setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
        return this;
    }

    public RoleParam setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public RoleParam setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public RoleParam setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    /**
     * Takes any raw string; the TYPE_ constants supply the four names defined in this class.
     */
    public RoleParam setType(String type) {
        this.type = type;
        return this;
    }

    public RoleParam setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    /**
     * Prints every one of the 21 fields in a fixed order, quoting strings, so defaults such as "无"
     * and nulls are both visible.
     */
    @Override
    public String toString() {
        return "RoleParam{" +
                "type='" + type + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", roleCTime=" + roleCTime +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", vipLevel=" + vipLevel +
                ", roleLevelUpTime=" + roleLevelUpTime +
                ", chapter='" + chapter + '\'' +
                ", gender='" + gender + '\'' +
                ", profession='" + profession + '\'' +
                ", professionId=" + professionId +
                ", power=" + power +
                ", balanceId=" + balanceId +
                ", balanceName='" + balanceName + '\'' +
                ", balanceNum=" + balanceNum +
                ", partyId=" + partyId +
                ", partyName='" + partyName + '\'' +
                ", partyProfessionId=" + partyProfessionId +
                ", partyProfessionName='" + partyProfessionName + '\'' +
                '}';
    }
}
