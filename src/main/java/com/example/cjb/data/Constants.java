/*
 * Shared constants for paging, price display, storage paths and actions, plus the keys
 * UserInfoCache uses.
 */
package com.example.cjb.data;

/**
 * 常量定义
 */
public interface Constants {

    String USER_APPROVE = "1";

    int DEF_PAGE_SIZE = 10;

    int MAX_LEFT_SECOND = 60;

    String PRICE_MARK = "¥";

    String QRCODE = "qrcode";

    String APP_DATA_SD_PATH = "/CJB/";

    interface Action {

        String ADD_PRODUCT_SUCCESS = "add_produc_success";

    }

    interface User {

        String USER_SHOP_INFO_CACHE = "user_shop_info_cache";

        String USER_INFO_CACHE = "user_info_cache";

        /**
         * Preference store name that UserInfoCache opens for both of its cached entries.
         */
        String USER__CACHE_SCHEMA = "user_cache_schema";

    }
}
