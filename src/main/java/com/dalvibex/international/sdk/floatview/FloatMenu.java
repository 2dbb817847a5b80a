/*
 * Value holder built from one JSON object string that keeps its type, img, time and url entries as
 * strings and exposes them only through getters.
 */
package com.dalvibex.international.sdk.floatview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮窗菜单项
 */
public class FloatMenu {
    private String type;
    private String img;
    private String time;
    private String url;

    public FloatMenu(String json) {
        // optString turns a missing key into an empty string. Malformed JSON is only printed, and
        // any field not yet read stays null.
        try {
            JSONObject object = new JSONObject(json);
            type = object.optString("type");
            img = object.optString("img");
            time = object.optString("time");
            url = object.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}
