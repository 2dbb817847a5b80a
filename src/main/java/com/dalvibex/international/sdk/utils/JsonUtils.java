/*
 * Converts between org.json data and the shapes used by the payment and analytics code. It reads
 * one string field, extracts purchase ids or per-order amounts from a JSON array, serialises a
 * Map, bundles Play Billing purchases with their SKU details, and flattens a Bundle into a Map.
 * Which key names are read depends on PayImpl.getPayType(), so the pay type must be set before
 * parsing. On a JSON error the stack trace is printed, and null or the partly built result is
 * returned.
 */
package com.dalvibex.international.sdk.utils;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.othersdk.onestore.PayOneStoreImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有关Josn的相关操作
 */
public class JsonUtils {

    /**
     * 获取Json指定key的String值
     *
     * @param jsonStr json字符串
     * @param key     关键字
     * @return 对应的String值
     */
    public static String getStringValue(@NonNull String jsonStr, @NonNull String key) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing key throws and ends in the catch, returning null. A present non-string
            // value is coerced to its string form.
            return jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取Json数组
     *
     * @param jsonArrayStr json数组载体
     * @return 对应的List<String>值
     */
    public static List<String> getStringJSONArray(@NonNull String jsonArrayStr) {
        List<String> ids = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonArrayStr);
            for (int i = 0; i < array.length(); i++) {
                // Elements must be JSON objects, because this cast sits outside the JSONException
                // handling.
                JSONObject jsonObject = (JSONObject) array.get(i);
                // Pay type "google" reads purchaseToken, and any other type reads purchase_id. If
                // an element lacks the key, parsing stops and ids holds only the elements before
                // it.
                ids.add(PayImpl.getPayType().equals("google") ? jsonObject.getString("purchaseToken") : jsonObject.getString("purchase_id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ids;
    }

    /**
     * Josn数组方式返回订单列表
     *
     * @param jsonArrayStr json数组载体
     * @return 对应的List<Map<String, String>>值
     */
    public static List<Map<String, String>> getPayCountInfo(@NonNull String jsonArrayStr) {
        List<Map<String, String>> payCountInfo = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonArrayStr);
            for (int i = 0; i < array.length(); i++) {
                Map<String, String> map = new HashMap<>();
                JSONObject jsonObject = (JSONObject) array.get(i);
                // The test here runs the other way: only PayOneStoreImpl.PAY_TYPE reads
                // purchase_id, and every other type reads purchaseToken. amount and currency stay
                // strings exactly as sent, e.g. "4.99" and "USD".
                if (PayImpl.getPayType().equals(PayOneStoreImpl.PAY_TYPE)) {
                    map.put("purchase_id", jsonObject.getString("purchase_id"));
                } else {
                    map.put("purchaseToken", jsonObject.getString("purchaseToken"));
                }
                map.put("amount", jsonObject.getString("amount"));
                map.put("currency", jsonObject.getString("currency"));
                payCountInfo.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payCountInfo;
    }

    /**
     * Map转成jsonStr
     *
     * @param map 需要转换的Map
     * @return 返回的jsonStr
     */
    public static String mapToJsonString(@NonNull Map map) {
        // A raw Map is accepted, so values of any type are wrapped by JSONObject as they are.
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();

    }

    public static String getPayData(List<Purchase> inAppPurchaseDataList, List<SkuDetails> inAppDetailsList) {
        // A null or empty purchase list returns null, not "[]".
        if (inAppPurchaseDataList == null || inAppPurchaseDataList.size() == 0) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        try {
            for (Purchase item : inAppPurchaseDataList) {
                JSONObject jsonObject = new JSONObject();
                // Each array entry holds the purchase JSON, its signature, the matching SKU
                // details and the role info saved in SpUtil.
                jsonObject.put("INAPP_PURCHASE_DATA", new JSONObject(item.getOriginalJson()));
                jsonObject.put("INAPP_DATA_SIGNATURE", item.getSignature());
                // inAppDetailsList must not be null once there are purchases. If several details
                // share the sku, the last one wins. If none match, INAPP_ORDER_DETAIL is left out.
                for (SkuDetails detailItem : inAppDetailsList) {
                    if (detailItem.getSku().equals(item.getSku())) {
                        jsonObject.put("INAPP_ORDER_DETAIL", new JSONObject(detailItem.getOriginalJson()));
                    }
                }
                jsonObject.put("role_info", SpUtil.getRoleInfo());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            // A JSONException stops the loop, and the array built so far is still returned.
            e.printStackTrace();
        }
        return jsonArray.toString();

    }

    public static Map<String, Object> bundleToMap(Bundle extras) {
        // A null bundle gives a null map, which count passes unchanged to the AppsFlyer helper.
        if (extras == null) {
            return null;
        }
        Set<String> keyset = extras.keySet();
        Map<String, Object> extrasMap = new HashMap<>();
        for (String key : keyset) {
            // Values are put in as the Bundle returns them, so the map holds the same object
            // references.
            extrasMap.put(key, extras.get(key));
        }
        return extrasMap;
    }
}
