/*
 * Mutable record of a payment outcome passed to ChannelCallback.onPayResult: an error string, an
 * order number and two boolean flags.
 */
package com.dorvolin.template.bean;

/**
 * Unlike the other beans, this class does not implement Serializable, so it cannot be put into a
 * Bundle or Intent as a Serializable extra.
 */
public class PayResult {

    private String mError;
    private String mOrderSn;

    /**
     * 是否需要查询服务器结果
     */
    private boolean mNeedQueryResult;
    /**
     * 是否需要渠道的推送通知发货
     */
    private boolean mNeedNotifyResult;

    /**
     * The only constructor, so all four values are given at creation; setters can change any of
     * them afterwards.
     */
    public PayResult(String error, String orderSn, boolean needQueryResult, boolean needNotifyResult) {
        mError = error;
        mOrderSn = orderSn;
        mNeedQueryResult = needQueryResult;
        mNeedNotifyResult = needNotifyResult;
    }

    public String getError() {
        return mError;
    }

    public String getOrderSn() {
        return mOrderSn;
    }

    public boolean isNeedNotifyResult() {
        return mNeedNotifyResult;
    }

    public boolean isNeedQueryResult() {
        return mNeedQueryResult;
    }

    public void setError(String error) {
        mError = error;
    }

    public void setNeedQueryResult(boolean needQueryResult) {
        mNeedQueryResult = needQueryResult;
    }

    public void setOrderSn(String orderSn) {
        mOrderSn = orderSn;
    }

    public void setNeedNotifyResult(boolean needNotifyResult) {
        mNeedNotifyResult = needNotifyResult;
    }

    /**
     * Prints all four fields, quoting the two strings.
     */
    @Override
    public String toString() {
        return "PayResult{" +
                "mError='" + mError + '\'' +
                ", mOrderSn='" + mOrderSn + '\'' +
                ", mNeedQueryResult=" + mNeedQueryResult +
                ", mNeedNotifyResult=" + mNeedNotifyResult +
                '}';
    }
}
