/*
 * Response to a real-name verification request; it adds only an integer form of the base success
 * flag.
 */
package com.example.cjb.net.user.response;

import com.example.cjb.net.base.BaseResponse;

/**
 * 实名认证响应
 */
public class NameIdentifyResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * 1 when success is "1", otherwise 0.
     */
    public Integer getSuccess() {
        return isSuccess() ? 1 : 0;
    }
}
