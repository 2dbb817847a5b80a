/*
 * Serializable, builder-style description of a purchase: product, price and count, server and role
 * identity, a CP order id and an extend field. Every setter returns this, so one call chain fills
 * the object; getters read the fields back.
 */
package com.dorvolin.template.bean;

import java.io.Serializable;

/**
 * No total is computed here: price and count are stored apart, e.g. setPrice(600).setCount(2)
 * leaves price 600 and count 2.
 */
public class PayParam implements Serializable {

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
     * 产品金额
     */
    private int price;

    /**
     * 数量
     */
    private int count = 1;

    /**
     * 服务器名字
     */
    private String serverName;

    /**
     * 服务器ID
     */
    private String serverID;

    /**
     * 角色ID
     */
    private String roleID;

    /**
     * 角色名字
     */
    private String roleName;

    /**
     * 角色等级
     */
    private int roleLevel;

    /**
     * cp订单号
     */
    private String cpOrderId;

    /**
     * 透传参数
     */
    private String extend;

    /**
     * Returns 1 unless setCount was called, since count starts at 1 while price and roleLevel
     * start at 0.
     */
    public int getCount() {
        return count;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExtend() {
        return extend;
    }

    public int getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleID() {
        return roleID;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Accepts any int, including 0 or negatives; no check is made.
     */
    public PayParam setCount(int count) {
        this.count = count;
        return this;
    }

    public PayParam setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
        return this;
    }

    public PayParam setExtend(String extend) {
        this.extend = extend;
        return this;
    }

    /**
     * Stores price as given, with no unit conversion or range check.
     */
    public PayParam setPrice(int price) {
        this.price = price;
        return this;
    }

    public PayParam setProductDesc(String productDesc) {
        this.productDesc = productDesc;
        return this;
    }

    /**
     * Example chain: new PayParam().setProductId("p1").setPrice(600) returns the same object at
     * each step, so the final reference is the one that was built.
     */
    public PayParam setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public PayParam setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    /**
     * Named roleID and serverID with a capital D here, unlike roleId and serverId in RoleParam and
     * ChannelPayParam.
     */
    public PayParam setRoleID(String roleID) {
        this.roleID = roleID;
        return this;
    }

    public PayParam setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public PayParam setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public PayParam setServerID(String serverID) {
        this.serverID = serverID;
        return this;
    }

    public PayParam setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    /**
     * Prints all twelve fields; unset strings appear as null inside quotes.
     */
    @Override
    public String toString() {
        return "PayParam{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", price=" + price +
                ", count=" + count +
                ", serverName='" + serverName + '\'' +
                ", serverID='" + serverID + '\'' +
                ", roleID='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }
}
