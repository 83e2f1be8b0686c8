/*
 * Serializable store summary used by both distribution responses: product count, name, approval
 * flag and logo, all as strings.
 */
package com.example.cjb.data.module.distribution;

import java.io.Serializable;

public class DistStoreModel implements Serializable {

    private String product_total;
    private String store_name;
    private String approve;
    private String logo;

    /**
     * A string, not a number, so callers must parse it before doing arithmetic.
     */
    public String getProductTotal() {
        return product_total;
    }

    public void setProduct_total(String product_total) {
        this.product_total = product_total;
    }

    public String getStoreName() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    /**
     * A string, so checks against Constants.USER_APPROVE ("1") need equals, not ==.
     */
    public String getApprove() {
        return approve;
    }

    public void setApprove(String approve) {
        this.approve = approve;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
