/*
 * Serializable record for one entry of DistDetailsResModel's fx_store list: id, name, level, date
 * added and logo. Every field is a plain string, so no date parsing or level numbering happens
 * here.
 */
package com.example.cjb.data.module.distribution;

import java.io.Serializable;

public class DistShopMemberModel implements Serializable {

    private String store_id;
    private String name;
    private String store_level;
    /**
     * Kept as the raw string received; any formatting is up to the caller.
     */
    private String add_date;
    private String logo;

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

    public String getStoreLevel() {
        return store_level;
    }

    public void setStore_level(String store_level) {
        this.store_level = store_level;
    }

    public String getAddDate() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
