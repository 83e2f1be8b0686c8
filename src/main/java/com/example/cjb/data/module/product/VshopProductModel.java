package com.example.cjb.data.module.product;

import java.io.Serializable;

/**
 * 商城首页商品列表（product_list）的一项；price and sales are text.
 */
public class VshopProductModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String product_id;
    //商品名称
    private String name;
    //商品图片
    private String image;
    //价格
    private String price;
    //销量
    private String sales;
    //商品详情页地址
    private String good_url;

    public String getProductId() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getGoodUrl() {
        return good_url;
    }

    public void setGood_url(String good_url) {
        this.good_url = good_url;
    }
}
