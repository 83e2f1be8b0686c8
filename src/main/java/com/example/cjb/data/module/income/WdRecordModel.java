/*
 * Holds one withdrawal record: trade number, amount, status code and the request and completion
 * times. Every value is a String stored unchanged, and the caller parses the amounts and times.
 */
package com.example.cjb.data.module.income;

import java.io.Serializable;

/**
 * 提现记录；times are epoch seconds as text, complate_time is empty until finished.
 */
public class WdRecordModel implements Serializable {

    /**
     * Fixed so that serialized instances still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    //提现订单号
    private String trade_no;
    //提现金额
    private String amount;
    //状态 "1"申请中 "2"银行处理中 "3"成功 "4"失败
    private String status;
    //申请时间（秒）
    private String add_time;
    //完成时间（秒）
    private String complate_time;

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Codes "1" to "4" as text; test with "3".equals(getStatus()) so a null status reads as not
     * successful.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    /**
     * Check for empty text before parsing, because Long.parseLong throws on "" and the value is
     * empty until the withdrawal finishes.
     */
    public String getComplate_time() {
        return complate_time;
    }

    public void setComplate_time(String complate_time) {
        this.complate_time = complate_time;
    }
}
