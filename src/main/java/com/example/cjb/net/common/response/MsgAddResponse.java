package com.example.cjb.net.common.response;

import com.example.cjb.net.base.BaseResponse;

/**
 * 商品留言响应；code 和 message 取自 BaseResponse。
 */
public class MsgAddResponse extends BaseResponse {

    /**
     * The server's message text, the same value as getMsg().
     */
    public String getMessage() {
        return getMsg();
    }
}
