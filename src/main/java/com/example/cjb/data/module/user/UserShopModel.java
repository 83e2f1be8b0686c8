/*
 * Describes the distributor's own shop: profile fields, real-name approval, balance and sales, and
 * the bank account used for withdrawals. Every field is a String stored and returned unchanged, so
 * amounts must be parsed and flags compared as text by the caller. Getters for a few fields use
 * camelCase, while each setter keeps the snake_case field name.
 */
package com.example.cjb.data.module.user;

import java.io.Serializable;

/**
 * 分销商店铺信息（fx_store），含收益和提现账户；由UserInfoCache以json缓存。
 * Every field is text, approve and bank_id included.
 */
public class UserShopModel implements Serializable {

    private static final long serialVersionUID = 1L;
    //店铺名称
    private String name;
    //店铺logo地址
    private String logo;
    //店铺简介
    private String intro;
    //店铺地址
    private String store_url;
    //实名认证状态，"1"为已认证
    private String approve;
    //可提现余额
    private String balance;
    //销售额
    private String sales;
    //手机号
    private String tel;
    //真实姓名
    private String nickname;
    //提现银行
    private String bank_id;
    //提现账号
    private String bank_card;
    //开户人
    private String bank_card_user;
    //开户人身份证号
    private String bank_card_user_number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * Shop page address, returned as received.
     */
    public String getStoreUrl() {
        return store_url;
    }

    public void setStore_url(String store_url) {
        this.store_url = store_url;
    }

    /**
     * Only "1" means approved; test it with "1".equals(getApprove()) so that null counts as not
     * approved.
     */
    public String getApprove() {
        return approve;
    }

    public void setApprove(String approve) {
        this.approve = approve;
    }

    /**
     * Withdrawable amount as text; parse it with BigDecimal before comparing it with a requested
     * amount.
     */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Sales total as text; parse it before doing any arithmetic.
     */
    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Kept as text although it names a bank; compare it with equals, not as a number.
     */
    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    /**
     * Account number as text, so leading zeros survive; never parse it as a number.
     */
    public String getBank_card() {
        return bank_card;
    }

    public void setBank_card(String bank_card) {
        this.bank_card = bank_card;
    }

    public String getBank_card_user() {
        return bank_card_user;
    }

    public void setBank_card_user(String bank_card_user) {
        this.bank_card_user = bank_card_user;
    }

    public String getBank_card_user_number() {
        return bank_card_user_number;
    }

    public void setBank_card_user_number(String bank_card_user_number) {
        this.bank_card_user_number = bank_card_user_number;
    }
}
