/*
 * Listener for a login success carrying a UserInfo, a login error carrying a message, and logout.
 */
package com.dalvibex.international.sdk.callback;

import com.dalvibex.international.sdk.bean.UserInfo;

public interface UserCallback {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginError(String errorMsg);

    void onLogout();
}
