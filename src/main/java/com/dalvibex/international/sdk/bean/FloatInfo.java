/*
 * Parses a floating-window config JSON with logo, close and menu sections into image URLs, a
 * background color and a list of FloatMenu items. The constructor runs setLogo, setClose and
 * setMenuList in that order. Each of them passes its URLs to addImgUrl, which keeps one URL per
 * key in SpUtil and drops the locally cached image when that URL changes. isShowFloat and
 * isShowClose then tell callers whether enough was parsed to show the window and its close button.
 */
package com.dalvibex.international.sdk.bean;

import android.text.TextUtils;

import com.dalvibex.international.sdk.floatview.FloatMenu;
import com.dalvibex.international.sdk.image.ImageLoader;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatInfo {

    private String logoLeft; //logo左侧资源
    private String logoLeftMsg;//logo左侧消息资源
    private String logoRight;//logo右侧资源
    private String logoRightMsg; //logo右侧消息资源
    private String bgColor;    //logo背景颜色

    private String closeLeft;   //悬浮窗展开后关闭按钮左侧资源
    private String closeRight;  //悬浮窗收起后关闭按钮右侧资源

    private List<FloatMenu> menuList;  //功能列表

    private List<String> allImgList; //所有图片集合

    public FloatInfo(String json) {
        // With empty input nothing is set, so allImgList and menuList stay null and isShowFloat
        // returns false.
        if (TextUtils.isEmpty(json)) return;

        allImgList = new ArrayList<>();

        String logoJson = JsonUtils.getStringValue(json, "logo");
        String menuJson = JsonUtils.getStringValue(json, "menu");
        String closeJson = JsonUtils.getStringValue(json, "close");

        setLogo(logoJson);
        setClose(closeJson);
        setMenuList(menuJson);

    }

    /**
     * An empty key or URL is skipped. Otherwise the URL joins allImgList and replaces the one
     * SpUtil held under the key, and the old URL's cached image is deleted if it differs. For
     * example, if "left_img" was stored as a.png and now comes in as b.png, the a.png cache entry
     * is dropped and b.png is saved; an unchanged URL deletes nothing.
     */
    private void addImgUrl(String key, String url) {

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) return;

        allImgList.add(url);
        String oldUrl = (String) SpUtil.get(key, "");
        if (!TextUtils.isEmpty(oldUrl) && !oldUrl.equals(url)) {
            ImageLoader.getInstance().getLocalCache().deleteCache(oldUrl);
        }

        SpUtil.put(key, url);

    }


    // 初始化关闭功能
    private void setClose(String closeJson) {

        if (TextUtils.isEmpty(closeJson)) return;
        closeLeft = JsonUtils.getStringValue(closeJson, "left_img");
        closeRight = JsonUtils.getStringValue(closeJson, "right_img");

        addImgUrl("left_close_img", closeLeft);
        addImgUrl("right_close_img", closeRight);

    }

    // 初始化logo功能
    private void setLogo(String logoJson) {

        if (TextUtils.isEmpty(logoJson)) return;

        bgColor = JsonUtils.getStringValue(logoJson, "bg_color");
        logoLeft = JsonUtils.getStringValue(logoJson, "left_img");
        logoLeftMsg = JsonUtils.getStringValue(logoJson, "left_msg_img");
        logoRight = JsonUtils.getStringValue(logoJson, "right_img");
        logoRightMsg = JsonUtils.getStringValue(logoJson, "right_msg_img");

        addImgUrl("left_img", logoLeft);
        addImgUrl("left_msg_img", logoLeftMsg);
        addImgUrl("right_img", logoRight);
        addImgUrl("right_msg_img", logoRightMsg);


    }

    // 初始化菜单功能
    private void setMenuList(String menuJson) {
        if (menuList == null)
            menuList = new ArrayList<>();

        // Limits SpUtil.setFloatMsg(true) to one call per parse, made for the first item that
        // SpUtil.hasFloatMenuMsg reports by its type and time.
        boolean isShow = false;
        try {
            // A missing or non-array menu section throws here and is caught below, leaving
            // menuList empty.
            JSONArray array = new JSONArray(menuJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                FloatMenu menu = new FloatMenu(object.toString());
                // The item is added before its fields are read, so an item lacking type, img or
                // time is still kept. The getString exception then ends the loop, and the items
                // after it are skipped.
                menuList.add(menu);

                String type = object.getString("type");
                String img = object.getString("img");
                String time = object.getString("time");

                if (!isShow && SpUtil.hasFloatMenuMsg(type, time)) {
                    SpUtil.setFloatMsg(true);
                    isShow = true;
                }

                // The menu type serves as the SpUtil key for the item's image.
                addImgUrl(type, img);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getAllImgList() {
        return allImgList;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getCloseLeft() {
        return closeLeft;
    }

    public String getCloseRight() {
        return closeRight;
    }

    public String getLogoLeft() {
        return logoLeft;
    }

    public String getLogoLeftMsg() {

        return logoLeftMsg;
    }

    public String getLogoRight() {
        return logoRight;
    }

    public String getLogoRightMsg() {
        return logoRightMsg;
    }

    public List<FloatMenu> getMenuList() {
        return menuList;
    }


    public boolean isShowClose() {
        return !TextUtils.isEmpty(closeLeft) && !TextUtils.isEmpty(closeRight);
    }

    /**
     * Needs at least one menu item and all four logo images; bgColor and the close images are not
     * checked. Only the first missing image is logged, checked in the order left, left message,
     * right, right message.
     */
    public boolean isShowFloat() {

        String errorMsg = null;

        if (menuList == null || menuList.size() == 0) {
            errorMsg = "float menuList is null or size is 0";
            LogUtil.e(errorMsg);
            return false;
        }
        if (TextUtils.isEmpty(logoLeft)) {
            errorMsg = "float logoLeft is empty";
        } else if (TextUtils.isEmpty(logoLeftMsg)) {
            errorMsg = "float logoLeftMsg is empty";
        } else if (TextUtils.isEmpty(logoRight)) {
            errorMsg = "float logoRight is empty";
        } else if (TextUtils.isEmpty(logoRightMsg)) {
            errorMsg = "float logoRightMsg is empty";
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            LogUtil.e(errorMsg);
            return false;
        } else {
            return true;
        }

    }
}
