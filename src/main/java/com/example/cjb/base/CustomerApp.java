/*
 * Application subclass that, once created, publishes itself through a static accessor and then
 * initializes the common library, the network library and push.
 */
package com.example.cjb.base;

import com.example.cjb.jpush.JPushSetting;
import com.welravia.common.CommApp;
import com.welravia.common.base.BaseApplication;
import com.welravia.network.NetWorkApp;

/**
 * Application
 */
public class CustomerApp extends BaseApplication {

    private static CustomerApp mApp;


    public static CustomerApp getApplication () {
        return mApp;
    }

    @Override
    protected void afterCreate() {
        // Assigned first because JPushSetting.init, reached from initJPush, reads
        // getApplication().
        mApp = this;
        CommApp.init(this);

        NetWorkApp.init(this);

        initJPush();
    }

    @Override
    protected void beforeExit() {

    }

    private void initJPush(){

        JPushSetting.getInstance().init();

    }




}
