/*
 * Outcome listener for SdkManager2 calls: a parsed response, or the server's code and message.
 */
package com.dorvolin.template.callback;

import com.dorvolin.template.response.BaseResponse;

public interface PayCallback2 {
    void onSuccess(BaseResponse baseResponse);

    void onError(String code, String msg);
}
