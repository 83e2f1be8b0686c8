package com.example.cjb.net.commodity.response;

import com.example.cjb.data.module.commodity.CommodityModel;
import com.example.cjb.net.base.BaseResponse;

import java.util.List;

/**
 * 订单列表响应
 */
public class CommodityResponse extends BaseResponse {

    /**
     * One page of orders. It stays null until set; the list screen reads its size, so the server
     * sends an empty array rather than leaving it out.
     */
    private List<CommodityModel> order_info;

    public List<CommodityModel> getOrder_info() {
        return order_info;
    }

    public void setOrder_info(List<CommodityModel> order_info) {
        this.order_info = order_info;
    }
}
