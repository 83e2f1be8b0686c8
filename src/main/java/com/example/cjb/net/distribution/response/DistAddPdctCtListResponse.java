/*
 * Serializable holder for a list of DistProductModel entries, stored and returned by reference
 * through its setter and getter.
 */
package com.example.cjb.net.distribution.response;

import com.example.cjb.data.module.distribution.DistProductModel;

import java.io.Serializable;
import java.util.List;

public class DistAddPdctCtListResponse implements Serializable {

    /**
     * Null until setProducts is called.
     */
    private List<DistProductModel> products;

    public List<DistProductModel> getProducts() {
        return products;
    }

    public void setProducts(List<DistProductModel> products) {
        this.products = products;
    }
}
