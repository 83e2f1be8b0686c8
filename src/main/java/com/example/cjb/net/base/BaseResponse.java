/*
 * Common envelope parsed from every reply body. BaseRequest reads its success flag, code and
 * message to route the result before the typed parse.
 */
package com.example.cjb.net.base;

import com.welravia.network.connect.volley.CustomerResponse;

/**
 * 描述：所有response基类<br>
 */
public class BaseResponse extends CustomerResponse {

    private static final long serialVersionUID = 5014379068811962022L;
    private String success;
    private String message;
    private String code;

    @Override
    public boolean isSuccess() {
        // Only the exact string "1" counts as success. A null, "true" or any other value counts as
        // failure.
        return "1".equals(success);
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        return message;
    }

}
