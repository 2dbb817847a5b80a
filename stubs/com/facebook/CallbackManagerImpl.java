// Stand-in for the Facebook SDK: the callback manager, keeping one callback per request code.
package com.facebook;

import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallbackManagerImpl implements CallbackManager {
    private final Map<Integer, Callback> callbacks = new ConcurrentHashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        // This stub reports every registered request code as handled, while the SDK's callback
        // returns its own handled flag.
        callback.onActivityResult(resultCode, data);
        return true;
    }

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }
}
