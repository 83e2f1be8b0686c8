/*
 * Serializable distribution detail response holding store info, product info, the fx_store member
 * list and its total. Fields are snake_case and the setters echo them, while the getters are
 * camelCase.
 */
package com.example.cjb.data.module.distribution;

import java.io.Serializable;
import java.util.List;

public class DistDetailsResModel implements Serializable {

    private DistStoreModel store_info;
    private DistProductModel product_info;
    private List<DistShopMemberModel> fx_store;
    private int fx_store_total;

    public DistStoreModel getStoreInfo() {
        return store_info;
    }

    public void setStore_info(DistStoreModel store_info) {
        this.store_info = store_info;
    }

    public DistProductModel getProductInfo() {
        return product_info;
    }

    public void setProduct_info(DistProductModel product_info) {
        this.product_info = product_info;
    }

    public int getFxStoreTotal() {
        return fx_store_total;
    }

    public void setFx_store_total(int fx_store_total) {
        this.fx_store_total = fx_store_total;
    }

    /**
     * Returns the held list itself, not a copy, so changes by callers affect this model; null if
     * never set.
     */
    public List<DistShopMemberModel> getFxStore() {
        return fx_store;
    }

    public void setFx_store(List<DistShopMemberModel> fx_store) {
        this.fx_store = fx_store;
    }
}
