/*
 * Serializable holder of a category id and name, both kept as strings; the setters keep the
 * snake_case field names while the getters are camelCase.
 */
package com.example.cjb.data.module.distribution;

import java.io.Serializable;

/**
 * 产品分类筛选条件
 */
public class DistProductCategoryModel implements Serializable{

    private String cat_id;
    private String cat_name;

    public String getCatId() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCatName() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }
}
