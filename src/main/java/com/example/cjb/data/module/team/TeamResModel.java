/*
 * Serializable team response: a store count held as a string, plus the list of TeamStoreModel
 * entries.
 */
package com.example.cjb.data.module.team;

import java.io.Serializable;
import java.util.List;

public class TeamResModel implements Serializable {

    private String store_num;
    private List<TeamStoreModel> store_list;


    /**
     * Arrives separately from the list and is not derived from the list's size.
     */
    public String getStoreNum() {
        return store_num;
    }

    public void setStore_num(String store_num) {
        this.store_num = store_num;
    }

    public List<TeamStoreModel> getStoreList() {
        return store_list;
    }

    public void setStore_list(List<TeamStoreModel> store_list) {
        this.store_list = store_list;
    }
}
