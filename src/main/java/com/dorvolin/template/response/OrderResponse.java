/*
 * Reads order_no from a reply's data, empty when absent.
 */
package com.dorvolin.template.response;

import org.json.JSONObject;

public class OrderResponse extends BaseResponse {
    /**
     * Set from the super constructor, so it must stay without an initializer.
     */
    private String orderNo;

    public OrderResponse(String response) {
        super(response);
    }

    public String getOrderNo() {
        return orderNo;
    }

    @Override
    protected void parseData(JSONObject data) {
        orderNo = data.optString("order_no");
    }
}
