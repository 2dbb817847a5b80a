/*
 * Serializable set of payment fields for a channel: amount, signature, role, server, product and
 * free-form extension data. Setters return void, unlike the chained setters of PayParam, so each
 * field is set in its own statement.
 */
package com.dorvolin.template.api;

import java.io.Serializable;

/**
 * All String fields start as null and money starts at 0 until set; nothing here checks or fills
 * them.
 */
public class ChannelPayParam implements Serializable {

    /**
     * 签名
     */
    private String sign;
    /**
     * 金额
     */
    private int money;

    private String extension;

    /**
     * 角色ID
     */
    private String roleId;
    /**
     * 角色名字
     */
    private String roleName;
    /**
     * 游戏区服
     */
    private String serverId;

    private String serverName;
    /**
     * 产品ID
     */
    private String productId;
    /**
     * 产品名字
     */
    private String productName;
    /**
     * 产品描述
     */
    private String productDesc;

    /**
     * extension and extraData are separate fields; each is kept and printed independently of the
     * other.
     */
    private String extraData;

    /**
     * sign is only stored and returned; no signature is computed or verified here.
     */
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Takes any int, including zero or negative values; no range check is made.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public int getMoney() {
        return money;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * serverId is a String here, while PayParam names its matching field serverID.
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getExtraData() {
        return extraData;
    }

    /**
     * Lists every field in declaration order; unset String fields print as null inside quotes,
     * e.g. roleName='null'.
     */
    @Override
    public String toString() {
        return "ChannelPayParam{" +
                "sign='" + sign + '\'' +
                ", money=" + money +
                ", extension='" + extension + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", extraData='" + extraData + '\'' +
                '}';
    }
}
