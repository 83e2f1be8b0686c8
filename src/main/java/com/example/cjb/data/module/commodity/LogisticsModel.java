/*
 * Groups a carrier's name and phone with its list of tracking entries. The setters keep the given
 * references, not copies, so a change made through the list shows up in this object.
 */
package com.example.cjb.data.module.commodity;

import java.io.Serializable;
import java.util.List;

/**
 * 物流信息：快递公司、电话和跟踪记录。context stays null until set, so check before iterating.
 */
public class LogisticsModel implements Serializable {

    /**
     * 快递公司名称
     */
    private String company;
    /**
     * 快递公司电话
     */
    private String tel;
    /**
     * 跟踪记录，最新的一条在前
     */
    private List<LogisticsDetailsModel> context;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * The newest entry is at index 0, so a timeline drawn from top to bottom needs no reversal.
     */
    public List<LogisticsDetailsModel> getContext() {
        return context;
    }

    public void setContext(List<LogisticsDetailsModel> context) {
        this.context = context;
    }
}
