/*
 * Caches the user's profile and shop data as JSON strings in one shared-preference store, through
 * a lazily created singleton. Each get reads and parses the stored string, each put serializes and
 * overwrites it, and clear wipes the whole store. JPushSetting polls getUserInfo and treats a null
 * result as logged out.
 */
package com.example.cjb.data.cache;

import com.example.cjb.data.Constants;
import com.example.cjb.data.module.user.UserInfo;
import com.example.cjb.data.module.user.UserShopModel;
import com.welravia.common.data.cache.SPrefHelper;
import com.welravia.common.json.JsonHelper;

public class UserInfoCache {

    private static UserInfoCache mUserInfoCache;

    public static UserInfoCache getInstance(){
        if (mUserInfoCache == null) {
            mUserInfoCache = new UserInfoCache();
        }
        return mUserInfoCache;
    }

    private UserInfoCache(){}


    public UserInfo getUserInfo(){
        String str = this.getSpref().getString(Constants.User.USER_INFO_CACHE);
        return JsonHelper.getObjectByStr(str, UserInfo.class);
    }

    public void putUserInfo(UserInfo userInfo){
        this.getSpref().put(Constants.User.USER_INFO_CACHE, JsonHelper.toJson(userInfo));
    }


    public UserShopModel getUserShopInfo(){
        String str = this.getSpref().getString(Constants.User.USER_SHOP_INFO_CACHE);
        return JsonHelper.getObjectByStr(str, UserShopModel.class);
    }

    public void putUserShopInfo(UserShopModel userInfo){
        this.getSpref().put(Constants.User.USER_SHOP_INFO_CACHE, JsonHelper.toJson(userInfo));
    }

    /**
     * Builds a new helper on every call over the same schema, so no preference handle is held
     * between calls.
     */
    private SPrefHelper getSpref(){
        return new SPrefHelper(Constants.User.USER__CACHE_SCHEMA);
    }

    public void clear(){
        this.getSpref().clear();
    }

}
