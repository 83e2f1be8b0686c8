/*
 * Holds one commission record: product, amount, time, distribution level, the ordering shop and
 * the settlement status. All fields except level are Strings kept as received. Callers compare
 * status as text and convert the time themselves.
 */
package com.example.cjb.data.module.income;

import java.io.Serializable;

/**
 * 佣金明细的一条记录；add_time is epoch seconds as text.
 */
public class IncomeDetailModel implements Serializable {

    /**
     * Fixed so that serialized instances still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    //商品名称
    private String product_name;
    //佣金金额
    private String profit;
    //入账时间（秒）
    private String add_time;
    //分销等级 0-4
    private int level;
    //下单店铺名称
    private String store_name;
    //状态 "1"待入账 "3"已入账
    private String status;

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    /**
     * The only numeric field here; an unset level reads as 0, which is also a valid level in the
     * 0-4 range.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    /**
     * Compare with "1" or "3" as text; any other value, null included, is neither pending nor
     * settled.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
