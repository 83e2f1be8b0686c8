/*
 * Response to a store edit: the BaseResponse fields plus a data UserShopModel, with a plain getter
 * and setter, that stays null until it is set.
 */
package com.example.cjb.net.vshop.response;

import com.example.cjb.data.module.user.UserShopModel;
import com.example.cjb.net.base.BaseResponse;

/**
 * 修改店铺信息响应，带回修改后的店铺信息
 */
public class UpdateVshopInfoResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    private UserShopModel data;

    public UserShopModel getData() {
        return data;
    }

    public void setData(UserShopModel data) {
        this.data = data;
    }
}
