/*
 * Wraps one page of withdrawal records in the common response envelope; data stays null until set,
 * so check it before reading its size.
 */
package com.example.cjb.net.income.response;

import com.example.cjb.data.module.income.WdRecordModel;
import com.example.cjb.net.base.BaseResponse;

import java.util.List;

/**
 * 提现记录响应，一页记录
 */
public class WdRecordsResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    private List<WdRecordModel> data;

    public List<WdRecordModel> getData() {
        return data;
    }

    public void setData(List<WdRecordModel> data) {
        this.data = data;
    }
}
