/*
 * Holds a payment request's order, product and amount fields plus the paying role, all as strings
 * set one by one. getJson renames some of them into a map, and toString gives a multi-line dump
 * for logging.
 */
package com.dalvibex.international.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class PayInfo {

    private String extraInfo;
    private String productId;
    private String productName;
    private String money;
    private String desc;
    private RoleInfo roleInfo;

    public String getDesc() {
        return desc;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * extraInfo goes out under "orderId", money under "amount" and desc under "productDec".
     * productName and roleInfo are left out, and unset fields go in as null values.
     */
    public Map getJson() {
        Map<String, Object> object = new HashMap<>();
        object.put("orderId", extraInfo);
        object.put("productId", productId);
        object.put("amount", money);
        object.put("productDec", desc);
        return object;
    }

    public String getMoney() {
        return money;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }


    @Override
    public String toString() {
        // roleInfo is checked for null so that a payment without a role still prints.
        return " \n -------- PayInfo ------ " +
                "\nmoney:" + money +
                "\nextraInfo:" + extraInfo +
                "\nproductId:" + productId +
                "\nproductName:" + productName +
                "\ndesc:" + desc +
                "\nroleInfo:" + (roleInfo == null ? "null" : roleInfo.toString());
    }
}
