/*
 * Holds one customer order as the server sent it: ids, product, amounts, order time, status and
 * shipping fields. Each value is a String stored and returned unchanged, with no checks or
 * conversion. A caller that needs numbers, a date or a status test must convert the text itself
 * and handle a null field. Being Serializable, an order can be passed whole through a Bundle or an
 * intent extra.
 */
package com.example.cjb.data.module.commodity;

import java.io.Serializable;

/**
 * 客户订单。Every field is a raw String as received; the getters and setters mirror the snake_case
 * names, so renaming a field changes its serialized name.
 */
public class CommodityModel implements Serializable {

    /**
     * Identifies the order; it is kept as text, so compare it with equals, never with ==.
     */
    private String order_id;
    /**
     * 订单详情页地址
     */
    private String order_url;
    private String product_name;
    /**
     * Product image address, loaded as is; it can be null or empty.
     */
    private String img_url;
    /**
     * Unit price as text; parse it before any arithmetic, for example new BigDecimal("12.50"),
     * which throws NumberFormatException on empty text.
     */
    private String price;
    /**
     * 商品件数
     */
    private String pro_num;
    /**
     * 合计金额（含运费）
     */
    private String total;
    /**
     * 运费
     */
    private String postage;
    /**
     * 下单时间，秒级时间戳
     */
    private String add_time;
    /**
     * 状态码，"0"和"1"为未发货的状态
     */
    private String status;
    /**
     * 状态文字
     */
    private String statu;
    /**
     * 快递单号，为空表示没有物流信息
     */
    private String express;
    /**
     * 供应商客服电话
     */
    private String service_tel;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_url() {
        return order_url;
    }

    public void setOrder_url(String order_url) {
        this.order_url = order_url;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Item count as text, for example "2"; Integer.parseInt throws on null or empty input.
     */
    public String getPro_num() {
        return pro_num;
    }

    public void setPro_num(String pro_num) {
        this.pro_num = pro_num;
    }

    /**
     * Already includes postage, so show it as is; adding getPostage() again would count the
     * shipping twice.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    /**
     * Seconds, so multiply by 1000 before building a java.util.Date, which counts milliseconds.
     */
    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    /**
     * Branch on this code, not on getStatu(), which is only display text; test it as
     * "0".equals(getStatus()) so a null status does not throw.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatu() {
        return statu;
    }

    public void setStatu(String statu) {
        this.statu = statu;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getService_tel() {
        return service_tel;
    }

    public void setService_tel(String service_tel) {
        this.service_tel = service_tel;
    }
}
