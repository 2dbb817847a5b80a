/*
 * Parses a reply envelope of ret, code, msg and data, then hands the data object to the subclass
 * through parseData, all within the constructor. The first reply with non-empty data while
 * SdkConfig.keyBlob is empty is taken as the key blob. That blob is stored and decrypted into the
 * shared AES IV, AES key and sign key. Each later data string is decrypted with CipherUtils and
 * parsed as JSON.
 */
package com.dorvolin.template.response;

import android.text.TextUtils;

import com.dorvolin.template.SdkConfig;
import com.dorvolin.template.utils.CipherUtils;
import com.dorvolin.template.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse {
    protected String msg;
    protected boolean ret;
    protected JSONObject data;
    protected String code;
    protected String rawResponse;

    public BaseResponse(String response) {
        rawResponse = response;
        // ret starts false, so an empty or unparseable reply counts as failed.
        ret = false;
        parse(response);
    }

    protected abstract void parseData(JSONObject data);

    private void parse(String response) {
        try {
            // On an empty reply, code, msg and data stay null and parseData is not called.
            if (TextUtils.isEmpty(response)) {
                FileLogger.error("parseResponse response = null");
                return;
            }
            JSONObject object = new JSONObject(response);
            ret = object.optBoolean("ret", false);
            // code is read as text, so a numeric code such as -404 comes back as "-404".
            code = object.optString("code", "");
            msg = object.optString("msg", "");
            String json = object.optString("data");
            if (!TextUtils.isEmpty(json)) {
                if (TextUtils.isEmpty(SdkConfig.keyBlob)) {
                    // No key stored yet: the data holds the encrypted SDK parameters
                    SdkConfig.keyBlob = json;
                    // Runs for the first reply that carries data only; once keyBlob is set,
                    // every later reply takes the decrypt branch. The key blob is no reply data,
                    // so parseData gets an empty object.
                    data = new JSONObject();
                    String jsonString = CipherUtils.decryptKeyBlob(SdkConfig.keyBlob);
                    if (!TextUtils.isEmpty(jsonString)) {
                        // If the decrypted keys are not valid JSON, the outer catch skips
                        // parseData, though data is already set to an empty object.
                        JSONObject keys = new JSONObject(jsonString);
                        SdkConfig.aesIv = keys.optString("ai");
                        SdkConfig.aesKey = keys.optString("ak");
                        SdkConfig.signKey = keys.optString("ck");
                    } else {
                        FileLogger.error("RSA解密失败");
                    }
                } else {
                    try {
                        String jsonString = CipherUtils.decrypt(json);
                        if (!TextUtils.isEmpty(jsonString)) {
                            jsonString = jsonString.trim();
                            FileLogger.info("data : " + jsonString);
                            data = new JSONObject(jsonString);
                        } else {
                            data = new JSONObject();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        data = new JSONObject();
                    }
                }
            } else {
                data = new JSONObject();
            }
            parseData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return data;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public String getCode() {
        return code;
    }
}
