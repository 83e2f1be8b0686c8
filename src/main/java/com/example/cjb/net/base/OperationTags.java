/*
 * Integer tags grouped by module. Each request passes one to BaseRequest, which uses it as the
 * Volley queue tag and returns it as requestCode, so a listener that handles several requests can
 * tell which one answered. The string constants at the top are exposed to every class that
 * implements this interface, BaseRequest among them.
 */
package com.example.cjb.net.base;

/**
 * Volley请求分配的tag集合
 *
 */
public interface OperationTags {
    //标示我们的客户端
    String CLIENT_TYPE = "2";

    //加密位数
    String COS = "1";

    /**
     * 用户模块
     */
    interface User {
        // 登录
        int LOGIN_TAG = 1001;
        // 用户重置密码
        int RESET_PWD_TAG = 1002;
        // 意见反馈
        public static final int SUGGESTION_TAG = 1003;
        // 做绑定的时候修改密码
        public static final int BIND_UPDT_PWD_TAG = 1004;
        // 修改密码
        public static final int UPDT_PWD_TAG = 1005;
        // 找回密码
        public static final int FIND_PWD_TAG = 1006;
        // 设置密码
        public static final int SET_PWD_TAG = 1007;
        // 实名认证
        public static final int REAL_NAME_TAG = 1008;
        public static final int WITHDRAWALS_TAG = 1009;
        //注册
        public static final int REGISTER_TAG = 1101;
        //验证码登录
        public static final int CODE_LOGIN_TAG = 1102;
    }

    /**
     * 商城模块
     */
    interface Mall {
        // 获取首页信息
        int GET_MALL_INFO = 2001;
        // 获取佣金明细
        public static final int COMMISSION_DETAIL_TAG = 2002;
        // 获取账号可提佣等信息
        public static final int COMMISSION_AVALIABLE_TAG = 2003;
        // 申请佣金
        public static final int COMMISSION_APPLY = 2004;
    }

    /**
     * 用户收支模块
     */
    interface Income {
        //首页 查询入账
        int GET_INCOME_INFO = 3001;
        //首页 查询提现记录
        int WD_RECORDS = 4003;
    }

    interface Vshop {
        int UPDATE_VSHOP_INFO = 4001;
        //团队列表
        int TEAM_LIST = 4002;
    }

    interface Distribution {
        int DIST_LIST = 5001;
        int DIST_DETAILS = 5002;
        int DIST_ADD_PRODUCT = 5003;
        int DIST_DELETE_PRODUCT = 5004;
        int DIST_ADD_CATEGORY_LIST = 5005;
        int DIST_ADD_CATEGORY_PRODUCT_LIST = 5006;
    }

    /**
     * Used as the TAG of CommodityRequest and LogisticsRequest.
     */
    interface Commodity {
        int CD_LIST = 8001;
        //物流信息
        int LOGISTIC = 8002;
    }

    interface Common {
        int GET_CHECK_CODE_TAG = 10001;
        /**
         * Fields of an interface are implicitly public, static and final, so these explicit
         * modifiers change nothing.
         */
        public static final int UPGRADE_TAG = 10002;
        public static final int MSG_ADD = 10003;
        public static final int MAG_HISTORY = 10004;
        public static final int ORDER_MSG_HISTORY = 10005;
        public static final int ORDER_MSG_ADD = 10006;
    }
}
