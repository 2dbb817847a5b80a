/*
 * Serializable order record that wraps a game PayParam with an order id, a channel product id, a
 * notify URL, extra result text and a string map of extra parameters.
 */
package com.dorvolin.template.bean;

import java.io.Serializable;
import java.util.Map;

public class OrderParam implements Serializable {
    private PayParam payParam;
    private String sswlOrderId;
    private String channelProductId;
    private String payNotifyUrl;
    private String extraResult;
    /**
     * The Map passed in must be a serializable implementation for the order to serialize.
     */
    private Map<String, String> extraParamMap;

    /**
     * Only payParam and the map are set here; the other four String fields stay null until their
     * setters run.
     */
    public OrderParam(PayParam payParam, Map<String, String> extraParamMap) {
        this.payParam = payParam;
        this.extraParamMap = extraParamMap;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    /**
     * Returns the stored map reference, not a copy, so edits by the caller change this order.
     */
    public Map<String, String> getExtraParam() {
        return extraParamMap;
    }

    public String getExtraResult() {
        return extraResult;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public PayParam getPayParam() {
        return payParam;
    }

    public String getSswlOrderId() {
        return sswlOrderId;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public void setExtraParam(Map<String, String> extraParam) {
        this.extraParamMap = extraParam;
    }

    public void setExtraResult(String extraResult) {
        this.extraResult = extraResult;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setPayParam(PayParam payParam) {
        this.payParam = payParam;
    }

    public void setSswlOrderId(String sswlOrderId) {
        this.sswlOrderId = sswlOrderId;
    }

    /**
     * Embeds PayParam's own toString output, so the whole order prints on one line.
     */
    @Override
    public String toString() {
        return "OrderParam{" +
                "payParam=" + payParam +
                ", sswlOrderId='" + sswlOrderId + '\'' +
                ", channelProductId='" + channelProductId + '\'' +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                ", extraParamMap=" + extraParamMap +
                ", extraResult='" + extraResult + '\'' +
                '}';
    }
}
