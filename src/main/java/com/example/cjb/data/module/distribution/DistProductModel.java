/*
 * Holds one product offered for distribution: price, stock, listing and distribution flags, three
 * commission levels, a nested commission summary and a shop count. Every value is a String, so
 * flags are tested by comparing text such as "0" or "1". The nested Commision and its list are
 * Serializable too, which keeps the whole object serializable. Getters use camelCase names, while
 * setters keep the snake_case field names.
 */
package com.example.cjb.data.module.distribution;

import java.io.Serializable;
import java.util.List;

/**
 * 分销商品。Values are Strings as received; getters return them unchanged and setters mirror the
 * snake_case field names, so renaming a field changes its serialized name. Passed whole between
 * screens as an intent extra, so every part must stay Serializable.
 */
public class DistProductModel implements Serializable {

    /**
     * Key for this product; compare it as text.
     */
    private String product_id;
    private String name;
    private String image;
    private String price;
    /**
     * 销量
     */
    private String sales;
    /**
     * 库存
     */
    private String quantity;
    /**
     * "0" 表示已下架
     */
    private String status;
    /**
     * "1" 表示已分销
     */
    private String is_fx;
    /**
     * 商品页地址；分销后换成分享地址
     */
    private String good_url;
    /**
     * 供应商电话
     */
    private String seller_mobile;
    /**
     * 一、二、三级分销佣金
     */
    private String p1;
    /**
     * Second-level commission, in the same text form as p1.
     */
    private String p2;
    /**
     * Third-level commission, in the same text form as p1.
     */
    private String p3;
    /**
     * Null when the reply has no commision object, so check it before calling getMoney() or
     * getComList().
     */
    private Commision commision;
    /**
     * 分销店铺总数。Not part of the product reply: the details screen fills it from fx_store_total.
     */
    private String totalSaller;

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

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * Test it as "0".equals(getStatus()) so that a missing status counts as listed instead of
     * throwing.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Only "1" means distributed; any other value, null included, means not yet distributed.
     */
    public String getIsFx() {
        return is_fx;
    }

    public void setIs_fx(String is_fx) {
        this.is_fx = is_fx;
    }

    /**
     * Which address this holds depends on is_fx, so refresh the object after distributing and
     * before sharing the link.
     */
    public String getGoodUrl() {
        return good_url;
    }

    public void setGood_url(String good_url) {
        this.good_url = good_url;
    }

    public String getSellerMobile() {
        return seller_mobile;
    }

    public void setSeller_mobile(String seller_mobile) {
        this.seller_mobile = seller_mobile;
    }

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getP3() {
        return p3;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public Commision getCommision() {
        return commision;
    }

    public void setCommision(Commision commision) {
        this.commision = commision;
    }

    /**
     * Null on any object that was not filled by the details screen.
     */
    public String getTotalSaller() {
        return totalSaller;
    }

    public void setTotalSaller(String totalSaller) {
        this.totalSaller = totalSaller;
    }

    /**
     * 佣金：money 为本店可得佣金，com_list 为各级分销佣金文字，按级别排列。
     */
    public static class Commision implements Serializable {

        /**
         * This shop's own commission, as text.
         */
        private String money;
        /**
         * One entry per level, so index 0 is level one and index 2 is level three; check size()
         * before reading an index.
         */
        private List<String> com_list;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        /**
         * Returns the stored list itself, so a change made through it changes this object.
         */
        public List<String> getComList() {
            return com_list;
        }

        public void setCom_list(List<String> com_list) {
            this.com_list = com_list;
        }
    }
}
