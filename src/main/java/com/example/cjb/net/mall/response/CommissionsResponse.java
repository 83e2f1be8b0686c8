/*
 * Holds one page of commission records plus the server's total count. The caller can compare the
 * records loaded so far with the parsed total to tell whether another page remains.
 */
package com.example.cjb.net.mall.response;

import com.example.cjb.data.module.income.IncomeDetailModel;
import com.example.cjb.net.base.BaseResponse;

import java.util.List;

/**
 * 佣金明细响应；total is the server's record count as text.
 */
public class CommissionsResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    //总条数
    private String total;
    private List<IncomeDetailModel> commissions;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Null until set, so check it before iterating.
     */
    public List<IncomeDetailModel> getCommissions() {
        return commissions;
    }

    public void setCommissions(List<IncomeDetailModel> commissions) {
        this.commissions = commissions;
    }
}
