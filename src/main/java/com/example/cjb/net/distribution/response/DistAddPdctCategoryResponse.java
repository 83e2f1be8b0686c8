/*
 * Holds a list of product category models in one private field, reached only through its getter
 * and setter, with no copying or checks; being Serializable, instances can be passed whole.
 */
package com.example.cjb.net.distribution.response;

import com.example.cjb.data.module.distribution.DistProductCategoryModel;

import java.io.Serializable;
import java.util.List;

public class DistAddPdctCategoryResponse implements Serializable {

    private List<DistProductCategoryModel> categorys;

    public List<DistProductCategoryModel> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<DistProductCategoryModel> categorys) {
        this.categorys = categorys;
    }
}
