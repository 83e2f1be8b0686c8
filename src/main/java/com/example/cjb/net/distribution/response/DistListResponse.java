/*
 * Holds one list result model in the field named data, read and replaced only through its getter
 * and setter.
 */
package com.example.cjb.net.distribution.response;

import com.example.cjb.data.module.distribution.DistResModel;

import java.io.Serializable;

public class DistListResponse implements Serializable {

    private DistResModel data;

    public DistResModel getData() {
        return data;
    }

    public void setData(DistResModel data) {
        this.data = data;
    }
}
