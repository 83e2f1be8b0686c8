/*
 * Holds the name and price for one tile of the shop's product grid, both Strings stored as given.
 */
package com.example.cjb.data.module.vshop;

import java.io.Serializable;

/**
 * 微店商品格子的一项：名称和价格
 */
public class ProductModel implements Serializable {

    private static final long serialVersionUID = 1L;
    //商品名称
    private String product_name;
    //价格
    private String money;

    public String getProductName() {
        return product_name;
    }

    public void setProductName(String product_name) {
        this.product_name = product_name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
