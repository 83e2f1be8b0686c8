/*
 * Serializable holder for the SIM details of two slots: an int id, an IMSI and an IMEI per slot,
 * with the suffix _1 or _2 choosing the slot. Every field has its own getter and setter, and no
 * check ties them together, so dual can be false while slot values are set. Until set, ids are 0,
 * strings are null and dual is false.
 */
package com.welravia.common.phone.imsi;

import java.io.Serializable;

/**
 * 双卡信息：两个卡槽的id、IMSI、IMEI，dual为true表示检测到双卡
 */
public class DualSimInfo implements Serializable {
    /**
     * Because an unset id is 0, a 0 here cannot tell an unset slot from a slot whose id is 0.
     */
    private int simId_1;
    private int simId_2;
    private String imsi_1;
    private String imsi_2;
    private String imei_1;
    private String imei_2;
    // A new instance is not dual until a probe has fully succeeded.
    private boolean dual;

    public int getSimId_1() {
        return simId_1;
    }

    public void setSimId_1(int simId_1) {
        this.simId_1 = simId_1;
    }

    public int getSimId_2() {
        return simId_2;
    }

    public void setSimId_2(int simId_2) {
        this.simId_2 = simId_2;
    }

    public String getImsi_1() {
        return imsi_1;
    }

    public void setImsi_1(String imsi_1) {
        this.imsi_1 = imsi_1;
    }

    public String getImsi_2() {
        return imsi_2;
    }

    public void setImsi_2(String imsi_2) {
        this.imsi_2 = imsi_2;
    }

    public String getImei_1() {
        return imei_1;
    }

    public void setImei_1(String imei_1) {
        this.imei_1 = imei_1;
    }

    public String getImei_2() {
        return imei_2;
    }

    public void setImei_2(String imei_2) {
        this.imei_2 = imei_2;
    }

    public boolean isDual() {
        return dual;
    }

    public void setDual(boolean dual) {
        this.dual = dual;
    }
}
