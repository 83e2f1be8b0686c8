/*
 * Serializable response pairing one store's info with its product list; DistDetailsResModel reuses
 * the same store and product types.
 */
package com.example.cjb.data.module.distribution;

import java.io.Serializable;
import java.util.List;

public class DistResModel implements Serializable {

    private DistStoreModel store_info;
    private List<DistProductModel> product_list;


    public DistStoreModel getStoreInfo() {
        return store_info;
    }

    public void setStore_info(DistStoreModel store_info) {
        this.store_info = store_info;
    }

    /**
     * Returns the held list reference; null if never set.
     */
    public List<DistProductModel> getProductList() {
        return product_list;
    }

    public void setProduct_list(List<DistProductModel> product_list) {
        this.product_list = product_list;
    }
}
