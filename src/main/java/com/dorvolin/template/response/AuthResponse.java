/*
 * Holds user_id, time and sign from an auth reply's data; missing keys read as 0 or empty.
 */
package com.dorvolin.template.response;

import org.json.JSONObject;

public class AuthResponse extends BaseResponse {
    /**
     * parseData runs inside the super constructor, so these fields must keep no initializers, or
     * those would overwrite the parsed values.
     */
    private int userId;
    private int time;
    private String sign;

    public AuthResponse(String response) {
        super(response);
    }

    public int getUserId() {
        return userId;
    }

    @Override
    protected void parseData(JSONObject data) {
        userId = data.optInt("user_id");
        time = data.optInt("time");
        sign = data.optString("sign");
    }

    public int getTime() {
        return time;
    }

    public String getSign() {
        return sign;
    }
}
