package com.example.cjb.net.common.response;

import com.example.cjb.data.module.common.LeaveMsgModule;
import com.example.cjb.net.base.BaseResponse;

/**
 * 订单留言历史响应
 */
public class OrderMsgHistoryResponse extends BaseResponse {

    /**
     * 留言列表，按时间先后排列。The history screen reads its length, so an empty history comes as
     * an empty array.
     */
    private LeaveMsgModule[] content;

    public LeaveMsgModule[] getContent() {
        return content;
    }

    public void setContent(LeaveMsgModule[] content) {
        this.content = content;
    }
}
