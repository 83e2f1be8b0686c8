/*
 * One tracking entry that pairs a time with its description; both are plain Strings stored and
 * returned without parsing, and either is null until set.
 */
package com.example.cjb.data.module.commodity;

import java.io.Serializable;

/**
 * 一条物流跟踪记录；time is shown as received text.
 */
public class LogisticsDetailsModel implements Serializable {

    /**
     * 记录时间，如 "2015-06-01 12:00:00"
     */
    private String time;
    /**
     * 记录内容
     */
    private String context;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
