package com.example.cjb.data.module.product;

import com.example.cjb.data.module.distribution.DistProductModel;

/**
 * 商城首页商品列表（product_list）的一项；the same product fields as a distribution product
 * (product_id, name, image, price, sales, good_url).
 */
public class VshopProductModel extends DistProductModel {

    private static final long serialVersionUID = 1L;
}
