// Stand-in for the Facebook SDK: the result of a successful login.
package com.facebook.login;

public class LoginResult {
    LoginResult() {
    }
}
