/*
 * Holds one member shop of a team: id, name, logo, level and join time. Every value is a String
 * returned unchanged, and getters use camelCase while setters keep snake_case names.
 */
package com.example.cjb.data.module.team;

import java.io.Serializable;

/**
 * 团队中的一个店铺（TeamResModel的store_list）；every field, the date included, is raw text.
 */
public class TeamStoreModel implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Identifies the shop; compare it as text.
     */
    private String store_id;
    //店铺名称
    private String name;
    //店铺logo
    private String logo;
    //分销等级 "1"-"4"
    private String store_level;
    //加入时间（秒）
    private String add_date;

    public String getStoreId() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Level text from "1" to "4"; parse it before using it as a number or an index.
     */
    public String getStoreLevel() {
        return store_level;
    }

    public void setStore_level(String store_level) {
        this.store_level = store_level;
    }

    /**
     * Seconds, so multiply by 1000 before building a java.util.Date.
     */
    public String getAddDate() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }
}
