/*
 * String constants for building API requests and reading server replies. BaseRequest sends the
 * nested ApiC values as the "c" query parameter and the ApiA values as the "a" parameter, and each
 * request subclass picks one of each. The top-level codes are plain strings so they can be
 * compared directly with the string code in a BaseResponse.
 */
package com.example.cjb.net;

/**
 * 接口api
 */
public interface ApiConstant {
    /**
     * BaseRequest compares this with the code of a reply whose success flag is not "1". A match
     * clears the cached user and opens the login screen, and the listener gets no failure
     * callback.
     */
    String TOKEN_ERROR_CODE = "206";
    String NEWEST_VERSION_CODE = "209";

    String ANDROID = "android";

    String REGISTER = "reg";
    String LOGIN = "login";
    String FINDPWD = "findpwd";

    /**
     * Returned by getApiMethodNameC and sent as the "c" query parameter.
     */
    interface ApiC {
        /**
         * c=mall
         */
        String C_MALL = "mall";
        /**
         * c=user
         */
        String C_USER = "user";
    }

    /**
     * Returned by getApiMethodNameA and sent as the "a" query parameter, next to the "c" value.
     */
    interface ApiA {
        String USER_LOGIN = "login";
        String USER_REGISTER = "register";
        String USER_FINDPWD = "findpwd";
        String CHANGE_PWD = "changepwd";
        String CODE_LOGIN = "codelogin";
        String CHECK_VERSION = "check_version";
        String SMS_CODE = "smscode";
        String REAL_NAME = "realname_edit";
        String UPDATE_VSHOP_INFO = "fx_store_edit";
        String WITHDRAWALS_ACCOUNT = "bank_account_edit";
        /**
         * 首页 获取入账
         */
        String INCOME_INFO = "fx_store";
        /**
         * 团队列表信息
         */
        String TEAM_LIST = "my_team";
        /**
         * 查询提现记录
         */
        String WD_RECORDS = "withdrawal_log";
        /**
         * 分销列表
         */
        String DIST_LIST = "my_fx_products";
        /**
         * 首页信息
         */
        String MALL_INFO = "wap_index";
        /**
         * 可提佣等信息
         */
        String COMMISSION_AVALIABLE = "withdrawal";
        /**
         * 获取佣金明细，
         */
        String COMMISSION_DETAIL = "commission_detail";
        /**
         * 申请佣金
         */
        String COMMISSION_APPLY = "do_withdrawal";
        /**
         * 商品详情
         */
        String CD_LIST = "order_detail";
        /**
         * 我的分销商品详情
         */
        String DIST_DETAILS_PRODUCT = "my_fx_product_detail";
        /**
         * 批量添加分销商品
         */
        String DIST_ADD_PRODUCT = "fx_add_product";

        /**
         * 批量删除分销商品
         */
        String DIST_DELETE_PRODUCT = "fx_delete_product";
        /**
         * 获取所有商品分类
         */
        String DIST_CATEGORY_LIST = "category_list";
        /**
         * 获取某个分类下商品列表
         */
        String DIST_CATEGORY_PRODUCT_LIST = "category_product_list";
        /**
         * 物流信息
         */
        String LOGISTIC = "express";
        /**
         * 记录留言
         */
        String MSG_ADD = "add_leave_word";

        String MSG_HISTORY = "get_leave_word";
    }
}
