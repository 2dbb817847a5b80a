/*
 * Serializable login record of an int user id, an int time and a signature string, filled by the
 * constructor and changeable through setters.
 */
package com.dorvolin.template.bean;

import java.io.Serializable;

public class LoginResult implements Serializable {
    public LoginResult(int userId, int time, String sign) {
        this.mUserId = userId;
        this.mTime = time;
        this.mSign = sign;
    }

    /**
     * The constructor is the only one, so every instance starts with all three values supplied by
     * the caller.
     */
    private int mUserId;
    private int mTime;
    private String mSign;

    public String getSign() {
        return mSign;
    }

    public int getTime() {
        return mTime;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setSign(String sign) {
        mSign = sign;
    }

    public void setTime(int time) {
        mTime = time;
    }

    public void setUserId(int userId) {
        mUserId = userId;
    }

    @Override
    public String toString() {
        return "LoginResult{" +
                "mUserId=" + mUserId +
                ", mTime=" + mTime +
                ", mSign='" + mSign + '\'' +
                '}';
    }
}
