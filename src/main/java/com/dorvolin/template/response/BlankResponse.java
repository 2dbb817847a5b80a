/*
 * Response with no fields of its own; only the base ret, code, msg and data are read.
 */
package com.dorvolin.template.response;

import org.json.JSONObject;

public class BlankResponse extends BaseResponse {
    public BlankResponse(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {

    }
}
