package com.dalvibex.international.sdk.bean;

/**
 * The login page's result: uid, timestamp and the server's sign over them.
 */
public class UserInfo {
    private String uid;
    private String sign;
    private String timeStamp;

    public String getSign() {
        return sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getUid() {
        return uid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
