/*
 * Serializable holder for a channel login outcome: a user name, a sorted map of extra channel
 * data, a signature and a final-result flag, all set through plain setters.
 */
package com.dorvolin.template.api;

import java.io.Serializable;
import java.util.TreeMap;

public class ChannelLoginResult implements Serializable {

    private String userName;
    /**
     * TreeMap keeps keys in sorted order, so toString lists them alphabetically; the values must
     * themselves be serializable for this object to serialize.
     */
    private TreeMap<String, Object> channelData;
    private String sign;
    private boolean isFinalResult;

    public static final String USER_ID = "userId";
    public static final String CODE = "code";
    public static final String TOKEN = "token";
    public static final String GAME_URL = "gameUrl";

    /**
     * Returns the stored map itself, not a copy, so changes made by the caller show up in this
     * object.
     */
    public TreeMap<String, Object> getChannelData() {
        return channelData;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setChannelData(TreeMap<String, Object> channelData) {
        this.channelData = channelData;
    }

    public void setFinalResult(boolean finalResult) {
        isFinalResult = finalResult;
    }

    public String getSign() {
        return sign;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isFinalResult() {
        return isFinalResult;
    }


    @Override
    public String toString() {
        return "ChannelLoginResult{" +
                "userName='" + userName + '\'' +
                ", channelData=" + channelData +
                ", sign='" + sign + '\'' +
                ", isFinalResult=" + isFinalResult +
                '}';
    }
}
