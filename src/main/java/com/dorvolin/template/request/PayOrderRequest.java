/*
 * Payment-order request that captures user, amount, currency, server, goods, role, and the
 * caller's trade number and extra info at construction. It adds all of them to BaseRequest's
 * common parameters when the body is built. It sends no channel info, so the signed string holds
 * only the common and order fields, sorted by key.
 */
package com.dorvolin.template.request;

import android.content.Context;

import java.util.Map;

public class PayOrderRequest extends BaseRequest {
    private int userId;
    private int money;
    private String currency;
    private String serverId;
    private String goodsId;
    private String goodsName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    /**
     * The caller's own trade number, sent as cp_trade_no.
     */
    private String cpTradeNo;
    private String extInfo;

    /**
     * Values are stored as given; SdkManager2.pay supplies the user id from PreferenceStore and
     * the currency "USD".
     */
    public PayOrderRequest(Context context, int userId, int money, String currency, String serverId, String goodsId, String goodsName, String roleId, String roleName, int roleLevel,String cpTradeNo, String extInfo) {
        super(context);
        this.userId = userId;
        this.money = money;
        this.currency = currency;
        this.serverId = serverId;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.cpTradeNo = cpTradeNo;
        this.extInfo = extInfo;
    }

    @Override
    public String getUrl() {
        return getBaseUrl() + "/api/index/payOrder/game_channel_id/{game_channel_id}";
    }

    @Override
    public Map<String, Object> getChannelInfo() {
        return null;
    }

    @Override
    public Map<String, Object> getParams() {
        // Server keys are snake_case except extinfo, which carries extInfo. Null strings such as a
        // missing goods name become empty values, and keys are sorted later, so the insertion
        // order here does not matter.
        Map<String, Object> params = super.getParams();
        params.put("user_id", userId);
        params.put("money", money);
        params.put("currency", currency);
        params.put("server_id", serverId);
        params.put("goods_id", goodsId);
        params.put("goods_name", goodsName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("role_level", roleLevel);
        params.put("cp_trade_no", cpTradeNo);
        params.put("extinfo", extInfo);
        return params;
    }

    public int getUserId() {
        return userId;
    }

    public int getMoney() {
        return money;
    }

    public String getCurrency() {
        return currency;
    }

    public String getServerId() {
        return serverId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getCpTradeNo() {
        return cpTradeNo;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getExtInfo() {
        return extInfo;
    }

    @Override
    public String toString() {
        // Labels use m-prefixed names under the PayOrderRequestData title rather than the field
        // names, so anything matching this text must use these labels.
        return "PayOrderRequestData{" +
                "mUserId=" + userId +
                ", mMoney=" + money +
                ", mCurrency='" + currency + '\'' +
                ", mServerId='" + serverId + '\'' +
                ", mGoodsId='" + goodsId + '\'' +
                ", mGoodsName='" + goodsName + '\'' +
                ", mRoleId='" + roleId + '\'' +
                ", mRoleName='" + roleName + '\'' +
                ", mRoleLevel=" + roleLevel +
                ", mCpTradeNo='" + cpTradeNo + '\'' +
                ", mExtInfo='" + extInfo + '\'' +
                '}';
    }
}
