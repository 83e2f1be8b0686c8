/*
 * Holds a single details model in the field named data, exposed through a plain getter and setter
 * with no checks or copying.
 */
package com.example.cjb.net.distribution.response;

import com.example.cjb.data.module.distribution.DistDetailsResModel;

import java.io.Serializable;

public class DistDetailsResponse implements Serializable {

    private DistDetailsResModel data;

    public DistDetailsResModel getData() {
        return data;
    }

    public void setData(DistDetailsResModel data) {
        this.data = data;
    }
}
