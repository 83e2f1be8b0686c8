/*
 * Serializable result of the version check, holding one Upgrade in its data field, exposed through
 * a plain getter and setter.
 */
package com.example.cjb.net.common.response;

import com.example.cjb.data.module.user.Upgrade;

import java.io.Serializable;

/**
 * 升级响应
 */
public class UpgradeResponse implements Serializable {

    private Upgrade data;

    public Upgrade getData() {
        return data;
    }

    public void setData(Upgrade data) {
        this.data = data;
    }

}
