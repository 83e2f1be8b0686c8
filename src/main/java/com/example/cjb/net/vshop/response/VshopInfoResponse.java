/*
 * Response to the store info request; the data field is read through getIncomeModel, while its
 * setter keeps the name setData.
 */
package com.example.cjb.net.vshop.response;

import com.example.cjb.data.module.user.UserShopModel;
import com.example.cjb.net.base.BaseResponse;

/**
 * 店铺信息（收益）响应
 */
public class VshopInfoResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    private UserShopModel data;

    public UserShopModel getIncomeModel() {
        return data;
    }

    public void setData(UserShopModel data) {
        this.data = data;
    }
}
