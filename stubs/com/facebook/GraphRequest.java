// Stand-in for the Facebook SDK: the Graph request; /me answers {"name": the name handed back with the login}, or null without a token.
package com.facebook;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        JSONObject me = null;
        if (accessToken != null) {
            Map<String, String> fields = new HashMap<>();
            fields.put("name", accessToken.userName);
            me = new JSONObject(fields);
        }
        callback.onCompleted(me, new GraphResponse());
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
